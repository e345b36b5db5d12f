package onyx.core.sourceimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.image.BufferedImage;

import javax.media.jai.TiledImage;

import org.junit.Test;

/**
 * Reading scanlines of a planar image one after another.
 */
public class JAIPixelGrabberTest
{
	@Test
	public void secondScanlineOfATileRowIsRead()
	{
		BufferedImage gray = new BufferedImage(4, 4, BufferedImage.TYPE_BYTE_GRAY);
		// Three rows of 4x4 tiles.
		TiledImage image = new TiledImage(0, 0, 8, 12, 0, 0, gray.getSampleModel(), gray.getColorModel());
		// Band 0 at x 0, y 1 is set to 10: the second scanline of the first tile row.
		image.getWritableTile(0, 0).setSample(0, 1, 0, 10);
		JAIPixelGrabber grabber = new JAIPixelGrabber(image);

		assertNotNull(grabber.getScanLine(0, null));
		byte[] line = grabber.getScanLine(1, null);
		assertNotNull(line);
		// Grey has 0 as black, so the row comes back inverted.
		assertEquals((byte)245, line[0]);
	}
}
