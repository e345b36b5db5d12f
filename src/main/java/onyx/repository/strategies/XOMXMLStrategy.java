/*
 * Builds a NamedNode tree while XOM parses, using a custom node factory whose callbacks mirror
 * element nesting onto a stack instead of keeping the XOM document. Comments, processing
 * instructions, the doctype and text are discarded by returning an empty node list. Each attribute
 * is copied onto the node at the top of the stack, except one fixed key, which becomes the node's
 * name. load resets the root and stack, then builds with a Builder created once and reused.
 */
package onyx.repository.strategies;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Element;
import nu.xom.NodeFactory;
import nu.xom.Nodes;
import nu.xom.ParsingException;
import nu.xom.ValidityException;

import onyx.framework.repository.NamedNode;
import onyx.framework.utils.ErrorLog;
import onyx.printer.AbstractCMSFile$1;
import onyx.repository.BasicNamedNode;

public class XOMXMLStrategy extends XMLStrategy {

	private final Stack<NamedNode> nodeStack = new Stack<NamedNode>();

	private Builder parser;

	private NamedNode root;

	/**
	 * A single empty list returned by every factory callback that discards its input, including
	 * makeAttribute.
	 */
	private final Nodes empty;

	public XOMXMLStrategy () {
		super();
		empty = new Nodes();
	}

	private class CustomFactory extends NodeFactory {

		@Override
		public Nodes makeComment (final String arg0) { return empty; }

		@Override
		public Nodes makeProcessingInstruction (final String arg0, final String arg1) { return empty; }

		@Override
		public Nodes makeDocType (final String arg0, final String arg1, final String arg2) { return empty; }

		@Override
		public Nodes makeText (final String arg0) { return empty; }

		@Override
		public Element makeRootElement (final String name, final String namespace) {
			// The root element gets its own node, which is pushed so its attributes and children
			// attach to it.
			root = new BasicNamedNode(AbstractCMSFile$1.A_B_C_D(""));
			nodeStack.push(root);
			return new Element(name, namespace);
		}

		@Override
		public Element startMakingElement (final String name, final String namespace) {
			// Each node starts with a fixed name; makeAttribute renames it when the matching key
			// arrives.
			final BasicNamedNode node = new BasicNamedNode(AbstractCMSFile$1.A_B_C_D(""));
			if (nodeStack.size() > 0) node.addTo(nodeStack.peek());
			nodeStack.push(node);
			return new Element(name, namespace);
		}

		@Override
		public Nodes finishMakingElement (final Element element) {
			// Popping when an element finishes keeps the top of the stack equal to the element
			// whose attributes and children are being read.
			if (nodeStack.size() > 0) nodeStack.pop();
			return new Nodes(element);
		}

		@Override
		public Nodes makeAttribute (final String name, final String namespace, final String value, final Attribute.Type type) {
			if (nodeStack.size() > 0) {
				final NamedNode node = nodeStack.peek();
				if (name.equals(AbstractCMSFile$1.A_B_C_D(""))) node.setName(value);
				else node.setAttribute(name, value);
			}
			return empty;
		}

	}

	@Override
	public NamedNode load (final InputStream stream) {
		root = null;
		nodeStack.clear();
		try {
			if (parser == null) parser = new Builder(new CustomFactory());
			// The built document is discarded. The result is the tree collected in root, which is
			// returned even after a logged error.
			parser.build(stream);
		} catch (final ValidityException e) {
		} catch (final ParsingException e) {
			ErrorLog.getInstance().logError(getSource() + AbstractCMSFile$1.A_B_C_D("!-#") + e.getMessage());
		} catch (final IOException e) {
			ErrorLog.getInstance().logError(getSource() + AbstractCMSFile$1.A_B_C_D("!-#") + e.getMessage());
		}
		return root;
	}

}
