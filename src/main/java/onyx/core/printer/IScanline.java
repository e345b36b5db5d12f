package onyx.core.printer;

/**
 * One scanline buffer of a print job: an {@link IScanlineProvider} fills it
 * and an {@link IPrintDataSender} sends it to the printer.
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
}
