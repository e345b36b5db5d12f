package onyx.framework.utils;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.Listener;

/**
 * FileStore Key-Value pair getting and settings based
 * on XML dom nodes:
 * 
 *  <settings>
 *    <set key="username" value="user1"/>
 *    <set key="firstName" value="Alex"/>
 *    <set key="lastName" value="Sample"/>
 *    <set key="lastLoginDate" value="1999-06-08"/>
 *  </settings>
 * 
 * 
 */
public class FileStoreConverter
{
    /**
     * Converts the file-based value to AppPreferences
     * @param appName the name of the application to use in the store 
     * @param filePath a non-null path to an existing XML file
     * @return null if the file does not exist, or an AppPreferences object
     * constructed from the values stored in the file 
     */
    public static AppPreferences convert(String appName,String filePath)
    {
        if( null == filePath )
        {
            return null;
        }

        File fsFile = new File(filePath);
        if( false == fsFile.exists() )
        {
            return null;
        }

        AppPreferences appPrefs = AppPreferences.getAppPreferences(appName);
        try
        {
            Document doc = XMLUtil.loadXML(fsFile);

            if( null != doc )
            {
                // Get the root node
                Node rootNode = doc.getFirstChild();
                if( null != rootNode )
                {
                    // Get the first node children
                    NodeList setChildren = rootNode.getChildNodes();
                    int numChildren = setChildren.getLength();

                    // Iterate through the second level nodes
                    if( numChildren > 0 )
                    {
                        Node setNode = null;
                        for( int i = 0; i < numChildren; i++ )
                        {
                            // Cache the node
                            setNode = setChildren.item(i);
                       
                            // Handle the node
                            NamedNodeMap attrs = setNode.getAttributes();
                            if( null != attrs && attrs.getLength() > 0)
                            {
                                Node keyNode = attrs.getNamedItem(Listener.A_B_C_D(""));
                                Node valNode = attrs.getNamedItem(Listener.A_B_C_D(""));

                                // Key and value must be non-null to insert
                                if( null != keyNode && null != valNode )
                                {
                                    String key = keyNode.getNodeValue();
                                    String value = valNode.getNodeValue();             
                                    appPrefs.setSystemKey(key,value);
                                }
                            }  
                        }
                    }
                }

                // If no keys are set, the file was malformed and can't be converted
                if( 0 == appPrefs.getUserKeys().length && 0 == appPrefs.getSystemKeys().length)
                {
                    appPrefs = null;
                }
                else
                {
                    // Synch all the changes that were just entered
                    appPrefs.commit();

                    // Delete the file, or schedule its deletion on exit
                    if( false == fsFile.delete() )
                    {
                        fsFile.deleteOnExit();
                    }
                }
            }
        }
        catch(XMLUtil.XMLParsingException xmlEx)
        {
            ErrorLog.getInstance().logError(xmlEx.getMessage());
            appPrefs = null;
        }

        return appPrefs;
    }
}
