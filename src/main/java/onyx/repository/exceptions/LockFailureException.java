/*
 * Checked exception that carries only a caller-supplied message.
 */
package onyx.repository.exceptions;

public class LockFailureException extends Exception {

	public LockFailureException (final String message) { super(message); }

}
