/*
 * Holds three ICC profile build options and round-trips them through a small XML string that is
 * stored as a profile's swatch options. createXMLString writes one element that carries a type
 * marker plus the table size, gamut mapping and interpolation attributes. createFromXML parses
 * such a string back and rejects a document whose marker does not match. The table size is written
 * plus 3 and read back minus 3, so both sides must keep the same offset.
 */
package onyx.mediamanager.utils;

import java.util.HashMap;

import onyx.core.colorprocess.Profile;
import onyx.core.colorprocess.exceptions.ColorProcessException;
import onyx.framework.utils.XMLUtil;
import onyx.mediamanager.MainMenuButtonInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ICCRevisedOptions
{
	public int gamutMapping;
	public boolean improvedInterpolation;
	/**
	 * The default of 1 is written out as 4.
	 */
	public int tableSize = 1;
	
	/**
	 * Create an XML string of the options.
	 * 
	 * @return XML string
	 */
	public String createXMLString()
	{
		// Create map of attributes
		HashMap<String, Object> revisedOptions = new HashMap<String, Object>();
		// Type marker that createFromDocument checks before it reads any value.
		revisedOptions.put(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""));
		revisedOptions.put(MainMenuButtonInfo.A_B_C_D(""), (Object)(tableSize + 3)); // Stored offset by 3
		revisedOptions.put(MainMenuButtonInfo.A_B_C_D(""), gamutMapping);
		// Stored as 1 or 0; reading treats any nonzero value as true.
		revisedOptions.put(MainMenuButtonInfo.A_B_C_D(""), improvedInterpolation ? 1:0);

		StringBuilder xmlString = new StringBuilder(MainMenuButtonInfo.A_B_C_D(""));
		xmlString.append(MainMenuButtonInfo.A_B_C_D(""));		
		xmlString.append(MainMenuButtonInfo.A_B_C_D(""));		
		
		// HashMap iteration order is not fixed, so the order of the attributes in the output can
		// vary.
		for (String key:revisedOptions.keySet())
		{
			Object value = revisedOptions.get(key);
			xmlString.append(MainMenuButtonInfo.A_B_C_D("") + key + MainMenuButtonInfo.A_B_C_D("") + value + MainMenuButtonInfo.A_B_C_D(""));
		}
		xmlString.append(MainMenuButtonInfo.A_B_C_D(""));
		xmlString.append(MainMenuButtonInfo.A_B_C_D(""));
		


		return xmlString.toString();
	}
	
	
	public static ICCRevisedOptions createFromXML(String xmlString)
	{
		try
		{
			// On a parse failure the stack trace is printed and null is returned.
			Document doc = XMLUtil.loadXML(xmlString);
			return createFromDocument(doc);
		}
		catch (XMLUtil.XMLParsingException e)
		{
			e.printStackTrace();
		}

		return null;
	}
	
	private static ICCRevisedOptions createFromDocument(Document doc)
	{
		ICCRevisedOptions options = new ICCRevisedOptions();
		
		NodeList nodes = XMLUtil.getNodes(doc, MainMenuButtonInfo.A_B_C_D(""));
		// When there is not exactly one matching node, the object with its default values is
		// returned rather than null.
		if (nodes.getLength() == 1)
		{
			Node node = nodes.item(0);
			
			// Get the node type and make sure its there (if its not then this isnt an ICC revised options XML)
			String docType = XMLUtil.getAttributeValue(node, MainMenuButtonInfo.A_B_C_D(""));
			if (docType != null && docType.compareToIgnoreCase(MainMenuButtonInfo.A_B_C_D("")) == 0)
			{
				// Table Size
				String attValue = XMLUtil.getAttributeValue(node, MainMenuButtonInfo.A_B_C_D(""));
				// Example: a stored "4" gives tableSize 1. A non-numeric value throws
				// NumberFormatException, which is not caught here, and missing attributes keep
				// their defaults.
				if (attValue != null) options.tableSize = Integer.valueOf(attValue) - 3; // Stored offset by 3
				
				// Gamut Mapping
				attValue = XMLUtil.getAttributeValue(node, MainMenuButtonInfo.A_B_C_D(""));
				if (attValue != null) options.gamutMapping = Integer.valueOf(attValue);
				
				// Interpolation
				attValue = XMLUtil.getAttributeValue(node, MainMenuButtonInfo.A_B_C_D(""));
				if (attValue != null) options.improvedInterpolation = Integer.valueOf(attValue) != 0;
			}
			else
			{
				// A document of the wrong type yields null.
				options = null;
			}
		}

		return options;
	}
	
	public void saveToProfile(Profile profile)
	{
		try
		{
			// A ColorProcessException is only printed, so the caller is not told that the save
			// failed.
			profile.setSwatchOptions(createXMLString());
		}
		catch (ColorProcessException e)
		{
			e.printStackTrace();
		}
	}

}
