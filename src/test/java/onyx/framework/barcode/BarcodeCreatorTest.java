package onyx.framework.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import onyx.framework.utils.Dimension2DDouble;
import onyx.framework.utils.Resolution;

import java.awt.GraphicsEnvironment;

import org.junit.Assume;
import org.junit.Test;

public class BarcodeCreatorTest
{
	private static int darkColumns(BufferedImage image, int y)
	{
		int dark = 0;
		for (int x = 0; x < image.getWidth(); x++)
			if ((image.getRGB(x, y) & 0xff) < 128) dark++;
		return dark;
	}

	/** The barcode fills the size at the resolution, with bars across its middle. */
	@Test
	public void drawsBarsAtTheSize()
	{
		// Resolution reads the screen's resolution when loaded
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		BarcodeCreator creator = new BarcodeCreator(BarcodeCreator.BarcodeStandards.CODE39, "ONYX42",
				new Dimension(50, 20), BarcodeCreator.ReadablePlacement.BOTTOM, true);
		Resolution res = new Resolution(254, 254); // 10 pixels per mm
		BufferedImage image = creator.getAsBufferedImage(false, res);
		assertEquals(500, image.getWidth());
		assertEquals(200, image.getHeight());
		int dark = darkColumns(image, 50);
		assertTrue(dark > 50 && dark < 450);

		creator.setSize(new Dimension2DDouble(25, 10));
		BufferedImage half = creator.getAsUnevenBufferedImage(true, 2, 1, res);
		assertEquals(500, half.getWidth());
		assertEquals(100, half.getHeight());
	}

	/** A Postnet barcode keeps the bar width it is given; without one its bars fit the width. */
	@Test
	public void postnetBarsKeepTheirWidth()
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		Resolution res = new Resolution(254, 254); // 10 pixels per mm
		PostnetBarcodeCreator creator = new PostnetBarcodeCreator();
		// 123 bar widths of 1.53 mm end at 188 mm, inside the 212 mm image
		BufferedImage given = creator.createBarcodeImage(res, new Dimension(21200, 950), "123456789012", 1.53, 9.5, 3.81);
		assertEquals(1881, lastDarkColumn(given, given.getHeight() - 5), 2);
		BufferedImage fitted = creator.createBarcodeImage(res, new Dimension(24600, 2000), "123456789012");
		assertEquals(2378, lastDarkColumn(fitted, fitted.getHeight() - 5), 2);
	}

	private static int lastDarkColumn(BufferedImage image, int y)
	{
		int last = -1;
		for (int x = 0; x < image.getWidth(); x++)
			if ((image.getRGB(x, y) & 0xff) < 128) last = x;
		return last;
	}
}
