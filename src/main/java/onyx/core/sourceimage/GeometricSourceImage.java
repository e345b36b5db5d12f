package onyx.core.sourceimage;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.renderable.RenderContext;

import javax.media.jai.PlanarImage;
import javax.media.jai.RenderableOp;

import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutFileUtils;
import onyx.framework.utils.DoubleRect;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.RotateFlip;
import onyx.framework.utils.RotateFlip.Rotate;

/**
 * Transformation class for an image.
 */
public class GeometricSourceImage extends SourceImageDecorator
{
  private Magnification magnification = new Magnification();
  /**
   * Crop is held as fractions of the source size; (0, 0, 1, 1) means no crop.
   */
  private DoubleRect crop = new DoubleRect(0, 0, 1, 1);
  private RotateFlip rotateAndFlip = new RotateFlip();
  private int cutFileExpansion = 0;
  private boolean addCutWeedBorder = false;

  public GeometricSourceImage(ISourceImage source)
  {
    this(source, null);
  }

  public GeometricSourceImage(ISourceImage source,
                              RenderingHints hints)
  {
    super(source, hints);
  }

  @Override
  public ImageDimension getSize()
  {
    // Cropped size.
    ImageDimension size = super.getSize();
    // Each stage only runs when its setting differs from the identity, so an untouched decorator
    // reports the source size unchanged.
    if (crop.top != 0.0 || crop.left != 0.0 ||
        crop.right != 1.0 || crop.bottom != 1.0)
    {
      // Width fraction is right minus left, e.g. left 0.1 and right 0.9 give 0.8.
      double widthFraction = 1.0 - (crop.left + (1.0 - crop.right));
      double heightFraction = 1.0 - (crop.top + (1.0 - crop.bottom));
      size = ImageDimension.calculateCropSize(size, widthFraction,
                                              heightFraction);
    }

    // Size multipied by magnification.
    if (magnification.getX() != 1.0 || magnification.getY() != 1.0)
    {
      double widthAdjusted = size.getWidthmm() * magnification.getX();
      double heightAdjusted = size.getHeightmm() * magnification.getY();
      // Casting to int truncates the magnified millimetre size, so 10.7 mm becomes 10 mm.
      Dimension adjustedSize = new Dimension((int)widthAdjusted,
                                             (int)heightAdjusted);
      size = ImageDimension.calculateAdjustedSize(size, adjustedSize);
    }

    // Rotated size.
    if (rotateAndFlip.isRotated90_270())
    {
      size = ImageDimension.calculateRotated90ImageDimension(size);
    }

    return size;
  }

  @Override
  public PlanarImage getPlanarImage()
  {
    // Start with the original with no transformations.
    PlanarImage jsi1 = super.getPlanarImage();

    // Create a renderable op from it, so we can crop it later.
    RenderableOp jsi2 =
      JAICreator.createRenderableOp(jsi1, getRenderingHints());

    // Same crop test as getSize(), so the image and the reported size go through the same stages.
    if (crop.top != 0.0 || crop.left != 0.0 ||
        crop.right != 1.0 || crop.bottom != 1.0)
    {
      // Get dimensions
      double jsi2xPixelsD = (double)jsi2.getWidth();
      double jsi2yPixelsD = (double)jsi2.getHeight();
      double wP = (crop.right - crop.left) * jsi2xPixelsD;
      double hP = (crop.bottom - crop.top) * jsi2yPixelsD;
      double xP = crop.left * jsi2xPixelsD;
      double yP = crop.top * jsi2yPixelsD;

      // Truncate the crop box to millionths of a pixel; a box reaching the
      // image edge is shrunk by one unit so it stays inside the image.
      double accuracy = 1000000.0;
      // An int holds about 2147 pixels at this factor; wider images overflow and give a wrong
      // right edge.
      int width = (int)(jsi2xPixelsD * accuracy);
      int height = (int)(jsi2yPixelsD * accuracy);
      int x = (int)(xP * accuracy);
      int y = (int)(yP * accuracy);
      float xfloat =  (float)x / (float)accuracy;
      float yfloat =  (float)y / (float)accuracy;
      float wfloat;
      float hfloat;
      // When the box reaches the right edge, its width is image width minus x minus one millionth,
      // which keeps it strictly inside the source.
      if (xP + wP >= jsi2xPixelsD)
      {
        wfloat = (float)(width - x - 1) / (float)accuracy;
      }
      else
      {
        wfloat =  (float)(int)(wP * accuracy) / (float)accuracy;
      }

      // Same edge rule for the bottom of the box.
      if (yP + hP >= jsi2yPixelsD)
      {
        hfloat = (float)(height - y - 1) / (float)accuracy;
      }
      else
      {
        hfloat =  (float)(int)(hP * accuracy) / (float)accuracy;
      }

      jsi2 = JAICreator.createCropOp(jsi2, xfloat, yfloat, wfloat, hfloat,
                                     getRenderingHints());
    }

    // Magnification is applied after cropping, so it scales the cropped area only.
    if (magnification.getX() != 1.0 || magnification.getY() != 1.0)
    {
      jsi2 = JAICreator.createScaleOp(jsi2, (float)magnification.getX(),
                                      (float)magnification.getY(),
                                      null,
                                      getRenderingHints());
    }

    // Rotate.
    jsi2 = rotateAndFlip.getRotateFlipImage(jsi2, getRenderingHints());

    // Scale to the pixel size reported by getSize().
    ImageDimension imageSize = getSize();
    // getSize() and the op are both already rotated, so width is matched to width and height to
    // height for every turn.
    double scaleWidthFactor = (double)imageSize.getWidthPixels() /
                              (double)jsi2.getWidth();
    double scaleHeightFactor = (double)imageSize.getHeightPixels() /
                               (double)jsi2.getHeight();
    AffineTransform at =
      AffineTransform.getScaleInstance(scaleWidthFactor,
                                       scaleHeightFactor);

    // Render the op and wrap the result in a null op
    final RenderContext renderContext = new RenderContext(at);
    // Rendering with this transform makes the output match getSize() pixel for pixel, absorbing
    // truncation from the crop and magnification steps.
    final PlanarImage pi = jsi2.createRendering(renderContext);
    PlanarImage jsi3 = JAICreator.createNullOp(pi, null);
    return jsi3;
}

  @Override
  public CutFile getCutFile()
  {
    // Get cut file and size of this
    CutFile cutFile = super.getCutFile();
    // The unmodified source size is used here, because the weed border and crop box are both in
    // source millimetres.
    ImageDimension size = super.getSize();

    // Do we have a cut file or are supposed to add a weed border
    if (cutFile != null || addCutWeedBorder)
    {
      // Expand it if desired and possible
      if (cutFileExpansion != 0 && cutFile != null)
      {
        cutFile =
          CutFileUtils.expandCutFile(cutFile, cutFileExpansion);
      }

      // Add weed border to the cut file
      if (addCutWeedBorder)
      {
        // Do we have to create an empty one?
        // If yes, then the source image size is used
        if (cutFile == null)
        {
          cutFile = new CutFile();
        }
        // The weed border covers the whole source, and the crop that follows trims it to the
        // cropped area.
        cutFile.addWeedLayer(0, 0,
                             size.getWidthmm(),
                             size.getHeightmm());
      }

      // Calculate cropping area
      double heightFraction = 1.0 - (crop.top +
                                     (1.0 - crop.bottom));
      double widthFraction = 1.0 - (crop.left +
                                    (1.0 - crop.right));

      // The crop box is truncated to whole millimetres, e.g. left 0.25 of 10 mm gives x = 2.
      int x = (int)(crop.left * size.getWidthmm());
      int y = (int)(crop.top * size.getHeightmm());
      int w = (int)(size.getWidthmm() * widthFraction);
      int h = (int)(size.getHeightmm() * heightFraction);

      // Crop it.
      // Do not waste time when it is NULL
      CutFile clipedCutFile = null;
      // This branch is reached only when there was no cut file and no weed border was requested.
      if (cutFile == null)
      {
        clipedCutFile = new CutFile();
      }
      else
      {
        clipedCutFile = cutFile.cropToBox(new Rectangle(x, y, w, h));
      }

      // Create the affine transform to scale up, rotate and mirror
      AffineTransform at = AffineTransform.getScaleInstance(
        magnification.getX(),
        magnification.getY());

      // Rotate
      // The rotation requires to do additionaly a translate
      Rotate rot = rotateAndFlip.getRotation();
      switch (rot)
      {
        // Rotate 90°
        case ROTATE_90:
          // Each translate puts the rotated or flipped box back into positive coordinates, using
          // the cropped w and h.
          at.rotate(Math.PI / 2.0);
          // Do rotate and flip?
          if (rotateAndFlip.isFlipped())
          {
            at.scale(-1,1); // Flip
            at.translate(-w, -h); // Shift
          } else {
            // Just rotate only
            at.translate(0, -h); // Shift
          }
          break;

        // Rotate 180°
        case ROTATE_180:
          at.rotate(Math.PI);
          // Do rotate and flip?
          if (rotateAndFlip.isFlipped())
          {
            at.scale(-1,1); // Flip
            at.translate(0, -h); // Shift
          } else {
            // Just rotate only
            at.translate(-w, -h); // Shift
          }
          break;

        // Rotate 270°
        case ROTATE_270:
          at.rotate(3.0 * Math.PI / 2.0);
          // Do rotate and flip?
          if (rotateAndFlip.isFlipped())
          {
            at.scale(-1,1); // Flip
          } else {
            // Just rotate only
            at.translate(-w, 0); // Shift
          }
          break;

        // No rotation
        default:
          // Flip only?
          if (rotateAndFlip.isFlipped())
          {
            at.scale(-1,1); // Flip
            at.translate(-w, 0); // Shift
          }
      }

      cutFile = clipedCutFile.createTransformedCutFile(at);
    }
    return cutFile;
  }

  /**
   * The given object is stored as is, unlike crop and rotation, which are copied.
   */
  public void setMagnification(Magnification magnification)
  {
    this.magnification = magnification;
  }

  public void setCrop(DoubleRect crop)
  {
    this.crop = new DoubleRect(crop);
  }

  public void setRotateAndFlip(RotateFlip rotateAndFlip)
  {
    this.rotateAndFlip = new RotateFlip(rotateAndFlip);
  }

  public void setCutFileExpansion(int cutFileExpansion)
  {
    this.cutFileExpansion = cutFileExpansion;
  }

  public void setAddCutWeedBorder(boolean addCutWeedBorder)
  {
    this.addCutWeedBorder = addCutWeedBorder;
  }
}
