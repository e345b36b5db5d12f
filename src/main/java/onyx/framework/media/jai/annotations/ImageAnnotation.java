package onyx.framework.media.jai.annotations;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;

import javax.media.jai.PlanarImage;

/**
 * Provides a mechanism to paste another image.  Holder for image and position
 * info, others do the work.
 */
public class ImageAnnotation extends Annotation {
  private PlanarImage image;
  private Point position;

  /**
   * Only Constructor, Just holds its image for the others do the work
   * 
   * @param image image of the annotated item
   * @param x starting x position of the annotation
   * @param y starting y position of the annotation
   */
  public ImageAnnotation(PlanarImage image, int x, int y) {
    // The placement takes the image's own size, so it never needs measuring later; a null image
    // fails here.
    super(new Rectangle(x, y, image.getWidth(), image.getHeight()));
    this.image = image;
    position = new Point(x, y);
  }

  /**
   * Provides a Raster which simply holds the image's raster.
   * 
   * @param requestedRect
   * @return the Raster of the image that intersect the requested roi rectangle
   * or null if no such intersection occurs
   */
  public Raster getRaster(Rectangle requestedRect) {
    // The request goes through the translation and clipping below first, so a rectangle outside
    // the image yields no raster rather than a bad request.
    Rectangle region = mapDestRectToImageBounds(requestedRect);
    if (region.isEmpty()) {
      return null;
    }
    return image.getData(region);
  }

  /**
   * Used in determination of the annotated color scheme, just returns the
   * same ColorModel for this image
   * 
   * @return the colormodel of the annotated image
   */
  public ColorModel getColorModel() {
    return image.getColorModel();
  }

  /**
   * Gets the PlanarImage which holds the annotated raster data 
   * 
   * @return the annotated image
   */
  public PlanarImage getImage() {
    return image;
  }

  /**
   * Determines where in an image the annotation starts
   * 
   * @return the position as passed in at construction
   */
  public Point getPosition() {
    return position;
  }


  // locals
  /**
   * Returns the largest rectangle possible given the the image's bounds and 
   * the potentially overlapping rectangle.  Notably if the rectangle has no
   * overlap with the image an empty rectangle is returned
   * 
   * @param dstBounds the rectangle of concern
   * @return the rectangle corresponding to that image's overlap with dstbounds
   */
  private Rectangle mapDestRectToImageBounds(Rectangle dstBounds) {
    // A null request gives an empty rectangle instead of a NullPointerException.
    if (dstBounds == null) {
      return new Rectangle();
    }
    Rectangle imageBounds = image.getBounds();
    //Translate the provided rectangle using the sourceBounds
    Rectangle returnRect = new Rectangle(dstBounds);
    // The request is shifted by the image origin; an image at (10,5) asked for (0,0,4,4) reads
    // (10,5,4,4).
    returnRect.x += imageBounds.x;
    returnRect.y += imageBounds.y;
    Rectangle result;
    // If we are completely out of bounds, return an empty rectangle.
    if (imageBounds.intersects(returnRect)) {
      result = imageBounds.intersection(returnRect);
    } else {
      result = new Rectangle();
    }
    return result;
  }

}
