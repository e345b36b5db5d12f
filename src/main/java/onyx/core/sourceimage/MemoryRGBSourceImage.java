/*
 * Makes an in-memory copy of a source image and decorates that copy instead of the original. The
 * static helper runs inside the super call, so the copy exists before the decorator is built.
 * Planar requests are answered by wrapping buffered images as planar images.
 */
package onyx.core.sourceimage;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.media.jai.PlanarImage;

import onyx.core.source.BufferedSourceImage;
import onyx.framework.utils.ImageUtil;

/** Loads sourceimage in memory as sRGB bufferedsourceimage. */
public class MemoryRGBSourceImage extends SourceImageDecorator {

    /** constructor. */
    public MemoryRGBSourceImage(ISourceImage src, boolean copyCutData, RenderingHints hints) {
        super(getSourceImage(src, copyCutData), hints);
    }

    public PlanarImage getPlanarImage() {
        return PlanarImage.wrapRenderedImage(getBufferedImage());
    }

    public PlanarImage getPlanarImage(int x, int y, int width, int height) {
        return PlanarImage.wrapRenderedImage(getBufferedImage(x, y, width, height));
    }

    /**
     * Returns a BufferedSourceImage input unchanged. Otherwise it draws the planar image with an
     * identity transform into a new image of the same width, height and transparency.
     */
    public static ISourceImage getSourceImage(ISourceImage source, boolean woCutData) {

        if (source instanceof BufferedSourceImage) {
            // we already have this, so just return it
            return source;
        }

        PlanarImage image = source.getPlanarImage();
        BufferedImage bufImage = ImageUtil.createOnscreenImage(image.getWidth(), image.getHeight(),
            image.getColorModel().getTransparency());
        Graphics2D g = bufImage.createGraphics();
        g.drawRenderedImage(image, new AffineTransform());
        g.dispose();
        // The copy keeps the source size, and the cut file is carried over only when woCutData is
        // true.
        return new BufferedSourceImage(bufImage, source.getSize(), woCutData ? source.getCutFile()
            : null);
    }
}
