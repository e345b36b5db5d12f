/*
 * Copies a source image to the destination tile by tile, replacing each pixel whose leading bands
 * equal origColor with newColor. computeRect walks the source and destination rectangles with JAI
 * rectangle iterators and runs each pixel through modifyColor before writing it. Source and
 * destination rectangles map one to one, so mapSourceRect and mapDestRect return copies of their
 * input after rejecting a null rectangle or an out-of-range source index.
 */
package onyx.framework.media.jai.opimage;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Map;
import java.util.Vector;

import javax.media.jai.ImageLayout;
import javax.media.jai.OpImage;
import javax.media.jai.iterator.RectIter;
import javax.media.jai.iterator.RectIterFactory;
import javax.media.jai.iterator.WritableRectIter;

import unnamed.Listener;

public class MaskWhitespaceOpImage extends OpImage {

    int[] origColor;
    int[] newColor;
    
    
    /**
     * Every Number must be an Integer, since each is cast to Integer; the asserts only run when
     * Java assertions are enabled.
     */
    public MaskWhitespaceOpImage(Vector sources, ImageLayout layout, Map configuration, Number [] origColor, Number [] newColor) {
        super(sources, layout, configuration, true);
        assert(origColor.length == newColor.length);
        assert(sources.size() > 0);
        this.origColor = new int[origColor.length];
        this.newColor = new int[newColor.length];
        for (int i = 0; i < origColor.length; i++) {
            this.origColor[i] = (Integer) origColor[i];
        }
        for (int i = 0; i < newColor.length; i++) {
            this.newColor[i] = (Integer) newColor[i];
        }
    }

    protected void computeRect(Raster[] sources, WritableRaster dest, Rectangle destRect) {
        RectIter srcIter = RectIterFactory.create(sources[0], mapDestRect(destRect, 0));
        WritableRectIter destIter = RectIterFactory.createWritable(dest, destRect);
        // The buffer always has four entries, so modifyColor compares entries 0 to 2 with
        // origColor and writes entries 0 to 3 from newColor; origColor needs at least three values
        // and newColor at least four.
        int [] nextPixel = new int[4];
        srcIter.startLines();
        destIter.startLines();
        if (destIter.finishedLines() || srcIter.finishedLines())
            return;
        do {
            srcIter.startPixels();
            destIter.startPixels();
            // In a do-while, continue jumps to the loop condition, so an empty line just moves
            // both iterators on to the next line.
            if (destIter.finishedPixels() || srcIter.finishedPixels())
                continue;
            // Pixels are copied until either iterator ends its line, and lines until either runs
            // out, so mismatched rectangles stop at the smaller one.
            do {
                srcIter.getPixel(nextPixel);
                modifyColor(nextPixel);
                destIter.setPixel(nextPixel);
            } while(! srcIter.nextPixelDone() && ! destIter.nextPixelDone());
        } while (! srcIter.nextLineDone() && ! destIter.nextLineDone());
            
        
    }
    
    // Replaces the pixel with newColor when all but its last band match origColor.
    private void modifyColor(int[] nextPixel) {
        // E.g. with origColor {255,255,255}, pixel (255,255,255,0) becomes newColor in all four
        // entries, while (255,255,254,0) is left unchanged.
        boolean same = true;
        for (int i = 0; i < nextPixel.length - 1; i++) {
            if (nextPixel[i] != origColor[i])
                same = false;
        }
        if (same) {
            for (int i = 0; i < nextPixel.length; i++) {
                nextPixel[i] = newColor[i];
            }
        }
    }
    
    public Rectangle mapSourceRect(Rectangle destRect, int sourceIndex) {
        if (destRect == null) {
            throw new IllegalArgumentException(Listener.A_B_C_D(""));
        }
        if ((sourceIndex < 0) || (sourceIndex >= getNumSources())) {
            throw new IllegalArgumentException(Listener.A_B_C_D(""));
        }
        return new Rectangle(destRect);
    }
    
    public Rectangle mapDestRect(Rectangle sourceRect, int sourceIndex) {
        if (sourceRect == null) {
            throw new IllegalArgumentException(Listener.A_B_C_D(""));
        }
        if ((sourceIndex < 0) || (sourceIndex >= getNumSources())) {
            throw new IllegalArgumentException(Listener.A_B_C_D(""));
        }
        return new Rectangle(sourceRect);
    }
}
