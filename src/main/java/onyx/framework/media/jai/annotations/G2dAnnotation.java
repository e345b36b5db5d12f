package onyx.framework.media.jai.annotations;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Abstract Annotation that extends Annotation for a means to paint a Graphics2D,
 * the method for all subclasses.
 * @see Annotation
 * @see TextAnnotation
 * @see ShapeAnnotation
 * @see ImageAnnotation
 * @see onyx.framework.media.jai.operator.AnnotatorOpImage
 */
public abstract class G2dAnnotation extends Annotation {

  /**
   * Used to paint any Graphics2D using Graphics2D methods.
   */
  public abstract void paint(Graphics2D g);

  /**
   * Subclasses pass an initial placement here and may widen it once their content is measured.
   */
  public G2dAnnotation(Rectangle rectangle) {
    super(rectangle);
  }

}
