/*
 * Reads a cut-file SVG with a SAX parser and builds a CutFile with its metadata, registration
 * marks and layers of cut paths. parse configures the parser and hands it this handler.
 * startElement and endElement then fill shared fields as elements stream past: per-path pen state,
 * a list of finished paths in document order, and maps from each path to its layer name and from
 * each layer to its setting. After the document ends, createCutFile groups the collected paths
 * into layers. The Worker is polled at every element so a cancelled job stops parsing early.
 */
package onyx.core.cutfile.svg;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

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
import onyx.framework.localization.ResourceProvider;
import onyx.framework.utils.DefaultParser;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.UnitConvert;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

@LanguageResourceKey("core/cutpath")
public class CutFileSVGParser extends DefaultHandler {
	/**
	 * Polled at each element boundary and before layers are built; when it reports termination,
	 * parsing stops with no result.
	 */
	private Worker worker;
	
	/**
	 * Result object filled in place by the handler callbacks and returned by createCutFile.
	 */
	CutFile cutFile = new CutFile();
	
	/**
	 * Pen state for the path being read; reset by each path start element and read by the point
	 * and curve elements nested in it.
	 */
	GeneralPath currentPath = null;
	String currentPathLayerName;
	boolean currentPathVisible;
	boolean firstPoint=true;
	
	/* Layer name of each path, and whether the document is read as a PShop document */
	HashMap <CutPath, String>pathLayerNamesMap;
	/**
	 * Forced true by parse before reading, and cleared only when the metadata element carries the
	 * one attribute value tested below, so files without that element use inch coordinates.
	 */
	boolean bPShopStyle;

	/**
	 * Finished paths in document order; createCutFile relies on this order to decide which layer
	 * comes first.
	 */
	LinkedList<CutPath> paths = new LinkedList<CutPath>();
	
	/**
	 * Layer name to setting name, filled by layer-setting elements; a repeated layer name keeps
	 * the last setting.
	 */
	Map<String, String> layersettings = new HashMap<String, String>();
	
	/**
	 * startPoint is set by a path's first point or curve, and currentPoint only by later point
	 * elements; endElement compares the two to decide whether to close the path.
	 */
	Point startPoint;
	Point currentPoint;
	
	public CutFileSVGParser(Worker worker) {
		pathLayerNamesMap = new HashMap <CutPath, String>();
		bPShopStyle = false;
		this.worker = worker;
	}
	
	/**
	 * Parse the file at the path provided
	 * @param path_in
	 */
	public CutFile parse(String path_in) {
		// Neither paths nor the layer maps are cleared here, so each call also sees whatever
		// earlier calls on this instance collected.
		if (cutFile == null) { 
			cutFile = new CutFile();
		}
		bPShopStyle = true;
		File f = new File(path_in);
		if (f.exists() == false){
			// A missing file yields an empty CutFile rather than null, while null means
			// cancellation or a parse error.
			return new CutFile();	
		}
		
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp;

		try {
			// These three features stop the parser from reading external entities or external DTDs
			// named in the file.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			sp = spf.newSAXParser();
			sp.parse(f, this);
			return this.createCutFile();
		} catch (CutFileParseCancelledException ce) {
			return null;
		} catch (Throwable ex) {
			ErrorLog.getInstance().logError(ex.getMessage());
		}
		
		return null;
	}
	
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		// Cancellation is checked at every element, so a large file stops within one element of
		// the request.
		if (worker != null && worker.checkTerminate()) {
			throw new CutFileParseCancelledException();
		}
		
		super.endElement(uri, localName, qName);
		
		String name;
		// Chooses qName or localName by comparing localName with a fixed value; all later matching
		// uses the chosen name.
		if (localName.equals(AboutTab.A_B_C_D(""))) {
			name = qName;
		} else {
			name = localName;
		}
		
		if (name.equals(AboutTab.A_B_C_D("duw/uesp"))) {
			// Closes the path only when the last point element lands exactly on the first point,
			// e.g. start (10,20) and last point (10,20); a path that ends in a curve is compared
			// against its last straight point, not the curve's end.
			if (startPoint != null && 
					currentPoint != null &&
					startPoint.x == currentPoint.x &&
						startPoint.y == currentPoint.y) {
				currentPath.closePath();
			}
			
			CutPath path = CutPath.createPath(currentPath);
			path.setVisible(currentPathVisible);
			
			// Add the details to our maps
			pathLayerNamesMap.put(path, currentPathLayerName);
			paths.add(path);
		}	
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		
		if (worker != null && worker.checkTerminate()) {
			throw new CutFileParseCancelledException();
		}
		
		super.startElement(uri, localName, qName, attributes);
		
		String name;
		if (localName.equals(AboutTab.A_B_C_D(""))) {
			name = qName;
		} else {
			name = localName;
		}

		if (name.equals(AboutTab.A_B_C_D("txf"))) {
			// With fewer than six attributes no metadata is read, but the default application name
			// below is still applied.
			if (attributes == null || attributes.getLength() < 6) {
				// Handle original exported file which did not have attributes
				
			} else {
				// Get the attributes
				int index = attributes.getIndex(AboutTab.A_B_C_D("toxrha"));
				cutFile.applicationName = index != -1 ? attributes.getValue(AboutTab.A_B_C_D("toxrha")) : AboutTab.A_B_C_D("");
				index = attributes.getIndex(AboutTab.A_B_C_D("koa"));
				cutFile.jobName = index != -1 ? attributes.getValue(index) : AboutTab.A_B_C_D("");
				index = attributes.getIndex(AboutTab.A_B_C_D("negkf"));
				cutFile.mediaName = index != -1 ? attributes.getValue(index) : AboutTab.A_B_C_D("");
				index = attributes.getIndex(AboutTab.A_B_C_D("eeukha"));
				cutFile.deviceName = index != -1 ? attributes.getValue(index) : AboutTab.A_B_C_D("");
				index = attributes.getIndex(AboutTab.A_B_C_D("giogkelc"));
				cutFile.fileName = index != -1 ? attributes.getValue(index) : AboutTab.A_B_C_D("");
				index = attributes.getIndex(AboutTab.A_B_C_D("eeecrjsun~\u007fcck"));
				cutFile.defaultJobSetting = index != -1 ? attributes.getValue(index) : null;
				
				index = attributes.getIndex(AboutTab.A_B_C_D("sowcqmjj"));
				String sValue = index != -1 ? attributes.getValue(index) : null;
				// A missing attribute gives Integer.valueOf(null), which throws, so absent,
				// non-numeric or unmapped rotations all fall back to ROTATE_0.
				try {
					int ival = Integer.valueOf(sValue);
					cutFile.rotation = CutRotation.fromRotationValue(ival);
				} catch (Exception ex) {
					cutFile.rotation = CutRotation.ROTATE_0;
				}
				
				index = attributes.getIndex(AboutTab.A_B_C_D("bnlekidj}"));
				sValue = index != -1 ? attributes.getValue(index) : null;
				// Absent alignment gives AUTOMATIC, and any value fromStorageValue rejects by
				// throwing does too.
				try {
					if (sValue == null) {
						cutFile.alignment = CutAlignmentMethod.AUTOMATIC;
					} else {
						cutFile.alignment = CutAlignmentMethod.fromStorageValue(sValue);
					}
				} catch (Exception ex) {
					cutFile.alignment = CutAlignmentMethod.AUTOMATIC;
				}
				
				index = attributes.getIndex(AboutTab.A_B_C_D("xigxm"));
				sValue = index != -1 ? attributes.getValue(index) : AboutTab.A_B_C_D("");
				String width = sValue;
				index = attributes.getIndex(AboutTab.A_B_C_D("ielemr"));
				sValue = index != -1 ? attributes.getValue(index) : AboutTab.A_B_C_D("");
				String height = sValue;
				/* Decide whether this is a PShop document; PShop sizes are converted from inches to mm */
				index = attributes.getIndex(AboutTab.A_B_C_D("vplxx"));
				sValue = index!= -1 ? attributes.getValue(index) : AboutTab.A_B_C_D("");
				if ((sValue != null) && sValue.equals(AboutTab.A_B_C_D("iumhwacta{Vgb")) ){
					bPShopStyle = false;
				} else {
					bPShopStyle = true;			//meaning this is a PShop SVG
				}
				
				// PShop sizes are decimal inches, so 8.5 becomes 215.9 mm before inches2mm turns
				// it into an int; other files give whole millimetres directly.
				if (bPShopStyle) {
					cutFile.width_mm = UnitConvert.inches2mm(DefaultParser.parseDouble(width));
					cutFile.height_mm = UnitConvert.inches2mm(DefaultParser.parseDouble(height));
				} else {
					cutFile.width_mm = DefaultParser.parseInt(width);
					cutFile.height_mm = DefaultParser.parseInt(height);
				}
				
				index = attributes.getIndex(AboutTab.A_B_C_D("tewxnlbu|i}oi"));
				// Boolean.valueOf is true only for the text "true" in any case; anything else, or
				// a missing attribute, gives false.
				cutFile.settingsSaved = index != -1 ? Boolean.valueOf(attributes.getValue(index)) : false;
			}
			
			// Check if application name has been loaded
			if (cutFile.applicationName == null || cutFile.applicationName.equals(AboutTab.A_B_C_D(""))) {
				// Nothing for application name, use a default
				if (bPShopStyle) {
					cutFile.applicationName = AboutTab.A_B_C_D("Qorxbxvphz");
				} else {
					cutFile.applicationName = AboutTab.A_B_C_D("Dthgpwpdn");
				}
			}
			
		} else if (name.equals(AboutTab.A_B_C_D("sef/jeum"))) {
			int x, y;
			
			// Registration mark
			if (attributes.getLength() <= 2) {
				// Invalid we need at least three items
				return;
			}
			
			String n = attributes.getValue(0);
			String sx = attributes.getValue(1);
			String sy = attributes.getValue(2);
			
			// In PShop style the coordinates are swapped, so the third attribute becomes x and the
			// second y, each converted from inches.
			if (bPShopStyle) {
				x = UnitConvert.inches2mm(DefaultParser.parseDouble(sy));
				y = UnitConvert.inches2mm(DefaultParser.parseDouble(sx));
			} else {
				x = DefaultParser.parseInt(sx);
				y = DefaultParser.parseInt(sy);
			}
			
			cutFile.addRegistrationMark(new CutRegMark(x, y, n));
			
		} else if (name.equals(AboutTab.A_B_C_D("duw/uesp"))) {
			// start of a path
			startPoint = null;
			currentPoint = null;
			
			currentPath = new GeneralPath();
			
			currentPathLayerName = AboutTab.A_B_C_D("Eeecrjs");
			currentPathVisible = true;
			
			firstPoint = true;
			
			// Get the layer name
			if (attributes != null) {
				// Replaces the default set above; when the attribute is absent the layer name
				// becomes null, which createCutFile groups as its own layer.
				currentPathLayerName = attributes.getValue(AboutTab.A_B_C_D("ma|gw"));
				String s = attributes.getValue(AboutTab.A_B_C_D("wirkgjd"));
				if (s == null) {
					currentPathVisible = true;
				} else {
					currentPathVisible = Boolean.valueOf(s);
				}
			}
			
			
		} else if (name.equals(AboutTab.A_B_C_D("qolnq"))) {
			int x, y;
			
			// Coordinates are positional, attribute 0 then 1, swapped in PShop style as for marks.
			// currentPath must come from an enclosing path element, since only that element
			// creates it.
			if (attributes == null) {
				return;
			}
			
			String sx = attributes.getValue(0);
			String sy = attributes.getValue(1);
			
			if (bPShopStyle) {
				x = UnitConvert.inches2mm(DefaultParser.parseDouble(sy));
				y = UnitConvert.inches2mm(DefaultParser.parseDouble(sx));
			} else {
				x = DefaultParser.parseInt(sx);
				y = DefaultParser.parseInt(sy);
			}
			
			// The first point of a path starts a new subpath; each later point draws a straight
			// segment to it.
			if (firstPoint) {
				startPoint = new Point(x, y);
				currentPath.moveTo(x, y);
				firstPoint = false;
			} else{
				currentPoint = new Point(x, y);
				currentPath.lineTo(x, y);
			}
			
		} else if (name.equals(AboutTab.A_B_C_D("trokka"))) {
			int startX, startY, p1X, p1Y, p2X, p2Y, endX, endY;
			
			// cubic bezier
			
			if (attributes == null) {
				return;
			}
			// Eight positional attributes: start, first control, second control and end, each as
			// an x,y pair, swapped within each pair in PShop style.
			if (bPShopStyle) {
				startX = UnitConvert.inches2mm(DefaultParser.parseDouble(attributes.getValue(1)));
				startY = UnitConvert.inches2mm(DefaultParser.parseDouble(attributes.getValue(0)));
				p1X = UnitConvert.inches2mm(DefaultParser.parseDouble(attributes.getValue(3)));
				p1Y = UnitConvert.inches2mm(DefaultParser.parseDouble(attributes.getValue(2)));
				p2X = UnitConvert.inches2mm(DefaultParser.parseDouble(attributes.getValue(5)));
				p2Y = UnitConvert.inches2mm(DefaultParser.parseDouble(attributes.getValue(4)));
				endX = UnitConvert.inches2mm(DefaultParser.parseDouble(attributes.getValue(7)));
				endY = UnitConvert.inches2mm(DefaultParser.parseDouble(attributes.getValue(6)));
			} else {
				startX = DefaultParser.parseInt(attributes.getValue(0));
				startY = DefaultParser.parseInt(attributes.getValue(1));
				p1X = DefaultParser.parseInt(attributes.getValue(2));
				p1Y = DefaultParser.parseInt(attributes.getValue(3));
				p2X = DefaultParser.parseInt(attributes.getValue(4));
				p2Y = DefaultParser.parseInt(attributes.getValue(5));
				endX = DefaultParser.parseInt(attributes.getValue(6));
				endY = DefaultParser.parseInt(attributes.getValue(7));
			}
			// The start pair is used only when the curve opens the path; otherwise the curve
			// continues from the current pen position and the start values are ignored.
			if (firstPoint) {
				startPoint = new Point(startX, startY);
				currentPath.moveTo(startX, startY);
				firstPoint = false;
			}
			currentPath.curveTo(p1X, p1Y, p2X, p2Y, endX, endY);
		} else if (name.equals(AboutTab.A_B_C_D("ma|gwwdt}aem"))) {
			if (attributes == null) {
				return;
			}
			
			String layerName = attributes.getValue(AboutTab.A_B_C_D("ma|gw"));
			String layerSetting = attributes.getValue(AboutTab.A_B_C_D("tewxnlbjjep"));
			
			// Both attributes must be present for the layer setting to be kept.
			if (layerName != null && layerSetting != null) {
				layersettings.put(layerName, layerSetting);
			}
		}
	}

	/**
	 * Create and return a new cut file
	 * @return CutFile new cut file
	 */
	@SuppressWarnings("unused")
	private CutFile createCutFile() {
		if (worker != null && worker.checkTerminate()) {
			return null;
		}
		
		// Prepare to create layers
		String currentLayer = null;
		CutLayer layer = null;
		
		Iterator<CutPath> iter = paths.iterator();
		int pathCount = 0;
		
		// With no paths, a message dialog is shown and null is returned instead of an empty file.
		if (paths.size() == 0){
			MessageDialog md = new MessageDialog(ResourceProvider.Factory.getInstance().getString(getClass(), AboutTab.A_B_C_D("oo^tfrouXpf\u007fcj")), AboutTab.A_B_C_D(""), 0);
			md.showDialog(true);
			return null;
		}
		
		// Paths are grouped by layer name in document order. Consecutive paths of one layer are
		// appended directly; when the name changes, existing layers are searched first, so A, A,
		// B, A yields layer A with three paths and layer B with one, in order of first appearance.
		while (iter.hasNext()) {
			CutPath path = iter.next();
			
			if (layer == null) {
				currentLayer = pathLayerNamesMap.get(path);
				layer = new CutLayer(currentLayer);
				layer.setCutLayerSettingName(layersettings.get(currentLayer));
				
				layer.addPath(path);
				
				cutFile.addLayer(layer);
				
				continue;
			}
			// Null-safe name comparison, so paths with no layer name group together.
			if (currentLayer == null ? pathLayerNamesMap.get(path) == null : currentLayer.equals(pathLayerNamesMap.get(path))) {
				// same layer
				if (layer != null) {
					layer.addPath(path);
				}
				
			} else {
				// different layer
				
				// check if the layer exists
				
				boolean found = false;
				
				for (CutLayer l : cutFile.getLayers()) {
					// pathLayerNamesMap holds a null name when the path had attributes but no
					// layer attribute, and this lookup then matches a layer with a null name.
					if (pathLayerNamesMap.get(path) == null ? l.getName() == null : pathLayerNamesMap.get(path).equals(l.getName())) {
						layer = l;
						currentLayer = layer.getName();
						found = true;
						break;
					}
				}
				
				if (found == false) {
					currentLayer = pathLayerNamesMap.get(path);
					layer = new CutLayer(currentLayer);
					layer.setCutLayerSettingName(layersettings.get(currentLayer));
					
					layer.addPath(path);
					
					cutFile.addLayer(layer);
				} else {
					// load into layer
					if (layer != null) {
						layer.addPath(path);
					}
						
				}
				
			}
			
		}
	
		// PShop-style files always get this application name, overriding any name read from the
		// metadata.
		if (bPShopStyle) {	
			cutFile.applicationName = AboutTab.A_B_C_D("Qorxbxvphz");
		}
		
		// When both sizes are -1, they are taken from the bounding box measured from the origin: a
		// box at x=10 with width 100 gives width_mm 110.
		if (cutFile.width_mm == -1 && cutFile.height_mm == -1) {
			// Need to use bounding box to determine
			
			Rectangle r = cutFile.calculateBoundingBox(true);
			
			cutFile.width_mm = r.x + (int)r.width;
			cutFile.height_mm = r.y + (int)r.height;
		
		}
		
		return cutFile;

	}
	
	/**
	 * Extends SAXException so it can be thrown from the handler callbacks and pass through the SAX
	 * parser to parse, which tells it apart from real errors.
	 */
	static class CutFileParseCancelledException extends SAXException {
		
	}
}
