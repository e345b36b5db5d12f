package onyx.framework.utils;

import com.sun.org.apache.xml.internal.serialize.OutputFormat;
import com.sun.org.apache.xml.internal.serialize.XMLSerializer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.vfs.FileContent;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import unnamed.Listener;

@SuppressWarnings("deprecation")
public class XMLUtil {

	private static ErrorHandler errorHandler = new OnyxErrorHandler();
	
	private XMLUtil() {
		
	}
	
	/**
	 * Loads an InputStream into a new XML document.
	 * @param input InputStream containing XML data to load.
	 * @return XML document object.
	 */
	public static Document loadXML(InputStream input) throws XMLParsingException{
		return loadXML(input, null, Listener.A_B_C_D(""));
	}
	
	/**
	 * Loads an XML document into a new document object.
	 * @param input XML document file.
	 * @return XML document object
	 */
	public static Document loadXML(File input) throws XMLParsingException {
		return loadXML(input, null);
	}
	
	/**
	 * Loads an XML document into a new document object.
	 * @param input XML document file.
	 * @return XML document object
	 */
	public static Document loadXML(FileObject input) throws XMLParsingException {
		return loadXML(input, null);
	}
	
	/**
	 * Loads a String containing XML data into a new document object.
	 * @param input XML data
	 * @return XML document object
	 */
	public static Document loadXML(String input) throws XMLParsingException {
		return loadXML(input, null);
	}
	
	/**
	 * Loads an InputStream containing XML data according a schema into an XML Document object.
	 * @param input InputStream containing XML data to load into a Document object.
	 * @param schema InputStream containing XML Schema for validation.
	 * @return XML document object
	 */
	public static Document loadXML(InputStream input, InputStream schema, String systemID) throws XMLParsingException {
		if (input == null) return null;
		
		Document doc = null;
		try{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			if (schema != null) {
				factory.setAttribute(
				    Listener.A_B_C_D("ivwt?+*nj\u0080l&\u0080ya\"t\u007f\u0080=my{9sycl4nmqQEQXNAV\t\\KCOBMcO_WHSTQ"),
				    Listener.A_B_C_D("ivwt?+*q\u0080\u007f%}@$b~x?!$%%:PVVJyuyt\u007f")
				);
				factory.setAttribute(
						Listener.A_B_C_D("ivwt?+*nj\u0080l&\u0080ya\"t\u007f\u0080=my{9sycl4nmqQEQXNAV\t\\KCOBM~AFDRW"),
						schema
					);
				factory.setNamespaceAware(true);
				factory.setValidating(true);
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(errorHandler);
			doc = builder.parse(input);
		} catch (SAXException sxe) {
			throw new XMLParsingException(sxe);
		} catch (ParserConfigurationException pce) {
			throw new XMLParsingException(pce);
		} catch (IOException e) {
			throw new XMLParsingException(e);
		}
		
		return doc;
	}
	
	/**
	 * Loads a string containing XML data according to a schema into an XML Document object.
	 * @param xml String containing XML data to load into a Document object.
	 * @param schema InputStream containing XML Schema for validation.
	 * @return XML document object
	 */
	public static Document loadXML(String xml, InputStream schema) throws XMLParsingException {
		Document doc = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			if (schema != null) {
				factory.setAttribute(
						Listener.A_B_C_D("ivwt?+*nj\u0080l&\u0080ya\"t\u007f\u0080=my{9sycl4nmqQEQXNAV\t\\KCOBMcO_WHSTQ"),
						Listener.A_B_C_D("ivwt?+*q\u0080\u007f%}@$b~x?!$%%:PVVJyuyt\u007f")
					);
				factory.setAttribute(
						Listener.A_B_C_D("ivwt?+*nj\u0080l&\u0080ya\"t\u007f\u0080=my{9sycl4nmqQEQXNAV\t\\KCOBM~AFDRW"),
						schema
					);
				factory.setNamespaceAware(true);
				factory.setValidating(true);
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(errorHandler);
			doc = builder.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw new XMLParsingException(e);
		}
		return doc;
	}
	
	/**
	 * Loads a file according to a schema into an XML Document object.
	 * @param xmlFile File containing XML data to load into a Document object.
	 * @param schema InputStream containing XML Schema for validation.
	 * @return XML document object
	 */
	public static Document loadXML(File xmlFile, InputStream schema) throws XMLParsingException {
		Document doc = null;
		try {
			if (xmlFile.exists() && !xmlFile.isDirectory()) {
				FileInputStream input = new FileInputStream(xmlFile);
				doc = loadXML(input, schema, xmlFile.getAbsolutePath());
				input.close();
			}
		} catch (IOException e) {
			throw new XMLParsingException(e);
		}
		
		return doc;
	}
	
	/**
	 * Loads a file object according to a schema into an XML Document object.
	 * @param file Object containing XML data to load into a Document object.
	 * @param schema InputStream containing XML Schema for validation.
	 * @return XML document object
	 */
	public static Document loadXML(FileObject file, InputStream schema) throws XMLParsingException {
		if (file == null) return null;
		
		try {
			if (file.getType() != org.apache.commons.vfs.FileType.FILE) return null;
			FileContent content = file.getContent();
			if (content == null) return null;
			InputStream stream = content.getInputStream();
			if (stream == null) return null;
			
			Document doc = loadXML(stream, schema, file.toString());
			
			stream.close();
			content.close();
			
			return doc;
		} catch (FileSystemException e) {
			throw new XMLParsingException(e);
		} catch (IOException e) {
			throw new XMLParsingException(e);
		}
	}
	
	/**
	 * Makes a new XML document object.
	 * @return XML document object.
	 */
	public static Document createXMLDocument() {
		Document doc = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			// should never happen
		}
		if (builder != null)
			doc = builder.newDocument();
		return doc;
	}
	
	/**
	 * Saves the Document object into an OutputStream.
	 * @param doc XML document object.
	 * @param file OutputStream to write to.
	 * @return Status of save operation.
	 */
	public static boolean saveXML(Document doc, OutputStream file) {
		return saveXML(doc, file, true);
	}
	
	/**
	 * Saves the Document object into a file.
	 * @param doc XML Document object.
	 * @param file File object to write to.
	 * @return Status of save operation.
	 */
	public static boolean saveXML(Document doc, File file) {
		boolean status = false;
		try {
			FileOutputStream out = new FileOutputStream(file);
			status = saveXML(doc, out);
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return status;
	}
	
	/**
	 * Saves the Document object into an OutputStream with specified indenting.
	 * @param doc XML Document object
	 * @param file OutputStream to write to.
	 * @param indent Indenting of the XML document.
	 * @return Status of the save operation.
	 */
	public static boolean saveXML(Document doc, OutputStream file, boolean indent) {
		OutputFormat format = new OutputFormat(null, Listener.A_B_C_D("VVE/="), true);
		format.setLineSeparator(Listener.A_B_C_D("\u000e\f"));
		format.setLineWidth(80);
		format.setIndenting(indent);
		format.setIndent(2);
		format.setPreserveSpace(false);
		XMLSerializer serializer = new XMLSerializer(file, format);
		serializer.setNamespaces(true);
		try {
			serializer.serialize(doc);
		} catch (IOException e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Saves the Document object into a file.
	 * @param doc XML Document object.
	 * @param file File object to write to.
	 * @param indent Indenting of the XML document
	 * @return Status of save operation.
	 */
	public static boolean saveXML(Document doc, File file, boolean indent) {
		OutputStream out;
		try {
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			return false;
		}
		boolean status = saveXML(doc, out, indent);
		try {
			out.close();
		} catch (IOException e) {
			return false;
		}
		return status;
	}
	
	/**
	 * Writes a Document object to a String object.
	 * @param doc Document object to be written.
	 * @param indent Indent the XML data in the String.
	 * @return String of the XML Document.
	 */
	public static String writeXML(Document doc, boolean indent) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		saveXML(doc, out, indent);
		String content = null;
		try {
			content = new String(out.toByteArray(), Listener.A_B_C_D("VVE/="));
		} catch (UnsupportedEncodingException e) {
		}
		return content;
	}
	
	/**
	 * Gets a collection of subnodes from the specified node.
	 * @param node Node to get the subnodes from.
	 * @return Collection containing the subnodes, null if specified node is null.
	 */
	public static Collection<Node> getChildNodes(Node node) {
		if (node == null) return null;
		
		Collection<Node> nodes = new ArrayList<Node>();
		NodeList list = node.getChildNodes();
		
		for (int i = 0; i < list.getLength(); i++) {
			nodes.add(list.item(i));
		}
		
		return nodes;
	}
	
	/**
	 * Gets the nodes as specified by the path on the document.
	 * @param doc Document object to evaluate the path on.
	 * @param path XPath expression to nodes.
	 * @return NodeList object for retrieving the nodes.
	 */
	public static NodeList getNodes(Document doc, String path) {
		return getNodes((Node) doc, path, null);
	}
	
	/**
	 * Gets the nodes as specified by the path on the document.
	 * @param doc Document object to evaluate the path on.
	 * @param path XPath expression to nodes.
	 * @param ns NameSpace context object.
	 * @return NodeList object for retrieving the nodes.
	 */
	public static NodeList getNodes(Document doc, String path, NamespaceContext ns) {
		return getNodes( (Node) doc, path, ns);
	}
	
	/**
	 * Gets the nodes as specified by the path on the node.
	 * @param node Node object to evaluate the path or root.
	 * @param path XPath expression to nodes.
	 * @param ns NameSpace context object.
	 * @return NodeList object for retrieving the nodes.
	 */
	public static NodeList getNodes(Node node, String path, NamespaceContext ns) {
		XPathFactory factory = XPathFactory.newInstance();
		XPath xpath = factory.newXPath();
		if (ns != null)
			xpath.setNamespaceContext(ns);
		NodeList result = null;
		try {
			result = (NodeList) xpath.evaluate(path, node, XPathConstants.NODESET);
		} catch (XPathExpressionException e) {
		} catch (NullPointerException e) {
		}
		return result;
	}
	
	/**
	 * Gets the nodes as specified by the path in the node.
	 * @param node Node object where search starts.
	 * @param path XPath expression to nodes.
	 * @return NodeList object for retrieving the nodes.
	 */
	public static NodeList getNodes(Node node, String path) {
		return getNodes(node, path, null);
	}
	
	/**
	 * Gets the value of a node according to the specified path.
	 * @param node Node object where search starts.
	 * @param path XPath to node value.
	 * @param ns NameSpace context object.
	 * @return Value of node.
	 */
	public static String getAttributeValue(Node node, String path, NamespaceContext ns) {
		NodeList nodes = getNodes(node, path, ns);
		if (nodes != null && nodes.getLength() > 0)
			return nodes.item(0).getNodeValue();
		return null;
	} 
	
	/**
	 * Gets the value of a node according to the specified path.
	 * @param node Node object where search starts.
	 * @param path XPath to node value.
	 * @return Value of node.
	 */
	public static String getAttributeValue(Node node, String path) {
		return getAttributeValue(node, path, null);
	}
	
	/**
	 * Gets the text content of a node according to the specified path.
	 * @param node Node object where search starts.
	 * @param path XPath to node value.
	 * @param ns NameSpace context object.
	 * @return Text content of node.
	 */
	public static String getNodeContent(Node node, String path, NamespaceContext ns) {
		NodeList nodes = getNodes(node, path, ns);
		if (nodes != null && nodes.getLength() > 0)
			return nodes.item(0).getTextContent();
		return null;
	}
	
	/**
	 * @param node Root node to evaluate the path.
	 * @param path XPath to node value(s).
	 * @param ns NameSpace context object.
	 * @param holder Holder for the contents of the tags
	 * @param maxSize Max number of items to fill the holder
	 * @return Number of items stored in the holder
	 */
	public static int getNodeContentArray(Node node, String path, NamespaceContext ns, String[] holder, int maxSize) {	
		NodeList nodes = getNodes(node, path, ns);
		int size = 0;

		if (nodes != null) {
			size = Math.min(maxSize, nodes.getLength());

			for (int i = 0; i < size; i++) 
				holder[i] = nodes.item(i).getTextContent();
		}
		
		return size;
	}
	
	/**
	 * Gets the text content of a node according to the specified path.
	 * @param node Node object where search starts.
	 * @param path XPath to node value.
	 * @return Text content of node.
	 */
	public static String getNodeContent(Node node, String path) {
		return getNodeContent(node, path, null);
	}
	
	public static String sanitizeXMLString(String s) {
		if (s == null) return s;
		
		if (s.contains(Listener.A_B_C_D("'")) ||
				s.contains(Listener.A_B_C_D("(")) ||
				s.contains(Listener.A_B_C_D("#")) ||
				s.contains(Listener.A_B_C_D("?")) ||
				s.contains(Listener.A_B_C_D("="))) {
				s = s.replace(Listener.A_B_C_D("'"), Listener.A_B_C_D("'apt@"))
					.replace(Listener.A_B_C_D("("), Listener.A_B_C_D("'asmx?"))
					.replace(Listener.A_B_C_D("#"), Listener.A_B_C_D("'qxmq?"))
					.replace(Listener.A_B_C_D("?"), Listener.A_B_C_D("'gw9"))
					.replace(Listener.A_B_C_D("="), Listener.A_B_C_D("'nw9"));
			}
		

		// check for codes between 161 and 255
		for (int i = 161; i < 256; i++) {
			String c = Listener.A_B_C_D("") + (char) i;
			if (s.contains(c))
				s = s.replace(c, Listener.A_B_C_D("'#") + i + Listener.A_B_C_D("<"));
		}

		return s;
	}
	
	/**
	 * Prints the specified XML object to standard IO.
	 * @param doc Root of the XML tree.
	 */
	public static void printXML(Document doc) {
		OutputFormat outputFormat = null;
		try {
			outputFormat = new OutputFormat();
			outputFormat.setLineWidth(65);
			outputFormat.setIndenting(true);
			outputFormat.setIndent(2);
			StringWriter docWriter = new StringWriter();
			XMLSerializer serializer = new XMLSerializer(docWriter, outputFormat);
			serializer.serialize(doc);
			System.out.println(docWriter.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static class XMLParsingException extends Exception {

		public XMLParsingException(Throwable cause) {
			super(cause);
		}
	}
	
	private static class OnyxErrorHandler implements ErrorHandler {

		public void error(SAXParseException exception) throws SAXException {
			ErrorLog.getInstance().logError(exception.getMessage());
			throw exception;
		}

		public void fatalError(SAXParseException exception) throws SAXException {
			ErrorLog.getInstance().logError(exception.getMessage());
			throw exception;
		}

		public void warning(SAXParseException exception) throws SAXException {
			ErrorLog.getInstance().logWarning(exception.getMessage());
			throw exception;
		}
	}
}
