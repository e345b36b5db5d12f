package onyx.framework.imageio.ico;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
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

	private static void word(ByteArrayOutputStream out, int v)
	{
		out.write(v & 0xff);
		out.write((v >> 8) & 0xff);
	}

	private static void dword(ByteArrayOutputStream out, long v)
	{
		word(out, (int) (v & 0xffff));
		word(out, (int) ((v >> 16) & 0xffff));
	}

	/** A 2x2, 24 bit icon: bottom-up pixel rows, then the transparency mask (1 = transparent). */
	private static byte[] icon()
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		word(out, 0);
		word(out, 1); // icon
		word(out, 1); // one image
		out.write(2);
		out.write(2);
		out.write(0);
		out.write(0);
		word(out, 1);
		word(out, 24);
		dword(out, 40 + 12 + 8);
		dword(out, 6 + 16);
		dword(out, 40);
		dword(out, 2);
		dword(out, 4); // twice the height: image and mask
		word(out, 1);
		word(out, 24);
		for (int i = 0; i < 6; i++)
			dword(out, 0);
		// bottom row: blue, green; top row: red, white (BGR order)
		out.write(new byte[] { (byte) 255, 0, 0, 0, (byte) 255, 0 }, 0, 6);
		out.write(new byte[] { 0, 0, (byte) 255, (byte) 255, (byte) 255, (byte) 255 }, 0, 6);
		// mask rows (32 bits each), bottom first: the second pixel of the bottom row is transparent
		out.write(new byte[] { 0x40, 0, 0, 0, 0, 0, 0, 0 }, 0, 8);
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
}
