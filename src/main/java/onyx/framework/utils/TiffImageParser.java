package onyx.framework.utils;

import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.TIFFDirectory;
import com.sun.media.jai.codec.TIFFField;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import unnamed.Listener;

public class TiffImageParser implements TiffInfoProvider
{

    private TIFFDirectory directory;
    private TIFFField[] fields;
    private HashMap<Integer, TIFFField> map = new HashMap<Integer,TIFFField>();
    private String filePath;

    public TiffImageParser(File file) throws IllegalArgumentException
    {
        filePath = file.getAbsolutePath();
        try
        {
            FileSeekableStream stream = new FileSeekableStream(file);            
            directory = new TIFFDirectory(stream, 0);            
            fields = directory.getFields();
            map = new HashMap<Integer,TIFFField>();
            for (TIFFField field : fields)
            {
                map.put(field.getTag(), field);
            }
        }
        catch (IOException e)
        {
            ErrorLog.getInstance().logError(Listener.A_B_C_D("") + filePath);
        }
    }

    public TiffImageParser(String filePath)
    {
        this(new File(filePath));
    }

    /**
     * Returns image width in pixels, or -1 if not defined
     */
    public int getImageWidth()
    {
        long value = -1L;
        TIFFField field = map.get(256); // ImageWidth
        if (field != null){
            value = field.getAsLong(0);
        } else {
            ErrorLog.getInstance().logWarning(Listener.A_B_C_D("") + filePath);
        }
        return (int)value;
    }

    /**
     * Returns image height in pixels, or -1 if not defined
     */
    public int getImageHeight()
    {
        long value = -1L;
        TIFFField field = map.get(257); // ImageLength
        if (field != null){
            value = field.getAsLong(0);
        } else {
            ErrorLog.getInstance().logWarning(Listener.A_B_C_D("") + filePath);
        }
        return (int)value;
    }

    /**
     * Returns the image x resolution in pixels per inch or null if not defined. Requires TIFF Tag: XResolution
     * The first element is the numerator of the ratio and the second the denominator.
     * @return x resolution
     */
    public int[] getResolutionX()
    {
        TIFFField field = map.get(282); // XResolution
        long[] value = null;
        if (field != null){
            value = field.getAsRational(0);
            assert(value.length == 2);
            if(value[1] == 0)
            {
                value[1] = 1;
            }
            return new int[]{(int)value[0], (int)value[1]};
        } else {
            ErrorLog.getInstance().logWarning(Listener.A_B_C_D("") + filePath);
        }
        return null;
    }

    /**
     * Returns the image y resolution in pixels per inch. Requires TIFF Tag: YResolution
     * Falls back to the x resolution if not defined.
     * The first element is the numerator of the ratio and the second the denominator.
     * @return y resolution
     */
    public int[] getResolutionY()
    {
        TIFFField field = map.get(283); // YResolution
        long[] value = null;
        if (field != null){
            value = field.getAsRational(0);
            assert(value.length == 2);
            if(value[1] == 0)
            {
                value[1] = 1;
            }
            return new int[]{(int)value[0], (int)value[1]};
        } else
        {
            ErrorLog.getInstance().logWarning(Listener.A_B_C_D("") + filePath);
            return getResolutionX();
        }
    }
    
    private static String[] getFieldStrings(TIFFField field)
    {
        int count = field.getCount();
        if(count == 0)
            return null;
        // Skip a trailing empty entry.
        if(field.getAsString(count - 1).trim().length() == 0)
        {
            --count;
        }
        String[] inks = new String[count];
        for(int i = 0; i < count; i++)
        {
            inks[i] = field.getAsString(i).trim();
        }
        return inks;
    }

    public int getTIFFBitsPerSample()
    {
        TIFFField field = map.get(258); // BitsPerSample
        if(field == null)
            return -1;
        return field.getAsInt(0);
    }

    public int getTIFFPhotometric()
    {
        TIFFField field = map.get(262); // PhotometricInterpretation
        if(field == null)
            return -1;
        return field.getAsInt(0);
    }

    public int getTIFFSamplesPerPixel()
    {
        TIFFField field = map.get(277); // SamplesPerPixel
        if(field == null)
            return -1;
        return field.getAsInt(0);
    }

    public int getTIFFInkSet()
    {
        TIFFField field = map.get(332); // InkSet
        if(field == null)
            return -1;
        return field.getAsInt(0);
    }

    public String[] getTIFFInkNames()
    {
        TIFFField field = map.get(333); // InkNames
        if(field == null)
            return null;
        return getFieldStrings(field);
    }

    public int getTIFFUnits()
    {
        TIFFField field = map.get(296); // ResolutionUnit
        if(field == null) {
            ErrorLog.getInstance().logWarning(Listener.A_B_C_D(""));
            return 2; // inches
        }
        return field.getAsInt(0);
    }    
}
