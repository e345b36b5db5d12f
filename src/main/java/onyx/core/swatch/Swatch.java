package onyx.core.swatch;

import onyx.core.admin.AboutTab;

/**
 * Swatch is an abstract representational layer for Swatch files.
 */
public class Swatch
{

    // -----------------------------------------------------------------------

    /** Device type unknown (0) */
    public static final int SWATCH_UNKNOWN = 0x00;
    /** Device specific values (1) */
    public static final int SWATCH_DEVICE = 0x01;
    /** Fixed values (2) */
    public static final int SWATCH_FIXED = 0x02;
    
    /** Swatch data type unknown (0) -- unknown readings size */
    public static final int DATA_UNKNOWN = 0x00;
    /** Swatch data type is density (1) -- results in readings size 4 */
    public static final int DATA_DENSITY = 0x01;
    /** Swatch data type is LAB (2) -- results in readings size 3 */
    public static final int DATA_LAB = 0x02;
    /** Swatch data type is 36 band spectral readings (3) -- results in readings size 36 */
    public static final int DATA_SPECTRAL = 0x03;
    
    /** Number of values in a reading - density */
    public static final int READINGS_SIZE_DENSITY = 4;
    /** Number of values in a reading - LAB */
    public static final int READINGS_SIZE_LAB = 3;
    /** Number of values in a reading - spectral */
    public static final int READINGS_SIZE_SPECTRAL = 36;
    
    /** Number of paper data values - density */
    public static final int PAPER_SIZE_DENSITY = 4;
    /** Number of paper data values - LAB */
    public static final int PAPER_SIZE_LAB = 3;
    /** Number of paper data values - spectral */
    public static final int PAPER_SIZE_SPECTRAL = 36;
    
    
    /**
     * Unspecified.
     * Default calibration type.
     */
    protected final static int DEFAULT_CALIBRATION = 1;
    
    /**
     * Draw chart data.
     */
    protected final static boolean DEFAULT_PRINTLABEL = true;
    
    /**
     * Device image.
     */
    protected final static int DEFAULT_PRINTTYPE = 0;
    
    /**
     * No reflection.
     */
    protected final static boolean DEFAULT_REFLECTION = false;
    
    /**
     * No rotation.
     */
    protected final static int DEFAULT_ORIENTATION = 0;

    /*
     *  Justification method.
     */
    protected final static int DEFAULT_JUSTIFICATION = 0;

    /**
     * Job Control defaults.
     */
    protected final static int DEFAULT_DATA_TYPE = 0;
    protected final static int DEFAULT_NUM_COLORS = 4;
    protected final static int DEFAULT_HIFI_MODE = 0;
    protected final static int DEFAULT_PHOTOMETRIC = 0;        
    protected final static boolean DEFAULT_NESTJOB = true;
    protected final static int DEFAULT_HOLDFLAGS = 0;
    protected final static boolean DEFAULT_DELETEIMAGE = false;
    protected final static boolean DEFAULT_ARCHIVEJOB = false;
    protected final static int DEFAULT_MAX_INK = 255;

    // Members -----------------------------------------------------
    // Device name.
    protected String device                         = AboutTab.A_B_C_D("");
    // Rotate 0, 90, 180, 270.
    protected int orientation                       = DEFAULT_ORIENTATION;
    // Flip device image.
    protected boolean deviceFlip                    = DEFAULT_PRINTTYPE > 0;
    // Max page width.
    protected double maxPageWidth                   = 0;
    // Max page height.
    protected double maxPageHeight                  = 0;
    // Image width.
    protected double imageWidth                     = 0;
    // Image height.
    protected double imageHeight                    = 0;    
    // Page width.
    protected double pageWidth                      = 0;
    // Page height.
    protected double pageHeight                     = 0;
    // First tile width.
    protected double firstTile;    
    // Number of pages.
    protected int numPages                          = 0;    
    // Number of passes to process.
    protected int numPasses                         = 0;
    // Number of patches per pass
    protected int numPatchesPerPass                 = 0;
    // Max number of passes per page.
    protected int numPassesPerPage                  = 0;
    // Number of passes on last page.
    protected int numPassesOnLastPage               = 0;
    // Data type used for patch readings.
    protected int dataType                          = DEFAULT_DATA_TYPE;
    // Number of patches.
    protected int numPatches                        = 0;
    // Number of device colors.
    protected int numColors                         = DEFAULT_NUM_COLORS;
    // Number of spot colors.
    protected int numSpotColors                     = 0;
    // Patch data.
    protected short[][] patchData;
    // Number of reading data values
    protected int numReadingData                    = 0;
    // Patch readings.
    protected double[][] readingsData;
    // Number of paper data values
    protected int numPaperData                      = 0;
    // Paper reading, 1x3 for LAB, 1x4 for density.
    protected double []paper;
    // The current Hi-Fi mode.
    protected long hiFiMode                         = DEFAULT_HIFI_MODE;
    // Photometric
    protected long photometric                      = DEFAULT_PHOTOMETRIC;
    // Names of the device colors
    protected String []colorNames;
    // Spot color info (array of structures of information)
    protected SpotColorInfo []spotInfo;
    // Maximum ink limits.
    protected char limitCyan                        = DEFAULT_MAX_INK;
    protected char limitMagenta                     = DEFAULT_MAX_INK;
    protected char limitYellow                      = DEFAULT_MAX_INK;
    protected char limitBlack                       = DEFAULT_MAX_INK;
    // Paper scramble flag
    protected boolean scramble                      = false;
    // Refer to static defined attributes.
    protected int type                              = SWATCH_UNKNOWN;
    // Capabilities of the device
    protected long deviceCapabilities = ~0;
    protected boolean allowRecreate = true;
    // -----------------------------------------------------------------------
    
    // Sizes of the currently allocated arrays
    protected int patches;
    protected int colors = 0;
    protected int readings;
    protected int readingData;
    protected int paperData;


    // -----------------------------------------------------------------------

    /**
     * Constructor
     *
     */
    public Swatch()
    {
        this.patches = this.readings = this.readingData = this.paperData = 0;
    }

    /**
     * This method sets the data type for the swatch data for reading and paper arrays.
     *
     * @param dataType int representing the data type for the Swatch
     */
    public void setDataType( int dataType)
    {
        this.dataType = dataType;
        switch( dataType) {
        case DATA_DENSITY:
            this.numReadingData = READINGS_SIZE_DENSITY;
            this.numPaperData = PAPER_SIZE_DENSITY;
            break;
        case DATA_LAB:
            this.numReadingData = READINGS_SIZE_LAB;
            this.numPaperData = PAPER_SIZE_LAB;
            break;
        case DATA_SPECTRAL:
            this.numReadingData = READINGS_SIZE_SPECTRAL;
            this.numPaperData = PAPER_SIZE_SPECTRAL;
            break;
        default:
            this.numReadingData = 0;
            this.numPaperData = 0;
            break;
        }
    }

    /**
     * This method returns the data type used for reading values.
     *
     * @return int representing the data type used for reading values in this Swatch
     */
    public int getDataType() 
    {
        return this.dataType;
    }
    
    /**
     * This method allocates a new array of patches, a 2 dimensional array with numPatches X numColors.
     *
     * @return 2 dimensional array of short
     */
    public short[][] getPatches() 
    {
        this.cleanPatches();
        
        this.patchData = new short [this.numPatches][this.numColors];
        this.patches = this.numPatches;
        this.colors = this.numColors;
        
        return this.patchData;
    }
    
    /**
     * This method clean up the memory of the patches data.
     */
    protected void cleanPatches()
    {
        this.patchData = (short[][])null;
        this.patches = 0;
    }

    /**
     * This method shall return the number of patches.
     *
     * @return integer representing the number of patches in this Swatch
     */
    public int getNumPatches()
    {
        return this.numPatches;
    }

    /**
     * This method shall return the number of colors.
     *
     * @return integer number of colors in this Swatch
     */
    public int getNumColors()
    {
        return this.numColors;
    }

    /**
     * This method allocates a new array of readings data.  The data array shall be
     * a two dimensional array of numPatches X numReadingData of double.
     *
     * @return two dimensional array of double data
     */
    public double[][] getReadings()
    {
        this.cleanReadings();
        
        this.readingsData = new double [this.numPatches][this.numReadingData];
        this.readings = this.numPatches;
        this.readingData = this.numReadingData;
        
        return this.readingsData;
    }
    
    /**
     * This method will remove the readings data and release memory.
     */
    public void cleanReadings()
    {
        this.readingsData = (double[][]) null;
        this.readings = 0;
    }

    /**
     * This method allocates a new array of paper data.  The data array shall be
     * a one dimensional array of numPaperData of double.
     *
     * @return one dimensional array of double data
     */
    public double[] getPaper()
    {
        this.cleanPaper();

        this.paper = new double [this.numPaperData];
        this.paperData = this.numPaperData;
        
        return this.paper;
    }

    /**
     * This method will remove the paper data.
     */
    public void cleanPaper()
    {
        this.paper = null;
    }

    /**
     * This method provides the type of the swatch.
     *
     * @return int representing the type of swatch
     */
    public int getType() 
    {
        return this.type;
    }

    /**
     * Device capabilities are not applied by this class.
     */
    public void useDeviceCapabilities( long capabilities)
    {
    } 
    
    /**
     * This method checks that a swatch file name was given.
     *
     * @param filename String full file path and file name
     * @return true if the file name is neither null nor empty
     */
    public boolean getSwatchInfo( String filename)
    {
        if( filename == null || filename.length() <= 0 )
            return false;

        return true;
    }
}
