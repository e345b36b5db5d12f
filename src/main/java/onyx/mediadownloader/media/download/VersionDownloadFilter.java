/*
 * Collects downloaded bytes in memory through the parent's stream and parses them as XML on first
 * request.
 */
package onyx.mediadownloader.media.download;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import onyx.framework.utils.XMLUtil;

import org.w3c.dom.Document;

public class VersionDownloadFilter extends AbstractReaderFilter {

	private Document xml;

	public VersionDownloadFilter() {
		super(new ByteArrayOutputStream());
	}

	private void readXml() {
		// The cast relies on the stream being the ByteArrayOutputStream that the constructor
		// passed to the parent.
		readXml(new ByteArrayInputStream(((ByteArrayOutputStream) stream).toByteArray()));
	}

	void readXml(InputStream inStream) {
		try {
			xml = XMLUtil.loadXML(inStream);
		} catch (XMLUtil.XMLParsingException xpe) {
			xpe.printStackTrace();
		}
	}

	Document getXml() {
		// Parsing is lazy and cached. A parse failure leaves xml null, so a later call parses
		// again and can return null.
		if (xml == null) {
			readXml();
		}
		return xml;
	}
}
