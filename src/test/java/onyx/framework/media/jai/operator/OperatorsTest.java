/*
 * Builds each operator image directly on a few hand-made pixels and compares raw samples against
 * expected values. rgbImage and rgb make byte sRGB sources, and band reads one band of the first
 * row, so most expectations are written as an Arrays.toString of samples left to right. Results
 * are read through getData, or through getTile for the random image.
 */
package onyx.framework.media.jai.operator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Vector;

import javax.media.jai.ImageLayout;
import javax.media.jai.PlanarImage;

import org.junit.Test;

import com.sun.media.imageioimpl.common.PackedBandedColorModel;

import onyx.core.source.colormanagement.ICData;
import onyx.framework.color.IColorReplacer;
import onyx.framework.color.IColorToMonitorConvert;
import onyx.framework.color.colorspace.CMYKColorSpace;
import onyx.framework.color.colorspace.NWayColorSpace;
import onyx.framework.media.jai.opimage.AnnotatorCRIF;
import onyx.framework.media.jai.opimage.BitSelectorOpImage;
import onyx.framework.media.jai.opimage.ColorManipulationOpImage;
import onyx.framework.media.jai.opimage.ConvertToMonitorOpImage;
import onyx.framework.media.jai.opimage.MaskWhitespaceOpImage;
import onyx.framework.media.jai.opimage.NotThisColorOpImage;
import onyx.framework.media.jai.opimage.RandomImageOpImage;

/**
 * Each operator of this package run on an image made here, built as its descriptor's create() builds it
 * (the OpenGL render one stands in for a renderer and is left out). The descriptors themselves cannot be
 * loaded: JAI's registry refuses them, their mode and operation names being hidden.
 */
public class OperatorsTest {

	/** An RGB image, bytes interleaved in band order as JAI lays them out. */
	private static BufferedImage rgbImage(int w, int h) {
		// Byte sRGB with no alpha, so each pixel holds three samples, which is why getPixel
		// results are compared as three-value strings.
		ComponentColorModel cm = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false,
				Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
		return new BufferedImage(cm, cm.createCompatibleWritableRaster(w, h), false, null);
	}

	/** A one-line RGB image of the given colours. */
	private static PlanarImage rgb(Color... colors) {
		BufferedImage im = rgbImage(colors.length, 1);
		for (int x = 0; x < colors.length; x++) {
			im.setRGB(x, 0, colors[x].getRGB());
		}
		return PlanarImage.wrapRenderedImage(im);
	}

	/**
	 * Offsets by getMinX and getMinY because an operator's raster need not start at 0,0; only the
	 * first row is read.
	 */
	private static int[] band(RenderedImage op, int b) {
		Raster r = op.getData();
		int[] v = new int[r.getWidth()];
		for (int x = 0; x < v.length; x++) {
			v[x] = r.getSample(r.getMinX() + x, r.getMinY(), b);
		}
		return v;
	}

	@Test
	public void bitSelectorMarksPixelsHavingTheBits() {
		BufferedImage grey = new BufferedImage(4, 1, BufferedImage.TYPE_BYTE_GRAY);
		grey.getRaster().setPixels(0, 0, 4, 1, new int[] { 0, 3, 2, 1 });
		// With mask 2, 3 (binary 11) and 2 (binary 10) have that bit set and 0 and 1 do not,
		// giving 0 or 1 per pixel rather than the masked value.
		RenderedImage op = new BitSelectorOpImage(grey, new ImageLayout(), 2);
		assertEquals("[0, 1, 1, 0]", Arrays.toString(band(op, 0)));
	}

	@Test
	public void bitSelectorMarksPixelsHavingTheTopBit() {
		BufferedImage grey = new BufferedImage(3, 1, BufferedImage.TYPE_BYTE_GRAY);
		grey.getRaster().setPixels(0, 0, 3, 1, new int[] { 128, 127, 255 });
		// 128 and 255 have the top bit of the byte set and 127 does not, giving [1, 0, 1].
		RenderedImage op = new BitSelectorOpImage(grey, new ImageLayout(), 128);
		assertEquals("[1, 0, 1]", Arrays.toString(band(op, 0)));
	}

	@Test
	public void notThisColorMakesAMaskOfTheColour() {
		PlanarImage src = rgb(Color.RED, Color.WHITE, Color.RED, new Color(255, 0, 1));
		// Only exact red gives 255; white and (255, 0, 1), one step off in blue, both give 0, and
		// the result has a single band.
		RenderedImage op = new NotThisColorOpImage(src, new ArrayList<Integer>(Arrays.asList(255, 0, 0)));
		assertEquals(1, op.getSampleModel().getNumBands());
		assertEquals("[255, 0, 255, 0]", Arrays.toString(band(op, 0)));
	}

	@Test
	public void maskWhitespaceReplacesTheMatchingColour() {
		// 4 bands: the last (alpha) band is left out of the match
		BufferedImage src = new BufferedImage(2, 1, BufferedImage.TYPE_4BYTE_ABGR);
		// White in the first three bands matches the 255s, and alpha 10 is not compared, yet the
		// whole pixel, alpha included, comes out as the four zeros.
		src.getRaster().setPixel(0, 0, new int[] { 255, 255, 255, 10 });
		// 254 in the second band breaks the match, so this pixel passes through unchanged, alpha
		// 10 included.
		src.getRaster().setPixel(1, 0, new int[] { 255, 254, 255, 10 });
		Vector<Object> sources = new Vector<Object>(Arrays.asList(src));
		Raster r = new MaskWhitespaceOpImage(sources, new ImageLayout(), null, new Number[] { 255, 255, 255, 255 },
				new Number[] { 0, 0, 0, 0 }).getData();
		assertEquals("[0, 0, 0, 0]", Arrays.toString(r.getPixel(0, 0, (int[]) null)));
		assertEquals("[255, 254, 255, 10]", Arrays.toString(r.getPixel(1, 0, (int[]) null)));
	}

	@Test
	public void colorManipulationReplacesThroughTheReplacer() {
		PlanarImage src = rgb(new Color(10, 20, 30), new Color(40, 50, 60));
		// the project's colour replacer is private to the source image that runs this operation
		IColorReplacer swap = new IColorReplacer() {
			public boolean hasReplacement() {
				return true;
			}

			// Changes the first component from 10 to 99 and reports a replacement; any other pixel
			// is left alone and reported false.
			public boolean colorReplacePixel(int[] pixels, ColorSpace cs) {
				if (pixels[0] == 10) {
					pixels[0] = 99;
					return true;
				}
				return false;
			}
		};
		// an image correction with no correctors leaves the pixels as they are
		RenderedImage op = new ColorManipulationOpImage(new Vector<Object>(Arrays.asList(src)), new ImageLayout(), null,
				swap, new ICData());
		// The first pixel's red became 99 while the second kept 40; band 2 shows blue untouched in
		// both.
		assertEquals("[99, 40]", Arrays.toString(band(op, 0)));
		assertEquals("[30, 60]", Arrays.toString(band(op, 2)));
	}

	@Test
	public void randomImageHasTheSizeAndOneBitSamples() {
		NWayColorSpace cs = new NWayColorSpace(NWayColorSpace.TYPE_06CLR, 6, 1, new String[6]);
		ColorModel cm = new PackedBandedColorModel(cs, 1);
		SampleModel sm = cm.createCompatibleSampleModel(64, 64);
		ImageLayout layout = new ImageLayout();
		layout.setColorModel(cm);
		layout.setSampleModel(sm);
		// The result takes its size from 400 and 300, not from the 64x64 sample model in the
		// layout.
		RenderedImage op = new RandomImageOpImage(null, layout, 400, 300, 1);
		assertEquals(400, op.getWidth());
		assertEquals(300, op.getHeight());
		int[] pixel = op.getTile(0, 0).getPixel(0, 0, (int[]) null);
		// Six samples, one per component of the six-colour space.
		assertEquals(6, pixel.length);
		for (int p : pixel) {
			// Random content can only be checked by range: each sample must be 0 or 1.
			assertTrue(p == 0 || p == 1);
		}
	}

	@Test
	public void annotatorPlacesTheSourceOnTheFilledPage() {
		// no annotations: the annotation classes register the annotator operation, which JAI refuses
		BufferedImage page = rgbImage(10, 10);
		Graphics2D g = page.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 10, 10);
		g.dispose();
		ParameterBlock pb = new ParameterBlock();
		pb.addSource(page);
		// Expected output shows the 10x10 red source at point 0,0 on a 20x20 page, with the rest
		// filled by this blue; (6,6) falls inside the source and (15,15) outside it.
		pb.add(new Number[] { 0, 0, 255 });
		pb.add(new Dimension(20, 20));
		pb.add(64);
		pb.add(new LinkedList<Object>());
		pb.add(new Point[] { new Point(0, 0) });
		Raster r = new AnnotatorCRIF().create(pb, null).getData();
		assertEquals("[255, 0, 0]", Arrays.toString(r.getPixel(6, 6, (int[]) null)));
		assertEquals("[0, 0, 255]", Arrays.toString(r.getPixel(15, 15, (int[]) null)));
	}

	@Test
	public void convertToMonitorGivesRgbThroughTheConverter() {
		ComponentColorModel cmykModel = new ComponentColorModel(new CMYKColorSpace(), false, false, Transparency.OPAQUE,
				DataBuffer.TYPE_BYTE);
		WritableRaster raster = cmykModel.createCompatibleWritableRaster(2, 1);
		raster.setPixel(0, 0, new int[] { 0, 255, 255, 0 });
		// Pixel 0 inverts to (255, 0, 0); pixel 1 inverts to (0, 0, 0) even though K is 200, since
		// this converter reads only the first three bytes.
		raster.setPixel(1, 0, new int[] { 255, 255, 255, 200 });
		BufferedImage cmyk = new BufferedImage(cmykModel, raster, false, null);
		// the project's converter works only through its native library
		IColorToMonitorConvert invert = new IColorToMonitorConvert() {
			public ColorSpace getSourceColorSpace() {
				return cmykModel.getColorSpace();
			}

			public ColorSpace getOutputColorSpace() {
				return ColorSpace.getInstance(ColorSpace.CS_sRGB);
			}

			public void convert(byte[] src, byte[] dest, int pixels) {
				for (int p = 0; p < pixels; p++) {
					for (int b = 0; b < 3; b++) {
						// Source pixels are four bytes apart and output pixels three; the & 0xff
						// turns each signed byte into 0..255 before subtracting from 255.
						dest[3 * p + b] = (byte) (255 - (src[4 * p + b] & 0xff));
					}
				}
			}
		};
		Raster r = new ConvertToMonitorOpImage(cmyk, invert).getData();
		// Three bands, following the sRGB output colour space rather than the four CMYK source
		// bands.
		assertEquals(3, r.getNumBands());
		assertEquals("[255, 0, 0]", Arrays.toString(r.getPixel(0, 0, (int[]) null)));
		assertEquals("[0, 0, 0]", Arrays.toString(r.getPixel(1, 0, (int[]) null)));
	}
}
