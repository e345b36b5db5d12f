package onyx.web.media.data;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.Listener;

/**
 * Object representation of a media config.
 */
public class MediaConfigInfo
{
    /**
     * The printer which the config belongs to
     */
    private PrinterInfo printer;
    
    /**
     * The config's name
     */
    private String name;
    
    /**
     * The config's OEM.
     */
    private OEMInfo OEM;
    
    /**
     * The config's path in the media hierarchy.
     */
    private String rawPath;
    
    /**
     * The config's formatted path in the media hierarchy.
     */
    private String path;
    
    /**
     * The regex pattern used in searching for an OEM in <code>rawPath</code>
     */
    private final static Pattern OEMPattern =
        Pattern.compile(Listener.A_B_C_D(""));
    
    /**
     * The media config's prninst name.
     */
    private String prnInst;
    
    /**
     * The regex pattern used to search for a config's prninst name
     */
    private final static Pattern PrnInstPattern =
            Pattern.compile(Listener.A_B_C_D(""));
    
    /**
     * The media config's medias.
     */
    private final Set<MediaInfo> medias;
    
    /**
     * Creates a new media config.
     *
     * @param printer   The config's printer.
     * @param name  The config's name.
     * @param path  The config's media hierarchy path.
     */
    public MediaConfigInfo(final PrinterInfo printer, final String name,
            final String path)
    {
        super();
        
        this.name = name;
        this.printer = printer;
        
        medias = new HashSet<MediaInfo>();
        
        rawPath = path;
        parseRawPath();
        
        Matcher prnInstMatcher = PrnInstPattern.matcher(this.path);
        // Find the prninst name represented by the path
        if (prnInstMatcher.matches() && prnInstMatcher.groupCount() >= 1)
        {
            this.prnInst = prnInstMatcher.group(1);
        }
        
        if (printer != null)
        {
            printer.addConfig(this);
        }
    }
    
    /**
     * Gets the config's name.
     *
     * @return  the config's name.
     */
    public String getName()
    {
        return name;
    }
    
    /**
     * Sets the config's name.
     *
     * @param name  The config's name.
     */
    public void setName(final String name)
    {
        this.name = name;
    }
    
    /**
     * Gets the config's printer.
     *
     * @return  the config's printer.
     */
    public PrinterInfo getPrinter()
    {
        return printer;
    }
    
    /**
     * Sets the config's printer.
     *
     * @param printer   The config's printer.
     */
    public void setPrinter(final PrinterInfo printer)
    {
        this.printer = printer;
    }
    
    /**
     * Gets the config's medias.
     *
     * @return  The config's medias.
     */
    public List<MediaInfo> getMedias()
    {
        return new ArrayList<MediaInfo>(medias);
    }
    
    /**
     * Adds a media to the config.
     *
     * @param media The media to be added.
     */
    public void addMedia(final MediaInfo media)
    {
        if (!medias.contains(media))
        {
            medias.add(media);
            media.setConfig(this);
        }
    }
    
    /**
     * Gets the config's path.
     *
     * @return  the config's path.
     */
    public String getPath()
    {
        return path;
    }
    
    /**
     * Sets the config's path.
     *
     * @param path  The config's path.
     */
    public void setPath(final String path)
    {
        this.rawPath = path;
        parseRawPath();
    }
    
    /**
     * Gets the config's OEM.
     *
     * @return  the config's OEM.
     */
    public OEMInfo getOEM()
    {
        return OEM;
    }
    
    /**
     * Sets the config's OEM.
     *
     * @param OEM   The config's OEM.
     */
    public void setOEM(final OEMInfo OEM)
    {
        this.OEM = OEM;
    }
    
    /**
     * Get the printer's name used in media checkout. This is either the
     * printer's prninst name or, if that is not set, the prninst name found
     * in the config's path.
     *
     * @return  the printer's prninst name.
     */
    public String getPrnInstName()
    {
        String printerName = printer.getPrninst();
        
        if (printerName == null)
        {
            printerName = prnInst;
        }
        
        return printerName;
    }
    
    /**
     * Parses the config's raw media hierarchy path and sets the OEM, if there
     * is one.
     */
    private void parseRawPath()
    {
        if (rawPath != null)
        {
            path = rawPath.replaceAll(Listener.A_B_C_D(""), Listener.A_B_C_D(""));
            path = path.replaceAll(Listener.A_B_C_D(""), Listener.A_B_C_D(""));
            
            if (printer != null)
            {
                Matcher OEMMatcher = OEMPattern.matcher(rawPath);
                
                // Find the OEM represented by the path
                if (OEMMatcher.matches())
                {
                    String OEMName = OEMMatcher.group(1);
                    boolean existingOEM = false;
                    
                    // See if an OEM with the specified name already exists
                    for (OEMInfo OEM : printer.getOEMs())
                    {
                        if (OEM.getName().equals(OEMName))
                        {
                            // Set the OEM and add the config
                            OEM.addConfig(this);
                            this.OEM = OEM;
                            existingOEM = true;
                            break;
                        }
                    }
                    
                    // If the OEM wasn't created yet, create a new OEM
                    if (!existingOEM)
                    {
                        OEM = new OEMInfo(OEMName);
                        OEM.setPrinter(printer);
                        
                        // Add the OEM to the printer and vice versa
                        printer.addOEM(OEM);
                        OEM.addConfig(this);
                    }
                }
            }
        }
    }
    
    @Override
    public String toString()
    {
        return name;
    }
    
    /**
     * Checks to see if two config share the same printer, name, and path.
     */
    @Override
    public boolean equals(final Object object)
    {
        boolean equal = object instanceof MediaConfigInfo;
        
        if (equal)
        {
            MediaConfigInfo otherConfig = (MediaConfigInfo) object;
            
            PrinterInfo otherPrinter = otherConfig.printer;
            
            if (printer != null && otherPrinter != null)
            {
                equal = printer.equals(otherPrinter);
            }
            else if (printer == null && otherPrinter == null)
            {
                // both null, result unchanged
            }
            else
            {
                equal = false;
            }
            
            String otherName = otherConfig.name;
            
            if (name != null && otherName != null)
            {
                equal &= name.equals(otherName);
            }
            else if (name == null && otherName == null)
            {
                // both null, result unchanged
            }
            else
            {
                equal = false;
            }
            
            String otherPath = otherConfig.path;
            
            if (path != null && otherPath != null)
            {
                equal &= path.equals(otherPath);
            }
            else if (path == null && otherPath == null)
            {
                // both null, result unchanged
            }
            else
            {
                equal = false;
            }
        }
        
        return equal;
    }
    
    /**
     * Compute a hash code for the config.
     */
    @Override
    public int hashCode()
    {
        int hashCode = 17;
        
        hashCode = 37 * hashCode + (printer == null ? 0 : printer.hashCode());
        hashCode = 37 * hashCode + (name == null ? 0 : name.hashCode());
        hashCode = 37 * hashCode + (path == null ? 0 : path.hashCode());
        
        return hashCode;
    }
}
