package onyx.framework.color.colorchooser;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.LinkedList;
import java.util.StringTokenizer;

import onyx.framework.color.colorspace.OnxColor;
import onyx.framework.color.spotcolor.SpotColor;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.OnyxApp;

import unnamed.Listener;

/**
 * Miscellaneous helper methods for converting to/from colors/strings and properties.
 * All methods are static.
 */
@LanguageResourceKey("framework/colorchooser")
public class ColorHelper {
	
	/** Utility class for a color name and color value. */
	static public class ColorWithName {
		
		public ColorWithName(OnxColor clr, String nm) {
			color = clr;
			name = nm;
		}
		
		public OnxColor color;
		public String name;
	}
	
	/**
	 * Given a selected color, returns a string listing each component name followed by
	 * its value between 0 and 255.  For sRGB colors the component names are taken from
	 * the localized resources.
	 */
	static public String createComponentName(Color c) {
		// A null color returns early without touching any color space.
		if (c == null)
			return Listener.A_B_C_D("");
		ColorSpace cs = c.getColorSpace();
		String name = Listener.A_B_C_D("");
		// sRGB uses three fixed localized component names; any other space uses its own name for
		// each of its components.
		if (cs.isCS_sRGB()) {
			String comp0 = getString(Listener.A_B_C_D("s"));
			// percentToValue truncates, so 0.5 gives 127, not 128.
			int value0 = percentToValue(getComponentPercent(c, 0));
			name = name.concat(comp0 + Listener.A_B_C_D(";") + value0 + Listener.A_B_C_D("!"));
			String comp1 = getString(Listener.A_B_C_D("h"));
			int value1 = percentToValue(getComponentPercent(c, 1));
			name = name.concat(comp1 + Listener.A_B_C_D(";") + value1 + Listener.A_B_C_D("!"));
			String comp2 = getString(Listener.A_B_C_D("c"));
			int value2 = percentToValue(getComponentPercent(c, 2));
			name = name.concat(comp2 + Listener.A_B_C_D(";") + value2 + Listener.A_B_C_D("!"));
		}
		else {
			for (int i = 0; i < cs.getNumComponents(); i++) {
				String curr = cs.getName(i);
				int currVal = percentToValue(getComponentPercent(c, i));
				name = name.concat(curr + Listener.A_B_C_D(";") + currVal + Listener.A_B_C_D("!"));
			}
		}
		return name;
	}
	
	/**
	 * Given a selected color, returns a string listing each component name followed by
	 * its percentage value.  For sRGB colors the component names are taken from
	 * the localized resources.
	 */
	static public String createComponentNamePercent(Color c) {
		if (c == null)
			return Listener.A_B_C_D("");
		ColorSpace cs = c.getColorSpace();
		String name = Listener.A_B_C_D("");
		if (cs.isCS_sRGB()) {
			String comp0 = getString(Listener.A_B_C_D("s"));
			// percentToInt rounds instead, so 0.376 gives 38.
			int value0 = percentToInt(getComponentPercent(c, 0));
			name = name.concat(comp0 + Listener.A_B_C_D(";") + value0 + Listener.A_B_C_D("&\""));
			String comp1 = getString(Listener.A_B_C_D("h"));
			int value1 = percentToInt(getComponentPercent(c, 1));
			name = name.concat(comp1 + Listener.A_B_C_D(";") + value1 + Listener.A_B_C_D("&\""));
			String comp2 = getString(Listener.A_B_C_D("c"));
			int value2 = percentToInt(getComponentPercent(c, 2));
			name = name.concat(comp2 + Listener.A_B_C_D(";") + value2 + Listener.A_B_C_D("&\""));
		}
		else {
			for (int i = 0; i < cs.getNumComponents(); i++) {
				String curr = cs.getName(i);
				int currVal = percentToInt(getComponentPercent(c, i));
				name = name.concat(curr + Listener.A_B_C_D(";") + currVal + Listener.A_B_C_D("&\""));
			}
		}
		return name;
	}
	
	/** Returns the component percent given the specified color and component index. */
	static public float getComponentPercent(Color c, int compNum) {
		if (c == null) return 0f;
		float[] comps = c.getColorComponents(null);
		// The array holds one entry per color component; compNum at or past that count throws
		// ArrayIndexOutOfBoundsException.
		return comps[compNum];
	}
	
	/** Returns the percent of the alpha value for the specified color. */
	static public float getAlphaPercent(Color c) {
		// A null color counts as fully opaque.
		if (c == null) return 1f;
		return ((float) c.getAlpha()) / 255f;
	}
	
	/** Converts the specified percent into a value between 0 and 255 inclusive. */
	static private int percentToValue(float percent) {
		// Truncation means only exactly 1.0 reaches 255; 0.999 gives 254.
		return (int) (percent * 255f);
	}
	
	/** Converts the specified percent into an integer value between 0 and 100 inclusive. */
	static private int percentToInt(float percent) {
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(0);
		// NumberFormat rounds half-even and is locale-dependent. For percents up to 1 the text has
		// at most three digits, so no grouping separator reaches parseInt.
		return Integer.parseInt(nf.format(percent * 100f));
	}
	
	/**
	 * Given a hierachical key and a collection of color/name pairs (with color space information),
	 * saves the colors in an application property and saves the name only if includeName is true.
	 * If key is null, a default key is used instead.
	 */
	static public void setSavedColorsProperty(String key, Collection<SavedColorsPanel.SavedColor> savedColors, boolean includeName) {
		// A null key selects the default tag.
		String propTag = getSavedColorsTag(key);
		String colors = Listener.A_B_C_D("");
		for (SavedColorsPanel.SavedColor sc : savedColors) {
			// Each record is name, then components, then alpha; the separators written here must
			// match the ones getSavedColorsProperty splits on.
			colors = colors.concat(getColorNameValue(sc.getColorName(), includeName)).concat(getComponentsValue(sc.getColor()));
		}
		setSavedColorsProperty(propTag, colors);
	}
	
	/**
	 * Given a hierachical key and a collection of color spot colors,
	 * saves the colors in an application property and saves the name only if includeName is true.
	 * If key is null, a default key is used instead.
	 */
	static public void setSavedColorsPropertyFromSpots(String key, Collection<SpotColor> spotColors, boolean includeName) {
		String propTag = getSavedColorsTag(key);
		String colors = Listener.A_B_C_D("");
		for (SpotColor sc : spotColors) {
			colors = colors.concat(getColorNameValue(sc.getName(), includeName)).concat(getComponentsValue(sc.getColor()));
		}
		setSavedColorsProperty(propTag, colors);
	}
	
	/**
	 * Given a particular hierarchical key, finds the matching saved colors saved by that key.
	 * A color name is kept only if nullEmptyName is true and the name is neither an empty
	 * string nor the default name string; otherwise it is set to null.
	 */
	static public Collection<ColorWithName> getSavedColorsProperty(String key, ColorSpace cs, boolean nullEmptyName) {
		Collection<ColorWithName> colors = new LinkedList<ColorWithName>();
		// Unlike the setters, a null key here returns an empty collection and does not read the
		// default tag.
		if (key == null || cs == null) return colors;
		String tag = getSavedColorsTag(key);
		String property = OnyxApp.getProperty(tag, Listener.A_B_C_D(""));
		StringTokenizer st = new StringTokenizer(property, Listener.A_B_C_D("<"));
		int numComps = cs.getNumComponents();
		OnxColor dc;
		String name = null;
		float[] comps = new float[numComps];
		float alpha;
		while (st.hasMoreTokens()) {
			// Each record splits into name, component list and alpha; a record missing any of the
			// three is skipped.
			String currColorProp = st.nextToken();
			StringTokenizer st2 = new StringTokenizer(currColorProp, Listener.A_B_C_D("}"));
			if (st2.hasMoreTokens()) {
				name = st2.nextToken();
				if (!nullEmptyName || name.length() < 1 || name.equals(Listener.A_B_C_D("ooBmikuJjep")))
					name = null;
			}
			else
				continue;
			if (st2.hasMoreTokens()) {
				StringTokenizer st3 = new StringTokenizer(st2.nextToken(), Listener.A_B_C_D("-"));
				int count = 0;
				// Components past numComps are ignored. Fewer than numComps, or any value outside
				// 0 to 1, skips the record. A token that is not a number throws
				// NumberFormatException out of the method and ends the whole read.
				while (st3.hasMoreTokens() && count < numComps) {
					float curr = Float.valueOf(st3.nextToken());
					if (curr < 0 || 1 < curr) break;
					comps[count++] = curr;
				}
				if (count != numComps) continue;
			}
			else
				continue;
			if (st2.hasMoreTokens()) {
				alpha = Float.valueOf(st2.nextToken());
				// An alpha outside 0 to 1 skips the record.
				if (alpha < 0 || 1 < alpha) continue;
				dc = new OnxColor(cs, comps, alpha);
				colors.add(new ColorWithName(dc, name));
			}
		}
		return colors;
	}

	// Gets the full string tag for saved colors, for the given (optional) key.
	static private String getSavedColorsTag(String key) {
		// The key is appended directly to the base tag, with no separator.
		if (key == null)
			return getString(Listener.A_B_C_D("taugaGjlh|z`nk"));
		else
			return getString(Listener.A_B_C_D("taugaGjlh|z`nk")) + key;
	}
	
	// Returns a color name value.
	static private String getColorNameValue(String name, boolean includeName) {
		// When the name is left out, a fixed token is written instead; the reader maps that token
		// back to a null name.
		if (includeName && name != null)
			return name + Listener.A_B_C_D("}");
		else
			return Listener.A_B_C_D("ooBmikuJjepx");
	}
	
	// Returns the color components from a color.
	static private String getComponentsValue(Color c) {
		String value = Listener.A_B_C_D("");
		// Components are written in the color's own space. Reading them back with a space that has
		// a different component count drops these records.
		float[] comps = c.getColorComponents(null);
		for (float f : comps)
			value = value.concat(Float.toString(f) + Listener.A_B_C_D("-"));
		value = value.concat(Listener.A_B_C_D("}"));
		float alpha = getAlphaPercent(c);
		value = value.concat(Float.toString(alpha) + Listener.A_B_C_D("<"));
		return value;
	}
	
	// Sets the value associated with a fully-qualified property.
	static private void setSavedColorsProperty(String prop, String value) {
		OnyxApp.setProperty(prop, value);
	}
	
	// Returns the String associated with the given key
	static public String getString(String key){
		return ResourceProvider.Factory.getInstance().getString(ColorHelper.class, key);
	}
}
