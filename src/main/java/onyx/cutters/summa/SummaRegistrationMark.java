/*
 * Supplies a registration mark for the cutter framework: its cut data is a single registration
 * point at the centre of the mark's size. Its preview and print images are the loader's source
 * image, rescaled to a configured width and height and optionally cropped. The width and height
 * fields are read as millimetres and converted to pixels at the source image's own resolution on
 * every image request. Setters called before an image request change the size of that image. The
 * two image methods follow the same scale-then-crop path and differ only in which loader image
 * they start from.
 */
package onyx.cutters.summa;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.media.jai.RenderedOp;

import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutter.CutterRegistrationMark;
import onyx.core.sourceimage.ISourceImage;
import onyx.core.sourceimage.JAISourceImage;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.Resolution;

public class SummaRegistrationMark extends CutterRegistrationMark {

  /**
   * Mark size in millimetres, converted by mm2pixelsX/Y on each image call; 340 repeats the number
   * in the superclass dimension, but that one is in pixels.
   */
  private int width = 340;
  private int height = 340;

  public SummaRegistrationMark() {
    // The superclass receives a fixed 340 by 340 pixel size at 2880 on both axes and false,
    // independent of later setWidth/setHeight calls.
    super(AristoCutterType.A_B_C_D("sermrxfc|'z\u007fbap\"eyuv"), new ImageDimension(new Resolution(2880.0, 2880.0), new Dimension(340, 340)), false);
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  @Override
  public CutFile getCutData() {
    CutFile cutData = new CutFile();
    Dimension regMarkSize = getSize();
    // The centre is halved as a double and truncated, so a size of 341 by 340 gives the point
    // (170, 170).
    cutData.addRegistrationMark(new CutRegMark((int) (regMarkSize.width / 2D), (int) (regMarkSize.height / 2D), AristoCutterType.A_B_C_D("Pp||")));
    return cutData;
  }

  public ISourceImage getPreviewImage(Rectangle cutArea) {
    ISourceImage spPreview = imageLoader.getPreviewSourceImage();
    ImageDimension previewSize = spPreview.getSize();
    // These locals shadow the fields: this.width is millimetres, width is the resulting pixel
    // count at the preview image's resolution.
    int width = previewSize.mm2pixelsX(this.width);
    int height = previewSize.mm2pixelsY(this.height);

    RenderedOp newImage = JAICreator.createScaleOp(spPreview.getPlanarImage(), width, height, null, null);
    // The scaled image keeps the source resolution, so only its pixel count changes and its
    // physical size equals the configured millimetres.
    ImageDimension newDimension = new ImageDimension(previewSize.getResolution(), new Dimension(width, height));
    JAISourceImage rv = new JAISourceImage(newImage, newDimension, spPreview.getCutFile());
    // With a null cutArea the whole scaled image is returned; otherwise a second JAISourceImage is
    // layered over the scaled one with the rectangle.
    if (cutArea != null) {
      rv = new JAISourceImage(rv, cutArea);
    }
    return rv;
  }

  @Override
  public ISourceImage getPrintImage(Resolution printResolution, Rectangle cutArea) {
    // The same as getPreviewImage, but it starts from the print source image; printResolution is
    // not read, so the output resolution is the source's.
    ISourceImage spPreview = imageLoader.getPrintSourceImage();
    ImageDimension previewSize = spPreview.getSize();
    int width = previewSize.mm2pixelsX(this.width);
    int height = previewSize.mm2pixelsY(this.height);

    RenderedOp newImage = JAICreator.createScaleOp(spPreview.getPlanarImage(), width, height, null, null);
    ImageDimension newDimension = new ImageDimension(previewSize.getResolution(), new Dimension(width, height));
    JAISourceImage rv = new JAISourceImage(newImage, newDimension, spPreview.getCutFile());
    if (cutArea != null) {
      rv = new JAISourceImage(rv, cutArea);
    }
    return rv;
  }

}
