package onyx.cutters.languages.gspgl.exceptions;

/**
 * Throwable thrown when a command line toggle is requested by the responder.
 */
public class CommandToggleException extends Throwable {}
