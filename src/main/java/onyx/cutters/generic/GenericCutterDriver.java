/*
 * Streams a CutFile to a cutter as relative move and line commands built by GenericCutJobSetting.
 * open must run first: it opens the buffered port, sends the job's init sequence and sets a
 * translation that makes the file's top-left mark the origin. cut walks layers, then paths, then
 * segments, writing each end point as its difference from the last point sent. close sends the end
 * sequence and releases the port even if that write fails. An InterruptedException at any level
 * sets the interrupted flag and is rethrown.
 */
package onyx.cutters.generic;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.comm.BufferedPort;
import onyx.core.comm.IPort;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutFileUtils;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.CutPath;
import onyx.core.cutfile.IPathSegment;
import onyx.core.cutter.ICutterDriver;
import onyx.core.cutter.ICutterSetting;
import onyx.core.cutter.exceptions.CutterException;
import onyx.core.cutter.exceptions.CutterSettingException;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

public class GenericCutterDriver implements ICutterDriver {

    private IPort port;
    private ICutterSetting cutterSettings;
    /**
     * Must hold a GenericCutJobSetting by the time open, cut or close runs, because each of them
     * casts it to that type.
     */
    private ICutterSetting jobSettings;
    private ICutterSetting layerSettings;
    private AffineTransform pointTransformer;
    /**
     * The last transformed point sent. It starts at (0,0) and is not reset between paths or
     * layers, so each command is relative to whatever was sent before in the job.
     */
    private Point lastPoint;
    private boolean interrupted;
    private boolean isPortOpen;

    public GenericCutterDriver(IPort port, ICutterSetting jobSettings) {
        // The given port is wrapped in a BufferedPort, and every open, write and close below goes
        // through that wrapper.
        this.port = new BufferedPort(port);
        this.jobSettings = jobSettings;
        this.pointTransformer = new AffineTransform();
        this.lastPoint = new Point(0, 0);
        this.interrupted = false;
        this.isPortOpen = false;
    }

    public void loadCutterSettings(ICutterSetting settings) throws CutterSettingException {
        this.cutterSettings = settings;
    }

    public void loadJobSettings(ICutterSetting settings) throws CutterSettingException {
        this.jobSettings = settings;
    }

    public void loadLayerSettings(ICutterSetting settings) throws CutterSettingException {
        this.layerSettings = settings;
    }

    public void setRotation(ICutterDriver.Rotate rotate) {
    }

    public void open(CutFile cutFile) throws IOException, CutterException, InterruptedException {
        this.port.open();
        this.isPortOpen = true;
        this.port.write(((GenericCutJobSetting) this.jobSettings).getInit().getBytes());

        Point topLeftMark = CutFileUtils.getTopLeftMark(cutFile);
        // Shifts every point by the negated top-left mark: with the mark at (500,200), a point at
        // (1500,700) becomes (1000,500).
        this.pointTransformer =
                AffineTransform.getTranslateInstance(
                -topLeftMark.x,
                -topLeftMark.y);
    }

    public void cut(CutFile cutFile) throws IOException, CutterException, InterruptedException {
        try {
            for (CutLayer layer : cutFile.getLayers()) {
                this.cut(layer);
            }
        } catch (InterruptedException ex) {
            this.interrupted = true;
            throw ex;
        }
    }

    public void cut(CutLayer layer) throws IOException, CutterException, InterruptedException {
        try {
            for (CutPath path : layer.getPaths()) {
                this.cut(path);
            }
        } catch (InterruptedException ex) {
            this.interrupted = true;
            throw ex;
        }
    }

    public void cut(CutPath path) throws IOException, CutterException, InterruptedException {
        try {
            Point np = new Point();
            Collection<IPathSegment> segments = null;

            // driverSupports answers true only for JOBOPTIONS, so this class takes the flattened
            // segments here.
            if (this.driverSupports(ICutterDriver.SupportedFeature.CURVES)) {
                segments = path.getPathSegments();
            } else {
                segments = path.getPathSegmentsFlattened();
            }

            // Only MOVE_TO and LINE_TO segments produce output; segments of any other type are
            // skipped without a write.
            for (IPathSegment segment : segments) {
                if (segment.getSegmentType() == IPathSegment.Type.MOVE_TO) {
                    Point p = segment.getEndPoint();

                    this.pointTransformer.transform(p, np);

                    // Sends the offset from the last point, not the point itself: going from
                    // (1000,500) to (1200,400) writes a move of (200,-100).
                    this.port.write(
                            ((GenericCutJobSetting) this.jobSettings).getMoveTo(
                            np.x - this.lastPoint.x,
                            np.y - this.lastPoint.y).getBytes());

                    this.lastPoint = new Point(np.x, np.y);
                } else if (segment.getSegmentType() == IPathSegment.Type.LINE_TO) {
                    Point p = segment.getEndPoint();

                    this.pointTransformer.transform(p, np);

                    this.port.write(
                            ((GenericCutJobSetting) this.jobSettings).getLineTo(
                            np.x - this.lastPoint.x,
                            np.y - this.lastPoint.y).getBytes());

                    this.lastPoint = new Point(np.x, np.y);
                }
            }
        } catch (Exception ex) {
            if (ex instanceof InterruptedException) {
                this.interrupted = true;
                throw (InterruptedException) ex;
            } else if (ex instanceof IOException) {
                throw (IOException) ex;
            } else {
                throw (CutterException) ex;
            }
        }
    }

    /**
     * Writes the end sequence and then closes the port; if the write throws an IOException, the
     * port is still closed before the exception is rethrown.
     */
    public void close() throws IOException, CutterException, InterruptedException {
        try {
            this.port.write(((GenericCutJobSetting) this.jobSettings).getEnd().getBytes());
            this.cleanup();
        } catch (IOException ex) {
            this.cleanup();
            throw ex;
        }
    }

    /**
     * Closing is guarded by isPortOpen, so calling cleanup twice, or before open, does nothing.
     */
    private void cleanup() throws IOException {
        if (this.port != null && this.isPortOpen) {
            this.port.close();
            this.isPortOpen = false;
        }
    }

    public boolean hasUI() {
        return false;
    }

    public boolean driverSupports(ICutterDriver.SupportedFeature sf) {
        if (sf.equals(ICutterDriver.SupportedFeature.JOBOPTIONS)) {
            return true;
        }
        return false;
    }

    /**
     * The driver has no settings UI: hasUI is false and every proxy it returns is an empty panel.
     */
    public JComponent createProxy(UIProperty property, UIType type) {
        return new JPanel();
    }
}
