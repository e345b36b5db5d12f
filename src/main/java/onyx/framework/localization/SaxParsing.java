package onyx.framework.localization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;


/**
 * Runs a SAX handler over a stream, with external entities kept out.
 */
class SaxParsing
{
	private SaxParsing()
	{
	}

	static void parse(InputStream source, DefaultHandler handler) throws ParserConfigurationException, SAXException, IOException
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Do not resolve external entities (as XMLResourceParser)
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// A parser that lacks either feature makes setFeature throw, so parse fails instead of
		// running with the feature on.
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Features set on the factory carry over to the parser made here, so they must be set
		// first.
		XMLReader reader = factory.newSAXParser().getXMLReader();
		// Only the content handler is set, so DefaultHandler's error and entity callbacks are not
		// used.
		reader.setContentHandler(handler);
		reader.parse(new InputSource(source));
	}
}
