package onyx.core.source.sourcelabel;

import onyx.core.admin.AboutTab;
import onyx.core.labels.ISourceLabel;
import onyx.core.source.variabledata.TextAnnotationProperties;

/**
 * Holds the display settings for a source label. Every instance owns its own
 * TextAnnotationProperties, because both the copy constructor and setProperties build a fresh one
 * instead of sharing the caller's.
 */
public class SourceLabelInfo {
	   
    private boolean enableLabels;
	private TextAnnotationProperties properties;
    private ISourceLabel.Location labelLocation;
    private int labelDistance;
    private String comment;
    private boolean imageName;
    private boolean dateTime;
    private boolean widthHeight;
    private boolean rowCol;
    private boolean copyCount;
    private boolean profiles;
    private boolean printMode;
	
	/**
	 * Default source label info
	 */
	public SourceLabelInfo() {
	    enableLabels = false;
	    properties = new TextAnnotationProperties();
	    labelLocation = ISourceLabel.Location.BOTTOM;
	    labelDistance = 0;
	    // The comment starts out as whatever AboutTab.A_B_C_D returns for an empty argument, not
	    // as a literal, and the copy constructor carries that value over unchanged.
	    comment = AboutTab.A_B_C_D("");
	    imageName = false;
	    dateTime = false;
	    widthHeight = false;
	    rowCol = false;
	    copyCount = false;
	    profiles = false;
	    printMode = false;
	}
	
	/**
	 * Copy constructor, does a deep copy of passed source label info.
	 * 
	 * @param   info  The SourceLabelInfo to copy.
	 */
	public SourceLabelInfo(SourceLabelInfo info) {
	    enableLabels = info.isEnableLabels();
	    // The properties are the only field copied as a new object. The other fields are
	    // primitives, an enum constant or a String, so sharing them between copies cannot let one
	    // copy change the other.
	    properties = new TextAnnotationProperties(info.properties);
	    labelLocation = info.labelLocation;
	    labelDistance = info.labelDistance;
	    comment = info.comment;
	    imageName = info.imageName;
	    dateTime = info.dateTime;
	    widthHeight = info.widthHeight;
	    rowCol = info.rowCol;
	    copyCount = info.copyCount;
	    profiles = info.profiles;
	    printMode = info.printMode;
	}

    /**
     * Specifies whether labels are enabled.
     * @param enable - Boolean value specifying whether the label is enabled.
     */
    public void setEnableLabels(boolean enable) {
        enableLabels = enable;
    }
	
    /**
     * Returns boolean value indicating whether labels are enabled.
     * @return boolean value - Indicates whether labels are enabled.
     */
	public boolean isEnableLabels () {
	    return enableLabels;
	}
    
	/**
	 * Sets source label location.
	 * @param location -  location value
	 */
	public void setLabelLocation(ISourceLabel.Location location){
	    this.labelLocation = location;
	};


    /**
     * Returns location of the source label.
     * @return  source label location.
     * @see     onyx.core.labels.ISourceLabel.Location
     */
    public ISourceLabel.Location getLabelLocation() {
		return labelLocation;
	}
	
    /**
     * Sets distance from image corresponding to source label location.
     * @param distance - Distance from image.
     */
	public void setLabelDistance(int distance){
	    // The distance is stored as given, with no check on its range or sign.
	    this.labelDistance = distance;
	};
	
    /**
     * Returns distance from image corresponding to source label location.
     * @return Distance from image.
     */
	public int getLabelDistance () {
	    return labelDistance;
	};
	
	
	/**
	 * Sets user text comment.
	 * @param comment -  comment string
	 */
	public void setComment(String comment){
	    // The comment is stored as given, so a null here is kept and getComment will return null.
	    this.comment = comment;
	};
	
	/**
	 * Returns user text comment.
	 * @return comment string
	 */
	public String getComment() {
		return comment;
	}

    /**
     * Sets Image Name display flag.
     * @param image - Boolean value indicating whether to display image name.
     */
    public void setDisplayImageName(boolean image) {
        this.imageName = image;
    }
    
    /**
     * Returns boolean value indicating whether to display image name.
     * @return boolean - Indicates if Image Name is displayed.
     */
    public boolean displayImageName () {
        return imageName;
    };

    /**
     * Sets Date/Time display flag.
     * @param dateTime - Boolean value indicating whether to display Date/Time.
     */
    public void setDisplayDateTime(boolean dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * Returns boolean value indicating whether to display Date/Time.
     * @return boolean - Indicates if Date/Time is displayed.
     */
    public boolean displayDateTime () {
        return dateTime;
    };

    /**
     * Sets Width/Height display flag.
     * @param widthHeight - Boolean value indicating whether to display Width/Height.
     */
    public void setDisplayWidthHeight(boolean widthHeight) {
        this.widthHeight = widthHeight;
    }

    /**
     * Returns boolean value indicating whether to display Width/Height.
     * @return boolean - Indicates if Width/Height is displayed.
     */
    public boolean displayWidthHeight () {
        return widthHeight;
    };

    /**
     * Sets Row/Col display flag.
     * @param rowCol - Boolean value indicating whether to display Row/Col.
     */
    public void setDisplayRowCol(boolean rowCol) {
        this.rowCol = rowCol;
    }

    /**
     * Returns boolean value indicating whether to display Row/Col.
     * @return boolean - Indicates if Row/Col is displayed.
     */
    public boolean displayRowCol () {
        return rowCol;
    };

    /**
     * Sets Copy Count display flag.
     * @param copyCount - Boolean value indicating whether to display Copy Count.
     */
    public void setDisplayCopyCount(boolean copyCount) {
        this.copyCount = copyCount;
    }

    /**
     * Returns boolean value indicating whether to display Copy Count.
     * @return boolean - Indicates if Copy Count is displayed.
     */
    public boolean displayCopyCount () {
        return copyCount;
    };

    /**
     * Sets Profiles display flag.
     * @param profile - Boolean value indicating whether to display Profiles.
     */
    public void setDisplayProfiles(boolean profile) {
        this.profiles = profile;
    }
	
    /**
     * Returns boolean value indicating whether to display Profile.
     * @return boolean - Indicates if Profile is displayed.
     */
    public boolean displayProfiles () {
        return profiles;
    };

    /**
     * Sets Print Mode display flag.
     * @param printMode - Boolean value indicating whether to display Print Mode.
     */
    public void setDisplayPrintMode(boolean printMode) {
        this.printMode = printMode;
    }
	
    /**
     * Returns boolean value indicating whether to display Print Mode.
     * @return boolean - Indicates if Print Mode is displayed.
     */
    public boolean displayPrintMode () {
        return printMode;
    };
	
	/**
	 * Gets TextAnnotationProperties object containing text font, font size
	 * color.
	 * 
	 * @return properties  TextAnnotationsProperties object.
	 */
	public TextAnnotationProperties getProperties() {
	    // Returns the internal instance rather than a copy, so callers can edit this label's text
	    // settings in place.
	    return properties;
	}
	
	
	/**
	 * Sets TextAnnotationProperties object containing text font, font size
	 * color.
	 * 
	 * @param properties  TextAnnotationsProperties object.
	 */
	public void setProperties(TextAnnotationProperties properties) {
	    // Stores a copy of the argument, so later changes to the caller's object never reach this
	    // label. getProperties returns the stored instance itself, so changes made through the
	    // returned object do show up here.
	    this.properties = new TextAnnotationProperties(properties);
	}   

}
