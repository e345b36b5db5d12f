/*
 * Reads media settings from a file with SAX into a ZCCMedia: a version, identity strings, a
 * thickness, and a linked chain of MethodInfo name and color pairs. parse runs the parser with
 * this object as handler. startElement dispatches on the element name and writes into the media
 * field. endElement, on one element name, turns currentPath into a CutPath and appends it to
 * paths. parse resets none of these fields, so a second call on the same instance adds to what the
 * first left behind.
 */
package onyx.cutters.languages.zcc;

import java.awt.Point;
import java.awt.geom.GeneralPath;
import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutPath;
import onyx.cutters.languages.dmpl.DMPL;
import onyx.framework.activeobject.Worker;
import onyx.framework.localization.LanguageResourceKey;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 文件解析工具类
 */
@LanguageResourceKey("core/cutpath")
public class CutFileZCCParser extends DefaultHandler {
	
	/**
	 * 文档解析异常(实际上是一种自定义的中断解析机制)
	 */
	static class CutFileParseCancelledException extends SAXException {}
	
	/**
	 * Polled at every start and end tag; when it reports termination the parse is aborted with
	 * CutFileParseCancelledException.
	 */
	private Worker worker;
	/** 解析结果 */
	ZCCMedia media = new ZCCMedia();
	
	CutFile cutFile = new CutFile();
	
	// PShop
	GeneralPath currentPath = null;
	String currentPathLayerName;
	boolean currentPathVisible;
	boolean firstPoint = true;	
	/**
	 * Maps each CutPath built in endElement to the layer name that was current when its closing
	 * tag was seen.
	 */
	HashMap<CutPath, String> pathNameMap = new HashMap<>();
	boolean bPShopStyle = false;
	/**
	 * CutPaths in the order their closing tags arrived.
	 */
	LinkedList<CutPath> paths = new LinkedList<>();
	Map<String, String> layersettings = new HashMap<String, String>();
	Point startPoint;
	Point currentPoint;
	/**
	 * 构造器方法
	 */
	public CutFileZCCParser(Worker worker) {
		this.worker = worker;
	}
	
	/**
	 * 执行一次文档解析动作
	 */
	public ZCCMedia parse(String filePath) {
		// Only a null field is replaced, so Version, the identity fields and the method chain from
		// an earlier parse carry over, and new method entries are appended after the old ones.
		if(media == null) {
			media = new ZCCMedia();
		}
		bPShopStyle = true;
		File file = new File(filePath);
		if(!file.exists()) {
			// A missing file gives a new empty ZCCMedia, not null, and leaves the field untouched.
			return new ZCCMedia();
		}
		
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser parser;
		try {
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser = spf.newSAXParser();
			parser.parse(file, this);
		} catch(CutFileParseCancelledException ex) {
			// Cancellation and every other failure both return null; whatever was read so far
			// stays in the media field.
			return null;
		} catch(Throwable ex) {
			return null;
		}

		return media;
	}
	
	/**
	 * 事件节点回调
	 */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if(worker!=null && worker.checkTerminate()) {
			throw new CutFileParseCancelledException();
		}
		super.endElement(namespaceURI, localName, qName);
		// When localName equals a fixed value, qName is matched in its place.
		if(localName.equals(DMPL.SettingFactory.A_B_C_D(""))) {
			localName = qName;
		}
		if(localName.equals(DMPL.SettingFactory.A_B_C_D(""))) {
			
			// If the path is closed and its start and end point is the same, they can be treated as closed. Otherwise, do not manually close the path.
			if(startPoint != null && currentPoint != null &&
				startPoint.x == currentPoint.x && startPoint.y == currentPoint.y) {
				currentPath.closePath();
			}
			
			// PShop
			CutPath path = CutPath.createPath(currentPath);
			path.setVisible(currentPathVisible);
			pathNameMap.put(path, currentPathLayerName);
			paths.add(path);
			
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
		
		String nodeName = localName;
		if(localName.equals(DMPL.SettingFactory.A_B_C_D(""))) {
			nodeName = qName;
		}
		
		if(nodeName.equals(DMPL.SettingFactory.A_B_C_D(""))) {
			if(atts != null) {
				String vStr;
				int vindex;
				vindex = atts.getIndex(DMPL.SettingFactory.A_B_C_D(""));
				// In every branch below, a missing attribute falls back to a fixed default string.
				vStr = (vindex != -1)?atts.getValue(vindex):DMPL.SettingFactory.A_B_C_D("");
				media.Version = vStr;
			}
		} else  {
			if(nodeName.equals(DMPL.SettingFactory.A_B_C_D(""))) {
				if(atts != null) {
					String guid,des,tYpe,name;
					int gindex,dindex,tindex,nindex;
					gindex = atts.getIndex(DMPL.SettingFactory.A_B_C_D(""));
					guid = (gindex != -1)?atts.getValue(gindex):DMPL.SettingFactory.A_B_C_D("");
					dindex = atts.getIndex(DMPL.SettingFactory.A_B_C_D(""));
					des = (dindex != -1)?atts.getValue(dindex):DMPL.SettingFactory.A_B_C_D("");
					tindex = atts.getIndex(DMPL.SettingFactory.A_B_C_D(""));
					tYpe = (tindex != -1)?atts.getValue(tindex):DMPL.SettingFactory.A_B_C_D("");
					nindex = atts.getIndex(DMPL.SettingFactory.A_B_C_D(""));
					name = (nindex != -1)?atts.getValue(nindex):DMPL.SettingFactory.A_B_C_D("");
					media.GUID = guid;
					media.Description = des;
					media.Type = tYpe;
					media.Name = name;
				}
			} else {
				if(nodeName.equals(DMPL.SettingFactory.A_B_C_D(""))) {
					if(atts != null) {
						String thistness;
						int thindex;
						thindex = atts.getIndex(DMPL.SettingFactory.A_B_C_D(""));
						thistness = (thindex != -1)?atts.getValue(thindex):DMPL.SettingFactory.A_B_C_D("");
						// Thickness is kept as the raw attribute string, with no number parsing.
						media.Thickness = thistness;
					}
				} else {
					if(nodeName.equals(DMPL.SettingFactory.A_B_C_D(""))) {
						// Each method element adds a new tail node, and the walk starts from the
						// head every time; adding a third method moves one link to the second node
						// and then links the new node after it.
						if(media.methodInfo == null) {
							media.methodInfo = new MethodInfo();
							media.currentMethod = media.methodInfo;
						} else {
							media.currentMethod = media.methodInfo;
							while(media.currentMethod.next != null) {
								media.currentMethod = media.currentMethod.next;
							}
							media.currentMethod.next = new MethodInfo();
							media.currentMethod = media.currentMethod.next;
						}
						int nindex,cindex;
						String name,color;
						nindex = atts.getIndex(DMPL.SettingFactory.A_B_C_D(""));
						name = (nindex != -1)?atts.getValue(nindex):DMPL.SettingFactory.A_B_C_D("");
						cindex = atts.getIndex(DMPL.SettingFactory.A_B_C_D(""));
						color = (cindex != -1)?atts.getValue(cindex):DMPL.SettingFactory.A_B_C_D("");
						// currentMethod is left on the node just filled, which is always the tail.
						media.currentMethod.methodName = name;
						media.currentMethod.methodColor = color;
					}
				}
			}
		}
	}
	
}
