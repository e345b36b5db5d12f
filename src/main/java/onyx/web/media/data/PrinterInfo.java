package onyx.web.media.data;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 *     Instances of this class represent a printer with a name, a collection of
 * MediaConfigInfo objects, and a collection of OEMInfo objects.
 */
public class PrinterInfo implements Comparable<PrinterInfo>
{
    private String name;
    private String prninst;
    
    private final Set<MediaConfigInfo> configs;
    
    private final Set<OEMInfo> oems;
    
    private ManufacturerInfo manufacturer;
    
    /**
     * Creates a printer with the specified name and prninst name
     *
     * @param name  The name of the printer.
     * @param prninst The prninst name of the printer's model.
     */
    public PrinterInfo(final String name, final String prninst)
    {
        this.name = name;
        this.prninst = prninst;
        this.configs = new HashSet<MediaConfigInfo>();
        this.oems = new HashSet<OEMInfo>();
    }
    
    /**
     * Creates a printer with the specified name and a <code>null</code>
     * prninst name.
     *
     * @param name  The name of the printer.
     */
    public PrinterInfo(final String name)
    {
        this(name, null);
    }
    
    /**
     * Gets the name of the printer instance.
     *
     * @return  The printer's instance name.
     */
    public String getName()
    {
        return name;
    }
    
    /**
     * Sets the name of the printer instance.
     *
     * @param name  The printer's instance name.
     */
    public void setName(final String name)
    {
        this.name = name;
    }
    
    /**
     * Gets the prninst name of the printer's model.
     *
     * @return  The printer's model's prninst name.
     */
    public String getPrninst()
    {
        return prninst;
    }
    
    /**
     * Sets the prninst name of the printer's model.
     *
     * @param prninst   The printer's model's prninst name.
     */
    public void setPrninst(final String prninst)
    {
        this.prninst = prninst;
    }
    
    /**
     * Gets the printer's configs.
     *
     * @return  The printer's configs.
     */
    public Collection<MediaConfigInfo> getConfigs()
    {
        return configs;
    }
    
    /**
     * Adds the specified config to the printer.
     *
     * @param config    config to be added.
     */
    public void addConfig(final MediaConfigInfo config)
    {
        if (config == null)
        {
            return;
        }
        
        // Add the mediaConfig to the collection.
        configs.add(config);
        // Make sure the config's printer is this printer.
        config.setPrinter(this);
    }
    
    /**
     * Gets the printer's OEMs.
     *
     * @return  The printer's OEMs.
     */
    public Collection<OEMInfo> getOEMs()
    {
        return oems;
    }
    
    /**
     * Adds an OEM to the collection
     *
     * @param OEM   OEM to be added.
     */
    public void addOEM(final OEMInfo OEM)
    {
        if (OEM == null)
        {
            return;
        }
        
        oems.add(OEM);
        OEM.setPrinter(this);
    }
    
    @Override
    public String toString()
    {
        return this.name;
    }
    
    /**
     * Gets the printer's manufacturer.
     *
     * @return  The printer's manufacturer.
     */
    public ManufacturerInfo getManufacturer()
    {
        return manufacturer;
    }

    public void setManufacturer(ManufacturerInfo manufacturer) {
        this.manufacturer = manufacturer;
        
        if (manufacturer != null)
        {
            manufacturer.addPrinter(this);
        }
    }
    
    /**
     * Checks to see if two printers have the same name.
     */
    @Override
    public boolean equals(final Object object)
    {
        boolean equal = object instanceof PrinterInfo;
        
        if (equal)
        {
            PrinterInfo otherPrinter = (PrinterInfo) object;
            
            String otherName = otherPrinter.name;
            
            if (name != null && otherName != null)
            {
                equal = name.equals(otherName);
            }
            else if (name == null && otherName == null)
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
     * Compute a hash code for the PrinterInfo.
     */
    @Override
    public int hashCode()
    {
        int hashCode = 17;
        
        hashCode = 37 * hashCode + (name == null ? 0 : name.hashCode());
        
        return hashCode;
    }
    
    /**
     * The PrinterInfo are sorted by name.
     */
    public int compareTo(final PrinterInfo othr)
    {
        if (name == null)
        {
            return othr.name == null ? 0 : -1;
        }
        else
        {
            return name.compareTo(othr.getName());
        }
    }
}
