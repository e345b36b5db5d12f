package onyx.framework.utils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import unnamed.Listener;

/**
 * A class which reads icon file (.ico) contents into <code>ImageIcon</code> objects.
 */
public class IconFile {

    private byte[] byteBuffer;
    private Hashtable<IconInformation, ImageIcon> icons = new Hashtable<IconInformation, ImageIcon>();

    private static final int HEADER_TYPE_OFFSET = 2;
    private static final int HEADER_COUNT_OFFSET = 4;
    private static final int HEADER_SIZE = 6;

    private static final int DIR_WIDTH_OFFSET = 0;
    private static final int DIR_HEIGHT_OFFSET = 1;
    private static final int DIR_COLOR_COUNT_OFFSET = 2;
    private static final int DIR_RESERVED_OFFSET = 3;
    private static final int DIR_PLANES_OFFSET = 4;
    private static final int DIR_BITCOUNT_OFFSET = 6;
    private static final int DIR_BYTES_IN_RES_OFFSET = 8;
    private static final int DIR_IMAGE_START_OFFSET = 12;
    private static final int DIR_SIZE = 16;

    private static final Color transparent = new Color(0, 0, 0, 0);

    private static final int BMPHDR_SIZE_OFFSET = 0;
    private static final int BMPHDR_WIDTH_OFFSET = 4;
    private static final int BMPHDR_HEIGHT_OFFSET = 8;
    private static final int BMPHDR_PLANES_OFFSET = 12;
    private static final int BMPHDR_BITCOUNT_OFFSET = 14;
    private static final int BMPHDR_COMPRESSION_OFFSET = 16;
    private static final int BMPHDR_SIZE_IMAGE_OFFSET = 20;
    private static final int BMPHDR_XPELS_PER_METER_OFFSET = 24;
    private static final int BMPHDR_YPELS_PER_METER_OFFSET = 28;
    private static final int BMPHDR_CLR_USED_OFFSET = 32;
    private static final int BMPHDR_CLR_IMPORTANT_OFFSET = 36;
    private static final int BMPHDR_SIZE = 40;

    /**
     * Creates a new instance of IconFile with the given resource
     *
     * @param in the <code>InputStream</code> to the icon resource
     * @param size the number of bytes to read from the stream
     * @throws IOException if the resource could not be read
     */
    public IconFile(InputStream in, int size) throws IOException {
	byteBuffer = new byte[size];
	in.read(byteBuffer);
	parseData();
    }

    /**
     * Creates a new instance of IconFile with the given file
     *
     * @param file the file to the icon resource
     * @throws IOException if the resource could not be read
     */
    public IconFile(File file) throws IOException {
	this(new FileInputStream(file), (int) file.length());
    }

    /**
     * Creates a new instance of IconFile with a file at the given filename
     *
     * @param filename a string determining the path to the icon resource
     * @throws IOException if the resource could not be read
     */
    public IconFile(String filename) throws IOException {
	this(new File(filename));
    }

    /**
     * Parses the contents of the icon file and creates <code>ImageIcon</code> objects
     * for all formats stored in the icon file
     */
    private void parseData() {
	int iconCount = 0;
	// read the ICONHEADER structure
	try {
	    iconCount = readIconHeader();
	} catch (Exception e) {
	    e.printStackTrace();
	    return;
	}
	// read the icon directory entries
	iconCount = Math.min(iconCount, Math.max(0, (byteBuffer.length - HEADER_SIZE) / DIR_SIZE));
	IconDirEntry[] dir = new IconDirEntry[iconCount];
	int imgIndex = HEADER_SIZE;
	for (int i = 0; i < iconCount; i++) {
	    dir[i] = readIconDirEntry(imgIndex);
	    imgIndex += DIR_SIZE;
	}
	// read the icon images
	for (int i = 0; i < iconCount; i++)
	    readImage(dir[i]);
    }

    /**
     * Reads the Icon header and determines the number of icons stored in the icon resource
     *
     * @return the number of ICONDIRENTRY structures in the file
     * @throws Exception if the value of idType reported by the header is not correct
     */
    private int readIconHeader() throws Exception {
	// skip one word. It contains reserved value.
	// skip one word. It contains type of icon resource. Max supported types is 1. Rest are
	// some internal types.
	if (readBufferWORD(HEADER_TYPE_OFFSET) != 1)
	    throw new Exception(Listener.A_B_C_D(""));
	return readBufferWORD(HEADER_COUNT_OFFSET);
    }

    /**
     * Reads the ICONDIRENTRY at the given index
     *
     * @param index specifies the starting index of the ICONDIRENTRY in the buffer
     * @return the IconDirEntry structure corresponding to the starting index specified
     */
    private IconDirEntry readIconDirEntry(int index) {
	IconDirEntry obj = new IconDirEntry();
	obj.width = readBufferBYTE(index + DIR_WIDTH_OFFSET);
	obj.height = readBufferBYTE(index + DIR_HEIGHT_OFFSET);
	obj.colorCount = readBufferBYTE(index + DIR_COLOR_COUNT_OFFSET);
	obj.reserved = readBufferBYTE(index + DIR_RESERVED_OFFSET);
	obj.planes = readBufferWORD(index + DIR_PLANES_OFFSET);
	obj.bitCount = readBufferWORD(index + DIR_BITCOUNT_OFFSET);
	obj.bytesInRes = readBufferDWORD(index + DIR_BYTES_IN_RES_OFFSET);
	obj.imageOffset = readBufferDWORD(index + DIR_IMAGE_START_OFFSET);
	return obj;
    }

    /**
     * Reads one Icon resource based on the entry specified via icon directory structure.
     *
     * @param entry specifies the <code>IconDirEntry</code> describing a specific icon resource
     */
    private void readImage(IconDirEntry entry) {
	if (entry.imageOffset < 0 || entry.imageOffset > byteBuffer.length - BMPHDR_SIZE)
	    return;
	int index = (int) entry.imageOffset;
	BitmapInfoHeader header = new BitmapInfoHeader();

	header.size = readBufferDWORD(index + BMPHDR_SIZE_OFFSET);
	header.width = readBufferDWORD(index + BMPHDR_WIDTH_OFFSET);
	header.height = readBufferDWORD(index + BMPHDR_HEIGHT_OFFSET); // XOR + AND
	header.planes = readBufferWORD(index + BMPHDR_PLANES_OFFSET);
	header.bitCount = readBufferWORD(index + BMPHDR_BITCOUNT_OFFSET);
	header.compression = readBufferDWORD(index + BMPHDR_COMPRESSION_OFFSET);
	header.sizeImage = readBufferDWORD(index + BMPHDR_SIZE_IMAGE_OFFSET);

	header.xPelsPerMeter = readBufferDWORD(index + BMPHDR_XPELS_PER_METER_OFFSET);
	header.yPelsPerMeter = readBufferDWORD(index + BMPHDR_YPELS_PER_METER_OFFSET);
	header.clrUsed = readBufferDWORD(index + BMPHDR_CLR_USED_OFFSET);
	header.clrImportant = readBufferDWORD(index + BMPHDR_CLR_IMPORTANT_OFFSET);

	// determine image size
	int width = (int) header.width;
	int height = (int) header.height / 2;

	long required = requiredImageBytes(width, height, header.bitCount);
	if (width <= 0 || height <= 0 || required < 0 || required > byteBuffer.length - index - BMPHDR_SIZE)
	    return;

	int[][] colorIndices = new int[height][(width + 7) & ~7];

	BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);

	index += BMPHDR_SIZE;

	if ((header.bitCount == 24) || (header.bitCount == 32)) {
	    char r, g, b, alpha = 255;
	    // there are no color indices but image data
	    for (int row = height - 1; row >= 0; row--) {
		for (int col = 0; col < width; col++) {
		    b = readBufferBYTE(index++);
		    g = readBufferBYTE(index++);
		    r = readBufferBYTE(index++);
		    if (header.bitCount == 32)
			alpha = readBufferBYTE(index++);
		    colorIndices[row][col] = new Color(r, g, b, alpha).getRGB();
		}
		index += -((width * header.bitCount + 7) >> 3) & 3; // pixel rows are 32 bit aligned
	    }
	    // now read the AND mask and set the transparency.
	    // each row in the scanline (32 bit aligned)
	    int bytesPerScanLine = ((width + 31) >> 5) << 5;
	    for (int y = height - 1; y >= 0; y--) {
		// read each scanline
		for (int columns = 0; columns < bytesPerScanLine; columns += 8) {
		    b = readBufferBYTE(index++);
		    if (columns < width) { // parse only if the data is not the dummy alignment
			// bytes
			for (int i = 0; i < 8; i++) {
			    if ((b & (1 << (7 - i))) != 0) {
				colorIndices[y][columns + i] = transparent.getRGB();
			    }
			}
		    }
		}
	    }
	    for (int y = 0; y < height; y++)
		for (int x = 0; x < width; x++)
		    image.setRGB(x, y, colorIndices[y][x]);

	} else {
	    char r, g, b;
	    Color[] colors = new Color[(1 << header.bitCount)];
	    // color indices can be determined in three different ways depending on bitCount
	    // 1:
	    // each index is accessed using bit masks.
	    // 4:
	    // each index is accessed using bit masks and shifting opeations.
	    // 8:
	    // each index access using a byte
	    // read the color component for the colors[]
	    // RGBQuad
	    for (int i = 0; i < (1 << header.bitCount); i++) {
		b = readBufferBYTE(index++);
		g = readBufferBYTE(index++);
		r = readBufferBYTE(index++);
		readBufferBYTE(index++); // skip the reserved field
		colors[i] = new Color(r, g, b, 255);
	    }

	    // read the data for colorIndices based on type of color depth.
	    for (int row = height - 1; row >= 0; row--) {
		switch (header.bitCount) {
		case 1:
		    for (int col = 0; col < width; col += 8) {
			b = readBufferBYTE(index++);
			for (int i = 0; i < 8; i++)
			    if ((b & (1 << (7 - i))) != 0)
				colorIndices[row][col + i] = 1;
		    }
		    break;
		case 4:
		    for (int col = 0; col < width; col += 2) {
			b = readBufferBYTE(index++);
			colorIndices[row][col] = (byte) ((b & 0xF0) >> 4);
			colorIndices[row][col + 1] = (byte) (b & 0x0F);
		    }
		    break;
		case 8:
		    for (int col = 0; col < width; col++)
			colorIndices[row][col] = readBufferBYTE(index++);
		    break;
		default:
		    break;
		}
		index += -((width * header.bitCount + 7) >> 3) & 3; // pixel rows are 32 bit aligned
	    }

	    // now read the AND mask and set the transparency.
	    // each row in the scanline (32 bit aligned)
	    int bytesPerScanLine = ((width + 31) >> 5) << 5;
	    for (int y = height - 1; y >= 0; y--) {
		// read each scanline
		for (int columns = 0; columns < bytesPerScanLine; columns += 8) {
		    b = readBufferBYTE(index++);
		    if (columns < width) { // parse only if the data is not the dummy alignment
			// bytes
			for (int i = 0; i < 8; i++) {
			    if ((b & (1 << (7 - i))) != 0) {
				colorIndices[y][columns + i] = -1;
			    }
			}
		    }
		}
	    }
	    for (int y = 0; y < height; y++)
		for (int x = 0; x < width; x++)
		    if (colorIndices[y][x] == -1)
			image.setRGB(x, y, transparent.getRGB());
		    else
			image.setRGB(x, y, colors[colorIndices[y][x]].getRGB());

	}
	ImageIcon newIcon = new ImageIcon(image);
	icons.put(new IconInformation(width, height, header.bitCount), newIcon);
    }

    /**
     * Determines the number of bytes following the bitmap header that are read for an image
     *
     * @param width the image width
     * @param height the image height
     * @param bitCount the color depth
     * @return the number of bytes, or -1 if the color depth is not supported
     */
    private long requiredImageBytes(int width, int height, int bitCount) {
	long rows = height;
	long maskBytes = rows * (((width + 31L) >> 5) << 2);
	switch (bitCount) {
	case 1:
	    return 8 + rows * (((width + 31L) >> 5) << 2) + maskBytes;
	case 4:
	    return 64 + rows * (((width + 7L) >> 3) << 2) + maskBytes;
	case 8:
	    return 1024 + rows * ((width + 3L) & ~3L) + maskBytes;
	case 24:
	    return rows * ((width * 3 + 3L) & ~3L) + maskBytes;
	case 32:
	    return rows * width * 4 + maskBytes;
	default:
	    return -1;
	}
    }

    public Set<IconInformation> getIconInformation() {
	return icons == null ? null : icons.keySet();
    }

    public ImageIcon getIcon(IconInformation info) {
	return icons == null ? null : icons.get(info);
    }

    public IconInformation getLargestIconInfo() {
	int size = icons.size();
	if (size == 0)
	    return null;
	IconInformation[] ii = new IconInformation[size];
	int idx = 0;
	for (IconInformation i : icons.keySet())
	    ii[idx++] = i;
	Arrays.sort(ii);
	return ii[ii.length - 1];
    }

    public ImageIcon getLargestIcon() {
	IconInformation info = getLargestIconInfo();
	if (info != null)
	    return icons.get(info);
	return null;
    }

    /**
     * Reads one byte from the byte buffer
     *
     * @param index to the byte to read
     * @return a char representing one unsigned value
     */
    private char readBufferBYTE(int index) {
	return (char) (byteBuffer[index] & 0xFF);
    }

    /**
     * Reads two consecutive bytes from the byte buffer. These bytes are read as little endian (lsb
     * is the first byte)
     *
     * @param index to the lsb of the two bytes
     * @return an integer representing the two bytes
     */
    private int readBufferWORD(int index) {
	int one = byteBuffer[index] & 0x00FF;
	int two = byteBuffer[index + 1] & 0x00FF;
	return (two << 8) | one;
    }

    /**
     * Reads four consecutive bytes from the byte buffer. These bytes are read as little endian (lsb
     * is the first byte)
     *
     * @param index to the lsb byte of the four bytes
     * @return an integer representing the four bytes
     */
    private long readBufferDWORD(int index) {
	int one = byteBuffer[index] & 0x000000FF;
	int two = byteBuffer[index + 1] & 0x000000FF;
	int three = byteBuffer[index + 2] & 0x000000FF;
	int four = byteBuffer[index + 3] & 0x000000FF;
	return (four << 24) | (three << 16) | (two << 8) | one;
    }

    /**
     * Test Method
     * @param argv
     */
    public static void main(String argv[]) {
	try {

	    IconFile f = new IconFile(Listener.A_B_C_D(""));
	    JPanel main = new JPanel();
	    main.setLayout(new BoxLayout(main, BoxLayout.Y_AXIS));

	    for (IconInformation i : f.getIconInformation()) {
		main.add(new JLabel(i.getWidth() + Listener.A_B_C_D("") + i.getHeight() + Listener.A_B_C_D("!*") + i.getDepth()
			+ Listener.A_B_C_D("!dst."), f.getIcon(i), SwingConstants.CENTER));
		main.add(Box.createVerticalStrut(10));
	    }

	    JDialog dialog = new JDialog();
	    dialog.add(main);
	    dialog.pack();
	    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	    dialog.setVisible(true);

	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    /**
     * The ICONDIRENTRY structure defines the length, width and image layout of the image in
     * non-transparent XOR and AND bit masks.
     */
    private static class IconDirEntry {
	char width; // byte
	char height; // byte
	char colorCount; // byte
	char reserved; // byte
	int planes; // word
	int bitCount; // word
	long bytesInRes; // dword, long
	long imageOffset; // dword, long
    }

    /**
     * The BITMAPINFOHEADER structure contains information about the dimensions and color format of
     * a DIB.
     */
    private static class BitmapInfoHeader {
	long size; // dword
	long width; // dword
	long height; // dword
	int planes; // word
	int bitCount; // word
	long compression; // dword
	long sizeImage; // dword
	long xPelsPerMeter; // dword
	long yPelsPerMeter; // dword
	long clrUsed; // dword
	long clrImportant; // dword
    }

    /**
     * Container for icon information
     */
    public static class IconInformation implements Comparable<IconInformation> {

	private int width;
	private int height;
	private int depth;

	public IconInformation(int width, int height, int depth) {
	    this.width = width;
	    this.height = height;
	    this.depth = depth;
	}

	public int getWidth() {
	    return width;
	}

	public int getHeight() {
	    return height;
	}

	public int getDepth() {
	    return depth;
	}

	public int compareTo(IconInformation info) {
	    int area1 = width * height;
	    int area2 = info.width * info.height;
	    if (area1 > area2)
		return 1;
	    if (area1 < area2)
		return -1;
	    if (depth > info.depth)
		return 1;
	    if (depth < info.depth)
		return -1;
	    return 0;
	}
    }

}
