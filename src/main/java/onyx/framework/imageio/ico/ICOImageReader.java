/*
 * Decodes ICO icon files for Java Image I/O by reading the whole input stream into a byte array
 * once, parsing the icon header and directory, and turning each entry's bitmap into a
 * BufferedImage. Decoding is lazy: the first call to getWidth, getHeight, getImageTypes or read
 * runs readFile, and each of them then calls checkIndex. Decoded images are kept in iconInfo in
 * decode order and in the images table under the same IconInformation object, so read is only a
 * lookup. Entries whose bitmap fails a size or bounds check are skipped, so an index counts
 * decoded images, not directory entries.
 */
package onyx.framework.imageio.ico;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;
import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;

import onyx.framework.utils.ImageUtil;

import unnamed.Listener;

public class ICOImageReader extends ImageReader
{
    /**
     * Set by setInput; readFile consumes it fully on first use.
     */
    private ImageInputStream stream = null;
    /**
     * Makes readFile run once; it is set before any check, so after a failed attempt later calls
     * return without retrying.
     */
    boolean fileRead = false;
    /**
     * Entire stream contents, which every readBuffer helper indexes as little-endian data; stays
     * null when the stream length is unknown or zero.
     */
    private byte[] byteBuffer;

    /**
     * Size and depth of each decoded image in decode order; its indices are the image indices the
     * public methods take.
     */
    private Vector<IconInformation> iconInfo = new Vector<IconInformation>();
    /**
     * Decoded pixels per image, keyed by the IconInformation instances in iconInfo; that class
     * does not override equals or hashCode, so lookups are by identity and two icons of the same
     * size never collide.
     */
    private Hashtable<IconInformation, BufferedImage> images = new Hashtable<IconInformation, BufferedImage>();

    /**
     * Standalone viewer: clears the default registry and registers only this reader's provider so
     * getImageReaders must pick it, then decodes a file through a JAI operation given the stream,
     * default read parameters and reader, and shows the result with ImageUtil; I/O errors are
     * swallowed.
     */
    public static void main(String[] args) {
        IIORegistry spiRegistry = IIORegistry.getDefaultInstance();
        spiRegistry.deregisterAll();
        spiRegistry.registerServiceProvider(new ICOImageReaderSpi());

        FileImageInputStream input;
        try {
            input = new FileImageInputStream(new File(Listener.A_B_C_D("")));
            ImageReader reader = ImageIO.getImageReaders(input).next();
            reader.setInput(input);

            ParameterBlockJAI pbjDecode = new ParameterBlockJAI(Listener.A_B_C_D(""));
            pbjDecode.setParameter(Listener.A_B_C_D(""), input);
            pbjDecode.setParameter(Listener.A_B_C_D(""), (reader.getDefaultReadParam()));
            pbjDecode.setParameter(Listener.A_B_C_D(""), reader);
            PlanarImage image = JAI.create(Listener.A_B_C_D(""), pbjDecode);

            ImageUtil.displayImage(image.getAsBufferedImage(), Listener.A_B_C_D(""));
        } catch (IOException e) {
        }
    }

    public ICOImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    /**
     * Defaults to seek-forward-only input.
     */
    public void setInput(Object input)
    {
        setInput(input, true);
    }

    /**
     * Only ImageInputStream input is kept; null clears the stream, after which readFile throws
     * IllegalStateException.
     */
    public void setInput(Object input, boolean seekForwardOnly)
    {
        super.setInput(input, seekForwardOnly);
        if (input == null) {
            stream = null;
        } else if (input instanceof ImageInputStream) {
            stream = (ImageInputStream)input;
        } else {
            throw new IllegalArgumentException(Listener.A_B_C_D(""));
        }
    }

    /**
     * Counts the entries readFile has decoded; allowSearch is ignored.
     */
    public int getNumImages(boolean allowSearch) throws IOException
    {
        return iconInfo.size();
    }

    /**
     * Valid indices run from 0 to iconInfo.size()-1, so when no image decoded every index throws.
     */
    private void checkIndex(int imageIndex)
    {
        if (imageIndex < 0 || imageIndex >= iconInfo.size())
            throw new IndexOutOfBoundsException(Listener.A_B_C_D(""));
    }

    public int getWidth(int imageIndex) throws IIOException
    {
        readFile();
        checkIndex(imageIndex);
        return iconInfo.get(imageIndex).getWidth();
    }

    public int getHeight(int imageIndex) throws IIOException
    {
        readFile();
        checkIndex(imageIndex);
        return iconInfo.get(imageIndex).getHeight();
    }

    /**
     * Advertises a single type: three interleaved sRGB byte bands in order 0, 1, 2, with no alpha.
     */
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IIOException
    {
        readFile();
        checkIndex(imageIndex);
        List<ImageTypeSpecifier> l = new ArrayList<ImageTypeSpecifier>();

        l.add(ImageTypeSpecifier.createInterleaved(ColorSpace.getInstance(ColorSpace.CS_sRGB), new int[] {0 ,1 ,2}, DataBuffer.TYPE_BYTE, false, false));

        return l.iterator();
    }

    /**
     * No stream or image metadata is produced.
     */
    public IIOMetadata getStreamMetadata() throws IIOException
    {
        return null;
    }

    public IIOMetadata getImageMetadata(int imageIndex) throws IIOException
    {
        return null;
    }

    public BufferedImage read(int imageIndex) throws IIOException
    {
        return read(imageIndex, null);
    }

    /**
     * param is ignored; readFile has already decoded every image, so this returns the cached
     * BufferedImage.
     */
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IIOException
    {
        readFile();
        checkIndex(imageIndex);

        IconInformation ii = iconInfo.get(imageIndex);
        return images.get(ii);
    }

    /**
     * Loads the whole stream, parses the 6-byte header and the 16-byte directory entries after it,
     * then decodes each entry's bitmap; a bad or too short header prints a stack trace and leaves
     * zero images instead of throwing.
     */
    private void readFile() throws IIOException {
        if (fileRead) return;
        fileRead = true;

        if (stream == null)
            throw new IllegalStateException(Listener.A_B_C_D(""));

        try {
            // length() is -1 when unknown; then nothing is read, byteBuffer stays null and
            // readIconHeader fails, giving no images.
            long streamLength = stream.length();
            // The buffer is indexed by int, so longer streams are refused.
            if (streamLength > Integer.MAX_VALUE)
                throw new IIOException("ICO stream too large");
            if (streamLength > 0) {
                byteBuffer = new byte[(int)streamLength];
                stream.readFully(byteBuffer);
            }
        } catch (IOException e) {
            throw new IIOException(Listener.A_B_C_D(""));
        }

        int nIcons = 0;
        try {
            nIcons = readIconHeader();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The whole directory must lie in the buffer: 3 icons need 6 + 3*16 = 54 bytes.
        if (!isInBuffer(HEADER_SIZE, (long) nIcons * DIR_SIZE))
            return;

        IconDirEntry[] iDirEntry = new IconDirEntry[nIcons];

        // offset = Icon Header
        int offset = HEADER_SIZE;
        // All entries are parsed before any bitmap is decoded.
        for (int i=0;i<nIcons;i++)
        {
            iDirEntry[i] = readIconDirEntry(offset);
            offset += DIR_SIZE;
        }

        for (int i=0;i<nIcons;i++)
        {
            readImage(iDirEntry[i]);
        }
    }

    /**
     * Bytes 2-3 hold the type word, which must be 1, and bytes 4-5 the entry count; a short or
     * null buffer throws here and readFile catches it.
     */
    private int readIconHeader() throws Exception {
        int imageType = readBufferWORD(HEADER_TYPE_OFFSET);

        if (imageType != 1) {
            throw new Exception(Listener.A_B_C_D(""));
        }
        return readBufferWORD(HEADER_COUNT_OFFSET);
    }

    /**
     * Reads one directory entry; readImage uses only imageOffset and takes size and depth from the
     * bitmap header instead.
     */
    private IconDirEntry readIconDirEntry(int offset) {
        IconDirEntry iDirEntry = new IconDirEntry();

        iDirEntry.width = readBufferBYTE(offset+DIR_WIDTH_OFFSET);
        iDirEntry.height = readBufferBYTE(offset+DIR_HEIGHT_OFFSET);
        iDirEntry.colorCount = readBufferBYTE(offset+DIR_COLOR_COUNT_OFFSET);
        iDirEntry.reserved = readBufferBYTE(offset+DIR_RESERVED_OFFSET);
        iDirEntry.planes = readBufferWORD(offset+DIR_PLANES_OFFSET);
        iDirEntry.bitCount = readBufferWORD(offset+DIR_BITCOUNT_OFFSET);
        iDirEntry.bytesInRes = readBufferDWORD(offset+DIR_BYTES_IN_RES_OFFSET);
        iDirEntry.imageOffset = readBufferDWORD(offset+DIR_IMAGE_START_OFFSET);

        return iDirEntry;
    }

    /**
     * Decodes one uncompressed bitmap: a 40-byte info header, then 24/32-bit pixel rows or, for
     * lower depths, a palette and index rows, then a 1-bit mask, with rows stored bottom-up;
     * nothing is recorded if any check fails.
     */
    private void readImage(IconDirEntry iDirEntry) {
        // A stored offset of 2^31 or more comes back negative from readBufferDWORD and isInBuffer
        // rejects it.
        int offset = (int) iDirEntry.imageOffset;
        if (!isInBuffer(offset, BMPHDR_SIZE))
            return;

        BitmapInfoHeader bmpHeader = new BitmapInfoHeader();
        bmpHeader.size = readBufferDWORD(offset+BMPHDR_SIZE_OFFSET);
        bmpHeader.width = readBufferDWORD(offset+BMPHDR_WIDTH_OFFSET);
        bmpHeader.height = readBufferDWORD(offset+BMPHDR_HEIGHT_OFFSET);
        bmpHeader.planes = readBufferWORD(offset+BMPHDR_PLANES_OFFSET);
        bmpHeader.bitCount = readBufferWORD(offset+BMPHDR_BITCOUNT_OFFSET);
        bmpHeader.compression = readBufferDWORD(offset+BMPHDR_COMPRESSION_OFFSET);
        bmpHeader.sizeImage = readBufferDWORD(offset+BMPHDR_SIZE_IMAGE_OFFSET);
        bmpHeader.xPelsPerMeter = readBufferDWORD(offset+BMPHDR_XPELS_PER_METER_OFFSET);
        bmpHeader.yPelsPerMeter = readBufferDWORD(offset+BMPHDR_YPELS_PER_METER_OFFSET);
        bmpHeader.clrUsed = readBufferDWORD(offset+BMPHDR_CLR_USED_OFFSET);
        bmpHeader.clrImportant = readBufferDWORD(offset+BMPHDR_CLR_IMPORTANT_OFFSET);

        int width = (int)bmpHeader.width;
        // The header height covers colour rows plus mask rows, so a 32x32 icon stores 64.
        int height = (int)bmpHeader.height / 2;
        if (width <= 0 || height <= 0)
            return;

        int pos = offset + BMPHDR_SIZE;

        // Mask rows are 1 bit per pixel padded to 32 bits: width 20 gives ((51>>5)<<5)>>3 = 4
        // bytes per row.
        long maskSize = ((((width + 31L) >> 5) << 5) >> 3) * height;
        long dataSize;
        if (bmpHeader.bitCount == 24 || bmpHeader.bitCount == 32)
        {
            // Row bytes rounded up to a multiple of 4: width 10 at 24 bits gives (240+31)>>5 = 8
            // words, 32 bytes.
            dataSize = (((width * bmpHeader.bitCount + 31L) >> 5) << 2) * height;
        }
        else
        {
            // Shift results of zero or below, such as bitCount 31 giving a negative value, are
            // rejected.
            int paletteColors = 1 << bmpHeader.bitCount;
            if (paletteColors <= 0)
                return;
            long rowSize;
            switch (bmpHeader.bitCount)
            {
                case 8:
                    rowSize = width;
                    break;
                case 4:
                    rowSize = (width + 1L) / 2;
                    break;
                case 1:
                    rowSize = (width + 7L) / 8;
                    break;
                // Other depths count no pixel bytes, and the loops below read none for them.
                default:
                    rowSize = 0;
                    break;
            }
            rowSize = (rowSize + 3) & ~3; // pixel rows are 32 bit aligned
            // Palette entries take 4 bytes each: 4-bit width 5 gives 3 row bytes padded to 4, plus
            // 16*4 = 64 palette bytes.
            dataSize = paletteColors * 4L + rowSize * height;
        }
        // Covers every byte the loops below read, palette, pixel rows and mask.
        if (!isInBuffer(pos, dataSize + maskSize))
            return;

        int[][] pixels = new int[height][width];
        BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);

        if (bmpHeader.bitCount == 24 || bmpHeader.bitCount == 32)
        {
            // Alpha starts opaque and is replaced only for 32-bit pixels.
            char red, green, blue, alpha = 0xFF;

            // Rows are stored bottom-up, so the first stored row fills y = height-1.
            for (int y=height-1;y>=0;y--)
            {
                for (int x=0;x<width;x++)
                {
                    // Pixels are stored blue, green, red, then alpha at 32 bits.
                    blue = readBufferBYTE(pos++);
                    green = readBufferBYTE(pos++);
                    red = readBufferBYTE(pos++);
                    if (bmpHeader.bitCount == 32) {
                        alpha = readBufferBYTE(pos++);
                    }

                    Color col = new Color(red, green, blue, alpha);
                    pixels[y][x] = col.getRGB();
                }
                // Padding is measured from the start of pixel data: a 30-byte row gives -30 & 3 =
                // 2 bytes skipped.
                pos += -(pos - offset - BMPHDR_SIZE) & 3; // pixel rows are 32 bit aligned
            }

            // Mask rows are scanned in whole 32-bit units; bytes past the width are read only to
            // advance pos.
            int scanLineSize = (((width + 31) >> 5) << 5);
            for (int y=height-1;y>=0;y--)
            {
                for (int x=0;x<scanLineSize;x+=8)
                {
                    char data = readBufferBYTE(pos++);
                    int m = 0;
                    if (x < width)
                        for (m=0;m<8 && x+m<width;m++)
                        {
                            // Bit 7 is the leftmost pixel; a set bit marks it transparent,
                            // replacing its colour.
                            if ((data & (1<<(7-m))) != 0)
                            {
                                pixels[y][x+m] = transparent.getRGB();
                            }
                        }
                }
            }

            // Copies top-down into the image once colour and mask are merged.
            for (int y=0;y<height;y++)
            {
                for (int x=0;x<width;x++)
                {
                    bi.setRGB(x, y, pixels[y][x]);
                }
            }
        }
        else
        {
            // The palette holds 2^bitCount entries of blue, green, red and an unused fourth byte.
            int nColors = 1 << bmpHeader.bitCount;
            char red, green, blue;

            Color colors[] = new Color[nColors];
            for (int i=0;i<nColors;i++)
            {
                blue = readBufferBYTE(pos++);
                green = readBufferBYTE(pos++);
                red = readBufferBYTE(pos++);
                pos++;

                colors[i] = new Color(red, green, blue, 255);
            }

            // Here pixels holds palette indices, 0 from array initialisation, with -1 reserved for
            // masked pixels.
            for (int y=height-1;y>=0;y--)
            {
                int m = 0, data = 0;
                switch (bmpHeader.bitCount)
                {
                    case 8:
                        for (int x=0;x<width;x++)
                        {
                            pixels[y][x] = readBufferBYTE(pos++);
                        }
                        break;
                    case 4:
                        for (int x=0;x<width;x+=2)
                        {
                            data = readBufferBYTE(pos++);
                            // The high nibble is the left pixel; with an odd width the last low
                            // nibble is unused.
                            pixels[y][x] = (byte)((data & 0xf0) >> 4);
                            if (x + 1 < width)
                                pixels[y][x+1] = (byte)(data & 0x0f);
                        }
                        break;
                    case 1:
                        for (int x=0;x<width;x+=8)
                        {
                            data = readBufferBYTE(pos++);
                            for (m=0;m<8 && x+m<width;m++)
                            {
                                // Clear bits keep index 0.
                                if ((data & (1 << (7 - m))) != 0)
                                {
                                    pixels[y][x+m] = 1;
                                }
                            }
                        }
                        break;
                }
                // Padding is measured from the end of the palette, where pixel rows begin.
                pos += -(pos - offset - BMPHDR_SIZE - nColors * 4) & 3; // pixel rows are 32 bit aligned
            }

            int scanLineSize = (((width + 31) >> 5) << 5);
            for (int y=height-1;y>=0;y--)
            {
                for (int x=0;x<scanLineSize;x+=8)
                {
                    char data = readBufferBYTE(pos++);
                    int m = 0;
                    if (x < width)
                        for (m=0;m<8 && x+m<width;m++)
                        {
                            if ((data & (1<<(7-m))) != 0)
                            {
                                // -1 is never a palette index, so it flags masked pixels for the
                                // final pass.
                                pixels[y][x+m] = -1;
                            }
                        }
                }
            }

            for (int y=0;y<height;y++)
            {
                for (int x=0;x<width;x++)
                {
                    if (pixels[y][x] == -1)
                        bi.setRGB(x, y, transparent.getRGB());
                    else
                        bi.setRGB(x, y, colors[pixels[y][x]].getRGB());
                }
            }
        }

        // Added only after the whole bitmap decoded, so iconInfo and images gain matching entries
        // together.
        IconInformation ii = new IconInformation(width, height, bmpHeader.bitCount);

        iconInfo.add(ii);
        images.put(ii, bi);
    }

    /**
     * Bounds test before each batch of reads; a null buffer fails every test.
     */
    private boolean isInBuffer(long offset, long length)
    {
        return byteBuffer != null && offset >= 0 && length >= 0
                && offset + length <= byteBuffer.length;
    }

    /**
     * Unsigned byte 0-255 as a char.
     */
    private char readBufferBYTE(int offset)
    {
        return (char) (byteBuffer[offset] & 0xFF);
    }

    /**
     * Little-endian: bytes 0x01 0x00 give 1.
     */
    private int readBufferWORD(int offset)
    {
        int retValue = ((int)byteBuffer[offset] & 0xFF);
        retValue |= ((int)byteBuffer[offset+1] & 0xFF) << 8;

        return retValue;
    }

    /**
     * Builds the little-endian value in an int before widening, so values with the top bit set
     * come back negative.
     */
    private long readBufferDWORD(int offset)
    {
        int retValue = ((int)byteBuffer[offset] & 0xFF);
        retValue |= ((int)byteBuffer[offset+1] & 0xFF) << 8;
        retValue |= ((int)byteBuffer[offset+2] & 0xFF) << 16;
        retValue |= ((int)byteBuffer[offset+3] & 0xFF) << 24;

        return retValue;
    }

    /**
     * Fields of the 40-byte bitmap info header in file order; decoding uses only width, height and
     * bitCount.
     */
    private static class BitmapInfoHeader
    {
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

        /*
  biSize        : DWORD;
  biWidth       : DWORD;
  biHeight      : DWORD;
  biPlanes      : WORD;
  biBitCount    : WORD;
  biCompression : DWORD;
  biSizeImage   : DWORD;
  biXPelsPerMeter : DWORD;
  biYPelsPerMeter : DWORD;
  biClrUsed     : DWORD;
  biClrImportant  : DWORD;
         */
    }

    /**
     * One 16-byte directory entry in file order.
     */
    private static class IconDirEntry
    {
        char width;
        char height;
        char colorCount;
        char reserved;

        int planes;
        int bitCount;

        long bytesInRes;
        long imageOffset;
        /*
    bWidth        : BYTE;
    bHeight       : BYTE;
    bColorCount   : BYTE;
    bReserved     : BYTE;
    wPlanes       : WORD;
    wBitCount     : WORD;
    dwBytesInRes  : DWORD;
    dwImageOffset : DWORD;
         */
    }

    public class IconInformation implements Comparable<IconInformation>
    {
        private int width;
        private int height;
        private int depth;

        public IconInformation(int width, int height, int depth)
        {
            this.width = width;
            this.height = height;
            this.depth = depth;
        }

        public int getWidth()
        {
            return width;
        }

        public int getHeight()
        {
            return height;
        }

        public int getDepth()
        {
            return depth;
        }

        /**
         * Orders by pixel area, then depth: 16x16 at 32 bits sorts after 16x16 at 8 bits, and
         * 32x32 after both.
         */
        public int compareTo(IconInformation obj)
        {
            int areaObj1 = width * height;
            int areaObj2 = obj.width * obj.height;
            if (areaObj1 > areaObj2)
                return 1;
            else if (areaObj1 < areaObj2)
                return -1;
            else
            {
                if (depth > obj.depth)
                    return 1;
                else if (depth < obj.depth)
                    return -1;
                else
                    return 0;
            }
        }
    }

    /**
     * Byte offsets within the 6-byte icon header.
     */
    private static final int HEADER_TYPE_OFFSET = 2;
    private static final int HEADER_COUNT_OFFSET = 4;
    private static final int HEADER_SIZE = 6;

    /**
     * Byte offsets within each 16-byte directory entry.
     */
    private static final int DIR_WIDTH_OFFSET = 0;
    private static final int DIR_HEIGHT_OFFSET = 1;
    private static final int DIR_COLOR_COUNT_OFFSET = 2;
    private static final int DIR_RESERVED_OFFSET = 3;
    private static final int DIR_PLANES_OFFSET = 4;
    private static final int DIR_BITCOUNT_OFFSET = 6;
    private static final int DIR_BYTES_IN_RES_OFFSET = 8;
    private static final int DIR_IMAGE_START_OFFSET = 12;
    private static final int DIR_SIZE = 16;

    /**
     * Fully transparent black, written for pixels whose mask bit is set.
     */
    private static final Color transparent = new Color(0, 0, 0, 0);

    /**
     * Byte offsets within the 40-byte bitmap info header; pixel data starts BMPHDR_SIZE bytes
     * after it.
     */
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
}
