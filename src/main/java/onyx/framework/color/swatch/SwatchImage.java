/*
 * Turns a ColorSpaceSwatch into a labelled grid image. The constructor renders each visible patch
 * once as a small constant image in the swatch's own color space and keys it by column and
 * visible-row index. getImage then converts the block size and the gap to pixels, gathers label
 * annotations along the top row and left column and scaled patch annotations in the cells between
 * them, and passes all of them to a JAI operation with a matching color model and a background
 * chosen by color space. Visible rows must be set on the swatch before construction, since the
 * patch map is built only there while getImageAnnotations reads the row count on every call.
 */
package onyx.framework.color.swatch;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.SampleModel;
import java.util.HashMap;
import java.util.LinkedList;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

import onyx.framework.color.colorspace.OnxColorSpace;
import onyx.framework.media.jai.CacheManager;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.media.jai.annotations.ImageAnnotation;
import onyx.framework.media.jai.annotations.TextAnnotation;
import onyx.framework.utils.FontUtil;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.Resolution;

import unnamed.Listener;

public class SwatchImage implements ISwatchImage {

  /**
   * Pixel size of each precomputed patch chip and of the sample model; patches are rescaled to the
   * block size when drawn.
   */
  private static final Dimension PATCH_SIZE = new Dimension(10, 10);
  /**
   * Gap between blocks, passed through mm2PixelsX/Y on each getImage call; defaults to none.
   */
  private Dimension buffer = new Dimension(0, 0);

  private final ColorSpaceSwatch swatch;
  /**
   * Patch chips keyed by (column, visible row index), so hidden rows leave no gaps in the keys.
   */
  private HashMap<Point, PlanarImage> patches;
  private int numX;
  private int numY;

  public SwatchImage(ColorSpaceSwatch swatch) {

    this.swatch = swatch;
    patches = new HashMap();

    numX = swatch.getColumnCount();
    // All rows, not only visible ones; the loop below skips hidden rows itself.
    numY = swatch.rows;

    ColorSpace cs = swatch.getColorSpace();

    // create a compatible sample model with this original cs
    int[] numBits = new int[cs.getNumComponents()];

    for (int i = 0; i < numBits.length; i++) {
      numBits[i] = 8;
    }

    ColorModel colorModel = new ComponentColorModel(cs, numBits, false, true,
            Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
    SampleModel sampleModel = colorModel
            .createCompatibleSampleModel(PATCH_SIZE.width, PATCH_SIZE.height);

    ImageLayout layout = new ImageLayout();
    if (sampleModel != null) {
      layout.setSampleModel(sampleModel);
    }
    layout.setColorModel(colorModel);
    RenderingHints hints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);

    int currentRow = 0;

    for (int row = 0; row < numY; row++) {

      if (!swatch.isRowVisible(row)) {
        continue;
      }

      for (int column = 0; column < numX; column++) {

        // get the color components of the patch
        float[] comps = swatch.getColorComponentsAt(column, row, false);

        // scale component values to bytes
        Byte[] byteComps = new Byte[comps.length];
        for (int i = 0; i < byteComps.length; i++) {
          // Maps each 0 to 1 component to 0 to 255 by truncation, stored as a signed byte: 0.5
          // gives 127, and 1.0 gives 255, which becomes -1 but keeps the 0xFF bit pattern.
          byteComps[i] = new Byte((byte) (comps[i] * 255));
        }

        RenderedOp chip = null;
        chip = JAICreator.createConstantOp(PATCH_SIZE.width, PATCH_SIZE.height, byteComps, hints);
        // currentRow advances only for visible rows, so if only rows 1 and 3 are visible they are
        // stored as rows 0 and 1.
        patches.put(new Point(column, currentRow), chip);
      }
      currentRow++;
    }
  }

  public SwatchImage(ColorSpaceSwatch swatch, Dimension blockBuffer) {
    this(swatch);
    this.buffer = blockBuffer;
  }

  /**
   * Takes effect on the next getImage call, since the gap is converted there each time.
   */
  public void setPixelBuffer(Dimension buffer) {
    this.buffer = buffer;
  }

  public PlanarImage getImage(Resolution res, PatchSize swatchBlockSize) {

    // calculate in pixels the size of the swatch blocks
    int blockX = res.inches2PixelsX(swatchBlockSize.getWidth());
    int blockY = res.inches2PixelsY(swatchBlockSize.getHeight());
    Dimension swatchBlockSize_p = new Dimension(blockX, blockY);

    // array list of annotations to add to the image.
    LinkedList annotations = new LinkedList();

    // Labels are added before patches, so they come first in the list.
    annotations.addAll(getLabelAnnotations(res, swatchBlockSize_p));

    annotations.addAll(getImageAnnotations(res, swatchBlockSize_p));

    // generic stuff for creating the swatch image
    ImageLayout layout = new ImageLayout();
    ColorSpace cs = swatch.getColorSpace();
    int[] numBits = new int[cs.getNumComponents()];

    for (int i = 0; i < numBits.length; i++) {
      numBits[i] = 8;
    }

    ColorModel colorModel = new ComponentColorModel(cs, numBits, false, true,
            Transparency.OPAQUE, DataBuffer.TYPE_BYTE);

    SampleModel sampleModel = colorModel
            .createCompatibleSampleModel(PATCH_SIZE.width, PATCH_SIZE.height);

    layout.setColorModel(colorModel);
    layout.setSampleModel(sampleModel);
    RenderingHints layoutHints = new RenderingHints(JAI.KEY_IMAGE_LAYOUT, layout);

    Number[] bgColor = new Number[1];
    // Background is a single value: 255 for OnxColorSpace instances that report RGB, and 0 for any
    // other color space.
    if ((cs instanceof OnxColorSpace) && ((OnxColorSpace) cs).isRGB()) {
      bgColor[0] = 255;
    } else {
      bgColor[0] = 0;
    }

    // create the image buffer for the swatch
    layoutHints.add(CacheManager.getCacheHint(Listener.A_B_C_D("EEECRJSYLIJDJ")));

    PlanarImage outputImage = null;
    ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D("Bpmmqesi{"));
    // Sets the background value and then the annotation list on the same operation that JAI.create
    // runs below.
    pb.setParameter(Listener.A_B_C_D("giopHkki{"), bgColor);
    pb.setParameter(Listener.A_B_C_D("bpmmqesohhz"), annotations);

    return JAI.create(Listener.A_B_C_D("Bpmmqesi{"), pb, layoutHints);
  }

  private LinkedList<Annotation> getLabelAnnotations(Resolution res, Dimension swatchBlockSize_p) {

    int x;
    int y;
    LinkedList annotations = new LinkedList();

    Dimension buffer_p = new Dimension(res.mm2PixelsX(buffer.width),
            res.mm2PixelsY(buffer.height));

    // Each grid step is one block plus the gap, shared by labels and patches so they align: a
    // 24-pixel block with a 3-pixel gap puts the first cell at 27 and the second at 54.
    Dimension offset_p = new Dimension(swatchBlockSize_p.width + buffer_p.width,
            swatchBlockSize_p.height + buffer_p.height);

    // These honour row visibility, so the labels match the compressed rows of the patch map.
    String[] rowLabels = swatch.getRowHeaders();
    String[] colLabels = swatch.getColumnHeaders();

    // text block
    Font labelFont;

    // rows

    labelFont = FontUtil
            .getFont(swatchBlockSize_p, res, FontUtil.getSystemFont(), rowLabels);
    // Starts at 1 so row labels fill column 0 below the top-left cell, one per grid row; all row
    // labels share one font fitted to a block.
    for (int labelIndex = 1; labelIndex <= rowLabels.length; labelIndex++) {
      x = 0;
      y = labelIndex * offset_p.height;
      Rectangle textBlock = new Rectangle(new Point(x, y), swatchBlockSize_p);
      annotations.add(TextAnnotation.createTextAnnotation(rowLabels[labelIndex - 1], textBlock,
              labelFont));
    }

    // columns
    labelFont = FontUtil
            .getFont(swatchBlockSize_p, res, FontUtil.getSystemFont(), colLabels);
    for (int labelIndex = 1; labelIndex <= colLabels.length; labelIndex++) {

      y = 0;
      // Column labels sit in row 0, starting one step right, so the top-left cell stays empty.
      x = labelIndex * offset_p.width;

      Rectangle textBlock = new Rectangle(new Point(x, y), swatchBlockSize_p);
      annotations.add(TextAnnotation.createTextAnnotation(colLabels[labelIndex - 1], textBlock,
              labelFont));
    }

    return annotations;
  }

  private LinkedList<Annotation> getImageAnnotations(Resolution res,
          Dimension swatchBlockSize_p) {

    LinkedList annotations = new LinkedList();

    int y;
    int x;
    // Limits are counts plus one because grid positions start at 1; the visible row count matches
    // the rows keyed in the constructor.
    int yLimit = swatch.getRowCount() + 1;
    int xLimit = swatch.getColumnCount() + 1;
    Dimension buffer_p = new Dimension(res.mm2PixelsX(buffer.width),
            res.mm2PixelsY(buffer.height));
    Dimension offset_p = new Dimension(swatchBlockSize_p.width + buffer_p.width,
            swatchBlockSize_p.height + buffer_p.height);

    // swatch blocks
    for (int xPatch = 1; xPatch < yLimit; xPatch++) {
      for (int yPatch = 1; yPatch < xLimit; yPatch++) {

        // calculate starting positions for patches
        x = yPatch * offset_p.width;
        y = xPatch * offset_p.height;
        // The stored 10-pixel chip is passed to createScaleOp with the block pixel size on every
        // getImage call.
        RenderedOp image = JAICreator.createScaleOp(patches.get(new Point(yPatch - 1, xPatch - 1)),
                swatchBlockSize_p.width, swatchBlockSize_p.height, null, null);
        ImageAnnotation imageAnnot = new ImageAnnotation(image, x, y);
        annotations.add(imageAnnot);
      }
    }

    return annotations;
  }

  /* testing */
  public static void main(String[] args) {
    // sample swatches
    int noColumns = 20;
    String[] columnHeaders = new String[noColumns];

    for (int i = 0; i < noColumns; i++) {
      // Headers 5, 10, ... 100 for 20 columns.
      columnHeaders[i] = new Integer((int) ((i + 1) * (100. / (double) noColumns))).toString();
    }

    ColorSpace cs = OnxColorSpace.getInstance(3000);
    ColorSpaceSwatch swatch = new ColorSpaceSwatch(cs, columnHeaders.length, columnHeaders);
    // Demo uses an uneven 300 by 72 resolution and a 100 by 100 gap, so the x and y conversions
    // differ.
    PlanarImage swatchImage = new SwatchImage(swatch, new Dimension(100, 100)).getImage(
            new Resolution(300.0, 72.0), PatchSize.SMALL);
    ImageUtil.displayImage(swatchImage, Listener.A_B_C_D("Twdxhn"));
  }
}
