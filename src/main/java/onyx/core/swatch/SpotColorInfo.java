package onyx.core.swatch;

/********************************************************************
 *                                                                      *
 * Structure:   SPOT_COLOR_INFO                                         *
 *                                                                      *
 * Descrip:     This structure defines the relevant info we may keep    *
 *              about a spot color                                      *
 *                                                                      *
 ********************************************************************/
public class SpotColorInfo
{
   /**
    * Maximum number of n in ncolor.
    */
    public static final int MAX_NCOLOR = 12;
    // Sample LAB data or density data.
    public long[] sample;
    // Number of color channels.
    public char numSamples;
    // Photometric mode.
    public char photometric;
    // Bits per sample.
    public long bitsPerSample;
    // Opacity (0 - 100%)
    public char opacity;     
    
    /** Constructor. */
    public SpotColorInfo()
    {
        sample = new long[ MAX_NCOLOR];
    }
}
