package onyx.framework.imageio.ico;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;


import javax.imageio.stream.FileImageInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ICOImageReaderTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A 2x2, 24 bit icon: bottom-up pixel rows padded to four bytes, then the transparency mask (1 = transparent). */
	private static byte[] icon()
	{
		IconBytes out = new IconBytes(2, 2, 0, 24, 16 + 8);
		// bottom row: blue, green; top row: red, white (BGR order)
		out.bytes(255, 0, 0, 0, 255, 0, 0, 0);
		out.bytes(0, 0, 255, 255, 255, 255, 0, 0);
		// mask rows (32 bits each), bottom first: the second pixel of the bottom row is transparent
		out.bytes(0x40, 0, 0, 0, 0, 0, 0, 0);
		return out.toByteArray();
	}

	/** The icon's pixels come out top row first, with masked pixels transparent (black in RGB). */
	@Test
	public void readsTwentyFourBitIcon() throws Exception
	{
		File file = folder.newFile("test.ico");
		Files.write(file.toPath(), icon());
		ICOImageReader reader = new ICOImageReader(new ICOImageReaderSpi());
		reader.setInput(new FileImageInputStream(file));
		assertEquals(2, reader.getWidth(0));
		assertEquals(1, reader.getNumImages(true));
		BufferedImage image = reader.read(0);
		assertEquals(0xff0000, image.getRGB(0, 0) & 0xffffff);
		assertEquals(0xffffff, image.getRGB(1, 0) & 0xffffff);
		assertEquals(0x0000ff, image.getRGB(0, 1) & 0xffffff);
		assertEquals(0x000000, image.getRGB(1, 1) & 0xffffff);
	}

	/** A 2x2, 1 bit icon: a set bit takes the palette's second colour. */
	@Test
	public void readsOneBitIcon() throws Exception
	{
		File file = folder.newFile("mono.ico");
		Files.write(file.toPath(), IconBytes.oneBitIcon());
		ICOImageReader reader = new ICOImageReader(new ICOImageReaderSpi());
		reader.setInput(new FileImageInputStream(file));
		BufferedImage image = reader.read(0);
		assertEquals(0xff0000, image.getRGB(0, 0) & 0xffffff);
		assertEquals(0x000000, image.getRGB(1, 0) & 0xffffff);
		assertEquals(0xff0000, image.getRGB(1, 1) & 0xffffff);
	}
}
