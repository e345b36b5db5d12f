package onyx.cutters.icut;

import java.io.File;
import java.io.IOException;
import java.awt.Rectangle;

import onyx.cutters.languages.zcc.CutFileZCCUtils;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.comm.FolderPort;
import onyx.core.comm.IPort;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.CutPath;
import onyx.core.cutter.ICutterDriver;
import onyx.core.cutter.ICutterSetting;
import onyx.core.cutter.exceptions.CutterException;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

/**
 * The driver of the Zund cutters: opening a job writes the whole cut file as the ZCC file of the Zund cut center (CutFileZCCUtils), to the port (a
 * folder port gets a file named after the job's barcode, or its file name). The cutter takes the file as a
 * whole, so the cut steps add nothing.
 */
public class ZundCutterDriver implements ICutterDriver {

	private final IPort port;
	private boolean isPortOpen;

	public ZundCutterDriver(IPort port) {
		this.port = port;
	}

	public void loadCutterSettings(ICutterSetting settings) {
	}

	public void loadJobSettings(ICutterSetting settings) {
	}

	public void loadLayerSettings(ICutterSetting settings) {
	}

	public void setRotation(Rotate rotation) {
	}

	public void open(CutFile file) throws IOException, CutterException, InterruptedException {
		if (port instanceof FolderPort) {
			String barcode = file.getBarcode();
			String name = (barcode != null && !barcode.isEmpty()) ? barcode : file.fileName;
			((FolderPort) port).setFile(name + ".zcc");
		}
		port.open();
		isPortOpen = true;
		Rectangle box = file.calculateBoundingBox(true);
		CutFileZCCUtils.writeZCC(file, port, 1, 0, 0.0, box.height, box.width);
	}

	public void cut(CutFile file) {
	}

	public void cut(CutLayer layer) {
	}

	public void cut(CutPath path) {
	}

	public void close() throws IOException {
		if (isPortOpen) {
			port.close();
			isPortOpen = false;
		}
	}

	public boolean driverSupports(SupportedFeature feature) {
		return feature == SupportedFeature.CUTFILE;
	}

	public boolean hasUI() {
		return false;
	}

	public JComponent createProxy(UIProperty property, UIType type) {
		return new JPanel();
	}
}
