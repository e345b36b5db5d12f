package onyx.keyviewer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import onyx.framework.utils.Base64;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.XMLUtil;
import onyx.framework.utils.XMLUtil.XMLParsingException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Key reader. 
 */
public class KeyReader
{
	private KeyItem rootItem;
	
	/**
	 * Constructor KeyReader.
	 */
	public KeyReader()
	{
		rootItem = new KeyItem(KeyDate.A_B_C_D(""), false);
	}
	
	/**
	 * Method getKey.
	 * @return KeyItem - rootItem.
	 */
	public KeyItem getKey()
	{
		return rootItem;
	}
	
	/**
	 * Method parse.
	 * @param keyFile - the File
	 * @return boolean - true if parse works ok.
	 */
	public boolean parse(File keyFile)
	{
		if(keyFile == null)
			return false;
		
		String decodedFile = null;
		try
		{
			decodedFile = new String(Base64.decodeFromFile(keyFile.getAbsolutePath()));
		}
		catch (IOException e)
		{
			ErrorLog.getInstance().logError(KeyDate.A_B_C_D("") + e.getMessage());
			return false;
		}

		InputStream input = ClassLoader.getSystemResourceAsStream(KeyDate.A_B_C_D(""));
		Document document = null;
		try 
		{
			document = XMLUtil.loadXML(decodedFile, input);
		} 
		catch (XMLParsingException e) 
		{
			ErrorLog.getInstance().logError(KeyDate.A_B_C_D("") + e.getMessage());
			return false;
		}
		if(document != null)
		{
			NodeList list = XMLUtil.getNodes(document, KeyDate.A_B_C_D(""));

			//we should findNode at root
			if(list != null)
			{
				Node currentNode = null;

				//now we get the correct line item, now we should add the stuff to it
				for(int i = 0; i < list.getLength(); i++)
				{
					currentNode = list.item(i);
					createKeyItem(rootItem, currentNode);
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Method createKeyItem. Traverse through the object and create KeyItem objects
	 * @param item - the KeyItem the created items are added to.
	 * @param currentNode - the XML node to read.
	 */
	private void createKeyItem(KeyItem item, Node currentNode)
	{
		if(currentNode.getNodeName().equalsIgnoreCase(KeyDate.A_B_C_D("")))
		{
			String title = XMLUtil.getAttributeValue(currentNode, KeyDate.A_B_C_D(""));
			try
			{
				title = URLDecoder.decode(title, KeyDate.A_B_C_D(""));
			}
			catch (UnsupportedEncodingException e)
			{
				ErrorLog.getInstance().logError(KeyDate.A_B_C_D("") + e.getMessage());
			}
			String isMode = XMLUtil.getAttributeValue(currentNode, KeyDate.A_B_C_D(""));
			String concurrencyNum = XMLUtil.getAttributeValue(currentNode, KeyDate.A_B_C_D(""));
			int totalNumConcurrencies = Integer.parseInt(concurrencyNum);
			boolean mode = false;

			if(isMode != null)
				mode = true;

			KeyItem kI = new KeyItem(title, mode);
			kI.setTotalNumOfConcurrencies(totalNumConcurrencies);
			item.addKeyItem(kI);
			
			NodeList list = currentNode.getChildNodes();
			Node node = null;
			if(list != null && list.getLength() > 0)
			{
				for(int i = 0; i < list.getLength(); i++)
				{
					node = list.item(i);
					createKeyItem(kI, node);
				}
			}
		}
		else if(currentNode.getNodeName().equalsIgnoreCase(KeyDate.A_B_C_D("")))
		{
			KeyItem kI = null;
			
			//access the informational pieces from the xml node object
			String varName = XMLUtil.getAttributeValue(currentNode, KeyDate.A_B_C_D(""));
			try
			{
				varName = URLDecoder.decode(varName, KeyDate.A_B_C_D(""));
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			String varType = XMLUtil.getAttributeValue(currentNode, KeyDate.A_B_C_D(""));
			String value = XMLUtil.getAttributeValue(currentNode, KeyDate.A_B_C_D(""));
			String isMode = XMLUtil.getAttributeValue(currentNode, KeyDate.A_B_C_D(""));
			
			if(varType != null && varType.length() > 0
					&& value != null && value.length() > 0)
			{
				if(varType.equalsIgnoreCase(KeyDate.A_B_C_D("")))
				{
					Boolean boole = Boolean.valueOf(value);
					kI = new KeyItem(varName, isMode != null, boole);
				}
				else if(varType.equalsIgnoreCase(KeyDate.A_B_C_D("")))
				{
					kI = new KeyItem(varName, isMode != null, value);
				}
				else if(varType.equalsIgnoreCase(KeyDate.A_B_C_D("")))
				{
					KeyDate date = new KeyDate(Integer.parseInt(value));
					kI = new KeyItem(varName, isMode != null, date);
				}
				else if(varType.equalsIgnoreCase(KeyDate.A_B_C_D("")))
				{
					Integer integer = Integer.parseInt(value);
					kI = new KeyItem(varName, isMode != null, integer);
				}
			}
			else //no type or value given, so the key holds only its name
				kI = new KeyItem(varName, isMode != null);
			
			if(kI != null)
				item.addKeyItem(kI);
		}
	}
	
}
