/* Stand-in for the Alloy look and feel (com.incors.plaf.alloy, not on Maven Central): only the members the project calls; the look is Metal with the theme's colours and fonts. */
package com.incors.plaf.alloy.themes.custom;

import java.awt.Color;

import com.incors.plaf.alloy.AlloyFontTheme;
import com.incors.plaf.alloy.AlloyTheme;

/** Makes a theme of the given colours (null colours take the default theme's). */
public class CustomThemeFactory
{
	private CustomThemeFactory()
	{
	}

	public static AlloyTheme createTheme(Color background, Color foreground, Color accent, Color light,
			Color textBackground, Color selection)
	{
		return createTheme(background, foreground, accent, light, textBackground, selection, null);
	}

	public static AlloyTheme createTheme(Color background, Color foreground, Color accent, Color light,
			Color textBackground, Color selection, AlloyFontTheme fontTheme)
	{
		AlloyTheme d = new com.incors.plaf.alloy.DefaultAlloyTheme();
		return new AlloyTheme(or(background, d.getBackgroundColor()), or(foreground, d.getForegroundColor()),
				or(accent, d.getAccentColor()), light,
				or(textBackground, d.getTextBackgroundColor()), or(selection, d.getSelectionColor()), fontTheme);
	}

	private static Color or(Color c, Color fallback)
	{
		return (c == null) ? fallback : c;
	}
}
