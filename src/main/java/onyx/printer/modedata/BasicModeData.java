/*
 * Holds one named piece of mode data: a table file and a swatch file of a given CMSType,
 * optionally owned by an IMode. The constructor decodes the name and rejects missing files. equals
 * and hashCode look only at type and name, so two instances with different files still compare
 * equal. copyFrom is shared by the copy constructor and clone to duplicate fields. remove deletes
 * the files before detaching the object from its mode. Subclasses override isValid and getCMM to
 * suit their CMS type.
 */
package onyx.printer.modedata;

import onyx.printer.CMMType;
import onyx.printer.CMSType;
import onyx.printer.IMode;
import onyx.printer.IModeData;
import onyx.printer.SwatchFile;
import onyx.printer.TableFile;
import onyx.repository.ModeRepository;

import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.provider.UriParser;

/**
 * Mode data made of a table file and a swatch file, belonging to one IMode.
 */
public class BasicModeData implements IModeData
{
    /**
     * Stored URI-decoded; together with type it is the identity used by equals and hashCode, and
     * toString returns it.
     */
    private String name;
    private IMode mode;

    private TableFile tableFile;
    private SwatchFile swatchFile;
    private CMSType type;
    private boolean isDefault;
    /**
     * Set to true by the constructor when no owning mode is given; setShared can change it later.
     */
    private boolean shared=false;
    /**
     * Both files are required; data without a mode is treated as shared.
     */
    protected BasicModeData(CMSType type,String name,TableFile tableFile,SwatchFile swatchFile,IMode mode)
    {
        this.type=type;

        try
        {
            // UriParser.decode turns percent escapes into characters, so "My%20Mode" is stored as
            // "My Mode"; if decoding fails the raw string is kept.
            this.name=UriParser.decode(name);
        }
        catch (FileSystemException ex)
        {
            this.name=name;
        }
        
        this.mode=mode;
        this.tableFile=tableFile;
        this.swatchFile=swatchFile;

        // The check runs after the fields are assigned, but the exception still escapes the
        // constructor, so no instance with a missing file is ever returned.
        if (tableFile==null || swatchFile==null)
        {
            throw new NullPointerException();
        }
        if (mode==null)
        {
            this.shared=true;
        }
    }

    protected BasicModeData(BasicModeData source)
    {
        this.copyFrom(source);
    }
    
    public String getName()
    {
        return name;
    }

    public IMode getMode()
    {
        return mode;
    }

    public void setMode(IMode mode)
    {
        this.mode=mode;
    }
    
    public String toString()
    {
        return getName();
    }

    /**
     * Copies references, not files, so the copy shares the source's TableFile and SwatchFile
     * objects; a null source leaves every field unchanged.
     */
    protected void copyFrom(BasicModeData source)
    {
        if (source==null)
        {
            return;
        }

        this.name=source.name;
        this.mode=source.mode;
        this.tableFile=source.tableFile;
        this.swatchFile=source.swatchFile;
        this.type=source.type;
        this.shared=source.shared;
    }
    
    public BasicModeData clone()
    {
        try
        {
            // Object.clone keeps the runtime class and makes a shallow copy of every field;
            // copyFrom then sets the listed fields again from this object, and a
            // CloneNotSupportedException is turned into an InternalError.
            BasicModeData newObj=(BasicModeData)super.clone();
            newObj.copyFrom(this);
            return newObj;
        }
        catch (CloneNotSupportedException ex)
        {
            throw new InternalError();
        }
    }

    /**
     * Each file reference is cleared only when its remove reports success, so a file that could
     * not be removed stays attached and a later call tries it again.
     */
    public void remove()
    {
        if (this.swatchFile!=null)
        {
            if (this.swatchFile.remove())
            {
                this.swatchFile=null;
            }
        }
        if (this.tableFile!=null)
        {
            if (this.tableFile.remove())
            {
                this.tableFile=null;
            }
        }

        // The mode is asked to drop this entry before the back-reference is cleared.
        if (this.mode!=null)
        {
            this.mode.removeModeData(this);
            this.mode=null;
        }
    }
    
    /**
     * Returns true if the type and name are equal, otherwise returns false.
     */
    public boolean equals(Object obj)
    {
        // Type is compared by reference; names must both be null or be equal strings.
        if (obj==this)
        {
            // Same object
            return true;
        }
        else if (obj instanceof BasicModeData)
        {
            // Both instances
            BasicModeData other=(BasicModeData)obj;

            // Check if the mode data is the same type
            if (this.type!=other.type)
            {
                return false;
            }

            // Check if the mode data has the same name.
            if (this.name!=null && other.name!=null)
            {
                if (!this.name.equals(other.name))
                {
                    return false;
                }
            }
            else if (this.name!=null || other.name!=null)
            {
                return false;
            }
            
            // Both match or are null
            return true;
        }
        else
        {
            // Not this type
            return false;
        } 
    }
    
    public int hashCode() 
    {
        // Uses the same two fields as equals, so equal objects hash alike; with both fields null
        // the result is 37*(37*17) = 23273.
        int result=17;
        result=37*result+(this.type==null ? 0 : this.type.hashCode());
        result=37*result+(this.name==null ? 0 : this.name.hashCode());  
        return result;
    }

    public TableFile getTable()
    {
        return this.tableFile;
    }
    
    public SwatchFile getSwatch()
    {
        return this.swatchFile;
    }

    public CMSType getType()
    {
        return this.type;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isEncrypted()
    {
        // Encryption is judged from the table file alone.
        return (this.tableFile!=null && this.tableFile.isEncrypted());
    }
    
    public boolean rename(String newName)
    {
        boolean result=false;
        
        if (this.tableFile!=null) 
        {
            this.tableFile.rename(newName);
        }

        if (this.swatchFile!=null)
        {
            this.swatchFile.rename(newName);
        }
        
        // Now name it, if it worked
        if (result) 
        {
            this.name=newName;
        }

        // The owning mode's modified time is updated whatever the returned value is.
        ModeRepository.updateModifiedTime(this.mode);
        return result;
    }

    public void setShared(boolean val) { this.shared = val; }

    public boolean isShared() { return shared; }

    public boolean isValid()
    {
        // Both files must be present and report valid; several subclasses relax this to the table
        // alone.
        return (this.tableFile!=null && this.tableFile.isValid() && this.swatchFile!=null && this.swatchFile.isValid());
    }

    /**
     * @return true if the table or swatch file is a link
     */
    public boolean isLinked() {
        return this.tableFile.isLink() || this.swatchFile.isLink();
    }

    /**
     * @return the CMM type used to generate the mode data.
     */
    public CMMType getCMM() {
        // Base data reports the ONYX CMM; the ICC subclasses read the CMM from the profile
        // instead.
        return CMMType.ONYX;
    }
    
}
