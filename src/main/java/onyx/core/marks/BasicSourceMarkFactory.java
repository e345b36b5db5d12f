/*
 * Builds four black square marks, one in each corner of the padded tile, and reports a fixed
 * padding wide enough to hold them. getPadding gives the same 1500-unit band on every side.
 * getAnnotations places each 1000-unit square inside that band, shifted by any extra left or top
 * padding the caller supplies, and converts positions and sizes to pixels through the image's
 * Resolution.
 */
package onyx.core.marks;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;

import onyx.core.admin.AboutTab;
import onyx.core.padding.Padding;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.media.jai.annotations.ShapeAnnotation;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

/**
 * A factory of basic example of custom crop marks.
 * <p>
 * Produces square marks placed in the corners of the padded image.
 */

public class BasicSourceMarkFactory implements ISourceMarkFactory {
    /**
     * Band width on each side, in the units of getWidthmm. Because markSize is smaller, each
     * corner square fits inside the band instead of reaching over the image.
     */
    private static final int pad = 1500;
    private static final Padding padding = new Padding(pad, pad, pad, pad);
    private static final int markSize = 1000;
    
    @Override
    public String toString() {
        // The display name is looked up through CustomMarkProvider with a resource key.
        return CustomMarkProvider.getString(AboutTab.A_B_C_D("carkh[vi~|joTap~|"));
    }
    
    @Override
    public BasicSourceMarkFactory clone() {
        try {
        	// ISourceMarkFactory extends Cloneable, so Object.clone succeeds and the catch exists
        	// only for the checked exception; with no instance fields the copy holds no state.
        	return (BasicSourceMarkFactory)super.clone(); 
        } catch(CloneNotSupportedException e) {
        	throw new InternalError();
        }
    }
    
    @Override
    public Collection<Annotation> getAnnotations(ImageDimension imageSize, OverlapMarkInfo overlapMarkInfo,  
    		Padding cropSize, boolean multiOutputTile, double outputTiledSizeMillims) {
    	
    	ArrayList<Annotation> annotations = new ArrayList<Annotation>();
       
        Dimension size = new Dimension(imageSize.getWidthmm(), imageSize.getHeightmm());
        final Resolution resolution = imageSize.getResolution();
        
        // Padding beyond the marks' own padding shifts the marks inward
        int tmpPadX = 0;
        int tmpPadY = 0;

        // Only the left and top pads are compared. A pad of 1500 or less gives no shift, while a
        // left pad of 2000 shifts every mark right by 500.
        if (cropSize.getLeftPad() > pad)
        	tmpPadX = cropSize.getLeftPad()- pad ;
        
        if (cropSize.getTopPad() > pad)
        	tmpPadY = cropSize.getTopPad() - pad;

	        int offsetX = resolution.mm2PixelsX(tmpPadX);
	        int offsetY = resolution.mm2PixelsY(tmpPadY);
	
	        // The size is converted once and reused for all four marks.
	        int markWidth = resolution.mm2PixelsX(markSize);
	        int markHeight = resolution.mm2PixelsY(markSize);
            
	        // Mark in top left corner
	        Rectangle mark = new Rectangle(offsetX, offsetY, markWidth, markHeight);
	        annotations.add(new ShapeAnnotation(mark, null, Color.BLACK, new BasicStroke(1.0f), true,
	                    null));	
	
	        // Mark in top right corner
	        offsetX = resolution.mm2PixelsX(tmpPadX + pad + size.width + pad - markSize);
	        offsetY = resolution.mm2PixelsY(tmpPadY);
	        
	        mark = new Rectangle(offsetX ,offsetY,markWidth, markHeight);
	        annotations.add(new ShapeAnnotation(mark, null, Color.BLACK, new BasicStroke(1.0f), true,
	                    null));	
	
	        // Mark in bottom right corner
	        offsetX = resolution.mm2PixelsX(tmpPadX + pad + size.width + pad - markSize);
	        // The same formula is applied vertically with tmpPadY and the height, so bottom marks
	        // end at the lower edge of the bottom band.
	        offsetY = resolution.mm2PixelsY(tmpPadY + pad + size.height+ pad - markSize);
	        
	        mark = new Rectangle(offsetX ,offsetY,markWidth, markHeight);
	        annotations.add(new ShapeAnnotation(mark, null, Color.BLACK, new BasicStroke(1.0f), true,
	                    null));	
	
	        // Mark in bottom left corner
	        offsetX = resolution.mm2PixelsX(tmpPadX);
	        offsetY = resolution.mm2PixelsY(tmpPadY + pad + size.height+ pad - markSize);
        
	        mark = new Rectangle(offsetX ,offsetY,markWidth, markHeight);
	        annotations.add(new ShapeAnnotation(mark, null, Color.BLACK, new BasicStroke(1.0f), true,
	                    null));	
        return annotations;
    }
    
    @Override
    public Padding getPadding(Resolution resolution, boolean multiOutputTile) {
        // The same static instance is returned for every resolution and tile flag.
        return padding;
    }
    
    @Override  
    public void setMarkColor(Color color) {
        
    }
}
