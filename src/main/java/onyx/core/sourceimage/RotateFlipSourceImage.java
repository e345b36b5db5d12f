/*
 * Wraps a source image so that its pixels, size and cut file come back turned by quarter turns and
 * optionally mirrored. getSize swaps the dimensions for 90 and 270 degree turns. getPlanarImage
 * renders the rotated renderable at exactly that pixel size. getCutFile builds an affine transform
 * that moves the cut geometry into the rotated frame, using the source width and height in
 * millimetres. All three read the same stored RotateFlip.
 */
package onyx.core.sourceimage;

import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.renderable.RenderContext;

import javax.media.jai.PlanarImage;
import javax.media.jai.RenderableOp;

import onyx.core.cutfile.CutFile;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.RotateFlip;
import onyx.framework.utils.RotateFlip.Rotate;

/**
 * Applies rotation and/or flip transformations to the source image.
 * 
 */
public class RotateFlipSourceImage extends SourceImageDecorator {

    private final RotateFlip rotateFlip;

    /** Constructor */
    public RotateFlipSourceImage(ISourceImage src, RotateFlip rotateFlip) {
        this(src, rotateFlip, null);
    }

    /**
     * Constructor. Stores rotation and flip value for later use in getting the
     * planar image & cutfile.
     * 
     * @param src the source image
     * @param rotateFlip the rotation and flip settings
     * @param renderingHints hints to use in the planar image
     */
    public RotateFlipSourceImage(ISourceImage src, RotateFlip rotateFlip, RenderingHints renderingHints) {
        super(src, renderingHints);

        this.rotateFlip = rotateFlip;
    }

    /**
     * The source planar image becomes a renderable, RotateFlip applies the turn and the flip, and
     * a render context scales the result so the output matches getSize in pixels.
     */
    public PlanarImage getPlanarImage() {

        RenderableOp source = JAICreator.createRenderableOp(super.getPlanarImage(),
            getRenderingHints());
        RenderableOp target = rotateFlip.getRotateFlipImage(source, getRenderingHints());

        ImageDimension sized = getSize();

        // getSize and the rendered target are both already rotated, so the axes correspond
        // directly for every turn.
        double sclX = ((double)sized.getWidthPixels()) / ((double)target.getWidth());
        double sclY = ((double)sized.getHeightPixels()) / ((double)target.getHeight());

        AffineTransform trans = AffineTransform.getScaleInstance(sclX, sclY);

        RenderContext context = new RenderContext(trans);

        PlanarImage result = JAICreator.createNullOp(target.createRendering(context), null);

        return result;
    }

    public ImageDimension getSize() {

        ImageDimension size = super.getSize();
        // Only 90 and 270 degree turns swap width and height. 180 degrees and plain flips keep the
        // source size.
        if (rotateFlip.isRotated90_270()) {
            size = ImageDimension.calculateRotated90ImageDimension(size);
        }
        return size;
    }

    /** Returns a clone of the cutfile with transformations applied. */
    public CutFile getCutFile() {
        // The unrotated source size is used because the translations below shift the turned
        // geometry back by the source width and height.
        ImageDimension sImage = super.getSize();
        CutFile sCutFile = super.getCutFile();
        if (sCutFile == null) {
            return null;
        }

        int width = sImage.getWidthmm();
        int height = sImage.getHeightmm();

        // AffineTransform calls concatenate, so points are affected in reverse call order:
        // translated first, then mirrored, then rotated.
        AffineTransform at = new AffineTransform();
        Rotate rotation = rotateFlip.getRotation();
        switch (rotation) {

            case ROTATE_90:
                at.rotate(Math.PI / 2.0);
                if (rotateFlip.isFlipped()) {
                    at.scale(-1.0, 1.0);
                    at.translate(-width, -height);
                } else {
                    // For an unflipped 90 degree turn, (x, y) becomes (x, y - height) and then,
                    // after rotation, (height - y, x), so x lands between 0 and height.
                    at.translate(0, -height);
                }
                break;
            case ROTATE_180:
                at.rotate(Math.PI);
                if (rotateFlip.isFlipped()) {
                    at.scale(-1.0, 1.0);
                    at.translate(0, -height);
                } else {
                    // For 180 degrees, (x, y) maps to (width - x, height - y).
                    at.translate(-width, -height);
                }
                break;
            case ROTATE_270:
                at.rotate(Math.PI * 3 / 2.0);
                if (rotateFlip.isFlipped()) {
                    at.scale(-1.0, 1.0);
                } else {
                    at.translate(-width, 0);
                }
                break;
            default:
                if (rotateFlip.isFlipped()) {
                    at.scale(-1.0, 1.0);
                    // With no turn, flipping maps (x, y) to (width - x, y).
                    at.translate(-width, 0);
                }
                break;
        }

        CutFile cutFile = sCutFile.createTransformedCutFile(at);
        return cutFile;
    }
}
