package onyx.core.cutter;

import java.io.IOException;

import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.CutPath;
import onyx.core.cutter.exceptions.CutterException;
import onyx.core.cutter.exceptions.CutterSettingException;
import onyx.framework.ui.IVisualProxyProvider;

/**
 * The driver of a cutter: takes the cutter's, the job's and the layer's settings, opens a cut file, cuts it
 * (whole, by layer or by path, as the driver supports) in the cutter's language to its port, and closes.
 */
public interface ICutterDriver extends IVisualProxyProvider {

	/** The rotation in which a job is sent to the cutter. */
	public enum Rotate {
		/**
		 * A separate type from CutRotation, which holds degrees.
		 */
		ROTATE_0, ROTATE_90, ROTATE_180, ROTATE_270
	}

	/** What a driver can do, asked through {@link ICutterDriver#driverSupports(SupportedFeature)}. */
	public enum SupportedFeature {
		CURVES, CUTFILE, CUTLAYER, MULTILAYERSETTINGS, LAYEROPTIONS, JOBOPTIONS, DEVICEOPTIONS
	}

	/**
	 * Settings are taken before open: the cutter's, then the job's, then the layer's.
	 */
	public void loadCutterSettings(ICutterSetting settings) throws CutterSettingException;

	public void loadJobSettings(ICutterSetting settings) throws CutterSettingException;

	public void loadLayerSettings(ICutterSetting settings) throws CutterSettingException;

	public void setRotation(Rotate rotation);

	/**
	 * open comes before any cut, and close after the last one. Which cut overload applies depends
	 * on what driverSupports reports.
	 */
	public void open(CutFile file) throws IOException, CutterException, InterruptedException;

	public void cut(CutFile file) throws IOException, CutterException, InterruptedException;

	public void cut(CutLayer layer) throws IOException, CutterException, InterruptedException;

	public void cut(CutPath path) throws IOException, CutterException, InterruptedException;

	public void close() throws IOException, CutterException, InterruptedException;

	public boolean driverSupports(SupportedFeature feature);

	public boolean hasUI();
}
