/*
 * Wraps a packed integer key date and turns it into display text. The constructor unpacks year,
 * month and day from the int and formats them with the default locale's date format. toString
 * returns that text, or a localized resource string when the date is zero or its year is at or
 * past that of Perpetual_Date.
 */
package onyx.keyviewer;

import java.text.DateFormat;
import java.util.GregorianCalendar;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;

/**
 * Date for key.
 *
 */
@LanguageResourceKey("keyviewer")
public class KeyDate
{
    private int date = 0;
    private String strDate = null;
    public static int Perpetual_Date = 540541185;

    public KeyDate(int nDate)
    {
        date = nDate;

        if (date != 0)
        {
            // Year comes from bits 16 and up, month from bits 8 to 15 and day from the low byte.
            // The month is reduced by one because GregorianCalendar months start at zero.
            GregorianCalendar calendar = new GregorianCalendar((nDate >> 16), ((nDate >> 8) & 0xFF) - 1, (nDate & 0xFF));

            DateFormat df = DateFormat.getDateInstance();
            strDate = df.format(calendar.getTime());
        }
    }

    public int getDate()
    {
        return date;
    }

    @Override
    public String toString()
    {
        if (date == 0)
            return getString(transform(""));
        else if ((date >> 16) >= (Perpetual_Date >> 16))
        {
            return getString(transform(""));
        }
        else
            return strDate;
    }

    /**
     * Get language resource string based on resource-id.
     *
     * @param id   the resource ID.
     * @return     the corresponding string.
     */
    private static String getString(String id)
    {
        return ResourceProvider.Factory.getInstance().getString(KeyDate.class, id);
    }

    /**
     * Decodes an encoded string literal.
     */
    public static String transform(String s)
    {
        char[] tmp = new char[s.length()];
        s.getChars(0, s.length(), tmp, 0);
        for (int i = 0; i < tmp.length; i++)
        {
            // Each character is decremented by one and XORed with its own index; an empty input
            // gives an empty result.
            tmp[i] = (char)((tmp[i] - 1) ^ (char)i);
        }

        return new String(tmp);
    }

    public static String A_B_C_D(String s) {
	return s;
    }
}
