package onyx.mediamanager.process;

import onyx.core.process.RipStatus;

/**
 * An image that {@link PrintImageManager} prepares (processes), previews and prints. The
 * results of each action are reported to the {@link PrintImageListener}s.
 */
public interface PrintImage
{
    /** How far an image is prepared for an action. */
    public enum PrepareState
    {
        /** Not prepared yet. */
        UNPREPARED,
        /** Ready for the action. */
        USEABLE
    }

    /**
     * Listeners get the results of preparePrint, preparePreview and print.
     */
    public void addListener(PrintImageListener listener);

    public void removeListener(PrintImageListener listener);

    /** Prepares the image for printing; the result goes to processResult. */
    public void preparePrint();

    /** Prepares the preview of the image; the result goes to previewResult. */
    public void preparePreview();

    /** Prints the image; the result goes to printResult. */
    public void print();

    /** Cancels the running action. */
    public void cancel();

    /**
     * UNPREPARED until the image is ready to print.
     */
    public PrepareState getPreparePrintState();

    /**
     * The same rule, for the preview.
     */
    public PrepareState getPreparePreviewState();

    /** @return the settings of the running print, for its progress */
    public onyx.printer.PrintSettings getPrintSettings();

    /** @return the state of the running rip, for its progress */
    public RipStatus getRipStatus();
}
