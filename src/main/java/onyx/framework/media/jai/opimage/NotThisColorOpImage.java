/*
 * Builds a single-sample mask from a source image: each output pixel becomes 0xff when every band
 * of the source pixel equals the matching entry of color, and 0x00 otherwise. createLayout chooses
 * the output color model before construction: gray for sRGB sources and KColorSpace for all
 * others. computeRect wraps the source and destination tiles in RasterAccessors, sends byte data
 * to byteLoop, and writes the result back when the accessor worked on a copy. byteLoop walks rows
 * and columns using the accessors' strides, with unrolled comparisons for 3, 4, 6 and 7 bands and
 * a general loop for any other count.
 */
package onyx.framework.media.jai.opimage;

import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.ArrayList;

import javax.media.jai.ImageLayout;
import javax.media.jai.PointOpImage;
import javax.media.jai.RasterAccessor;
import javax.media.jai.RasterFormatTag;

import onyx.framework.color.colorspace.KColorSpace;

import unnamed.Listener;

/**
 * Create a transparency channel based on whether each pixel is or is not a color
 */

public class NotThisColorOpImage extends PointOpImage {

    /**
     * Target sample values compared against unsigned bytes from 0 to 255; it needs at least as
     * many entries as the source has bands, and extra entries are ignored.
     */
    int[] color;
    
    /**
     * Each list element must be an Integer, or the cast throws ClassCastException.
     */
    public NotThisColorOpImage(RenderedImage image, ArrayList theColor ) {
        super(image, createLayout(image), null, true);
        this.color = new int[theColor.size()];
        for (int i = 0; i < theColor.size(); i++) {
            color[i] = (Integer) theColor.get(i);
        }
    }

    @Override
    protected void computeRect(Raster[] sources, WritableRaster dest, Rectangle destRect) {

        Rectangle srcRect = mapDestRect(destRect, 0);
        // The source's tag comes first and the destination's second, matching the indices used
        // below.
        RasterFormatTag[] formatTags = getFormatTags();

        RasterAccessor srcRA = new RasterAccessor(sources[0],  srcRect, formatTags[0], getSourceImage(0).getColorModel());
        RasterAccessor dstRA = new RasterAccessor(dest, destRect, formatTags[1], getColorModel());

        // Only byte source data is processed; other types throw a RuntimeException whose message
        // starts with this class name.
        switch (srcRA.getDataType()) {
        case DataBuffer.TYPE_BYTE:
            byteLoop(srcRA, dstRA);
            break;
        default:
            throw new RuntimeException(this.getClass().getName() + Listener.A_B_C_D("") + Listener.A_B_C_D(""));
        }

        // When the accessor worked on a copy of the raster's array, the mask exists only in that
        // copy, so it is clamped and written back; without this step dest would keep its old
        // contents.
        if (dstRA.isDataCopy()) {
            dstRA.clampDataArrays();
            dstRA.copyDataToRaster();
        }

    }

    private void byteLoop(RasterAccessor src, RasterAccessor dst) {
        final int w = src.getWidth();
        final int h = src.getHeight();
        // The source band count selects which comparison runs; only the destination's first band
        // is written.
        final int bands = src.getNumBands();

        boolean same;

        // Retrieve the band offsets, data array, and band offset for the
        // destination.
        final byte[][] dstData = dst.getByteDataArrays();
        final int[] dstBandOffsets = dst.getBandOffsets();
        final int dstPixelStride = dst.getPixelStride();
        final int dstScanlineStride = dst.getScanlineStride();

        // Retrieve the band offsets, data array, and band offset for the
        // source.
        final byte[][] srcData = src.getByteDataArrays();
        final int[] srcBandOffsets = src.getBandOffsets();
        final int srcPixelStride = src.getPixelStride();
        final int srcScanlineStride = src.getScanlineStride();

        int srcScanlineOffset = 0;
        int dstScanlineOffset = 0;
        int srcPixel = 0;
        int dstPixel = 0;

        // Reduce indirection.
        final byte[] d = dstData[0];
        final byte[] s = srcData[0];
        srcScanlineOffset = srcBandOffsets[0];
        dstScanlineOffset = dstBandOffsets[0];

        for (int y = 0; y < h; y++) {

            srcPixel = srcScanlineOffset;
            dstPixel = dstScanlineOffset;

            for (int x = 0; x < w; x++) {

                same = false;
                switch (bands) {
                    case 3:
                        // The & 0xff turns a signed byte into a value from 0 to 255, e.g. byte -1
                        // reads as 255 and matches a color entry of 255.
                        if ((s[srcPixel] & 0xff) == color[0] &&
                            (s[srcPixel + 1] & 0xff) == color[1] &&
                            (s[srcPixel + 2]  & 0xff)  == color[2]) { same = true; }
                        break;
                    case 7:
                        if ((s[srcPixel] & 0xff) == color[0] &&
                                (s[srcPixel + 1] & 0xff) == color[1] &&
                                (s[srcPixel + 2]  & 0xff)  == color[2] &&
                                (s[srcPixel + 3]  & 0xff)  == color[3] &&
                                (s[srcPixel + 4]  & 0xff)  == color[4] &&
                                (s[srcPixel + 5]  & 0xff)  == color[5] &&
                                (s[srcPixel + 6]  & 0xff) == color[6]) { same = true; }
                            break;
                    case 6:
                        if ((s[srcPixel] & 0xff) == color[0] &&
                                (s[srcPixel + 1] & 0xff) == color[1] &&
                                (s[srcPixel + 2]  & 0xff)  == color[2] &&
                                (s[srcPixel + 3]  & 0xff)  == color[3] &&
                                (s[srcPixel + 4]  & 0xff)  == color[4] &&
                                (s[srcPixel + 5]  & 0xff) == color[5]) { same = true; }
                            break;

                    case 4:
                        if ((s[srcPixel] & 0xff) == color[0] &&
                            (s[srcPixel + 1] & 0xff) == color[1] &&
                            (s[srcPixel + 2] & 0xff) == color[2] &&
                            (s[srcPixel + 3] & 0xff) == color[3]) { same = true; }
                        break;
                    // Any other band count, such as 1, 2 or 5, is compared band by band and stops
                    // at the first mismatch.
                    default:
                        same = true;
                        for (int i = 0 ; i < bands; i++) {
                            if ((s[srcPixel + i] & 0xff) != color[i]) {
                                same = false;
                                break;
                            }
                        }
                }
                // With color {255,255,255} and three bands, source (255,255,255) writes 0xff and
                // (255,255,254) writes 0x00.
                if (same) {
                        d[dstPixel] = (byte) 0xff;
                }  else {
                    d[dstPixel] = (byte) 0x00;
                }

                // The pixel strides step along the row; after each row, the scanline offsets move
                // to the start of the next row.
                srcPixel += srcPixelStride;
                dstPixel += dstPixelStride;
            }

            srcScanlineOffset += srcScanlineStride;
            dstScanlineOffset += dstScanlineStride;
        }
    }


    private static ImageLayout createLayout(RenderedImage image) {
        ColorSpace defaultColorSpace;
        // An sRGB source gets a gray color space, so the mask has one band; any other color space
        // gets a KColorSpace.
        if (image.getColorModel().getColorSpace().isCS_sRGB()) {
            defaultColorSpace = ICC_ColorSpace.getInstance(ColorSpace.CS_GRAY);
        } else {
            defaultColorSpace = new KColorSpace();
        }
        SampleModel sm = image.getSampleModel();
        ImageLayout layout = new ImageLayout();
        // The output keeps the source sample model's data type and is opaque, without alpha.
        ColorModel cm = new ComponentColorModel(defaultColorSpace, false, false,
                Transparency.OPAQUE, sm.getDataType());
        layout.setColorModel(cm);
        return layout;
    }
}
