package onyx.core.cutfile.xml;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import onyx.core.admin.AboutTab;
import onyx.core.cutfile.CutAlignmentMethod;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.CutPath;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutfile.CutRotation;
import onyx.framework.activeobject.Worker;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider.Factory;
import onyx.framework.utils.DefaultParser;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.UnitConvert;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

@LanguageResourceKey("core/cutpath")
public class CutFileXMLParser extends DefaultHandler 
{
	CutFile cutFile = new CutFile();
	
	GeneralPath	currentPath = null;
	String currentPathLayerName;
	boolean currentPathVisible;
	boolean firstPoint = true;
	
	//Maps each CutPath to the name of its layer; the paths are assigned to layers after parsing
	HashMap<CutPath, String> pathNameMap = new HashMap<CutPath, String>();
	
	boolean bPShopStyle = false;
	
	LinkedList<CutPath> paths = new LinkedList<CutPath>();
	
	// Contains the layer name as key of a processing path and the corresponding name of the cut settings as value.
	Map<String, String> layersettings = new HashMap<String, String>();
	
	public CutFileXMLParser(Worker worker)
	{
		super();
		this.worker = worker;
	}
	
	Point startPoint;
	Point currentPoint;
	
	private Worker worker;
	
	
	public CutFile parse(String filename)
	{
		if(cutFile == null)
			cutFile = new CutFile();

		// Set before parsing so a file without the header element, or without its units attribute,
		// is read as inches; the header handler clears it only when the units attribute matches
		// its one expected value.
		bPShopStyle = true;
		
		File file = new File(filename);
		if(!file.exists())
			return new CutFile();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		
		// Do not resolve external entities or DTDs from the parsed file
		try
		{
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch(Exception ex)
		{
			// Parser does not support these features; keep its defaults
		}
		
		try 
		{
			SAXParser parser = factory.newSAXParser();
			parser.parse(file, this);
			
			return createCutFile();
		}
		catch(CutFileParseCancelledException cfpcex)
		{
			return null;
		}
		catch (Throwable e) 
		{
			ErrorLog.getInstance().logError(e.getMessage());
			return null;
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException 
	{
		// Checked on every start and end element so a terminate request stops the parse within one
		// element; the exception unwinds through the SAX parser and parse() returns null.
		if(worker != null && worker.checkTerminate())
		{
			throw new CutFileParseCancelledException();
		}
		super.endElement(namespaceURI, localName, qName);
		
		// Without namespace processing the local name comes back empty, so the qualified name is
		// matched instead.
		String tag = localName.equals(AboutTab.A_B_C_D(""))?qName:localName;
		
		if(tag.equals(AboutTab.A_B_C_D("duw/uesp")))
		{
			//Here we know that the path is completed...
			//Either by explicit closePath() or closed b line back to start point 
			if(startPoint != null && currentPoint != null)
			{
				// The path is closed only when the last point added by lineTo equals the first
				// point; a path with a single point leaves currentPoint null and stays open.
				if(startPoint.x == currentPoint.x && startPoint.y == currentPoint.y) // If a line has been drawn back to the starting point, interpret the path as being closed
				{
					currentPath.closePath();	//Not really necessary if lineTo was already used to draw the closing segment, but does no harm either
				}
			}

			CutPath path = CutPath.createPath(currentPath);
			
			path.setVisible(currentPathVisible);
			
			// The layer name keeps the default when the path element has no layer attribute.
			pathNameMap.put(path, currentPathLayerName);
			
			
			//The path is assigned to its layer in createCutFile
			paths.add(path);
		}
	}



	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException 
	{
		if(worker != null && worker.checkTerminate())
		{
			throw new CutFileParseCancelledException();
		}
		super.startElement(namespaceURI, localName, qName, atts);
		
		String tag = localName.equals(AboutTab.A_B_C_D(""))?qName:localName;
		
		if(tag.equals(AboutTab.A_B_C_D("duw/imvt")))
		{
			// Header attributes are read only when at least six are present; otherwise the header
			// is ignored and only the application name fallback below applies.
			if (atts != null && atts.getLength() >= 6) 
			{

				int index = atts.getIndex(AboutTab.A_B_C_D("toxrha"));

				cutFile.applicationName = index != -1 ? atts.getValue(AboutTab.A_B_C_D("toxrha")) : AboutTab.A_B_C_D("");

				index = atts.getIndex(AboutTab.A_B_C_D("koa"));

				cutFile.jobName = index != -1 ? atts.getValue(index) : AboutTab.A_B_C_D("");

				index = atts.getIndex(AboutTab.A_B_C_D("negkf"));

				cutFile.mediaName = index != -1 ? atts.getValue(index) : AboutTab.A_B_C_D("");

				index = atts.getIndex(AboutTab.A_B_C_D("eeukha"));

				cutFile.deviceName = index != -1 ? atts.getValue(index) : AboutTab.A_B_C_D("");

				index = atts.getIndex(AboutTab.A_B_C_D("giogkelc"));

				cutFile.fileName = index != -1 ? atts.getValue(index) : AboutTab.A_B_C_D("");

				index = atts.getIndex(AboutTab.A_B_C_D("eeecrjsun~\u007fcck"));

				cutFile.defaultJobSetting = index != -1 ? atts.getValue(index) : null;

				index = atts.getIndex(AboutTab.A_B_C_D("sowcqmjj"));

				String rotationString = index != -1 ? atts.getValue(index) : null;
				
				try
				{
					// A missing rotation gives a null string, which fails to parse and falls back
					// to ROTATE_0 like any other invalid value.
					int cleanRotationValue = Integer.valueOf(rotationString);
					cutFile.rotation = CutRotation.fromRotationValue(cleanRotationValue);
				}
				catch(Exception ex) //In case the given value was invalid (e.g. no integer), just take the default...
				{
					cutFile.rotation = CutRotation.ROTATE_0;
				}
				index = atts.getIndex(AboutTab.A_B_C_D("bnlekidj}"));

				String alignmentString = index != -1 ? atts.getValue(index) : null;
				
				try
				{
					if(alignmentString == null) //If no alignment was saved to the file, assume automatic
					{
						cutFile.alignment = CutAlignmentMethod.AUTOMATIC;
					}
					else
					{
						cutFile.alignment = CutAlignmentMethod.fromStorageValue(alignmentString);
					}
				}
				catch(Exception ex) //In case the given value was invalid, just take AUTOMATIC
				{
					cutFile.alignment = CutAlignmentMethod.AUTOMATIC;
				}
				
				
				index = atts.getIndex(AboutTab.A_B_C_D("xigxm"));

				String width = index != -1 ? atts.getValue(index) : AboutTab.A_B_C_D("");

				index = atts.getIndex(AboutTab.A_B_C_D("ielemr"));

				String height = index != -1 ? atts.getValue(index) : AboutTab.A_B_C_D("");

				index = atts.getIndex(AboutTab.A_B_C_D("vplxx"));

				String units = index != -1 ? atts.getValue(index) : AboutTab.A_B_C_D("");
				
				// The units attribute decides whether the coordinates are given in inches
				// (converted to mm) or already in mm
				
				bPShopStyle = (units == null
								|| !units.equals(AboutTab.A_B_C_D("iumhwacta{Vgb")));


					if(bPShopStyle)
					{
						cutFile.width_mm = UnitConvert.inches2mm(DefaultParser.parseDouble(width));
						cutFile.height_mm = UnitConvert.inches2mm(DefaultParser.parseDouble(height));
					}
					else
					{
						// Values in this style are already mm and are parsed as integers, so a
						// fractional size here is not kept as a fraction.
						cutFile.width_mm = DefaultParser.parseInt(width);
						cutFile.height_mm = DefaultParser.parseInt(height);
					}

					index = atts.getIndex(AboutTab.A_B_C_D("niqrlx"));

					cutFile.mirrorCut = index != -1 ? Boolean.valueOf(atts.getValue(index))
							.booleanValue() : false;

					index = atts.getIndex(AboutTab.A_B_C_D("ySbcia"));

					String xScale = index != -1 ? atts.getValue(index) : AboutTab.A_B_C_D("203");

					cutFile.xScale = DefaultParser.parseDouble(xScale);

					index = atts.getIndex(AboutTab.A_B_C_D("zSbcia"));

					String yScale = index != -1 ? atts.getValue(index) : AboutTab.A_B_C_D("203");

					cutFile.yScale = DefaultParser.parseDouble(yScale);

					index = atts.getIndex(AboutTab.A_B_C_D("yCntnav"));

					String xCopies = index != -1 ? atts.getValue(index) : AboutTab.A_B_C_D("2");

					cutFile.xCopies= DefaultParser.parseInt(xCopies);

					index = atts.getIndex(AboutTab.A_B_C_D("zCntnav"));

					String yCopies = index != -1 ? atts.getValue(index) : AboutTab.A_B_C_D("2");

					cutFile.yCopies= DefaultParser.parseInt(yCopies);

					index = atts.getIndex(AboutTab.A_B_C_D("yGdt"));

					String xGap = index != -1 ? atts.getValue(index) : AboutTab.A_B_C_D("103");

					cutFile.xGap = DefaultParser.parseDouble(xGap);

					index = atts.getIndex(AboutTab.A_B_C_D("zGdt"));

					String yGap = index != -1 ? atts.getValue(index) : AboutTab.A_B_C_D("103");

					cutFile.yGap = DefaultParser.parseInt(yGap);

				index = atts.getIndex(AboutTab.A_B_C_D("tewxnlbu|i}oi"));

				cutFile.settingsSaved = index != -1 ? Boolean.valueOf(atts.getValue(index))
							.booleanValue() : false;
			}

			// Filled in only when the header gave no name; createCutFile overwrites it again for
			// files in the inch style.
			if (cutFile.applicationName == null			
					|| cutFile.applicationName.equals(AboutTab.A_B_C_D(""))) 		
			{									
				if (bPShopStyle)				
						cutFile.applicationName = AboutTab.A_B_C_D("Qorxbxvphz");	
					else							
						cutFile.applicationName = AboutTab.A_B_C_D("Dthgpwpdn");		
			}
		}
		else if(tag.equals(AboutTab.A_B_C_D("sef/jeum")))
		{
			// Needs a name and two coordinates at positions 0 to 2, so a mark with fewer
			// attributes is skipped.
			if(atts.getLength() <= 2)
				return;

			String name = atts.getValue(0);
			String a1 = atts.getValue(1);
			String a2 = atts.getValue(2);

			int x;
			int y;

			if(bPShopStyle)
			{
				// In this style the second attribute supplies y and the third x, so the
				// coordinates are swapped while converting from inches to mm.
				x = UnitConvert.inches2mm(DefaultParser.parseDouble(a2));
				y = UnitConvert.inches2mm(DefaultParser.parseDouble(a1));
			}
			else
			{
				x = DefaultParser.parseInt(a1);
				y = DefaultParser.parseInt(a2);
			}


			cutFile.addRegistrationMark(new CutRegMark(x, y, name));
		}
		else if(tag.equals(AboutTab.A_B_C_D("duw/uesp")))
		{
			startPoint = null;
			currentPoint = null;
			currentPath = new GeneralPath();
			currentPathLayerName = AboutTab.A_B_C_D("Eeecrjs");
			currentPathVisible = true;
			firstPoint = true;
			if (atts != null) {
				String layerAttr = atts.getValue(AboutTab.A_B_C_D("ma|gw"));
				if(layerAttr != null)
					currentPathLayerName = layerAttr;
				String in = atts.getValue(AboutTab.A_B_C_D("wirkgjd"));
				if(in == null)
					currentPathVisible = true;
				else
					currentPathVisible = Boolean.valueOf(in);
			}
		}
		else if(tag.equals(AboutTab.A_B_C_D("qolnq")))
		{
			if(atts == null)
				return;

			String aX = atts.getValue(0);
			String aY = atts.getValue(1);

			int x;
			int y;

			if(bPShopStyle)
			{
				// Same swap as for registration marks: in this style the first attribute supplies
				// y and the second x.
				x = UnitConvert.inches2mm(DefaultParser.parseDouble(aY));
				y = UnitConvert.inches2mm(DefaultParser.parseDouble(aX));
			}
			else
			{
				x = DefaultParser.parseInt(aX);
				y = DefaultParser.parseInt(aY);
			}

			// The first point of a path moves to its position without drawing and becomes the
			// start point; every later point draws a line to it.
			if(firstPoint)
			{
				startPoint = new Point(x, y);
				currentPath.moveTo(x,y);
				firstPoint = false;
			}
			else
			{
				currentPoint = new Point(x, y);
				currentPath.lineTo(x, y);
			}
		}
		else if(tag.equals(AboutTab.A_B_C_D("trokka")))
		{
			if(atts == null)
				return;

			int x1,y1, bx1, by1, bx2, by2, x2, y2;

			if(bPShopStyle)
			{
				// In this style each pair of attributes is stored y-first, so every x/y pair is
				// swapped; the other style reads them x-first.
				y1	= UnitConvert.inches2mm(DefaultParser.parseDouble(atts.getValue(0)));
				x1	= UnitConvert.inches2mm(DefaultParser.parseDouble(atts.getValue(1)));
				by1 = UnitConvert.inches2mm(DefaultParser.parseDouble(atts.getValue(2)));
				bx1 = UnitConvert.inches2mm(DefaultParser.parseDouble(atts.getValue(3)));
				by2 = UnitConvert.inches2mm(DefaultParser.parseDouble(atts.getValue(4)));
				bx2 = UnitConvert.inches2mm(DefaultParser.parseDouble(atts.getValue(5)));
				y2	= UnitConvert.inches2mm(DefaultParser.parseDouble(atts.getValue(6)));
				x2	= UnitConvert.inches2mm(DefaultParser.parseDouble(atts.getValue(7)));
			}
			else
			{
				x1 = DefaultParser.parseInt(atts.getValue(0));
				y1 = DefaultParser.parseInt(atts.getValue(1));
				bx1 = DefaultParser.parseInt(atts.getValue(2));
				by1 = DefaultParser.parseInt(atts.getValue(3));
				bx2 = DefaultParser.parseInt(atts.getValue(4));
				by2 = DefaultParser.parseInt(atts.getValue(5));
				x2 = DefaultParser.parseInt(atts.getValue(6));
				y2 = DefaultParser.parseInt(atts.getValue(7));
			}

			// A curve that opens a path also sets the start point, so the closing check in
			// endElement can compare against it.
			if(firstPoint)
			{
				startPoint = new Point(x1,y1);
				currentPath.moveTo(x1,y1);
				firstPoint = false;
			}

			currentPath.curveTo(bx1, by1, bx2, by2, x2, y2);

		}
		else if(tag.equals(AboutTab.A_B_C_D("ma|gwwdt}aem")))
		{
			// Retrieves the settings mapping.
			if(atts == null)
				return;

			String layername = atts.getValue(AboutTab.A_B_C_D("ma|gw"));
			String layersettingname = atts.getValue(AboutTab.A_B_C_D("tewxnlbjjep"));

			if(layername != null && layersettingname != null)
			{
				layersettings.put(layername, layersettingname);
			}

		}

	}

	private CutFile createCutFile()
	{

		// A terminate request made after the last element still discards the parsed result.
		if(worker != null && worker.checkTerminate())
		{
			return null;
		}

		String currPathLayer = null; //not defined yet
		CutLayer currLayer = null;	 //not defined yet


		Iterator<CutPath> it = paths.iterator();
		
		// Warn the user if the file contains no paths
		if(paths.size() == 0)
		{
						
			String errorMsg = Factory.getInstance().getString(this.getClass(), AboutTab.A_B_C_D("oo^tfrouXpf\u007fcj"));
			
			new MessageDialog(errorMsg, AboutTab.A_B_C_D(""), JOptionPane.ERROR_MESSAGE).showDialog(true);
			
			return null;
		}

		while(it.hasNext())			
		{								
			CutPath p = it.next();
			
			// The first path always creates a layer, taking its cut setting name from the layer
			// settings map, or null when none was given.
			if(currPathLayer == null) //No layer yet: create the layer of this path
			{
				currPathLayer = pathNameMap.get(p);
				currLayer = new CutLayer(currPathLayer);
				currLayer.setCutLayerSettingName(layersettings.get(currPathLayer));
				currLayer.addPath(p);
				cutFile.addLayer(currLayer);
			}
			else
			{
				// Paths are grouped into layers in file order; a path whose layer name differs
				// from the previous path is added to an existing layer of that name when there is
				// one, so each name gets at most one layer.
				if(!currPathLayer.equals(pathNameMap.get(p))) //The path belongs to a different layer than the previous one
				{
					boolean bFound = false;
					for(CutLayer l : cutFile.getLayers())
					{
						// Every path has a layer name, since a missing layer attribute keeps the
						// default name.
						if(pathNameMap.get(p).equals(l.getName()))
						{
							bFound = true;
							currLayer = l;
							currPathLayer = currLayer.getName();
							break;
						}
					}

					if(!bFound) //Only in the case that we haven't found a matching layer by now, of course!
					{
						currPathLayer = pathNameMap.get(p);
						currLayer = new CutLayer(currPathLayer);
						currLayer.setCutLayerSettingName(layersettings.get(currPathLayer));
						currLayer.addPath(p);
						cutFile.addLayer(currLayer);
					}
					else
					{
						if(currLayer != null)
							currLayer.addPath(p);
					}

				}
				else
				{
					if(currLayer != null)
						currLayer.addPath(p);
				}
			}


		}


		// Files in this style always get the fixed application name
		if (bPShopStyle)
		{
			cutFile.applicationName = AboutTab.A_B_C_D("Qorxbxvphz");
		}
		
		//If neither width nor height was set, use the drawing's extent
		if(cutFile.width_mm == -1 && cutFile.height_mm == -1)
		{
			Rectangle bounds = cutFile.calculateBoundingBox(true);
			cutFile.width_mm = bounds.x + bounds.width;
			cutFile.height_mm = bounds.y + bounds.height;
		}
		
		
		return cutFile;
	}
	
	/**
	 * A distinct subclass so parse() can tell cancellation apart from real errors and return null
	 * without logging.
	 */
	static class CutFileParseCancelledException extends SAXException
	{
		public CutFileParseCancelledException()
		{
			
		}
	}
	
}
