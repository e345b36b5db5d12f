package onyx.core.cutfile.svg;

/**
 * General exception class for any errors that occur while parsing SVG. The constructors of this
 * class simply pass the message and any Throwable that caused the exception to the super class
 * constructor.
 */
public class SVGParseException extends RuntimeException
{
    /**
     * Constructor.
     * 
     * @param message the message describing the error.
     */
    public SVGParseException(String message)
    {
        super(message);
    }

    /**
     * Constructor.
     * 
     * @param message the message describing the error.
     * @param cause the exception that caused the error.
     */
    public SVGParseException(String message, Throwable cause)
    {
        super(message, cause);
    }
    
    /**
     * Constructor.
     * 
     * @param cause the exception that caused the error.
     */
    public SVGParseException(Throwable cause)
    {
        super(cause);
    }
}
