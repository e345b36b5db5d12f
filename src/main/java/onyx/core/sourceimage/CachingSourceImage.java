/*
 * Wraps a source image and remembers the first non-null cut file, buffered image, planar image and
 * size it returns, so later calls skip recomputing them. Each getter checks and fills its field
 * while holding one private lock object, so concurrent callers compute a value once. A null result
 * is not stored, and it is asked for again on the next call.
 */
package onyx.core.sourceimage;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.media.jai.PlanarImage;

import onyx.core.cutfile.CutFile;
import onyx.framework.utils.ImageDimension;

public class CachingSourceImage extends SourceImageDecorator {

    /**
     * A private lock object rather than this, so outside code that locks on the instance cannot
     * block the getters.
     */
    private final CachingSourceImageLock lock = new CachingSourceImageLock();

    private PlanarImage cachedImage;
    private BufferedImage cachedBuffered;
    private CutFile cachedCutFile;
    private ImageDimension cachedImageDimension;

    public CachingSourceImage(final ISourceImage sourceImage) {
        super(sourceImage);
    }

    /**
     * With eagerCache the buffered image, the planar image and the size are computed during
     * construction; the cut file is still filled on first use.
     */
    public CachingSourceImage(final ISourceImage sourceImage, final boolean eagerCache) {
        this(sourceImage);

        if (eagerCache) {
            getBufferedImage();
            getPlanarImage();
            getSize();
        }
    }

    public CachingSourceImage(final ISourceImage sourceImage, final RenderingHints renderingHints) {
        super(sourceImage, renderingHints);
    }

    @Override
    public CutFile getCutFile() {
        synchronized (lock) {
            if (cachedCutFile != null) {
                return cachedCutFile;
            }
            cachedCutFile = super.getCutFile();
            return cachedCutFile;
        }
    }

    @Override
    public BufferedImage getBufferedImage() {
        synchronized (lock) {
            if (cachedBuffered == null) {
                cachedBuffered = super.getBufferedImage();
            }
        }

        return cachedBuffered;
    }

    @Override
    public PlanarImage getPlanarImage() {
        synchronized (lock) {
            if (cachedImage == null) {
                cachedImage = super.getPlanarImage();
            }
            return cachedImage;
        }
    }

    @Override
    public ImageDimension getSize() {
        synchronized (lock) {
            if (cachedImageDimension == null) {
                cachedImageDimension = super.getSize();
            }
            return cachedImageDimension;
        }
    }

    private static class CachingSourceImageLock { // Empty on purpose, only used for locking
    }
}
