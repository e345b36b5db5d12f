package onyx.mediamanager.utils;

import java.io.File;
import java.util.ArrayList;

import onyx.framework.utils.XMLUtil;
import onyx.framework.utils.XMLUtil.XMLParsingException;
import onyx.mediamanager.MainMenuButtonInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * used to track custom information stored in list widgets
 */
public class RichDataList {

	/**
	 * Stays -1 unless the parsed list node carries a default index attribute.
	 */
	private int defaultIndex = -1;
	private ArrayList<RichDataItem> dataList = null;
	/**
	 * Hash of the source the list was last parsed from; updateList skips parsing when the new
	 * string hashes the same.
	 */
	private int hash = 0;

	/**
	 * get the default Index stored in the XML doc
	 * @return the default index
	 */
	public int getDefaultIndex(){
		return defaultIndex;
	}

	/**
	 * an array list of data items
	 * @return the data items
	 */
	public ArrayList<RichDataItem> getDataItems(){
		// Returns the live list, not a copy, and is null when nothing was parsed or no items were
		// found.
		return dataList;
	}

	/**
	 * get the id at the given index
	 * @param index the index of the item
	 * @return the id or null if index out of bounds or no id
	 */
	public String getId(int index){
		String s = null;
		if(dataList != null){
			try{
				s = dataList.get(index).id;
				if(s != null && s.isEmpty())
					s = null;
			} catch(IndexOutOfBoundsException ex){
				s = null;
			}
		}
		return s;
	}

	/**
	 * get the name at the given index
	 * @param index the index of the item
	 * @return the name or null if index out of bounds or no name
	 */
	public String getName(int index){
		String s = null;
		if(dataList != null){
			try{
				s = dataList.get(index).name;
				// Unlike the other getters this has no null check, but ParseXml always fills in a
				// name, so a parsed item never has a null name here.
				if(s.isEmpty())
					s = null;
			} catch(IndexOutOfBoundsException ex){
				s = null;
			}
		}
		return s;
	}

	/**
	 * get the custom1 string at the given index
	 * @param index the index of the item
	 * @return the custom1 string or null if index out of bounds or no custom1 string
	 */
	public String getCustom1(int index){
		String s = null;
		if(dataList != null){
			try{
				s = dataList.get(index).custom1;
				if(s != null && s.isEmpty())
					s = null;
			} catch(IndexOutOfBoundsException ex){
				s = null;
			}
		}
		return s;
	}

	/**
	 * get the custom2 string at the given index
	 * @param index the index of the item
	 * @return the custom2 string or null if index out of bounds or no custom2 string
	 */
	public String getCustom2(int index) {
		String s = null;
		if(dataList != null){
			try{
				s = dataList.get(index).custom2;
				if(s != null && s.isEmpty())
					s = null;
			} catch(IndexOutOfBoundsException ex){
				s = null;
			}
		}
		return s;
	}

	/**
	 * get the array list of filter strings at the given index
	 * @param index the index of the item
	 * @return the array list of filter strings or null if index out of bounds
	 */
	public ArrayList<String> getFilterList(int index){
		if(dataList != null){
			try{
				// Null also when the item had no filter children, since the filter list is only
				// created when filters exist.
				return dataList.get(index).filter;
			} catch(IndexOutOfBoundsException ex){
				return null;
			}
		}
		return null;
	}
	
	/**
	 * takes the raw xml string, compares its hash to the hash stored in the passed in richDataList object,
	 * and if the hashes are different it parses the XML. 
	 * 
	 * @param rawXML the XML string
	 * @param richDataList the list object
	 * @return the new or updated RichDataList
	 */
	public static RichDataList updateList(String rawXML, RichDataList richDataList){
		// Null or empty input returns null even when an existing list was passed in, so callers
		// lose their old list.
		if(rawXML == null || rawXML.isEmpty())
			return null;
			
		int hash = rawXML.hashCode();
		if(richDataList == null || hash != richDataList.hash){
			try {
				Document d = XMLUtil.loadXML(rawXML);
				
				// An existing list is reused and cleared in place, so other holders of the same
				// object see the new contents.
				if(richDataList == null)
					richDataList = new RichDataList();
				
				if(richDataList.dataList != null)
					richDataList.dataList.clear();
				
				// A failed parse leaves the old hash, so the same string will be parsed again on
				// the next call.
				if(richDataList.ParseXml(d) == false)
					return richDataList;
				
				richDataList.hash = hash;
				
			} catch (XMLParsingException e) {
				// On a parse error the passed-in list is returned unchanged with its old hash.
				e.printStackTrace();
			}
		}
		
		return richDataList;
	}
	
	
	/**
	 * factory Method for getting a RichDataList from raw xml data in a file
	 * @param xmlFile the xml file
	 * @return a populated RichDataList object or null if failure
	 */
	public static RichDataList createFromFile(File xmlFile){
		if(xmlFile != null && xmlFile.exists()){
			try {
				Document d = XMLUtil.loadXML(xmlFile);
				
				RichDataList richDataList = createFromDocument(d);
				if(richDataList == null || richDataList.dataList == null || richDataList.dataList.isEmpty())
					return null;
				
				// Uses the Document's identity hash rather than a string hash, so a later
				// updateList with the same XML text will not match it and will reparse.
				richDataList.hash = d.hashCode();
				return richDataList;
			} catch (XMLParsingException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public static RichDataList createFromXML(String rawXML){
		if(rawXML == null || rawXML.isEmpty())
			return null;

		try {
			Document d = XMLUtil.loadXML(rawXML);
			RichDataList richDataList = createFromDocument(d);
			// A document with no items is treated as a failure and yields null rather than an
			// empty list.
			if(richDataList == null || richDataList.dataList == null || richDataList.dataList.isEmpty())
				return null;
			
			// Stores the string hash so updateList can skip reparsing identical XML later.
			richDataList.hash = rawXML.hashCode();
			return richDataList;
		} catch (XMLParsingException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Never returns null; an unusable document yields a list whose dataList is still null.
	 */
	private static RichDataList createFromDocument(Document doc){
		RichDataList richDataList = new RichDataList();
		richDataList.ParseXml(doc);
		return richDataList;
	}
	
	private boolean ParseXml(Document doc){
		if(doc == null)
			return false; 
		
		NodeList entries = XMLUtil.getNodes(doc, MainMenuButtonInfo.A_B_C_D("eawc\\jpu}"));
		// Items are read only when exactly one list node is present; zero or several leave the
		// list empty but still report success.
		if(entries.getLength() == 1){
			Node dataListNode = entries.item(0);
			String attributeValue = XMLUtil.getAttributeValue(dataListNode, MainMenuButtonInfo.A_B_C_D("Afhffqkt"));
			if(attributeValue != null)
				defaultIndex = Integer.parseInt(attributeValue);
			
			// dataList is only created when there is at least one item, so an empty list node
			// keeps dataList null.
			NodeList dataItems = XMLUtil.getNodes(dataListNode, MainMenuButtonInfo.A_B_C_D("mi"));
			RichDataItem richDataItem = null;
			Node dataItem = null;
			if(dataItems.getLength() > 0)
				dataList = new ArrayList<RichDataItem>();
			
			for(int i = 0; i < dataItems.getLength(); i++){
				richDataItem = new RichDataItem();
				dataItem = dataItems.item(i);
				
				attributeValue = XMLUtil.getAttributeValue(dataItem, MainMenuButtonInfo.A_B_C_D("Aimhb~"));
				if(attributeValue != null)
					richDataItem.index = Integer.parseInt(attributeValue);
				
				richDataItem.name = XMLUtil.getAttributeValue(dataItem, MainMenuButtonInfo.A_B_C_D("Apdob"));
				if(richDataItem.name == null)
					richDataItem.name = String.format(MainMenuButtonInfo.A_B_C_D("JPUCIMC>)a\u007fobW,lN>35{u|s@%uoqr"), i);
				
				richDataItem.displayName = XMLUtil.getAttributeValue(dataItem, MainMenuButtonInfo.A_B_C_D("Aflqujh\u007fXhlgj"));
				if(richDataItem.displayName == null) 
					richDataItem.displayName = richDataItem.name;
				
				richDataItem.id = XMLUtil.getAttributeValue(dataItem, MainMenuButtonInfo.A_B_C_D("Aig"));
				richDataItem.custom1 = XMLUtil.getAttributeValue(dataItem, MainMenuButtonInfo.A_B_C_D("Acxqqkl7"));
				richDataItem.custom2 = XMLUtil.getAttributeValue(dataItem, MainMenuButtonInfo.A_B_C_D("Acxqqkl6"));
				
				NodeList filters = XMLUtil.getNodes(dataItem, MainMenuButtonInfo.A_B_C_D("gioxbx"));
				if(filters != null && filters.getLength() > 0){
					richDataItem.filter = new ArrayList<String>();
					for(int j = 0; j < filters.getLength(); j++){
						Node filter = filters.item(j);
						richDataItem.filter.add(XMLUtil.getAttributeValue(filter, MainMenuButtonInfo.A_B_C_D("Ah")));
					}
				}
				
				// Inserts after the items whose index is not above the item's own, so the list
				// is ordered by index; items without an index are appended in document order.
				int position = dataList.size();
				if(attributeValue != null)
					while(position > 0 && dataList.get(position - 1).index > richDataItem.index)
						position--;
				dataList.add(position, richDataItem);
			}
		}
		return true;
	}

	/**
	 * getter for the number of items in the list
	 * @return the number of items
	 */
	public int getItemCount(){
		if(dataList != null)
			return dataList.size();
		
		return 0;
	}

	/**
	 * internal class to hold daa information about an item
	 */
	public class RichDataItem{
		public int index;
		public String name;
		public String displayName;
		public String id;
		public String custom1;
		public String custom2;
		public ArrayList<String> filter;
	}
}
