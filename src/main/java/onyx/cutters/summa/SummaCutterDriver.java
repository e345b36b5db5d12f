/*
 * Sends cut jobs to a cutter in the DMPL command language over a port; folder ports are used
 * directly, and any other port is wrapped in a BufferedPort. The caller loads settings and sets
 * the rotation, then calls open(CutFile), cut(CutFile) and close() in that order. open() computes
 * the registration mark geometry and the shared pointTransformer, then starts the DMPL command
 * interpreter. cut(CutFile) walks layers and paths, sending each segment through pointTransformer
 * as pen-up moves, cuts or curves. For folder ports, open() first writes a separate output file
 * holding a copy of the job rotated 180 degrees, then switches the folder port to a second file
 * name for the main output.
 */
package onyx.cutters.summa;

import static onyx.cutters.summa.AristoCutterType.A_B_C_D;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.comm.BufferedPort;
import onyx.core.comm.FolderPort;
import onyx.core.comm.IPort;
import onyx.core.comm.PortType;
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
import onyx.cutters.languages.dmpl.DMPL;
import onyx.cutters.summa.summa.SummaCutter;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

/**
 * Driver class for Summa cutters, using the DMPL command language.
 * 
 */
public class SummaCutterDriver implements ICutterDriver {
   
    /**
     * Either the caller's folder port or a BufferedPort around the caller's port; open() opens it
     * and cleanup() closes it.
     */
    private IPort port;
        
    /**
     * Registration mark type strings. open() picks one using jobSettings.OPOSValue as the index,
     * or index 0 when there are no job settings.
     */
    private String[] OPOS_values = 
        {A_B_C_D("PRNQ"), A_B_C_D("YY^CAPTU]"), A_B_C_D("YY^CIMBJ"), 
         A_B_C_D("Y_DPNCI"), A_B_C_D("PRNQ\\^`")};
    Collection<ICutterSetting> jobSettingsList;
    /**
     * Searched by name in open() to find flex-tool layers, and in cut(CutLayer) to pick each
     * layer's settings.
     */
    Collection<ICutterSetting> layerSettingsList;
    
    private SummaCutterSetting cutterSettings;
    private SummaCutJobSetting jobSettings;
    /**
     * Settings of the layer being cut; cut(CutLayer) replaces them when a name in
     * layerSettingsList matches the layer's setting name.
     */
    private SummaCutLayerSetting layerSettings;
    
    private DMPL language;
    /**
     * Maps cut file points to device points: the rotation transform followed by a 152,152
     * translation. open() builds it and cut(CutPath) reads it.
     */
    private AffineTransform pointTransformer;
    /**
     * Read by open() for corner marks and transforms, so it must be set before open() is called.
     */
    private onyx.core.cutter.ICutterDriver.Rotate rotation = ICutterDriver.Rotate.ROTATE_0;
    /**
     * Set whenever an InterruptedException passes through open() or one of the cut methods.
     */
    private boolean interrupted;
    /**
     * Guards cleanup() so the port is closed only once per open.
     */
    private boolean isPortOpen;
    private boolean autoForward;
    private boolean firstLayer;
    /**
     * Counts layers that finished cutting without an exception.
     */
    private int layerNum;
    private int parameterValue;
    /**
     * Constructor for SummaCutterDriver
     * 
     * @param port Port for communication I/O
     * @param setting Settings for connection to a specific DMPL cutter
     * @param jobSettingsList Settings for the cut job 
     * @param layerSettingsList Settings for a given cut layer
     */
    public SummaCutterDriver (IPort port, ICutterSetting setting,
                              Collection<ICutterSetting> jobSettingsList,  
                              Collection<ICutterSetting> layerSettingsList,
                              boolean autoForward) {
        // Runs the private constructor first, so the DMPL instance and flags exist before the port
        // is assigned.
        this ();
        // Folder ports must stay unwrapped because open() casts port to FolderPort to set output
        // file names.
        if (port.type() == PortType.Folder) 
            this.port = port;
        else
            this.port = new BufferedPort (port);
        
        // The cast throws ClassCastException unless the setting is a SummaCutterSetting.
        this.cutterSettings = (SummaCutterSetting) setting;
        this.jobSettingsList = jobSettingsList;
        this.layerSettingsList = layerSettingsList;
        this.autoForward = autoForward;
    }

    /**
     * Constructor for SummaCutterDriver with no settings
     * @param port
     */
    public SummaCutterDriver(IPort port) {
        // This constructor leaves cutterSettings, both settings lists and autoForward at their
        // defaults.
        this();
        
        if (port.type() == PortType.Folder) 
            this.port = port;
        else
            this.port =  new BufferedPort (port);
    }
    
    /**
     * Private default constructor
     */
    private SummaCutterDriver () {
        // Every driver gets its own DMPL instance; open() binds it to the port.
        this.language = new DMPL();
        this.interrupted = false;
        this.isPortOpen = false;
        firstLayer = true;
        layerNum = 0;
        parameterValue = 1;
    }
    
    /**
     * Only a SummaCutterSetting is accepted; any other type throws, with a message built from this
     * class and the rejected setting's class.
     */
    public void loadCutterSettings(ICutterSetting setting) throws CutterSettingException {
        if (setting instanceof SummaCutterSetting)
            this.cutterSettings = (SummaCutterSetting) setting;
        else
            throw new CutterSettingException (A_B_C_D("") + this.getClass() +
                                              A_B_C_D(";\"Lnsekom*Zoyzhbxc3erht8\u0080qm\u007fs4?NFCHKSAC\b")  
                                                   + setting.getClass());
    }
    
    /**
     * Accepts job settings and manual settings; any other type throws with the same kind of
     * class-name message.
     */
    public void loadJobSettings (ICutterSetting setting) throws CutterSettingException {
        // A manual setting clears jobSettings, so every later use has to handle null.
        if (setting instanceof SummaCutJobSetting)
            this.jobSettings = (SummaCutJobSetting) setting;
        else if (setting instanceof SummaManualCutterSetting)
            this.jobSettings = null;
        else throw new CutterSettingException (A_B_C_D("") + this.getClass() +
                                               A_B_C_D(";\"Lnsekom*Zoyzhbxc3erht8\u0080qm\u007fs4?NFCHKSAC\b") + setting.getClass());
    }

    /**
     * Setting this to null makes cut(CutLayer) send no tool, velocity or force commands, unless a
     * later name match in layerSettingsList replaces it.
     */
    public void loadLayerSettings (ICutterSetting setting) throws CutterSettingException {
        if (setting instanceof SummaCutLayerSetting)
            this.layerSettings = (SummaCutLayerSetting) setting;
        else if (setting instanceof SummaManualCutterSetting)
            this.layerSettings = null;
        else throw new CutterSettingException (A_B_C_D("") + this.getClass() +
                                               A_B_C_D(";\"Lnsekom*Zoyzhbxc3erht8\u0080qm\u007fs4?NFCHKSAC\b") + setting.getClass());
    }
    
    /**
     * Has no effect on a job that is already open, because the transforms are computed in open().
     */
    public void setRotation (ICutterDriver.Rotate rotation) {
        this.rotation = rotation;
    }
    
    /**
     * First gives each flex-tool layer a new index, then, for folder ports only, writes the
     * rotated copy. It then opens the port, starts the command interpreter, measures the marks and
     * sends the mark and flex commands.
     */
    public void open(CutFile cutFile) throws IOException, CutterException, InterruptedException {
        try {                                   
            Collection<CutLayer> layers = cutFile.getLayers();
            // A layer whose setting name matches a non-manual setting with flexTool is given an
            // index equal to the layer count. The cast assumes every non-manual entry in the list
            // is a SummaCutLayerSetting.
            for (CutLayer currentLayer : layers)
            {
                String flexValue = currentLayer.getCutLayerSettingName();
                for (ICutterSetting setting : layerSettingsList)
                {
                    if (null != flexValue && flexValue.equalsIgnoreCase(setting.getName()))
                    {
                        if (!(setting instanceof SummaManualCutterSetting))
                        {
                            if (((SummaCutLayerSetting)setting).flexTool)
                                cutFile.setLayerIndex (currentLayer, layers.size());
                        }
                    }
                }
            }
            // The rotated copy is turned 180 degrees about the origin and then shifted so its
            // top-left mark sits at 0,0.
            if (port.type() == PortType.Folder)
            {
                // New file needs to be created
                AffineTransform rotate = new AffineTransform();
                AffineTransform translate = new AffineTransform();
                AffineTransform alignment = null;
                
                rotate.rotate(Math.PI);
                CutRegMark topLeftMark = null;
                CutRegMark bottomLeftMark = null;
                int numMarks = 0;
                CutFile tempFile = cutFile.createTransformedCutFile(rotate);
                topLeftMark = CutFileUtils.getTopLeftMark (tempFile);
                // Example: a top-left mark at (-500,-200) after rotation gives translate(500,200),
                // which moves that mark to (0,0).
                translate.translate (-topLeftMark.x, -topLeftMark.y);
                tempFile = tempFile.createTransformedCutFile(translate);
                // Open port for individual files
                String fileName = A_B_C_D(":");
                String name = cutFile.fileName;
                if (!name.isEmpty()) 
                {
                    int index;
                    index = name.indexOf ('_');
                    if (index >= 0)
                        name = fileName + name.substring (index+2);
                    index = name.indexOf ('.');
                    if (index >= 0)
                        name = name.substring (0, index);
                }
                // The suffix is added even when the file name is empty.
                name += A_B_C_D("/rox");
                ((FolderPort)port).setFile(name);
                // Opened here for the rotated file; cleanup() closes it after cut(tempFile), and
                // it is opened again for the main file.
                port.open();
                isPortOpen = true;
                // Language implements the DMPL language
                language.setPort (port);
                language.startCommandInterpreter();
                CutAlignmentMethod alignType = tempFile.alignment;
                Collection<CutRegMark> regMarks = tempFile.getRegistrationMarks();
                numMarks = regMarks.size();
                // An odd mark count is rounded down so that numMarks>>1 counts pairs. Example: 7
                // marks become 6, which gives 3 pairs.
                if ((numMarks%2) != 0)
                    numMarks--;
                
                // This first transform is used only to move marks into rotated coordinates during
                // the bottom-left search below.
                pointTransformer = CutFileUtils.calculateRotateTransform(rotation, tempFile);
                CutRegMark curRegMark;
                topLeftMark = CutFileUtils.getTopLeftMark (tempFile, rotation);
                CutRegMark topRightMark = CutFileUtils.getTopRightMark (tempFile, rotation);
                double width = topRightMark.x - topLeftMark.x;
                double height;
                // Find bottom mark
                if (numMarks > 4)
                {
                    // With more than 4 marks, the bottom-left mark is the one with the smallest y
                    // below the top-left mark and within 10 units of it in x. Example: top-left
                    // (100,50) with candidates (105,400) and (98,800) picks (105,400), giving a
                    // height of 350.
                    Iterator<CutRegMark> iterator = regMarks.iterator ();
                    bottomLeftMark = null;
                    int delta = 10;
                    // TODO:  Do we really need to do this?  Is numMarks
                    //        greater than 4?
                    while (iterator.hasNext()) 
                    {
                        curRegMark = iterator.next();
                        // Marks whose type equals this string are left out of the search.
                        if ((curRegMark.type.compareTo(A_B_C_D("YY"))) != 0)
                        {
                            curRegMark = CutFileUtils.transformRegMark(pointTransformer, curRegMark);
                            if ((curRegMark.x <= topLeftMark.x+delta) && 
                                (topLeftMark.x-delta <= curRegMark.x) &&
                                (curRegMark.y > topLeftMark.y))
                            {
                                // might have found the one
                                if (bottomLeftMark != null)
                                {
                                    // already set
                                    if (curRegMark.y < bottomLeftMark.y)
                                        bottomLeftMark = curRegMark;
                                }
                                else
                                    bottomLeftMark = curRegMark;
                            }
                        }
                    }
                    // Falls back to the library's bottom-left mark when no mark passed the x and y
                    // test.
                    if (bottomLeftMark == null)
                        bottomLeftMark = CutFileUtils.getBottomLeftMark (tempFile, rotation);
                    height = bottomLeftMark.y - topLeftMark.y;
                }
                else
                {
                    bottomLeftMark = CutFileUtils.getBottomLeftMark (tempFile, rotation);
                    height = bottomLeftMark.y - topLeftMark.y;
                }
                // A fresh transform is built because preConcatenate changes it in place. The
                // 152,152 translation is applied after the rotation, so a point that rotates to
                // (0,0) is sent as (152,152).
                pointTransformer = CutFileUtils.calculateRotateTransform(rotation, tempFile);
                pointTransformer.preConcatenate(AffineTransform.getTranslateInstance(152, 152));
                
                // Only automatic alignment sends mark setup; the last argument is the pair count
                // computed above.
                if (alignType == CutAlignmentMethod.AUTOMATIC)
                {
                    // Without job settings the default OPOS type is used; the offsets 305,305 are passed unchanged.
                    language.setRegistrationMarks (this.OPOS_values[this.jobSettings != null ? this.jobSettings.OPOSValue : 0],
                                                   305, 305, height, width, (numMarks>>1));
                }
                // Sends the rotated copy's complete cut data, then closes the port so the folder
                // port can be pointed at the main file name.
                cut (tempFile);
                cleanup();

                // Same naming rule with a different prefix; this name receives the main, unrotated
                // output.
                fileName = A_B_C_D("7");
                name = cutFile.fileName;
                if (!name.isEmpty()) 
                {
                    int index;
                    index = name.indexOf ('_');
                    if (index >= 0)
                        name = fileName + name.substring (index+2);
                    index = name.indexOf ('.');
                    if (index >= 0)
                        name = name.substring (0, index);
                }
                name += A_B_C_D("/rox");
                ((FolderPort)port).setFile(name);
            }
            
            // Open the cut file for all data contents.
            port.open();
            // From here on the same steps run for every port type, using the original cutFile.
            isPortOpen = true;
            
            // Language implements the DMPL language
            language.setPort(port);
            // The interpreter must be running before registration marks are set; cut(CutFile)
            // stops it before cut data starts.
            language.startCommandInterpreter();
            
            // Repeats the mark measurement on the unrotated file. The pointTransformer left by
            // this pass is the one cut(CutPath) uses.
            CutAlignmentMethod alignType = cutFile.alignment;
            Collection<CutRegMark> regMarks = cutFile.getRegistrationMarks();
            int numMarks = regMarks.size();
            if ((numMarks%2) != 0)
                numMarks--;
            
            pointTransformer = CutFileUtils.calculateRotateTransform(rotation, cutFile);
            CutRegMark curRegMark;
            CutRegMark topLeftMark = CutFileUtils.getTopLeftMark (cutFile, rotation);
            CutRegMark topRightMark = CutFileUtils.getTopRightMark (cutFile, rotation);
            CutRegMark bottomLeftMark;
            double width = topRightMark.x - topLeftMark.x;
            double height;
            // Find bottom mark
            if (numMarks > 4)
            {
                // Same bottom-left search as above, within 10 units in x and skipping marks of the
                // excluded type.
                Iterator<CutRegMark> iterator = regMarks.iterator ();
                bottomLeftMark = null;
                int delta = 10;
                // TODO:  Do we really need to do this?  Is numMarks
                //        greater than 4?
                while (iterator.hasNext()) 
                {
                    curRegMark = iterator.next();
                    if ((curRegMark.type.compareTo(A_B_C_D("YY"))) != 0)
                    {
                        curRegMark = CutFileUtils.transformRegMark(pointTransformer, curRegMark);
                        if ((curRegMark.x <= topLeftMark.x+delta) && 
                            (topLeftMark.x-delta <= curRegMark.x) &&
                            (curRegMark.y > topLeftMark.y))
                        {
                            // might have found the one
                            if (bottomLeftMark != null)
                            {
                                // already set
                                if (curRegMark.y < bottomLeftMark.y)
                                    bottomLeftMark = curRegMark;
                            }
                            else
                                bottomLeftMark = curRegMark;
                        }
                    }
                }
                if (bottomLeftMark == null)
                    bottomLeftMark = CutFileUtils.getBottomLeftMark (cutFile, rotation);
                height = bottomLeftMark.y - topLeftMark.y;
            }
            else
            {
                bottomLeftMark = CutFileUtils.getBottomLeftMark (cutFile, rotation);
                height = bottomLeftMark.y - topLeftMark.y;
            }
            // Rebuilt before the 152,152 translation so that the search transform above is not
            // reused.
            pointTransformer = CutFileUtils.calculateRotateTransform(rotation, cutFile);
            pointTransformer.preConcatenate(AffineTransform.getTranslateInstance(152, 152));
    
            if (alignType == CutAlignmentMethod.AUTOMATIC)
            {
                language.setRegistrationMarks (this.OPOS_values[this.jobSettings != null ? this.jobSettings.OPOSValue : 0],
                                               305, 305, height, width, (numMarks>>1));
            }
            
            // turn on flex cutter if appropriate
            if (this.jobSettings != null && this.jobSettings.flexCutValue == true)
            {
                // Flex values are sent only when job settings exist and request flex cutting;
                // manual settings leave jobSettings null.
                language.setFlexValues (this.jobSettings.cutLength, 
                                        this.jobSettings.flexLength,
                                        this.jobSettings.fullPressure,
                                        this.jobSettings.flexPressure);
            }
        }
        catch (InterruptedException ex) {
            // The port may still be open at this point; close() or cleanup() must close it.
            interrupted = true;
            throw ex;
        }
    }
    

    /**
     * Sends one path by transforming each segment's points through pointTransformer.
     * driverSupports returns false for CURVES, so the flattened segments are the ones iterated.
     */
    public void cut (CutPath cutPath) throws IOException, CutterException, InterruptedException {
        try {
            Point pt;
            boolean curvesSupported = this
                            .driverSupports(ICutterDriver.SupportedFeature.CURVES);
            Collection<IPathSegment> segments;

            if (curvesSupported) {
                segments = cutPath.getPathSegments();
            } else {
                segments = cutPath.getPathSegmentsFlattened();
            }

            pt = new Point();

            // Move segments become pen-up moves, line segments become cuts, and cubic segments
            // send both transformed control points plus the end point. Any other segment type is
            // skipped.
            for (IPathSegment segment : segments) {
                if (segment instanceof MoveToSegment) {
                    pt = CutFileUtils.transformPoint(pointTransformer,
                                                        segment.getEndPoint());
                    language.moveTo(pt.x, pt.y, false); // pen up move
    
                } else if (segment instanceof LineToSegment) {
                    pt = CutFileUtils.transformPoint(pointTransformer,
                                                    segment.getEndPoint());
                    language.cutTo(pt.x, pt.y); // pen down cut
    
                } else if (segment instanceof CubicToSegment) {
                    Point ptCp1, ptCp2;
    
                    ptCp1 = CutFileUtils.transformPoint(pointTransformer,
                                                        segment
                                                                .getFirstControlPoint());
                    ptCp2 = CutFileUtils.transformPoint(pointTransformer,
                                                        segment
                                                            .getSecondControlPoint());
                    pt = CutFileUtils.transformPoint(pointTransformer,
                                                        segment.getEndPoint());
    
                    language.bezierCurveCutTo(ptCp1, ptCp2, pt);
                }
            }
        }

        catch (Exception ex) {
            // Sets the interrupted flag before rethrowing; IOException is rethrown unchanged.
            if (ex instanceof InterruptedException) {
                interrupted = true;
                throw (InterruptedException) ex;
            }
            else if (ex instanceof IOException)
                throw (IOException) ex;
            else
                throw (CutterException) ex;
        }
    }
     
    /**
     * Chooses this layer's settings by a case-insensitive name match; two reserved names clear
     * them. If nothing matches, the previous layer's settings stay in effect.
     */
    public void cut(CutLayer layer) throws IOException, CutterException, InterruptedException {
        try {
            /// If this is a new layer, then set the pen and
            /// other related parameters according to the cutter settings.
            String settingsName = layer.getCutLayerSettingName();
            for (ICutterSetting setting : this.layerSettingsList)
            {
                if (null != settingsName && settingsName.equalsIgnoreCase(setting.getName()))
                {
                    if (settingsName.equals(A_B_C_D("Namwfj*Dn\u0080dij.^kef|~tg")))
                        this.layerSettings = null;
                    else if (settingsName.equals(SummaCutter.getString(A_B_C_D("namwfjZun~\u007fcckRbr}x"))))
                        this.layerSettings = null;
                    else
                        this.layerSettings = (SummaCutLayerSetting)setting;
                }
                
            }
            if (this.layerSettings != null)
            {
                // A flex-tool layer uses tool 6 and sends no velocity or force. Otherwise the
                // selected tool is used, with velocity and force sent only when their send flags
                // are set.
                int cutTool = 0;
                if (this.layerSettings.flexTool)
                {
                    cutTool = 6;
                }
                else
                {
                    cutTool = this.layerSettings.toolSelected;
                    if (this.layerSettings.sendVelocity == true)
                        language.setVelocity (this.layerSettings.knifeVelocity);
                    if (this.layerSettings.sendPressure == true)
                        language.setForce (this.layerSettings.knifePressure);
                }
                language.setCut (cutTool);
                
            }
            // The pen is raised before the first path whether or not any settings were found.
            language.penUp();

            LinkedList<CutPath> paths;

            paths = layer.getPaths();

            for (CutPath cutPath: paths) {
                cut (cutPath);
            }
            // Not reached when a path throws, so the count only covers layers that completed.
            layerNum++;
        }
        catch (InterruptedException ex) {
            interrupted = true;
            throw ex;
        }
    }
    
	/**
	 * Order matters: load registration marks when the file is aligned, stop the command
	 * interpreter, start cut data, cut every layer, then end the job.
	 */
	public void cut(CutFile cutFile) throws IOException, CutterException,
			InterruptedException {
        try {
            if (cutFile.alignment != CutAlignmentMethod.NONE) {
    
                // REGISTRATION Validate
                language.loadRegistrationMarks();
            }
            language.stopCommandInterpreter ();
    
            language.startCutData();
    
            Collection<CutLayer> layers = cutFile.getLayers();
    
            for (CutLayer layer: layers) {
                cut (layer);
            }
            // Sheet cut-off takes precedence over rewind. It ends the plot and then cuts the
            // media, and it does not call stopCutData.
            if ((this.jobSettings != null) && 
                (this.jobSettings.supportsSheetCutOff == true ) &&
                (this.jobSettings.cutOffSheetValue))
            {
                // need to toss the sheet
                // first send an Eot to end the current sequence and get the housekeeping done
                language.endOfPlot();
                // then toss the media
                language.cutOffMedia();
            }
            else if ((this.jobSettings != null) && 
                     (this.jobSettings.rewindMediaValue == true))
            {
                // Rewind moves pen-up to device 0,0, a raw point that does not pass through
                // pointTransformer.
                language.moveTo (0, 0, false);
                language.stopCutData ();
            }
            else
            {
                language.stopCutData ();
            }
        }
        catch (InterruptedException ex) {
            interrupted = true;
            throw ex;
        }
    }
    
	/**
	 * For TCPIP and SUMMAUSB ports, waits for the cutter's first non-empty reply before closing;
	 * other port types close at once.
	 */
	public void close() throws IOException, CutterException,
			InterruptedException {
        try {
            // wait until the cutter sends something back before closing
            if ((this.port.type() == PortType.TCPIP) || (this.port.type() == PortType.SUMMAUSB))
            {
                byte[] bytes;
                int index = 0;
                // 60 tries with 2 seconds between them gives the 2-minute limit.
                final int mCount = 2*30; // 2 minutes max
                ByteString byteString;
                String workString = A_B_C_D("");
                while (workString.isEmpty() && (index<(mCount)))
                {
                    bytes = port.read();
                    byteString = new ByteString (bytes);
                    workString = byteString.toString();
                    index++;
                    // The sleep also runs after the read that succeeds, so a reply adds 2 more
                    // seconds before the port closes.
                    Thread.sleep(2000);  // sleep two seconds before the next try
                }
                
            }
            cleanup();
        }
        catch (IOException | InterruptedException ex) {
            // The port is closed on failure as well, before the exception is rethrown.
            cleanup();
            throw ex;
        }
    }

    /**
     * Closing resets isPortOpen, so later calls do nothing until open() runs again.
     */
    private void cleanup () throws IOException {
        if (port != null) {
            if (isPortOpen) {
                port.close();
                isPortOpen = false;
            }
        }
    }

    public boolean hasUI() {
        return false;
    }

    /**
     * Returns true only for MULTILAYERSETTINGS, CUTLAYER, CUTFILE, LAYEROPTIONS and JOBOPTIONS;
     * every other feature, including CURVES and DEVICEOPTIONS, gets false.
     */
    public boolean driverSupports (SupportedFeature feature) {
        boolean value=false;

        if (feature == ICutterDriver.SupportedFeature.MULTILAYERSETTINGS) {
            value = true;
        }
        if (feature == ICutterDriver.SupportedFeature.CUTLAYER) {
            value = true;
        }
        if (feature == ICutterDriver.SupportedFeature.CUTFILE) {
            value = true;
        }

        if (feature.equals(ICutterDriver.SupportedFeature.LAYEROPTIONS)) {
        	value = true;
        }

        if (feature.equals(ICutterDriver.SupportedFeature.JOBOPTIONS)) {
            value = true;
        }
        
        if (feature.equals(ICutterDriver.SupportedFeature.DEVICEOPTIONS)) {
            value = false;
        }

        return value;
    }

    /**
     * Returns an empty panel whatever property and type are asked for.
     */
    public JComponent createProxy(UIProperty property, UIType type) {

        return new JPanel();
    }
}
