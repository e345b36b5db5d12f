package onyx.cutters.languages.gspgl.exceptions;

/**
 * Exception to indicate that the job was aborted.
 */
public class NAKJobAbortedException extends Exception {}
