/* Stand-in for the Alloy look and feel (com.incors.plaf.alloy, not on Maven Central): only the members the project calls; the look is Metal with the theme's colours and fonts. */
package com.incors.plaf.alloy.themes.glass;

import java.awt.Color;

import com.incors.plaf.alloy.AlloyTheme;

/** A fixed colour theme. */
public class GlassTheme extends AlloyTheme
{
	public GlassTheme()
	{
		super(new Color(220, 232, 240), Color.BLACK, new Color(60, 140, 200), new Color(240, 248, 252), Color.WHITE, new Color(170, 210, 235), null);
	}
}
