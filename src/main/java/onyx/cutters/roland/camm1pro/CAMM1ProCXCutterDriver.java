/*
 * Streams a cut file to the cutter as HPGL/2 commands over an IPort. Callers load settings and
 * optionally a rotation, then call open. open opens the port, sends Initialize, builds the
 * rotation transform and a width offset from the registration marks, and sends speed and force
 * when job settings are present. The cut methods walk file, layers and paths, writing one command
 * per segment. close lifts the pen at the origin and closes the port. pointTransformer and
 * widthOffset are only set in open, so cut must follow open.
 */
package onyx.cutters.roland.camm1pro;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JPanel;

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
import onyx.core.util.ByteString;
import onyx.cutters.languages.hpgl2.HPGL2CommandBuilder;
import onyx.cutters.roland.Roland10mmRegistrationMark;
import onyx.cutters.roland.RolandCutJobSetting;
import onyx.cutters.roland.RolandCutLayerSetting;
import onyx.cutters.roland.RolandCutterSetting;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

public class CAMM1ProCXCutterDriver implements ICutterDriver
{
	private IPort port;
	Collection<ICutterSetting> jobSettingsList;
	Collection<ICutterSetting> layerSettingsList;
	private RolandCutterSetting cutterSettings;
	private RolandCutJobSetting jobSettings;
	private RolandCutLayerSetting layerSettings;
	/**
	 * Starts as the identity transform; open replaces it with the rotation transform for the file.
	 */
	private AffineTransform pointTransformer;
	private Rotate rotation = Rotate.ROTATE_0;
	/**
	 * The rotated x distance between the top-right and top-left marks. Every x coordinate sent is
	 * mirrored as widthOffset minus x.
	 */
	private int widthOffset = 0;

	public CAMM1ProCXCutterDriver(IPort port, ICutterSetting cutterSettings, Collection<ICutterSetting> jobSettings,
			Collection<ICutterSetting> layerSettings)
	{
		this.port = port;
		// A cutter setting that is not a RolandCutterSetting throws ClassCastException here,
		// unlike loadCutterSettings, which just stores null.
		this.cutterSettings = (RolandCutterSetting)cutterSettings;
		this.jobSettingsList = jobSettings;
		this.layerSettingsList = layerSettings;
		pointTransformer = new AffineTransform();
	}

	/**
	 * @see onyx.core.cutter.ICutterDriver#loadCutterSettings(onyx.core.cutter.ICutterSetting)
	 */
	public void loadCutterSettings(ICutterSetting c)
	{
		// Any other type, including null, clears the field instead of being rejected.
		if (c instanceof RolandCutterSetting)
			cutterSettings = (RolandCutterSetting)c;
		else cutterSettings = null;
	}

	/**
	 * @see onyx.core.cutter.ICutterDriver#loadJobSettings(onyx.core.cutter.ICutterSetting)
	 */
	public void loadJobSettings(ICutterSetting j)
	{
		// open sends speed and force only if a RolandCutJobSetting was loaded here; any other
		// value leaves the field null.
		if (j instanceof RolandCutJobSetting)
			jobSettings = (RolandCutJobSetting)j;
		else jobSettings = null;
	}

	/**
	 * @see onyx.core.cutter.ICutterDriver#loadLayerSettings(onyx.core.cutter.ICutterSetting)
	 */
	public void loadLayerSettings(ICutterSetting l)
	{
		// Stored only; no method in this driver reads layerSettings.
		if (l instanceof RolandCutLayerSetting)
			layerSettings = (RolandCutLayerSetting)l;
		else layerSettings = null;
	}

	public void setRotation(Rotate rot)
	{
		// Must be set before open, because open reads rotation to build the transform and to
		// choose the marks.
		rotation = rot;
	}
	
	/**
	 * @see onyx.core.cutter.ICutterDriver#open(onyx.core.cutfile.CutFile)
	 */
	public void open(CutFile cutfile) throws IOException, CutterException, InterruptedException
	{
		port.open();

		// Initialize is the first command written after the port opens.
		port.write(HPGL2CommandBuilder.Initialize());
		
		pointTransformer = CutFileUtils.calculateRotateTransform(rotation, cutfile);
		
		// Marks are chosen for the requested rotation. Example: top-left x=500 and top-right
		// x=20500 give widthOffset 20000.
		CutRegMark tlmark = CutFileUtils.getTopLeftMark(cutfile,rotation);
		CutRegMark trmark = CutFileUtils.getTopRightMark(cutfile,rotation);
		widthOffset = trmark.x - tlmark.x;
	
		// Without loaded job settings, no speed or force command is sent at all.
		if (jobSettings != null) {
			// Speed and force go out in one write, closed by the terminator; the force command is
			// the prefix string with forceValue appended.
			ByteString comm = new ByteString(256);
			comm.add(Roland10mmRegistrationMark.A_B_C_D(""));
			comm.add(HPGL2CommandBuilder.VelocitySelect(jobSettings.speedValue, true));
			comm.add(Roland10mmRegistrationMark.A_B_C_D("") + jobSettings.forceValue);
			comm.add(HPGL2CommandBuilder.Terminator);
			
			port.write(comm);
		}
		
	}

	/**
	 * @see onyx.core.cutter.ICutterDriver#cut(onyx.core.cutfile.CutPath)
	 */
	public void cut(CutPath path) throws IOException, CutterException
	{
		// One Point is reused as the transform target for every move and line segment.
		Point p = new Point(0, 0);
		
		// driverSupports reports CURVES as false, so this loop always iterates the flattened
		// segments.
		for (IPathSegment seg : (driverSupports(SupportedFeature.CURVES) ? path.getPathSegments() : path
				.getPathSegmentsFlattened())) {
			if (seg instanceof MoveToSegment) {

				Point ep = seg.getEndPoint();
				pointTransformer.transform(ep, p);
				
				// A move becomes a pen-up to the mirrored, scaled point. Example: widthOffset
				// 20000 and transformed point (5000,1000) give x = convertToUnits(15000) = 6000
				// and y = convertToUnits(1000) = 400.
				ByteString comm = HPGL2CommandBuilder.PenUp(convertToUnits(widthOffset - p.x), convertToUnits(p.y)).add(HPGL2CommandBuilder.Terminator);
				port.write(comm.getBytes());
			}
			else if (seg instanceof LineToSegment) {
				Point ep = seg.getEndPoint();
				pointTransformer.transform(ep, p);

				// A line becomes a pen-down to a point computed the same way as for a move.
				ByteString comm = HPGL2CommandBuilder.PenDown(convertToUnits(widthOffset - p.x), convertToUnits(p.y)).add(HPGL2CommandBuilder.Terminator);
				port.write(comm.getBytes());
			}
			else if (seg instanceof CubicToSegment) {
				Point p1 = seg.getFirstControlPoint();
				Point p2 = seg.getSecondControlPoint();
				Point ep = seg.getEndPoint();
				
				pointTransformer.transform(p1, p1);
				pointTransformer.transform(p2, p2);
				pointTransformer.transform(ep, ep);
				
				// Each of the three points is mirrored, then scaled, and all are sent in a single
				// absolute Bézier command.
				ByteString comm = HPGL2CommandBuilder.BezierAbsolute(convertToUnits(new Point(widthOffset - p1.x, p1.y))
						, convertToUnits(new Point(widthOffset - p2.x, p2.y))
						, convertToUnits(new Point(widthOffset - ep.x, ep.y))).add(HPGL2CommandBuilder.Terminator);
				port.write(comm.getBytes());
			}
		}
	}

	/**
	 * @see onyx.core.cutter.ICutterDriver#cut(onyx.core.cutfile.CutLayer)
	 */
	public void cut(CutLayer layer) throws IOException, CutterException
	{
		// Paths are cut in layer order, and no layer settings are sent between layers.
		for (CutPath path : layer.getPaths()) {
			cut(path);
		}
	}

	/**
	 * @see onyx.core.cutter.ICutterDriver#cut(onyx.core.cutfile.CutFile)
	 */
	public void cut(CutFile cutfile) throws IOException, CutterException
	{
		// Only iterates the layers; it neither opens nor closes the port.
		for (CutLayer layer : cutfile.getLayers()) {
			cut(layer);
		}
	}

	/**
	 * @see onyx.core.cutter.ICutterDriver#close()
	 */
	public void close() throws IOException, CutterException, InterruptedException
	{
		// Raises the pen at (0,0) before the port is closed.
		port.write(HPGL2CommandBuilder.PenUp(0, 0).add(HPGL2CommandBuilder.Terminator));
		if (port != null) {
			port.close();
		}
	}

	public boolean hasUI()
	{
		return false;
	}

	/**
	 * @see onyx.core.cutter.ICutterDriver#driverSupports(SupportedFeature)
	 */
	public boolean driverSupports(SupportedFeature feature)
	{
		// JOBOPTIONS is the only feature reported; every other feature, CURVES included, returns
		// false.
		if (feature.equals(SupportedFeature.JOBOPTIONS)) return true;

		
		return false;
	}

	/**
	 * @see onyx.core.cutter.ICutterDriver#createProxy(UIProperty, UIType)
	 */
	public JComponent createProxy(UIProperty property, UIType type)
	{
		return new JPanel();
	}

	/**
	 * Convert a distance in internal units into CAMM-1 'plotter units.'
	 *
	 * @param rolandUnits The internal units.
	 * @return The units scaled for the cutter.
	 */
	private static int convertToUnits(int rolandUnits)
	{
		// Divides by 2.5 and truncates toward zero: 1001 gives 400, and -3 gives -1.
		return (int)(rolandUnits / 2.5);
	}
	
	/**
	 * Scales both coordinates with the integer version.
	 */
	private Point convertToUnits(Point rolandPoint) {
		return new Point(convertToUnits(rolandPoint.x), convertToUnits(rolandPoint.y));
	}
}
