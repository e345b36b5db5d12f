/*
 * Wraps an already decoded source image and turns it into preview and print images for a page.
 * preparePreview and preparePrint re-post themselves through the active-object delegate when it
 * accepts them, and otherwise store a rescaled copy in preview or print from a Worker. getPreview
 * and getPrint pass that stored copy through apply, which scales, rotates, crops and labels it
 * according to the current print settings. The options last given to either prepare method also
 * set the label mode. Until a prepare method has run, the getters return null.
 */
package onyx.mediamanager.process;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;
import javax.media.jai.operator.TransposeDescriptor;

import onyx.core.labels.ImageLabelUtil;
import onyx.core.labels.SourceImageLabel;
import onyx.core.process.RipStatus;
import onyx.core.sourceimage.ISourceImage;
import onyx.core.sourceimage.JAISourceImage;
import onyx.core.sourceimage.SourceImageUtil;
import onyx.framework.activeobject.ActiveObjectDelegate;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.activeobject.IActiveObjectDelegate;
import onyx.framework.activeobject.IResponse;
import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.Resolution;
import onyx.mediamanager.MainMenuButtonInfo;

/**
 *  Simple implementation of printable image interface. 
 *  Uses already prepared image. Make additional transformations if needed.
 */
public class ImagePrintable implements IPrintableImage {

    /**
     * Lowest resolution, in dpi, that an image is raised to before its label is drawn, unless the
     * printer resolution is lower.
     */
    private static double MIN_LABEL_RESOLUTION = 180.0;
  
    private String name;
    private ISourceImage image;
    private IActiveObjectDelegate activeDelegate;
    private ISourceImage preview;
    private ISourceImage print;
    private PrintSettings printSettings;
    private PrintOptions printOptions;
    
    /**
     * Constructor.
     * @param image - source image instance. Must be unchanged until dispose call.
     * @param name - name of source image.(used in label)
     */
    public ImagePrintable(ISourceImage image, String name) {
        this.image = image;
        this.name = name;
        this.activeDelegate = ActiveObjectDelegate.getActiveDelegate();
    }
    
    public String getName() {
        return name;
    }
    
    public void preparePreview(final PrintOptions printOptions, final IResponse response) {
        // When the delegate accepts the message, the same call is run again later from that
        // message and this invocation stops here; the body below only runs when queueActiveMethod
        // returns false.
        if (activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                preparePreview(printOptions, response);
            }
        })) {
            return;
        }
        
        // Starts as the unscaled source, so getPreview has an image even if the worker leaves it
        // unchanged.
        preview = image;
        this.printOptions = printOptions;
        new Worker(new IWorkMessage() {
            public void performWork(Worker worker) {
                Resolution resolution = printOptions.getPreviewResolution();
                // Downscales only when the preview resolution is below the image's on some axis,
                // and each axis takes the smaller of the two: a 96x96 preview of a 300x600 image
                // becomes 96x96, and 400x96 against 300x300 becomes 300x96, so no axis is ever
                // upscaled.
                if (resolution.getResX() < image.getResolution().getResX()
                        || resolution.getResY() < image.getResolution().getResY()) {
                    double scaleX = Math.min(resolution.getResX(), image.getResolution().getResX());
                    double scaleY = Math.min(resolution.getResY(), image.getResolution().getResY());
                    preview = SourceImageUtil.scale(image, new Resolution(scaleX, scaleY), null, null);
                }
            }
        }, response);
    }

    public void preparePrint(final PrintOptions printOptions, final IResponse response) {
        if (activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                preparePrint(printOptions, response);
            }
        })) {
            return;
        }
        
        print = image;
        this.printOptions = printOptions;
        new Worker(new IWorkMessage() {
            public void performWork(Worker worker) {
                Resolution resolution = printOptions.getResolution();
                // Unlike the preview, the print copy is rescaled to the option's resolution
                // whether that is higher or lower than the image's.
                print = SourceImageUtil.scale(image, resolution, null, null);
            }
        }, response);
    }

    public ISourceImage getPreview(Resolution printerResolution) {
        if (preview == null) {
            return null;
        }
        // The transformations are applied to the stored image on every call, so changed print
        // settings take effect without preparing again.
        return apply(preview, printerResolution);
    }

    public ISourceImage getPrint(Resolution printerResolution) {
        if (print == null) {
            return null;
        }
        return apply(print, printerResolution);
    }

    public void cancel() {
        
    }

    public RipStatus getRipStatus() {
        return new RipStatus(RipStatus.State.BUSY);
    }

    public SourceImageLabel getImageLabel() {
        // Builds a new label on every call from the image name, with font size 6 and, once a
        // prepare method has stored options, their print mode.
        SourceImageLabel imageLabel = new SourceImageLabel(getName(),
            MainMenuButtonInfo.A_B_C_D(""));
        imageLabel.setFontSize(6);
        if (printOptions != null) {
            imageLabel.setMode(printOptions.getMode());
        }
        return imageLabel;
    }
    
    public void setPrintSettings(PrintSettings printSettings) {
        this.printSettings = printSettings;
    }
    
    public PrintSettings getPrintSettings() {
        return new BasicPrintSettings(printSettings);
    }
    
    /**
     * Steps run in a fixed order (scale, rotate, crop, then raise resolution and label), and each
     * one replaces image with a new JAISourceImage. Because rotation comes first, the crop
     * measures the rotated sides against the page, and the label is added to the final cropped
     * image.
     */
    private ISourceImage apply(ISourceImage arg, Resolution printerResolution) {
        if (printSettings == null) {
            return arg;
        }
        
        ISourceImage image = arg;
        ImageDimension imageSize = null;
        ISourceImage tmpDestImage = null;
        
        //
        // Scale
        // 
        double scale = printSettings.getScale();
        // The pixel count is multiplied by the factor while the resolution is kept, so the printed
        // size changes: scale 0.5 turns 2000x1000 pixels at 300 dpi into about 1000x500 pixels at
        // 300 dpi.
        if (scale != 1.0f) {
            PlanarImage piSrc = image.getPlanarImage();
            PlanarImage piDest = JAICreator.createScaleOp(piSrc, (float)scale, (float)scale, null, null);
            
            imageSize = new ImageDimension(image.getResolution(), new Dimension(piDest.getWidth(), piDest.getHeight()));
            tmpDestImage = new JAISourceImage(piDest, imageSize);
            image = tmpDestImage;
        }
        
        //
        // Rotate
        // 
        if (printSettings.isRotated()) {
            ParameterBlockJAI pbjai = new ParameterBlockJAI(MainMenuButtonInfo.A_B_C_D(""));
            pbjai.setSource(image.getPlanarImage(), 0);
            pbjai.setParameter(MainMenuButtonInfo.A_B_C_D(""), TransposeDescriptor.ROTATE_90);
            RenderedOp rop = JAI.create(MainMenuButtonInfo.A_B_C_D(""), pbjai);
            
            imageSize = ImageDimension.calculateRotated90ImageDimension(image.getSize());
            tmpDestImage = new JAISourceImage(rop, imageSize);
            image = tmpDestImage;
        }
        
        //
        // Crop 
        //    
        if (printSettings.isCropped()) {
            ImageDimension imageDimension = image.getSize();
            Dimension size = printSettings.getPageSize().getPrintableArea().getSize();
            Dimension labelPreferedSize = null;
            boolean needCrop = false;
            if (printSettings.isLabeled()) {
                // Reserve room for the label
                SourceImageLabel imageLabel = getImageLabel();
                labelPreferedSize = ImageLabelUtil.getLabelSize(imageDimension, imageLabel);
            } else {
                labelPreferedSize = new Dimension(0, 0);
            }
            
            // Each axis is cut only if image plus label overflows the page. For a 200 mm wide
            // printable area, a 190 mm wide image and a 20 mm wide label, 190+20 > 200, so the
            // width becomes 200-20 = 180 mm.
            Dimension sizemm = new Dimension(imageDimension.getWidthmm(), imageDimension.getHeightmm());
            if (imageDimension.getWidthmm() + labelPreferedSize.width > size.width) {
                sizemm.width = size.width - labelPreferedSize.width;
                needCrop = true;
            }
            
            if (imageDimension.getHeightmm() + labelPreferedSize.height > size.height) {
                sizemm.height = size.height - labelPreferedSize.height;
                needCrop = true;
            }        
            
            if (needCrop) {
                // Crop image
                PlanarImage piDest = JAICreator.createCropOp(image.getPlanarImage(), image.getSize(), new Rectangle(0, 0, sizemm.width, sizemm.height), null);
                imageSize = ImageDimension.calculateCropSize(image.getSize(), sizemm.width, sizemm.height);
                tmpDestImage = new JAISourceImage(piDest, imageSize);
                image = tmpDestImage;
            }
        }
        
        //
        // Scale before add label    
        //  
        if ((printSettings != null) && (printSettings.isLabeled())) {
            // With no printer resolution, the image is labelled at its current resolution without
            // rescaling.
            if (printerResolution != null) {
                double widthDpi = image.getResolution().getResX();
                double heightDpi = image.getResolution().getResY();
    
                // The target dpi on each axis is the larger of the image's own dpi and the smaller
                // of printer dpi and 180. A 72 dpi image goes to 180 for a 720 dpi printer and to
                // 96 for a 96 dpi printer, while a 300 dpi image stays as it is.
                double scaleX = Math.min(printerResolution.getResX(), MIN_LABEL_RESOLUTION);
                double scaleY = Math.min(printerResolution.getResY(), MIN_LABEL_RESOLUTION);
                widthDpi = Math.max(widthDpi, scaleX);
                heightDpi = Math.max(heightDpi, scaleY);
                Resolution newResolution = new Resolution(widthDpi, heightDpi);
                if (image.getResolution().getResX() < widthDpi || image.getResolution().getResY() < heightDpi) {
                    // scale image
                    
                    PlanarImage piDest = JAICreator.createScaleOp(image.getPlanarImage(), image.getResolution(), newResolution, null, null);
                    imageSize = ImageDimension.calculateImageDimension(image.getSize(), piDest.getWidth(), piDest.getHeight());
                    tmpDestImage = new JAISourceImage(piDest, imageSize);
                    image = tmpDestImage;
                }
            }
            //
            // Decorate source image
            //  
            SourceImageLabel imageLabel = getImageLabel();
            image = ImageLabelUtil.getImage(image, imageLabel);
       
        }
    
       return image;
    }
    
    @Override
    public void finalize() {
        if (preview != null) {
            preview.dispose();
        }
        if (print != null) {
            print.dispose();
        }
        image.dispose();
    }
}
