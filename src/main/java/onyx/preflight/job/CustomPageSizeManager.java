/*
 * Keeps user-defined page sizes grouped under string keys and stores them as one XStream XML file
 * under a directory built from an application property. A single instance is created on the first
 * getInstance call; its constructor sets the static directory and serializer, then loads the map.
 * Every add, remove or accepted edit rewrites the whole map to disk. Read failures are logged and
 * leave an empty map. Write failures are only printed, so the in-memory map can differ from the
 * file.
 */
package onyx.preflight.job;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComponent;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.preflight.PreflightApp$1;
import onyx.printer.PageSize;

@LanguageResourceKey("preflight/job")
public class CustomPageSizeManager {
	
	public final static String CUSTOM_NAME = getString(PreflightApp$1.A_B_C_D("")) + PreflightApp$1.A_B_C_D("");
	
	private static CustomPageSizeManager instance = null;
	
	private HashMap<String, ArrayList<PageSize>> pageSizeMap;
	private static File fileRoot;
	private static XStream  xstream;
	
	public static CustomPageSizeManager getInstance() {
		if (instance == null)
			instance = new CustomPageSizeManager();
		return instance;
	}
	
	private CustomPageSizeManager() {
		String fileString = PreflightApp$1.A_B_C_D("");
		// mkdir creates only the last directory level, so the parent named by the property must
		// already exist.
		fileRoot = new File(OnyxApp.getProperty(fileString) + PreflightApp$1.A_B_C_D(""));
		if (!fileRoot.exists())
			fileRoot.mkdir();
		
		xstream = new XStream();
		
		// Loading needs fileRoot and xstream set first, which is why it runs last.
		loadPageSizes();		
	}
	
	public ArrayList<PageSize> getPageSizes(String key) {
		// Returns null for a key that has never had a size added.
		return pageSizeMap.get(key);
	}

	public void addPageSize(String key, PageSize size) {
		ArrayList<PageSize> list = getPageSizes(key);
		// The first size stored under a key creates that key's list.
		if (list == null) {
			list = new ArrayList<PageSize>();
			pageSizeMap.put(key, list);
		}
			
		list.add(size);
		savePageSizes();
	}
	
	public void removePageSize(String key, PageSize size) {
		ArrayList<PageSize> list = getPageSizes(key);
		if (list != null) {
			// Removal relies on PageSize equality, and the file is rewritten even when the key is
			// unknown.
			list.remove(size);
		}	
		
		savePageSizes();
	}
	
	public void editPageSize(String key, PageSize size) {
		ArrayList<PageSize> list = getPageSizes(key);
		// The key must already have a list. Because the map holds the PageSize object itself,
		// saving writes any changes already made to it.
		if (list.contains(size)) {
			savePageSizes();
		}
	}
	
	public PageSize newPageSize(JComponent flyout, String key) {
		
		PageSize size = null;
		CustomPageSizeDialog newPageSizeDialog = new CustomPageSizeDialog(flyout);
		((BasicDialog) newPageSizeDialog).setVisible(true);
		// A size is stored and returned only when OK was pressed; otherwise the result is null.
		if (newPageSizeDialog.okPressed()) {
			size = newPageSizeDialog.getPageSize();
			addPageSize(key, newPageSizeDialog.getPageSize());
			savePageSizes();
		}
		
		return size;	
	}
	
	private void savePageSizes() {
		File file = new File(fileRoot + PreflightApp$1.A_B_C_D(""));
	    OutputStreamWriter writer;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file),
					PreflightApp$1.A_B_C_D(""));
		    writer.write(PreflightApp$1.A_B_C_D(""));
		    // A fixed header string is written first, then the entire map is serialized into the
		    // same stream.
		    xstream.toXML(pageSizeMap, writer);
		    writer.close(); 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("unchecked")
	private void loadPageSizes() {
		File file = new File(fileRoot + PreflightApp$1.A_B_C_D(""));
		if (file.exists())
		{
			InputStreamReader reader;
			try
			{
				reader = new InputStreamReader(new FileInputStream(file), PreflightApp$1.A_B_C_D(""));
				// The unchecked cast requires the file to contain exactly this map shape.
				pageSizeMap = (HashMap<String, ArrayList<PageSize>>) xstream.fromXML(reader);
				reader.close(); 

			} catch (FileNotFoundException e)
			{
				ErrorLog.getInstance().logError(PreflightApp$1.A_B_C_D(""));
			} catch(IOException e)
			{
				ErrorLog.getInstance().logError(PreflightApp$1.A_B_C_D(""));
			}
		}
		
		// A missing or unreadable file leaves the map null, so this fallback keeps later get and
		// put calls from failing.
		if(pageSizeMap == null)
		{
			pageSizeMap = new HashMap<String, ArrayList<PageSize>>();
		}
	}
	
	private static String getString(String str) {
		return ResourceProvider.Factory.getInstance().getString(CustomPageSizeManager.class, str);
	}
}
