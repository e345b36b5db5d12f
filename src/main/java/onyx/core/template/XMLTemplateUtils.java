/*
 * Converts between IImageTemplate and an XML document through XMLUtil. Loading checks the root
 * tag, builds a TemplateCell from each cell element's name and four integer attributes, then
 * builds an ImageTemplate from the root's name, size, background, rotation and fit. Saving writes
 * the same attributes back, with the background as six hex digits. Both methods catch every
 * exception, log it together with the file, and report failure as null or false instead of
 * throwing.
 */
package onyx.core.template;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.util.LinkedList;

import onyx.core.admin.AboutTab;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.XMLUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads and writes an image template as an XML file: a template element with the name, size (in
 * hundredths of a mm), fit, rotation and background colour, holding a cell element per cell.
 */
public class XMLTemplateUtils
{
	/**
	 * Element names shared by loading and saving, so a saved file's tags match what loading looks
	 * for.
	 */
	private static final String TEMPLATE = AboutTab.A_B_C_D("");
	private static final String CELL = AboutTab.A_B_C_D("");

	/**
	 * Never instantiated; all of its methods are static.
	 */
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
			Document doc = XMLUtil.loadXML(file);
			Element root = doc.getDocumentElement();
			// A file with another root element gives null without logging.
			if (!TEMPLATE.equals(root.getTagName()))
				return null;
			LinkedList<ITemplateCell> cells = new LinkedList<ITemplateCell>();
			// Finds cell elements at any depth below the root, in document order, and the cells
			// keep that order.
			NodeList list = root.getElementsByTagName(CELL);
			for (int i = 0; i < list.getLength(); i++)
			{
				Element c = (Element) list.item(i);
				// A missing or non-numeric coordinate makes parseInt throw, so the whole load
				// returns null rather than skipping the cell.
				cells.add(new TemplateCell(c.getAttribute(AboutTab.A_B_C_D("")), new Rectangle(integer(c, AboutTab.A_B_C_D("")), integer(c, AboutTab.A_B_C_D("")),
					integer(c, AboutTab.A_B_C_D("")), integer(c, AboutTab.A_B_C_D("")))));
			}
			Dimension size = new Dimension(integer(root, AboutTab.A_B_C_D("")), integer(root, AboutTab.A_B_C_D("")));
			// The background is parsed as hex RGB, so ff0000 gives red and a missing attribute
			// gives white; an unknown rotation or fit name makes valueOf throw, which also returns
			// null.
			Color background = root.hasAttribute(AboutTab.A_B_C_D("")) ? new Color(Integer.parseInt(root.getAttribute(AboutTab.A_B_C_D("")), 16))
				: Color.WHITE;
			IImageTemplate.Rotation rotation = root.hasAttribute(AboutTab.A_B_C_D(""))
				? IImageTemplate.Rotation.valueOf(root.getAttribute(AboutTab.A_B_C_D(""))) : IImageTemplate.Rotation.ROTATE_AUTO;
			IImageTemplate.Fit fit = root.hasAttribute(AboutTab.A_B_C_D("")) ? IImageTemplate.Fit.valueOf(root.getAttribute(AboutTab.A_B_C_D("")))
				: IImageTemplate.Fit.TO_SHORT_SIDE;
			return new ImageTemplate(root.getAttribute(AboutTab.A_B_C_D("")), size, cells, background, rotation, fit);
		}
		catch (Exception e)
		{
			ErrorLog.getInstance().logError(XMLTemplateUtils.class + AboutTab.A_B_C_D("") + file + e.getMessage());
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
			Document doc = XMLUtil.createXMLDocument();
			Element root = doc.createElement(TEMPLATE);
			root.setAttribute(AboutTab.A_B_C_D(""), template.getName());
			root.setAttribute(AboutTab.A_B_C_D(""), Integer.toString(template.getSize().width));
			root.setAttribute(AboutTab.A_B_C_D(""), Integer.toString(template.getSize().height));
			root.setAttribute(AboutTab.A_B_C_D(""), template.getFit().name());
			root.setAttribute(AboutTab.A_B_C_D(""), template.getRotation().name());
			// A null background is written as white, which is also what loading uses when the
			// attribute is absent.
			Color bg = template.getBackgroundColor() == null ? Color.WHITE : template.getBackgroundColor();
			// Masking drops the alpha byte and %06x pads with zeros, so red is written as ff0000
			// and blue as 0000ff; loading parses this back as the same colour.
			root.setAttribute(AboutTab.A_B_C_D(""), String.format("%06x", bg.getRGB() & 0xffffff));
			doc.appendChild(root);
			for (ITemplateCell cell : template.getCells())
			{
				Element c = doc.createElement(CELL);
				Rectangle r = cell.getPlacement();
				// A null cell name is written as an empty name.
				c.setAttribute(AboutTab.A_B_C_D(""), cell.getName() == null ? "" : cell.getName());
				c.setAttribute(AboutTab.A_B_C_D(""), Integer.toString(r.x));
				c.setAttribute(AboutTab.A_B_C_D(""), Integer.toString(r.y));
				c.setAttribute(AboutTab.A_B_C_D(""), Integer.toString(r.width));
				c.setAttribute(AboutTab.A_B_C_D(""), Integer.toString(r.height));
				root.appendChild(c);
			}
			// The result is whatever XMLUtil reports for the write.
			return XMLUtil.saveXML(doc, file);
		}
		catch (Exception e)
		{
			ErrorLog.getInstance().logError(XMLTemplateUtils.class + AboutTab.A_B_C_D("") + file + e.getMessage());
			return false;
		}
	}

	private static int integer(Element e, String attribute)
	{
		// Throws NumberFormatException when the attribute is absent or not a whole number, and the
		// callers' catch blocks handle it.
		return Integer.parseInt(e.getAttribute(attribute));
	}
}
