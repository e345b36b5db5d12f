/*
 * Reads a media XML stream with a SAX parser and builds linked PrinterInfo, MediaConfigInfo,
 * MediaInfo and ModeInfo objects, grouping printers under ManufacturerInfo objects keyed by
 * manufacturer name. The constructor only stores the stream and compiles the config pattern;
 * read() does the parsing, so getPrinter and getManufacturers have results only after it returns.
 * startElement keeps the latest printer, config and media in fields, and each new object is
 * attached to the one built before it. An element whose parent object has not been built yet is
 * skipped.
 */
package onyx.web.media.data;

import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import unnamed.Listener;

public class MediaXmlReader extends DefaultHandler
{
    private static final String MANUFACTURER = "manufacturer";
    private static final String NAME = "name";
    private static final String PRNINST = "prninst";
    private static final String MEDIAGROUP = "mediagroup";
    private static final String PATH = "path";
    private static final String PATTERN = "pattern";
    private static final String RES = "res";
    private static final String PRINTER = "printer";
    private static final String MODE = "mode";
    private static final String MEDIA = "media";
    private static final String ZIPSIZE = "zipsize";
    private static final String DATE = "date";
    
    private final InputStream stream;
    /**
     * Compiled once; a whole-string match on a config path yields the config name in group 1.
     */
    private final Pattern configPattern;
    
    // Manufacturer names mapped to their manufacturers
    private final Map<String, ManufacturerInfo> manufacturers;
    
    /**
     * The objects currently being filled. Each is replaced only when a new object of its kind is
     * built and is never cleared at end tags, so later children attach to the latest one.
     */
    private PrinterInfo printer;
    private MediaConfigInfo config;
    private MediaInfo media;
    
    public MediaXmlReader(final InputStream stream)
    {
        super();
        
        this.stream = stream;
        
        manufacturers = new HashMap<String, ManufacturerInfo>();
        
        configPattern = Pattern.compile(Listener.A_B_C_D(""));
    }
    
    public void read()
            throws ParserConfigurationException, SAXException, IOException
    {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // External entities are not resolved.
        factory.setFeature(
                "http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature(
                "http://xml.org/sax/features/external-parameter-entities", false);
        // Parses the whole stream on the calling thread, with this reader receiving every opening
        // tag through startElement.
        factory.newSAXParser().parse(stream, this);
    }
    
    @Override
    public void startElement(final String uri, final String localName,
                final String qName, final Attributes attributes)
            throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);
        if (qName.equals(Listener.A_B_C_D("")))
        {
            String printerName = attributes.getValue(Listener.A_B_C_D(""));
            String prninst = attributes.getValue(Listener.A_B_C_D(""));
            
            if (prninst != null)
            {
                printer = new PrinterInfo(printerName, prninst);
            }
            else
            {
                printer = new PrinterInfo(printerName);
            }
            
            String manufacturerName = attributes.getValue(Listener.A_B_C_D(""));
            // Printers that share a manufacturer name go to one ManufacturerInfo, and the first
            // printer with a new name creates and registers it.
            ManufacturerInfo manufacturer = manufacturers.get(manufacturerName);
            
            if (manufacturer == null)
            {
                manufacturer = new ManufacturerInfo(manufacturerName);
                
                manufacturers.put(manufacturerName, manufacturer);
            }
            
            manufacturer.addPrinter(printer);
        }
        else if (qName.equals(Listener.A_B_C_D("")))
        {
            if (printer == null)
            {
                return;
            }
            
            String path = attributes.getValue(Listener.A_B_C_D(""));
            
            // matches() needs the whole path to fit the pattern; when it does not, config keeps
            // its earlier value, and later media attach to that earlier config.
            Matcher configMatcher = configPattern.matcher(path);
            
            // Find the configName represented by the path
            if (configMatcher.matches())
            {
                String configName = configMatcher.group(1);
                
                // MediaConfigInfo's constructor registers the new config with printer itself, so
                // no separate add is needed here.
                config = new MediaConfigInfo(printer, configName, path);
            }
        }
        else if (qName.equals(Listener.A_B_C_D("")))
        {
            if (config == null)
            {
                return;
            }
            
            String mediaName = attributes.getValue(Listener.A_B_C_D(""));
            String mediaSize = attributes.getValue(Listener.A_B_C_D(""));
            String mediaDate = attributes.getValue(Listener.A_B_C_D("eawg"));
            
            // Uses the default locale's NumberFormat. parse reads a leading number, so grouping
            // separators for that locale are accepted, and text with no leading number throws
            // ParseException.
            NumberFormat format = NumberFormat.getInstance();
            
            try
            {
                // The size is parsed before the MediaInfo is built, so an unparsable size leaves
                // media pointing at the previous media.
                media = new MediaInfo(mediaName,
                        format.parse(mediaSize).intValue());

                // The date attribute is read as seconds and multiplied by 1000 to get Date's
                // milliseconds, so 60 becomes 60000 ms after the epoch.
                media.setDate(new Date(format.parse(mediaDate).longValue()
                        * 1000));

                // This must come before addMedia because MediaInfo's hashCode includes its config;
                // addMedia sets the config only after inserting into its HashSet, which would
                // change the stored hash.
                media.setConfig(config);
                
                // A media equal to one already in the config, meaning the same config and name, is
                // not added again.
                config.addMedia(media);
            }
            catch(ParseException e) 
            {
                // a media with an unparsable size or date is not added
            }
        }
        else if (qName.equals(Listener.A_B_C_D("nogg")))
        {
            if (media == null)
            {
                return;
            }
            
            String modeName = attributes.getValue(Listener.A_B_C_D(""));
            String modePattern = attributes.getValue(Listener.A_B_C_D(""));
            String modeResolution = attributes.getValue(Listener.A_B_C_D(""));
            
            // The arguments follow ModeInfo's constructor order: name, resolution, pattern.
            ModeInfo mode =
                    new ModeInfo(modeName, modeResolution, modePattern);
            
            media.addMode(mode);
        }
    }
    
    public PrinterInfo getPrinter()
    {
        // Only the most recently built printer is returned; getManufacturers reaches all printers
        // read.
        return printer;
    }
    
    public Collection<ManufacturerInfo> getManufacturers()
    {
        // Returns a new list of the map's values, so callers cannot change the reader's map.
        return new ArrayList<ManufacturerInfo>(manufacturers.values());
    }
}
