package onyx.queueagent.util.webutils;

import onyx.queueagent.JobShufflerDriver;

/**
 * MapQueryException is an extension of Exception created to catch
 * transaction errors for MapQuery class
 */

public class MapQueryException extends java.lang.Exception {
    
    /**
     * Creates a MapQueryException with the default message.
     *
     */
    public MapQueryException() {
        super(JobShufflerDriver.A_B_C_D(""));
    }
    
    /**
     * Creates a MapQueryException with the specified String as a
     * message.
     *
     * @param s exception-specific string message
     */
    public MapQueryException(java.lang.String s) {
        super(s,null);
    }
    
    /**
     * Creates a MapQueryException witha specified message and the Exception that
     * caused it
     *
     * @param s exception-specific string message
     * @param e the cause
     */
    public MapQueryException(String s, Exception e) {
        super(s, e);
    }
}
