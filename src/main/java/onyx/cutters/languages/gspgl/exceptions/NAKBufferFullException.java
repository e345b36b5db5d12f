package onyx.cutters.languages.gspgl.exceptions;

/**
 * Exception to indicate that the buffer was full.
 */
public class NAKBufferFullException extends Exception {}
