package onyx.preflight.job;

/**
 * The state of a nest's print/cut job as shown by the print progress panel: what it is doing, how
 * far it is (0..1) and the error message, if any.
 */
public class PrintCutStatus
{
	public enum State
	{
		IDLE, PROCESSING, PRINTING, CUTTING, PROCESSING_ERROR, PRINTING_ERROR, CUTTING_ERROR, ERROR_WITH_MSG
	}

	public final State state;
	/**
	 * Fraction done from 0 to 1; the constructor stores it as given, without clamping.
	 */
	public final float progress;
	public final String errorMessage;

	public PrintCutStatus(State state, float progress, String errorMessage)
	{
		this.state = state;
		this.progress = progress;
		this.errorMessage = errorMessage;
	}
}
