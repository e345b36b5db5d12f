package onyx.cutters.procut;

import onyx.core.cutfile.xml.CutFileInfo;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.IOException;
import java.util.Collection;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.comm.FolderPort;
import onyx.core.comm.IPort;
import onyx.core.comm.PortType;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutFileUtils;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.CutPath;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutter.ICutterDriver;
import onyx.core.cutter.ICutterSetting;
import onyx.core.cutter.exceptions.CutterException;
import onyx.core.cutter.exceptions.CutterSettingException;
import onyx.cutters.languages.xml.CutFileProCutXMLUtils;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.FileNameCreator;

/**
 * Driver that writes the whole cut file as ProCut XML to the port in open(); the cut and close
 * methods do nothing.
 */
public class ProCutCutterDriver implements ICutterDriver {

	private IPort port; //the port which the cutter is connected to.
	ProCutCutJobSetting jobSettings;
	ProCutCutterSetting deviceSettings;
	private boolean autoForward;
	
	//create a instance of a cutterdriver for the cuttertype to use
	public ProCutCutterDriver(IPort port, Collection<ICutterSetting> settings ,boolean autoForward){
		this.port=port;
	}
	
	//keeps the cutter settings for this cut job
	public void loadCutterSettings(ICutterSetting settings) throws CutterSettingException {
		// Throws ClassCastException if handed any other setting type; open() needs this set before
		// it runs.
		this.deviceSettings = (ProCutCutterSetting)settings;
	}
	
	//keeps the job settings for this cut job
	public void loadJobSettings(ICutterSetting settings) throws CutterSettingException {
		// Must be called before open(), which reads trimChoke from these settings.
		this.jobSettings = (ProCutCutJobSetting)settings;
	}

	
	//layer settings are not used by this driver
	public void loadLayerSettings(ICutterSetting settings)throws CutterSettingException  {
		ProCutCutLayerSetting info = (ProCutCutLayerSetting)settings;
	}
	
	
	/**
	 * Rotates the file, moves its origin to the top registration marks and writes the result to
	 * the port in one open/close cycle.
	 */
	public void open(CutFile file) throws IOException, CutterException,InterruptedException{
		int c =0;
		Object ps=null;
		
			
		AffineTransform rotate = new AffineTransform();
		AffineTransform translate = new AffineTransform();

		// the design is turned by 180 degrees unless the rotate180 setting is on
		if (deviceSettings.rotate180 == true) {
			rotate.rotate(0.);
		}
		else {
			rotate.rotate(Math.PI);
		}
		
		Object rotMark = null, 
		nonRotMark = null, 
		TL=null, 
		TR=null;
		
		// The marks are read after rotating, so the top marks are the ones that are on top once
		// the design is turned.
		CutFile cuts=file.createTransformedCutFile(rotate);
		CutRegMark topLeft = CutFileUtils.getTopLeftMark(cuts);
		CutRegMark topRight = CutFileUtils.getTopRightMark(cuts);
		// move the origin to the top registration marks
		translate.translate(-topLeft.x, -topRight.y);
		// The transformed file does not carry the job metadata across, so it is copied below by
		// hand.
		CutFile rotated = cuts.createTransformedCutFile(translate);

		rotated.mediaName = file.mediaName;
		rotated.jobName = file.jobName;
		rotated.fileName = file.fileName;
		rotated.applicationName = file.applicationName;
		rotated.height_mm =file.height_mm;
		rotated.width_mm=file.width_mm;
		rotated.deviceName = file.deviceName;
		
		double offsetXmm=1.0;
		double offsetYmm=1.0;
		// Value comparison, so any equal string matches.
		if (CutFileInfo.A_B_C_D("").equals(file.getBarcode()))
		{
			File f=new File(file.jobName);
			// The barcode is set on the source file and on the rotated copy that gets written.
			file.setBarcode(FileNameCreator.getUniqueID(f));
			rotated.setBarcode(file.getBarcode());
		}
	
		// A folder port needs its target file name before open() is called.
		if (this.port.type()==PortType.Folder)
		{
			String fil=file.fileName;
			((FolderPort)port).setFile(file.jobName+CutFileInfo.A_B_C_D("`")+fil+CutFileInfo.A_B_C_D("/zpp"));
			
		}
		this.port.open();
		
		// The rotate180 flag goes to the writer as well as being applied to the geometry above.
		CutFileProCutXMLUtils.writeProCutXML(rotated,this.port, this.deviceSettings.rotate180, this.jobSettings.trimChoke);
		this.port.close();
	}

	public void cut(CutFile cutFile) throws IOException, CutterException,InterruptedException {
	}
	
	public void cut(CutLayer cutLayer) throws IOException, CutterException,InterruptedException {
	}

	public void cut(CutPath cutPath) throws IOException, CutterException,InterruptedException {
		
	}

	public void close() throws IOException, CutterException, InterruptedException {
	}

	public boolean hasUI() {
		return false;
	}

	/**
	 * Only curves, job options and device options are reported as supported.
	 */
	public boolean driverSupports(SupportedFeature support) {
		if (support.equals(SupportedFeature.CURVES))
		{
			return true;
		}
			
		if (support.equals(SupportedFeature.JOBOPTIONS))
		{
			return true;
		}
			
		if (support.equals(SupportedFeature.DEVICEOPTIONS))
		{
			return true;
		}
			
		return false;

	}

	public void setRotation(Rotate rot) {
		
	}

	public JComponent createProxy(UIProperty property, UIType type) { return new JPanel(); }

}
