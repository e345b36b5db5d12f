/*
 * Draws a closed rectangular outline of four black lines just outside the image. getAnnotations
 * works out four corner points in the units of getWidthmm. getShapes joins neighbouring points,
 * wrapping the last back to the first, and converts each line to pixels. The shape-based
 * getAnnotations wraps each line in its own annotation. getPadding reserves one pixel's worth on
 * every side so the outline has room.
 */
package onyx.core.marks;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.admin.AboutTab;
import onyx.core.padding.Padding;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.media.jai.annotations.ShapeAnnotation;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

public class OutlineSourceMarkFactory implements ISourceMarkFactory {
    @Override
    public String toString() {
        return CustomMarkProvider.getString(AboutTab.A_B_C_D("puwpnldY|g\u0080zpiRcrdz"));
    }
    @Override
    public OutlineSourceMarkFactory clone() {
        // Cloneable comes through ISourceMarkFactory, so the catch is only for the checked
        // exception.
        try {
        	return (OutlineSourceMarkFactory)super.clone(); 
        } catch(CloneNotSupportedException e) {
        	throw new InternalError();
        }
    }
    @Override
    public Collection<Annotation> getAnnotations(ImageDimension imageSize,
        OverlapMarkInfo overlapMarkInfo, Padding cropSize,
        boolean multiOutputTile, double outTileSizeMilimeter) {
        ArrayList<Annotation> annotations = new ArrayList<Annotation>();
        ArrayList<Point> refPoints = new ArrayList<Point>();
        
        Dimension size = new Dimension(imageSize.getWidthmm(), imageSize.getHeightmm());
        final Resolution resolution = imageSize.getResolution();
        
        // This is one pixel expressed in the image's units; the outline sits this far outside the
        // image on the left and top.
        int innerPadding = resolution.pixels2mmX(1);
        int padX = innerPadding;
        int padY = innerPadding;
        // A pad larger than one pixel is used as the image's start; otherwise the image is taken
        // to start one pixel in. For example, pads of 5 with a one-pixel width of 1 and an image
        // of 100 by 50 give corners (4,4), (105,4), (105,55) and (4,55).
        if(cropSize.getLeftPad() > innerPadding) {
            padX = cropSize.getLeftPad();
        }
        if(cropSize.getTopPad() > innerPadding) {
            padY = cropSize.getTopPad();
        }
        refPoints.add(new Point(padX - innerPadding, padY - innerPadding));
        refPoints.add(new Point(padX + size.width, padY - innerPadding));
        refPoints.add(new Point(padX + size.width, padY + size.height));
        refPoints.add(new Point(padX - innerPadding, padY + size.height));        
        // The points are in clockwise order, so consecutive pairs become the four sides.
        annotations.addAll(getAnnotations(getShapes(refPoints, resolution)));
        return annotations;
    }
    @Override
    public Padding getPadding(Resolution resolution, boolean multiOutputTile) {
        Padding crop = null;
        // Without a resolution, one unit per side is used.
        if(resolution == null) {
            crop = new Padding(1, 1, 1, 1);
        } else {
            int escape = resolution.pixels2mmX(1);
            crop = new Padding(escape, escape, escape, escape);
        }
        return crop;
    }
    
    
    public Dimension getMinimumSize(Resolution resolution) {
        int innerPadding = 2;
        int padX, padY;
        // X and Y are converted separately, so a non-square resolution gives different widths and
        // heights.
        padX = resolution.pixels2mmX(innerPadding);
        padY = resolution.pixels2mmY(innerPadding);
        return new Dimension(padX, padY);
    }
    
    /**
     * Point i is paired with i + 1 and the last with the first, so n points give n lines. An empty
     * list gives no lines, and a single point gives one zero-length line.
     */
    protected Collection<Shape> getShapes(ArrayList<Point> refPoints,
        Resolution resolution) {
        LinkedList<Shape> retVal = new LinkedList<Shape>();
        for(int i = 0 ; i < refPoints.size(); ++i) {
            Point first = refPoints.get(i);
            Point second;
            if(i == refPoints.size() - 1) {
                second = refPoints.get(0);
            } else {
                second = refPoints.get(i + 1);
            }
            retVal.add(new Line2D.Double(resolution.mm2Pixels(first), resolution.mm2Pixels(second)));
        }
        return retVal;
    }

    protected Collection<Annotation> getAnnotations(Collection<Shape> shapes) {
        LinkedList<Annotation> retVal = new LinkedList<Annotation>();
        for(Shape s : shapes) {
            // Each line gets its own annotation and its own stroke object.
            retVal.add(new ShapeAnnotation(s, null, Color.BLACK, new BasicStroke(1.0f), false, null));
        }
        return retVal;
    }
    @Override
    public void setMarkColor(Color color) {
        
    }
}
