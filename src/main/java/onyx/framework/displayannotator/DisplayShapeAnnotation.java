/*
 * Draws the outline of one shape or fills it. It applies its own colour, paint, stroke and
 * rendering hints to the shared Graphics2D only while drawing and restores the previous values
 * afterwards. The constructors differ only in which settings they fill in. A setting left null
 * keeps the context's current value, so the annotation inherits whatever the display or an earlier
 * annotation left in place.
 */
package onyx.framework.displayannotator;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Class for drawing a Shape to the Graphics2D context.
 */
public class DisplayShapeAnnotation implements IDisplayAnnotation {
    private Shape shape;
    private Color color;
    /**
     * Only the thickness constructors and the full constructor create a stroke; the others draw
     * with the context's current stroke.
     */
    private BasicStroke stroke;
    private RenderingHints RH;
    private Paint paint;
    private boolean doFill;

    public DisplayShapeAnnotation(Shape shape, Paint paint) {
        this.shape = shape;
        this.color = null;
        this.stroke = null;
        this.RH = null;
        this.doFill = false;
        this.paint = paint;
    }

    public DisplayShapeAnnotation(Shape shape, Paint paint, boolean doFill) {
        this(shape, paint);
        this.doFill = doFill;

    }

    public DisplayShapeAnnotation(Shape shape, Paint paint, float thickness) {
        this(shape, paint);
        stroke = new BasicStroke(thickness);
    }

    public DisplayShapeAnnotation(Shape shape, Color color) {
        this.shape = shape;
        this.color = color;
        this.stroke = null;
        this.RH = null;
        this.doFill = false;
        this.paint = null;
    }

    public DisplayShapeAnnotation(Shape shape, Color color, boolean doFill) {
        this(shape, color);
        this.doFill = doFill;
    }

    public DisplayShapeAnnotation(Shape shape, Color color, float thickness) {
        this(shape, color);
        stroke = new BasicStroke(thickness);
    }

    /**
     * This constructor always builds a stroke, so a negative thickness makes BasicStroke throw
     * IllegalArgumentException.
     */
    public DisplayShapeAnnotation(Shape shape, Paint paint, Color color, float thickness,
                               boolean doFill, RenderingHints RH) {
        this.shape = shape;
        this.color = color;
        this.stroke = new BasicStroke(thickness);
        this.RH = RH;
        this.doFill = doFill;
        this.paint = paint;
    }

    public void paint(Graphics2D g2d) {
        //establish unique variables so global copy of g2d is unaffected.
        Color l_color = g2d.getColor();
        Stroke l_stroke = g2d.getStroke();
        RenderingHints l_RH = g2d.getRenderingHints();
        Paint l_paint = g2d.getPaint();

        //Setup some defaults
        if (color != null) {
            g2d.setColor(color);
        }
        if (stroke != null) {
            g2d.setStroke(stroke);
        }
        // addRenderingHints merges these hints with the existing ones rather than replacing them,
        // and the saved copy undoes the merge at cleanup.
        if (RH != null) {
            g2d.addRenderingHints(RH);
        }
        // In Graphics2D, setColor also sets the paint, so when both a colour and a paint are
        // given, the paint set here is the one used.
        if (paint != null) {
            g2d.setPaint(paint);
        }

        //Do the drawing
        if (doFill) {
            g2d.fill(shape);
        } else {
            g2d.draw(shape);
        }

        //clean-up
        g2d.setColor(l_color);
        g2d.setStroke(l_stroke);
        g2d.setRenderingHints(l_RH);
        // The paint is restored last because setColor above also replaces the paint, so this
        // leaves the original paint in place even when it was a gradient or texture.
        g2d.setPaint(l_paint);
    }
}
