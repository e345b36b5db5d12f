package onyx.web.media.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Object representation of a media
 */
public class MediaInfo
{
    /**
     * The media's name
     */
    private String name;
    
    /**
     * Whether or not the media has been selected.
     */
    private boolean selected;
    
    /**
     * The media's size, in bytes.
     */
    private int size;
    
    /**
     * The MediaInfo's config
     */
    private MediaConfigInfo config;
    
    /**
     * The media's modes.
     */
    private final List<ModeInfo> modes;
    
    /**
     * The Date the media was last modified
     */
    private Date date;
    
    
    /**
     * Creates a new media with the specified name and size <code>0</code>
     *
     * @param name The media's name.
     */
    public MediaInfo(final String name)
    {
        this(name, 0);
    }
    
    /**
     * Creates a new media with the specified name and size.
     *
     * @param name The media's name.
     * @param size The media's zipped size in bytes.
     */
    public MediaInfo(final String name, final int size)
    {
        super();
        
        this.date = new Date();
        this.name = name;
        this.size = size;
        
        modes = new ArrayList<ModeInfo>();
    }
    
    /**
     * Gets the media's size in bytes.
     *
     * @return the media's size in bytes.
     */
    public int getSize()
    {
        return size;
    }
    
    /**
     * Sets the media's size in bytes.
     *
     * @param size The media's size in bytes.
     */
    public void setSize(final int size)
    {
        this.size = size;
    }
    
    /**
     * Gets the media's name.
     *
     * @return The media's name.
     */
    public String getName()
    {
        return name;
    }
    
    /**
     * Sets the media's name.
     *
     * @param name  The media's name
     */
    public void setName(final String name)
    {
        this.name = name;
    }
    
    /**
     * Gets whether the media has been selected.
     *
     * @return  <code>true</code> if the media has been selected,
     *          <code>false</code> otherwise.
     */
    public boolean isSelected()
    {
        return selected;
    }
    
    /**
     * Sets whether the media has been selected.
     *
     * @param selected  <code>true</code> if the media has been selected,
     *                  <code>false</code> otherwise.
     */
    public void setSelected(final boolean selected)
    {
        this.selected = selected;
    }
    
    /**
     * Gets the media's modes.
     *
     * @return  The media's modes.
     */
    public List<ModeInfo> getModes()
    {
        return modes;
    }
    
    /**
     * Adds a mode to the media.
     *
     * @param mode  The mode to be added.
     */
    public void addMode(final ModeInfo mode)
    {
        if (!modes.contains(mode))
        {
            modes.add(mode);
            mode.setMedia(this);
        }
    }
    
    /**
     * Gets the MediaInfo's config.
     *
     * @return  the MediaInfo's config.
     */
    public MediaConfigInfo getConfig()
    {
        return config;
    }
    
    /**
     * Sets the MediaInfo's config.
     *
     * @param config    The MediaInfo's config.
     */
    public void setConfig(final MediaConfigInfo config)
    {
        this.config = config;
    }
    
    public Date getDate() {
        return date;
    }
    
    public void setDate(Date date) {
        this.date = date;
    }
    
    @Override
    public String toString()
    {
        return name;
    }
    
    @Override
    /**
     * Checks to see if two medias are in the same config and have the same name.
     */
    public boolean equals(final Object object)
    {
        boolean equal = object instanceof MediaInfo;
        
        if (equal)
        {
            MediaInfo otherMedia = (MediaInfo) object;

            MediaConfigInfo otherConfig = otherMedia.config;
            
            if (config != null && otherConfig != null)
            {
                equal = config.equals(otherConfig);
            }
            else if (config == null && otherConfig == null)
            {
                // both null, result unchanged
            }
            else
            {
                equal = false;
            }
            
            String otherName = otherMedia.name;
            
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
        }
        
        return equal;
    }
    
    /**
     * Compute a hash code for the media.
     */
    @Override
    public int hashCode()
    {
        int hashCode = 17;
        
        hashCode = 37 * hashCode + (config == null ? 0 : config.hashCode());
        hashCode = 37 * hashCode + (name == null ? 0 : name.hashCode());
        
        return hashCode;
    }
}
