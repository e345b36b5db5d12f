/*
 * Loads an XML resource bundle for a locale, falls back to English, and exposes that locale with
 * number-formatting helpers. Both constructors build the bundle, from a classpath resource or a
 * file-name prefix, and then call setupLocalization. That method loads the bundle, copies the
 * parser's language and country, and reads the metric flag and precision from OnyxServerObject.
 * The formatting methods use the stored locale and precision.
 */
package onyx.queueagent.util.localization;

import java.io.InputStream;
import java.io.Serializable;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import onyx.queueagent.JobShufflerDriver;
import onyx.queueagent.server.OnyxServerObject;

public class Localization implements Serializable {
    private XMLResourceBundle localization;
    private Locale locale;

    private String language = JobShufflerDriver.A_B_C_D("");
    private String country = null;
    private boolean isMetric = false;
    private int precision = 2;

    /**
     * The resource name is resolved relative to c by Class.getResourceAsStream.
     */
    public Localization(Class c, String name, Locale l) {
        InputStream is = c.getResourceAsStream(name);
        localization = new XMLResourceBundle(is);
        setupLocalization(l);
    }

    public Localization(Locale l, String filename) {
        localization = new XMLResourceBundle(filename);
        setupLocalization(l);
    }

    private void setupLocalization(Locale l) {
        locale = l;
        try {
            loadFile(locale);
            // A load that leaves the parser cache null or empty is retried with English.
            if (localization.parser != null && (localization.parser.cache == null || localization.parser.cache.size() == 0)) {
                System.out.println(JobShufflerDriver.A_B_C_D(""));
                loadFile(Locale.ENGLISH);
            }
        } catch (Exception ex) {
            System.out.println(JobShufflerDriver.A_B_C_D("") + ex);
            try {
                loadFile(Locale.ENGLISH);
            } catch (Exception e) {
                System.out.println(JobShufflerDriver.A_B_C_D("") + e);
                // If English also fails, setupMetricAndPrecision is skipped, so isMetric stays
                // false and precision stays 2.
                return;
            }
        }
        setupMetricAndPrecision();
    }

    private void loadFile(Locale l) throws Exception{
        localization.loadFile(l);
        if (localization.parser != null) {
            // These are overwritten on every load, so after a fallback they describe the English
            // bundle's parser.
            language = localization.parser.getParserLanguage();
            country = localization.parser.getParserCountry();
        }
    }

    public String getText(String key) {
        // Returns the key unchanged; the loaded bundle is not consulted.
        return key;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }

    public Locale getLocale() {
        return locale;
    }

    public boolean getMetric() {
        return isMetric;
    }

    public int getPrecision() {
        return precision;
    }

    public char getThousandsChar() {
        return ( (new DecimalFormatSymbols(locale)).getGroupingSeparator());
    }

    public char getDecimal() {
        return ( (new DecimalFormatSymbols(locale)).getDecimalSeparator());
    }

	public String getNumberStr(double value) {
		NumberFormat nf = NumberFormat.getInstance(locale);
		nf.setMaximumFractionDigits(getPrecision());
		return nf.format(value);
	}

	public static String getNumberStr(Locale locale, double value, int precision) {
		NumberFormat nf = NumberFormat.getInstance(locale);
		nf.setMaximumFractionDigits(precision);
		return nf.format(value);
	}

    public double getNumber(double value) {
		NumberFormat nf = NumberFormat.getInstance(locale);
		nf.setMaximumFractionDigits(getPrecision());
		double result = value;
		// Format and parse back so the value is rounded to the configured precision
		try {
			// Formatting and then parsing with the same format rounds to getPrecision fraction
			// digits: with precision 2, 3.14159 becomes "3.14" and parses back to 3.14. On a
			// ParseException the input is returned unchanged.
			Number num = nf.parse(nf.format(value));
			result = num.doubleValue();
		}
		catch (ParseException e) {
            System.out.println(JobShufflerDriver.A_B_C_D("") + e.getMessage());
			e.printStackTrace();
		}

		return result;
    }

    public void setupMetricAndPrecision() {
        int intMetric = OnyxServerObject.getDisplayValue();
        precision = OnyxServerObject.getPrecision();
        // close is called only when getOpen reports false.
        if (!OnyxServerObject.getOpen()) OnyxServerObject.close();
        // Any locale other than Locale.US is metric. For US, a display value of 3 or more means
        // metric, so a value of 2 gives non-metric.
        if (!locale.equals(Locale.US)) {
            isMetric = true;
            return;
        } else {
            if (intMetric < 3) isMetric = false;
            else isMetric = true;
        }
    }

}
