package onyx.core.printer;

/**
 * One scanline buffer of a print job: an {@link IScanlineProvider} fills it
 * with the line's data and an {@link IPrintDataSender} sends it to the printer.
 */
public interface IScanline
{
	/** Where a scanline buffer is in its cycle. */
	public enum State
	{
		/** waiting to be filled */
		EMPTY,
		/** being filled */
		GENERATING,
		/** filled, waiting to be printed */
		READY,
		/** being printed */
		PRINTING
	}

	/**
	 * Writes data into the scanline at an offset; any gap before the offset is
	 * filled with no ink.
	 */
	public void write(byte[] buffer, int offset, int size) throws ArrayIndexOutOfBoundsException;

	/** fills the rest of the scanline with no ink */
	public void fillToEnd();

	/** @return the size of the scanline in bytes */
	public int getSize();

	/** @return the index of the scanline buffer */
	public int index();

	/** empties the scanline for reuse */
	public void reset();

	public State getState();
}
