package onyx.core.sourceimage;

import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

import javax.media.jai.Interpolation;
import javax.media.jai.PlanarImage;

import onyx.core.cutfile.CutFile;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.Resolution;

/**
 * Applies a magnification and/or adjusts the resolution of the given
 * sourceimage. Note: This will create a JAI Scale operation. The sizes will be
 * rounded to the nearest pixel.
 */
public final class PixelScaleSourceImage extends SourceImageDecorator {

    private final Magnification magnification;
    private final Resolution resolution;
    
    /**
     * Constructor.
     *
     * @param source the ISourceImage to scale.
     * @param magnification the magnification to apply
     * @param resolution the resolution to create the new image with. If null,
     *            the source image's resolution will be used.
     */
    public PixelScaleSourceImage(ISourceImage source, Magnification magnification,
            Resolution resolution) {
        this(source, magnification, resolution, null);
    }

    /**
     * Constructor.
     *
     * @param source the ISourceImage to scale.
     * @param magnification the magnification to apply
     * @param resolution the resolution to create the new image with. If null,
     *            the source image's resolution will be used.
     * @param hints RenderingHints to be applied.
     */
    public PixelScaleSourceImage(ISourceImage source, Magnification magnification,
            Resolution resolution, RenderingHints hints) {
        super(source, hints);
        this.magnification = magnification;
        this.resolution = resolution;
    }

    /**
     * Returns the new image with the magnification and resolution changes
     * applied.
     */
    public PlanarImage getPlanarImage() {
        PlanarImage retVal = null;

        ISourceImage source = super.getSourceImage();
        if (source != null) {
            retVal = source.getPlanarImage();
        }

        if (retVal != null) {

            // Nearest-neighbour keeps original sample values; no new colours are interpolated.
            Interpolation type = Interpolation.getInstance(Interpolation.INTERP_NEAREST);
            Resolution destinationResolution = (this.resolution != null) ? this.resolution
                : source.getSize().getResolution();
            if ((magnification != null) && !magnification.isIdentity()) {
                // Magnification raises the target resolution; for example 300 dpi at 2x becomes
                // 600, doubling pixel counts at the same mm size.
                destinationResolution = destinationResolution.getScaledInstance(magnification
                    .getX(), magnification.getY());
            }

            // Equal resolutions return the source image untouched, with no scale operation.
            if (!source.getResolution().equals(destinationResolution)) {
                retVal = JAICreator.createScaleOp(source.getPlanarImage(), source.getResolution(),
                    destinationResolution, type, getRenderingHints());
            }
        }

        return retVal;
    }

    /**
     * Returns the source cutfile if no magnification is applied or if it is
     * null. Otherwise, a new cutfile is generated with the magnified values.
     */
    public CutFile getCutFile() {
        CutFile retVal = super.getCutFile();
        if (retVal != null && magnification != null && !magnification.isIdentity()) {
            AffineTransform at = AffineTransform.getScaleInstance(magnification.getX(),
                magnification.getY());
            retVal = retVal.createTransformedCutFile(at);
        }

        return retVal;
    }

    /**
     * Returns the newly calculated size or null, if necessary.
     */
    public ImageDimension getSize() {
        // Size will be affected by both resolution and magnification
        ImageDimension retVal = super.getSize();
        if (retVal == null) {
            return null;
        }

        // Updated values
        Resolution res = (resolution != null) ? resolution : retVal.getResolution();
        int width, height;
        // Magnification changes the mm size; for example 105 mm at 1.5 gives 158 mm after
        // rounding.
        if ((magnification != null) && !magnification.isIdentity()) {
            // magnified sizes are rounded rather than truncated
            width = (int)Math.round(retVal.getWidthmm() * magnification.getX());
            height = (int)Math.round(retVal.getHeightmm() * magnification.getY());
            retVal = new ImageDimension(res, width, height);
        } else {
            // Without magnification the mm size stays and pixel counts follow the chosen
            // resolution.
            width = res.mm2PixelsX(retVal.getWidthmm());
            height = res.mm2PixelsY(retVal.getHeightmm());
            retVal = ImageDimension.calculateImageDimension(retVal, width, height);
        }

        return retVal;
    }

}
