/* Stand-in for the Alloy look and feel (com.incors.plaf.alloy, not on Maven Central): only the members the project calls; the look is Metal with the theme's colours and fonts. */
package com.incors.plaf.alloy;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;

/** Metal, coloured and fonted by an {@link AlloyTheme}. */
public class AlloyLookAndFeel extends MetalLookAndFeel
{
	public AlloyLookAndFeel()
	{
		this(new DefaultAlloyTheme());
	}

	public AlloyLookAndFeel(AlloyTheme theme)
	{
		setTheme(theme, false);
	}

	/** Sets a property of the look (not interpreted by the stand-in). */
	public static void setProperty(String key, String value)
	{
	}

	/** Sets the theme; it takes effect when the look is (re)installed. */
	public void setTheme(AlloyTheme theme, boolean unused)
	{
		final AlloyTheme t = (theme == null) ? new DefaultAlloyTheme() : theme;
		setCurrentTheme(new DefaultMetalTheme()
		{
			protected ColorUIResource getPrimary1() { return new ColorUIResource(t.getAccentColor().darker()); }
			protected ColorUIResource getPrimary2() { return new ColorUIResource(t.getAccentColor()); }
			protected ColorUIResource getPrimary3() { return new ColorUIResource(t.getSelectionColor()); }
			protected ColorUIResource getSecondary1() { return new ColorUIResource(t.getBackgroundColor().darker().darker()); }
			protected ColorUIResource getSecondary2() { return new ColorUIResource(t.getBackgroundColor().darker()); }
			protected ColorUIResource getSecondary3() { return new ColorUIResource(t.getBackgroundColor()); }
			protected ColorUIResource getBlack() { return new ColorUIResource(t.getForegroundColor()); }
			protected ColorUIResource getWhite() { return new ColorUIResource(t.getTextBackgroundColor()); }
			public FontUIResource getControlTextFont() { return t.getFontTheme().getControlTextFont(); }
			public FontUIResource getSystemTextFont() { return t.getFontTheme().getSystemTextFont(); }
			public FontUIResource getUserTextFont() { return t.getFontTheme().getUserTextFont(); }
			public FontUIResource getMenuTextFont() { return t.getFontTheme().getMenuTextFont(); }
			public FontUIResource getWindowTitleFont() { return t.getFontTheme().getWindowTitleFont(); }
			public FontUIResource getSubTextFont() { return t.getFontTheme().getSubTextFont(); }
		});
	}
}
