package onyx.framework.media.jai.annotations;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/**
 * Provides an Annotator for any Shape object.  This is any shape such  as 
 * path, line, rectangle, ellipse, arc etc.  Uses Graphics2D methods.
 */

public class ShapeAnnotation extends G2dAnnotation {
  private Color color;
  private BasicStroke stroke;
  private RenderingHints RH;
  private Paint paint;
  private boolean doFill;
  private Shape shape;

  /**
   * Constructor; holds all data as given presented.  Handles some data 
   * clean up and sets Placement.
   * 
   * @param shape the actual outline Shape of the annotation
   * @param paint the paint of this annotation
   * @param color the color of this annotation
   * @param stroke the stroke of this annotation
   * @param fill whether to fill this annotation or not
   * @param renderingHints rendering hints used in handling this annotation
   */
  public ShapeAnnotation(Shape shape, Paint paint, Color color, 
                         BasicStroke stroke, boolean fill,
                         RenderingHints renderingHints) {
    super(shape.getBounds());
    this.color = color;
    // A missing stroke becomes a one-pixel stroke, so setPlacement can read its width without a
    // null check.
    this.stroke = (stroke != null) ? stroke : new BasicStroke(1f);
    RH = renderingHints;
    this.paint = paint;
    // A line has no area to fill, so fill is forced off for Line2D.
    doFill = (shape instanceof Line2D) ? false : fill;
    this.shape = shape;
    setPlacement();
  }

  /**
   * Paints the current Graphics2D with this shape's properties.  Restores 
   * the incoming Graphics2D settings afterwards.
   * 
   * @param gr
   */
  public void paint(Graphics2D gr) {
    Color oldColor = gr.getColor();
    Stroke oldStroke = gr.getStroke();
    // All four settings are saved before any change so the caller's Graphics2D comes back
    // unchanged after painting.
    RenderingHints oldRH = gr.getRenderingHints();
    Paint oldPaint = gr.getPaint();
    if (color != null) {
      gr.setColor(color);
    }
    if (stroke != null) {
      gr.setStroke(stroke);
    }
    if (RH != null) {
      // The hints are added to the existing set, not replacing it; the full old set is restored
      // afterwards.
      gr.addRenderingHints(RH);
    }
    if (paint != null) {
      gr.setPaint(paint);
    }
    if (doFill) {
      gr.fill(shape);
    } else {
      gr.draw(shape);
    }
    gr.setColor(oldColor);
    gr.setStroke(oldStroke);
    gr.setRenderingHints(oldRH);
    gr.setPaint(oldPaint);
  }

  // locals
  /*
   * Sets the placement, inheritted from Annotation based on whether it is a 
   * fill or wire shape and whether that wire is one-width
   */
  private void setPlacement() {
    // A stroke is centred on the path, so half its width spills past each side; width 5 gives sx =
    // 3, growing the bounds by 6 each way.
    if (!doFill && stroke.getLineWidth() > 1) {
      // its a width > 1 wire outline, must extend placement
      Rectangle tempRect = shape.getBounds();
      // cannot pick a particular side on of the Stroke to be under the path
      // must add stroke width to both halves of this rectangle
      int sx = (int)Math.ceil((double)stroke.getLineWidth() / 2d);

      tempRect.x -= sx;
      tempRect.y -= sx;
      tempRect.width += 2 * sx;
      tempRect.height += 2 * sx;
      super.setPlacement(tempRect);
    } else if (!doFill && stroke.getLineWidth() == 1) {
      // A horizontal or vertical one-pixel line has zero height or width, which would give an
      // empty placement.
      Rectangle tempRect = shape.getBounds();
      // a one-width wire still needs at least one pixel in each direction
      if (tempRect.width == 0) {
        tempRect.width = 1;
      }
      if (tempRect.height == 0) {
        tempRect.height = 1;
      }
      super.setPlacement(tempRect);
    }

  }

}
