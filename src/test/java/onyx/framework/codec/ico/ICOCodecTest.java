package onyx.framework.codec.ico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import onyx.framework.imageio.ico.IconBytes;

import com.sun.media.jai.codec.FileSeekableStream;

public class ICOCodecTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A 2x1, 1 bit icon: a two colour palette (black, red), one pixel row, the mask row. */
	private static byte[] icon()
	{
		IconBytes out = new IconBytes(2, 1, 2, 1, 8 + 4 + 4);
		out.dword(0x00000000L); // black (B, G, R, 0)
		out.dword(0x00ff0000L); // red
		out.bytes(0x40, 0, 0, 0); // pixels: black, red
		out.bytes(0, 0, 0, 0); // mask: both opaque
		return out.toByteArray();
	}

	/** The codec knows an icon by its header, and its decoder gives the icon's pixels. */
	@Test
	public void decodesIcon() throws Exception
	{
		ICOCodec codec = new ICOCodec();
		byte[] data = icon();
		assertTrue(codec.isFormatRecognized(data));
		assertFalse(codec.isFormatRecognized(new byte[] { 'G', 'I', 'F', '8', '9', 'a' }));

		File file = folder.newFile("small.ico");
		Files.write(file.toPath(), data);
		RenderedImage image = new ICOImageDecoder(new FileSeekableStream(file), null).decodeAsRenderedImage(0);
		assertEquals(2, image.getWidth());
		assertEquals(1, image.getHeight());
		Raster raster = image.getData();
		int[] left = raster.getPixel(0, 0, (int[]) null);
		int[] right = raster.getPixel(1, 0, (int[]) null);
		assertEquals(0, left[0] + left[1] + left[2]);
		assertTrue(right[0] + right[1] + right[2] > 0);
	}

	/** Each pixel row is padded to four bytes: the second row and the mask are read after the padding. */
	@Test
	public void decodesRowsPaddedToFourBytes() throws Exception
	{
		File file = folder.newFile("padded.ico");
		Files.write(file.toPath(), IconBytes.oneBitIcon());
		Raster raster = new ICOImageDecoder(new FileSeekableStream(file), null).decodeAsRenderedImage(0).getData();
		assertEquals("[255, 0, 0, 255]", Arrays.toString(raster.getPixel(0, 0, (int[]) null)));
		assertEquals("[0, 0, 0, 255]", Arrays.toString(raster.getPixel(1, 0, (int[]) null)));
	}
}
