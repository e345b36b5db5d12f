/*
 * Turns cut-file geometry into HPGL2 commands written to a port. A caller loads settings, then
 * calls open, which opens the port, initialises the cutter, fixes a translation from the file's
 * bounding box and sends job options if a Roland job setting is loaded. The cut methods walk file,
 * then layers, then paths, and write one terminated command per segment using that translation.
 * close lifts the pen at the origin and closes the port.
 */
package onyx.cutters.roland.camm1;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.comm.IPort;
import onyx.core.cutfile.CubicToSegment;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.CutPath;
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

public class CAMM1CutterDriver implements ICutterDriver
{
	private IPort port;
	Collection<ICutterSetting> jobSettingsList;
	Collection<ICutterSetting> layerSettingsList;

	private RolandCutterSetting cutterSettings;
	private RolandCutJobSetting jobSettings;
	private RolandCutLayerSetting layerSettings;
	/**
	 * The transform starts as identity and is replaced in open, so cut should run only after open.
	 */
	private AffineTransform pointTransformer;

	public CAMM1CutterDriver(IPort port, ICutterSetting settings,
		Collection<ICutterSetting> jobSettingsList,
		Collection<ICutterSetting> layerSettingsList)
	{
		this.port = port;
		cutterSettings = (RolandCutterSetting)settings;
		this.jobSettingsList = jobSettingsList;
		this.layerSettingsList = layerSettingsList;
		pointTransformer = new AffineTransform();
	}

	public void loadCutterSettings(ICutterSetting settings)
	{
		if (settings instanceof RolandCutterSetting)
		{
			cutterSettings = (RolandCutterSetting)settings;
		}
		else
			jobSettings = null;

	}
	/**
	 * Any setting that is not a RolandCutJobSetting, including null, clears the job setting, and
	 * open then sends no job options.
	 */
	public void loadJobSettings(ICutterSetting settings)
	{
		if (settings instanceof RolandCutJobSetting)
		{
			jobSettings = (RolandCutJobSetting)settings;
		}
		else
			jobSettings = null;

	}
	public void loadLayerSettings(ICutterSetting settings)
	{
		if (settings instanceof RolandCutLayerSetting)
		{
			layerSettings= (RolandCutLayerSetting)settings;
		}
		else
			layerSettings= null;
	}
	public void setRotation(Rotate rotation)
	{
		//nothing yet
	}

	public void open(CutFile file) throws IOException, CutterException, InterruptedException
	{
		//Send Initialize command to cutter.
		port.open();
		port.write(HPGL2CommandBuilder.Initialize());

		//Update the transform
		Rectangle r = file.calculateBoundingBox(true);
		// The bounding box's corner is moved to (500,500). For example, with r.x=2000 the shift is
		// -1500, so x=2000 becomes 500.
		pointTransformer = AffineTransform.getTranslateInstance(-(r.x - 500), -(r.y - 500));

		//Set up special options and send them
		if(jobSettings != null)
		{
			// Speed comes from speedValue and force from forceValue. Force is appended as text
			// after a string produced by A_B_C_D, and the block ends with a terminator.
			ByteString job = new ByteString(256);

			job.add(Roland10mmRegistrationMark.A_B_C_D("\"SW3@"));
			job.add(HPGL2CommandBuilder.VelocitySelect(jobSettings.speedValue, true));
			job.add(Roland10mmRegistrationMark.A_B_C_D("\"HR") + jobSettings.forceValue);
			job.add(HPGL2CommandBuilder.Terminator);

			port.write(job);
		}
	}

	public void cut(CutPath path) throws IOException, CutterException
	{
		Point pnt = new Point(0,0);

		Collection<IPathSegment> segs;

		// driverSupports reports only JOBOPTIONS, so this takes the flattened segments from
		// getPathSegmentsFlattened.
		if(this.driverSupports(SupportedFeature.CURVES))
		{
			segs = path.getPathSegments();
		}
		else
		{
			segs = path.getPathSegmentsFlattened();
		}

		for(IPathSegment seg : segs)
		{
			if(seg instanceof MoveToSegment)
			{
				Point end = seg.getEndPoint();
				pointTransformer.transform(end, pnt);
				// The transformed y goes first and x second, so the axes are swapped on the way to
				// the cutter. Both are scaled by convertToUnits.
				ByteString move = HPGL2CommandBuilder.PenUp(convertToUnits(pnt.y), convertToUnits(pnt.x));

				move = move.add(HPGL2CommandBuilder.Terminator);
				port.write(move.getBytes());
			}
			else if(seg instanceof LineToSegment)
			{
				Point end = seg.getEndPoint();
				pointTransformer.transform(end, pnt);
				ByteString line = HPGL2CommandBuilder.PenDown(convertToUnits(pnt.y), convertToUnits(pnt.x));

				line = line.add(HPGL2CommandBuilder.Terminator);
				port.write(line.getBytes());
			}
			else if(seg instanceof CubicToSegment)
			{
				Point cp1 = seg.getFirstControlPoint();
				Point cp2 = seg.getSecondControlPoint();
				Point end = seg.getEndPoint();

				//Do Transformations
				pointTransformer.transform(cp1, cp1);
				pointTransformer.transform(cp2, cp2);
				pointTransformer.transform(end, end);

				ByteString curve = HPGL2CommandBuilder.BezierAbsolute(convertToUnits(cp1), convertToUnits(cp2), convertToUnits(end));

				curve = curve.add(HPGL2CommandBuilder.Terminator);
				port.write(curve.getBytes());
			}
		}
	}

	/**
	 * Paths are cut in the order getPaths returns them, and layers in file order in the method
	 * below.
	 */
	public void cut(CutLayer layer) throws IOException, CutterException
	{
		for(CutPath path: layer.getPaths())
		{
			cut(path);
		}
	}

	public void cut(CutFile file) throws IOException, CutterException
	{
		for(CutLayer layer : file.getLayers())
		{
			cut(layer);
		}
	}

	public void close() throws IOException, CutterException, InterruptedException
	{
		// The pen is raised and moved to (0,0) before the port is closed.
		port.write(HPGL2CommandBuilder.PenUp(0, 0).add(HPGL2CommandBuilder.Terminator));
		if(port != null)
			port.close();
	}

	public boolean hasUI()
	{
		return false;
	}

	/**
	 * Only JOBOPTIONS returns true, and every other feature, including CURVES, returns false.
	 */
	public boolean driverSupports(ICutterDriver.SupportedFeature feature)
	{
		if (feature.equals(ICutterDriver.SupportedFeature.JOBOPTIONS))
			return true;
		else
			return false;
	}

	public JComponent createProxy(UIProperty props, UIType type)
	{
		return new JPanel();
	}

	/**
	 * The value is divided by 2.5 and truncated toward zero. For example, 1001 gives 400 and -3
	 * gives -1.
	 */
	private int convertToUnits(int inches)
	{
		//Scale down by a factor of 2.5
		return (int)(inches/2.5);
	}

	/**
	 * The returned Point takes the scaled y as its x and the scaled x as its y.
	 */
	private Point convertToUnits(Point point)
	{
		return new Point(convertToUnits(point.y), convertToUnits(point.x));
	}
}
