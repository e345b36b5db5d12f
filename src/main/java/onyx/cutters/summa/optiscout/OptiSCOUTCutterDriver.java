/*
 * Drives a cutter over an IPort by writing HPGL2 command strings built through
 * HPGL2CommandBuilder. A job runs as open, then cut on the file, then close. open names the output
 * file for folder ports, stores a translation from the file's bounding box in pointTransformer,
 * writes a header and cuts each registration mark. cut(CutFile) walks the layers; each layer may
 * first emit tool commands from its matched layer setting, then its paths are cut segment by
 * segment. Path and mark coordinates pass through pointTransformer and are written y first, then
 * x.
 */
package onyx.cutters.summa.optiscout;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.comm.FolderPort;
import onyx.core.comm.IPort;
import onyx.core.comm.PortType;
import onyx.core.cutfile.CubicToSegment;
import onyx.core.cutfile.CutFile;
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
import onyx.cutters.summa.AristoCutterType;
import onyx.cutters.summa.summa.SummaCutter;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

public class OptiSCOUTCutterDriver implements ICutterDriver
{
	private IPort port;
	private OptiSCOUTCutterSetting settings;
	/**
	 * Set in open so the file's bounding box starts 500 units in from the output origin; it stays
	 * the identity until open runs, so cut before open writes untranslated coordinates.
	 */
	private AffineTransform pointTransformer;

	OptiSCOUTCutterSetting cutterSettings;
	OptiSCOUTCutJobSetting jobSettings;
	/**
	 * Current layer setting; cut(CutLayer) replaces it on a name match and otherwise keeps the
	 * value it already had.
	 */
	OptiSCOUTCutLayerSetting layerSettings;
	
	Collection<ICutterSetting> jobSettingsList;
	Collection<ICutterSetting> layerSettingsList;
	
	public OptiSCOUTCutterDriver(IPort port, ICutterSetting cutterSettings, Collection<ICutterSetting> jobSettings, Collection<ICutterSetting> layerSettings, boolean continuousVE)
	{
		this.port = port;
		this.cutterSettings = (OptiSCOUTCutterSetting)cutterSettings;
		this.jobSettingsList = jobSettings;
		this.layerSettingsList = layerSettings;
		
		pointTransformer = new AffineTransform();
	}
	

	@Override
	public void loadCutterSettings(ICutterSetting cutterSetting)
	{
		// A setting of any other type, including null, clears the stored setting rather than
		// keeping the old one.
		if(cutterSetting instanceof OptiSCOUTCutterSetting)
			this.cutterSettings = (OptiSCOUTCutterSetting)cutterSetting;
		else
			this.cutterSettings = null;
	}

	@Override
	public void loadJobSettings(ICutterSetting cutterSetting)
	{
		if(cutterSetting instanceof OptiSCOUTCutJobSetting)
			this.jobSettings = (OptiSCOUTCutJobSetting)cutterSetting;
		else
			this.jobSettings = null;
	}

	@Override
	public void loadLayerSettings(ICutterSetting cutterSetting)
	{
		if(cutterSetting instanceof OptiSCOUTCutLayerSetting)
			this.layerSettings = (OptiSCOUTCutLayerSetting)cutterSetting;
		else
			this.layerSettings = null;
	}
	
	@Override
	public void setRotation(Rotate rotation)
	{
		;
	}

	@Override
	public void open(CutFile cutFile) throws IOException, CutterException, InterruptedException
	{
		if(port.type() == PortType.Folder)
		{
			String outputName = cutFile.fileName;
			
			if(!outputName.isEmpty())
			{
	            // Drops everything up to and including the first underscore, then everything from
	            // the first dot: "12_job.eps" becomes "job.eps" and then "job".
	            int startIndex = outputName.indexOf('_');
	            if (startIndex >= 0) 
	                outputName = outputName.substring(startIndex + 1);
		
				int i = outputName.indexOf('.');
				if(i >= 0)
					outputName = outputName.substring(0, i);
			}
			
			// The suffix is appended even when the name is empty.
			outputName += AristoCutterType.A_B_C_D("/O[F");
			
			((FolderPort)port).setFile(outputName);
		}

		port.open();
		
		Rectangle outputBounds = cutFile.calculateBoundingBox(true);

		int leftOffset = 500;
		int rightOffset = 500;
		
		// Moves the box corner (x,y) to (500,500); rightOffset is applied to y. For a box at
		// x=1000, y=2000 the translation is (-500,-1500), mapping (1000,2000) to (500,500).
		pointTransformer = AffineTransform.getTranslateInstance(-(outputBounds.x - leftOffset), -(outputBounds.y - rightOffset));
		
		// Header selects pen 99, then sends the MP and MC commands, each terminated, all in one
		// write.
		ByteString bs = new ByteString(1<<10);
		bs.add(AristoCutterType.A_B_C_D("<OsxnWFI^^2"));
		bs.add(HPGL2CommandBuilder.SelectPen(99));
		bs.add(HPGL2CommandBuilder.Terminator);
		
		String mprop = AristoCutterType.A_B_C_D("sefofxn");
		String mcprop = AristoCutterType.A_B_C_D("1.305");
		
		bs.add(AristoCutterType.A_B_C_D("MP") + mprop);
		bs.add(HPGL2CommandBuilder.Terminator);
		
		bs.add(AristoCutterType.A_B_C_D("MC") + mcprop);
		bs.add(HPGL2CommandBuilder.Terminator);
		port.write(bs);

		Point p1 = new Point(0 , 0);		

		// Each registration mark is cut as a circle made of four quarter arcs
		for(CutRegMark mark : (Collection<CutRegMark>)(Collection)cutFile.getRegistrationMarks())
		{
			// The start point sits 250 units past the mark along y, and each arc is centred on the
			// mark itself (y+250-250), so the four -90 degree sweeps give a radius of 250.
			pointTransformer.transform(mark, p1);
			p1.y += 250;
			bs = HPGL2CommandBuilder.PenUp(convertToUnits(p1.y), convertToUnits(p1.x)).add(HPGL2CommandBuilder.Terminator);
			port.write(bs.getBytes());
			bs = HPGL2CommandBuilder.PenDown().add(HPGL2CommandBuilder.Terminator);
			port.write(bs.getBytes());
			bs = HPGL2CommandBuilder.ArcAbsolute(convertToUnits(p1.y) -250, convertToUnits(p1.x), -90);
			port.write(bs.getBytes());
			bs = HPGL2CommandBuilder.ArcAbsolute(convertToUnits(p1.y) -250, convertToUnits(p1.x), -90);
			port.write(bs.getBytes());
			bs = HPGL2CommandBuilder.ArcAbsolute(convertToUnits(p1.y) -250, convertToUnits(p1.x), -90);
			port.write(bs.getBytes());
			bs = HPGL2CommandBuilder.ArcAbsolute(convertToUnits(p1.y) -250, convertToUnits(p1.x), -90);
			port.write(bs.getBytes());
		}
	}
	
	@Override
	public void cut(CutPath polyline) throws IOException, CutterException
	{
		Point p1 = new Point(0, 0);
		
		Collection<IPathSegment> segments;
		// driverSupports returns false for CURVES, so the flattened segments are always used here.
		if (this.driverSupports(SupportedFeature.CURVES))
		{
			segments = polyline.getPathSegments();
		} 
		else
		{
			segments = polyline.getPathSegmentsFlattened();
		}
		
		// Segments of any other type are skipped; p1 is reused as the destination of each
		// transform.
		for(IPathSegment ps : segments)
		{
			if(ps instanceof MoveToSegment)
			{
				Point p2 = ps.getEndPoint();
				pointTransformer.transform(p2, p1);
				// Arguments go y then x, the same swapped order used across the driver.
				ByteString bs = HPGL2CommandBuilder.PenUp(convertToUnits(p1.y), convertToUnits(p1.x)).add(HPGL2CommandBuilder.Terminator);
				port.write(bs.getBytes());
			}
			else if(ps instanceof LineToSegment)
			{
				Point p2 = ps.getEndPoint();
				pointTransformer.transform(p2, p1);
				ByteString bs = HPGL2CommandBuilder.PenDown(convertToUnits(p1.y), convertToUnits(p1.x)).add(HPGL2CommandBuilder.Terminator);
				port.write(bs.getBytes());
			}
			else if(ps instanceof CubicToSegment)
			{
				Point cp1 = ps.getFirstControlPoint();
				Point cp2 = ps.getSecondControlPoint();
				Point epoint = ps.getEndPoint();
				

				// The three points are transformed in place; convertToUnits(Point) then swaps x
				// and y into new points for the Bezier command.
				pointTransformer.transform(cp1, cp1);
				pointTransformer.transform(cp2, cp2);
				pointTransformer.transform(epoint, epoint);
				
				ByteString bs = HPGL2CommandBuilder.BezierAbsolute(convertToUnits(cp1),convertToUnits(cp2),convertToUnits(epoint))
						.add(HPGL2CommandBuilder.Terminator);
				port.write(bs.getBytes());
			}
		}	
	}
	
	@Override
	public void cut(CutLayer layer) throws IOException, CutterException
	{
		String cutLayerSetting = layer.getCutLayerSettingName();

		// Every setting is checked with no early exit, so the last name match wins. Matching
		// ignores case, but the two names below are compared case-sensitively. With no match, or a
		// null layer setting name, layerSettings keeps its previous value.
		for(ICutterSetting setting : layerSettingsList)
		{
			if(cutLayerSetting != null && cutLayerSetting.equalsIgnoreCase(setting.getName()))
			{
				// Either of these two names clears layerSettings, so no tool commands are written
				// for this layer.
				if(cutLayerSetting.equals(AristoCutterType.A_B_C_D("Namwfj*Dn\u0080dij.^kef|~tg")))
				{		
					layerSettings = null;			
				}			
				else if(cutLayerSetting.equals(SummaCutter.getString(AristoCutterType.A_B_C_D("namwfjZun~\u007fcckRbr}x"))))
				{
					layerSettings = null;						
				}
				else
					layerSettings = (OptiSCOUTCutLayerSetting)setting;
			}			
		}
		
		if(layerSettings != null)
		{
			ByteString bs = new ByteString(1<<10);	
			
			String mprop;
			String mcprop;
			int toolnum = 0;
			
			// Maps toolSelected to a pen number and the MP and MC values: 6 to 11 give pens 32 to
			// 37, 2 to 5 give 19 to 22, 1 gives 1, and any other value gives 0. For example,
			// toolSelected 8 selects pen 34.
			switch(layerSettings.toolSelected)
			{
			case 11:
				mprop = AristoCutterType.A_B_C_D("Soxxbx");
				toolnum =  37;
				
				mcprop = AristoCutterType.A_B_C_D("358076@,:<3");
				break;
			case 10:
				mprop = AristoCutterType.A_B_C_D("W-Bwq&7");
				toolnum = 36;
				
				mcprop = AristoCutterType.A_B_C_D("27/8)568");
				break;
			case 9:
				mprop = AristoCutterType.A_B_C_D("W-Bwq&83");
				toolnum = 35;
				
				mcprop = AristoCutterType.A_B_C_D("295036+7:");
				break;
			case 8:
				mprop = AristoCutterType.A_B_C_D("W-bwq&56'=");
				toolnum =  34;
				
				mcprop = AristoCutterType.A_B_C_D("244087+7>:");
				break;
			case 7:
				mprop = AristoCutterType.A_B_C_D("W-Bwq&68");
				toolnum = 33;
				
				mcprop = AristoCutterType.A_B_C_D("2860642,:@>");
				break;
			case 6:
				mprop = AristoCutterType.A_B_C_D("W-Bwq&33");
				toolnum =  32;
				
				mcprop = AristoCutterType.A_B_C_D("2:70637,>:");
				break;
			case 5:
				mprop = AristoCutterType.A_B_C_D("Psbkijhtbhn,hdhjv");
				toolnum =  22;
				
				mcprop = AristoCutterType.A_B_C_D("49/374+3=");
				break;
			case 4:
				mprop = AristoCutterType.A_B_C_D("Dthcxmia)_cojb");
				toolnum =  21;
				
				mcprop = AristoCutterType.A_B_C_D("29406=8,?>");
				break;
			case 3:
				mprop = AristoCutterType.A_B_C_D("Lirq%Gtt}aem-Gagwu");
				toolnum =  20;
				
				mcprop = AristoCutterType.A_B_C_D("1.30714");
				break;
			case 2:
				mprop = AristoCutterType.A_B_C_D("Duw$Lqs(Dhdnj");
				toolnum =  19;
				
				mcprop = AristoCutterType.A_B_C_D("35805*7");
				break;
			case 1:
				mprop = AristoCutterType.A_B_C_D("Etde%Oioom");
				toolnum = 1;
				
				mcprop = AristoCutterType.A_B_C_D("1.172*7");
				break;
			default:
				mprop = AristoCutterType.A_B_C_D("Qem");
				mcprop = AristoCutterType.A_B_C_D("334045+6=");
				toolnum = 0;
				break;
			}

			// Tool commands are written before any path of the layer, so the paths below are cut
			// after them.
			bs.add(HPGL2CommandBuilder.SelectPen(toolnum));
			bs.add(HPGL2CommandBuilder.Terminator);
			
			bs.add(AristoCutterType.A_B_C_D("MP") + mprop);
			bs.add(HPGL2CommandBuilder.Terminator);
			
			bs.add(AristoCutterType.A_B_C_D("MC") + mcprop);
			bs.add(HPGL2CommandBuilder.Terminator);

			port.write(bs);
		}
		
		// Paths are cut in list order; the cast needs getPaths to return a LinkedList, or a
		// ClassCastException is thrown.
		LinkedList<CutPath> paths = (LinkedList<CutPath>)(LinkedList)layer.getPaths();
		for(CutPath p : paths)
			cut(p);
	}
	
	@Override
	public void cut(CutFile cutFile) throws IOException, CutterException
    {
		// Layers are cut in the file's order, and each one may change the tool before its paths.
		for(CutLayer layer : (Collection<CutLayer>)(Collection)cutFile.getLayers())
        	cut(layer);
    }

	@Override
	public void close() throws IOException, CutterException, InterruptedException
	{
		// Moves to the output origin with the pen up; after the translation in open, that origin
		// lies 500 units before the bounding box on both axes.
		ByteString bs = HPGL2CommandBuilder.PenUp(0, 0).add(HPGL2CommandBuilder.Terminator);
		port.write(bs);
		
		if(port != null)
			port.close();
	}
	
	@Override
	public boolean hasUI()
	{
		return false;
	}
	
	
	@Override
	public boolean driverSupports(SupportedFeature feature)
	{
		// Only these three features are reported as supported; CURVES and every other feature give
		// false, which makes cut(CutPath) flatten paths.
		if(feature == SupportedFeature.MULTILAYERSETTINGS)
			return true;
		else if(feature == SupportedFeature.CUTLAYER)
			return true;
		else if(feature == SupportedFeature.LAYEROPTIONS)
			return true;
		else
			return false;
	}
	
	@Override
	public JComponent createProxy(UIProperty propertyId,	UIType type) 
	{
		// Returns an empty panel for every property and type, in line with hasUI reporting no UI.
		JPanel p = new JPanel();
		return p;
	}
	
	private int convertToUnits(int val)
	{
		// Identity conversion, so coordinates are written in the same units as the translated cut
		// file points.
		return val;
	}
	
	private Point convertToUnits(Point p)
	{
		// Swaps the axes: (10,20) becomes (20,10), giving the y-first order that the other
		// commands use.
		return new Point(convertToUnits(p.y), convertToUnits(p.x));
	}
}
