/*
 * Stand-in for the Java Communications API (javax.comm), which no registry here serves.
 * Serial and parallel ports are devices: this stand-in finds none.
 */
package javax.comm;

public class UnsupportedCommOperationException extends Exception
{
	private static final long serialVersionUID = 1L;
}
