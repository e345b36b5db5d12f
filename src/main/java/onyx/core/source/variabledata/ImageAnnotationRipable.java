/*
 * Wraps one image file as a rip source that keeps its stub, preview and print images in an
 * ImageLoader and tracks separate preview and print processing states. The constructor probes the
 * file's size; when no size can be read the file is treated as vector, and its loader is created
 * only when the first rip result arrives through loadRipImages. loadRipImages stores each result
 * by rip type, marks the matching state processed and notifies the image-changed listeners.
 * Preview and stub requests are answered from the loaded preview, cut and rescaled to the
 * requested resolution, or else from a shared placeholder built once at class load. Transient
 * state is rebuilt by readResolve after deserialization.
 */
package onyx.core.source.variabledata;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.LinkedList;

import javax.imageio.ImageIO;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

import onyx.core.admin.AboutTab;
import onyx.core.process.IRipable;
import onyx.core.process.ProcessState;
import onyx.core.process.RipRequest;
import onyx.core.process.RipStatus;
import onyx.core.source.BufferedSourceImage;
import onyx.core.source.ImageInfo;
import onyx.core.source.colormanagement.CCXData;
import onyx.core.sourceimage.ISourceImage;
import onyx.core.sourceimage.ISourceImageProvider;
import onyx.core.sourceimage.ImageLoader;
import onyx.core.sourceimage.JAISourceImage;
import onyx.core.sourceimage.JAISourceImageException;
import onyx.core.sourceimage.SourceImageUtil;
import onyx.framework.activeobject.IResponse;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.Resolution;

public class ImageAnnotationRipable implements IRipable, ISourceImageProvider {
    /**
     * Shared placeholder that getPreviewImage returns whenever no preview has been loaded.
     */
    private static final ISourceImage noImageSourceImage;
    /**
     * Reported by getRipSize while the file's own size is still unknown.
     */
    private static final ImageDimension defaultSize;

    private File file;
    private ImageDimension imageSize;
    private ImageLoader imageLoader;
    private transient ProcessState previewState;
    private transient ProcessState printState;
    /**
     * True when ImageInfo gave no size, so the image can only come from a rip.
     */
    private boolean isVector;
    /**
     * Transient, so readResolve recreates it after deserialization.
     */
    private transient Collection<IResponse> imageChangedListeners;
    private RipStatus ripStatus;

    static {
        // Must run before the next line, which reads the placeholder's size.
        noImageSourceImage = createPlaceholderImage();
        defaultSize = noImageSourceImage.getSize();
    }

    public ImageAnnotationRipable(String filename) {
        file = new File(filename);
        // A null result selects the vector branch below.
        imageSize = ImageInfo.getSize(file);
        if (imageSize == null) {
            isVector = true;
            imageLoader = null;
        } else {
            isVector = false;
            imageLoader = new ImageLoader(imageSize);
            // When this application property is true, a small preview is built straight from the
            // file so that one exists before any rip has run.
            if (Boolean.parseBoolean(OnyxApp.getProperty(AboutTab.A_B_C_D("waqkfhkcmi\u007fkT~}kgyxeL|taHqx{|yn"),
                    AboutTab.A_B_C_D("utxg")))) {
                try {
                    ISourceImage sourceImage = new JAISourceImage(file, imageSize);
                    ImageDimension origSize = sourceImage.getSize();
                    PlanarImage srcImage = sourceImage.getPlanarImage();
                    // Multiplying by the display scale makes the aspect ratio follow the on-screen
                    // shape rather than the raw pixel counts.
                    double width = srcImage.getWidth() * origSize.getDisplayScaleX();
                    double height = srcImage.getHeight() * origSize.getDisplayScaleY();
                    int scaleX;
                    int scaleY;
                    // the larger side is scaled to 100 pixels, the other keeps the aspect ratio
                    if (width > height) {
                        scaleX = 100;
                        // Example: 400 by 300 gives scaleX 100 and scaleY (int)(100.0 * 300 / 400)
                        // = 75; the cast truncates any fraction.
                        scaleY = (int) (100.0 * height / width);
                    } else {
                        // Also taken when both sides are equal, so 300 by 300 gives 100 by 100.
                        scaleX = (int) (100.0 * width / height);
                        scaleY = 100;
                    }
                    ISourceImage preview = SourceImageUtil.scale(sourceImage, scaleX, scaleY, null, null);
                    // The pixels are copied into a BufferedImage before the scaled JAI image is
                    // disposed on the next line.
                    imageLoader.loadPreviewImage(new BufferedSourceImage(preview.getPlanarImage().getAsBufferedImage(),
                            preview.getSize()));
                    preview.dispose();
                    sourceImage = null;
                } catch (JAISourceImageException e) {
                    // ignored: no preview image is preloaded
                }
            }
        }
        // Both states start unprocessed even when a preview was preloaded above.
        previewState = ProcessState.UNPROCESSED;
        printState = ProcessState.UNPROCESSED;
        imageChangedListeners = new LinkedList<IResponse>();
        ripStatus = new RipStatus();
    }

    /**
     * Called by Java serialization after an instance is read; the transient fields would otherwise
     * be null, so both states go back to unprocessed and an empty listener list is created, while
     * ripStatus keeps its restored value.
     */
    private Object readResolve() {
        previewState = ProcessState.UNPROCESSED;
        printState = ProcessState.UNPROCESSED;
        imageChangedListeners = new LinkedList<IResponse>();
        return this;
    }

    public File getInputFile() {
        return file;
    }

    /**
     * @return a <code>String</code> representing this <code>ImageAnnotationRipable</code>
     * , in this case a path to a file
     */
    public String toString() {
        return (file == null ? AboutTab.A_B_C_D("") : file.getPath());
    }

    /**
     * @return the state of this <code>ImageAnnotationRipable</code>
     */
    public ProcessState getPreviewState() {
        return previewState;
    }

    /**
     * Sets the state of this <code>ImageAnnotationRipable</code> for its preview image
     *
     * @param state the state to set to this <code>ImageAnnotationRipable</code>
     */
    public void setPreviewState(ProcessState state) {
        // A null state is ignored and the previous state is kept.
        if (state != null) {
            previewState = state;
        }
    }

    /**
     * @return the state of this <code>ImageAnnotationRipable</code>
     */
    public ProcessState getPrintState() {
        return printState;
    }

    /**
     * Adds a listener to this <code>ImageAnnotationRipable</code>
     *
     * @param response the <code>IResponse</code> to add
     */
    public void addImageChangedListener(IResponse response) {
        if (response != null && imageChangedListeners != null) {
            // Duplicates are skipped, so each listener is notified at most once per change.
            if (!imageChangedListeners.contains(response)) {
                imageChangedListeners.add(response);
            }
        }
    }

    /**
     * Removes a listener from this <code>ImageAnnotationRipable</code>
     *
     * @param response the <code>IResponse</code> to remove
     */
    public void removeImageChangedListener(IResponse response) {
        if (response != null && imageChangedListeners != null) {
            if (imageChangedListeners.contains(response)) {
                imageChangedListeners.remove(response);
            }
        }
    }

    /**
     * Notifies listeners this <code>ImageAnnotation</code> has been changed
     */
    private void notifyImageChangedListeners() {
        if (imageChangedListeners != null) {
            // Iterating over an array snapshot lets a listener add or remove listeners inside
            // respond without disturbing the loop.
            IResponse[] ary = imageChangedListeners.toArray(new IResponse[0]);
            for (IResponse iResponse : ary) {
                iResponse.respond();
            }
        }
    }

    public void setRipProgress(RipStatus status) {
        ripStatus = status;
    }

    public RipStatus getRipStatus() {
        return ripStatus;
    }

    /*
     * Implementation of IRipable interface:
     */

    public ImageDimension getRipSize() {
        return imageSize == null ? defaultSize : imageSize;
    }

    public boolean isVector() {
        return isVector;
    }

    public boolean usesColorTable() {
        return true;
    }

    public CCXData getCCXData() {
        return CCXData.default_AllICCsOn;
    }

    public int[] getRipPageNums() {
        // A single page 0, matching loadRipImages, which expects exactly one image.
        return new int[]{0};
    }

    public void loadRipImages(ISourceImage[] images, int[] pageNums, RipRequest.Type ripType) {
        assert (images != null);
        assert (images.length == 1);
        ISourceImage ripImage = images[0];
        // For a vector file the first rip result supplies both the size and the loader.
        if (imageSize == null || imageLoader == null) {
            imageSize = ripImage.getSize();
            imageLoader = new ImageLoader(imageSize);
        }
        switch (ripType) {
            case STUB:
                // Stub loads leave the preview and print states unchanged.
                imageLoader.loadStubImage(ripImage);
                break;
            case PREVIEW:
                imageLoader.loadPreviewImage(ripImage);
                previewState = ProcessState.PROCESSED_VALID;
                break;
            default:
                // Any type other than STUB or PREVIEW is stored as the print image.
                imageLoader.loadPrintImage(ripImage);
                printState = ProcessState.PROCESSED_VALID;
                break;
        }
        // Runs after every load, stub loads included.
        notifyImageChangedListeners();
    }

    public boolean needsThumbnailRip() {
        return false;
    }

    public void invalidateImages(boolean invalidatePreview, boolean invalidatePrint) {
        previewState = ProcessState.PROCESSED_INVALID;
        printState = ProcessState.PROCESSED_INVALID;
    }

    public boolean hasStubImage() {
        return true;
    }

    public boolean hasPreviewImage() {
        // Can report true at all times because getPreviewImage falls back to the placeholder.
        return true;
    }

    public boolean hasPrintImage() {
        return imageLoader != null && imageLoader.hasPrintImage();
    }

    public ISourceImage getStubImage(Resolution desiredResolution, Rectangle cutRectPixels) {
        // Stub requests are served from the preview image.
        return getPreviewImage(desiredResolution, cutRectPixels);
    }

    public ISourceImage getPreviewImage(Resolution desiredResolution, Rectangle cutRectPixels) {
        if (imageLoader == null || !imageLoader.hasPreviewImage()) {
            // The placeholder is returned as is, without cutting or scaling.
            return noImageSourceImage;
        }
        ISourceImage sourceImage = imageLoader.getPreviewSourceImage();
        if (cutRectPixels != null && sourceImage != null) {
            // The cut rectangle is applied in preview pixels before the image is rescaled.
            sourceImage = new JAISourceImage(sourceImage, cutRectPixels);
        }
        assert (sourceImage != null);
        RenderedOp scaledImage = JAICreator.createScaleOp(sourceImage.getPlanarImage(), sourceImage.getResolution(),
                desiredResolution, null, null);
        // The result keeps the cut image's size information and cut file while its pixels are
        // rescaled.
        return new JAISourceImage(scaledImage, sourceImage.getSize(), sourceImage.getCutFile());
    }

    public ISourceImage getPrintImage(Resolution desiredResolution, Rectangle cutRectPixels) {
        ISourceImage sourceImage = imageLoader.getPrintSourceImage();
        if (cutRectPixels != null && sourceImage != null) {
            sourceImage = new JAISourceImage(sourceImage, cutRectPixels);
        }
        // With a null resolution the print image is returned at its own resolution, and it is null
        // when the loader holds no print image.
        if (desiredResolution != null && sourceImage != null) {
            RenderedOp scaledImage = JAICreator.createScaleOp(sourceImage.getPlanarImage(), sourceImage.getResolution(),
                    desiredResolution, null, null);
            return new JAISourceImage(scaledImage, sourceImage.getSize(), sourceImage.getCutFile());
        } else {
            return sourceImage;
        }
    }

    /*
     * Utility methods
     */

    private static ISourceImage createPlaceholderImage() {
        BufferedImage bimg = null;
        // The resource is resolved relative to this class's package.
        URL url = ImageAnnotationRipable.class.getResource(AboutTab.A_B_C_D("jmdebw*jhW{zj|hkh@c~t"));
        if (url != null) {
            try {
                // On an IOException bimg stays null and the drawn fallback below is used.
                bimg = ImageIO.read(url);
            } catch (IOException ioe) {
            }
        }
        if (bimg == null) {
            // fallback: a white square with a crossed-out border
            bimg = ImageUtil.createOnscreenImage(50, 50, BufferedImage.TYPE_INT_RGB);
            Graphics2D g2D = bimg.createGraphics();
            g2D.setColor(Color.WHITE);
            g2D.fillRect(0, 0, 50, 50);
            g2D.setColor(Color.BLACK);
            // Drawing at 49 keeps the one-pixel outline inside the 50 by 50 image, since drawRect
            // covers width plus one pixels.
            g2D.drawRect(0, 0, 49, 49);
            g2D.drawLine(0, 0, 49, 49);
            g2D.drawLine(0, 49, 49, 0);
        } else {
            // copy the loaded image into an onscreen image
            BufferedImage scaledImage = ImageUtil.createOnscreenImage(bimg.getWidth(), bimg.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g2D = scaledImage.createGraphics();
            g2D.drawRenderedImage(bimg, new AffineTransform());
            bimg = scaledImage;
        }
        // Tagged with the screen resolution so the placeholder appears at its pixel size on
        // screen.
        return new BufferedSourceImage(bimg,
                new ImageDimension(Resolution.getScreenResolution(),
                        new Dimension(bimg.getWidth(), bimg.getHeight())));
    }
}
