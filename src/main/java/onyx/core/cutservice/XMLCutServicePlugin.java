/*
 * Writes a cut job to an XML file rather than driving a device. doCut stamps the device,
 * application and job names and the page size onto the request's CutFile, then picks a file name
 * from the barcode or the job name. It makes sure a per-device directory exists and passes the
 * file to CutFileXMLUtils.writeXML, reporting progress at 0.1, 0.5 and 1.0. The constructor flag
 * decides whether a message dialog follows a successful write.
 */
package onyx.core.cutservice;

import java.awt.Rectangle;
import java.io.File;

import onyx.core.admin.AboutTab;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.xml.CutFileXMLUtils;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.FileNameCreator;

@LanguageResourceKey("core/cutservice")
public class XMLCutServicePlugin implements ICutServicePlugin
{
	private boolean showCutServerMessage = false;
	
	public XMLCutServicePlugin(boolean showMessage){
		showCutServerMessage = showMessage;
	}
	
	public void cancelCut() {
		// Cancelling is not supported: every call throws.
		throw new RuntimeException(AboutTab.A_B_C_D(""));
	}
	
	public boolean doCut(CutRequest request, ICutStatusListener listener){
		if(listener != null)
			listener.cutStatusUpdated(0.1F);

		CutFile cutFile = request.cutFile;
		String deviceName = request.cutter.getCutterType().getPShopID();
		cutFile.deviceName = deviceName;
		cutFile.applicationName = AboutTab.A_B_C_D("");
		cutFile.jobName = request.cutJobName;		
		Rectangle boundingBox = cutFile.calculateBoundingBox(true);
		// Size is the far edge of the bounding box rather than its extent, so the origin offset is
		// included: x=5 with width=100 gives width_mm 105.
		cutFile.width_mm = boundingBox.x + boundingBox.width;
		cutFile.height_mm = boundingBox.y + boundingBox.height;
		
		String cutFileName = "";
		String barcode = cutFile.getBarcode();
		// Without a barcode, the name is a unique ID derived from the job name; in both cases a
		// suffix from AboutTab.A_B_C_D is appended.
		if(barcode.isEmpty())
		{
			File file = new File(cutFile.jobName);
			cutFileName = FileNameCreator.getUniqueID(file) + AboutTab.A_B_C_D(""); 
		}
		else
			cutFileName= barcode + AboutTab.A_B_C_D("");
		
		
		String tempDir = OnyxApp.getProperty(AboutTab.A_B_C_D("")) + File.separator + AboutTab.A_B_C_D("") + File.separator + deviceName;
		File temp = new File(tempDir);
		if(!temp.exists())
			temp.mkdirs();
		
		String cutFilePath = tempDir + File.separator + cutFileName;
		if(listener != null)
			listener.cutStatusUpdated(0.5F);
		boolean result = CutFileXMLUtils.writeXML(cutFile, cutFilePath);
		// Reported as complete even when the write failed; the return value carries the outcome.
		if(listener != null)
			listener.cutStatusUpdated(1.0F);
		if(result && showCutServerMessage)
			(new MessageDialog(getString(AboutTab.A_B_C_D("")),getString(AboutTab.A_B_C_D("")), 1)).showDialog(true);
		return result;
	}
	
	/**
	 * Fetches a translated string from the ResourceProvider
	 * @param key The string identifier
	 * @return The translated string
	 */
	private static String getString (String key) {
		return ResourceProvider.Factory.getInstance().getString(XMLCutServicePlugin.class, key);
	}
}
