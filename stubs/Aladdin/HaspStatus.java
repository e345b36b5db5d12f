/*
 * Stand-in for the key maker's status-code class of its Java key library (the native key library
 * cannot be had here). Only the code the project reads is defined.
 */
package Aladdin;

public class HaspStatus {
    /** The request succeeded. */
    public static final int HASP_STATUS_OK = 0;
}
