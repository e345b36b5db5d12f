package onyx.core.template;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import onyx.framework.utils.ErrorLog;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads and writes an image template as an XML file: a template element with the name, size (in
 * hundredths of a mm), fit, rotation and background colour, holding a cell element per cell.
 */
public class XMLTemplateUtils
{
	private static final String TEMPLATE = "template";
	private static final String CELL = "cell";

	private XMLTemplateUtils()
	{
	}

	/**
	 * @return the template of the file, or null if the file can't be read as a template
	 */
	public static IImageTemplate loadXMLTemplate(File file)
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(file);
			Element root = doc.getDocumentElement();
			if (!TEMPLATE.equals(root.getTagName()))
				return null;
			LinkedList<ITemplateCell> cells = new LinkedList<ITemplateCell>();
			NodeList list = root.getElementsByTagName(CELL);
			for (int i = 0; i < list.getLength(); i++)
			{
				Element c = (Element) list.item(i);
				cells.add(new TemplateCell(c.getAttribute("name"), new Rectangle(integer(c, "x"), integer(c, "y"),
					integer(c, "width"), integer(c, "height"))));
			}
			Dimension size = new Dimension(integer(root, "width"), integer(root, "height"));
			Color background = root.hasAttribute("background") ? new Color(Integer.parseInt(root.getAttribute("background"), 16))
				: Color.WHITE;
			IImageTemplate.Rotation rotation = root.hasAttribute("rotation")
				? IImageTemplate.Rotation.valueOf(root.getAttribute("rotation")) : IImageTemplate.Rotation.ROTATE_AUTO;
			IImageTemplate.Fit fit = root.hasAttribute("fit") ? IImageTemplate.Fit.valueOf(root.getAttribute("fit"))
				: IImageTemplate.Fit.TO_SHORT_SIDE;
			return new ImageTemplate(root.getAttribute("name"), size, cells, background, rotation, fit);
		}
		catch (Exception e)
		{
			ErrorLog.getInstance().logError(XMLTemplateUtils.class + ": " + file + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * Writes the template to the file.
	 * 
	 * @return true if it was written
	 */
	public static boolean saveXMLTemplate(IImageTemplate template, File file)
	{
		try
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement(TEMPLATE);
			root.setAttribute("name", template.getName());
			root.setAttribute("width", Integer.toString(template.getSize().width));
			root.setAttribute("height", Integer.toString(template.getSize().height));
			root.setAttribute("fit", template.getFit().name());
			root.setAttribute("rotation", template.getRotation().name());
			Color bg = template.getBackgroundColor() == null ? Color.WHITE : template.getBackgroundColor();
			root.setAttribute("background", String.format("%06x", bg.getRGB() & 0xffffff));
			doc.appendChild(root);
			for (ITemplateCell cell : template.getCells())
			{
				Element c = doc.createElement(CELL);
				Rectangle r = cell.getPlacement();
				c.setAttribute("name", cell.getName() == null ? "" : cell.getName());
				c.setAttribute("x", Integer.toString(r.x));
				c.setAttribute("y", Integer.toString(r.y));
				c.setAttribute("width", Integer.toString(r.width));
				c.setAttribute("height", Integer.toString(r.height));
				root.appendChild(c);
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(doc), new StreamResult(file));
			return true;
		}
		catch (Exception e)
		{
			ErrorLog.getInstance().logError(XMLTemplateUtils.class + ": " + file + ": " + e.getMessage());
			return false;
		}
	}

	private static int integer(Element e, String attribute)
	{
		return Integer.parseInt(e.getAttribute(attribute));
	}
}
