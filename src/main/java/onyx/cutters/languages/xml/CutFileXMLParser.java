/*
 * Reads a cut-job XML file with a SAX parser and builds a CutFile of layers, paths and
 * registration marks from it. parse sets up the parser and passes this handler to it. startElement
 * reads the header attributes, registration marks and layer settings, and adds point and curve
 * elements to currentPath; endElement turns each finished GeneralPath into a CutPath tagged with
 * its layer name. createCutFile then groups the collected paths into CutLayer objects in order of
 * first appearance and fills in missing dimensions. bPShopStyle, set from the header's unit
 * attribute, chooses between swapped inch doubles and integer millimetre coordinates.
 */
package onyx.cutters.languages.xml;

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

import onyx.core.cutfile.CutAlignmentMethod;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.CutPath;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutfile.CutRotation;
import onyx.cutters.languages.dmpl.DMPL;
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
public class CutFileXMLParser extends DefaultHandler {
	/**
	 * Optional cancellation source; when null, no element callback or createCutFile checks for
	 * termination.
	 */
	private Worker worker = null;
    
    /**
     * Result object filled in by the header and registration mark handlers and later given its
     * layers by createCutFile.
     */
    CutFile cutFile = new CutFile();
    /**
     * Geometry being built for the path element currently open; it is replaced each time a new
     * path element starts.
     */
    GeneralPath currentPath = null;
    String currentPathLayerName;
    boolean currentPathVisible;
    /**
     * True until the first point or curve of the current path has issued a moveTo, so later
     * coordinates extend the path with lineTo or curveTo.
     */
    boolean firstPoint = true;
    /**
     * Links each finished CutPath to the layer name read from its path element, used by
     * createCutFile to group paths into layers.
     */
    HashMap<CutPath, String> pathNameMap = new HashMap<CutPath, String>();
    /**
     * Chooses how coordinates are decoded: true means doubles in swapped x/y order converted from
     * inches, false means integers taken as millimetres in their given order.
     */
    boolean bPShopStyle = false;

    /**
     * Finished paths in document order; createCutFile relies on this order to decide which layer
     * each path joins.
     */
    LinkedList<CutPath> paths = new LinkedList<CutPath>();
    
    //hold the last settings/attributes saved in the layer settings section
    //key: layer name, value: layer settings
    Map<String,String> layersettings=new HashMap<String,String>();
    
    /**
     * First and latest coordinates of the current path, compared when the path element ends to
     * decide whether to close the shape.
     */
    Point startPoint;
    Point currentPoint;
    
    /**
     * The worker may be null, in which case parsing cannot be cancelled.
     */
    public CutFileXMLParser(Worker worker) {
    	super();
    	
    	this.worker		= worker;
    }

    /**
     * Thrown from the element callbacks when the worker asks to terminate, so parse can tell a
     * cancellation apart from a real parse error.
     */
    static class CutFileParseCancelledException extends SAXException
    {
    	public CutFileParseCancelledException()
    	{
    		super();
    	}
    }
    
    // Parses the document and creates a cut file - returns
    // an empty cut file if the file does not exist, null on failure.
    public CutFile parse(String path) {
        // Restores the result object if it is null, so the handlers have somewhere to write.
        if(cutFile == null) {
            cutFile = new CutFile();
        }

        // Inch-style decoding is the default until a header element with enough attributes says
        // otherwise.
        bPShopStyle = true;

        File file = new File(path);
        if (!file.exists()) {
            // A missing file gives a fresh CutFile rather than the instance's cutFile, so nothing
            // collected earlier is returned.
            return new CutFile();
        }

        SAXParserFactory spf = SAXParserFactory.newInstance();
        try {
            // These three features stop the parser from fetching external general entities,
            // external parameter entities and external DTDs while reading the file.
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            SAXParser sp = spf.newSAXParser();
            // Drives startElement and endElement for every element; createCutFile only runs after
            // the whole document has been read.
            sp.parse(file, this);
            return createCutFile();
        }
        catch(CutFileParseCancelledException e) {
        	// Report nothing, as the caller explicitly cancelled the action.
        	return null;
        }
        catch(Throwable th) {
        	// Any other failure, including a parse error or a runtime exception in the handlers,
        	// is logged and turned into a null result.
        	ErrorLog.getInstance().logError(th.getMessage());
        	return null;
        }
    }
    
    public void endElement(String uri, String name, String qName) throws SAXException
    {
    	// Checking for cancellation on every element end lets a long file be abandoned part-way
    	// through.
    	if(worker != null && worker.checkTerminate())
    		throw new CutFileParseCancelledException();
   	
        super.endElement(uri, name, qName);
        
        // When the local name equals the value A_B_C_D returns for an empty argument, the
        // qualified name is used instead, so matching works whether or not the parser reports
        // local names.
        if(name.equals(DMPL.SettingFactory.A_B_C_D("")))
            name = qName;

        if (name.equals(DMPL.SettingFactory.A_B_C_D("duw/uesp"))) {

            // A path whose last coordinate equals its first is closed. A path holding only one
            // point leaves currentPoint null and stays open.
            if(startPoint != null && currentPoint != null && startPoint.x == currentPoint.x && startPoint.y == currentPoint.y) {
                currentPath.closePath();
            }

            CutPath thisPath = CutPath.createPath(currentPath);
            thisPath.setVisible(this.currentPathVisible);
            paths.add(thisPath);
            // The layer name captured when the path element started is kept beside the path for
            // grouping in createCutFile.
            pathNameMap.put(thisPath, currentPathLayerName);
        }
    }

    public void startElement(String uri, String name, String qName, Attributes attrs) throws SAXException {
    	
    	if(worker != null && worker.checkTerminate())
    		throw new CutFileParseCancelledException();

        super.startElement(uri, name, qName, attrs);

        // Same local-name fallback as in endElement.
        if(name.equals(DMPL.SettingFactory.A_B_C_D("")))
            name = qName;

        if (name.equals(DMPL.SettingFactory.A_B_C_D("duw/imvt"))) {
            // Header attributes are only read when there are at least six; otherwise these fields
            // keep their earlier values and bPShopStyle stays as parse set it.
            if(attrs != null && attrs.getLength() >= 6) {
                int index;

                // Grab the application name
                index = attrs.getIndex(DMPL.SettingFactory.A_B_C_D("toxrha"));
                if(index != -1)
                    cutFile.applicationName = attrs.getValue(DMPL.SettingFactory.A_B_C_D("toxrha"));
                else
                    cutFile.applicationName = DMPL.SettingFactory.A_B_C_D("");

                // Grab the job name
                index = attrs.getIndex(DMPL.SettingFactory.A_B_C_D("koa"));
                if(index != -1)
                    cutFile.jobName = attrs.getValue(index);
                else
                    cutFile.jobName = DMPL.SettingFactory.A_B_C_D("");

                // Grab the media name
                index = attrs.getIndex(DMPL.SettingFactory.A_B_C_D("negkf"));
                if(index != -1)
                    cutFile.mediaName = attrs.getValue(index);
                else
                    cutFile.mediaName = DMPL.SettingFactory.A_B_C_D("");

                // Grab the device name
                index = attrs.getIndex(DMPL.SettingFactory.A_B_C_D("eeukha"));
                if(index != -1)
                    cutFile.deviceName = attrs.getValue(index);
                else
                    cutFile.deviceName = DMPL.SettingFactory.A_B_C_D("");

                // Grab the file name
                index = attrs.getIndex(DMPL.SettingFactory.A_B_C_D("giogkelc"));
                if(index != -1)
                    cutFile.fileName = attrs.getValue(index);
                else
                    cutFile.fileName = DMPL.SettingFactory.A_B_C_D("");

                // Grab the default job (cutter) setting
                index = attrs.getIndex(DMPL.SettingFactory.A_B_C_D("eeecrjsun~\u007fcck"));
                if(index != -1)
                    cutFile.defaultJobSetting = attrs.getValue(index);
                else
                    cutFile.defaultJobSetting = null;

                // Grab the rotation, defaulting to no rotation if missing or invalid
                int rotationIndex = attrs.getIndex(DMPL.SettingFactory.A_B_C_D("sowcqmjj"));
                // A missing attribute leaves rotationStorage null, so Integer.valueOf throws and
                // the catch below falls back to ROTATE_0, as it does for a non-numeric value or
                // any exception from fromRotationValue.
                String rotationStorage = rotationIndex != -1 ? attrs.getValue(rotationIndex) : null;
                try {
                	int rotationValue = Integer.valueOf(rotationStorage);
                    cutFile.rotation = CutRotation.fromRotationValue(rotationValue);
                }
                catch(Exception e) {
                	cutFile.rotation = CutRotation.ROTATE_0;
                }
                
                // Grab the alignment method, defaulting to automatic if missing or invalid
                int alignmentIndex = attrs.getIndex(DMPL.SettingFactory.A_B_C_D("bnlekidj}"));
                String alignmentStorage = alignmentIndex != -1 ? attrs.getValue(alignmentIndex) : null;
                try {
                	// A missing attribute and any exception from fromStorageValue both give
                	// AUTOMATIC.
                	if(alignmentStorage == null)
                		cutFile.alignment = CutAlignmentMethod.AUTOMATIC;
                	else
                		cutFile.alignment = CutAlignmentMethod.fromStorageValue(alignmentStorage);
                }
                catch(Exception e) {
                	cutFile.alignment = CutAlignmentMethod.AUTOMATIC;
                }
                
                // Grab the file's size and units
                index = attrs.getIndex(DMPL.SettingFactory.A_B_C_D("xigxm"));
                String widthValue = index != -1 ? attrs.getValue(index) : DMPL.SettingFactory.A_B_C_D("");
                index = attrs.getIndex(DMPL.SettingFactory.A_B_C_D("ielemr"));
                String heightValue = index != -1 ? attrs.getValue(index) : DMPL.SettingFactory.A_B_C_D("");
                index = attrs.getIndex(DMPL.SettingFactory.A_B_C_D("vplxx"));
                String unitValue = index != -1 ? attrs.getValue(index) : DMPL.SettingFactory.A_B_C_D("");

                // Any unit value other than the one A_B_C_D returns for the compared argument,
                // including a missing attribute, selects the inch-style decoding used for every
                // coordinate that follows.
                if(unitValue == null || !unitValue.equals(DMPL.SettingFactory.A_B_C_D("iumhwacta{Vgb")))
                    bPShopStyle = true;
                else
                    bPShopStyle = false;

                // Grab the width and height values, converting from inches if necessary
                if(bPShopStyle == true) {
                    // In inch style, the width and height are parsed as doubles and converted to
                    // millimetres. Otherwise they are parsed as integers and taken as millimetres
                    // already.
                    cutFile.width_mm = UnitConvert.inches2mm(DefaultParser.parseDouble(widthValue));
                    cutFile.height_mm = UnitConvert.inches2mm(DefaultParser.parseDouble(heightValue));
                } else {
                    cutFile.width_mm = DefaultParser.parseInt(widthValue);
                    cutFile.height_mm = DefaultParser.parseInt(heightValue);
                }

                index = attrs.getIndex(DMPL.SettingFactory.A_B_C_D("tewxnlbu|i}oi"));
                if(index != -1)
                    cutFile.settingsSaved = Boolean.valueOf(attrs.getValue(index)).booleanValue();
                else
                    cutFile.settingsSaved = false;
            }

            // This fallback runs even when the header had too few attributes, choosing a name by
            // the current style.
            if(cutFile.applicationName == null || cutFile.applicationName.equals(DMPL.SettingFactory.A_B_C_D("")) == true)
                if(bPShopStyle)
                    cutFile.applicationName = DMPL.SettingFactory.A_B_C_D("Qorxbxvphz");
                else
                    cutFile.applicationName = DMPL.SettingFactory.A_B_C_D("Dthgpwpdn");

        } else if (name.equals(DMPL.SettingFactory.A_B_C_D("sef/jeum"))) {

            // A registration mark needs at least three attributes, read by position: name, then
            // two coordinates.
            if (attrs.getLength() <= 2) {
                return;
            }

            String regName = attrs.getValue(0);
            String tmp = attrs.getValue(1);
            String tmp1 = attrs.getValue(2);
            
            int regX, regY;
            
            // For example, in inch style with attribute values "2.0" and "3.0", regX comes from
            // "3.0" and regY from "2.0".
            if(bPShopStyle) {
                // in this style the coordinates are stored in swapped order
                regX = UnitConvert.inches2mm(DefaultParser.parseDouble(tmp1));
                regY = UnitConvert.inches2mm(DefaultParser.parseDouble(tmp));
            } else {
                regX = DefaultParser.parseInt(tmp);
                regY = DefaultParser.parseInt(tmp1);
            }
            
            cutFile.addRegistrationMark(new CutRegMark(regX, regY, regName));
        } else if (name.equals(DMPL.SettingFactory.A_B_C_D("duw/uesp"))) {
        	
        	
            // Resetting the endpoints keeps a previous path's coordinates from closing this one
            // when it ends.
            startPoint = null;
            currentPoint = null;
            
            currentPath = new GeneralPath();
            // The layer name defaults to the value from A_B_C_D and is overwritten when the
            // element carries a layer attribute.
            currentPathLayerName = DMPL.SettingFactory.A_B_C_D("Eeecrjs");
            currentPathVisible = true;
            firstPoint = true;
            
            if(attrs != null) {
                String layerValue = attrs.getValue(DMPL.SettingFactory.A_B_C_D("ma|gw"));
                if(layerValue != null)
                    currentPathLayerName = layerValue;
                String tmp = attrs.getValue(DMPL.SettingFactory.A_B_C_D("wirkgjd"));
                // visible attribute is optional, default to true
                if(tmp == null)
                    currentPathVisible = true;
                else
                    currentPathVisible = Boolean.valueOf(tmp).booleanValue();
            }
         
            
        } else if (name.equals(DMPL.SettingFactory.A_B_C_D("qolnq"))) {
            // A point is read from its first two attributes by position, not by name.
            if(attrs == null) {
                return;
            }

            // convert the coordinates to integer mm units
            String xs = attrs.getValue(0);
            String ys = attrs.getValue(1);
            
            int x, y;
            
            if(bPShopStyle)
            {
                // in this style the coordinates are stored in swapped order
                x = UnitConvert.inches2mm(DefaultParser.parseDouble(ys));
                y = UnitConvert.inches2mm(DefaultParser.parseDouble(xs));
            }
            else
            {
                x = DefaultParser.parseInt(xs);
                y = DefaultParser.parseInt(ys);
            }
            
            // The first coordinate of a path starts a new subpath; every later point adds a
            // straight line from the previous one.
            if(firstPoint) {
            	startPoint = new Point(x, y);
                currentPath.moveTo(x, y);
                firstPoint = false;
            }
            else {
            	currentPoint = new Point(x, y);
                currentPath.lineTo(x, y);
            }
        } else if (name.equals(DMPL.SettingFactory.A_B_C_D("trokka"))) {
            // A curve reads eight attributes by position: start point, first control point, second
            // control point and end point, each as an x/y pair.
            if(attrs == null) {
                return;
            }

            // control points and endpoint for a cubic bezier
            int sx, sy, p1x, p1y, p2x, p2y, ex, ey;

            if(bPShopStyle)
            {
                // in this style the coordinates are stored in swapped order
                sx = UnitConvert.inches2mm(DefaultParser.parseDouble(attrs.getValue(1)));
                sy = UnitConvert.inches2mm(DefaultParser.parseDouble(attrs.getValue(0)));
                p1x = UnitConvert.inches2mm(DefaultParser.parseDouble(attrs.getValue(3)));
                p1y = UnitConvert.inches2mm(DefaultParser.parseDouble(attrs.getValue(2)));
                p2x = UnitConvert.inches2mm(DefaultParser.parseDouble(attrs.getValue(5)));
                p2y = UnitConvert.inches2mm(DefaultParser.parseDouble(attrs.getValue(4)));
                ex = UnitConvert.inches2mm(DefaultParser.parseDouble(attrs.getValue(7)));
                ey = UnitConvert.inches2mm(DefaultParser.parseDouble(attrs.getValue(6)));
            } else {
                sx = DefaultParser.parseInt(attrs.getValue(0));
                sy = DefaultParser.parseInt(attrs.getValue(1));
                p1x = DefaultParser.parseInt(attrs.getValue(2));
                p1y = DefaultParser.parseInt(attrs.getValue(3));
                p2x = DefaultParser.parseInt(attrs.getValue(4));
                p2y = DefaultParser.parseInt(attrs.getValue(5));
                ex = DefaultParser.parseInt(attrs.getValue(6));
                ey = DefaultParser.parseInt(attrs.getValue(7));
            }
        	
            // The start point is only used when the curve opens the path; otherwise the curve
            // continues from wherever the path already ends.
            if(firstPoint) {
            	startPoint = new Point(sx, sy);
                currentPath.moveTo(sx, sy);
                firstPoint = false;
            }
            currentPath.curveTo(p1x, p1y, p2x, p2y, ex, ey);
            // Recording the end point lets endElement close the path when a curve returns to the
            // start.
            currentPoint = new Point(ex, ey);
            
            
          
        }
       //add the layer's settings for the given layer
        else if(name.equals(DMPL.SettingFactory.A_B_C_D("ma|gwwdt}aem")))
        {
        	// Layer settings are stored by layer name; a later element for the same name replaces
        	// the earlier setting, and entries missing either attribute are ignored.
        	if(attrs==null)
        		return;
        	
        	String layerName=attrs.getValue(DMPL.SettingFactory.A_B_C_D("ma|gw"));
        	String settings=attrs.getValue(DMPL.SettingFactory.A_B_C_D("tewxnlbjjep"));
        	
        	if(layerName!=null && settings!=null)
        		this.layersettings.put(layerName,settings);
        	
        }
        
    }

    private CutFile createCutFile() {
    	// A cancellation after the last element still gives a null result.
    	if(worker != null && worker.checkTerminate())
    		return null;
    	
        String thisLayerName = null;
        CutLayer thisLayer = null;

        Iterator<CutPath> uu = paths.iterator();

        // A file with no paths shows a localized message dialog and gives a null result instead of
        // an empty CutFile.
        if (paths.size() == 0)
        {
        	new MessageDialog(ResourceProvider.Factory.getInstance().getString(this.getClass(), DMPL.SettingFactory.A_B_C_D("oo^tfrouXpf\u007fcj")), DMPL.SettingFactory.A_B_C_D(""), 0).showDialog(true);
        	return null;
        }

        // Paths join the current layer while their layer name repeats; a new name switches to an
        // existing layer or creates one. For example, layers A, A, B, A give layer A with paths 1,
        // 2 and 4 and layer B with path 3.
        while(uu.hasNext()) {
            CutPath path = uu.next();
            if(thisLayerName == null) {
                // create first layer
                thisLayerName = pathNameMap.get(path);
                thisLayer = new CutLayer(thisLayerName);
                
                // Layers with no settings element get the null that the map returns for a missing
                // name.
                thisLayer.setCutLayerSettingName(this.layersettings.get(thisLayerName));
                
                thisLayer.addPath(path);
                cutFile.addLayer(thisLayer);
            } else if(thisLayerName.equals(pathNameMap.get(path))) {
                // add to current layer
            	if(thisLayer != null)
            		thisLayer.addPath(path);
            } else {
                // new layers, or a pointer to a previous layer.
            	boolean foundLayer = false;

                Iterator<CutLayer> vv = cutFile.getLayers().iterator();
                while(vv.hasNext()) {
                	CutLayer testLayer = vv.next();
                    // This comparison assumes every path has a layer name in pathNameMap, which
                    // endElement always stores alongside the path.
                    if(pathNameMap.get(path).equals(testLayer.getName())) {
                        // found a pointer to a previous layer. select that layer.
                        thisLayer = testLayer;
                        thisLayerName = thisLayer.getName();
                        foundLayer = true;
                        break;
                    }
                }

                if(foundLayer == false) {
                    // add a new layer.
                    thisLayerName = pathNameMap.get(path);
                    thisLayer = new CutLayer(thisLayerName);
                    
                    thisLayer.setCutLayerSettingName(this.layersettings.get(thisLayerName));
                    
                    thisLayer.addPath(path);
                    cutFile.addLayer(thisLayer);
                }
                else if(thisLayer != null)
                    thisLayer.addPath(path);
            }
        }

        // In inch style, this replaces any application name read from the header.
        if(bPShopStyle) {
            cutFile.applicationName = DMPL.SettingFactory.A_B_C_D("Qorxbxvphz");
        }

        // When both dimensions are -1, they are taken from the far edges of the bounding box. For
        // example, a box at x 10 with width 200 gives width_mm 210.
        if(cutFile.width_mm == -1 && cutFile.height_mm == -1) {
            Rectangle layerBounds = cutFile.calculateBoundingBox(true);
            cutFile.width_mm = layerBounds.x + layerBounds.width;
            cutFile.height_mm = layerBounds.y + layerBounds.height;
        }
        
        return cutFile;
    }
}
