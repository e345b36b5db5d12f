/*
 * Reads the start of a cut file with SAX into a CutFileInfo and stops at the first element with a
 * different name. parse creates the result in the shared cutFileInfo field. startElement fills it
 * from the attributes of the expected element and throws CutFileParseCancelledException at any
 * other element. That exception is the normal way out: parse catches it, falls back on
 * populateManually when no device model was read, and returns the result. Because the result lives
 * in a field, one instance must not parse two files at once.
 */
package onyx.cutters.languages.zcc;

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
 * 文件解析工具类
 */
public class CutFileInfoZCCParser extends DefaultHandler {
	
	/**
	 * 文档解析异常(实际上是一种自定义的中断解析机制)
	 */
	static class CutFileParseCancelledException extends SAXException {}
	
	/**
	 * Polled at every start tag; with a null worker the parse can't be cancelled from outside.
	 */
	private Worker worker;
	/** 解析结果 */
	CutFileInfo cutFileInfo;
	
	/**
	 * 构造器方法
	 */
	public CutFileInfoZCCParser(Worker worker) {
		this.worker = worker;
	}
	
	/**
	 * 执行一次文档解析动作
	 */
	public CutFileInfo parse(String filePath) {
		return parse(new File(filePath));
	}

	/**
	 * 执行一次文档解析动作
	 */
	public CutFileInfo parse(File file) {
		return parse(file, 0);
	}
	
	/**
	 * 执行一次文档解析动作
	 */
	private CutFileInfo parse(File file, int retryCount) {
		// The result is created before the existence check, so cutFileInfo is replaced even when
		// null is returned.
		cutFileInfo = new CutFileInfo(file);
		if(!file.exists()) {
			return null;
		}

		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser parser;
		try {
			// External general and parameter entities are turned off, so the parser doesn't fetch
			// entity content that the file references.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser = spf.newSAXParser();
			parser.parse(file, this);
		} catch(CutFileParseCancelledException ex) {
			// A null device model, or one equal to the fixed default, triggers the directory-name
			// fallback.
			if(cutFileInfo.deviceModel == null || cutFileInfo.deviceModel.equals(DMPL.SettingFactory.A_B_C_D(""))) {
				populateManually(file);
			}
			System.gc();
			return cutFileInfo;
		} catch(Throwable ex) {
			// 文件暂时不可读时，最多重试三次
			if(ex instanceof FileNotFoundException && retryCount < 3) {
				// Tries run with retryCount 0, 1, 2 and 3, about a second apart, so a file that
				// stays unreadable gets four tries in all; other errors go straight to null, and
				// an interrupted sleep still retries.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {

				}
				retryCount++;
				return parse(file, retryCount);
			}
		}

		// Reached when parsing ends without the cancel exception, for example a file whose only
		// element matches, or after a failure; both give null.
		return null;
	}
	
	/**
	 * 当文档中无法找到机器型号时，查询上级目录的名字，尝试手动匹配机型
	 */
	private void populateManually(File file) {
		File parentFile = file.getParentFile();
		if(parentFile == null) {
			return;
		}
		// Example: for /a/b/c, parentFile is /a/b, the cut falls at index 2 and the listed
		// directory is /a; a matching entry there sets deviceModel to b.
		int lastIndexOfFileSeparator = parentFile.getAbsolutePath().lastIndexOf(File.separator);
		String parentPathString = parentFile.getAbsolutePath().substring(0,lastIndexOfFileSeparator);
		File parentfile = new File(parentPathString);
		String[] list = parentfile.list();
		for(String str : list) {
			if(str.equals(DMPL.SettingFactory.A_B_C_D(""))) {
				String str2 = parentFile.getAbsolutePath();
				cutFileInfo.deviceModel = str2.substring(lastIndexOfFileSeparator+1, str2.length());
				break;
			}
		}
	}

	/**
	 * 事件节点回调
	 */
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if(worker!=null && worker.checkTerminate()) {
			throw new CutFileParseCancelledException();
		}
		super.startElement(namespaceURI, localName, qName, atts);
		// When localName equals a fixed value, qName is matched in its place.
		if(localName.equals(DMPL.SettingFactory.A_B_C_D(""))) {
			localName = qName;
		}
		if(localName.equals(DMPL.SettingFactory.A_B_C_D(""))) {

			// An element with the expected name but fewer than six attributes is accepted without
			// reading anything.
			if(atts != null && atts.getLength() >= 6) {
				String tmpStr,nStr,tStr;
				String dStrw, dStrh;
				int dindex, index,nindex,tindex;
				
				// Each attribute is looked up by a fixed name; a missing one gives a fixed default
				// instead of null.
				index = atts.getIndex(DMPL.SettingFactory.A_B_C_D(""));
				tmpStr = (index==-1)?DMPL.SettingFactory.A_B_C_D(""):atts.getValue(index);
				cutFileInfo.applicationName = tmpStr;

				index = atts.getIndex(DMPL.SettingFactory.A_B_C_D(""));
				tmpStr = (index==-1)?DMPL.SettingFactory.A_B_C_D(""):atts.getValue(index);
				cutFileInfo.jobName = tmpStr;

				index = atts.getIndex(DMPL.SettingFactory.A_B_C_D(""));
				tmpStr = (index == -1)?DMPL.SettingFactory.A_B_C_D(""):atts.getValue(index);
				cutFileInfo.mediaName = tmpStr;

				index = atts.getIndex(DMPL.SettingFactory.A_B_C_D(""));
				tmpStr = (index==-1)?DMPL.SettingFactory.A_B_C_D(""):atts.getValue(index);
				cutFileInfo.deviceModel = tmpStr;

				nindex = atts.getIndex(DMPL.SettingFactory.A_B_C_D(""));
				nStr = (nindex == -1)?DMPL.SettingFactory.A_B_C_D(""):atts.getValue(nindex);
				cutFileInfo.fileName = nStr;

				dindex = atts.getIndex(DMPL.SettingFactory.A_B_C_D(""));
				dStrw = (dindex == -1)?DMPL.SettingFactory.A_B_C_D(""):atts.getValue(dindex);
				// Commas become dots so that a decimal comma parses, e.g. 12,5 becomes 12.5.
				dStrw = dStrw.replace(',', '.');
				dindex = atts.getIndex(DMPL.SettingFactory.A_B_C_D(""));
				dStrh = (dindex == -1)?DMPL.SettingFactory.A_B_C_D(""):atts.getValue(dindex);
				dStrh = dStrh.replace(',', '.');
				tindex = atts.getIndex(DMPL.SettingFactory.A_B_C_D(""));
				tStr = (tindex == -1)?DMPL.SettingFactory.A_B_C_D(""):atts.getValue(tindex);

				// The unit attribute picks the conversion: one value treats the sizes as inches
				// and converts them with UnitConvert.inches2mm, another parses them as whole
				// numbers, and any other value leaves jobSize null. A number that fails to parse
				// throws NumberFormatException, which parse turns into null.
				if(tStr != null) {
					if(tStr.equals(DMPL.SettingFactory.A_B_C_D(""))) {
						int w = UnitConvert.inches2mm(Double.parseDouble(dStrw));
						int h = UnitConvert.inches2mm(Double.parseDouble(dStrh));
						cutFileInfo.jobSize = new Dimension(w,h);
					} else if(tStr.equals(DMPL.SettingFactory.A_B_C_D(""))) {
						cutFileInfo.jobSize = new Dimension(Integer.parseInt(dStrw),Integer.parseInt(dStrh));
					}
				}
			}
			return;
		}
		// Any other element name ends the parse here, so only elements before the first one with a
		// different name are read.
		throw new CutFileParseCancelledException();
	}
	
	public static void main(String args[]) {
		CutFileInfoZCCParser zCCParser = new CutFileInfoZCCParser(null);
		
		CutFileInfo cutFileInfo = new CutFileInfo();
		// Benchmarks eight numbered paths: each is parsed 1000 times and the total in milliseconds
		// is divided by 1000 to give the mean, e.g. a total of 2500 ms prints 2.5.
		for(int i = 1; i < 9; i++){
			String str = DMPL.SettingFactory.A_B_C_D("") + i + DMPL.SettingFactory.A_B_C_D("");
			int j = 0;
			long t = 0;
			while(j < 1000){
				long t1 = System.currentTimeMillis();
				cutFileInfo = zCCParser.parse(str);
				long t2 = System.currentTimeMillis();
				t += t2 - t1;
				j++;
			}
			System.out.print(DMPL.SettingFactory.A_B_C_D("") + str + DMPL.SettingFactory.A_B_C_D("") + t / 1000.0 + DMPL.SettingFactory.A_B_C_D(""));
			// Only the last of the 1000 results is reported.
			if(cutFileInfo != null) {
				System.out.println(DMPL.SettingFactory.A_B_C_D("") + cutFileInfo.applicationName + DMPL.SettingFactory.A_B_C_D("") + cutFileInfo.deviceModel + '}');
			} else {
				System.out.println(DMPL.SettingFactory.A_B_C_D(""));
			}
		}
	}
	
}
