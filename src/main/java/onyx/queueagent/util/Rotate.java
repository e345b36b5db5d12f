package onyx.queueagent.util;

import onyx.queueagent.JobShufflerDriver;

/**
 * Class to hold info for rotation
 */
public class Rotate
{
    /** Type of rotation */
    private final String value;

    /** Constant for 0 degree rotation */
    public static final Rotate ROTATE_0 = new Rotate(JobShufflerDriver.A_B_C_D("SOWCQAZ8"));	
    
    /** Constant for 90 degree rotation */
    public static final Rotate ROTATE_90 = new Rotate(JobShufflerDriver.A_B_C_D("SOWCQAZ?9"));
    
    /** Constant for 180 degree rotation */
    public static final Rotate ROTATE_180 = new Rotate(JobShufflerDriver.A_B_C_D("SOWCQAZ71:"));
    
    /** Constant for 270 degree rotation */
    public static final Rotate ROTATE_270 = new Rotate(JobShufflerDriver.A_B_C_D("SOWCQAZ6@:"));

    /**
     * Private ctor
     * @param newValue
     */
    private Rotate(String newValue){
    	// Construction is private, so the four constants are the only instances and may be
    	// compared by identity.
    	value = newValue;
    } // ctor   

    /**
     * Override toString()...  context specific.
     * @return string representation of the rotation
     */
    @Override
    public String toString(){
    	// Callers depend on this value as the textual form of the rotation.
    	return value;
    } // toString    
} // Rotate
