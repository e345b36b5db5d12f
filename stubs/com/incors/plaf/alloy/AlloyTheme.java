/* Stand-in for the Alloy look and feel (com.incors.plaf.alloy, not on Maven Central): only the members the project calls; the look is Metal with the theme's colours and fonts. */
package com.incors.plaf.alloy;

import java.awt.Color;
import java.awt.Font;

import javax.swing.plaf.FontUIResource;

/** The colours (background, foreground, accent, text background, selection) and fonts of the look; the lighter colour is not used by the stand-in. */
public class AlloyTheme
{
	private final Color background, foreground, accent, textBackground, selection;
	private final AlloyFontTheme fontTheme;

	public AlloyTheme(Color background, Color foreground, Color accent, Color light, Color textBackground,
			Color selection, AlloyFontTheme fontTheme)
	{
		this.background = background;
		this.foreground = foreground;
		this.accent = accent;
		this.textBackground = textBackground;
		this.selection = selection;
		this.fontTheme = (fontTheme == null) ? defaultFonts() : fontTheme;
	}

	static AlloyFontTheme defaultFonts()
	{
		final FontUIResource plain = new FontUIResource(Font.DIALOG, Font.PLAIN, 12);
		final FontUIResource bold = new FontUIResource(Font.DIALOG, Font.BOLD, 12);
		final FontUIResource small = new FontUIResource(Font.DIALOG, Font.PLAIN, 10);
		return new AlloyFontTheme()
		{
			public FontUIResource getControlTextFont() { return plain; }
			public FontUIResource getSystemTextFont() { return plain; }
			public FontUIResource getUserTextFont() { return plain; }
			public FontUIResource getMenuTextFont() { return plain; }
			public FontUIResource getWindowTitleFont() { return bold; }
			public FontUIResource getSubTextFont() { return small; }
		};
	}

	public AlloyFontTheme getFontTheme() { return fontTheme; }

	public Color getBackgroundColor() { return background; }

	public Color getForegroundColor() { return foreground; }

	public Color getAccentColor() { return accent; }

	public Color getTextBackgroundColor() { return textBackground; }

	public Color getSelectionColor() { return selection; }
}
