/*
 * Reads only the leading header element of a cut file with a SAX parser and copies its attributes
 * into a CutFileInfo. parse(File) replaces the shared cutFileInfo field, runs the parser with this
 * object as handler, and treats CutFileParseCancelledException as normal completion. When the
 * header gave no device model, the model is taken from the directory layout. Because the result
 * lives in an instance field, concurrent parses on one instance would overwrite each other.
 */
package onyx.core.cutfile.svg;

import java.awt.Dimension;
import java.io.File;
import java.io.FileNotFoundException;

import javax.xml.parsers.SAXParserFactory;

import onyx.core.admin.AboutTab;
import onyx.framework.activeobject.Worker;
import onyx.framework.utils.UnitConvert;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CutFileInfoSVGParser extends DefaultHandler {

	CutFileInfo cutFileInfo;
	
	/**
	 * May be null, in which case nothing outside can cancel a parse.
	 */
	private Worker worker;
	
	public CutFileInfoSVGParser(Worker worker) {
		super();
		this.worker = worker;
	}

	/**
	 * parse cutfile from file path
	 * @param filePath path to cutfile
	 * @return
	 */
	public CutFileInfo parse( String filePath ) {
		return parse( new File(filePath) );
	}

	/**
	 * parse cutfile from file object
	 * @param file
	 * @return
	 */
	public CutFileInfo parse( File file ) {
		return parse(file, 0);
	}
	
	/**
	 * depth counts retries after FileNotFoundException; recursion stops once it reaches 3, so at
	 * most four attempts are made.
	 */
	private CutFileInfo parse( File file, int depth ) {
		
		// Created before the existence check, so cutFileInfo is replaced even when null is
		// returned.
		this.cutFileInfo = new CutFileInfo(file);
		
		// verify the existence of the file
		if( ! file.exists() ) {
			return null;			
		}
		
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// External entities and external DTD loading are turned off, so only the file itself
			// is read.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.newSAXParser().parse(file, this );
		} catch(CutFileParseCancelledException cfpce) {
			if(this.cutFileInfo.deviceModel == null || this.cutFileInfo.deviceModel.equals(AboutTab.A_B_C_D(""))) {
				this.populateManually(file);
			}
			System.gc();
			return this.cutFileInfo;
		} catch(Throwable exp) {
			// if this is caused by FileNotFoundException delay the work by a second and try again
			if(exp instanceof FileNotFoundException  && depth < 3) {
				// An interrupted pause is ignored and the retry still runs.
				try {
					Thread.sleep(1000);
				} catch(InterruptedException interruptedExp) {
				}
				depth++;
				return parse(file, depth);
			}
		}
		// Reached when parsing ends without cancellation or fails for any other reason, including
		// a NumberFormatException from a bad size.
		return null;
		
	}
	
	/**
	 * Example: for /a/b/c.svg, parentJobFile is /a/b and /a is listed; if /a holds an entry
	 * matching the AboutTab.A_B_C_D value, deviceModel becomes b.
	 */
	private void populateManually(File file) {
		File parentJobFile = file.getParentFile();
		if(parentJobFile == null) {
			return; // no parent directory, so no device model can be derived
		}
		
		// grab the parent's parent file
		int index = parentJobFile.getAbsolutePath().lastIndexOf(File.separator);
		String machineFileCandidate = parentJobFile.getAbsolutePath().substring(0, index);
		
		File machineFile = new File(machineFileCandidate);
		
		String[] machineFileNames = machineFile.list();
		
		for( String machineName : machineFileNames) {
			if(machineName.equals(AboutTab.A_B_C_D(""))) {
				
				this.cutFileInfo.deviceModel = parentJobFile.getAbsolutePath();
				
				// we only want the device name the user knows
				int positionOf = this.cutFileInfo.deviceModel.length();
				this.cutFileInfo.deviceModel = this.cutFileInfo.deviceModel.substring(index+1, positionOf);
				return;
			}
		}
	}
	
	@Override
	public void startElement(String namespaceURI,
            String localName,
            String qName,
            Attributes atts)
     throws SAXException {
		
		// Checked at every element start, so a terminate request stops the parse at the next
		// element.
		if(this.worker!=null && this.worker.checkTerminate()) {
			throw new CutFileParseCancelledException();
		}
		
		super.startElement(namespaceURI, localName, qName, atts);
		
		if( localName.equals(AboutTab.A_B_C_D("")) == true ) localName = qName;
		
		// Any element other than the header ends the parse, including a root element that is not
		// the header.
		if ( localName.equals(AboutTab.A_B_C_D(""))) {
			// read attributes
			if (( atts!= null) && ( atts.getLength() >= 6)) {

				// Reached only for at least six attributes; each is looked up by name, and a
				// missing one takes the AboutTab.A_B_C_D default.
				int index = -1;

				index = atts.getIndex(AboutTab.A_B_C_D(""));
				String applicationName = ( index != -1) ? atts.getValue(index) : AboutTab.A_B_C_D("");
				this.cutFileInfo.applicationName = applicationName;

				index = atts.getIndex(AboutTab.A_B_C_D(""));
				String jobName = ( index != -1) ? atts.getValue(index) : AboutTab.A_B_C_D("");
				this.cutFileInfo.jobName = jobName;

				index = atts.getIndex(AboutTab.A_B_C_D(""));
				String mediaName = ( index != -1) ? atts.getValue(index) : AboutTab.A_B_C_D("");
				this.cutFileInfo.mediaName = mediaName;

				index = atts.getIndex(AboutTab.A_B_C_D(""));
				String deviceModel = ( index != -1) ? atts.getValue(index) : AboutTab.A_B_C_D("");
				this.cutFileInfo.deviceModel = deviceModel;

				index = atts.getIndex(AboutTab.A_B_C_D(""));
				String filename = ( index != -1) ? atts.getValue(index) : AboutTab.A_B_C_D("");
				this.cutFileInfo.fileName = filename;

				index = atts.getIndex(AboutTab.A_B_C_D(""));
				String szWidth = ( index != -1) ? atts.getValue(index) : AboutTab.A_B_C_D("");
				szWidth = szWidth.replace(',','.'); // accept a decimal comma for parsing to work

				index = atts.getIndex( AboutTab.A_B_C_D("") );
				String szHeight = ( index != -1) ? atts.getValue(index) : AboutTab.A_B_C_D("");
				szHeight = szHeight.replace(',','.'); // accept a decimal comma for parsing to work

				index = atts.getIndex( AboutTab.A_B_C_D("") );
				String szUnit = ( index != -1) ? atts.getValue(index) : AboutTab.A_B_C_D("");

				// An unrecognised unit leaves jobSize null.
				if( szUnit == null ) return ;
				if( szUnit.equals(AboutTab.A_B_C_D("")) ) {
					// A width of "8,5" becomes "8.5" above, is parsed as a decimal and passed
					// through UnitConvert.inches2mm.
					int width = UnitConvert.inches2mm( Double.parseDouble(szWidth) );
					int height= UnitConvert.inches2mm( Double.parseDouble(szHeight) );
					this.cutFileInfo.jobSize = new Dimension(width,height);
				}
				else if(szUnit.equals(AboutTab.A_B_C_D(""))) {
					// This unit takes whole numbers only; "8.5" makes Integer.parseInt throw, so
					// parse returns null.
					this.cutFileInfo.jobSize = new Dimension(
							Integer.parseInt(szWidth),
							Integer.parseInt(szHeight) );
				}
			}
		}
		else {
			// past the header element there is no more useful info, so cancel the parsing process.
			throw new CutFileParseCancelledException();
		}
	}

	/**
	 * Builds eight paths numbered 1 to 8, parses each 1000 times without a worker, and prints the
	 * average milliseconds along with the last result's application name and device model.
	 */
	public static void main(String[] args) {
		CutFileInfoSVGParser parser = new CutFileInfoSVGParser(null);

		CutFileInfo info = new CutFileInfo();
		for (int i = 1; i < 9; i++) {
			StringBuffer test = new StringBuffer();
			test.append(AboutTab.A_B_C_D("")).append(i).append(AboutTab.A_B_C_D(""));

			long startTime, time = 0;
			int j = 0, max = 1000;
			for (j = 0; j < max; j++) {
				startTime = System.currentTimeMillis();
				info = parser.parse(test.toString());
				time += (System.currentTimeMillis() - startTime);
			}

			double avg = (double) time / (double) (j);

			StringBuffer msg = new StringBuffer();
			msg.append(AboutTab.A_B_C_D("")).append(test).append(AboutTab.A_B_C_D(""));
			msg.append(avg).append(AboutTab.A_B_C_D(""));

			System.out.print(msg.toString());

			if (info != null) {
				msg = new StringBuffer();
				msg.append(AboutTab.A_B_C_D("")).append(info.applicationName);
				msg.append(AboutTab.A_B_C_D("")).append(info.deviceModel);
				msg.append('}');
				System.out.println(msg.toString());

			} else {
				System.out.println(AboutTab.A_B_C_D(""));
			}
		}
	}
	
	/**
	 * Extends SAXException so handler callbacks can throw it and parse can catch it by type.
	 */
	static class CutFileParseCancelledException extends SAXException {
		public CutFileParseCancelledException() {
			super();
		}
	}
}
