/*
 * Wraps a source image with a magnification that scales its pixels, its millimetre size and its
 * cut file together. An identity magnification passes each request straight to the decorated
 * source. Otherwise getSize multiplies and truncates the millimetre width and height.
 * getPlanarImage renders a scaled renderable at the pixel size getSize reports, and getCutFile
 * scales the cut geometry by the same factors.
 */
package onyx.core.sourceimage;

import java.awt.Dimension;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.renderable.RenderContext;

import javax.media.jai.PlanarImage;
import javax.media.jai.RenderableOp;

import onyx.core.cutfile.CutFile;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.JAICreator;

/**
 * Scales a sourceimage by a magnification.
 */
public class ScaleSourceImage extends SourceImageDecorator {

    private final Magnification magnification;

    /**
     * Constructor.
     * 
     * @param source the ISourceImage to scale.
     * @param magnification the magnification to apply
     */
    public ScaleSourceImage(ISourceImage source, Magnification magnification) {
        this(source, magnification, null);
    }

    /**
     * Constructor.
     * 
     * @param source the ISourceImage to scale.
     * @param magnification the magnification to apply
     * @param hints RenderingHints to be applied.
     */
    public ScaleSourceImage(ISourceImage source, Magnification magnification,
            RenderingHints hints) {
        super(source, hints);

        this.magnification = magnification;
    }

    public PlanarImage getPlanarImage() {

        // For a non-identity factor the output pixel size comes from getSize, not from the scale
        // op, so truncation in getSize sets the final dimensions.
        if (!magnification.isIdentity()) {
            RenderableOp source = JAICreator.createRenderableOp(super.getPlanarImage(),
                getRenderingHints());
            RenderableOp target = JAICreator.createScaleOp(source, (float)(magnification.getX()),
                (float)(magnification.getY()), null, getRenderingHints());

            ImageDimension sized = getSize();

            // Each factor is the wanted pixel count divided by the renderable's extent on that
            // axis, so rendering yields exactly the pixel dimensions getSize reports.
            double sclX = ((double)sized.getWidthPixels()) / ((double)target.getWidth());
            double sclY = ((double)sized.getHeightPixels()) / ((double)target.getHeight());

            AffineTransform trans = AffineTransform.getScaleInstance(sclX, sclY);

            RenderContext context = new RenderContext(trans);

            PlanarImage result = JAICreator.createNullOp(target.createRendering(context), null);

            return result;

        } else {
            return super.getPlanarImage();
        }
    }

    /** Returns a clone of the cutfile with transformations applied. */
    public CutFile getCutFile() {
        CutFile retVal = super.getCutFile();
        // A null cut file stays null, and an identity magnification returns the source cut file
        // untouched.
        if (retVal != null && !magnification.isIdentity()) {
            AffineTransform at = AffineTransform.getScaleInstance(magnification.getX(),
                magnification.getY());
            retVal = retVal.createTransformedCutFile(at);
        }

        return retVal;

    }

    /** Returns the newly calculated size. */
    public ImageDimension getSize() {
        if (!magnification.isIdentity()) {
            ImageDimension size = super.getSize();
            // The casts truncate. For example, 105 mm at magnification 1.5 is 157.5, which becomes
            // 157 mm.
            Dimension dims = new Dimension((int)(size.getWidthmm() * magnification.getX()),
                (int)(size.getHeightmm() * magnification.getY()));

            return ImageDimension.calculateAdjustedSize(size, dims);
        } else {
            return super.getSize();
        }
    }
}
