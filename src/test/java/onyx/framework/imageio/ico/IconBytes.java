package onyx.framework.imageio.ico;

import java.io.ByteArrayOutputStream;

/**
 * Writes an icon file of one image (little-endian), for the icon reader and codec tests.
 */
public class IconBytes extends ByteArrayOutputStream
{
	/** The icon header, the directory entry and the bitmap header of one image of the given size and depth. */
	public IconBytes(int width, int height, int colorCount, int bitCount, int dataSize)
	{
		word(0).word(1).word(1); // reserved, icon, one image
		bytes(width, height, colorCount, 0).word(1).word(bitCount).dword(40 + dataSize).dword(6 + 16);
		dword(40).dword(width).dword(height * 2).word(1).word(bitCount); // height counts image and mask
		for (int i = 0; i < 6; i++)
			dword(0);
	}

	/** A 2x2, 1 bit icon: the palette black, red; pixel rows padded to four bytes; a mask with all pixels opaque. */
	public static byte[] oneBitIcon()
	{
		IconBytes out = new IconBytes(2, 2, 2, 1, 8 + 8 + 8);
		out.dword(0x00000000L).dword(0x00ff0000L); // black, red
		out.bytes(0x40, 0, 0, 0, 0x80, 0, 0, 0); // pixel rows, bottom first: black, red; red, black
		out.bytes(0, 0, 0, 0, 0, 0, 0, 0); // mask: all opaque
		return out.toByteArray();
	}

	public IconBytes word(int v)
	{
		write(v & 0xff);
		write((v >> 8) & 0xff);
		return this;
	}

	public IconBytes dword(long v)
	{
		word((int) (v & 0xffff));
		return word((int) ((v >> 16) & 0xffff));
	}

	public IconBytes bytes(int... values)
	{
		for (int v : values)
			write(v);
		return this;
	}
}
