package onyx.framework.localization;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import net.jcip.annotations.GuardedBy;

import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.Listener;

/**
 * Given a URL, it will store the referenced resource file for access
 */
public class ResourceFileTracker {
  @GuardedBy("ResourceFileTracker.class")
  private static ResourceFileTracker ourInstance;

  private static final String filename = "";

  private Document doc = null;
  private File file;

  public static synchronized ResourceFileTracker getInstance() {
    if (ourInstance == null) {
      ourInstance = new ResourceFileTracker();
    }
    return ourInstance;
  }

  private ResourceFileTracker() {
    file = new File(Listener.A_B_C_D(""));
  }

  private void load() {
    load(file);
  }

  private void load(File toLoad) {
    Document document = null;
    try {
      document = XMLUtil.loadXML(toLoad);
    } catch (XMLUtil.XMLParsingException e) {
    }

    if (document == null) {
      document = XMLUtil.createXMLDocument();
      document.appendChild(document.createElement(Listener.A_B_C_D("")));
    }

    document.getDocumentElement().normalize();

    doc = document;
  }

  private boolean save() {
    return save(file);
  }

  private boolean save(File toSave) {
    if (XMLUtil.saveXML(doc, toSave)) {
      close();
      return true;
    } else {
      return false;
    }
  }

  private void close() {
    doc = null;
  }

  /**
   * Returns a set of elements that match xPathExpression (which is applied to
   * node as a root).
   * 
   * @param node
   * @param xPathExpression
   * @return NodeList
   */
  public static NodeList getNodes(Node node, String xPathExpression) {
    XPath xp = XPathFactory.newInstance().newXPath();
    NodeList list = null;
    try {
      list = (NodeList) xp.evaluate(xPathExpression, node, XPathConstants.NODESET);
    } catch (XPathExpressionException e) {
      e.printStackTrace();
    }
    return list;
  }

  /**
   * Returns true if there is already a reference for the resource file in the
   * doc
   * 
   * @param resourceFile
   * @return
   */
  private boolean hasResourceFile(URL resourceFile) {
    String xpath = Listener.A_B_C_D("") + resourceFile + Listener.A_B_C_D("");
    if (getNodes(doc, xpath).getLength() > 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Adds a reference to a resource file in the doc. If there is already a
   * reference to this resource file, true will be returned.
   * 
   * @param resourceFile
   * @return true if the resource reference was added or already existed
   */
  private boolean addResourceFile(URL resourceFile) {
    if (hasResourceFile(resourceFile)) {
      return true;
    }

    String xpath = Listener.A_B_C_D("");
    NodeList nodes = getNodes(doc, xpath);
    if (nodes.getLength() != 1) {
      return false;
    }
    Node root = nodes.item(0);

    Element resourceElement = doc.createElement(Listener.A_B_C_D(""));
    resourceElement.setAttribute(Listener.A_B_C_D(""), resourceFile.toString());

    root.appendChild(resourceElement);

    return true;
  }

  /**
   * Returns an array of File objects for each resource file used by, or its
   * children, in the resource element
   * 
   * @param resource
   * @return an array or File objects
   */
  public File[] getResourceFiles(File resource) {
    load(resource);

    String xpath = Listener.A_B_C_D("");
    NodeList nodes = getNodes(doc, xpath);
    File files [] = new File[nodes.getLength()];
    for (int i = 0; i  < nodes.getLength(); i++) {
      try {
        files[i] = new File(new URI(((Element) nodes.item(i)).getAttribute(Listener.A_B_C_D(""))));
      } catch (URISyntaxException e) {
        ErrorLog.getInstance().logWarning(Listener.A_B_C_D("") + ((Element) nodes.item(i)).getAttribute(Listener.A_B_C_D("")));
      }
    }
    return files;
  }


  /**
   * Tracks a particular file in a specific tracking file
   * 
   * @param resource
   * @param resourceFile
   */
  public void trackFile(File resource, URL resourceFile) {
    load(resource);
    addResourceFile(resourceFile);
    save(resource);
  }

  /**
   * Tracks the file in the default location
   * 
   * @param resourceFile
   */
  public void trackFile(URL resourceFile) {
    trackFile(file, resourceFile);
  }
}
