/*
 * Produces an image of random 0 or 1 samples by filling one 64 by 64 pattern raster and passing it
 * to PatternOpImage for a width by height image starting at 0,0. The band count comes from the
 * sample model carried by the given layout, and each band is stored in its own bank. patternHelper
 * and colorModelHelper each build a sample model with the same settings, so the color model
 * matches the pattern. Each instance draws a new pattern.
 */
package onyx.framework.media.jai.opimage;

import com.sun.media.imageioimpl.common.PackedBandedSampleModel;
import com.sun.media.jai.opimage.PatternOpImage;

import java.awt.Point;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

import javax.media.jai.ImageLayout;
import javax.media.jai.PlanarImage;
import javax.media.jai.RasterFactory;

public class RandomImageOpImage extends PatternOpImage {

    public RandomImageOpImage(Vector sources, ImageLayout layout, int width, int height,
            int datatype) {
        super(patternHelper(layout, datatype), colorModelHelper(layout, datatype), 0, 0, width, height);
    }

    private static Raster makePattern(SampleModel sm) {
        WritableRaster rasterData = RasterFactory.createWritableRaster(sm, new Point(0,0));
        
        // holds one random value (0 or 1) per band
        int width = sm.getWidth();
        int height = sm.getHeight();
        int bands = sm.getNumBands();
        int[] someData = new int[bands];

        double offset;
        
        for (int i =0; i< width; i++) {
            for (int j=0; j<height; j++) {
                for(int b=0; b<bands; b++) {
                    // Math.random()*10 truncated to an int gives 0 to 9, and %2 keeps its parity,
                    // so each sample is 0 or 1 with equal odds; e.g. 7 gives 1 and 4 gives 0.
                    offset = (int) (Math.random()*10);
                    someData[b] = ((int) (offset%2)) & 0xff;
                }
                rasterData.setPixel(i, j, someData);
            }
        }

        return rasterData ;
    } 

    private static SampleModel makeSampleModel(ImageLayout layout, int w, int h, int dataType) {
        // The layout must carry a sample model, and only its band count is used.
        SampleModel sm = layout.getSampleModel(null);
        // Giving band i bank index i puts every band in a separate bank.
        int[] bankIndices = new int[sm.getNumBands()];
        for (int i=0; i<bankIndices.length; i++)
            bankIndices[i] = i;
        SampleModel smod = new PackedBandedSampleModel(w, h, dataType, 0, bankIndices);
        return smod;    
    }
    
    private static Raster patternHelper(ImageLayout layout, int dataType) {
        SampleModel sm = makeSampleModel(layout, 64, 64, dataType);
        Raster imageData = makePattern(sm);
        return imageData;
    }
    
    private static ColorModel colorModelHelper(ImageLayout layout, int dataType) {
        SampleModel sm = makeSampleModel(layout, 64, 64, dataType);
        ColorModel cm = PlanarImage.createColorModel(sm);
        return cm;
    }

}
