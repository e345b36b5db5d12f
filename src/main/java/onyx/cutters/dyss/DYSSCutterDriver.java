package onyx.cutters.dyss;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.comm.BufferedPort;
import onyx.core.comm.IPort;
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
import onyx.cutters.languages.hpgl2.HPGL2CommandBuilder;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

/**
 * The driver of the DYSS flatbed cutters, in HP-GL/2: initialize, the force and velocity of the cutter, job
 * and layer settings (a manual setting sends nothing), then each path as absolute pen-up and pen-down moves
 * from the top-left registration mark (or the file's origin when it has none).
 */
public class DYSSCutterDriver implements ICutterDriver {

	private final IPort port;
	private DYSSCutterSetting cutterSetting;
	private DYSSCutterSetting jobSetting;
	private DYSSCutterSetting layerSetting;
	private AffineTransform pointTransformer = new AffineTransform();
	private boolean isPortOpen;

	public DYSSCutterDriver(IPort port) {
		this.port = new BufferedPort(port);
	}

	private static DYSSCutterSetting dyss(ICutterSetting settings) {
		return settings instanceof DYSSCutterSetting ? (DYSSCutterSetting) settings : null;
	}

	public void loadCutterSettings(ICutterSetting settings) {
		cutterSetting = dyss(settings);
	}

	public void loadJobSettings(ICutterSetting settings) {
		jobSetting = dyss(settings);
	}

	/** A layer setting loaded while the job is open is sent at once, for the paths that follow. */
	public void loadLayerSettings(ICutterSetting settings) throws CutterSettingException {
		layerSetting = dyss(settings);
		if (isPortOpen && layerSetting != null) {
			try {
				port.write(layerSetting.toByteString());
			} catch (IOException e) {
				throw new CutterSettingException(e.getMessage());
			}
		}
	}

	public void setRotation(Rotate rotation) {
	}

	public void open(CutFile file) throws IOException, CutterException, InterruptedException {
		port.open();
		isPortOpen = true;
		port.write(HPGL2CommandBuilder.Initialize());
		for (DYSSCutterSetting s : new DYSSCutterSetting[] { cutterSetting, jobSetting, layerSetting }) {
			if (s != null) {
				port.write(s.toByteString());
			}
		}
		CutRegMark origin = CutFileUtils.getTopLeftMark(file);
		pointTransformer = origin == null ? new AffineTransform()
				: AffineTransform.getTranslateInstance(-origin.x, -origin.y);
	}

	public void cut(CutFile file) throws IOException, CutterException, InterruptedException {
		for (CutLayer layer : file.getLayers()) {
			cut(layer);
		}
	}

	public void cut(CutLayer layer) throws IOException, CutterException, InterruptedException {
		for (CutPath path : layer.getPaths()) {
			cut(path);
		}
	}

	public void cut(CutPath path) throws IOException, CutterException, InterruptedException {
		if (Thread.currentThread().isInterrupted()) {
			throw new InterruptedException();
		}
		Point p = new Point();
		for (IPathSegment segment : path.getPathSegmentsFlattened()) {
			if (segment.getSegmentType() == IPathSegment.Type.MOVE_TO) {
				pointTransformer.transform(segment.getEndPoint(), p);
				port.write(HPGL2CommandBuilder.PenUp(p.x, p.y).add(HPGL2CommandBuilder.Terminator));
			} else if (segment.getSegmentType() == IPathSegment.Type.LINE_TO) {
				pointTransformer.transform(segment.getEndPoint(), p);
				port.write(HPGL2CommandBuilder.PenDown(p.x, p.y).add(HPGL2CommandBuilder.Terminator));
			}
		}
	}

	public void close() throws IOException {
		if (isPortOpen) {
			port.write(HPGL2CommandBuilder.PenUp().add(HPGL2CommandBuilder.Terminator));
			port.close();
			isPortOpen = false;
		}
	}

	public boolean driverSupports(SupportedFeature feature) {
		return feature == SupportedFeature.MULTILAYERSETTINGS || feature == SupportedFeature.JOBOPTIONS
				|| feature == SupportedFeature.LAYEROPTIONS;
	}

	public boolean hasUI() {
		return false;
	}

	public JComponent createProxy(UIProperty property, UIType type) {
		return new JPanel();
	}
}
