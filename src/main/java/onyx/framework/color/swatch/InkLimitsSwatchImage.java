/*
 * Builds one image with a label block on the left and two swatch grids beside it, one for each of
 * two color spaces fetched by id, both sharing the same percentage columns. The constructors store
 * the output color space and the labels, then init builds both SwatchImage grids once. getImage
 * renders those grids at the requested resolution, lays out the text and the two images as
 * annotations, and hands the list to a JAI operation. That operation's layout is built from the
 * stored cs, not from either grid's own color space.
 */
package onyx.framework.color.swatch;

import java.awt.Color;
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
import java.util.LinkedList;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;

import onyx.framework.color.colorspace.OnxColorSpace;
import onyx.framework.media.jai.CacheManager;
import onyx.framework.media.jai.annotations.ImageAnnotation;
import onyx.framework.media.jai.annotations.TextAnnotation;
import onyx.framework.utils.FontUtil;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.Resolution;

import unnamed.Listener;

public class InkLimitsSwatchImage implements ISwatchImage {

  /**
   * Width and height given to the compatible sample model of the output layout; the drawn block
   * size comes from the PatchSize passed to getImage instead.
   */
  private static final Dimension PATCH_SIZE = new Dimension(10, 10);

  private final ColorSpace cs;
  private final String[] identifiers;

  /**
   * Built once by init and reused by every getImage call; each is given a 1 by 1 block gap, which
   * SwatchImage passes through mm2PixelsX/Y when drawing.
   */
  private SwatchImage cmykSwatch;
  private SwatchImage rgbSwatch;

  public InkLimitsSwatchImage(ColorSpace cs, String identifier, int numSamples) {

    this.cs = cs;
    identifiers = new String[] { identifier };
    init(numSamples);
  }

  public InkLimitsSwatchImage(ColorSpace cs, String[] identifiers, int numSamples) {

    this.cs = cs;
    this.identifiers = identifiers;
    init(numSamples);
  }

  private void init(int numSamples) {

    String[] swatchNames = new String[numSamples];
    for (int i = 0; i < numSamples; i++) {
      // Column headers as whole percentages ending at 100: with 10 samples they are 10, 20, ...
      // 100, and with 3 they are 33, 66, 100 because the cast truncates. ColorSpaceSwatch parses
      // these back to floats to set each patch's strength.
      swatchNames[i] = new Integer((int) ((i + 1) * (100. / (double) numSamples))).toString();
    }

    ColorSpace rgb = OnxColorSpace.getInstance(3014);
    ColorSpace cmyk = OnxColorSpace.getInstance(3000);

    // Both grids get the same headers, so their columns line up as the same percentage steps.
    ColorSpaceSwatch cmykSpace = new ColorSpaceSwatch(cmyk, swatchNames.length, swatchNames);
    cmykSwatch = new SwatchImage(cmykSpace, new Dimension(1, 1));

    ColorSpaceSwatch rgbSpace = new ColorSpaceSwatch(rgb, swatchNames.length, swatchNames);
    rgbSwatch = new SwatchImage(rgbSpace, new Dimension(1, 1));
  }

  public PlanarImage getImage(Resolution res, PatchSize swatchBlockSize) {

    LinkedList annotations = new LinkedList();
    PlanarImage cmykImage = cmykSwatch.getImage(res, swatchBlockSize);
    PlanarImage rgbImage = rgbSwatch.getImage(res, swatchBlockSize);

    // One block width in pixels, used both as the gap after the label text and as the gap between
    // the two grids.
    int xBuff = res.inches2PixelsX(swatchBlockSize.getWidth());
    int swatchHeight = cmykImage.getHeight();

    // text block
    Point textOrigin = new Point(0, 0);
    Font generic = FontUtil.getSystemFont();
    Rectangle textBlock;
    Dimension textBlockDim = new Dimension();

    // A single label gets a fixed 72-point font scaled by FontUtil for res, is measured from a
    // fixed sample string rather than the label itself, and spans the full grid height; several
    // labels share one fitted font and are stacked.
    if (identifiers.length == 1) {

      // default to a font size given the legend we're drawing
      Font labelFont;
      int maxFontSize = 72;
      labelFont = FontUtil.getFont(generic, maxFontSize, res);

      // calculate the size of the annotation
      Dimension tDim = FontUtil.getTextSize(labelFont, Listener.A_B_C_D(".13"));

      // final label block
      textBlock = new Rectangle(textOrigin.x, textOrigin.y, tDim.width + xBuff, swatchHeight);

      // ok, now add it to the mix
      annotations.add(TextAnnotation.createTextAnnotation(identifiers[0], textBlock, labelFont));

    } else {

      Dimension swatchBlockDim = new Dimension(swatchHeight, swatchHeight);
      // The font is fitted to a square as tall as the grids, each label getting an equal share of
      // that height: four labels on a 120-pixel grid get 30 pixels each.
      Dimension textBlockSize = new Dimension(swatchBlockDim.width, swatchBlockDim.height / identifiers.length);

      // select a font that will work universally
      double universalFontSize = FontUtil.getFontSize(swatchBlockDim, generic, identifiers);

      // create the font for this texture
      Font labelFont = FontUtil.getFont(textBlockSize, res, generic.deriveFont(
              ((float) universalFontSize)), identifiers);

      // calculate the size of the text block
      for (int i = 0; i < identifiers.length; i++) {

        Dimension size = FontUtil.getTextSize(labelFont, identifiers[i]);

        // The block takes the widest and tallest label, so every line gets the same box and the
        // grids start after the widest one.
        textBlockDim.width = Math.max(textBlockDim.width, size.width);
        textBlockDim.height = Math.max(textBlockDim.height, size.height);
      }

      // final label block
      textBlock = new Rectangle(textOrigin.x, textOrigin.y, textBlockDim.width + xBuff,
              textBlockDim.height);
      for (int i = 0; i < identifiers.length; i++) {
        annotations.add(TextAnnotation.createTextAnnotation(identifiers[i], textBlock, 0.0F,
                labelFont, Color.BLACK, false));
        // Each following label moves down by the tallest label height, stacking them top to bottom
        // from y 0.
        textBlock.y += textBlockDim.height;
      }

    }

    // swatch block
    Point cmykOrigin = new Point(textBlock.width, 0);
    // The second grid starts after the first grid's full width plus one block gap; both start at y
    // 0, level with the top of the labels.
    Point rgbOrigin = new Point(cmykOrigin.x + cmykImage.getWidth() + xBuff, 0);

    ImageAnnotation cmykAnnot = new ImageAnnotation(cmykImage, cmykOrigin.x, cmykOrigin.y);
    ImageAnnotation rgbAnnot = new ImageAnnotation(rgbImage, rgbOrigin.x, rgbOrigin.y);

    annotations.add(cmykAnnot);
    annotations.add(rgbAnnot);

    // create a compatible sample model with this original cs
    ImageLayout layout = new ImageLayout();
    // The output layout describes cs with 8 bits per component, no alpha and opaque transparency.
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


    // annotate swatch, map dimensions
    // create the image buffer for the swatch
    layoutHints.add(CacheManager.getCacheHint(Listener.A_B_C_D("EEECRJSYLIJDJ")));

    PlanarImage outputImage = null;
    ParameterBlockJAI pb = new ParameterBlockJAI(Listener.A_B_C_D("Bpmmqesi{"));
    // The annotation list is the only parameter set here; layout and cache hints travel separately
    // in layoutHints.
    pb.setParameter(Listener.A_B_C_D("bpmmqesohhz"), annotations);

    return JAI.create(Listener.A_B_C_D("Bpmmqesi{"), pb, layoutHints);
  }

  public static void main(String[] args) {
    // Demo: renders a 10-column sheet for one label at 96 by 96 with small blocks, converts it to
    // RGB and shows it.
    int samples = 10;

    ColorSpace cs = OnxColorSpace.getInstance(3000);

    PlanarImage swatch = new InkLimitsSwatchImage(cs,
            Listener.A_B_C_D("3"), samples).getImage(
            new Resolution(96., 96.), PatchSize.SMALL);

    PlanarImage rgbImage = JAICreator.convertToRGB(swatch, null);
    ImageUtil.displayImage(rgbImage, Listener.A_B_C_D("Twdxhn"));

  }
}
