/*
 * Unchecked subclass of java.lang.SecurityException that only passes its message up.
 */
package onyx.printer.exception;

public class SecurityException extends java.lang.SecurityException {

    public SecurityException(final String message) {
        super(message);
    }
}
