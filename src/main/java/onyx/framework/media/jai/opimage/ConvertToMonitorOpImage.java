/*
 * Wraps a source image as a JAI point operation whose output is 8-bit, opaque sRGB produced by an
 * IColorToMonitorConvert. For each tile, computeRect accepts only byte destinations and passes
 * them to byteLoopRasters. That method reads the tile's source samples into a byte array, has the
 * converter write converted samples into a per-thread byte buffer, and copies that buffer into the
 * destination raster. The per-thread buffers are reused across tiles of the same size, so tiles
 * computed on different threads do not share an array.
 */
package onyx.framework.media.jai.opimage;

import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

import javax.media.jai.ImageLayout;
import javax.media.jai.PointOpImage;

import onyx.framework.color.IColorToMonitorConvert;

import unnamed.Listener;

public class ConvertToMonitorOpImage extends PointOpImage {

    IColorToMonitorConvert monitorConvert;
    /**
     * Per-thread work buffers, reallocated only when a tile's element count differs from the
     * stored array's length.
     */
    ThreadLocal<int[]> destPixels;
    ThreadLocal<byte[]> destBytes;

    
    public ConvertToMonitorOpImage(RenderedImage image, IColorToMonitorConvert monitorConvert) {
        // Passing true asks OpImage to cobble sources, so computeRect receives one source raster
        // covering the tile; the layout fixes only the color model.
        super(image, createLayout(), null, true);
        this.monitorConvert = monitorConvert;
        this.destPixels = new ThreadLocal<int[]>();
        this.destBytes = new ThreadLocal<byte[]>();
    }

    @Override
    protected void computeRect(Raster[] sources, WritableRaster dest, Rectangle destRect) {
        // Only byte-typed destination buffers are handled; any other type throws a
        // RuntimeException whose message starts with this class name.
        switch (dest.getDataBuffer().getDataType()) {
        case DataBuffer.TYPE_BYTE:
            byteLoopRasters(sources[0], dest, destRect);
            break;
        default:
            throw new RuntimeException(this.getClass().getName() + Listener.A_B_C_D("") + Listener.A_B_C_D(""));
        }
    }

    private void byteLoopRasters(Raster source, WritableRaster dest, Rectangle destRect) {

        // Restrict the source to the destination rectangle.
        Raster srcAdjusted = source;
        // createChild shares the source data but narrows a larger raster to exactly destRect,
        // keeping the same coordinates, so getPixels below reads only the tile.
        if (srcAdjusted.getMinX() != destRect.x || srcAdjusted.getMinY() != destRect.y
                || srcAdjusted.getWidth() != destRect.width
                || srcAdjusted.getHeight() != destRect.height)
            srcAdjusted = srcAdjusted.createChild(destRect.x, destRect.y, destRect.width,
                    destRect.height, destRect.x, destRect.y, null);

        int numSrcPixels = destRect.width * destRect.height;
        // Elements are pixels times data elements per pixel; e.g. a 64 by 64 tile of 3-element
        // pixels gives 4096 pixels and 12288 elements.
        int numSrcElements = numSrcPixels * srcAdjusted.getNumDataElements();

        int[] sourcePixels = srcAdjusted.getPixels(destRect.x, destRect.y, destRect.width, destRect.height, new int[numSrcElements]);
        byte[] sourceBytes = new byte[sourcePixels.length];
        // Each sample keeps only its low 8 bits in the byte array the converter reads.
        for (int i = 0; i < sourcePixels.length; i++) {
            sourceBytes[i] = (byte) sourcePixels[i];
        }
        int[] destPixels = this.destPixels.get();
        if (destPixels == null || destPixels.length != numSrcElements) {
            destPixels = new int[numSrcElements];
            this.destPixels.set(destPixels);
        }
        byte[] destBytes = this.destBytes.get();
        if (destBytes == null || destBytes.length != numSrcElements) {
            destBytes = new byte[numSrcElements];
            this.destBytes.set(destBytes);
        }

        // The converter receives the pixel count, while destBytes is sized from the source's
        // element count, so the output holds as many elements per pixel as the input.
        monitorConvert.convert(sourceBytes, destBytes, numSrcPixels);

        for (int i = 0; i < destBytes.length; i++) {
            destPixels[i] = destBytes[i];
        }
        dest.setPixels(destRect.x, destRect.y, destRect.width, destRect.height, destPixels);
      }

    private static ImageLayout createLayout() {

        ImageLayout layout = new ImageLayout();
        int dataType = DataBuffer.TYPE_BYTE;
        // An sRGB ComponentColorModel without alpha describes three 8-bit samples per output
        // pixel.
        ColorModel cm = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false,
                Transparency.OPAQUE, dataType);
        layout.setColorModel(cm);

        return layout;
    }
}
