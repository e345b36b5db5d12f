/*
 * Builds a NamedNode tree from XML by pulling StAX events in a single loop. Each start of an
 * element with a fixed tag creates a node, which is attached under the head of a deque and then
 * pushed. Each end event pops the deque. External entity support is switched off on the factory
 * before reading. A stream error prints a message, ends the loop, and returns the root built so
 * far.
 */
package onyx.repository.strategies;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import onyx.framework.repository.NamedNode;
import onyx.printer.AbstractCMSFile$1;
import onyx.repository.BasicNamedNode;

public class StAXXMLStrategy extends XMLStrategy {

	private final Deque<NamedNode> nodeStack = new ArrayDeque<NamedNode>();

	private XMLStreamReader reader;

	@Override
	public NamedNode load (final InputStream stream) {
		// The root is local, and a new factory and reader are made on each call, so only the deque
		// carries over between loads.
		NamedNode root = null;
		nodeStack.clear();
		try {
			final XMLInputFactory factory = XMLInputFactory.newInstance();
			// Do not resolve external entities
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			reader = factory.createXMLStreamReader(stream, AbstractCMSFile$1.A_B_C_D(""));
			while (reader.hasNext()) {
				switch (reader.next()) {
					case XMLStreamConstants.START_ELEMENT: {
						// continue moves on to the next reader event, so other elements add
						// nothing to the tree.
						if (!reader.getName().getLocalPart().equals(AbstractCMSFile$1.A_B_C_D("oogg"))) continue;
						final String nodeName = reader.getAttributeValue(null, AbstractCMSFile$1.A_B_C_D(""));
						final BasicNamedNode node = new BasicNamedNode((nodeName == null) ? AbstractCMSFile$1.A_B_C_D("") : nodeName);
						// The first matching element becomes the root; later ones nest under the
						// deque's head.
						if (nodeStack.size() > 0) node.addTo(nodeStack.peek());
						else root = node;
						nodeStack.push(node);
						final int count = reader.getAttributeCount();
						for (int i = 0; i < count; i++) {
							final QName qname = reader.getAttributeName(i);
							// Only the local part of the name is used, so any namespace prefix on
							// an attribute is dropped from the stored key.
							final String attName = qname.getLocalPart();
							if (attName.equals(AbstractCMSFile$1.A_B_C_D(""))) continue;
							node.setAttribute(attName, reader.getAttributeValue(i));
						}
						break;
					}
					case XMLStreamConstants.END_ELEMENT: {
						if (nodeStack.size() > 0) nodeStack.pop();
						break;
					}
				}
			}
		} catch (final XMLStreamException e) {
			System.out.println(getSource() + AbstractCMSFile$1.A_B_C_D("!-#") + e.getLocalizedMessage());
		}
		return root;
	}

}
