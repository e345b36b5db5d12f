package onyx.web.media.data;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 *     Instances represent an OEMInfo with a name, printer, and a
 *     collection of MediaConfigInfo objects.
 */
public class OEMInfo
{
    private String name;
    private PrinterInfo printer;
    private final Set<MediaConfigInfo> configs = new HashSet<MediaConfigInfo>();
    
    /**
     * Creates a OEM with the specified name
     *
     * @param name  The name of the OEM.
     */
    public OEMInfo(final String name)
    {
        this.name = name;
    }
    
    /**
     * Gets the name of the OEM.
     *
     * @return  The name of the OEM.
     */
    public String getName()
    {
        return name;
    }
    
    /**
     * Sets the name of the OEM.
     *
     * @param name  The name of the OEM.
     */
    public void setName(final String name)
    {
        this.name = name;
    }
    
    /**
     * Gets the OEM's printer.
     *
     * @return  The OEM's printer.
     */
    public PrinterInfo getPrinter()
    {
        return printer;
    }
    
    /**
     * Sets the OEM's printer.
     *
     * @param printer   The OEM's printer.
     */
    public void setPrinter(final PrinterInfo printer)
    {
        this.printer = printer;
    }
    
    /**
     * Adds the specified config to this OEM
     *
     * @param config    The config to add to the OEM.
     */
    public void addConfig(final MediaConfigInfo config)
    {
        if (config == null)
        {
            return;
        }
        
        configs.add(config);
        
        if (config.getOEM() != this)
        {
            config.setOEM(this);
        }
    }
    
    /**
     * Gets the configs associated with the OEM.
     *
     * @return  The configs associated with the OEM.
     */
    public Collection<MediaConfigInfo> getConfigs()
    {
        return configs;
    }
    
    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof OEMInfo))
        {
            return false;
        }
        
        final OEMInfo other = (OEMInfo) obj;
        
        if (name != null ? !name.equals(other.name) : other.name != null)
        {
            return false;
        }
        if (printer != null ? !printer.equals(other.printer)
                : other.printer != null)
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * Compute a hash code for the OEM.
     */
    @Override
    public int hashCode()
    {
        int result = name != null ? name.hashCode() : 0;
                
        result = 29 * result + (printer != null ? printer.hashCode() : 0);
        
        return result;
    }
    
    public String toString()
    {
        return name;
    }
}
