package onyx.mediamanager.process;

import onyx.core.labels.SourceImageLabel;
import onyx.core.process.RipStatus;
import onyx.core.sourceimage.ISourceImage;
import onyx.framework.activeobject.IResponse;
import onyx.framework.utils.Resolution;

public interface IPrintableImage {
    String getName();

    /**
     * Async method which prepares source image for preview.
     */
    void preparePreview(PrintOptions printOptions, IResponse response);

    /**
     * Async method which prepares source image for printing.
     */
    void preparePrint(PrintOptions printOptions, IResponse response);

    /**
     * Return prepared image. If image was not prepared yet return null.
     */
    ISourceImage getPreview(Resolution previewResolution);

    /**
     * Return prepared image. If image was not prepared yet return null.
     */
    ISourceImage getPrint(Resolution resolution);

    /**
     * Return source image label used for decorating printable image.
     */
    SourceImageLabel getImageLabel();

    /**
     * Cancel any active methods and clear queue.
     */
    void cancel();

    /**
     * Return rip status of active request.
     */
    RipStatus getRipStatus();
    
    /**
     * Set print settings.
     */
    void setPrintSettings(PrintSettings printSettings);

    /**
     * Return print settings.
     */
    PrintSettings getPrintSettings();

}
