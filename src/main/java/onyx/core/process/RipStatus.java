package onyx.core.process;

/**
 * The state and progress of a rip, as reported to its listeners.
 * The progress is a fraction, 0 to 1.
 */
public class RipStatus
{
	/** The phase a rip is in. */
	public enum State
	{
		IDLE,
		BUSY,
		INTERPRETING,
		RENDERING,
		ERROR
	}

	/** Receives the status of a rip while it runs, and its end. */
	public interface Listener
	{
		public void ripStatusUpdated(RipStatus status);

		public void ripComplete();
	}

	public final State state;
	/**
	 * Progress runs from 0 to 1. The message stays mutable so it can be set after construction.
	 */
	public final float progress;
	/** a text that tells of an error, or null */
	public String message;

	/** An idle status */
	public RipStatus()
	{
		this(State.IDLE, 0);
	}

	public RipStatus(State state)
	{
		this(state, 0);
	}

	public RipStatus(State state, float progress)
	{
		this.state = state;
		this.progress = progress;
	}
}
