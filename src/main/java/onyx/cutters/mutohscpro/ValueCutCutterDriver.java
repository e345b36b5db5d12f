/*
 * Drives a cutter by turning a CutFile into commands sent through an MHGL2 language object bound
 * to a port. open() prepares and opens the port, measures the registration-mark grid, and then
 * takes one of two paths. It either cuts the whole file, or, under automatic alignment, writes
 * frame setup commands and cuts the file one frame at a time, passing each frame's rectangle down
 * through cut(CutFile, Rectangle), cut(CutLayer, Rectangle) and cut(CutPath, Rectangle). The layer
 * level picks a per-layer setting by name and emits tool, speed, force, offset and user line
 * pattern commands before the paths. The path level crops line segments to the frame with
 * cropToFrame and chains them through the shared priorEnd point so that contiguous segments skip
 * extra moves; close() flushes the language and releases the port.
 */
package onyx.cutters.mutohscpro;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.comm.BufferedPort;
import onyx.core.comm.FolderPort;
import onyx.core.comm.IPort;
import onyx.core.comm.PortType;
import onyx.core.cutfile.CutAlignmentMethod;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutFileUtils;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.CutPath;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutfile.IPathSegment;
import onyx.core.cutter.ICutterDriver;
import onyx.core.cutter.ICutterSetting;
import onyx.core.cutter.exceptions.CutterException;
import onyx.core.cutter.exceptions.CutterSettingException;
import onyx.core.util.ByteString;
import onyx.cutters.languages.mhgl2.MHGL2;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.LineUtils;

public class ValueCutCutterDriver implements ICutterDriver {
    /**
     * Two-byte prefix placed ahead of each frame setup command that open() writes straight to the
     * port, outside the language object.
     */
    protected static final ByteString ESC_CHAR = new ByteString(2).add((byte) 0x1B).add((byte) 0x2E);
    private MHGL2 language; // cutter language
    private IPort port; // underlying resource configuration
    Collection<ICutterSetting> jobSettingsList;
    /**
     * Searched by name in cut(CutLayer, Rectangle) for every layer.
     */
    Collection<ICutterSetting> layerSettingsList;
    ValueCutCutterSetting cutterSettings;
    ValueCutCutJobSetting jobSettings;
    /**
     * Holds the last selected layer setting; a layer that matches nothing in layerSettingsList
     * reuses it, and while it is null no settings are sent at all.
     */
    ValueCutCutLayerSetting layerSettings;
    /**
     * Applied to frame marks and cropped endpoints before they are sent; this class only ever sets
     * it to the identity, so points pass through unchanged.
     */
    private AffineTransform pointTransformer;
    /**
     * Set whenever an InterruptedException passes through open or a cut overload; nothing in this
     * class clears it again.
     */
    private boolean interrupted;
    /**
     * True from a successful port.open() in open() until the next cleanup(), which reads it to
     * decide whether a close is still needed.
     */
    private boolean isPortOpen;
    /**
     * Decides which marks CutFileUtils treats as top-left, top-right and bottom-left when open()
     * measures the frame and places the first frame command.
     */
    private Rotate rotation;
    /**
     * Number of pattern pairs sent for the current user line: one past the highest of the ten
     * pairs that has a positive entry.
     */
    private int LastRow;
    /**
     * Starts at 1 and grows by one each time a new pattern name claims a slot; open() does not
     * reset it.
     */
    private int CurrentPattern;
    /**
     * Eight user line slots, recreated empty by each open(); slot i holds the layer setting name
     * bound to user line number i + 1.
     */
    private String[] LinePatternSettings;
    private boolean forwardJob;
    /**
     * End point, in cutter units, of the last cropped segment sent. It is created at the origin in
     * the constructor and shared across paths, layers and jobs, so a first cropped segment
     * starting exactly at (0,0) is cut without a move before it.
     */
    private Point priorEnd;
    private boolean autoForward;
    /**
     * Copied from the file in open(); AUTOMATIC selects frame-by-frame cutting, and any other
     * value cuts the whole file in one pass.
     */
    private CutAlignmentMethod alignment;
    /**
     * Constructs a new <code>ValueCutCutterDriver</code> with no default settings. Intended for internal use only.
     */
    private ValueCutCutterDriver() {
        rotation = Rotate.ROTATE_0;
        CurrentPattern = 1;
        forwardJob = false;//whether or not the driver is configured to forward jobs through scpro or not.
        priorEnd = new Point();
        language = new MHGL2();
        interrupted = false;
        isPortOpen = false;
        pointTransformer = new AffineTransform();
    }

    /**
     * Constructs a new <code>ValueCutCutterDriver</code> and initializes the <code>port</code>, cutter settings and
     * the job and layer settings lists.
     * @param port an instance of the underlying resource connection
     * @param setting the driver's cutter settings.
     * @param jobSettingsList the available job settings.
     * @param layerSettingsList the available layer settings.
     * @param autoForward whether jobs are forwarded automatically.
     */
    public ValueCutCutterDriver(final IPort port, final ICutterSetting setting, final Collection<ICutterSetting> jobSettingsList, final Collection<ICutterSetting> layerSettingsList, final boolean autoForward) {
        // this() sets up the language, the identity transformer, priorEnd at the origin and
        // rotation 0 before the port is chosen.
        this();
        if(port.type() == PortType.Folder)//folder ports are not wrapped
        {
            this.port = port;
        }
        else{
            this.port = new BufferedPort(port);
        }
        // The cast needs a ValueCutCutterSetting; any other ICutterSetting type throws
        // ClassCastException here, as it does in the three loaders below.
        cutterSettings = (ValueCutCutterSetting)setting;
        this.jobSettingsList = jobSettingsList;
        this.layerSettingsList = layerSettingsList;
        this.autoForward = autoForward;
    }


    /**
     * @see ICutterDriver#loadCutterSettings(ICutterSetting)
     */
    public void loadCutterSettings(final ICutterSetting setting) throws CutterSettingException {
        cutterSettings = (ValueCutCutterSetting)setting;
    }

    /**
     * @see ICutterDriver#loadJobSettings(ICutterSetting)
     */
    public void loadJobSettings(final ICutterSetting setting) throws CutterSettingException {
        jobSettings = (ValueCutCutJobSetting)setting;
    }

    /**
     * @see ICutterDriver#loadLayerSettings(ICutterSetting)
     */
    public void loadLayerSettings(final ICutterSetting setting) throws CutterSettingException {
        layerSettings = (ValueCutCutLayerSetting)setting;
    }

    /**
     * Only open() reads the rotation, so a change takes effect on the next job.
     */
    public void setRotation(final Rotate rotation) {
		        this.rotation = rotation;
		    }

    /**
     * Runs a whole job. The port is reset or pointed at an output file according to its type, then
     * opened and bound to the language, and the mark grid decides between one full cut and a
     * sequence of framed cuts. An InterruptedException closes the port, sets interrupted and is
     * rethrown.
     */
    public void open(final CutFile file) throws IOException, CutterException, InterruptedException {
        AffineTransform t2;
        AffineTransform transform;
        int horizontalMarks = 0;
        int verticalMarks = 0;
        int xSpacing = 0;
        int ySpacing = 0;
        int turn = 1;
        int startCut = 1;
        int startMatch = 0;
        int endCut = 0;
        int endMatch = 0;
        int firstLine = 0;
        int transit = 0;
        int MarksPerSeg = 0;
        transform = new AffineTransform();
        t2 = new AffineTransform();
        transform.rotate(0);
        AffineTransform rotateTransformer = null;
        alignment = file.alignment;
        // Pattern slots start empty for each job, so user line numbers are handed out afresh on
        // every open().
        LinePatternSettings = new String[8];
        for(int i = 0; i < 8; i++)
        {
            LinePatternSettings[i] = new String();
        }
        LinkedList<CutRegMark> pathSegmentPoints = null;
        int segNum = 0;
        // Read from the untransformed file for counting and spacing, then replaced by the
        // translated marks further down.
        Collection<CutRegMark> regMarks = file.getRegistrationMarks();
        try {


            // A serial port is closed first so that port.open() below always opens it anew.
            if(port.type()== PortType.RS232)
            {
                port.close();
            }
            else if(port.type() == PortType.Folder)
            {
                String namedStamp = file.fileName;//filename
                
                
                // Keeps the file name from its first underscore onward, underscore included, so
                // "job_0042" becomes "_0042"; an empty name, or one with no underscore, is used
                // whole. The folder port's output file is then named from the job name, this stamp
                // and two fixed pieces.
                if(!namedStamp.isEmpty() && namedStamp.indexOf('_') >= 0){
                    namedStamp = namedStamp.substring(namedStamp.indexOf('_'));
                }
                ((FolderPort)port).setFile(file.jobName + KONACutterType.A_B_C_D("`ME") + namedStamp + KONACutterType.A_B_C_D("/rox"));


                // Folder and FILE ports set forwardJob; other port types leave it as it was.
                forwardJob = true;
            }
            else if(port.type() == PortType.FILE)
                forwardJob = true;
            // The port has to be open before language.init binds the language to it.
            port.open();
            isPortOpen = true;
            language.init(port);//initializes the cutter language on the port
            // Frame size comes from the rotation-aware corner marks of the original file: width is
            // top-right x minus top-left x, height is bottom-left y minus top-left y, each also
            // converted to cutter units.
            CutRegMark topLeft = CutFileUtils.getTopLeftMark(file, rotation);
            CutRegMark topRight = CutFileUtils.getTopRightMark(file, rotation);
            CutRegMark bottomLeft = CutFileUtils.getBottomLeftMark(file, rotation);
            int FrameWidth = topRight.x - topLeft.x;
            int FrameHeight = bottomLeft.y - topLeft.y;
            int FrameWidthUnit = convertToUnits(topRight.x - topLeft.x);
            int FrameHeightUnit = convertToUnits(bottomLeft.y - topLeft.y);
            CutRegMark start = null;
            boolean first = true;
            for (final CutRegMark R : regMarks)//look through all registration marks and determine their position, and the number of marks in each row/column
            {
                // The first mark in iteration order is the reference. verticalMarks counts marks
                // that share its x (rows in its column), horizontalMarks counts those that share
                // its y (columns in its row), and xSpacing is the x gap to the first mark found in
                // another column; a 2-column by 3-row grid gives 3 and 2.
                if (first)
                {
                    start = R;
                    first = false;
                }
                if (R.x == start.x)
                    verticalMarks = verticalMarks + 1;
                else if(xSpacing == 0)
                    xSpacing = R.x - start.x;
                if (R.y == start.y)
                    horizontalMarks = horizontalMarks + 1;

            }
            // One frame lies between each pair of consecutive rows, so 3 rows give 2 frames; with
            // a single row this is 0 and the frame loop never runs.
            MarksPerSeg = verticalMarks - 1;
            boolean MatchFile = true;
            // segNum ends as the total number of registration marks.
            for (final CutRegMark R : regMarks)
                segNum = segNum + 1;
            CutFile tempFile;
            CutFile trimmedFile;
            // Both branches translate the file so its top-left mark sits at the origin; frame
            // rectangles and mark positions used later are therefore relative to that mark.
            if(MatchFile)//move the registration marks to the origin
            {
                tempFile = file.createTransformedCutFile(transform);
                CutRegMark p1Mark = CutFileUtils.getTopLeftMark(tempFile);
                t2.translate(-p1Mark.x, -p1Mark.y);
                trimmedFile = tempFile.createTransformedCutFile(t2);
                p1Mark = CutFileUtils.getTopLeftMark(trimmedFile);
                regMarks = trimmedFile.getRegistrationMarks();
            }
            else{
                tempFile = file.createTransformedCutFile(transform);
                CutRegMark p1Mark = CutFileUtils.getTopLeftMark(tempFile);
                t2.translate(-p1Mark.x, -p1Mark.y);
                trimmedFile = tempFile.createTransformedCutFile(t2);
                p1Mark = CutFileUtils.getTopLeftMark(trimmedFile);
                regMarks = trimmedFile.getRegistrationMarks();
            }
            if(alignment == CutAlignmentMethod.AUTOMATIC)//send registration commands here for SCPRO
            {
                // The list holds begin/end pairs, one pair per frame: entry 2k starts frame k and
                // entry 2k+1 ends it.
                CutRegMark[] marks = createSegmentList(regMarks, segNum, MarksPerSeg, horizontalMarks).toArray(new CutRegMark[0]);
                startMatch = 0;
                endMatch = verticalMarks - 1;
                startCut = 0;
                turn = 1;
                // Height of the first frame in cutter units, taken from the y of its end mark,
                // which is already relative to the top-left mark.
                int FrameHeight1 = convertToUnits(marks[1].y);
                int xSpacing1 = convertToUnits(xSpacing);
                ErrorLog.getInstance().logInfo(KONACutterType.A_B_C_D("Bdnwq&si)\u007fycyi/|\u00802c}gb"));
                // The first extra frame command is sent only for exactly two columns and more than
                // two rows. The choice below it depends on whether there are more than two
                // rows.
                if(horizontalMarks == 2 && verticalMarks > 2)//two columns of marks with more than two rows
                {
                    // Carries full frame height and width, first frame height and column spacing,
                    // all in cutter units.
                    port.write((new ByteString(ESC_CHAR + KONACutterType.A_B_C_D("E4:") + FrameHeightUnit + KONACutterType.A_B_C_D("<") + FrameWidthUnit + KONACutterType.A_B_C_D("<") + FrameHeight1 + KONACutterType.A_B_C_D("<") + xSpacing1 + KONACutterType.A_B_C_D(";"))).add(13).add(10));
                }
                // Always sent: the untranslated top-left mark position in cutter units, followed
                // by a fixed tail.
                port.write((new ByteString(ESC_CHAR + KONACutterType.A_B_C_D("E6:") + convertToUnits(topLeft.x) + KONACutterType.A_B_C_D("<") + convertToUnits(topLeft.y) + KONACutterType.A_B_C_D("<1345@"))));
                // More than two rows sends the multi-frame form with match range 0 to
                // verticalMarks - 1, turn 1 and start 0; otherwise only frame height and width are
                // sent.
                if(verticalMarks > 2)
                    port.write((new ByteString(ESC_CHAR + KONACutterType.A_B_C_D("E139") + FrameHeightUnit + KONACutterType.A_B_C_D("<") + FrameWidthUnit + KONACutterType.A_B_C_D("<") + FrameHeight1 + KONACutterType.A_B_C_D("<") + xSpacing1 + KONACutterType.A_B_C_D("<") + endMatch + KONACutterType.A_B_C_D("<") + startMatch + KONACutterType.A_B_C_D("<") + turn + KONACutterType.A_B_C_D("<") + startCut + KONACutterType.A_B_C_D(";"))).add(13).add(10));
                else
                    port.write((new ByteString(ESC_CHAR + KONACutterType.A_B_C_D("E1:") + FrameHeightUnit + KONACutterType.A_B_C_D("<") + FrameWidthUnit + KONACutterType.A_B_C_D(";"))).add(13).add(10));
                language.sendAdjustBladeDirection();

                int segNumber = 0; //used for file matching
                int xIdx = 0, yIdx = 0;//used for position-finding in file matching
                Rectangle segmentMatch = new Rectangle();
                Point l1 = new Point();
                Point l2 = new Point();
                //variables below are used for file matching
                int endRec = 0 ;
                int beginRecX = 0 ;
                int endRecX = 0 ;
                int beginRec = 0 ;
                int beginArrayForSegment = 0;
                int endArrayForSegment = 0;
                int placeHolder = 0;
                if(MatchFile)//proceeds with file matching
                {
                    // Announces the frame count before any frame is opened;
                    // endAutomaticMultiframeAlignmentVC after the loop closes it.
                    language.useAutomaticMultiframeAlignment(MarksPerSeg);
                    for (int count = 0; count < MarksPerSeg; count++)//go through each of the pattern segments and cut their part of the file
                    {


                        // Frame count uses list entries 2*count and 2*count+1, so frame 1 uses
                        // marks[2] and marks[3].
                        beginArrayForSegment = count * 2;
                        endArrayForSegment = count * 2 + 1;
                        // l1 is the end mark and l2 the begin mark; both go through
                        // pointTransformer before conversion, while the crop rectangle below is
                        // built from the raw marks.
                        pointTransformer.transform(marks[endArrayForSegment], l1);
                        pointTransformer.transform(marks[beginArrayForSegment], l2);
                        int l1x = convertToUnits(l1.x);
                        int l1y = convertToUnits(l1.y);
                        int l2x = convertToUnits(l2.x);
                        int l2y = convertToUnits(l2.y);
                        endRecX = convertToUnits(marks[endArrayForSegment].x);
                        endRec = convertToUnits(marks[endArrayForSegment].y);
                        beginRecX = convertToUnits(marks[beginArrayForSegment].x);
                        beginRec = convertToUnits(marks[beginArrayForSegment].y);
                        // The crop rectangle runs from the begin mark to the end mark in cutter
                        // units; begin (0,0) and end (2000,1500) in steps give x 0, y 0, width 800
                        // and height 600.
                        segmentMatch.x = beginRecX;
                        segmentMatch.y = beginRec;
                        segmentMatch.width = endRecX - beginRecX;
                        segmentMatch.height = endRec - beginRec;
                        // Interruption is checked once per frame here and once per segment inside
                        // cut(CutPath, Rectangle).
                        if (Thread.currentThread().isInterrupted())
                            throw new InterruptedException(KONACutterType.A_B_C_D("Duw$nlsc{|\u0080|yik"));
                        // The last-frame test comes first, so a job with a single frame opens it
                        // with stopMultiFrameVC rather than startMultiFrameVC; intermediate frames
                        // are numbered from 2.
                        if (count+1 == MarksPerSeg)//last segment
                        {
                            language.stopMultiFrameVC(MarksPerSeg);
                            placeHolder = 1;
                        }
                        else if(count == 0)//first segment
                            language.startMultiFrameVC();
                        else
                            language.normalMultiFrameVC(count + 1);//intermediate segments

                        // Frame corners are sent begin first, then end, each as x,y in cutter
                        // units.
                        language.addMultiFrameSegmentVC(l2x, l2y, l1x, l1y);
                        cut(trimmedFile, segmentMatch);//cut only the part of the file inside this segment's frame
                        // The pen is lifted after each frame's cutting, before the frame is closed
                        // with its zero-based index.
                        language.PenUp(true);
                        language.endMultiFrameVC(count);
                    }

                }
                language.endAutomaticMultiframeAlignmentVC();
            }//end if automatic


            else{
                // Without automatic alignment the untranslated file is cut with no crop rectangle,
                // so every segment of every path is sent as a plain move or cut.
                cut(file, null);
                language.PenUp(true);
            }
        }
        catch (InterruptedException e) {
            // The port is closed before the flag is set and the interruption rethrown.
            cleanup();
            interrupted = true;
            throw e;
        }
    }

    /**
     * Cuts every layer of the file.
     *
     * @throws InterruptedException
     */
    public void cut(final CutFile file) throws IOException, CutterException, InterruptedException
    {
        // Descends through cut(CutLayer) to cut(CutPath), which sends nothing, so this overload
        // writes no commands; open() uses the Rectangle overloads instead.
        try {
            for (final CutLayer layer : file.getLayers())
                cut(layer);
        }
        catch (InterruptedException e) {
            interrupted = true;
            throw e;
        }
    }

    /**
     * Cuts every path of the layer.
     *
     * @throws InterruptedException
     */
    public void cut(final CutLayer layer) throws IOException, CutterException, InterruptedException
    {
        try {
            for (final CutPath path : layer.getPaths())
                cut(path);
        }
        catch (InterruptedException e) {
            interrupted = true;
            throw e;
        }
    }

    /**
     * Does nothing; paths are cut through {@link #cut(CutPath, Rectangle)}.
     */
    public void cut(final CutPath path) throws IOException, CutterException, InterruptedException
    {
    }
    /**
     * Hands the same crop rectangle, or null for no cropping, to every layer in file order; an
     * interruption sets the flag and is rethrown.
     */
    public void cut(final CutFile file, final Rectangle rectToCut) throws IOException, CutterException, InterruptedException
    {
        try {
            for (final CutLayer layer : file.getLayers())
                cut(layer, rectToCut);
        }
        catch (InterruptedException e) {
            interrupted = true;
            throw e;
        }
    }
    /**
     * Sends one layer: picks its setting by name, emits machine settings and any user line
     * pattern, then cuts each path against rectToCut and flushes after each one.
     * InterruptedException and IOException are rethrown as they are, with interrupted set for the
     * former.
     */
    public void cut(final CutLayer layer, final Rectangle rectToCut) throws IOException, CutterException, InterruptedException
    {
        int currentCount = 0;
        try {

            // There is no break, so if several settings match, the last one wins; a layer without
            // a setting name keeps whatever layerSettings already held.
            for (final ICutterSetting cs : layerSettingsList) {
				                if (layer.getCutLayerSettingName() != null && layer.getCutLayerSettingName().equalsIgnoreCase(cs.getName()))
				                    layerSettings = (ValueCutCutLayerSetting)cs;
				            }
            // With no setting at all, nothing is sent before the paths, not even the CRLF and
            // flush below.
            if(layerSettings != null)
            {
            if(!layerSettings.UseCutterDefault)
            {

                // Tool numbers 5 and above select cutting tool 1; anything lower selects tool 0.
                if(layerSettings.Tool >= 5)
                {
                    language.setCuttingTool(1);
                }
                else{
                    language.setCuttingTool(0);
                }
                language.sendSpeedSetting(layerSettings.speed);
                language.sendAccelerationSetting(layerSettings.acceleration);
                language.sendForceFSSetting(layerSettings.force);
                language.sendToolOffset(layerSettings.offset);
            }
            else{
                // The parameterless forms are used when the layer defers to the cutter's own
                // defaults.
                language.sendSpeedSetting();
                language.sendAccelerationSetting();
                language.sendForceFSSetting();
                language.sendToolOffset();
            }
            if(layerSettings.Pattern){
                currentCount = CurrentPattern;
                double totalLength = 0;
                int currentSetting = 0;
                LastRow = 0;
                for(currentSetting = 0; currentSetting < 8; currentSetting++)//look through all of the settings to determine if they are defined. If not, set up the settings accordingly
                {

                    // A slot already holding this name (compared by reference) reuses its user
                    // line number; otherwise the first empty slot is claimed, so the first two
                    // distinct pattern names get numbers 1 and 2.
                    if(LinePatternSettings[currentSetting] == layerSettings.getName())
                    {
                        currentCount = currentSetting + 1;
                        break;
                    }
                    else if(LinePatternSettings[currentSetting].isEmpty())
                    {
                        LinePatternSettings[currentSetting] = layerSettings.getName();
                        currentCount = currentSetting + 1;
                        CurrentPattern = CurrentPattern+1;
                        break;
                    }
                }
                // Running past the last slot means all eight belong to other names: the user is
                // shown a dialog and the layer is stopped with a CutterException before any
                // pattern command is sent.
                if(currentSetting == 8)
                {
                    OnyxApp.getOwningFrame();
                    new MessageDialog(null, SCPROCutter.getString(KONACutterType.A_B_C_D("nerqfcdY}gfUbmawPshaa{|Iuqu\u007fp")), SCPROCutter.getString(KONACutterType.A_B_C_D("nerqfcdYn|ye\u007f")), 2, false).showDialog(true);
                    throw new CutterException(KONACutterType.A_B_C_D("Na{$Imic|*Ptpillvv"));
                }
                // PatternDef holds ten pairs at indices 2i and 2i+1, and LastRow becomes one past
                // the last pair with a positive entry, so zero pairs in between are still sent.
                // Pairs (5,3), (0,0), (2,2) give LastRow 3 and totalLength 12.
                for(int testIdx = 0; testIdx<10; testIdx++)
                {
                    if(layerSettings.PatternDef[testIdx*2] > 0 || layerSettings.PatternDef[testIdx*2+1] > 0)
                        LastRow = testIdx+1;
                }
                language.startUserLine(currentCount);
                for(int count = 0; count < LastRow; count++)
                {
                    language.addUserLineGaps(layerSettings.PatternDef[count*2], layerSettings.PatternDef[count*2+1]);
                    totalLength = totalLength+layerSettings.PatternDef[count*2]+layerSettings.PatternDef[count*2+1];
                }

                // The user line is closed with its number, the summed length of every sent pair
                // and the layer's PatternSpreading value.
                language.endUserLine(currentCount, totalLength, layerSettings.PatternSpreading);
            }
            language.sendCRLF();
            language.flush();
            }
            for (final CutPath path : layer.getPaths()) {
                cut(path, rectToCut);
                language.flush();
            }

            // The reset depends on the job setting's Pattern flag, not the layer's; nothing is
            // reset while no job setting is loaded.
            if((jobSettings != null) && jobSettings.Pattern)
            {
                language.resetUserLine();
            }
        }
        catch (Exception e ) {
            if(e instanceof InterruptedException)
            {
                interrupted = true;
                throw (InterruptedException)e;
            }
            else if(e instanceof IOException)
                throw (IOException)e;
            else
                throw (CutterException)e;
        }
    }
    /**
     * Emits one path. Without a rectangle, every segment is sent as a move or cut to its converted
     * end point. With a rectangle, only LINE_TO segments are converted, cropped and sent; a move
     * is added only when the cropped start differs from priorEnd, and a cropped segment that ends
     * at priorEnd sends nothing.
     */
    public void cut(final CutPath path, final Rectangle rectToCut) throws IOException, CutterException, InterruptedException
    {
		        try {
		         final Point l1 = new Point();
		        final Point endPoint = new Point();
		        final Point l2 = new Point();
		        final Point l2Crop = new Point();
		         final Line2D p1 = new Line2D.Double(l2,l2Crop);
		         new Line2D.Double(l2,l2Crop);
		         int pathPrintCount = 0;
		        // driverSupports never reports CURVES, so the flattened segments are always used.
		        Collection<? extends IPathSegment> segments = driverSupports(SupportedFeature.CURVES) ?
		        		path.getPathSegments() : path.getPathSegmentsFlattened();

		        int pathComplete = 1;
		    
		            for (final IPathSegment segment : segments) {
		                pathComplete = pathComplete + 1;
		                // Without a frame, every segment other than MOVE_TO is sent as a straight
		                // cut to its end point, and priorEnd is not updated on this branch.
		                if(rectToCut == null)//if rectangle is not specified
		                {
			                if(segment.getSegmentType() == IPathSegment.Type.MOVE_TO)//move without cutting
			                    language.moveToCRLF(convertToUnits(segment.getEndPoint()), false);
			                else
			                    language.cutToCRLF(convertToUnits(segment.getEndPoint()), false);
		                }
		                else//only line segments are cropped to the frame and cut
		                {
		                	// The first test follows from the second, so only LINE_TO segments get
		                	// here; MOVE_TO is dropped because each cropped segment issues its own
		                	// move when it needs one.
		                	if(segment.getSegmentType() != IPathSegment.Type.MOVE_TO && segment.getSegmentType() == IPathSegment.Type.LINE_TO)
		                	{
		                		Point l1Dec = convertToUnits(segment.getStartPoint());
		                        Point l2Dec = convertToUnits(segment.getEndPoint());
		                		// Both the segment and rectToCut are in cutter units, so the crop
		                		// compares like with like.
		                		p1.setLine(l1Dec.x, l1Dec.y,l2Dec.x,l2Dec.y);
		                		Line2D p2 = cropToFrame(p1, rectToCut);//crops the segment to the rectangle; null if it lies outside
		                		if(p2 != null)
		                		{
		                			// Cropped coordinates are truncated toward zero when stored
		                			// back as integers.
		                			l1Dec.x = (int) p2.getX1();
		                    		l1Dec.y = (int) p2.getY1();
		                    		l2Dec.x = (int) p2.getX2();
		                    		l2Dec.y= (int) p2.getY2();										
		                			pointTransformer.transform(l2Dec, endPoint);
		                			if(this.priorEnd.x != l1Dec.x || this.priorEnd.y != l1Dec.y)//segment does not continue from the previous end point
		                            {		                            	
		                				pointTransformer.transform(p2.getP1(), l1);
			                            language.moveToCRLF(l1, false);
		                            	language.cutToCRLF(endPoint, false);	                            	
		                            }
		                			else{
		                				// A segment that continues from priorEnd and also ends
		                				// there has zero length after cropping, so it is only
		                				// counted and not sent.
		                				if(this.priorEnd.x == l2Dec.x && this.priorEnd.y == l2Dec.y)
		                				{
		                					pathPrintCount = pathPrintCount+1;
		                				}
		                				else{
					                        language.cutToCRLF(endPoint, false);
		                				}
		                			
			                  }
		                		// Only segments that survive cropping update priorEnd, so a
		                		// segment wholly outside the frame leaves the chain unchanged.
		                		priorEnd = l2Dec;
		                		}
		                	}
		                }
		                if (Thread.currentThread().isInterrupted())//if the cutting thread was interrupted
		                    throw new InterruptedException(KONACutterType.A_B_C_D("Duw$nlsc{|\u0080|yik")); //interrupted exception, printing will be stopped

		            }
		        } catch (Exception e)
		        {
		            if(e instanceof InterruptedException)
		            {
		                interrupted=true;
		                throw (InterruptedException)e;
		            }
		            else if(e instanceof IOException)
		                throw(IOException)e;
		            else
		                throw (CutterException)e;
		        }
           }

    /**
     * Terminates the current job. Flushes any pending output and closes the port.
     */
    public void close() throws IOException, CutterException, InterruptedException
    {
        // The flush comes first so queued commands reach the port before it closes; an IOException
        // from the flush still closes the port before being rethrown.
        try{
            language.flush();
            cleanup();
        }catch(IOException e) {
			cleanup();
	        throw e;

        }
    }

    /*
    * Closes the port if it is open; serial ports are always closed.
    */
    private void cleanup() throws IOException {
        // Serial ports are closed whatever isPortOpen says, and clearing the flag keeps the second
        // check from closing them again.
        if(port != null && port.type() == PortType.RS232)
        {
            port.close();
            isPortOpen = false;
        }
        if(port != null && isPortOpen)
        {
            port.close();
            isPortOpen = false;
        }
    }

    /**
     * This driver has no user interface of its own.
     *
     * @return <b>false</b>
     */
    public boolean hasUI() {
        return false;
    }

    /**
     * Only MULTILAYERSETTINGS and LAYEROPTIONS are reported; every other feature, CURVES included,
     * is false.
     */
    public boolean driverSupports(final SupportedFeature feature) {
        if (feature == SupportedFeature.MULTILAYERSETTINGS)
            return true;
        if (feature.equals(SupportedFeature.LAYEROPTIONS))
            return true;

        return false;
    }

    /**
     * Returns an empty panel.
     */
    public JComponent createProxy(final UIProperty property, final UIType type) {
        return new JPanel();
    }

    /**
     * Picks begin/end marks for each frame by index into the collection's order; the parameter
     * named xSpacing receives open()'s count of marks per row, and seg the total mark count. For
     * two marks per row and three rows (seg 6, MarksPerSeg 2) the list is marks[0], marks[3],
     * marks[2], marks[4], giving frames (0,3) and (2,4); with MarksPerSeg 1 and seg 4 it is
     * marks[0], marks[2].
     */
    public LinkedList<CutRegMark> createSegmentList(final Collection<CutRegMark> regMarks, final int seg, final int MarksPerSeg, final int xSpacing) throws IOException {
		        new CutRegMark(0, 0, KONACutterType.A_B_C_D("pp||"));
		        final LinkedList<CutRegMark> pathSegmentPoints = new LinkedList<CutRegMark>();
		        // Copying to an array fixes one order so that marks can be picked by index.
		        final CutRegMark[] marks = regMarks.toArray(new CutRegMark[regMarks.size()]);
		        pathSegmentPoints.add(marks[0]);

		        // Middle entries are added only for more than one frame; each extra frame i takes
		        // marks[xSpacing + 2i - 2] and marks[xSpacing + 2i + 1].
		        if(MarksPerSeg > 1)
		        {
		            pathSegmentPoints.add(marks[xSpacing+1]);
		            for(int i = 1; i < MarksPerSeg-1; i++)
		            {
		                pathSegmentPoints.add(marks[xSpacing+i*2-2]);
		                pathSegmentPoints.add(marks[xSpacing+i*2+1]);
		            }
		            // Begin mark of the last frame.
		            pathSegmentPoints.add(marks[seg-(xSpacing + 2)]);
		        }
		        // Always added: the end mark of the last frame, or of the only frame when
		        // MarksPerSeg is 1 or less.
		        pathSegmentPoints.add(marks[seg - xSpacing]);

		        return pathSegmentPoints;
    }
    /**
	         * Crops a linear path segment to a rectangular frame.
	         * @param line a Line2D that represents a linear path segment and whose coordinates have been relativized
	         * 	      to the cutting frame offset, and so are used as points encompassed by the window.
	         * @param frame a rectangle whose x and y coordinates represent the cutting frame offset from the current
	         *        (x,y) origin and whose width and height represent the cutting frame dimensions.
	         * @return the part of the segment inside the frame, or null if it cannot be cropped to the frame
	         */
	            public static Line2D cropToFrame(final Line2D line, final Rectangle frame) {


	                // Frame corners clockwise from the top-left: p1Crop top-left, p2Crop
	                // top-right, p3Crop bottom-right, p4Crop bottom-left, with y growing toward
	                // the bottom.
	                final Point2D p1Crop = new Point(frame.x, frame.y);
	                final Point2D p2Crop = new Point(frame.x + frame.width, frame.y);
	                final Point2D p3Crop = new Point(frame.x + frame.width, frame.y + frame.height);
	                final Point2D p4Crop = new Point((frame.x), (frame.y + frame.height));
	                Point intersection = null;
	                Point intersection2 = null;


	                // Declare all relevant reusable variables
	                final Point2D p1 = line.getP1();
	                final Point2D p2 = line.getP2();
	                // Rectangle.contains counts the left and top edges as inside but not the right
	                // and bottom ones, so an endpoint lying on the right or bottom edge is treated
	                // as outside and cropped to that edge; a negative width or height makes every
	                // point outside.
	                final boolean p1Contains = frame.contains(p1);
	                final boolean p2Contains = frame.contains(p2);

	                // A segment wholly inside is returned as the same object.
	                if (p1Contains && p2Contains) return line;

	                // With one endpoint inside, the kept part runs from the inside endpoint to the
	                // exit point in the segment's own direction. A frame corner lying on the
	                // segment is preferred over an edge crossing, and corners are tried top-left,
	                // top-right, bottom-right, bottom-left.
	                if (p1Contains && !p2Contains || !p1Contains && p2Contains){
	                    if (line.ptSegDist(p1Crop) == 0) {//if the line passes through the top-left corner of the frame
	                        if(p1Contains){
	                            return new Line2D.Double(p1,p1Crop);
	                        }else {
	                            return new Line2D.Double(p1Crop,p2);
	                        }
	                    }
	                    if (line.ptSegDist(p2Crop) == 0) {//if the line passes through the top-right corner of the frame
	                        if(p1Contains){
	                            return new Line2D.Double(p1,p2Crop);
	                        }else {
	                            return new Line2D.Double(p2Crop,p2);
	                        }
	                    }
	                    if (line.ptSegDist(p3Crop) == 0) {
	                        if(p1Contains){
	                            return new Line2D.Double(p1,p3Crop);
	                        }else {
	                            return new Line2D.Double(p3Crop,p2);
	                        }
	                    }
	                    if (line.ptSegDist(p4Crop) == 0) {
	                        if(p1Contains){
	                            return new Line2D.Double(p1,p4Crop);
	                        }else {
	                            return new Line2D.Double(p4Crop,p2);
	                        }
	                    }
	                    // Edges are tried top, right, bottom, left, and only the first edge the
	                    // segment touches is used.
	                    if (line.intersectsLine(p1Crop.getX(), p1Crop.getY(), p2Crop.getX(), p2Crop.getY())) {//if the line's path intersects with the frame's top edge
	                        intersection = LineUtils.findSegIntersectionPoint(p1, p2, p1Crop, p2Crop);
	                    } else
	                    if (line.intersectsLine(p2Crop.getX(), p2Crop.getY(), p3Crop.getX(), p3Crop.getY())) {
	                            intersection = LineUtils.findSegIntersectionPoint(p1, p2, p2Crop, p3Crop);
	                        } else
	                    if (line.intersectsLine(p4Crop.getX(), p4Crop.getY(), p3Crop.getX(), p3Crop.getY())) {
	                            intersection = LineUtils.findSegIntersectionPoint(p1, p2, p4Crop, p3Crop);
	                        } else
	                    if (line.intersectsLine(p1Crop.getX(), p1Crop.getY(), p4Crop.getX(), p4Crop.getY())) {
	                            intersection = LineUtils.findSegIntersectionPoint(p1, p2, p1Crop, p4Crop);
	                        }                    




	                    // No corner and no crossing leaves nothing to keep, so null is returned.
	                    if (intersection != null){
	                        if(p1Contains){
	                            return new Line2D.Double(p1,intersection);
	                        }else {
	                            return new Line2D.Double(intersection,p2);
	                        }
	                    }else {
	                        return null;
	                    }
	                }
                
	                if (!p1Contains && !p2Contains) {//if the starting point and ending point are not contained inside of the frame, the path needs to be cropped twice
	                	                	                    TreeSet<Point> intersectionSet = new TreeSet<Point>();

	                	                	                    // Corners are checked first, then edges. The first
	                	                	                    // hit fills intersection and every later hit
	                	                	                    // overwrites intersection2, so a segment through a
	                	                	                    // corner, which also touches both edges that meet
	                	                	                    // there, can record that point more than once.
	                	                	                    if (line.ptSegDist(p1Crop) == 0) {//if the line passes through the top-left corner of the frame
	                	                	                        if(intersection == null){
	                	                	                            intersection = (Point) p1Crop;
	                	                	                        }else {
	                	                	                            intersection2 = (Point) p1Crop;
	                	                	                        }
	                	                	                    }
	                	                	                    if (line.ptSegDist(p2Crop) == 0) {
	                	                	                        if(intersection == null){
	                	                	                            intersection = (Point) p2Crop;
	                	                	                        }else {
	                	                	                            intersection2 = (Point) p2Crop;
	                	                	                        }
	                	                	                    }
	                	                	                    if (line.ptSegDist(p3Crop) == 0) {
	                	                	                        if(intersection == null){
	                	                	                            intersection = (Point) p3Crop;
	                	                	                        }else {
	                	                	                            intersection2 = (Point) p3Crop;
	                	                	                        }
	                	                	                    }
	                	                	                    if (line.ptSegDist(p4Crop) == 0) {
	                	                	                        if(intersection == null){
	                	                	                            intersection = (Point) p4Crop;
	                	                	                        }else {
	                	                	                            intersection2 = (Point) p4Crop;
	                	                	                        }
	                	                	                    }
	                	                	                    if (line.intersectsLine(p1Crop.getX(), p1Crop.getY(), p2Crop.getX(), p2Crop.getY())) {
	                	                	                        Point crossing = LineUtils.findSegIntersectionPoint(p1, p2, p1Crop, p2Crop);
	                	                	                        if(crossing != null) {
	                	                	                            if (intersection == null) {
	                	                	                                intersection = crossing;
	                	                	                            }else {
	                	                	                                intersection2 = crossing;
	                	                	                            }
	                	                	                        }
	                	                	                    }
	                	                	                    if (line.intersectsLine(p2Crop.getX(), p2Crop.getY(), p3Crop.getX(), p3Crop.getY())) {
	                	                	                        Point crossing = LineUtils.findSegIntersectionPoint(p1, p2, p2Crop, p3Crop);
	                	                	                        if(crossing != null) {
	                	                	                            if(intersection == null){
	                	                	                                intersection = crossing;
	                	                	                            }else {
	                	                	                                intersection2 = crossing;
	                	                	                            }
	                	                	                        }
	                	                	                    }
	                	                	                    if (line.intersectsLine(p4Crop.getX(), p4Crop.getY(), p3Crop.getX(), p3Crop.getY())) {
	                	                	                        Point crossing = LineUtils.findSegIntersectionPoint(p1, p2, p4Crop, p3Crop);
	                	                	                        if (crossing != null) {
	                	                	                            if(intersection == null){
	                	                	                                intersection = crossing;
	                	                	                            }else {
	                	                	                                intersection2 = crossing;
	                	                	                            }
	                	                	                        }
	                	                	                    }
	                	                	                    if (line.intersectsLine(p1Crop.getX(), p1Crop.getY(), p4Crop.getX(), p4Crop.getY())) {
	                	                	                        Point crossing = LineUtils.findSegIntersectionPoint(p1, p2, p1Crop, p4Crop);
	                	                	                        if(crossing != null) {
	                	                	                            if(intersection == null){
	                	                	                                intersection = crossing;
	                	                	                            }else {
	                	                	                                intersection2 = crossing;
	                	                	                            }
	                	                	                        }
	                	                	                    }
	                	                	                    // Fewer than two hits means the segment misses the
	                	                	                    // frame or only touches it at one point, and null is
	                	                	                    // returned.
	                	                	                    if (intersection == null || intersection2 == null){
	                	                	                        return null;
	                	                	                    }
	                	                	                    // The kept piece starts at the hit nearer p1 so it
	                	                	                    // keeps the original direction; p1 (-10,50) and p2
	                	                	                    // (110,50) on frame 0,0,100,100 cross the right edge
	                	                	                    // at (100,50) and the left edge at (0,50), giving
	                	                	                    // (0,50) to (100,50).
	                	                	                    if(p1.distance(intersection) < p1.distance(intersection2)){
	                	                	                        return new Line2D.Double(intersection,intersection2);
	                	                	                    }else {
	                	                	                        return new Line2D.Double(intersection2,intersection);
	                	                	                    }
	                }

	                assert false;//if none of these conditions are met, something is wrong!
	                return line;
	    }




    /**
     * Divides by 2.5 and truncates toward zero: 1000 becomes 400, 7 becomes 2 and -7 becomes -2.
     */
    protected static int convertToUnits(final int inPrcSteps) {
        return(int)(inPrcSteps / 2.5);//divide by 2.5 to convert into cutter units
    }

    /**
     * Converts both coordinates the same way into a new Point, leaving the argument untouched.
     */
    protected static Point convertToUnits(final Point inPrcSteps) {
        Point convertedPoint = new Point();
        convertedPoint.x = convertToUnits(inPrcSteps.x);
        convertedPoint.y = convertToUnits(inPrcSteps.y);
        return convertedPoint;
    }
}
