package onyx.web.media.data;

/**
 * Object representation of a media mode
 */
public class ModeInfo
{
    /**
     * The name of the mode.
     */
    private String name;
    
    /**
     * The resolution of the mode.
     */
    private String resolution;
    
    /**
     * The pattern of the mode
     */
    private String pattern;
    
    /**
     * The media that's using this mode.
     */
    private MediaInfo media;
    
    /**
     * Creates a new mode with the specified name, resolution, and pattern.
     *
     * @param name  The name of the mode.
     * @param resolution    The resolution of the mode.
     * @param pattern   The pattern of the mode.
     */
    public ModeInfo(final String name, final String resolution,
            final String pattern)
    {
        super();
        
        this.name = name;
        this.resolution = resolution;
        this.pattern = pattern;
    }
    
    /**
     * Gets the name of the mode.
     *
     * @return The mode's name.
     */
    public String getName()
    {
        return name;
    }
    
    /**
     * Sets the name of the mode.
     *
     * @param name  The mode's name.
     */
    public void setName(final String name)
    {
        this.name = name;
    }
    
    /**
     * Gets the resolution of the mode.
     *
     * @return The mode's resolution.
     */
    public String getResolution()
    {
        return resolution;
    }
    
    /**
     * Sets the resolution of the mode.
     *
     * @param resolution    The mode's resolution.
     */
    public void setResolution(final String resolution)
    {
        this.resolution = resolution;
    }
    
    /**
     * Gets the pattern of the mode.
     *
     * @return The mode's pattern.
     */
    public String getPattern()
    {
        return pattern;
    }
    
    /**
     * Sets the pattern of the mode.
     *
     * @param pattern   The mode's pattern.
     */
    public void setPattern(final String pattern)
    {
        this.pattern = pattern;
    }
    
    /**
     * Gets the media that's using this mode.
     *
     * @return  The media using this mode.
     */
    public MediaInfo getMedia()
    {
        return media;
    }
    
    /**
     * Sets the media that's using this mode.
     *
     * @param media The media using this mode.
     */
    public void setMedia(final MediaInfo media)
    {
        this.media = media;
    }
    
    @Override
    public String toString()
    {
        return name;
    }
    
    /**
     * Checks to see if two modes are in the same media, have the same name,
     * pattern, and resolution.
     */
    @Override
    public boolean equals(final Object object)
    {
        boolean equal = object instanceof ModeInfo;
        
        if (equal)
        {
            ModeInfo otherMode = (ModeInfo) object;
            String otherName = otherMode.name;
            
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
            
            MediaInfo otherMedia = otherMode.media;
            
            if (media != null && otherMedia != null)
            {
                equal &= media.equals(otherMedia);
            }
            else if (media == null && otherMedia == null)
            {
                // both null, result unchanged
            }
            else
            {
                equal = false;
            }
            
            String otherPattern = otherMode.pattern;
            
            if (pattern != null && otherPattern != null)
            {
                equal &= pattern.equals(otherPattern);
            }
            else if (pattern == null && otherPattern == null)
            {
                // both null, result unchanged
            }
            else
            {
                equal = false;
            }
            
            String otherResolution = otherMode.resolution;
            
            if (resolution != null && otherResolution != null)
            {
                equal &= resolution.equals(otherResolution);
            }
            else if (resolution == null && otherResolution == null)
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
     * Compute a hash code for the mode.
     */
    @Override
    public int hashCode()
    {
        int hashCode = 17;
        
        hashCode = 37 * hashCode + (media == null ? 0 : media.hashCode());
        hashCode = 37 * hashCode + (name == null ? 0 : name.hashCode());
        hashCode = 37 * hashCode + (pattern == null ? 0 : pattern.hashCode());
        hashCode = 37 * hashCode + (resolution == null ? 0 : resolution.hashCode());
        
        return hashCode;
    }
}
