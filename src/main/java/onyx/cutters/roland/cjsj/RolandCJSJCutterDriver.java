/*
 * Turns a cut file into a byte stream for a Roland cutter and writes it to an IPort. open() opens
 * the port, optionally starts LinePrinter over TCP/IP, builds a job header and sets
 * pointTransformer so that coordinates are measured from an inset near the top-left registration
 * mark. The header carries a page size taken from the registration marks, an optional registration
 * block and optional speed and force values. The cut overloads go from file to layers to paths to
 * segments, and emit one HPGL2 pen-up, pen-down or Bezier command per segment, with y passed
 * before x. close() writes a pen-up and a job trailer, then closes the port, so calls are expected
 * in the order open, cut, close.
 */
package onyx.cutters.roland.cjsj;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.comm.IPort;
import onyx.core.comm.LinePrinter;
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
import onyx.core.util.ByteString;
import onyx.cutters.languages.hpgl2.HPGL2CommandBuilder;
import onyx.cutters.roland.Roland10mmRegistrationMark;
import onyx.cutters.roland.RolandCutLayerSetting;
import onyx.cutters.roland.RolandManualCutterSetting;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.UnitConvert;

/**
 * Roland CJSJ
 * 
 *
 */
public class RolandCJSJCutterDriver implements ICutterDriver {

    /**
     * ASCII escape byte; it comes first in the escape sequence written near the start of open and
     * again in both branches of close.
     */
    private static final byte ESCAPE = (byte)27;

    private static final String PJL_START =
        "@PJL ";
    /**
     * Newline that close appends after each job-ending line.
     */
    private static final byte PJL_END = (byte)'\n';

    /**
     * Opened in open and closed in close; every cut overload writes straight to it, so cutting
     * needs a prior open.
     */
    private IPort port;

    Collection<ICutterSetting> jobSettingsList;
    Collection<ICutterSetting> layerSettingsList;

    /**
     * Only replaced by loadCutterSettings; an argument of another type leaves this null.
     */
    private RolandCJSJCutterSetting cutterSettings;
    /**
     * Null until loadJobSettings receives a RolandCJSJCutJobSetting, and cleared again by open
     * when the file names the default job setting. While null, open writes no speed and force
     * block and close takes the shorter trailer branch.
     */
    private RolandCJSJCutJobSetting jobSettings;
    private RolandCJSJCutLayerSetting layerSettings;

    /**
     * Identity until open replaces it with a translation. A file whose application name matches
     * the tested value moves the top-left mark plus cut_edging to the origin; any other file moves
     * the mark plus cut_edges. For example, a mark at (20,30) with cut_edging 6 maps (26,36) to
     * (0,0).
     */
    private AffineTransform pointTransformer;

    /**
     * Constructor
     * 
     * @param cutterSetting
     */
    public RolandCJSJCutterDriver(IPort port, ICutterSetting cutterSetting, Collection<ICutterSetting> jobSettingsList, Collection<ICutterSetting> layerSettingsList) {
        
        this.port = port;
        // The setting must be a RolandCJSJCutterSetting, or this cast throws ClassCastException.
        this.cutterSettings = (RolandCJSJCutterSetting)cutterSetting;
        this.jobSettingsList = jobSettingsList;
        this.layerSettingsList = layerSettingsList;

        pointTransformer = new AffineTransform();
    }
    
    /**
     * Any other type, including null, sets cutterSettings to null rather than keeping the old
     * value.
     */
    public void loadCutterSettings(ICutterSetting settings) {
        if(settings instanceof RolandCJSJCutterSetting) {
            this.cutterSettings = (RolandCJSJCutterSetting)settings;
        } else {
            this.cutterSettings = null;
        }
    }

    /**
     * A null argument or one of another type clears jobSettings, which suppresses the speed and
     * force output in open.
     */
    public void loadJobSettings(ICutterSetting settings) {
        if(settings instanceof RolandCJSJCutJobSetting) {
            this.jobSettings = (RolandCJSJCutJobSetting)settings;
        } else {
            this.jobSettings = null;
        }
    }

    /**
     * A null argument or one that fails the instanceof test sets layerSettings to null.
     */
    public void loadLayerSettings(ICutterSetting settings) {
        if(settings instanceof RolandCutLayerSetting) {
            this.layerSettings = (RolandCJSJCutLayerSetting)settings;
        } else {
            this.layerSettings = null;
        }
    }

    public void setRotation(Rotate rotation) {
        // Rotation is not applied by this driver.
    }
    
    public void open(CutFile file) throws IOException, CutterException, InterruptedException {

        port.open();
        
        // If our job settings are the defaults, then null out our job
        // settings and revert to the default
        String defaultSetting = ResourceProvider.Factory.getInstance().getString(
                RolandManualCutterSetting.class, 
                Roland10mmRegistrationMark.A_B_C_D("namwfjZun~\u007fcckRbr}x"));
        // The file's default job setting is compared with the localized name looked up for
        // RolandManualCutterSetting. When they are equal, the speed and force block is dropped,
        // even if settings were loaded.
        if(file.defaultJobSetting.equals(defaultSetting)) {
            jobSettings = null;
        }

        // Are we in TCP/IP mode?
        if(port.type() == PortType.TCPIP) {
            // Over TCP/IP, LinePrinter.start receives the port before any job bytes are written to
            // it.
            LinePrinter.start(port);
        }

        // Collects the header. With alignment, everything up to the registration block is flushed
        // at the write inside the if below, and the rest goes out in the last write of open.
        // Without alignment, the whole header goes out in that last write.
        ByteString b = new ByteString(256); 

        b.add((byte)0xBE);
        b.add(ESCAPE).add(Roland10mmRegistrationMark.A_B_C_D("&")).add(Roland10mmRegistrationMark.A_B_C_D("&-42824`"));
        b.add(Roland10mmRegistrationMark.A_B_C_D("ARIP%")).add(Roland10mmRegistrationMark.A_B_C_D("SERGQ")).add((byte)10);
        
        //Rectangular measurements in MM
        CutRegMark top_left_mark = CutFileUtils.getTopLeftMark(file);
        CutRegMark top_right_mark = CutFileUtils.getTopRightMark(file);
        CutRegMark bottom_left_mark = CutFileUtils.getBottomLeftMark(file);

        // Originating from the top left corner:
        int cut_edges = UnitConvert.inches2mm(.5);
        // Half the edge inset; the right shift halves and rounds down, so a cut_edges of 13 gives
        // 6.
        int cut_edging = (cut_edges >> 1);
        // The mark-to-mark span minus one cut_edging on each side. For example, marks at x 10 and
        // 210 with cut_edging 6 give 210 - 6 - 16 = 188 before unit conversion.
        int bbox_width = top_right_mark.x - cut_edging - (top_left_mark.x + cut_edging);
        int bbox_height = bottom_left_mark.y -  cut_edging - (top_left_mark.y + cut_edging);
        // Setting the PageSize (more like a custom page)
        b.add( HPGL2CommandBuilder.PageSize(convertToUnits(bbox_height), convertToUnits(bbox_width), true ) );
        
        // Registration types
        if(file.alignment != CutAlignmentMethod.NONE) {
            // The registration block uses the full mark-to-mark distances, without the inset that
            // the page size subtracts.
            b.add(Roland10mmRegistrationMark.A_B_C_D("ARIP%BJ(L\\F\\BM]E1$#$9('(5"));
            b.add(Roland10mmRegistrationMark.A_B_C_D("") + convertToUnits(top_right_mark.x - top_left_mark.x))
                    .add(Roland10mmRegistrationMark.A_B_C_D("-"));
            b.add(Roland10mmRegistrationMark.A_B_C_D("") + convertToUnits(bottom_left_mark.y - top_left_mark.y))
                    .add(Roland10mmRegistrationMark.A_B_C_D("-"));
            b.add(Roland10mmRegistrationMark.A_B_C_D("5"));
            b.add(10);
            // Sends the header built so far together with the registration block.
            port.write(b);
            // Clearing here keeps the bytes just sent from being sent again by the last write.
            b.clear();
        }
        
        //Job Beginning
        b.add(Roland10mmRegistrationMark.A_B_C_D("ARIP%")).add(Roland10mmRegistrationMark.A_B_C_D("FPWGW&KGGO`KLI4^UW_!"));
        b.add((byte)0xAB).add(Roland10mmRegistrationMark.A_B_C_D("Q5/3@"));
        
        // Handling job settings
        if (jobSettings != null) {
            // Job speed goes through VelocitySelect, and the force value is appended as decimal
            // text after the prefix string.
            b.add(Roland10mmRegistrationMark.A_B_C_D("\"SW3)"));
            b.add( HPGL2CommandBuilder.VelocitySelect( jobSettings.speedValue,false ) ).add(Roland10mmRegistrationMark.A_B_C_D("-"));
            b.add(Roland10mmRegistrationMark.A_B_C_D("\"HR") + jobSettings.forceValue);
            b.add( HPGL2CommandBuilder.Terminator );    //command terminator
        }
        
        // Set our translater origin to be 0,0 - TRANSLATE
        if(file.applicationName.equalsIgnoreCase(Roland10mmRegistrationMark.A_B_C_D("qorxbxvphz")))
            pointTransformer = AffineTransform.getTranslateInstance(-(top_left_mark.x + cut_edging), -(top_left_mark.y + cut_edging));
        else
            pointTransformer =
                AffineTransform.getTranslateInstance(-(top_left_mark.x + cut_edges),
                                                                -(top_left_mark.y + cut_edges) );
        
        // Sends the remaining header: the job-begin lines and any speed and force block, plus,
        // without alignment, everything built before them.
        port.write(b);
    }

    /**
     * Write out a CutPath object to the cutter.
     * 
     * @param path
     * @throws IOException
     * @throws CutterException
     */
    public void cut(CutPath path) throws IOException, CutterException { 

        // One Point is reused for every move and line segment; transform overwrites it each time.
        Point pt = new Point(0,0);
        
        Iterable<IPathSegment> segmentList;
        
        // driverSupports answers true only for JOBOPTIONS, so this takes the flattened segment
        // list.
        if (driverSupports(SupportedFeature.CURVES)) {
            segmentList = path.getPathSegments();
        } else {
            segmentList = path.getPathSegmentsFlattened();
        }
        
        for(IPathSegment segment: segmentList) 
        {
            // The actual part that creates our commands 
            if(segment instanceof MoveToSegment) 
            {
                // first, use our transmatrix to transform our point to align 
                // with the axis
                pointTransformer.transform(segment.getEndPoint(), pt);

                // The point has already been translated and stored in an integer Point, so
                // fractions are rounded. It is sent y first, each coordinate scaled by
                // convertToUnits, as a pen-up move.
                ByteString b = HPGL2CommandBuilder.PenUp(convertToUnits(pt.y), convertToUnits(pt.x));
                b.add( HPGL2CommandBuilder.Terminator );    //command terminator
                
                port.write(b.getBytes());
            } 
            else if(segment instanceof LineToSegment) 
            {
                // first, use our transmatrix to transform our point to align 
                // with the axis

                pointTransformer.transform(segment.getEndPoint(), pt);

                // A line segment becomes a pen-down move to its translated end point, with the
                // same y-first order and scaling as the move case.
                ByteString b = HPGL2CommandBuilder.PenDown(convertToUnits(pt.y), convertToUnits(pt.x));
                b.add( HPGL2CommandBuilder.Terminator );    //command terminator
                port.write(b.getBytes());
            } 
            else if(segment instanceof CubicToSegment) 
            {
            	// These three points are transformed in place, with source and destination the
            	// same object, instead of going through pt.
            	Point cp1 = segment.getFirstControlPoint();
            	Point cp2 = segment.getSecondControlPoint();
            	Point ep = segment.getEndPoint();
            	
                // first, use our transmatrix to transform our point to align 
                // with the axis
                pointTransformer.transform(cp1, cp1);

                pointTransformer.transform(cp2, cp2);

                pointTransformer.transform(ep, ep);
                
                // convertToUnits(Point) both scales the point and swaps x and y, matching the
                // y-first order of the pen commands.
                ByteString b = HPGL2CommandBuilder.BezierAbsolute(convertToUnits(cp1), convertToUnits(cp2), convertToUnits(ep));
                b.add( HPGL2CommandBuilder.Terminator );    //command terminator
                port.write(b.getBytes());
            }
        }
    }

    /**
     * Write out a CutLayer object to the cutter
     *
     * @param layer
     * @throws IOException
     * @throws CutterException
     */
    public void cut(CutLayer layer) throws IOException, CutterException {
        // Paths are cut in list order, each through cut(CutPath) with the translation set by open.
        LinkedList<CutPath> paths = layer.getPaths();
        
        // Write out all paths for a layer.
        for(CutPath path: paths) {
            this.cut(path);
        }
    }
    
    
    /**
     * Write out a CutFile object to the cutter
     * 
     * @param file
     * @throws IOException
     * @throws CutterException
     */
    public void cut(CutFile file) throws IOException, CutterException {
        // Layers are cut in the iteration order of the collection returned by getLayers.
        Collection<CutLayer> layers = file.getLayers();
        
        // Write out all layers.
        for( CutLayer layer: layers ) {
            cut(layer);
        }
    }
    
    /**
     * Close the job.  Cleanup port, etc.
     * 
     * @throws IOException
     * @throws CutterException
     */
    public void close() throws IOException, CutterException, InterruptedException {
        // With job settings loaded and cutOffPage set, the trailer has one more job-ending line
        // than the else branch. Otherwise the pen-up, escape sequence and final two lines are the
        // same in both branches.
        if(jobSettings != null && jobSettings.cutOffPage) {
            ByteString b = new ByteString(256);
            b.add(HPGL2CommandBuilder.PenUp());
            b.add( HPGL2CommandBuilder.Terminator );    //command terminator
            b.add(Roland10mmRegistrationMark.A_B_C_D("QG:"));
            b.add(ESCAPE);
            b.add(Roland10mmRegistrationMark.A_B_C_D("&-42824`"));
    
            //Job Ending
            b.add(Roland10mmRegistrationMark.A_B_C_D("ARIP%")).add(Roland10mmRegistrationMark.A_B_C_D("EO#QMADTL]_")).add(PJL_END);
            b.add(Roland10mmRegistrationMark.A_B_C_D("ARIP%")).add(Roland10mmRegistrationMark.A_B_C_D("SERGQ")).add(PJL_END);
            b.add(Roland10mmRegistrationMark.A_B_C_D("ARIP%")).add(Roland10mmRegistrationMark.A_B_C_D("FPWGW&KGGO`KLI4^VCXH")).add(PJL_END);
            
            // The whole trailer goes out in one write.
            port.write(b);
        } else {
            ByteString b = new ByteString(256);
            // Taken when jobSettings is null or cutOffPage is false.
            b.add(HPGL2CommandBuilder.PenUp());
            b.add( HPGL2CommandBuilder.Terminator );    //command terminator
            b.add(Roland10mmRegistrationMark.A_B_C_D("QG:"));
            b.add(ESCAPE);
            b.add(Roland10mmRegistrationMark.A_B_C_D("&-42824`"));
    
            //Job Ending
            b.add(Roland10mmRegistrationMark.A_B_C_D("ARIP%")).add(Roland10mmRegistrationMark.A_B_C_D("SERGQ")).add(PJL_END);
            b.add(Roland10mmRegistrationMark.A_B_C_D("ARIP%")).add(Roland10mmRegistrationMark.A_B_C_D("FPWGW&KGGO`KLI4^VCXH")).add(PJL_END);
    
            port.write(b);
        }
        
        // The port is closed only after the trailer has been written.
        if(port != null) {
            port.close();
        }
    }
    
    /**
     * We have no UI for this cutter
     */
    public boolean hasUI() {
        // Returning false here goes together with createProxy handing back an empty panel.
        return false;
    }

    /**
     * What features our cutter supports
     */
    public boolean driverSupports(SupportedFeature feature) {
        // JOBOPTIONS is the only feature that returns true; CURVES and every other feature return
        // false.
        if(feature.equals(ICutterDriver.SupportedFeature.JOBOPTIONS)) {
            return true;
        }     
        return false;
    }
    
    public JComponent createProxy(UIProperty property, UIType type) {
        return new JPanel();
    }
    
    /**
     * Go from mm to unit conversion
     */
    private int convertToUnits(int units) {
        // Divides by 0.25 and then by 10, so 100 becomes 40; the int cast truncates toward zero,
        // so 99 gives 39.
        return (int)(units / .25 / 10.0);
    }

    private Point convertToUnits(Point value) {

        // The result holds the scaled y in its x field and the scaled x in its y field. For
        // example, (100,200) becomes (80,40).
        return new Point(convertToUnits(value.y), convertToUnits(value.x));
    }
}
