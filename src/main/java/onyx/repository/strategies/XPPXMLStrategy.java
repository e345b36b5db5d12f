/*
 * Builds a NamedNode tree from XML with an XmlPull parser. load walks events until the end of the
 * document and passes start and end tags to helpers. The start helper pushes a node for each
 * element with a fixed tag, and the end helper pops on every end tag. The parser, stack and root
 * are instance fields shared between load and the helpers, so calls must not overlap. Any
 * exception logs the source and returns null.
 */
package onyx.repository.strategies;

import java.io.InputStream;
import java.util.Stack;

import onyx.framework.repository.NamedNode;
import onyx.framework.utils.ErrorLog;
import onyx.printer.AbstractCMSFile$1;
import onyx.repository.BasicNamedNode;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XPPXMLStrategy extends XMLStrategy {

	private final Stack<NamedNode> nodeStack = new Stack<NamedNode>();

	private XmlPullParser parser;

	private NamedNode root;

	@Override
	public NamedNode load (final InputStream stream) {
		root = null;
		nodeStack.clear();
		try {
			// The pull parser is created on the first load and reused for later streams.
			if (parser == null) parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(stream, AbstractCMSFile$1.A_B_C_D(""));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG: {
						processStartElement();
						break;
					}
					case XmlPullParser.END_TAG: {
						processEndElement();
						break;
					}
					default: {
						break;
					}
				}
				// The parser advances only after the current event is handled, so the event read
				// before the loop is handled as well.
				eventType = parser.next();
			}
		} catch (final Exception e) {
			ErrorLog.getInstance().logError(getSource() + AbstractCMSFile$1.A_B_C_D("!-#") + e.getMessage());
			return null;
		}
		return root;
	}

	private void processStartElement () {
		if (parser.getName().equals(AbstractCMSFile$1.A_B_C_D("oogg"))) {
			final String nodeName = parser.getAttributeValue(null, AbstractCMSFile$1.A_B_C_D(""));
			final BasicNamedNode node = new BasicNamedNode((nodeName == null) ? AbstractCMSFile$1.A_B_C_D("") : nodeName);
			// The first matching element becomes the root; later ones nest under the current top
			// of the stack.
			if (nodeStack.size() > 0) node.addTo(nodeStack.peek());
			else root = node;
			nodeStack.push(node);
			final int count = parser.getAttributeCount();
			for (int i = 0; i < count; i++) {
				final String attName = parser.getAttributeName(i);
				// An attribute with the same key as the one used for the node name is skipped, so
				// it is not stored twice.
				if (attName.equals(AbstractCMSFile$1.A_B_C_D(""))) continue;
				node.setAttribute(attName, parser.getAttributeValue(i));
			}
		}
	}

	private void processEndElement () {
		if (nodeStack.size() > 0) nodeStack.pop();
	}

}
