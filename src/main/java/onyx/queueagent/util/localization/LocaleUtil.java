/*
 * Builds locale-specific resource file names by joining a base name with the locale's language,
 * country and variant, separated by '_', and ending with the suffix. getFileNameList calls
 * getFileName with rising precedence to list candidates from least to most specific, and splitName
 * breaks a name into tokens.
 */
package onyx.queueagent.util.localization;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import onyx.queueagent.JobShufflerDriver;

public class LocaleUtil {

    protected static final char DELIMITER = '_';

    /**
     * precedence sets how many locale parts are added: 0 adds none, 1 the language, 2 also the
     * country, 3 also the variant; a part equal to the JobShufflerDriver.A_B_C_D result is
     * skipped.
     */
    public static String getFileName(Locale locale, String baseName,
            String suffix, int precedence) {
        StringBuffer buffer = new StringBuffer(baseName);

        if (precedence > 0) {
            String language = locale.getLanguage();
            if (!language.equals(JobShufflerDriver.A_B_C_D(""))) {
                buffer.append(DELIMITER);
                buffer.append(language);
            }
        }

        if (precedence > 1) {
            String country = locale.getCountry();
            if (!country.equals(JobShufflerDriver.A_B_C_D(""))) {
                buffer.append(DELIMITER);
                buffer.append(country);
            }
        }

        if (precedence > 2) {
            String variant = locale.getVariant();
            if (!variant.equals(JobShufflerDriver.A_B_C_D(""))) {
                buffer.append(DELIMITER);
                buffer.append(variant);
            }
        }

        buffer.append(suffix);
        return buffer.toString();
    }

    public static String[] getFileNameList(Locale locale, String baseName,
            String suffix) {
        List list = new ArrayList();

        // Only precedences 0 to 2 are used, so the variant is never included; base "msg", suffix
        // ".xml" and fr_CA give msg.xml, msg_fr.xml, msg_fr_CA.xml, assuming no part is skipped.
        for (int i = 0; i < 3; i++) {
            String fileName = getFileName(locale, baseName, suffix, i);
            // Skipped parts make names repeat, so duplicates are dropped while first-seen order is
            // kept.
            if (!list.contains(fileName)) {
                list.add(fileName);
            }
        }

        String[] nameList = new String[list.size()];
        for (int i = 0; i < nameList.length; i++) {
            nameList[i] = (String) list.get(i);
        }

        return nameList;
    }

    public static String[] splitName(String name) {

        // Delimiters are not returned as tokens, and a run of delimiters yields no empty tokens.
        StringTokenizer st = new StringTokenizer(name, JobShufflerDriver.A_B_C_D("`"), false);

        int count = st.countTokens();
        String[] result = new String[count];
        for (int i = 0; i < count; i++) {
            result[i] = st.nextToken();
        }
        return result;

    }
}
