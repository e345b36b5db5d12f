/*
 * Supplies a cutter registration mark that cuts as one registration point at the centre of its
 * size, and renders as the loader's image scaled to a configured millimetre size. The setters
 * store millimetres, which getPreviewImage and getPrintImage convert to pixels on each call at the
 * resolution of the preview or print source image. The resize is followed by an optional crop to a
 * caller-given rectangle. Apart from the label passed with the registration point, the logic
 * matches the other Summa mark class.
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

public class SummaXYMark extends CutterRegistrationMark {

  /**
   * Width and height in millimetres; they are not passed to the superclass, which keeps its own
   * fixed 340 by 340 pixel size.
   */
  private int width = 340;
  private int height = 340;

  public SummaXYMark() {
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
    // The point is half of getSize() in each axis, truncated toward zero: a 340 by 340 size gives
    // (170, 170).
    cutData.addRegistrationMark(new CutRegMark((int) (regMarkSize.width / 2D), (int) (regMarkSize.height / 2D), AristoCutterType.A_B_C_D("YY")));
    return cutData;
  }

  public ISourceImage getPreviewImage(Rectangle cutArea) {
    ISourceImage spPreview = imageLoader.getPreviewSourceImage();
    ImageDimension previewSize = spPreview.getSize();
    // Shadows the field; the pixel count depends on the source image's resolution, so preview and
    // print can differ in pixels for the same millimetres.
    int width = previewSize.mm2pixelsX(this.width);
    int height = previewSize.mm2pixelsY(this.height);

    RenderedOp newImage = JAICreator.createScaleOp(spPreview.getPlanarImage(), width, height, null, null);
    // The original resolution is reused with the new pixel dimension, so the image's physical size
    // follows the configured millimetres.
    ImageDimension newDimension = new ImageDimension(previewSize.getResolution(), new Dimension(width, height));
    JAISourceImage rv = new JAISourceImage(newImage, newDimension, spPreview.getCutFile());
    // A null cutArea skips cropping and returns the full scaled image.
    if (cutArea != null) {
      rv = new JAISourceImage(rv, cutArea);
    }
    return rv;
  }

  @Override
  public ISourceImage getPrintImage(Resolution printResolution, Rectangle cutArea) {
    // Print path, the same as preview except for the source image; the printResolution argument
    // plays no part in the size.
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
