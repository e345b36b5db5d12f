package onyx.mediamanager.process;

/**
 * An interface to provide feedback from a PrintImage. It provides methods for all the basic functions of a PrintImage. These functions are processing, previewing, and printing.
 */
public interface PrintImageListener
{
	/**
	 * Sent when the processResult is called on the PrintImage and represents the result of the process command.
	 * @param image The print image
	 * @param state The success or failure state reported
	 * @param message A message to describe, if needed
	 */
	public void processResult(PrintImage image, PrintImageState state, String message);

	/**
	 * Sent when the previewResult is called on the PrintImage and represents the result of the preview command.
	 * @param image The print image
	 * @param state The success or failure state reported
	 * @param message A message to describe, if needed
	 */
	public void previewResult(PrintImage image, PrintImageState state, String message);

	/**
	 * Sent when the printResult is called on the PrintImage and represents the result of the print command.
	 * @param image The print image
	 * @param state The success or failure state reported
	 * @param message A message to describe, if needed
	 */
	public void printResult(PrintImage image, PrintImageState state, String message);

	/**
	 * Sent before the print transmission takes place.
	 * @param printImage The print image
	 */
	public void prePrintEvent(PrintImage printImage);

	/**
	 * Sent after the print transmission has completed.
	 * @param printImage The print image
	 */
	public void postPrintEvent(PrintImage printImage);
}
