package onyx.printer;

import java.awt.color.ICC_Profile;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import onyx.framework.color.icc.MultiLocalizedProfileTag;
import onyx.framework.color.icc.ProfileTag;
import onyx.framework.color.icc.TextDescriptionTag;
import onyx.framework.color.icc.TextTag;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.NumberUtils;
import onyx.framework.utils.XMLUtil;
import onyx.printer.modedata.ICCModeData;
import onyx.printer.modedata.ICCRevisedModeData;

import org.apache.commons.vfs.FileContent;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//ICC Profile Tags
@LanguageResourceKey("repository/printer")
public class ICCProperties
{
    /**
     * Index values for getTagName. Only some of them have a label branch there; PLATFORM_TAG,
     * XYZ_VALUES_TAG, ID_TAG and the others without a branch get the final fallback string.
     */
    public final static int SIZE_TAG = 0;
    public final static int PREFERRED_CMM_TAG = 1;
    public final static int VERSION_TAG = 2;
    public final static int CLASS_TAG = 3;
    public final static int COLOR_SPACE_TAG = 4;
    public final static int CONNECTION_SPACE_TAG = 5;
    public final static int DATE_TIME_TAG = 6;
    public final static int PLATFORM_TAG = 7;
    public final static int CMM_OPTIONS_TAG = 8;
    public final static int DEVICE_MANUFACTURER_TAG = 9;
    public final static int DEVICE_MODEL_TAG = 10;
    public final static int DEVICE_ATTRIBUTES_TAG = 11;
    public final static int RENDERING_INTENT_TAG = 12;
    public final static int XYZ_VALUES_TAG = 13;
    public final static int CREATOR_TAG = 14;
    public final static int ID_TAG = 15;

    public final static int icSigOnxIccBuildOptionsTag = 0x4F4E5842;
    public final static int icSigOnxColorDataTag = 0x4F4E5843;
    public final static int icSigOnxDeviceDataTag = 0x4F4E5844;
    /**
     * The constructor reads this private tag to set the revised flag, but only when no swatch file
     * was found. The other three signatures here are not read in this class.
     */
    public final static int icSigOnxRevisedSettingsTag = 0x4F4E5852;

    /**
     * Holds the profile header, or null when no profile was parsed or its header had another
     * length. Every header-based getter checks for null first and then indexes fixed offsets up to
     * 83.
     */
    private byte[] header = null;
    private String copyright = null;
    /**
     * Set from the swatch text when a swatch file exists. Otherwise it is set from the profile's
     * private revised-settings tag.
     */
    private boolean revised = false;

    /**
     * One document is shared by every instance and is loaded by the first constructor that gets
     * past the profile step. If the resource is missing or fails to parse, the field stays null
     * and a later constructor tries again.
     */
    private static Document document = null;

    //Data is assumed to be valid before constructing this class
    public ICCProperties(IModeData data)
    {
        // Null or non-ICC mode data leaves every field at its default. In that case the getters
        // return their fallback values, isRevised is false and getCopyright is null.
        if(data == null)
            return;

        if(!(data instanceof ICCModeData || data instanceof ICCRevisedModeData))
        {
            return;
        }

        boolean rev = false;

        AbstractCMSFile ftab = data.getSwatch();
        FileObject fo = null;

        try
        {
            fo = ftab.getFile();

            if(fo != null)
            {
                // Once a swatch file exists, rev is true even if reading it fails or the string is
                // not found. That stops the profile tag from deciding the flag later.
                rev = true;

                InputStream is = fo.getContent().getInputStream();
                Writer writer = new StringWriter();
                // The whole swatch content is copied into memory in 1024-character chunks before
                // the search. This lets a match that spans two chunks still be found.
                char[] buf = new char[1024];
                int n = 0;
                try
                {
                    Reader reader = new BufferedReader(new InputStreamReader(is, AbstractCMSFile$1.A_B_C_D("")));
                    while ((n = reader.read(buf)) != -1)
                    {
                        writer.write(buf, 0, n);
                    }
                } catch (UnsupportedEncodingException ex)
                {

                }
                is.close();

                // The flag becomes true when the fixed string appears anywhere in the swatch text,
                // including at position 0.
                revised =  writer.toString().indexOf(AbstractCMSFile$1.A_B_C_D("")) != -1;
            }
        }
        catch(FileSystemException ex)
        {

        }
        catch(IOException ex)
        {

        }

        ftab = data.getTable();
        fo = null;
        InputStream is = null;

        try
        {
            fo = ftab.getFile();
            if(fo == null) return;
            FileContent fc = fo.getContent();
            if(fc == null) return;
            is = fc.getInputStream();
        }
        catch(FileSystemException ex)
        {
            is = null;
        }

        if(is == null)
            return;

        ICC_Profile profile = null;

        try
        {
            profile = ICC_Profile.getInstance(is);
        }
        catch(IOException ex)
        {

        }
        catch(IllegalArgumentException ex)
        {

        }

        if(profile != null)
        {
            header = profile.getData(ICC_Profile.icSigHead);

            if(header != null)
            {
                // The getters read fixed byte offsets up to 83. A header of any length other than
                // 128 is therefore discarded, and it is not truncated or padded.
                if(header.length != 128)
                    header = null;
            }

            ProfileTag pTag = ProfileTag.getTag(profile.getData(ICC_Profile.icSigCopyrightTag));

            if(pTag instanceof MultiLocalizedProfileTag)
                copyright = ((MultiLocalizedProfileTag)pTag).getContent();
            else if(pTag instanceof TextDescriptionTag)
                copyright = ((TextDescriptionTag)pTag).getContent();
            else if(pTag instanceof TextTag)
                copyright = ((TextTag)pTag).getContent();
            else
                copyright = AbstractCMSFile$1.A_B_C_D("");

            // Only when no swatch file was found does the presence of the revised-settings tag
            // decide the flag. The tag's contents are not examined.
            if(!rev) revised = profile.getData(icSigOnxRevisedSettingsTag) != null;
        }

        // Lazy one-time load of the lookup document that getCreator and getDevice query. A parse
        // failure is logged, and construction carries on.
        if(ICCProperties.document == null)
        {
            InputStream ids = ICCProperties.class.getResourceAsStream(AbstractCMSFile$1.A_B_C_D(""));

            if(ids != null)
            {
                try
                {
                    ICCProperties.document = XMLUtil.loadXML(ids);
                }
                catch(XMLUtil.XMLParsingException ex)
                {
                    ErrorLog.getInstance().logError(AbstractCMSFile$1.A_B_C_D(""));
                }
            }
        }

        try
        {
            // Closes the table stream after parsing. A close failure is only printed and does not
            // undo the fields already set.
            is.close();
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
    }

    public boolean isRevised()
    {
        return revised;
    }

    /**
     * Maps an index constant to a localized label through getString. Indices with no branch, such
     * as CONNECTION_SPACE_TAG or CMM_OPTIONS_TAG, fall through to a fixed string that is not
     * localized.
     */
    public String getTagName(int type)
    {
        if(type == SIZE_TAG)
            return getString(AbstractCMSFile$1.A_B_C_D(""));
        else if(type == PREFERRED_CMM_TAG)
            return getString(AbstractCMSFile$1.A_B_C_D(""));
        else if(type == VERSION_TAG)
            return getString(AbstractCMSFile$1.A_B_C_D(""));
        else if(type == CLASS_TAG)
            return getString(AbstractCMSFile$1.A_B_C_D(""));
        else if(type == COLOR_SPACE_TAG)
            return getString(AbstractCMSFile$1.A_B_C_D(""));
        else if(type == DATE_TIME_TAG)
            return getString(AbstractCMSFile$1.A_B_C_D(""));
        else if(type == RENDERING_INTENT_TAG)
            return getString(AbstractCMSFile$1.A_B_C_D(""));
        else if(type == CREATOR_TAG)
            return getString(AbstractCMSFile$1.A_B_C_D(""));
        else if(type == DEVICE_MODEL_TAG)
            return getString(AbstractCMSFile$1.A_B_C_D(""));

        return AbstractCMSFile$1.A_B_C_D("");
    }

    private int getInt(byte b)
    {
        // Masks off sign extension, so a header byte of 0xFF reads as 255 and not -1.
        return b & 0xFF;
    }

    /**
     * Combines header bytes 0 to 3 with NumberUtils.bytesToInt. With no header it returns 0.
     */
    public int getProfileSize()
    {
        if(header == null)
            return 0;

        byte[] intbytes = {header[0], header[1], header[2], header[3]};

        return NumberUtils.bytesToInt(intbytes);
    }

    /**
     * The result depends only on whether a header was read. No header byte is consulted.
     */
    public String getPreferredCMM()
    {
        if(header == null)
            return AbstractCMSFile$1.A_B_C_D("");

        return AbstractCMSFile$1.A_B_C_D("");
    }

    /**
     * Reads bytes 8 and 9 as unsigned numbers and joins them with fixed text. For example, bytes
     * 0x02 and 0x10 give major 2 and minor 16.
     */
    public String getVersion()
    {
        if(header == null)
            return AbstractCMSFile$1.A_B_C_D("");

        int major = getInt(header[8]);
        int minor = getInt(header[9]);

        return new String(AbstractCMSFile$1.A_B_C_D("") + major + AbstractCMSFile$1.A_B_C_D("") + minor + AbstractCMSFile$1.A_B_C_D(""));
    }

    /**
     * Decodes bytes 12 to 15 with the platform default charset and compares the result exactly
     * against a list of signatures. Any value not in the list gets the final fallback.
     */
    public String getDeviceClass()
    {
        if(header == null)
            return AbstractCMSFile$1.A_B_C_D("");

        String str = new String(header, 12, 4);

        if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");

        return AbstractCMSFile$1.A_B_C_D("");
    }

    public CMMType getCMMType()
    {
        if(header == null)
            return CMMType.UNKNOWN;

        CMMType type = CMMType.getType(new String(header, 80, 4));

        if(type != null)
        {
            if(type != CMMType.OTHER)
                return type;
        }

        if(this.copyright != null)
        {
            if(copyright.indexOf(AbstractCMSFile$1.A_B_C_D("")) > 0)
            {
                return CMMType.LOGO;
            }
            else if(copyright.indexOf(AbstractCMSFile$1.A_B_C_D("")) > 0)
            {
                return CMMType.ONYX;
            }
        }

        return CMMType.OTHER;
    }

    /**
     * Decodes bytes 16 to 19 and compares them in order against a list of color space signatures.
     * The first exact match wins, and an unknown value gets the final fallback.
     */
    public String getColorSpace()
    {
        if(header == null)
            return AbstractCMSFile$1.A_B_C_D("");

        String str = new String(header, 16, 4);

        if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(str.compareTo(AbstractCMSFile$1.A_B_C_D("")) == 0)
            return AbstractCMSFile$1.A_B_C_D("");

        return AbstractCMSFile$1.A_B_C_D("");
    }

    public String getDataTime()
    {
        if(header == null)
            return AbstractCMSFile$1.A_B_C_D("");

        // Each field is two header bytes combined by NumberUtils.bytesToInt. The month is reduced
        // by one because Calendar months start at 0, so a stored 3 becomes index 2.
        int year = NumberUtils.bytesToInt(new byte[]{header[24], header[25]}) - 1900;
        int month = NumberUtils.bytesToInt(new byte[]{header[26], header[27]}) - 1;
        int day = NumberUtils.bytesToInt(new byte[]{header[28], header[29]});
        int hour = NumberUtils.bytesToInt(new byte[]{header[30], header[31]});
        int minute = NumberUtils.bytesToInt(new byte[]{header[32], header[33]});
        int seconds = NumberUtils.bytesToInt(new byte[]{header[34], header[35]});

        Calendar cal = Calendar.getInstance();

        cal.set(year, month, day, hour, minute, seconds);

        TimeZone tz = TimeZone.getDefault();

        // Shifts the stored time by the default zone's raw offset. For example, an offset of
        // 3600000 ms adds 3600 seconds.
        cal.add(Calendar.SECOND, tz.getRawOffset()/1000);

        // The daylight check uses the already shifted instant. When it holds, the zone's DST
        // savings are added on top, typically another 3600 seconds.
        if(tz.inDaylightTime(cal.getTime()))
            cal.add(Calendar.SECOND, tz.getDSTSavings()/1000);

        // Formats with the default locale's short date and short time styles. The output therefore
        // differs between machines.
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());

        return format.format(cal.getTime());
    }

    public String getRenderingIntent()
    {
        if(header == null)
            return AbstractCMSFile$1.A_B_C_D("");

        // Reads only the last byte of the rendering intent field. Values 0 to 3 map to four
        // strings, and anything else, including negative signed bytes, gets the fallback.
        byte byt = header[67];

        if(byt == 0)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(byt == 1)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(byt == 2)
            return AbstractCMSFile$1.A_B_C_D("");
        else if(byt == 3)
            return AbstractCMSFile$1.A_B_C_D("");

        return AbstractCMSFile$1.A_B_C_D("");
    }

    public String getCopyright()
    {
        return copyright;
    }

    /**
     * Reads the creator signature from bytes 80 to 83 and builds a query by wrapping it in fixed
     * strings. The lookup proceeds only when exactly one node matches. It then scans that node's
     * siblings, through their parent, for the first node with a fixed name and at least one
     * attribute, and returns the named attribute's value.
     */
    public String getCreator()
    {
        if(header == null)
            return AbstractCMSFile$1.A_B_C_D("");

        String str = new String(header, 80, 4);
        String creator = null;
        int i = 0;

        if(str.length() > 0)
        {
            NodeList list = XMLUtil.getNodes(document, AbstractCMSFile$1.A_B_C_D("") + str + AbstractCMSFile$1.A_B_C_D(""));

            if(list != null)
            {
                if(list.getLength() == 1)
                {
                    list = list.item(0).getParentNode().getChildNodes();

                    for(i = 0; i < list.getLength(); i++)
                    {
                        Node node = list.item(i);

                        if(node.getNodeName().equals(AbstractCMSFile$1.A_B_C_D("")))
                        {
                            NamedNodeMap nm = node.getAttributes();

                            if(nm.getLength() > 0)
                            {
                                creator = nm.getNamedItem(AbstractCMSFile$1.A_B_C_D("")).getNodeValue();

                                // The break stops at the first qualifying sibling. Later siblings
                                // with the same name are ignored.
                                break;
                            }
                        }
                    }
                }
            }
        }

        if(creator == null)
        {
            // When the lookup finds nothing, the raw four-character signature is wrapped in fixed
            // strings and used as the creator.
            if(str != null)
                creator = AbstractCMSFile$1.A_B_C_D("") + str + AbstractCMSFile$1.A_B_C_D("");
        }

        return creator;
    }

    /**
     * Tries the header-based creator first. Only if that returns null does it use the description
     * of the mode data's CMM.
     */
    public String getCreator(IModeData data)
    {
        String creator = null;

        creator = getCreator();

        if(creator == null)
            creator = data.getCMM().getDescription();

        return creator;
    }

    /**
     * Runs the same lookup as getCreator, but on the device model signature in bytes 52 to 55.
     * When no entry is found, a fixed fallback is returned in place of the raw signature.
     */
    public String getDevice()
    {
        if(header == null)
            return AbstractCMSFile$1.A_B_C_D("");

        String str = new String(header, 52, 4);
        String device = null;
        int i = 0;

        if(str != null)
        {
            if(str.length() > 0)
            {
                NodeList list = XMLUtil.getNodes(document, AbstractCMSFile$1.A_B_C_D("") + str + AbstractCMSFile$1.A_B_C_D(""));

                if(list != null)
                {
                    if(list.getLength() == 1)
                    {
                        list = list.item(0).getParentNode().getChildNodes();

                        for(i = 0; i < list.getLength(); i++)
                        {
                            Node node = list.item(i);

                            if(node.getNodeName().equals(AbstractCMSFile$1.A_B_C_D("")))
                            {
                                NamedNodeMap nm = node.getAttributes();

                                if(nm.getLength() > 0)
                                {
                                    device = nm.getNamedItem(AbstractCMSFile$1.A_B_C_D("")).getNodeValue();

                                    break;
                                }
                            }
                        }
                    }
                }

                if(device == null)
                    device = AbstractCMSFile$1.A_B_C_D("");

                return device;
            }
            else
            {
                return AbstractCMSFile$1.A_B_C_D("");
            }
        }

        return AbstractCMSFile$1.A_B_C_D("");
    }

    /**
     * Looks up a localized string for this class through the shared resource provider instance.
     */
    private static String getString(String name)
    {
        return ResourceProvider.Factory.getInstance().getString(ICCProperties.class, name);
    }
}
