package onyx.printer;

import onyx.framework.utils.Resolution;

/**
 * The RIP resolution data.
 */
public class ResData implements Cloneable {

	// the resolution
	private Resolution resolution;

	// replicate mode
	private int replicate = 1;

	// window/MAC duplicate count
	private String dupCount = AbstractCMSFile$1.A_B_C_D("2");

	// line length in bytes
	private long lineBytes = 1474;

	// density flag
	private int densityFlag = 0;

	// full density coverage threshold
	private int fullThresh = 300;

	// process option value
	private int procOptVal = 0;

	// process option mask
	private int procOptMask = 0;

	// visible attribute
	private boolean visible;

	private boolean custom;

	// list of resolution names that alias to this one
    private String[] aliasList;
	
	/**
	 * Default constructor.
	 * 
	 * @param resolution
	 *            the resolution
	 */
	public ResData(Resolution resolution) {
		this.resolution = resolution;
	}

	/**
     * Copy constructor.
     * 
     * @param other
     *            the other object.
     */
    protected ResData(ResData other) {
        this(other.resolution.clone());
        replicate = other.replicate;
        dupCount = other.dupCount;
        lineBytes = other.lineBytes;
        densityFlag = other.densityFlag;
        fullThresh = other.fullThresh;
        procOptVal = other.procOptVal;
        procOptMask = other.procOptMask;
        visible = other.visible;
        custom = other.custom;
    }

    /**
     * Retrieves the RIP resolution.
     * 
     * @return the RIP resolution.
     */
    public Resolution getResolution() {
        return resolution;
    }

    /**
     * Sets the RIP resolution.
     * 
     * @param resolution
     *            the RIP resolution.
     */
    public void setResolution(Resolution resolution) {
        this.resolution = resolution;
    }

    /**
     * Retrieves the list of RIP resolutions that alias to this one.
     * 
     * @return the RIP resolution alias list.
     */
    public String[] getAliasList() {
        return aliasList;
    }

    /**
     * Sets the RIP resolution alias list.
     * 
     * @param names
     *            the names of the RIP resolution that alias to this one.
     */
    public void setAliasList(String[] names) {
        aliasList = names;
    }

    /**
	 * Retrieves the replicate mode flag.
	 * 
	 * @return the replicate mode flag.
	 */
	public int getReplicate() {
		return replicate;
	}

	/**
	 * Sets the replicate mode flag.
	 * 
	 * @param replicate
	 *            the replicate mode flag.
	 */
	public void setReplicate(int replicate) {
		this.replicate = replicate;
	}

	/**
	 * Retrieves the window/MAC duplicate count.
	 * 
	 * @return the window/MAC duplicate count.
	 */
	public String getDupCount() {
		return dupCount;
	}

	/**
	 * Sets the window/MAC duplicate count.
	 * 
	 * @param duplicate
	 *            the window/MAC duplicate count.
	 */
	public void setDupCount(String duplicate) {
		this.dupCount = duplicate;
	}

	/**
	 * Retrieves the line length in bytes.
	 * 
	 * @return the line length in bytes.
	 */
	public long getLineBytes() {
		return lineBytes;
	}

	/**
	 * Sets the line length in bytes.
	 * 
	 * @param length
	 *            the line length in bytes.
	 */
	public void setLineBytes(long length) {
		this.lineBytes = length;
	}

	/**
	 * Retrieves the density flag.
	 * 
	 * @return the density flag.
	 */
	public int getDensityFlag() {
		return densityFlag;
	}

	/**
	 * Sets the density flag.
	 * 
	 * @param flag
	 *            the density flag.
	 */
	public void setDensityFlag(int flag) {
		this.densityFlag = flag;
	}

	/**
	 * Retrieves the full density coverage threshold.
	 * 
	 * @return the full density coverage threshold.
	 */
	public int getFullThreshold() {
		return fullThresh;
	}

	/**
	 * Sets the full density coverage threshold.
	 * 
	 * @param threshold
	 *            the full density coverage threshold.
	 */
	public void setFullThreshold(int threshold) {
		this.fullThresh = threshold;
	}

	/**
	 * Retrieves the process option value.
	 * 
	 * @return the process option value.
	 */
	public int getProcessOptionsValue() {
		return procOptVal;
	}

	/**
	 * Sets the process option value.
	 * 
	 * @param value
	 *            the process option value.
	 */
	public void setProcessOptionsValue(int value) {
		this.procOptVal = value;
	}

	/**
	 * Retrieves the process option mask.
	 * 
	 * @return the process option mask.
	 */
	public int getProcessOptionsMask() {
		return procOptMask;
	}

	/**
	 * Sets the process option mask.
	 * 
	 * @param mask
	 *            the process option mask.
	 */
	public void setProcessOptionsMask(int mask) {
		this.procOptMask = mask;
	}

    /**
     * Retrieves the resolution name.
     * 
     * @return the resolution name.
     */
    public String getName() {
    	return (resolution == null) ? AbstractCMSFile$1.A_B_C_D("") : resolution.getName();
    }
    
    /**
     * Sets the visible attribute.
     * 
     * @param attrib visible attribute
     */
    public void setVisible(boolean attrib) {
        visible = attrib;
    }
    
    /**
     * Retrieves the visible attribute.
     * 
     * @return the visible attribute.
     */
    public boolean isVisible() {
        return visible;
    }
    
    /**
     * Sets the custom attribute.
     * 
     * @param attrib custom attribute
     */
    public void setCustom(boolean attrib) {
        custom = attrib;
    }
    
    /**
     * Retrieves the custom attribute.
     * 
     * @return the custom attribute.
     */
    public boolean isCustom() {
        return custom;
    }
    
    /**
     * Retrieves the string representation.
     * 
	 * @return the string representation.
     */
    @Override
    public String toString() {
    	if (resolution == null)
    		return  AbstractCMSFile$1.A_B_C_D("");
    	
    	// use the alias if we have one
    	String alias = resolution.getAlias();
    	if (alias != null && !alias.isEmpty())
    		return alias;
    	
    	// use the resolution name otherwise
        return resolution.toString();
    }
    
    /**
     * Determines equality.
     * 
	 * @return <code>true</code> if objects are equal.
     */
    @Override
    public boolean equals(Object obj) {

    	if (obj == this)
    		return true;
    	
    	if (obj instanceof ResData) {
    		ResData other = (ResData)obj;
    		
    		if (replicate != other.replicate || fullThresh != other.fullThresh
    				|| procOptVal != other.procOptVal || procOptMask != other.procOptMask
    				|| densityFlag != other.densityFlag || lineBytes != other.lineBytes)
    			return false;
    		if (dupCount != null && other.dupCount != null) {
    			if (!dupCount.equals(other.dupCount))
    				return false;
    		}
    		else if (dupCount != null || other.dupCount != null)
    			return false;
    		if (resolution != null && other.resolution != null) {
    			if (!resolution.equals(other.resolution))
    				return false;
    		}
    		else if (resolution != null || other.resolution != null)
    			return false;
    		
    		return true;
    	}
    	
		return false;
	}

    /**
     * Calculates the hash code.
     * 
	 * @return the hash code.
     */
    @Override
    public int hashCode() {

    	int result = 17;

    	result = 37 * result + replicate;
    	result = 37 * result + fullThresh;
    	result = 37 * result + procOptVal;
    	result = 37 * result + procOptMask;
    	result = 37 * result + densityFlag;
    	long ldval = Double.doubleToLongBits(replicate);
    	result = 37 * result + (int)(ldval ^ (ldval >>> 32));
    	result = 37 * result + ((dupCount == null) ? 0 : dupCount.hashCode());
    	result = 37 * result + ((resolution == null) ? 0 : resolution.hashCode());
    	
	    return result;
	}

    /**
	 * Copies from another object.
	 * 
	 * @param other
	 *            the other object.
	 */
    protected void copyFrom(ResData other) {

		if (other == null)
			return;

		replicate = other.replicate;
		dupCount = other.dupCount;
		lineBytes = other.lineBytes;
		densityFlag = other.densityFlag;
		fullThresh = other.fullThresh;
		procOptVal = other.procOptVal;
		procOptMask = other.procOptMask;
		visible = other.visible;
		custom = other.custom;
		if (other.resolution != null)
			resolution = other.resolution.clone();
	}
	/**
	 * Clones this object.
	 * 
	 * @return the cloned object.
	 */
	@Override
	public ResData clone() {

		try {
			ResData result = (ResData)super.clone();
			result.copyFrom(this);
			return result;
		}
		catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}
}
