/*
 * Holds the separation and ink settings of a color profile setup and converts them to and from a
 * single XML element. createFromFile and createFromXML both load a DOM and pass it to
 * createFromDocument. That method reads one attribute per field from the sole matching element and
 * keeps a field's declared default when its attribute is absent. createXMLString builds the
 * element back from a map of attributes. clone, equals and hashCode each work field by field, so a
 * new field must be added to each of them to be copied or compared.
 */
package onyx.mediamanager.utils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider.Factory;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.XMLUtil;
import onyx.framework.utils.XMLUtil.XMLParsingException;
import onyx.mediamanager.MainMenuButtonInfo;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Besides its own public fields, the parser also fills the inherited id, name, readOnly, colors,
 * tableSize, iccProfileVersion, gamutMapping, viewLightSource and inputProfileSize.
 */
@LanguageResourceKey("mediamanager/utils")
public class OnyxICCOptions extends ICCOptions {

	/**
	 * Only the parser sets this, to true, when its second node query finds at least one match.
	 * Nothing in this class sets it back to false.
	 */
	public boolean multiColor = false;
	public int spotColors = 0;
	public int selectedSpotColors = 0;

	public int selectedColors = 0;

	public int startBlackAch;
	public int blackInkLimitAch = 100;
	public int blackTypeAch;
	public int gcrType;
	public int endCMY = 100;
	public boolean enableBlackGeneration = true;

	public int startBlackCh;
	public int blackInkLimitCh = 100;
	public int blackTypeCh;

	/**
	 * The declared 1.0 does not survive parsing: createFromDocument either reads this value or
	 * derives it from totalInkLimit and colors.
	 */
	public double totalInkLimitScalar = 1.0;
	public int totalInkLimit;

	public String customLightSource;

	public boolean balanceCMYGray = true;

	public boolean improvedInterpolation;
	public boolean dynamicInkSeparation;

	public boolean chromaBoost;
	public double chromaBoostFactor;
	public int hifiStart;
	public int hifiEnd;
	public double hifiGamma;

	/**
	 * Returns null when the file is null or missing, or when parsing throws XMLParsingException,
	 * whose stack trace is printed. A numeric attribute that is not a valid number raises
	 * NumberFormatException, which is not caught here and propagates to the caller.
	 */
	static public OnyxICCOptions createFromFile(File optionFile) {
		OnyxICCOptions ret = null;

		if (optionFile != null && optionFile.exists()) {
			try {
				Document doc = XMLUtil.loadXML(optionFile);
				ret = createFromDocument(doc);
				// The null check is needed because createFromDocument returns null on a failed
				// header check. The file name is used only when the document supplies no id.
				if (ret != null && ret.id == null) {
					// For example, a file named Matte.xml gives the id and name Matte.
					ret.id = optionFile.getName().substring(0, optionFile.getName().length() - 4);	// Strip the four-character extension.
					ret.name = ret.id;
				}
			} catch (XMLParsingException e) {
				e.printStackTrace();
			}

		}

		return ret;
	}

	/**
	 * Same parse and error handling as createFromFile, but there is no file name to fall back on,
	 * so id stays null when the XML has none.
	 */
	static public OnyxICCOptions createFromXML(String xml) {
		OnyxICCOptions ret = null;

		Document doc;
		try {
			doc = XMLUtil.loadXML(xml);
			ret = createFromDocument(doc);
		} catch (XMLParsingException e) {
			e.printStackTrace();
		}

		return ret;
	}

	private static String getString(String key) {
		return Factory.getInstance().getString(StatusPanelCreator.class, key);
	}

	/**
	 * Three outcomes: null when the header attribute check fails; a fresh all-defaults object when
	 * the query matches zero or more than one element; otherwise the parsed object.
	 */
	static private OnyxICCOptions createFromDocument(Document doc) {
		OnyxICCOptions ret = new OnyxICCOptions();

		NodeList nl = XMLUtil.getNodes(doc, MainMenuButtonInfo.A_B_C_D(""));
		if (nl.getLength() == 1) {
			Node n = nl.item(0);
			String s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			// The attribute must be present and equal the expected value ignoring case. The empty
			// branch means parsing continues only on a match.
			if (s != null
					&& s.compareToIgnoreCase(MainMenuButtonInfo.A_B_C_D("")) == 0) {
			} else {
				return null;
			}

			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.id = s;
				ret.name = s;
			}
			// Only non-US locales look for a localized name attribute, built from the locale
			// string with a character replaced. It overrides name only, so id keeps the plain
			// value.
			Locale loc = OnyxApp.getRunningLocale();

			if (!loc.equals(Locale.US)) {
				String postfix = loc.toString().replace(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""));
				s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D("") + postfix + MainMenuButtonInfo.A_B_C_D(""));
				if (s != null) {
					ret.name = s;
				}
			}

			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				// Any nonzero integer reads as true, for example 2 gives true and 0 gives false.
				// Every 0/1 flag below follows the same rule.
				ret.readOnly = Integer.valueOf(s).intValue() == 0 ? false : true;
			}

			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.colors = Integer.valueOf(s);
			}

			// This reuses nl for a second query. Both a null result and an empty result leave
			// multiColor false.
			nl = XMLUtil.getNodes(doc, MainMenuButtonInfo.A_B_C_D(""));
			if (nl != null && nl.item(0) != null) {
				ret.multiColor = true;
			}

			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.spotColors = Integer.valueOf(s);
			}

			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.selectedSpotColors = Integer.valueOf(s);
			}

			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.selectedColors = Integer.valueOf(s);
			}

			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.enableBlackGeneration = Integer.valueOf(s).intValue() == 0 ? false
						: true;
			}

			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.startBlackAch = Integer.valueOf(s);
			}

			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.blackInkLimitAch = Integer.valueOf(s);
			}

			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.blackTypeAch = Integer.valueOf(s);
			}

			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.gcrType = Integer.valueOf(s);
			}

			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.gcrType = Integer.valueOf(s);
			}

			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.endCMY = Integer.valueOf(s);
			}

			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.startBlackCh = Integer.valueOf(s);
			}

			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.blackInkLimitCh = Integer.valueOf(s);
			}

			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.blackTypeCh = Integer.valueOf(s);
			}

			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.totalInkLimit = Integer.valueOf(s);
			}

			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.totalInkLimitScalar = Double.valueOf(s);
			} else {
				// Used only when the scalar attribute is absent, and it depends on totalInkLimit
				// and colors being parsed first. For example, totalInkLimit 300 with colors 4
				// gives 300 / 400.0 = 0.75.
				ret.totalInkLimitScalar = ret.totalInkLimit
						/ (ret.colors * 100d);
			}

			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				// The file stores the size 3 higher than the field. For example, 33 in the file
				// gives tableSize 30, and createXMLString adds the 3 back.
				ret.tableSize = Integer.valueOf(s) - 3;
			}

			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.iccProfileVersion = Integer.valueOf(s);
			}

			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.gamutMapping = Integer.valueOf(s);
			}

			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.viewLightSource = Integer.valueOf(s);
			}

			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.customLightSource = s;
			}

			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.inputProfileSize = Integer.valueOf(s).intValue() == 0 ? false
						: true;
			}

			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.balanceCMYGray = Integer.valueOf(s).intValue() == 0 ? false
						: true;
			}

			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.improvedInterpolation = Integer.valueOf(s).intValue() == 0 ? false
						: true;
			}

			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.dynamicInkSeparation = Integer.valueOf(s).intValue() == 0 ? false
						: true;
			}

			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.chromaBoost = Integer.valueOf(s).intValue() == 0 ? false
						: true;
			}
			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.chromaBoostFactor = Double.valueOf(s);
			}
			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.hifiStart = Integer.valueOf(s);
			}
			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.hifiEnd = Integer.valueOf(s);
			}
			s = XMLUtil.getAttributeValue(n, MainMenuButtonInfo.A_B_C_D(""));
			if (s != null) {
				ret.hifiGamma = Double.valueOf(s);
			}
		}

		return ret;
	}

	@Override
	public String createXMLString() {
		// HashMap iteration order is unspecified, so the attribute order in the output can vary
		// between runs. Putting the same key twice would keep only the last value.
		HashMap<String, Object> attributes = new HashMap<String, Object>();
		attributes.put(MainMenuButtonInfo.A_B_C_D(""), (this.id));
		attributes.put(MainMenuButtonInfo.A_B_C_D(""), (this.readOnly ? 1 : 0));
		attributes
				.put(MainMenuButtonInfo.A_B_C_D(""), MainMenuButtonInfo.A_B_C_D(""));
		attributes.put(MainMenuButtonInfo.A_B_C_D(""), (this.startBlackAch));
		attributes.put(MainMenuButtonInfo.A_B_C_D(""), (this.blackInkLimitAch));
		attributes.put(MainMenuButtonInfo.A_B_C_D(""), (this.blackTypeAch));
		attributes.put(MainMenuButtonInfo.A_B_C_D(""), (this.gcrType));
		attributes.put(MainMenuButtonInfo.A_B_C_D(""), (this.endCMY));
		attributes.put(MainMenuButtonInfo.A_B_C_D(""), (this.startBlackCh));
		attributes.put(MainMenuButtonInfo.A_B_C_D(""), (this.blackInkLimitCh));
		attributes.put(MainMenuButtonInfo.A_B_C_D(""), (this.blackTypeCh));
		attributes.put(MainMenuButtonInfo.A_B_C_D(""), (this.totalInkLimitScalar));
		attributes.put(MainMenuButtonInfo.A_B_C_D(""), (this.totalInkLimit));
		attributes.put(MainMenuButtonInfo.A_B_C_D(""), (this.tableSize + 3));
		attributes.put(MainMenuButtonInfo.A_B_C_D(""), (this.iccProfileVersion));
		attributes.put(MainMenuButtonInfo.A_B_C_D(""), (this.gamutMapping));
		// Written only when non-empty, so a null or empty custom light source produces no
		// attribute and stays null after reparsing.
		if (this.customLightSource != null && this.customLightSource.length() > 0) {
			attributes.put(MainMenuButtonInfo.A_B_C_D(""), (this.customLightSource));
		}
		attributes.put(MainMenuButtonInfo.A_B_C_D(""), (this.viewLightSource));
		attributes
				.put(MainMenuButtonInfo.A_B_C_D(""), (this.inputProfileSize ? 1 : 0));
		attributes.put(MainMenuButtonInfo.A_B_C_D(""), (this.balanceCMYGray ? 1 : 0));
		attributes.put(MainMenuButtonInfo.A_B_C_D(""), (this.improvedInterpolation ? 1
				: 0));
		attributes.put(MainMenuButtonInfo.A_B_C_D(""), (this.dynamicInkSeparation ? 1
				: 0));
		attributes.put(MainMenuButtonInfo.A_B_C_D(""), (this.chromaBoost ? 1 : 0));
		attributes.put(MainMenuButtonInfo.A_B_C_D(""), (this.chromaBoostFactor));
		attributes.put(MainMenuButtonInfo.A_B_C_D(""), (this.hifiStart));
		// Opening text first, then one prefix, key, separator, value and suffix per map entry,
		// then closing text. Values go through string conversion: integers as digits, doubles such
		// as 0.75 in Double.toString form, and flags already turned into 1 or 0.
		StringBuilder xml = new StringBuilder();
		xml.append(MainMenuButtonInfo.A_B_C_D(""));
		xml.append(MainMenuButtonInfo.A_B_C_D(""));
		xml.append(MainMenuButtonInfo.A_B_C_D(""));
		// Fields not put into the map above, such as name and the color counts, keep their
		// declared defaults when this string is parsed back with createFromXML.
		Iterator<String> entryIter = attributes.keySet().iterator();
		while (entryIter.hasNext()) {
			String k = entryIter.next();
			Object v = attributes.get(k);
			xml.append(MainMenuButtonInfo.A_B_C_D("") + k + MainMenuButtonInfo.A_B_C_D("")
					+ v + MainMenuButtonInfo.A_B_C_D(""));
		}
		xml.append(MainMenuButtonInfo.A_B_C_D(""));
		xml.append(MainMenuButtonInfo.A_B_C_D(""));

		return xml.toString();
	}

	@Override
	public OnyxICCOptions clone() {
		// Builds a fresh instance and copies fields one by one rather than calling super.clone.
		// Strings are shared, which is harmless because they are immutable.
		OnyxICCOptions ret = new OnyxICCOptions();

		ret.colors = colors;
		ret.selectedColors = selectedColors;
		ret.spotColors = spotColors;
		ret.selectedSpotColors = selectedSpotColors;
		ret.name = name;
		ret.id = id;
		ret.readOnly = readOnly;
		ret.startBlackAch = startBlackAch;
		ret.blackInkLimitAch = blackInkLimitAch;
		ret.blackTypeAch = blackTypeAch;
		ret.gcrType = gcrType;
		ret.endCMY = endCMY;
		ret.enableBlackGeneration = enableBlackGeneration;
		ret.startBlackCh = startBlackCh;
		ret.blackInkLimitCh = blackInkLimitCh;
		ret.blackTypeCh = blackTypeCh;
		ret.totalInkLimitScalar = totalInkLimitScalar;
		ret.totalInkLimit = totalInkLimit;
		ret.tableSize = tableSize;
		ret.iccProfileVersion = iccProfileVersion;
		ret.gamutMapping = gamutMapping;
		ret.viewLightSource = viewLightSource;
		ret.customLightSource = customLightSource;
		ret.inputProfileSize = inputProfileSize;
		ret.balanceCMYGray = balanceCMYGray;
		ret.improvedInterpolation = improvedInterpolation;
		ret.dynamicInkSeparation = dynamicInkSeparation;
		ret.chromaBoost = chromaBoost;
		ret.chromaBoostFactor = chromaBoostFactor;
		ret.hifiStart = hifiStart;

		return ret;
	}

	@Override
	public int hashCode() {
		// Uses the usual multiply-by-31 accumulation. Flags contribute 1231 or 1237, like
		// Boolean.hashCode. Every field hashed here is also compared in equals, so equal objects
		// get equal hashes.
		final int prime = 31;
		int result = 1;
		result = prime * result + (balanceCMYGray ? 1231 : 1237);
		result = prime * result + blackInkLimitAch;
		result = prime * result + blackInkLimitCh;
		result = prime * result + blackTypeAch;
		result = prime * result + blackTypeCh;
		result = prime
				* result
				+ ((customLightSource == null) ? 0 : customLightSource
						.hashCode());
		result = prime * result + (dynamicInkSeparation ? 1231 : 1237);
		result = prime * result + (enableBlackGeneration ? 1231 : 1237);
		result = prime * result + endCMY;
		result = prime * result + gcrType;
		result = prime * result + gamutMapping;
		result = prime * result + iccProfileVersion;
		result = prime * result + (improvedInterpolation ? 1231 : 1237);
		result = prime * result + (inputProfileSize ? 1231 : 1237);
		result = prime * result + startBlackAch;
		result = prime * result + startBlackCh;
		result = prime * result + tableSize;
		long temp;
		// Folds the 64-bit pattern into an int the same way Double.hashCode does, which matches
		// the bit-pattern comparison in equals.
		temp = Double.doubleToLongBits(totalInkLimitScalar);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + viewLightSource;
		result = prime * result + (chromaBoost ? 1231 : 1237);
		// The product is truncated toward zero, for example 1.5 * 1231 = 1846.5 gives 1846.
		// Because of this, close factors can share a hash.
		result = prime * result + (int) (chromaBoostFactor * 1231);

		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// id, name, readOnly and the color counts are not compared, so two option sets with the
		// same settings under different names are equal.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass instead of instanceof, so an instance of a subclass never equals an
		// instance of this class.
		if (getClass() != obj.getClass())
			return false;
		OnyxICCOptions other = (OnyxICCOptions) obj;
		if (balanceCMYGray != other.balanceCMYGray)
			return false;
		if (blackInkLimitAch != other.blackInkLimitAch)
			return false;
		if (blackInkLimitCh != other.blackInkLimitCh)
			return false;
		if (blackTypeAch != other.blackTypeAch)
			return false;
		if (blackTypeCh != other.blackTypeCh)
			return false;
		if (customLightSource == null) {
			if (other.customLightSource != null)
				return false;
		} else if (!customLightSource.equals(other.customLightSource))
			return false;
		if (dynamicInkSeparation != other.dynamicInkSeparation)
			return false;
		if (enableBlackGeneration != other.enableBlackGeneration)
			return false;
		if (endCMY != other.endCMY)
			return false;
		if (gamutMapping != other.gamutMapping)
			return false;
		if (gcrType != other.gcrType)
			return false;
		if (iccProfileVersion != other.iccProfileVersion)
			return false;
		if (improvedInterpolation != other.improvedInterpolation)
			return false;
		if (inputProfileSize != other.inputProfileSize)
			return false;
		if (startBlackAch != other.startBlackAch)
			return false;
		if (startBlackCh != other.startBlackCh)
			return false;
		if (tableSize != other.tableSize)
			return false;
		// Comparing bit patterns makes NaN equal to NaN and 0.0 unequal to -0.0, consistent with
		// how hashCode folds this value.
		if (Double.doubleToLongBits(totalInkLimitScalar) != Double
				.doubleToLongBits(other.totalInkLimitScalar))
			return false;
		if (viewLightSource != other.viewLightSource)
			return false;
		if (chromaBoost != other.chromaBoost)
			return false;
		// Plain != treats 0.0 and -0.0 as equal. hashCode agrees, because both values truncate to
		// 0 after multiplying by 1231.
		if (chromaBoostFactor != other.chromaBoostFactor)
			return false;
		if (hifiStart != other.hifiStart)
			return false;

		return true;
	}
}
