package onyx.framework.media.jai.annotations;

import java.awt.Rectangle;

import onyx.framework.media.jai.operator.AnnotatorDescriptor;

/**
 * The base class for all image annotations.  Only defines a placement and
 * static initializer
 * @see TextAnnotation
 * @see ShapeAnnotation
 * @see ImageAnnotation
 * @see onyx.framework.media.jai.operator.AnnotatorOpImage
 */
public abstract class Annotation {
  static {
    // Loading any annotation class runs the descriptor setup once, so the operator exists before
    // an annotation is first used.
    AnnotatorDescriptor.initialize();
  }

  private Rectangle placement;

  /**
   * The public constructor, provides the holder for placement
   * 
   * @param placement Rectangle defining the rectangular bounds desired for 
   * the Annotation, clip to this placement when drawing.
   */
  public Annotation(Rectangle placement) {
    // The rectangle is kept by reference, so later changes by the caller move this annotation too.
    this.placement = placement;
  }

  /**
   * Returns the placement.  The stored rectangle itself is returned, not a copy.
   * @return placement
   */
  public Rectangle getPlacement() {
    return placement;
  }

  /**
   * Sets a new placement.  Not visible externally, affects only subclasses.
   * @param placement Rectangle of placement bounds.
   */
  protected void setPlacement(Rectangle placement) {
    this.placement = placement;
  }

}
