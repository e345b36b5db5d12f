/*
 * Sends a cut job to the cutter through a buffered port. open writes the registration geometry,
 * HPGL/2 initialization and settings, cut streams every path as pen moves, and close parks the pen
 * and releases the port. The calls must come in that order: open opens the port and builds the
 * shared pointTransformer that cut applies to every point. Coordinates are scaled to device units
 * by dividing by 2.5.
 */
package onyx.cutters.gcc;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.comm.BufferedPort;
import onyx.core.comm.IPort;
import onyx.core.cutfile.CubicToSegment;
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
import onyx.cutters.languages.hpgl2.HPGL2CommandBuilder;
import onyx.cutters.languages.hpgl2.HPGLSetting;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

public class GCCCutterDriver implements ICutterDriver{

	protected static final String STATUS_BUSY = "4096";
	protected static final String STATUS_READY = "8";
	protected static final String STATUS_ERROR = "16";
	
	protected static final ByteString BUFFER_CLEAR = new ByteString(3).add((byte)0x1b).add(GCCCutJobSetting$1.A_B_C_D("/K"));
	protected static final ByteString GET_STATUS = new ByteString(3).add((byte)0x1b).add(GCCCutJobSetting$1.A_B_C_D("/O"));
	/**
	 * The escape byte followed by 0x2e; each registration command written in open starts with this
	 * pair.
	 */
	protected static final ByteString ESC_CHAR = new ByteString(2).add((byte)0x1b).add((byte)0x2e);

	protected GCCCutterSetting cutterSettings = null;
	protected GCCCutJobSetting jobSettings;
	protected GCCCutLayerSetting layerSettings;

	protected IPort port;
	/**
	 * Set in open and applied in place to every point in cut(CutPath), so calling cut before open
	 * fails on null.
	 */
	protected AffineTransform pointTransformer;
	
	boolean isPortOpen;
	/**
	 * Set when open or cut fails with an I/O error or an interruption; nothing in this class
	 * clears it.
	 */
	boolean interrupted;
	
	protected Rotate rotation = Rotate.ROTATE_0;

	public GCCCutterDriver(IPort p){
		port = new BufferedPort(p);
		isPortOpen = false;
		interrupted = false;
	}
	
	public void loadCutterSettings(ICutterSetting settings) throws CutterSettingException {
		// The cast is unchecked, so a setting of another type throws ClassCastException. A null
		// value leaves cutterSettings null, and open then skips sending settings.
		cutterSettings = (GCCCutterSetting)settings;
	}

	public void loadJobSettings(ICutterSetting settings) throws CutterSettingException {
		jobSettings = (GCCCutJobSetting)settings;
	}

	public void loadLayerSettings(ICutterSetting settings) throws CutterSettingException {
		layerSettings = (GCCCutLayerSetting)settings;
	}

	public void setRotation(Rotate rotation) {
		this.rotation = rotation;
	}

	public void open(CutFile file) throws IOException, CutterException,InterruptedException {
		
		int left = 0;
		int right = 0;
		int top = 0;
		int bottom = 0;

		int numRows = 0;
		int numCols = 0;

		AffineTransform rotateTransform = new AffineTransform();
		AffineTransform adjustTransform = new AffineTransform();
		rotateTransform.rotate(Math.PI/2);
		
		try { 
			port.open();
			isPortOpen = true;
			
			Collection<CutRegMark> regMarks = file.getRegistrationMarks();

			// The rotation transform comes first, and the identity fallback keeps the later
			// preConcatenate valid.
			pointTransformer = CutFileUtils.calculateRotateTransform(rotation, file);
			if (pointTransformer == null)
				pointTransformer = new AffineTransform();
			
			// These marks, located in rotated coordinates, define the registration box. The
			// following translation moves topLeft to the origin, with y shifted a further 100.
			CutRegMark topLeft = CutFileUtils.getTopLeftMark(file,rotation);
			CutRegMark topRight= CutFileUtils.getTopRightMark(file,rotation);
			CutRegMark bottomLeft= CutFileUtils.getBottomLeftMark(file,rotation);

			int width = topRight.x - topLeft.x;
			int height = bottomLeft.y - topLeft.y;
			
			// origin move
			pointTransformer.preConcatenate(AffineTransform.getTranslateInstance(-topLeft.x, -topLeft.y - 100));
			
			CutFile newFile = file.createTransformedCutFile(rotateTransform);
			CutRegMark newTopLeft = CutFileUtils.getTopLeftMark(newFile);
			adjustTransform.translate(-newTopLeft.x,-newTopLeft.y);
			CutFile adjustedFile = newFile.createTransformedCutFile(adjustTransform);
			
			int registrationWidth = convertToUnits(topRight.x - topLeft.x);
			int registrationHeight = convertToUnits(bottomLeft.y - topLeft.y);

			CutRegMark prevMark = null;
			boolean firstMark = true;
			// The first mark is compared with itself, so it counts in both tallies. For example, a
			// grid of 3 rows and 2 columns with the first mark at a corner gives numRows 3 and
			// numCols 2.
			for (CutRegMark mark : regMarks) {
				// count the marks in the first mark's column (rows) and row (cols)
				if (firstMark) {
					prevMark = mark;
					firstMark = false;
				}
				if (mark.x == prevMark.x)
					numRows++;
				if (mark.y == prevMark.y)
					numCols++;				
			}
			// Decrementing turns mark counts into gap counts: 3 marks in a column leave 2 gaps, so
			// verticalPitch becomes registrationHeight/2. With marks only at the corners each
			// count ends at 1, the pitch equals the full size, and it is then zeroed.
			numCols--;
			numRows--;
			
			// If every mark has a different y, numCols becomes zero and the pitch is set to 0.
			int horizontalPitch = (numCols > 0) ? registrationWidth / numCols : 0;
			if (horizontalPitch == registrationWidth) horizontalPitch = 0;

			int verticalPitch = (numRows > 0) ? registrationHeight / numRows : 0;
			if (verticalPitch == registrationHeight) verticalPitch = 0;
			
			// only send the pitch info when there are intermediate marks
			if ((horizontalPitch > 0) || (verticalPitch > 0)) {
				// Sends height before width, then vertical before horizontal pitch, all in device
				// units.
				port.write(new ByteString(ESC_CHAR+GCCCutJobSetting$1.A_B_C_D("E4:")+registrationHeight+GCCCutJobSetting$1.A_B_C_D("<")+registrationWidth+GCCCutJobSetting$1.A_B_C_D("<")+verticalPitch+GCCCutJobSetting$1.A_B_C_D("<")+horizontalPitch+GCCCutJobSetting$1.A_B_C_D(";")));
			}
			// The top-left position is converted with convertToUnits, like the sizes sent with it.
			port.write(new ByteString(ESC_CHAR+GCCCutJobSetting$1.A_B_C_D("E6:")+convertToUnits(topLeft.x)+GCCCutJobSetting$1.A_B_C_D("<")+convertToUnits(topLeft.y)+GCCCutJobSetting$1.A_B_C_D("<1345@")));
			// This size command is written whether or not the pitch command was sent.
			port.write(new ByteString(ESC_CHAR+GCCCutJobSetting$1.A_B_C_D("E1:")+registrationHeight+GCCCutJobSetting$1.A_B_C_D("<")+registrationWidth+GCCCutJobSetting$1.A_B_C_D(";")));

			// HPGL/2 initialization follows the registration commands. Then each cutter setting is
			// sent in collection order, and finally a pen-up move to the origin.
			port.write(HPGL2CommandBuilder.Initialize());
			
			if (cutterSettings != null) {
				Collection<HPGLSetting> hpglSettings = cutterSettings.getSettings();
				
				for (HPGLSetting setting : hpglSettings) {
					port.write(setting.toByteString());
				}
			}

		    port.write(HPGL2CommandBuilder.PenUp(0,0).add(HPGL2CommandBuilder.Terminator));

		} catch (InterruptedException e) {
			interrupted = true;
			throw e;
		} catch (IOException e) {
			interrupted = true;
			throw e;			
		}
	}
	
	/**
	 * Closes the port at most once; after that isPortOpen is false and later calls return
	 * immediately.
	 */
	private void cleanup() throws IOException {
		if ((port == null) || (! isPortOpen))
			return;
		
		port.close();
		isPortOpen = false;
	}

	public void cut(CutFile file) throws IOException, CutterException,InterruptedException {

		AffineTransform rotateTransform = new AffineTransform();
		AffineTransform adjustTransform = new AffineTransform();

		rotateTransform.rotate(Math.PI/2);
		// Rotates a quarter turn, then translates so the rotated top-left mark sits at the origin.
		// Layers are cut in the order getLayers returns them.
		CutFile newFile = file.createTransformedCutFile(rotateTransform);
		
		CutRegMark mark = CutFileUtils.getTopLeftMark(newFile);
		adjustTransform.translate(-mark.x,-mark.y);
		newFile = newFile.createTransformedCutFile(adjustTransform);
		
		Collection<CutLayer> layers = newFile.getLayers();
		for (CutLayer layer : layers) {
			cut(layer);
		}
	}

	public void cut(CutLayer layer) throws IOException, CutterException,InterruptedException {
		LinkedList<CutPath> paths = layer.getPaths();
		
		for (CutPath path : paths) {
			cut(path);
		}
	}
	
	public void cut(CutPath path) throws IOException, CutterException,InterruptedException {
		ByteString data;
		Point endPoint;
				
			data = new ByteString(GCCCutJobSetting$1.A_B_C_D(""));
			
			Collection<IPathSegment> segments;

			// driverSupports returns true only for JOBOPTIONS, so this normally takes the
			// flattened segments.
			if (driverSupports(SupportedFeature.CURVES))
				segments = path.getPathSegments();
			else
				segments = path.getPathSegmentsFlattened();

			try {

			for (IPathSegment segment : segments) {
				endPoint = segment.getEndPoint();
				// Writes the transformed coordinates back into the same Point object that
				// getEndPoint returned.
				pointTransformer.transform(endPoint, endPoint);
				// x and y are swapped for the cutter
				int x = convertToUnits(endPoint.y);
				int y = convertToUnits(endPoint.x);
				
				if (segment instanceof MoveToSegment) {
					data = HPGL2CommandBuilder.PenUp(x,y).add(HPGL2CommandBuilder.Terminator);
				} else if (segment instanceof LineToSegment) {
					data = HPGL2CommandBuilder.PenDown(x,y).add(HPGL2CommandBuilder.Terminator);
				} else if (segment instanceof CubicToSegment) {
					Point cp1 = segment.getFirstControlPoint();
					Point cp2 = segment.getSecondControlPoint();
					
					// first transform control points
					pointTransformer.transform(cp1, cp1);
					pointTransformer.transform(cp2, cp2);
					
					data = HPGL2CommandBuilder.BezierAbsolute(convertToUnits(cp1),convertToUnits(cp2),convertToUnits(endPoint)).add(HPGL2CommandBuilder.Terminator);
				}
				port.write(data.getBytes());
			}
			
			} catch (IOException e) {
				interrupted = true;
				throw e;
			} 
	}
	
	public void close() throws IOException, CutterException,InterruptedException {
		try {
			// Lifts the pen and moves it to the origin before closing. If either write fails, the
			// port is still closed and the error is rethrown.
			port.write(HPGL2CommandBuilder.PenUp().add(HPGL2CommandBuilder.Terminator)); 
			port.write(HPGL2CommandBuilder.PlotAbsolute(0,0).add(HPGL2CommandBuilder.Terminator)); 
			
			cleanup();
		} catch (IOException e) {
			cleanup();
			
			throw e;
		}
	}
	
	public boolean hasUI() {
		return false;
	}
	

	public boolean driverSupports(SupportedFeature feature) {
		if (feature.equals(SupportedFeature.JOBOPTIONS))
			return true;
		
		return false;
	}

	public JComponent createProxy(UIProperty prop, UIType type) {
		return new JPanel();
	}
	
	protected static int convertToUnits(int input) {
		// Divides by 2.5 and truncates toward zero: 1000 becomes 400, and 7 becomes 2.
		return (int)(input/2.5);
	}
	
	private Point convertToUnits(Point p) {
		return new Point(convertToUnits(p.x),convertToUnits(p.y));
	}
	
	protected static int convertFromUnits(int units) {
		// Multiplies by 2.5 and truncates: 400 becomes 1000, but 2 becomes 5, so 7 round-trips to
		// 5.
		return (int)(units*2.5);
	}

	protected void waitForReady()
			throws IOException, InterruptedException, CutterException {
		// Polls in three phases. First it polls with no added delay while the reply contains a
		// fixed marker. Then it polls with a one-second pause while the reply is null or equals
		// one fixed value. Finally it throws CutterException if the last reply equals another
		// fixed value.
		String statusString = getStatus();

		while (statusString != null && statusString.indexOf(GCCCutJobSetting$1.A_B_C_D("-")) != -1) {
			statusString = getStatus();
		}
		
		while (statusString == null || statusString.equals(GCCCutJobSetting$1.A_B_C_D("52<6"))) {
			statusString = getStatus();
		    Thread.sleep(1000);
		}
		
		if (statusString.equals(GCCCutJobSetting$1.A_B_C_D("28")))
			throw new CutterException();
	}

	private String getStatus() throws IOException, InterruptedException {
		// Without a bidirectional port, no query is sent and a fixed reply is returned at once.
		if ((port == null) || (!port.isBiDirectional())) return GCCCutJobSetting$1.A_B_C_D("");
		
		port.write(GET_STATUS);
		
		Thread.sleep(500);
		
		return trimUnwanted(port.read());
	}

	protected static String trimUnwanted(byte[] rawBytes) {
		StringBuffer sb = new StringBuffer();
		
		for (byte b : rawBytes) {
			// Drops line feeds, carriage returns, 0x03 and NUL bytes; each remaining byte becomes
			// one char.
			if (b != '\n' && b != '\r' && b != (byte)0x03 && b != 0)
				sb.append((char)b);
		}

		return sb.toString();
	}
}
