/*
 * Checked exception with a message, thrown by the edge detectors when their input or settings are
 * rejected.
 */
package onyx.core.cutpath.edgedetection;

public class EdgeDetectorException extends Exception 
{
	public EdgeDetectorException(String message)
	{
		super(message);
	}
}
