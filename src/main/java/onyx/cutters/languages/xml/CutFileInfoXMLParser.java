/*
 * Reads only the header attributes of a cut file into a CutFileInfo with a SAX parser that reads
 * no external entities. Each parse call creates a fresh CutFileInfo for startElement to fill, and
 * startElement throws CutFileParseCancelledException at the first element that does not match the
 * header name, or when the worker asks to stop. parse catches that exception and treats it as
 * success: it returns the filled object, after looking for a device model in the folder layout if
 * none was found. A FileNotFoundException is retried a few times; any other failure gives null.
 */
package onyx.cutters.languages.xml;

import java.awt.Dimension;
import java.io.File;
import java.io.FileNotFoundException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import onyx.cutters.languages.dmpl.DMPL;
import onyx.framework.activeobject.Worker;
import onyx.framework.utils.UnitConvert;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * CutFileInfoXMLParser Class<br>
 * <br>
 * Reads the header of a cut file into a CutFileInfo.
 * 
*/
public class CutFileInfoXMLParser extends DefaultHandler {
	/**
	 * May be null, as in main; startElement checks it before asking about termination.
	 */
	private Worker worker;
	/**
	 * Result of the current parse; each call replaces it, so one instance holds one result at a
	 * time.
	 */
	CutFileInfo cutFileInfo;
	
	public CutFileInfoXMLParser(Worker worker) {
		this.worker = worker;
	}
	
	public CutFileInfo parse(String path) {
		File file = new File(path);
		return parse(file);
	}
	public CutFileInfo parse(File file) {
		// Starts the retry counter at zero.
		return parse(file, 0);
	}
	
	private CutFileInfo parse(File file, int count) {
		// Created before the existence check so startElement always has an object to fill.
		cutFileInfo = new CutFileInfo(file);

		if(!file.exists())
			return null;
		
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Keep external entities out of the parse
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();
			// Reaching the next statement after this parse means no element stopped the parse
			// early, and parse then returns null even if attributes were stored.
			parser.parse(file, this); // calls method startElement below
		} catch (CutFileParseCancelledException e) {
			// An empty exception class used to end the parsing if we find the values we want 

			// If these are empty, then go double check for the model info
			if(cutFileInfo.deviceModel == null || cutFileInfo.deviceModel.equals(DMPL.SettingFactory.A_B_C_D("")))
			{
				// LOOK FOR MODEL NAME HERE
				populateManually(file);
			}
			// Requests a garbage collection before handing back the result.
			System.gc();
			return cutFileInfo;
		} catch (Throwable t) {
			if(t instanceof FileNotFoundException)
			{
				// Retry up to three times, a second apart
				if(count < 3)
				{
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// Do nothing, oh well
					}
					return parse(file, ++count);
				}
			}
			return null;
		}
		
		// Reached only when the SAX parse ran to the end without a cancelling element.
		return null;
	}
	
	/**
	 * Sets deviceModel to the name of the file's own folder when the folder above it contains an
	 * entry with the A_B_C_D name. For /a/b/c/job.xml the parent is /a/b/c, base is /a/b, and the
	 * model becomes c if /a/b holds that entry.
	 */
	private void populateManually(File file) {
		File parentFile = file.getParentFile();
		if(parentFile == null) return; // Can't do anything, us a default model
		
		int indx = parentFile.getAbsolutePath().lastIndexOf(File.separator);
		String base = parentFile.getAbsolutePath().substring(0, indx);
		File baseDir = new File(base);
		String[] files = baseDir.list();
		
		for(String f : files) {
			if(f.equals(DMPL.SettingFactory.A_B_C_D(""))) {
				String fp = parentFile.getAbsolutePath(); 
				cutFileInfo.deviceModel = fp.substring(indx+1, fp.length());
				return;
			}
		}
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attrs) throws SAXException {
		
		// Checked on every element, so a cancel request stops parsing within one element.
		if ((worker != null) && worker.checkTerminate()) {
			throw new CutFileParseCancelledException();
		}
		
		// Both this name check and the one below compare against A_B_C_D text.
		super.startElement(uri, localName, qName, attrs);
		
		if (localName.equals(DMPL.SettingFactory.A_B_C_D(""))) // Check for nested elements
			localName = qName;
		
		if (localName.equals(DMPL.SettingFactory.A_B_C_D(""))) {
			// Headers with fewer than six attributes leave every field at its default; a missing
			// attribute yields the A_B_C_D default.
			if(attrs != null && attrs.getLength() >= 6)
			{

				int aindx = 0;
				
				aindx = attrs.getIndex(DMPL.SettingFactory.A_B_C_D(""));
				cutFileInfo.applicationName = aindx != -1 ? attrs.getValue(aindx) : DMPL.SettingFactory.A_B_C_D("");
				
				aindx = attrs.getIndex(DMPL.SettingFactory.A_B_C_D(""));
				cutFileInfo.jobName = aindx != -1 ? attrs.getValue(aindx) : DMPL.SettingFactory.A_B_C_D("");

				aindx = attrs.getIndex(DMPL.SettingFactory.A_B_C_D(""));
				cutFileInfo.mediaName = aindx != -1 ? attrs.getValue(aindx) : DMPL.SettingFactory.A_B_C_D("");
				
				aindx = attrs.getIndex(DMPL.SettingFactory.A_B_C_D(""));
				cutFileInfo.deviceModel = aindx != -1 ? attrs.getValue(aindx) : DMPL.SettingFactory.A_B_C_D("");

				aindx = attrs.getIndex(DMPL.SettingFactory.A_B_C_D(""));
				cutFileInfo.fileName = aindx != -1 ? attrs.getValue(aindx) : DMPL.SettingFactory.A_B_C_D("");

				// Get the dimensions
				aindx = attrs.getIndex(DMPL.SettingFactory.A_B_C_D(""));
				String swidth = aindx != -1 ? attrs.getValue(aindx) : DMPL.SettingFactory.A_B_C_D("");
				// Commas become dots so that decimal-comma values such as 8,5 parse as 8.5.
				swidth = swidth.replace(',', '.');
				
				aindx = attrs.getIndex(DMPL.SettingFactory.A_B_C_D(""));
				String sheight = aindx != -1 ? attrs.getValue(aindx) : DMPL.SettingFactory.A_B_C_D("");
				sheight = sheight.replace(',', '.');
				
				aindx = attrs.getIndex(DMPL.SettingFactory.A_B_C_D(""));
				String sunits = aindx != -1 ?  attrs.getValue(aindx) : DMPL.SettingFactory.A_B_C_D("");
				
				if(sunits != null) {
					// The first unit branch parses decimals and converts inches to millimetres;
					// the second expects whole numbers. A value like 8.5 there throws
					// NumberFormatException, which parse turns into null.
					if(sunits.equals(DMPL.SettingFactory.A_B_C_D(""))) {
						int w = UnitConvert.inches2mm(Double.parseDouble(swidth));
						int h = UnitConvert.inches2mm(Double.parseDouble(sheight));
						cutFileInfo.jobSize = new Dimension(w, h);
					} else if(sunits.equals(DMPL.SettingFactory.A_B_C_D(""))) {
						cutFileInfo.jobSize = new Dimension(Integer.parseInt(swidth), Integer.parseInt(sheight));
					}
				}
			}
		} else {
			// We have the device model name, so terminate reading the file for performance
			throw new CutFileParseCancelledException(); 
		}
	}

	/**
	 * Timing harness: for eight paths built from the loop index, parses each 1000 times and prints
	 * the mean milliseconds per parse with the last result's application name and device model.
	 */
	public static void main(String[] args) {
		CutFileInfoXMLParser parser = new CutFileInfoXMLParser(null);
		CutFileInfo cfi = new CutFileInfo(); 
		
		for(int ii = 1; ii < 9; ii ++) {
			String inPath = DMPL.SettingFactory.A_B_C_D("") + ii + DMPL.SettingFactory.A_B_C_D("");
			long start, end, sum = 0;
			
			for(int jj = 0; jj < 1000; jj ++) { 
				start = System.currentTimeMillis();
				cfi	= parser.parse(inPath);
				end = System.currentTimeMillis();
				sum += end - start;
			}
			
			System.out.print(DMPL.SettingFactory.A_B_C_D("") + inPath + DMPL.SettingFactory.A_B_C_D("") + ((double)sum)/1000 + DMPL.SettingFactory.A_B_C_D(""));
			if(cfi != null) {
				System.out.println(DMPL.SettingFactory.A_B_C_D("") + cfi.applicationName + DMPL.SettingFactory.A_B_C_D("") + cfi.deviceModel + '}');
			} else {
				System.out.println(DMPL.SettingFactory.A_B_C_D(""));
			}
		}
	}

	/**
	 * An empty exception class used to end the parsing if we find the values we want 
	 */
	static class CutFileParseCancelledException extends SAXException {
	}

}
