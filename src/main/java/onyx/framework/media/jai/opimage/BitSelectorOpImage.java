/*
 * A point operation that turns each source pixel into 1 or 0, depending on whether its first band
 * has every bit of the mask set. computeRect walks the source and destination rectangles in
 * lockstep with rectangle iterators, line by line and pixel by pixel.
 */
package onyx.framework.media.jai.opimage;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

import javax.media.jai.ImageLayout;
import javax.media.jai.PointOpImage;
import javax.media.jai.iterator.RectIter;
import javax.media.jai.iterator.RectIterFactory;
import javax.media.jai.iterator.WritableRectIter;

public class BitSelectorOpImage  extends PointOpImage {
	
	/**
	 * The bit pattern tested against band 0. A mask of 0 makes every pixel come out as 1.
	 */
	int mask;

	/**
	 * constructor that takes a mask to and with pixels in src image and sets
	 * pixels in dest image based on result of test
	 */
	public BitSelectorOpImage(RenderedImage source, ImageLayout layout, 
							  int mask) {
		// Cobbling the sources is set to true, so sources[0] in computeRect covers the whole
		// requested rectangle.
		super(source, layout, null, true);	
		this.mask = mask;	
	}

	
	protected void computeRect(Raster[] sources, WritableRaster dest, Rectangle destRect){	
		
      RectIter srcIter;
      WritableRectIter dstIter;

      Rectangle srcRect = mapDestRect(destRect, 0);
      srcIter = RectIterFactory.create(sources[0], srcRect);
      dstIter = RectIterFactory.createWritable(dest, destRect);

      int numBands = sources[0].getSampleModel().getNumBands();
      int pixel[] = new int[numBands];
      
      int zeroArray[] = new int[]{0};
      int oneArray[] = new int[]{1};

      srcIter.startLines();
      dstIter.startLines();

      // An empty rectangle leaves nothing to write.
      if(dstIter.finishedLines() || srcIter.finishedLines())
      	return;
      
      do {  
        srcIter.startPixels();
        dstIter.startPixels();

        if(!dstIter.finishedPixels() && !srcIter.finishedPixels()) {
          do { 	// start pixel processing
            srcIter.getPixel(pixel);
            
            // Only band 0 is tested. With mask 6 (binary 110), a sample of 7 gives 7&6=6, which
            // equals the mask, so the output is 1. A sample of 4 gives 4&6=4, so the output is 0.
            int val = pixel[0] & mask;
            
            boolean logic_result = val == mask;

            if(logic_result){
          	  dstIter.setPixel(oneArray);
            }else{
          	  dstIter.setPixel(zeroArray);
            }
            
          } while(!srcIter.nextPixelDone() && !dstIter.nextPixelDone());  
        }
      } while(!srcIter.nextLineDone() && !dstIter.nextLineDone());    
    } 

}
