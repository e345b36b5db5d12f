package onyx.cutters.languages.gspgl.exceptions;

/**
 * Throwable to indicate that the device did not respond to a packet in the 
 * manner we were expecting.
 */
public class DeviceTimeOutException extends Throwable {}
