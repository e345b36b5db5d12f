/*
 * Checks that PageComposer keeps full 16-bit depth when it copies a placed image into a page row.
 * The value 40000 fits neither 8 bits nor a signed short. It is set at (1, 2) of a 4x4 image
 * placed at the origin of an 8x8 page, and getRow(0) must hold it there.
 */
package onyx.core.page;

import static org.junit.Assert.assertEquals;

import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.util.HashMap;

import javax.media.jai.PlanarImage;

import onyx.framework.utils.Resolution;

import org.junit.Test;

/**
 * Composing the rows of a page from the images placed on it.
 */
public class PageComposerTest
{
	@Test
	public void rowHoldsThePixelsOfASixteenBitImage()
	{
		BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_USHORT_GRAY);
		image.getRaster().setSample(1, 2, 0, 40000);
		HashMap<Point2D.Double, PlanarImage> images = new HashMap<Point2D.Double, PlanarImage>();
		images.put(new Point2D.Double(0.0, 0.0), PlanarImage.wrapRenderedImage(image));

		PageComposer composer = new PageComposer(8, 8, new Resolution(1, 1));
		composer.addImages(images);
		Raster row = composer.getRow(0);

		assertEquals(40000, row.getSample(1, 2, 0));
	}
}
