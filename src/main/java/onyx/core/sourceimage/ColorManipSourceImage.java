/*
 * Wraps a source image and, when there are color replacements or a correction in the
 * color-correction data, passes its planar image through a color manipulation operation built by
 * JAICreator with a ColorReplacer. The ColorReplacer holds the replacements keyed by their target
 * pixel, and for each pixel handed to it rewrites that pixel in place when it exactly matches one.
 */
package onyx.core.sourceimage;

import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

import javax.media.jai.PlanarImage;

import onyx.core.source.colormanagement.ColorReplacement;
import onyx.core.source.colormanagement.ICData;
import onyx.framework.color.IColorReplacer;
import onyx.framework.utils.JAICreator;

/**
 * Replaces pixels matching any color in colorReplacement with the replacement color and applies the color
 * correction in ccData, if any.
 */
public class ColorManipSourceImage extends SourceImageDecorator {

    private final Collection<ColorReplacement> colorReplacement;
    private final ICData ccData;

    public ColorManipSourceImage(final ISourceImage sourceImage, final Collection<ColorReplacement> colorReplacement,
            final ICData ccData) {
        this(sourceImage, colorReplacement, ccData, null);
    }

    public ColorManipSourceImage(final ISourceImage sourceImage, final Collection<ColorReplacement> colorReplacement,
            final ICData ccData, final RenderingHints renderingHints) {
        super(sourceImage, renderingHints);
        // Kept as a read-only view, so the replacement list cannot be changed through this object.
        this.colorReplacement = Collections.unmodifiableCollection(colorReplacement);
        this.ccData = ccData;
    }

    @Override
    public PlanarImage getPlanarImage() {
        PlanarImage ret = super.getPlanarImage();
        // When there are neither replacements nor a correction, the source image is returned as is
        // and no operation is added.
        if ((colorReplacement != null && colorReplacement.size() > 0) || (ccData != null && ccData.hasCorrection())) {
            ret = JAICreator.createColorManipOp(ret, new ColorReplacer(colorReplacement), ccData, getRenderingHints());
        }
        return ret;
    }

    private static class ColorReplacer implements IColorReplacer {
        /**
         * Keys are float arrays, which hash by identity, so a lookup scans the keys comparing
         * elements and then uses the found array itself to get its replacement.
         */
        private final ConcurrentHashMap<float[], ColorReplacement> replacements = new ConcurrentHashMap<float[], ColorReplacement>();
        private final boolean hasReplacements;

        public ColorReplacer(final Collection<ColorReplacement> replacementList) {
            // Set from the list size, so it is true even when every entry has a null pixel and the
            // map stays empty.
            hasReplacements = !replacementList.isEmpty();
            for (final ColorReplacement element : replacementList) {
                final float[] pixel = element.getPixel();
                if (pixel == null) {
                    continue;
                }
                replacements.put(pixel, element);
            }
        }

        public boolean hasReplacement() {
            return hasReplacements;
        }

        public boolean colorReplacePixel(final int[] pixel, final ColorSpace colorSpaceName) {
            if (pixel == null || !hasReplacements) {
                return false;
            }
            // Pixel values are divided by 255 to compare with the stored keys in the 0 to 1 range;
            // for example 255 gives 1.0 and 0 gives 0.0. The comparison uses exact float equality.
            final float[] normalizedPixel = new float[pixel.length];
            for (int i = 0; i < normalizedPixel.length; i++) {
                normalizedPixel[i] = pixel[i] / 255.0f;
            }

            float[] key = null;
            boolean isSame = false;

            for (final Enumeration<float[]> e = replacements.keys(); e.hasMoreElements();) {
                key = e.nextElement();
                // Only as many components as the key has are compared, so a key shorter than the
                // pixel matches on its leading components.
                for (int i = 0; i < key.length; i++) {
                    if (key[i] != normalizedPixel[i]) {
                        isSame = false;
                        break;
                    }
                    isSame = true;
                }
                if (isSame) {
                    break;
                }
            }
            if (!isSame) {
                return false;
            }

            final ColorReplacement replace = replacements.get(key);
            if (replace == null) {
                return false;
            }
            final float[] replacement = replace.replace();

            // Replacement values are cast to int without being scaled back by 255, and only as
            // many components as the replacement has are written.
            for (int i = 0; i < replacement.length; i++) {
                pixel[i] = (int) replacement[i];
            }
            return true;
        }
    }

}
