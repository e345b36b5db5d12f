package onyx.cutters.icut;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import onyx.core.cutfile.xml.CutFileXMLUtils;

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
 * The driver of the iCut cutters: opening a job writes the whole cut file to the port (a folder port gets a
 * file named after the job's barcode, or its file name), as the cut file XML (onyx.core.cutfile.xml); the Zund
 * driver writes it as ZCC instead. The cutter takes the file as a whole, so the cut steps add nothing.
 */
public class ICutCutterDriver implements ICutterDriver {

	private final IPort port;
	private boolean isPortOpen;

	public ICutCutterDriver(IPort port) {
		this.port = port;
	}

	/** The extension of the file written to a folder port. */
	protected String getExtension() {
		return ".xml";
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
			// A null or empty barcode falls back to the file name. The extension comes from
			// getExtension(), so Zund files end in .zcc.
			String name = (barcode != null && !barcode.isEmpty()) ? barcode : file.fileName;
			((FolderPort) port).setFile(name + getExtension());
		}
		// The folder file is named before the port opens. isPortOpen is set before the write, so
		// close() still closes the port if the write throws.
		port.open();
		isPortOpen = true;
		write(file, port);
	}

	/** Writes the whole cut file to the open port. */
	protected void write(CutFile file, IPort port) throws IOException, CutterException, InterruptedException {
		// The XML goes to a temporary file first, and its bytes then go to the port in one write.
		// The finally block deletes the file on failure as well.
		File tmp = File.createTempFile("icut", ".xml");
		try {
			// A false result becomes a CutterException that carries the temporary path.
			if (!CutFileXMLUtils.writeXML(file, tmp)) {
				throw new CutterException(tmp.getPath());
			}
			port.write(Files.readAllBytes(tmp.toPath()));
		} finally {
			tmp.delete();
		}
	}

	/**
	 * The whole file already went out in open(), so the cut steps send nothing.
	 */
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
		// Claims only the whole-cut-file feature, which matches the empty cut methods.
		return feature == SupportedFeature.CUTFILE;
	}

	public boolean hasUI() {
		return false;
	}

	public JComponent createProxy(UIProperty property, UIType type) {
		return new JPanel();
	}
}
