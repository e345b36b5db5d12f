package onyx.framework.localization;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import onyx.framework.utils.ErrorLog;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import unnamed.Listener;

/**
 *
 * The SAX parser for the resource files.
 * 
 */
public class XMLResourceParser extends DefaultHandler implements IResourceParser 
{
    /// The hashmap of instantiated resources
    protected HashMap<Locale, HashMap<ResourceKey, String>> map;

    /// The current language
    protected String parserLanguage;

    /// The current country
    protected String parserCountry;

    /// The current variant
    protected String parserVariant;

    /// The current buffer for reading in the data
    protected StringBuffer buffer = new StringBuffer();

    /// The current KeyString that the parser is reading into
    protected ResourceKey key;

    protected String country;
    protected String language;

    /// Is the parser currently reading resources
    protected boolean isResource = false;

    ///XML Constants for the parser
    protected static final String RESOURCE = "RESOURCE";
    protected static final String LANGUAGE = "LANGUAGE";
    protected static final String COUNTRY = "COUNTRY";
    protected static final String VARIANT = "VARIANT";
    protected static final String RES = "RES";
    protected static final String NAME = "name";
    protected static final String TYPE = "type";
    protected static final String STRING = "string";
    protected static final String KEY = "key";
    protected static final String TRANSLATE = "translate";
    protected static final String CONTEXT = "context";


    /**
     *  Constructor.
     */

    public XMLResourceParser()
    {
        // Create a new map to use to store the resources
        map = new HashMap<Locale, HashMap<ResourceKey, String>>();
    }

    /**
     * Parse an InputStream into a resource file.
     *
     * @param stream An inputstream to parse to define a resource
     */

    public boolean parse(InputStream stream)
    {
        if (stream == null) 
	{
	    ErrorLog.getInstance().logWarning(getClass() + Listener.A_B_C_D(""));
	    return false;
	}
        
        map.clear();

        // The Parser
        InputSource source = new InputSource(stream);
        XMLReader reader;
        SAXParserFactory fac = SAXParserFactory.newInstance();
        
       	try 
	{
            // Do not resolve external entities
            fac.setFeature("http://xml.org/sax/features/external-general-entities", false);
            fac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser sax = fac.newSAXParser();
            reader = sax.getXMLReader();
            reader.setContentHandler(this);
            reader.parse(source);
        }
       	catch (ParserConfigurationException e) 
	{
            ErrorLog.getInstance().logWarning(e.getMessage());
            return false;
        } 
        catch (SAXParseException e) 
	{
            ErrorLog.getInstance().logWarning(e.getMessage());
            return false;
        } 
        catch (SAXException e) 
	{
            ErrorLog.getInstance().logWarning(e.getMessage());
            return false;
        } 
        catch (IOException e) 
	{
            ErrorLog.getInstance().logWarning(e.getMessage());
            return false;
        }
        
        return true;
    }

    /**
     * Get the list of all resources of a given locale.
     * 
     * @param locale The Locale to find resources with
     * @return A map of KeyString to String with resources from the provided locale
     */

    public HashMap<ResourceKey, String> getResources(Locale locale)
    {
        return map.get(locale);
    }

    /**
     * Get a set of all of the locales defined by this parser
     *
     * @return A set of Locales representing all of the locales defined in the file
     */

    public Set<Locale> getLocales()
    {
        return map.keySet();
    }

    /**
     * Check if we are inside the correct context of our XML structure to accept a resource string.
     *
     * @return True if we are inside the proper structure, false if we are not
     */

    protected boolean inContext()
    {
        if ((parserLanguage != null) && (parserCountry == null) && (parserVariant == null)) return true;
        else if ((parserLanguage != null) && (parserCountry != null) && (parserVariant == null)) return true;
        else if ((parserLanguage != null) && (parserCountry != null) && (parserVariant != null)) return true;

        return false;
    }

    /**
     * Accept characters within the boundaries of an XML element
     *
     * @param ch The character sequence
     * @param start The starting point for the chars
     * @param length The length of the sequence
     */

    public void characters(char[] ch, int start, int length)
    {
        buffer.append(ch, start, length);
    }

    /**
     * Act on the beginning of an element by setting all of the given values.
     *
     * @param uri The namespace URI of the element
     * @param localName The local name of the element
     * @param qName The qualified name of the element
     * @param attributes The attributes of the element
     */

    public void startElement(String uri,
                             String localName,
                             String qName,
                             Attributes attributes)
    {
        qName = qName.toUpperCase();

        if (qName.equals(Listener.A_B_C_D("")))
        {
            isResource = true;
        }

        if (isResource)
        {
            // Check for the language identification
            if (qName.equals(Listener.A_B_C_D("MAMEREBC")))
            {
                parserLanguage = attributes.getValue(Listener.A_B_C_D(""));
            }

            // Check for the country identification
            else if (qName.equals(Listener.A_B_C_D("")))
            {
                parserCountry = attributes.getValue(Listener.A_B_C_D(""));
            }

            // Check for the variant identification
            else if (qName.equals(Listener.A_B_C_D("")))
            {
                parserVariant = attributes.getValue(Listener.A_B_C_D(""));
            }

            // Check for the res identification
            else if (qName.equals(Listener.A_B_C_D("")))
            {
                String name = attributes.getValue(Listener.A_B_C_D(""));
                String type = attributes.getValue(Listener.A_B_C_D(""));
                String translateStr = attributes.getValue(Listener.A_B_C_D(""));
                boolean translate = true; // by default it is translated
                String context = attributes.getValue(Listener.A_B_C_D(""));

                // Default the type if it is not specified
                if ((type == null) || (type.length() == 0))
                {
                    type = Listener.A_B_C_D("");
                }

                // default to translate if not specified
                if ((translateStr != null) && (translateStr.length() > 0))
                {
                    translate = Boolean.parseBoolean(translateStr);
                }

                // Identifies the key for future resource checks
                key = new ResourceKey(name, type,
                                        context, translate, null);
            }
        }
    }

    /**
     *  Act on an end element by setting all of the given values and storing the resource.
     *
     *  @param uri The namespace URI of the element
     *  @param localName The local name of the element
     *  @param qName The qualified name of the element
     */

    public void endElement(String uri,
                           String localName,
                           String qName)
    {
        if (qName.equals(Listener.A_B_C_D("")))
        {
            isResource = false;
        }

        // Ensure we are in a resource, else this is a meaningless tag
        if (isResource)
        {
            qName = qName.toUpperCase();

            // Language metadata
            if (qName.equals(Listener.A_B_C_D("MAMEREBC")))
            {
                parserLanguage = null;
            }
            // Country metadata
            else if (qName.equals(Listener.A_B_C_D("")))
            {
                parserCountry = null;
            }
            // Variant metadata
            else if (qName.equals(Listener.A_B_C_D("")))
            {
                parserVariant = null;
            }

            // A resource value
            else if (qName.equals(Listener.A_B_C_D("")))
            {
                if (inContext())
                {
                    String language = (parserLanguage == null)?Listener.A_B_C_D(""):parserLanguage;
                    String country = (parserCountry == null)?Listener.A_B_C_D(""):parserCountry;
                    String variant = (parserVariant == null)?Listener.A_B_C_D(""):parserVariant;
                    Locale local = new Locale(language, country, variant);

                    if (!map.containsKey(local))
                        map.put(local, new HashMap<ResourceKey, String>());

                    map.get(local).put(key, buffer.toString().trim());
                }
            }
                        // Clear the buffer
            buffer.setLength(0);
        }
    }

}
