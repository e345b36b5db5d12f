/*
 * Parses an ICO stream into one ARGB BufferedImage per icon and exposes the first of them as a
 * single-tile rendered image. The constructor does all decoding up front: it checks the signature,
 * reads the directory entries, then reads each bitmap header, its pixel rows and its transparency
 * mask in turn from the current stream position. Palette images of up to 8 bits and 24 or 32-bit
 * images become pixel values, and set mask bits make a pixel fully transparent. getTile later
 * returns and caches the first image's tile, and the little-endian read helpers pull every value
 * from the shared stream.
 */
package onyx.framework.codec.ico;

import com.sun.media.jai.codec.SeekableStream;
import com.sun.media.jai.codecimpl.SimpleRenderedImage;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.IOException;
import java.util.Vector;

import unnamed.Listener;

class ICOImage extends SimpleRenderedImage {
	private SeekableStream input;
	/**
	 * Cached result of getTile; distinct from the local BufferedImage of the same name in the
	 * constructor.
	 */
	private Raster theTile = null;

	private static final Color transparent = new Color(0, 0, 0, 0);

	// icon directory entries describe at most 256 pixels per side
	private static final int MAX_DIMENSION = 256;

	// palette based images use at most 8 bits per pixel
	private static final int MAX_PALETTE_BITS = 8;

	/**
	 * One 16-byte directory record, filled in the order its fields appear in the file.
	 */
	private static class IconDirEntry {
		char width;
		char height;
		char colorCount;
		char reserved;
		int planes;
		int bitCount;
		long bytesInRes;
		long imageOffset;
	}

	/**
	 * The 40 bytes of a bitmap header, read field by field in file order.
	 */
	private static class BitmapInfoHeader {
		long size;
		long width;
		long height;
		int planes;
		int bitCount;
		long compression;
		long sizeImage;
		long xPelsPerMeter;
		long yPelsPerMeter;
		long clrUsed;
		long clrImportant;
	}

	/**
	 * Decoded icons in file order; only index 0 backs the rendered image.
	 */
	private Vector<BufferedImage> images;

	public ICOImage(SeekableStream input) {
		this.input = input;
		images = new Vector<>();

		try {
			byte sig[] = new byte[4];

			input.readFully(sig);

			if ((sig[0] == (byte) 0x00 && sig[1] == (byte) 0x00 && sig[2] == (byte) 0x01
					&& sig[3] == (byte) 0x00) == false) {
				throw new RuntimeException(Listener.A_B_C_D(""));
			}

			// The fifth and sixth header bytes hold the image count, since the signature check has
			// already consumed the first four.
			int numOfImages = readWORD();

			IconDirEntry[] entries = new IconDirEntry[numOfImages];

			for (int i = 0; i < numOfImages; i++) {
				IconDirEntry entry = new IconDirEntry();

				entry.width = readBYTE();
				entry.height = readBYTE();
				entry.colorCount = readBYTE();
				entry.reserved = readBYTE();
				entry.planes = readWORD();
				entry.bitCount = readWORD();
				entry.bytesInRes = readDWORD();
				entry.imageOffset = readDWORD();

				entries[i] = entry;
			}

			for (int i = 0; i < numOfImages; i++) {
				BitmapInfoHeader header = new BitmapInfoHeader();

				header.size = readDWORD();
				header.width = readDWORD();
				header.height = readDWORD();
				header.planes = readWORD();
				header.bitCount = readWORD();
				header.compression = readDWORD();
				header.sizeImage = readDWORD();
				header.xPelsPerMeter = readDWORD();
				header.yPelsPerMeter = readDWORD();
				header.clrUsed = readDWORD();
				header.clrImportant = readDWORD();

				int width = (int) header.width;
				// An icon's header height covers both the colour rows and the mask rows, so it is
				// halved; e.g. a 32x32 icon stores 64.
				int height = (int) header.height / 2;

				// Sizes outside 1..256 are rejected before the per-pixel arrays are allocated.
				if (width <= 0 || width > MAX_DIMENSION || height <= 0 || height > MAX_DIMENSION) {
					throw new IOException();
				}

				// Holds palette indices, or -1 for masked pixels, in the palette branch and ARGB
				// values in the true-colour branch, indexed [row][column] from the top.
				int[][] colorMap = new int[height][width];

				BufferedImage theTile = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);

				switch (header.bitCount) {
				default: {
					// palette based
					if (header.bitCount > MAX_PALETTE_BITS) {
						throw new IOException();
					}

					// The table has 2^bitCount entries stored as blue, green, red and a reserved
					// byte; e.g. 4 bits gives 16 entries, 64 bytes.
					Color[] colorTable = new Color[(1 << header.bitCount)];

					for (int k = 0; k < (1 << header.bitCount); k++) {

						char blue = readBYTE();
						char green = readBYTE();
						char red = readBYTE();
						char reserved = readBYTE();

						colorTable[k] = new Color(red, green, blue, 255);
					}

					// Pixel rows are stored bottom-up, so the first row read fills the last row of
					// colorMap.
					for (int j = height - 1; j >= 0; j--) {

						switch (header.bitCount) {
						case 1: {
							// The most significant bit is the leftmost pixel, and bits past the
							// width in a row's last byte are ignored.
							for (int k = 0; k < width; k += 8) {

								char p = readBYTE();

								for (int b = 0; b < 8 && k + b < width; b++) {

									if ((p & (1 << (7 - b))) != 0) {
										colorMap[j][k + b] = 1;
									}
								}
							}

							break;
						}
						case 4: {
							for (int k = 0; k < width; k += 2) {

								char twoPixels = readBYTE();

								// The high nibble is the left pixel; for an odd width the low
								// nibble of the last byte is skipped.
								colorMap[j][k] = (byte) (((int) twoPixels & 0xF0) >> 4);
								if (k + 1 < width) {
									colorMap[j][k + 1] = (byte) ((int) twoPixels & 0x0F);
								}
							}

							break;
						}
						case 8: {
							for (int k = 0; k < width; k++) {
								int pixel = (int) readBYTE();
								colorMap[j][k] = pixel;
							}

							break;
						}
						}
						// Pads each row to a multiple of 4 bytes: the row's bits are rounded up to
						// whole bytes, and masking the negated count with 3 gives the shortfall;
						// e.g. width 5 at 4 bits is 3 bytes, so 1 pad byte.
						for (int pad = -((width * header.bitCount + 7) >> 3) & 3; pad > 0; pad--) {
							readBYTE(); // pixel rows are 32bit aligned
						}
					}

					// AND bitmask: (1bpp, bottom-up, 32bit aligned)
					int roundUpWidth = (((width) + 31) >> 5) << 5;

					// The mask row width is rounded up to 32 bits, so each mask row is a whole
					// number of 4-byte words; e.g. width 20 reads 4 bytes per row.
					for (int j = height - 1; j >= 0; j--) {
						for (int k = 0; k < roundUpWidth; k += 8) {
							char twoPixels = readBYTE();

							if (k < width) {
								for (int b = 0; b < 8 && k + b < width; b++) {

									if ((twoPixels & (1 << (7 - b))) != 0) {
										// -1 marks a masked pixel and cannot collide with a
										// palette index, which here is always 0 or more.
										colorMap[j][k + b] = -1;
									}
								}
							}
						}
					}

					for (int j = 0; j < height; j++) {
						for (int k = 0; k < width; k++) {
							if (colorMap[j][k] == -1) {
								theTile.setRGB(k, j, transparent.getRGB());
							} else {
								theTile.setRGB(k, j, colorTable[colorMap[j][k]].getRGB());
							}
						}
					}

					break;
				}
				case 24:
				case 32: {
					// TRUE RGB

					char alpha = 255;

					// 24-bit pixels keep alpha 255, while 32-bit pixels carry their own alpha as
					// the fourth byte.
					for (int j = height - 1; j >= 0; j--) {
						for (int k = 0; k < width; k++) {

							char blue = readBYTE();
							char green = readBYTE();
							char red = readBYTE();

							if (header.bitCount == 32) {
								alpha = readBYTE();
							}

							colorMap[j][k] = new Color(red, green, blue, alpha).getRGB();
						}
						// Same row padding as the palette branch; e.g. width 5 at 24 bits is 15
						// bytes, so 1 pad byte, and 32-bit rows need none.
						for (int pad = -((width * header.bitCount + 7) >> 3) & 3; pad > 0; pad--) {
							readBYTE(); // pixel rows are 32bit aligned
						}
					}

					// AND bitmask: (1bpp, bottom-up, 32bit aligned)
					int roundUpWidth = (((width) + 31) >> 5) << 5;

					for (int j = height - 1; j >= 0; j--) {
						for (int k = 0; k < roundUpWidth; k += 8) {
							char twoPixels = readBYTE();

							if (k < width) {
								for (int b = 0; b < 8 && k + b < width; b++) {

									if ((twoPixels & (1 << (7 - b))) != 0) {
										// The mask wins over any colour, including a 32-bit
										// pixel's own alpha.
										colorMap[j][k + b] = transparent.getRGB();
									}
								}
							}
						}
					}

					for (int j = 0; j < height; j++) {
						for (int k = 0; k < width; k++) {
							theTile.setRGB(k, j, colorMap[j][k]);
						}
					}

					break;
				}
				}

				images.add(theTile);

			}

		} catch (IOException e) {

		}

		// the image is the first icon, as one tile
		if (images.size() > 0) {
			// Only once at least one icon is decoded are the image size, the single tile's size
			// and the models taken from it.
			BufferedImage first = images.get(0);
			width = tileWidth = first.getWidth();
			height = tileHeight = first.getHeight();
			sampleModel = first.getSampleModel();
			colorModel = first.getColorModel();
		}
	}

	private Raster computeTile(int tileX, int tileY) {

		if (images.size() == 0) {
			return null;
		}

		// Delegates to the first BufferedImage, whose raster forms one tile at 0,0.
		return images.get(0).getTile(tileX, tileY);
	}

	/**
	 * Only tile 0,0 exists and other indices throw; the tile is computed once and cached, and
	 * synchronization keeps concurrent first calls from racing on the cache.
	 */
	public synchronized Raster getTile(int tileX, int tileY) {

		if (tileX != 0 || tileY != 0) {
			throw new IllegalArgumentException(Listener.A_B_C_D(""));
		}

		// only the first image of the file is used, as a single tile

		if (theTile == null) {
			theTile = computeTile(tileX, tileY);
		}

		return theTile;
	}

	private char readBYTE() throws IOException {
		// Masks the signed byte to 0..255 so callers get an unsigned value.
		return (char) (input.readByte() & 0xFF);
	}

	/**
	 * Little-endian, low byte first; e.g. 0x01 then 0x02 gives 0x0201, 513.
	 */
	private int readWORD() throws IOException {
		char ch1 = readBYTE();
		char ch2 = readBYTE();
		return (ch2 << 8) | ch1;
	}

	/**
	 * Assembles four bytes, low byte first; e.g. 10 00 00 00 gives 16.
	 */
	private long readDWORD() throws IOException {
		char ch1 = readBYTE();
		char ch2 = readBYTE();
		char ch3 = readBYTE();
		char ch4 = readBYTE();
		return (ch4 << 24) | (ch3 << 16) | (ch2 << 8) | ch1;
	}
}
