/*
 * Crops a source image to a rectangle given as fractions of its width and height, so crop.left 0.1
 * and crop.right 0.9 keep the middle 80 percent. The planar image, the cut file and the size in
 * millimetres are each cropped with the same fractions and remembered after the first call. The
 * cropped image is scaled to the pixel size that getSize reports, so getPlanarImage depends on
 * getSize. A crop of 0,0,1,1 passes the source image and size through unchanged.
 */
package onyx.core.sourceimage;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.renderable.RenderContext;

import javax.media.jai.PlanarImage;
import javax.media.jai.RenderableOp;

import onyx.core.cutfile.CutFile;
import onyx.framework.utils.DoubleRect;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.JAICreator;

/**
 * This class is used to enable cropping of images.
 * 
 * 
 * Constructor params: sourceImage : The ISourceImage to crop (unmodified) crop : A DoubleRect representing the crop to
 * apply. In other words crop.top should be the offset from the top at which to crop right below and so on for the other
 * crop params. renderingHints : An optional set of RenderingHints
 */
public class CropSourceImage extends SourceImageDecorator {

    private PlanarImage cachedImage;
    private CutFile cachedCutFile;
    private ImageDimension cachedImageDimension;

    private final DoubleRect crop;

    public CropSourceImage(final ISourceImage sourceImage, final DoubleRect crop) {
        this(sourceImage, crop, null);
    }

    public CropSourceImage(final ISourceImage sourceImage, final DoubleRect crop, final RenderingHints renderingHints) {
        super(sourceImage, renderingHints);
        this.crop = crop;
    }

    @Override
    public PlanarImage getPlanarImage() {
        if (cachedImage != null) {
            return cachedImage;
        }

        if (crop.top == 0 && crop.left == 0 && crop.right == 1 && crop.bottom == 1) {
            cachedImage = super.getPlanarImage();
        } else {
            // We need to do the crop operation
            RenderableOp renderableImage = JAICreator.createRenderableOp(super.getPlanarImage(), getRenderingHints());

            final double origWidth = renderableImage.getWidth();
            final double origHeight = renderableImage.getHeight();

            // Fractions become pixel positions: for a 1000 pixel wide image with left 0.25 and
            // right 1, cropLeft is 250 and cropWidth is 750.
            final double cropWidth = (crop.right - crop.left) * origWidth;
            final double cropHeight = (crop.bottom - crop.top) * origHeight;
            final double cropTop = (crop.top) * origHeight;
            final double cropLeft = (crop.left) * origWidth;

            // Scale up any fractional pixels we have
            final int factor = 1000000;
            final int one = 1;
            // Positions are multiplied by a million and truncated to int, keeping six decimal
            // places; in the example totalWidth is 1000000000 and xOffset is 250000000.
            final int totalWidth = (int) (origWidth * factor);
            final int totalHeight = (int) (origHeight * factor);
            final int xOffset = (int) (cropLeft * factor);
            final int yOffset = (int) (cropTop * factor);
            final int newWidth;
            final int newHeight;
            // A crop that reaches the right edge gets total minus offset minus one millionth of a
            // pixel, here 749999999, or 749.999999 pixels, so the crop ends just inside the image.
            if ((cropLeft + cropWidth) >= origWidth) {
                newWidth = totalWidth - xOffset - one;
            } else {
                newWidth = (int) (cropWidth * factor);
            }

            if ((cropTop + cropHeight) >= origHeight) {
                newHeight = totalHeight - yOffset - one;
            } else {
                newHeight = (int) (cropHeight * factor);
            }

            renderableImage = JAICreator.createCropOp(renderableImage, xOffset / (float) factor, yOffset / (float) factor, newWidth
                    / (float) factor, newHeight / (float) factor, getRenderingHints());

            // The rendering is scaled to exactly the pixel width and height from getSize, so the
            // image and the reported size agree.
            final ImageDimension dim = getSize();

            final double scaleFactorWidth = (double) dim.getWidthPixels() / renderableImage.getWidth();
            final double scaleFactorHeight = (double) dim.getHeightPixels() / renderableImage.getHeight();

            final AffineTransform t = AffineTransform.getScaleInstance(scaleFactorWidth, scaleFactorHeight);
            // Scale to the correct size
            cachedImage = JAICreator.createNullOp(renderableImage.createRendering(new RenderContext(t)), null);
        }

        return cachedImage;
    }

    @Override
    public CutFile getCutFile() {
        if (cachedCutFile != null) {
            return cachedCutFile;
        }

        final ImageDimension origDim = super.getSize();
        final CutFile origCut = super.getCutFile();

        // The kept fraction equals bottom minus top, and likewise right minus left. For a 200 mm
        // wide image with left 0.1 and right 0.9, the offset is 20 mm and the width 160 mm, each
        // truncated to whole millimetres.
        final double cropVertical = 1 - (crop.top + (1 - crop.bottom));
        final double cropHorizontal = 1 - (crop.left + (1 - crop.right));

        final int mmOffsetHorizontal = (int) (crop.left * origDim.getWidthmm());
        final int mmOffsetVertical = (int) (crop.top * origDim.getHeightmm());
        final int newmmWidth = (int) (origDim.getWidthmm() * cropHorizontal);
        final int newmmHeight = (int) (origDim.getHeightmm() * cropVertical);

        // A source without a cut file gives an empty cut file, so this method does not return
        // null.
        cachedCutFile = (origCut == null) ? new CutFile() : origCut.cropToBox(new Rectangle(mmOffsetHorizontal,
                mmOffsetVertical, newmmWidth, newmmHeight));

        return cachedCutFile;
    }

    @Override
    public ImageDimension getSize() {
        if (cachedImageDimension != null) {
            return cachedImageDimension;
        }

        final ImageDimension origDim = super.getSize();
        ImageDimension croppedDim = origDim;

        // Without an actual crop the source size is kept; otherwise
        // ImageDimension.calculateCropSize derives the size from the kept fractions.
        if (crop.top != 0 || crop.left != 0 || crop.right != 1 || crop.bottom != 1) {

            final double cropVertical = 1 - (crop.top + (1 - crop.bottom));
            final double cropHorizontal = 1 - (crop.left + (1 - crop.right));

            croppedDim = ImageDimension.calculateCropSize(origDim, cropHorizontal, cropVertical);
        }

        cachedImageDimension = croppedDim;
        return cachedImageDimension;
    }
}
