/*
 * Drives a cutter by streaming HPGL/2 command bytes with vendor extensions through a buffered
 * port. A caller loads settings, then calls open with the cut file. open opens the port and sends
 * the job header, the sheet size and any registration-mark and job-option commands, and it builds
 * the translation that later cut calls apply to every point. The cut overloads walk from file to
 * layers to paths to segments, turning each segment into a pen-up, pen-down or Bézier command,
 * with X and Y swapped and scaled by convertToUnits. close sends a footer and closes the port;
 * port, jobSettings and pointTransformer are the state shared across these calls.
 */
package onyx.cutters.roland.versacamm;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.comm.BufferedPort;
import onyx.core.comm.IPort;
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
import onyx.cutters.roland.RolandCutJobSetting;
import onyx.cutters.roland.RolandCutLayerSetting;
import onyx.cutters.roland.RolandCutterSetting;
import onyx.cutters.roland.RolandManualCutterSetting;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

/**
 * VersaCAMM Cutter Driver
 * Uses HPGL/2 with Roland extensions.
 */
public class VersaCAMMCutterDriver implements ICutterDriver {
	
    /**
     * Control bytes used for initialization
     */
	private static final byte ESCAPE = 27;
	private static final String PJL_START = "@PJL ";
	/**
	 * Byte 10, a line feed, which ends each header line that open builds.
	 */
	private static final byte PJL_END = 10;
		
    /**
     * The buffered port
     */
	private BufferedPort port;
	
	/**
	 * Settings
	 */
	Collection<ICutterSetting> jobSettingsList;
	Collection<ICutterSetting> layerSettingsList;
	
    /**
     * Cutter Setting
     */
    private RolandCutterSetting cutterSettings;

    /**
     * The cut job setting
     */
    private RolandCutJobSetting jobSettings;
    
    /**
     * The last loaded layer settings
     */
    private RolandCutLayerSetting layerSettings;
    
    /**
     * Point transformer
     */
    private AffineTransform pointTransformer;

    

    /**
     * Constructor
     */
    public VersaCAMMCutterDriver(IPort port,
                                 ICutterSetting cutterSettings,
                                 Collection<ICutterSetting> jobSettingsList,
                                 Collection<ICutterSetting> layerSettingsList) {
        // Every later write goes through this BufferedPort wrapper, built with a size argument of
        // 1024, so open must run before any write.
        this.port = new BufferedPort(port, 1024);
        this.cutterSettings = (RolandCutterSetting) cutterSettings;
        this.jobSettingsList = jobSettingsList;
        this.layerSettingsList = layerSettingsList;
        // Stays the identity until open replaces it, so a point cut before open would be sent
        // untranslated.
        pointTransformer = new AffineTransform();
    }

    /**
     * Load cutter settings
     */
    public void loadCutterSettings(ICutterSetting settings) {
        // A setting of any other type, null included, clears the field rather than keeping the
        // previous value.
        if (settings instanceof RolandCutterSetting) {
            cutterSettings = (RolandCutterSetting) settings;        
        }
        else {
            cutterSettings = null;
        }
    }

    /**
     * Load cut job settings.
     * @param settings
     */
    public void loadJobSettings(ICutterSetting settings) {
        // Same rule as for cutter settings. A null jobSettings makes open skip the vacuum, offset,
        // speed and force commands.
        if (settings instanceof RolandCutJobSetting) {
            jobSettings = (RolandCutJobSetting) settings;          
        }
        else {
            jobSettings = null;
        }
    }

    /**
     * Load layer settings
     * @param settings
     */
    public void loadLayerSettings(ICutterSetting settings) {
        // Same rule: an unrecognised setting leaves layerSettings null.
        if (settings instanceof RolandCutLayerSetting) {
            layerSettings = (RolandCutLayerSetting) settings;          
        }
        else {
            layerSettings = null;
        }
    }

    /**
     * setRotation
     */
    public void setRotation(Rotate rotation) {
    }



    /**
     * open
     * Open the communication port and write header
     */
    public void open(CutFile file) 
    throws java.io.IOException, CutterException, InterruptedException {
        // Open Port
        port.open();
        
        // The default job setting sends no job options
        String defaultJobSetting = ResourceProvider.Factory.getInstance().getString(
                RolandManualCutterSetting.class, 
                Roland10mmRegistrationMark.A_B_C_D("namwfjZun~\u007fcckRbr}x"));
        // When the file names the default job setting, read from the localized resources,
        // jobSettings is cleared, so no job-option commands are sent even if loadJobSettings
        // supplied some.
        if ( file.defaultJobSetting.equals(defaultJobSetting)) {
            jobSettings = null;
        }
        
        // Build the bytestring
        ByteString cbs = new ByteString(256);
        
        // Escape sequences
        cbs.add(ESCAPE).add(Roland10mmRegistrationMark.A_B_C_D("F"));
        cbs.add(ESCAPE).add(Roland10mmRegistrationMark.A_B_C_D("&-42824`"));
        
        // Job header commands
        cbs.add(Roland10mmRegistrationMark.A_B_C_D("ARIP%")).add(Roland10mmRegistrationMark.A_B_C_D("SERGQ")).add(PJL_END);
        cbs.add(Roland10mmRegistrationMark.A_B_C_D("ARIP%")).add(Roland10mmRegistrationMark.A_B_C_D("TEW$HXJXFIYA2CA")).add(PJL_END);      
        // Vacuum selection
        if (jobSettings != null) {
            // Starts at the same value as case 0, so a vacSelection outside 0 to 3 falls back to
            // that option.
            String vacOption = Roland10mmRegistrationMark.A_B_C_D("1");
            switch (jobSettings.vacSelection) {
                case 0:
                    vacOption = Roland10mmRegistrationMark.A_B_C_D("1");
                    break;
                    
                case 1:
                    vacOption = Roland10mmRegistrationMark.A_B_C_D("2");
                    break;
                    
                case 2:
                    vacOption = Roland10mmRegistrationMark.A_B_C_D("3");
                    break;
                    
                case 3:
                    // Case 3 appends the numeric percentage to the option text, so a
                    // vacPercentValue of 60 adds "60".
                    vacOption = Roland10mmRegistrationMark.A_B_C_D("E") + jobSettings.vacPercentValue;
                    break;
                    
            }
            cbs.add(Roland10mmRegistrationMark.A_B_C_D("ARIP%")).add(Roland10mmRegistrationMark.A_B_C_D("TEW$HQSTBHN^NO\\[^B^ERH,")).add(vacOption).add(PJL_END);     
        }
        cbs.add(Roland10mmRegistrationMark.A_B_C_D("ARIP%")).add(Roland10mmRegistrationMark.A_B_C_D("FPWGW&KGGO`KLI4^UW_!")).add(PJL_END);

        // Begin Plot, Set Pen for Cutting
        cbs.add(HPGL2CommandBuilder.BeginPlot(5, 1, true));
        
        // Generate sheet size from marks
        CutRegMark tl = CutFileUtils.getTopLeftMark(file);
        CutRegMark tr = CutFileUtils.getTopRightMark(file);
        CutRegMark bl = CutFileUtils.getBottomLeftMark(file);
        
        // Margins in file units: 1250 >> 1 gives 625, so the sheet extends 625 beyond the left and
        // right mark centres, and y1 and y2 sit 625 + 1000 = 1625 past the top-left and
        // bottom-left mark centres.
        int halfMarkHeight = 1250 >> 1;
        int offsetValueHeight = 1000;
        int offsetValueWidth  = 1250 >> 1;
        int x1 = tl.x - offsetValueWidth;
        int y1 = tl.y + halfMarkHeight + offsetValueHeight;
        int x2 = tr.x + offsetValueWidth;
        int y2 = bl.y - halfMarkHeight - offsetValueHeight;
        
        // Sheet width and height
        int width = (x2 - x1);
        // Example: marks at tl=(2000,2000), tr.x=50000 and bl.y=40000 give x1=1375 and x2=50625,
        // so width is 49250. They also give y1=3625 and y2=38375, so height is 34750. These
        // convert to 19700 and 13900, and height goes first to match the axis swap used when
        // cutting.
        int height = (y2 - y1);
        
        // Set Sheet Size
        cbs.add(HPGL2CommandBuilder.PageSize(convertToUnits(height),
                                             convertToUnits(width), true));
                
        // Registration marks
        if (file.alignment != CutAlignmentMethod.NONE) {
            // Sent only when the file uses an alignment method. It carries the mark spans
            // tr.x−tl.x and bl.y−tl.y in cutter units, so spans of 48000 and 38000 become 19200
            // and 15200.
            cbs.add(Roland10mmRegistrationMark.A_B_C_D("ARIP%BJ(L\\F\\BM]E1$#$9('(5"));
            cbs.add( Roland10mmRegistrationMark.A_B_C_D("") + convertToUnits(tr.x - tl.x)).add(Roland10mmRegistrationMark.A_B_C_D("-"));
            cbs.add( Roland10mmRegistrationMark.A_B_C_D("") + convertToUnits(bl.y - tl.y)).add(Roland10mmRegistrationMark.A_B_C_D("-"));
            cbs.add( Roland10mmRegistrationMark.A_B_C_D("5"));
            // A line feed, the same byte as PJL_END, ends the mark command.
            cbs.add(10);
            // Flushes everything built so far, header included, and empties the buffer so the job
            // commands below go out in a fresh write. Without alignment, the header goes out in
            // the single write at the end.
            port.write(cbs);
            cbs.clear();
        }

        
        // Apply offset, speed, force values
        if (jobSettings != null) {
            // Knife Offset
            cbs.add(Roland10mmRegistrationMark.A_B_C_D("\"SW3@") + (int) (jobSettings.offsetValue * 1000) + Roland10mmRegistrationMark.A_B_C_D("<"));
            // Velocity
            cbs.add(HPGL2CommandBuilder.VelocitySelect(jobSettings.speedValue, true));
            // Cut force
            cbs.add(Roland10mmRegistrationMark.A_B_C_D("\"HR") + jobSettings.forceValue);
            // Set the Hewlett Packard Command Terminator
            cbs.add(HPGL2CommandBuilder.Terminator); 
        }

        // Generate point transformer
        pointTransformer = AffineTransform.getTranslateInstance(
                -(tl.x - offsetValueWidth), 
                -(tl.y + halfMarkHeight + offsetValueHeight));

        // Write command bytes
        port.write(cbs.getBytes());
    }



    /**
     * Cut Path
     * Write out the path cutter commands and 
     * move commands
     * @param path
     */
    public void cut(CutPath path)
    throws java.io.IOException, CutterException {

        // One Point is reused as the destination for every move and line segment, and
        // AffineTransform rounds each result into its integer fields.
        Point pt = new Point(0, 0);
        
        // Flatten the cut path unless curves are supported
        for (IPathSegment seg : (this.driverSupports(SupportedFeature.CURVES)) ? path.getPathSegments() : path.getPathSegmentsFlattened()  ) {
            
            
            // driverSupports reports false for CURVES, so the loop above walks the flattened
            // segments.
            if (seg instanceof MoveToSegment) {
                pointTransformer.transform(seg.getEndPoint(), pt);
            
                // The axes are swapped, with the transformed y passed first and x second, matching
                // the height-then-width order of PageSize in open.
                ByteString cbs = HPGL2CommandBuilder.PenUp(convertToUnits(pt.y), 
                                                           convertToUnits(pt.x));
                // Each segment is terminated and written at once; batching is left to the
                // BufferedPort.
                cbs.add(HPGL2CommandBuilder.Terminator);
                port.write(cbs.getBytes());
            }
            else if (seg instanceof LineToSegment) {
                pointTransformer.transform(seg.getEndPoint(), pt);
                
                // Pen down cuts a straight line to the end point, with the same axis swap and
                // scaling as the move.
                ByteString cbs = HPGL2CommandBuilder.PenDown(convertToUnits(pt.y), 
                                                             convertToUnits(pt.x));
                cbs.add(HPGL2CommandBuilder.Terminator);
                port.write(cbs.getBytes());
            }
            else if (seg instanceof CubicToSegment) {
                Point cp1 = seg.getFirstControlPoint();
                Point cp2 = seg.getSecondControlPoint();
                Point cp3 = seg.getEndPoint();
                
                // Each point is transformed using itself as the destination, so the three points
                // now hold sheet-relative coordinates.
                pointTransformer.transform(cp1, cp1);
                pointTransformer.transform(cp2, cp2);
                pointTransformer.transform(cp3, cp3);
                
                // The Point overload of convertToUnits swaps and scales each control point, just
                // as the move and line branches do.
                ByteString cbs = HPGL2CommandBuilder.BezierAbsolute(convertToUnits(cp1),
                                                                    convertToUnits(cp2),
                                                                    convertToUnits(cp3));
                cbs.add(HPGL2CommandBuilder.Terminator);
                port.write(cbs.getBytes());
            }
            
        }
    }

    /**
     * Cut Layer
     * @param layer
     * @throws java.io.IOException
     */
    public void cut(CutLayer layer) 
    throws java.io.IOException, CutterException {
        // Paths are cut in the order the layer returns them, each through the segment loop above.
        for (CutPath path : layer.getPaths()) {
            cut(path);
        }
    }

    /**
     * Cut File
     * @param file
     * @throws java.io.IOException
     */
    public void cut(CutFile file) 
    throws java.io.IOException, CutterException {
        // Layers are cut in file order. open must already have run, so that the port is open and
        // the translation is set.
        for (CutLayer layer : file.getLayers()) {
            cut(layer);
        }
    }

    /**
     * close()
     * Close the communications port and write footer if any
     */
    public void close()  
    throws java.io.IOException, CutterException, InterruptedException {
        // Footer
        ByteString cbs = null;
        // The footer is written before the port closes, so it passes through the buffer and is
        // sent with the close.
        cbs = new ByteString(Roland10mmRegistrationMark.A_B_C_D("QU:TD?"));
        port.write(cbs.getBytes());
        
        // Shut down comm port
        if (port != null) {
            port.close();
        }
    }


    /**
     * hasUI()
     */
    public boolean hasUI() {
        // The driver offers no settings UI, and createProxy below returns an empty panel.
        return false;
    }

    /**
     * driverSupports
     * Only job options are supported
     */
    public boolean driverSupports(SupportedFeature f) {
        // Only JOBOPTIONS reports true. Reporting false for CURVES is what makes cut(CutPath)
        // flatten curves into lines.
        if (f.equals(SupportedFeature.JOBOPTIONS)) {
            return true;
        }
        return false;
    }

    /**
     * createProxy
     */
    public JComponent createProxy(UIProperty uiProperty, UIType uiType) {
        return new JPanel();
    }
    
    
    /**
     * convertToUnits
     * Converts file units to cutter units
     */
    private int convertToUnits(int val) {
        // Divides by 2.5 and truncates toward zero, so 1001 becomes 400 and -3 becomes -1.
        return (int) (val / 2.5);
    }    
    /**
     * convertToUnits -- point
     * Converts file units to cutter units, swapping the axes
     */
    private Point convertToUnits(Point pt) {
        // Builds a new point with x taken from the input's y and y from its x, so (1000, 2500)
        // becomes (1000, 400).
        return new Point(convertToUnits(pt.y),
                         convertToUnits(pt.x));
    }
    
}
