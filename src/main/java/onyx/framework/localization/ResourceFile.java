package onyx.framework.localization;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import onyx.framework.utils.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.Listener;

/**
 * XML-backed store of resource entries
 * 
 */
public class ResourceFile {
	private Document doc;

	public ResourceFile() {
		doc = XMLUtil.createXMLDocument();
		Element root = doc.createElement(Listener.A_B_C_D(""));
		doc.appendChild(root);
	}

	public ResourceFile(InputStream properties) {
		try {
			doc = XMLUtil.loadXML(properties);
		} catch (XMLUtil.XMLParsingException e) {
		}
	}

	public ResourceFile(File propFile) {
		try {
			doc = XMLUtil.loadXML(propFile, null);
		} catch (XMLUtil.XMLParsingException e) {
		}
	}

	public void clearContents() {
		doc = XMLUtil.createXMLDocument();
		Element root = doc.createElement(Listener.A_B_C_D(""));
		doc.appendChild(root);
	}

	/**
	 * Returns the entry that corresponds to the key. If one cannot be found,
	 * null is returned.
	 * 
	 * @param key
	 * @return
	 */
	public ResourceEntry getEntry(String key) {
		NodeList nodes = getNodes(Listener.A_B_C_D("") + key + Listener.A_B_C_D(""));
		if (nodes.getLength() == 0) {
			return null;
		}
		Element resourceNode = (Element) nodes.item(0);
		String type = resourceNode.getAttribute(Listener.A_B_C_D(""));
		String content = resourceNode.getTextContent();
		String props = resourceNode.getAttribute(Listener.A_B_C_D(""));
		return new ResourceEntry(new ResourceKey(key, type, props), content);
	}

	/**
	 * Returns a list of keys. keys are sorted in the order they are added to
	 * the xml file. If no keys are found, null is returned.
	 * 
	 * @return
	 */
	public ArrayList<ResourceKey> getKeys() {
		NodeList nodes = getNodes(Listener.A_B_C_D(""));
		if (nodes.getLength() == 0) {
			return null;
		}
		ArrayList<ResourceKey> keys = new ArrayList<ResourceKey>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Element resourceNode = (Element) nodes.item(i);
			String type = resourceNode.getAttribute(Listener.A_B_C_D(""));
			String key = resourceNode.getAttribute(Listener.A_B_C_D(""));
			String props = resourceNode.getAttribute(Listener.A_B_C_D(""));
			keys.add(new ResourceKey(key, type, props));
		}
		return keys;
	}

	/**
	 * Adds a new resource entry to the file. If the entry is null or the
	 * parent node cannot be found, false is returned. If true, the resource
	 * was successfully added.
	 * 
	 * @param resource
	 */
	public boolean addResource(ResourceEntry resource) {
		if (resource == null) {
			return false;
		}
		String parent = Listener.A_B_C_D("");
		Element rNode = doc.createElement(Listener.A_B_C_D(""));
		rNode.setAttribute(Listener.A_B_C_D(""), resource.getKey().getKeyValue());
		rNode.setAttribute(Listener.A_B_C_D(""), resource.getKey().getType());
		if (resource.getKey().getDescription() != null) {
			rNode.setAttribute(Listener.A_B_C_D(""), resource.getKey().getDescription());
		}
		rNode.setTextContent(resource.getContent());
		NodeList nodes = getNodes(parent);
		if (nodes.getLength() != 1) {
			return false;
		}
		Node pNode = nodes.item(0);
		pNode.appendChild(rNode);

		return true;
	}

	private NodeList getNodes(String xPathExpression) {
		Node root = null;
		if (!xPathExpression.startsWith(Listener.A_B_C_D(""))) {
			root = doc.getFirstChild();
		} else {
			root = doc;
		}
		return XMLUtil.getNodes(root, xPathExpression);
	}

	public void save(File propFile) {
		if (doc != null) {
			XMLUtil.saveXML(doc, propFile);
		}
	}
}
