package onyx.framework.utils;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.swing.ImageIcon;

import onyx.framework.imageio.ico.IconBytes;

import org.junit.Test;

public class IconFileTest
{
	/** A 2x2, 1 bit icon: each pixel row is padded to four bytes, and a set bit takes the palette's second colour. */
	@Test
	public void readsOneBitIcon() throws Exception
	{
		byte[] bytes = IconBytes.oneBitIcon();
		ImageIcon icon = new IconFile(new ByteArrayInputStream(bytes), bytes.length).getLargestIcon();
		BufferedImage image = (BufferedImage) icon.getImage();
		assertEquals(0xffff0000, image.getRGB(0, 0));
		assertEquals(0xff000000, image.getRGB(1, 0));
		assertEquals(0xffff0000, image.getRGB(1, 1));
	}

	/** A 2x1, 24 bit icon of two white pixels, the second masked out: the opaque white one stays white. */
	@Test
	public void keepsOpaqueWhiteOfTrueColourIcon() throws Exception
	{
		IconBytes out = new IconBytes(2, 1, 0, 24, 8 + 4);
		out.bytes(255, 255, 255, 255, 255, 255, 0, 0); // pixel row padded to four bytes
		out.bytes(0x40, 0, 0, 0); // mask: second pixel transparent
		byte[] bytes = out.toByteArray();
		BufferedImage image = (BufferedImage) new IconFile(new ByteArrayInputStream(bytes), bytes.length).getLargestIcon().getImage();
		assertEquals(0xffffffff, image.getRGB(0, 0));
		assertEquals(0, image.getRGB(1, 0));
	}
}
