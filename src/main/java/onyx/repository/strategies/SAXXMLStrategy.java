/*
 * Builds a NamedNode tree from XML through SAX callbacks. load parses the stream with this object
 * as the handler. startElement creates a node for each element with a fixed tag and attaches it
 * under the node on top of a shared stack, and endElement pops that stack. The stack and root are
 * instance fields reset at the start of each load, so one instance must not parse two streams at
 * once.
 */
package onyx.repository.strategies;

import java.io.InputStream;
import java.util.Stack;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import onyx.framework.repository.NamedNode;
import onyx.framework.utils.ErrorLog;
import onyx.printer.AbstractCMSFile$1;
import onyx.repository.BasicNamedNode;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SAXXMLStrategy extends XMLStrategy {

	/**
	 * Holds the open ancestors of the element being parsed; the top is the parent of the next
	 * matching element.
	 */
	private final Stack<NamedNode> nodeStack = new Stack<NamedNode>();

	private SAXParser parser;

	private NamedNode root;

	@Override
	public NamedNode load (final InputStream stream) {
		root = null;
		nodeStack.clear();
		try {
			// The parser is created on the first load and reused by every later one.
			if (parser == null) {
				final SAXParserFactory factory = SAXParserFactory.newInstance();
				// Do not resolve external entities
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				parser = factory.newSAXParser();
			}
			parser.parse(stream, this);
		} catch (final Exception e) {
			ErrorLog.getInstance().logError(getSource() + AbstractCMSFile$1.A_B_C_D("!-#") + AbstractCMSFile$1.A_B_C_D(""));
			return null;
		}
		return root;
	}

	@Override
	public void startElement (final String namespaceURI, String localName, final String rawName, final Attributes attributes) throws SAXException {
		super.startElement(namespaceURI, localName, rawName, attributes);
		// Without namespace processing the local name can be empty, so the raw qualified name is
		// used instead.
		if (localName.length() == 0) localName = rawName;
		if (!localName.equals(AbstractCMSFile$1.A_B_C_D("oogg"))) return;
		final String nodeName = attributes.getValue(AbstractCMSFile$1.A_B_C_D(""));
		final BasicNamedNode node = new BasicNamedNode((nodeName == null) ? AbstractCMSFile$1.A_B_C_D("") : nodeName);
		// The first matching element becomes the root; later ones nest under the current top of
		// the stack.
		if (nodeStack.size() > 0) node.addTo(nodeStack.peek());
		else root = node;
		nodeStack.push(node);
		final int count = attributes.getLength();
		for (int i = 0; i < count; i++) {
			String attName = attributes.getLocalName(i);
			if (attName.length() == 0) attName = attributes.getQName(i);
			// An attribute whose key equals the one used for the node name lookup is skipped, so
			// it is not stored twice.
			if (attName.equals(AbstractCMSFile$1.A_B_C_D(""))) continue;
			node.setAttribute(attName, attributes.getValue(i));
		}
	}

	@Override
	public void endElement (final String namespaceURI, final String localName, final String rawName) throws SAXException {
		super.endElement(namespaceURI, localName, rawName);
		// The size check stops an extra end event from throwing on an empty stack.
		if (nodeStack.size() > 0) nodeStack.pop();
	}

}
