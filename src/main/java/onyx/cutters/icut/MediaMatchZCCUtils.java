package onyx.cutters.icut;

import java.io.File;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import onyx.framework.utils.ErrorLog;

/**
 * Reads the media match of the Zund cut center: for each printer its media groups, and for each media the ZCC
 * mode to cut it with. The file (MediaMatch.xml in the user's home folder) holds
 * &lt;printer name&gt;&lt;mediagroup name&gt;&lt;media name mode/&gt;... elements.
 */
public class MediaMatchZCCUtils {

	private final File file = new File(System.getProperty("user.home"), "MediaMatch.xml");

	/** The media match read from the file; empty (no printer) if the file can't be read. */
	public ZCCMediaMatch readMediaMatch() {
		final ZCCMediaMatch match = new ZCCMediaMatch();
		// A missing file gives an empty match, not an error.
		if (!file.isFile()) {
			return match;
		}
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(file, new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes atts) {
					// Element names are compared ignoring case.
					if (qName.equalsIgnoreCase("printer")) {
						ZCCPrinterInfo p = new ZCCPrinterInfo();
						p.printerName = atts.getValue("name");
						// currentPrinter is the tail of the list: the first printer becomes the
						// head and each later one is appended, so file order is kept.
						if (match.currentPrinter == null) {
							match.printer = p;
						} else {
							match.currentPrinter.next = p;
						}
						match.currentPrinter = p;
					} else if (qName.equalsIgnoreCase("mediagroup") && match.currentPrinter != null) {
						ZCCPrinterInfo p = match.currentPrinter;
						ZCCMediaGroupInfo g = new ZCCMediaGroupInfo();
						g.mediaGroupName = atts.getValue("name");
						if (p.currentMediaGroup == null) {
							p.MediaGroup = g;
						} else {
							p.currentMediaGroup.next = g;
						}
						p.currentMediaGroup = g;
					} else if (qName.equalsIgnoreCase("media") && match.currentPrinter != null
							&& match.currentPrinter.currentMediaGroup != null) {
						ZCCMediaGroupInfo g = match.currentPrinter.currentMediaGroup;
						ZCCMediaInfo m = new ZCCMediaInfo();
						m.mediaName = atts.getValue("name");
						m.ZCCModeName = atts.getValue("mode");
						if (g.currentMedia == null) {
							g.Media = m;
						} else {
							g.currentMedia.next = m;
						}
						g.currentMedia = m;
					}
				}
			});
		} catch (Exception e) {
			// Any parse error is logged, and what was read up to then is still returned, so a
			// broken file can give a partial match.
			ErrorLog.getInstance().logError(getClass() + ": " + e);
		}
		return match;
	}
}
