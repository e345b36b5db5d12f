/*
 * Stand-in for the Java Communications API (javax.comm), which no registry here serves.
 * Serial and parallel ports are devices: this stand-in finds none.
 */
package javax.comm;

/** An open parallel (LPT) port. */
public abstract class ParallelPort extends CommPort
{

	public abstract void setMode(int mode) throws UnsupportedCommOperationException;
}
