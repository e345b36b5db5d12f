package onyx.cutters.languages.gspgl.exceptions;

/**
 * Throwable thrown when a response from the plotter is null
 */
public class EmptyResponseException extends Throwable {}
