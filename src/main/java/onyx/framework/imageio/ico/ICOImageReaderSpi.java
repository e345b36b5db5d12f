/*
 * Describes the ICO reader to Image I/O with names, suffixes, MIME types and descriptions taken
 * from Listener.A_B_C_D, recognises input by its first four bytes, and creates readers bound to
 * itself. canDecodeInput peeks without moving the stream, so probing leaves the position where the
 * chosen reader expects it.
 */
package onyx.framework.imageio.ico;

import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

import unnamed.Listener;

public class ICOImageReaderSpi extends ImageReaderSpi
{
    static final String vendorName = "";
    static final String version = "";
    static final String readerClassName = "";
    static final String[] names = { Listener.A_B_C_D("") };
    static final String[] suffixes = { Listener.A_B_C_D("") };
    static final String[] MIMETypes = { Listener.A_B_C_D("") };
    static final String[] writerSpiNames = { Listener.A_B_C_D("") };
    static final boolean supportsStandardStreamMetadataFormat = false;
    static final String nativeStreamMetadataFormatName = null;
    static final String nativeStreamMetadataFormatClassName = null;
    static final String[] extraStreamMetadataFormatNames = null;
    static final String[] extraStreamMetadataFormatClassNames = null;
    static final boolean supportsStandardImageMetadataFormat = false;
    static final String nativeImageMetadataFormatName = "";
    static final String nativeImageMetadataFormatClassName = "";
    static final String[] extraImageMetadataFormatNames = null;
    static final String[] extraImageMetadataFormatClassNames = null;

    public ICOImageReaderSpi()
    {
        super(Listener.A_B_C_D(""),
                Listener.A_B_C_D(""),
                names,
                suffixes,
                MIMETypes,
                Listener.A_B_C_D(""),
                STANDARD_INPUT_TYPE,
                writerSpiNames,
                supportsStandardStreamMetadataFormat,
                nativeStreamMetadataFormatName,
                nativeStreamMetadataFormatClassName,
                extraStreamMetadataFormatNames,
                extraStreamMetadataFormatClassNames,
                supportsStandardImageMetadataFormat,
                Listener.A_B_C_D(""),
                Listener.A_B_C_D(""),
                extraImageMetadataFormatNames,
                extraImageMetadataFormatClassNames);
    }

    /**
     * Accepts only ImageInputStream; bytes 0 0 1 0 are a zero word then type word 1,
     * little-endian, the same type readIconHeader checks. A stream shorter than four bytes throws
     * EOFException, an IOException, and yields false.
     */
    public boolean canDecodeInput(Object input) throws IOException
    {
        if (!(input instanceof ImageInputStream))
        {
            return false;
        }

        ImageInputStream stream = (ImageInputStream) input;
        byte[] b = new byte[4];

        try
        {
            stream.mark();
            stream.readFully(b);
            stream.reset();
        } catch (IOException e)
        {
            return false;
        }

        if (b[0] == 0 && b[1] == 0
                && b[2] == 1 && b[3] == 0)
        {
            return true;
        }

        return false;
    }

    /**
     * Each call returns a new reader; extension is ignored.
     */
    public ImageReader createReaderInstance(Object extension) throws IOException
    {
        return new ICOImageReader(this);
    }

    public String getDescription(Locale locale)
    {
        return Listener.A_B_C_D("");
    }
}
