/*
 * Turns a CutFile into a command stream for a cutter and writes it to a port. The calls must run
 * in order. open builds the coordinate transform, opens the port and sends an initialization
 * block. The cut overloads then walk file, layer and path and send one command per segment. close
 * sends a closing sequence and shuts the port. The transform built in open is shared with every
 * cut call, so cut before open hits a null transform, and the job settings decide which
 * initialization and closing strings are sent.
 */
package onyx.cutters.mimaki;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.comm.BufferedPort;
import onyx.core.comm.IPort;
import onyx.core.cutfile.CubicToSegment;
import onyx.core.cutfile.CutAlignmentMethod;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutFileUtils;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.CutPath;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutfile.IPathSegment;
import onyx.core.cutfile.LineToSegment;
import onyx.core.cutfile.MoveToSegment;
import onyx.core.cutter.ICutterDriver;
import onyx.core.cutter.ICutterSetting;
import onyx.core.cutter.exceptions.CutterException;
import onyx.core.cutter.exceptions.CutterSettingException;
import onyx.core.util.ByteString;
import onyx.cutters.languages.hpgl2.HPGLSetting;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

public class MimakiCutterDriver implements ICutterDriver {
	/**
	 * Scale applied by convertToUnits: 100 becomes 40, and 101 also becomes 40 because the cast
	 * truncates 40.4.
	 */
	private static final double CONVERSION_FACTOR = 0.4;
	
	/**
	 * Wrapped in a BufferedPort by the constructor; all output goes through it.
	 */
	private IPort port;
	private AffineTransform xform;
	private MimakiCutterSetting cutterSettings;
	private MimakiCutJobSetting jobSettings;
	private MimakiCutLayerSetting layerSettings;
	
	/**
	 * Set once port.open has run, so cleanup closes the port at most once.
	 */
	private boolean isPortOpen;
	
	/**
	 * Read only in open; changing it later does not alter a transform already built.
	 */
	private Rotate rotation = Rotate.ROTATE_0;
	
	/**
	 * Only a MimakiCutJobSetting is kept; null or any other type leaves jobSettings null, so open
	 * sends just the prefix and close takes its first branch.
	 */
	public MimakiCutterDriver(IPort port, ICutterSetting settings) {
		this.port = new BufferedPort( port );
		if (settings != null && settings instanceof MimakiCutJobSetting)
			jobSettings = (MimakiCutJobSetting)settings;
		else
			jobSettings = null;
		isPortOpen = false;
	}

	public void loadCutterSettings(ICutterSetting settings)
			throws CutterSettingException {
		// Requires a MimakiCutterSetting; any other type fails the cast.
		cutterSettings = (MimakiCutterSetting)settings;
		
	}

	public void loadJobSettings(ICutterSetting settings)
			throws CutterSettingException {

		// Replaces the setting given to the constructor; it must run before open to change the
		// initialization block.
		jobSettings = (MimakiCutJobSetting)settings;
	}

	public void loadLayerSettings(ICutterSetting settings)
			throws CutterSettingException {

		layerSettings = (MimakiCutLayerSetting)settings;
	}

	public void setRotation(Rotate rotation) {
		this.rotation = rotation;
	}

	public void open(CutFile cutFile) throws IOException, CutterException, InterruptedException {
		try {		
			//Begin Initialization
			
			xform = CutFileUtils.calculateRotateTransform(rotation, cutFile);
			// Identity fallback so the alignment translation below still applies when no rotation
			// transform is returned.
			if (xform == null)
				xform = new AffineTransform();
	
			CutAlignmentMethod alignMethod = cutFile.alignment;
	
			CutRegMark topLeft = CutFileUtils.getTopLeftMark(cutFile, rotation);
			CutRegMark topRight = CutFileUtils.getTopRightMark(cutFile, rotation);
			CutRegMark bottomLeft = CutFileUtils.getBottomLeftMark(cutFile, rotation);
	
			// Size of the mark frame, measured from the top-left mark.
			int width = topRight.x - topLeft.x;
			int height = bottomLeft.y - topLeft.y;
	
			// Moves the top-left mark to (14, 14): with topLeft at (100, 200), that point lands on
			// (14, 14).
			AffineTransform alignTransform = AffineTransform.getTranslateInstance(
					-topLeft.x + 14, -topLeft.y + 14);
	
			// preConcatenate makes points go through the rotation first and then this shift.
			xform.preConcatenate(alignTransform);
			
			port.open();
			isPortOpen = true;
	
			// Without automatic alignment and job settings, only this prefix is sent.
			ByteString init = new ByteString(MimakiCFCutJobSetting$1.A_B_C_D("JP:"));
	
			if (alignMethod == CutAlignmentMethod.AUTOMATIC && jobSettings != null) {
				// Software mark detection sends the HPGL settings, then height and width scaled
				// and separated by a comma; height 1000 and width 500 give 400 and 200.
				if (jobSettings.doSoftwareMarkDetect()) {
					for (HPGLSetting setting : jobSettings.getSettings()) {
						init.add(setting.toByteString());
					}
	
					init.add(MimakiCFCutJobSetting$1.A_B_C_D("KS#") +
							convertToUnits(height) + ',' +
							convertToUnits(width) + ';');
					init.add(MimakiCFCutJobSetting$1.A_B_C_D("KF#7)&8="));
				} else {
					// Otherwise an extra command precedes the settings, and the frame size is
					// padded by 25 before scaling and separated by a space: height 1000 is sent as
					// 410.
					init.add(MimakiCFCutJobSetting$1.A_B_C_D("JR30%6+(:&+;8"));
					
					for (HPGLSetting setting : jobSettings.getSettings()) {
						init.add(setting.toByteString());
					}
					
					init.add(MimakiCFCutJobSetting$1.A_B_C_D("KO:"));
					
					init.add(MimakiCFCutJobSetting$1.A_B_C_D("KS#") +
							convertToUnits(height + 25) + ' ' + convertToUnits(width + 25) + ';');
				}
			}
			
			//Finish Initialization
			
			port.write(init);
		} catch (InterruptedException e) {
			handleInterrupt();
			throw e;
		}
	}
	private void handleInterrupt() throws IOException, CutterException, InterruptedException {
	}
	
	/**
	 * Layers are sent in the order getLayers returns them; an interrupt is passed to
	 * handleInterrupt and rethrown.
	 */
	public void cut(CutFile cutFile) throws IOException, CutterException, InterruptedException {
		try {
			for (CutLayer layer : cutFile.getLayers()) {
				cut(layer);
			}
		} catch (InterruptedException e) {
			handleInterrupt();
			throw e;
		}
	}

	public void cut(CutLayer layer) throws IOException, CutterException, InterruptedException {
		try {
			for (CutPath path : layer.getPaths()) {
				cut(path);
			}
		} catch (InterruptedException e) {
			handleInterrupt();
			throw e;
		}
	}

	public void cut(CutPath path) throws IOException, CutterException, InterruptedException {
		ByteString cutCommand = new ByteString(MimakiCFCutJobSetting$1.A_B_C_D(""));
		
		try {
			// driverSupports returns false for CURVES, so the flattened segments are always used.
			Collection<? extends IPathSegment> cutSegs = driverSupports(
				ICutterDriver.SupportedFeature.CURVES) ? path.getPathSegments()
					: path.getPathSegmentsFlattened();
	
			for (IPathSegment seg : cutSegs) {
				Point ep = seg.getEndPoint();
				// Overwrites the returned Point with its transformed value.
				xform.transform(ep, ep);
	
				// Axes are swapped: a transformed point (50, 200) is sent as 80 and then 20.
				int epX = convertToUnits(ep.y);
				int epY = convertToUnits(ep.x);
	
				if (seg instanceof MoveToSegment) {
					cutCommand = new ByteString(MimakiCFCutJobSetting$1.A_B_C_D("QU#") + epX + MimakiCFCutJobSetting$1.A_B_C_D("-") + epY + MimakiCFCutJobSetting$1.A_B_C_D("<"));
					// Send a move command
	
				} else if (seg instanceof LineToSegment) {
					// Send a line command
					cutCommand = new ByteString(MimakiCFCutJobSetting$1.A_B_C_D("QF#") + epX + MimakiCFCutJobSetting$1.A_B_C_D("-") + epY + MimakiCFCutJobSetting$1.A_B_C_D("<"));
	
				} else if (seg instanceof CubicToSegment) {
					Point startPoint = seg.getStartPoint();
					Point cp1 = seg.getFirstControlPoint();
					Point cp2 = seg.getSecondControlPoint();
	
					xform.transform(startPoint, startPoint);
					xform.transform(cp1, cp1);
					xform.transform(cp2, cp2);
					
					// Only the scaled start and end points are written, through PointEntry.
					cutCommand = new ByteString(MimakiCFCutJobSetting$1.A_B_C_D("[S#") + 
							PointEntry(convertToUnits(startPoint), true) +
							PointEntry(convertToUnits(ep), false) +
							MimakiCFCutJobSetting$1.A_B_C_D("<"));
				}
				
				port.write(cutCommand.getBytes());
			}
		} catch (Exception e) {
			// Interrupts and IOExceptions are rethrown as they are; any other exception is cast to
			// CutterException.
			if (e instanceof InterruptedException) {
				handleInterrupt();
				throw (InterruptedException)e;
			}
			
			if (e instanceof IOException) { throw (IOException)e; }
			
			throw (CutterException)e;
		} 
	}

	public void close() throws IOException, CutterException, InterruptedException {
		try {
			// The same software mark detect flag that shaped the initialization block picks the
			// closing sequence.
			if (jobSettings == null || !jobSettings.doSoftwareMarkDetect()) {
				// Final shutdown
				ByteString end = new ByteString(MimakiCFCutJobSetting$1.A_B_C_D("QG:TR?WG9&;1GI6"));
				port.write(end.getBytes());
			} else {
				// Final shutdown, for use with software mark detect
				ByteString end = new ByteString(MimakiCFCutJobSetting$1.A_B_C_D("QU:9OX8,:&;1GI6"));
				port.write(end.getBytes());
			}
			
			// The port is closed both on success and after an IOException.
			cleanup();
		} catch (IOException e) {
			cleanup();
			
			throw e;
		}
	}

	private void cleanup() throws IOException {
		// A second call does nothing once isPortOpen is false.
		if (port != null && isPortOpen) {
			port.close();
			isPortOpen = false;
		}
	}
	
	public boolean hasUI() {
		return false;
	}

	/**
	 * Reporting curves as unsupported makes cut(CutPath) use flattened segments.
	 */
	public boolean driverSupports(SupportedFeature feature) {
		if (feature.equals(SupportedFeature.CURVES)) {
			return false;
		} else if (feature.equals(SupportedFeature.JOBOPTIONS)) {
			return true;
		} else {
			return false;
		}
	}

	public JComponent createProxy(UIProperty property, UIType type) {
		return new JPanel();
	}

	private int convertToUnits(int value) {
		return (int)(value * CONVERSION_FACTOR);
	}
	
	private Point convertToUnits(Point p) {
		return new Point(convertToUnits(p.x), convertToUnits(p.y));
	}
	
	/**
	 * The start entry is x, separator, y; the end entry adds a leading separator, so start and end
	 * concatenate with a separator between all four numbers.
	 */
	private static ByteString PointEntry(Point holdPoint, boolean start) {
		ByteString out = new ByteString(10);
		if (!start)
			out.add(MimakiCFCutJobSetting$1.A_B_C_D("-"));
		
		out.add(Integer.valueOf(holdPoint.x).toString());
		out.add(MimakiCFCutJobSetting$1.A_B_C_D("-"));
		out.add(Integer.valueOf(holdPoint.y).toString());
		
		return out;
	}
}
