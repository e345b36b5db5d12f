package onyx.cutters.gerber;

import java.awt.Container;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import onyx.core.comm.BufferedPort;
import onyx.core.comm.IPort;
import onyx.core.comm.PortType;
import onyx.core.comm.RS232.RS232Port;
import onyx.core.cutfile.CutAlignmentMethod;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutFileUtils;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.CutPath;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutfile.IPathSegment;
import onyx.core.cutfile.PerspectivePointTransformer;
import onyx.core.cutfile.TransformBuilder;
import onyx.core.cutter.ICutterDriver;
import onyx.core.cutter.ICutterSetting;
import onyx.core.cutter.exceptions.CutterException;
import onyx.core.cutter.exceptions.CutterSettingException;
import onyx.cutters.languages.gspgl.GSPGL;
import onyx.cutters.languages.gspgl.GSPGLTool;
import onyx.cutters.languages.gspgl.exceptions.DeviceTimeOutException;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;

/**
 * Cutter Driver for the Gerber Odyssey Series cutters<br/><br/>
 * -- Uses a DriverProxy to display helpful hints.<br/>
 */
public class OdysseyCutterDriver implements ICutterDriver {
    public static final UIProperty DRIVER_UI = new UIProperty(GerberCutJobSetting$1.A_B_C_D(""));
    /**
     * The GSPGL language component
     */
    protected GSPGL language;

    /**
     * The current tool 
     */
    protected GSPGLTool currentTool = null;

    /**
     * Original positions of registration marks
     */
    protected Point originlTopLeft, originlTopRight, originlBottomLeft;

    /**
     * Actual positions of aligned registration marks.
     */
    protected Point actualTopLeft, actualTopRight, actualBottomLeft;

    /*
     * If the user interrupted the cut (i.e. controller manager)
     */
    private boolean interrupted;

    private String currentInstruction;

    /**
     * The underlying IO
     */
    private IPort port;

    private VisualProxyManager proxyManager;

    /**
     * The settings for the cutter
     */
    private GerberCutterSetting cutterSetting;

    /**
     * The settings for the job
     */
    private GerberCutJobSetting jobSetting;

    private GerberCutLayerSetting layerSetting;

    private PerspectivePointTransformer pointTransformer;

    private boolean isPortOpen;

    //  rotation
    private AffineTransform rotationTransform = new AffineTransform();

    /**
     * Creates a new Driver for an Odyssey Cutter
     *
     * @param port    The port to use
     * @param setting The settings set for this job
     */
    public OdysseyCutterDriver(IPort port, ICutterSetting setting) {
        language = new GSPGL();
        this.port = new BufferedPort(port);
        jobSetting = (GerberCutJobSetting) setting;
        proxyManager = new VisualProxyManager();

        interrupted = false;
        isPortOpen = false;
    }

    public void setRotation(Rotate rotation) {
    }

    /**
     * Open the cutter session<p> - Initialize the GSPGL language, ready for communication<br> - Select the
     * initialization tool and locate the registration marks when aligning<br> - Load job level features<br> - Load
     * job level settings<br>
     *
     * @param file The file whose registration marks are used for alignment
     * @throws IOException
     * @throws CutterException
     */
    public void open(CutFile file) throws IOException, CutterException, InterruptedException {
        try {
            // Get small timeout
            if (port.type() == PortType.RS232) {
                RS232Port p = (RS232Port) ((BufferedPort) port).getPort();
                p.setReadTimeout(200);
            }

            port.open();
            isPortOpen = true;

            setInstruction(OdysseyCutter.getString(GerberCutJobSetting$1.A_B_C_D("")));

            language.initialize(port);

            // Select the initialization tool
            currentTool = GSPGL.ToolFactory.BOMB();

            setInstruction(OdysseyCutter.getString(GerberCutJobSetting$1.A_B_C_D("")) + ' ' + currentTool.getName());

            language.selectTool(currentTool);
            if (file.alignment != CutAlignmentMethod.NONE) {
                if (port.isBiDirectional()) {
                    Point TopLeft = CutFileUtils.getTopLeftMark(file);
                    Point TopRight = CutFileUtils.getTopRightMark(file);
                    Point BottomLeft = CutFileUtils.getBottomLeftMark(file);
                    CutRegMark BottomRight = CutFileUtils.getBottomRightMark(file);

                    int designWidth = TopRight.x - TopLeft.x;
                    int designHeight = BottomLeft.y - TopLeft.y;

                    Point srcTopLeft, dstTopLeft, srcTopRight, dstTopRight, srcBottomLeft, dstBottomLeft, srcBottomRight, dstBottomRight;

                    setInstruction(OdysseyCutter.getString(GerberCutJobSetting$1.A_B_C_D("")));
                    srcTopLeft = new Point(0, 0); // (0,0) is already origin
                    dstTopLeft = new Point();
                    rotationTransform.transform(language.findMark(1, srcTopLeft), dstTopLeft);

                    setInstruction(OdysseyCutter.getString(GerberCutJobSetting$1.A_B_C_D("")));
                    srcTopRight = new Point(designWidth, 0);
                    dstTopRight = new Point();
                    rotationTransform.transform(language.findMark(2, srcTopRight), dstTopRight);

                    setInstruction(OdysseyCutter.getString(GerberCutJobSetting$1.A_B_C_D("")));
                    srcBottomLeft = new Point(0, designHeight);
                    dstBottomLeft = new Point();
                    rotationTransform.transform(language.findMark(3, srcBottomLeft), dstBottomLeft);

                    setInstruction(OdysseyCutter.getString(GerberCutJobSetting$1.A_B_C_D("")));
                    srcBottomRight = new Point(designWidth, designHeight);
                    dstBottomRight = new Point();
                    rotationTransform.transform(language.findMark(4, srcBottomRight), dstBottomRight);


                    // Take top left as origin
                    language.setOrigin(dstTopLeft);
                    dstTopRight.x -= dstTopLeft.x;
                    dstTopRight.y -= dstTopLeft.y;
                    dstBottomLeft.x -= dstTopLeft.x;
                    dstBottomLeft.y -= dstTopLeft.y;
                    dstBottomRight.x -= dstTopLeft.x;
                    dstBottomRight.y -= dstTopLeft.y;

                    pointTransformer = TransformBuilder.perspectiveQuad(
                            TopLeft, TopRight, BottomLeft, BottomRight,
                            new Point(0, 0), dstTopRight, dstBottomLeft, dstBottomRight);
                }
                else {
                    pointTransformer = null;
                }
            }

            // Load job level features and settings
            language.loadFeatures(jobSetting.getFeatures());
            language.loadSettings(jobSetting.getSettings());

            // Select the cutting tool
            setInstruction(OdysseyCutter.getString(GerberCutJobSetting$1.A_B_C_D("")) + ' ' + jobSetting.getTool().getName());
            language.selectTool(jobSetting.getTool());

            setInstruction(OdysseyCutter.getString(GerberCutJobSetting$1.A_B_C_D("")));
        }
        catch (InterruptedException ex) {
            interrupted = true;
            throw ex;
        }
        catch (DeviceTimeOutException ex) {
            interrupted = true;
            throw new InterruptedException();
        }
    }

    /**
     * Cut a single path to the cutter
     *
     * @param path The path to cut
     */
    public void cut(CutPath path) throws IOException, CutterException, InterruptedException {
        try {
            Point point = new Point();

            // Determine whether to convert Curves to a set of lines
            Iterable<IPathSegment> segments;
            if (driverSupports(SupportedFeature.CURVES)) {
                segments = path.getPathSegments();
            }
            else {
                segments = path.getPathSegmentsFlattened();
            }

            // Cut the path
            for (IPathSegment s : segments) {
                if (s.getSegmentType() == IPathSegment.Type.MOVE_TO) {
                    Point p;
                    if (pointTransformer != null) {
                        p = pointTransformer.transform(s.getEndPoint());
                    }
                    else {
                        p = s.getEndPoint();
                    }

                    rotationTransform.transform(p, point);

                    language.moveTo(point);
                }
                else if (s.getSegmentType() == IPathSegment.Type.LINE_TO) {
                    Point p;
                    if (pointTransformer != null) {
                        p = pointTransformer.transform(s.getEndPoint());
                    }
                    else {
                        p = s.getEndPoint();
                    }

                    rotationTransform.transform(p, point);

                    language.cutTo(point);
                }
            }
        }
        catch (InterruptedException ex) {
            interrupted = true;
            throw ex;
        }
        catch (DeviceTimeOutException ex) {
            interrupted = true;
            throw new InterruptedException();
        }
    }

    /**
     * Cut all paths in this layers
     *
     * @param layer The layer to cut
     */
    public void cut(CutLayer layer) throws IOException, CutterException, InterruptedException {
        try {
            for (CutPath pth : (LinkedList<CutPath>) (LinkedList) layer.getPaths()) {
                cut(pth);
            }
        }
        catch (InterruptedException ex) {
            interrupted = true;
            throw ex;
        }
    }

    /**
     * Cut all paths in all layers
     *
     * @param file The file to cut
     */
    public void cut(CutFile file) throws IOException, CutterException, InterruptedException {
        try {
            for (CutLayer lyr : (Collection<CutLayer>) (Collection) file.getLayers()) {
                cut(lyr);
            }
        }
        catch (InterruptedException ex) {
            interrupted = true;
            throw ex;
        }
    }

    /**
     * Close the cutter session. <p> - Send end-of-job unless the cut was interrupted<br> - Close the port<br>
     *
     * @throws IOException
     * @throws CutterException
     */
    public void close() throws IOException, CutterException, InterruptedException {

        setInstruction(null);

        try {
            // End of job
            if (!interrupted) {
                try {
                    language.endOfJob();
                }
                catch (DeviceTimeOutException ex) {
                    // Ignore
                }
            }

            cleanup();
        }
        catch (IOException ex) {
            cleanup();
            throw ex;
        }
    }

    private void cleanup() throws IOException {
        if (port != null && isPortOpen) {
            port.close();
            isPortOpen = false;
        }
    }

    /**
     * Set cutter settings. This makes the cutter driver aware of the current cutter settings.
     *
     * @param cutterSettings The settings to load
     */
    public void loadCutterSettings(ICutterSetting cutterSettings) throws CutterSettingException {
        this.cutterSetting = (GerberCutterSetting) cutterSettings;
    }

    /**
     * Store the job level settings for this driver.
     *
     * @param jobSettings The settings to load
     */
    public void loadJobSettings(ICutterSetting jobSettings) throws CutterSettingException {
        this.jobSetting = (GerberCutJobSetting) jobSettings;
    }

    /**
     * Store the layer level settings for this driver.
     *
     * @param layerSettings The settings to load
     */
    public void loadLayerSettings(ICutterSetting layerSettings) throws CutterSettingException {
        this.layerSetting = (GerberCutLayerSetting) layerSettings;
    }

    /// <summary>
    /// Gets a value indicating whether this driver contains a user interface.
    /// </summary>
    /// <value><c>true</c> if this driver has user interface; otherwise, <c>false</c>.</value>
    public boolean hasUI() {
        return true;
    }


    public boolean driverSupports(SupportedFeature feature) {
        if (feature.equals(SupportedFeature.JOBOPTIONS)) {
            return true;
        }
        return false;
    }

    public void setInstruction(String instructionString) {
        currentInstruction = instructionString;
        proxyManager.updateProxies();
    }

    public JComponent createProxy(UIProperty property, UIType umlType) {
        return proxyManager.addProxy(new DriverProxy());
    }

    private class DriverProxy extends JPanel implements IVisualProxy {
        JLabel label;
        boolean constructed = false;

        public JComponent getComponent() {
            return this;

        }

        public void updateProxy(Object o) {
            if (!constructed) {
                setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
                label = new JLabel();
                add(Box.createHorizontalGlue());
                add(label);
                add(Box.createHorizontalGlue());
                constructed = true;
            }
            label.setText(currentInstruction);
        }
    }
}
