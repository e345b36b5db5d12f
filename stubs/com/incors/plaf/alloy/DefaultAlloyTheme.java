/* Stand-in for the Alloy look and feel (com.incors.plaf.alloy, not on Maven Central): only the members the project calls; the look is Metal with the theme's colours and fonts. */
package com.incors.plaf.alloy;

import java.awt.Color;

/** The default (grey and blue) theme. */
public class DefaultAlloyTheme extends AlloyTheme
{
	public DefaultAlloyTheme()
	{
		super(new Color(230, 230, 230), Color.BLACK, new Color(80, 120, 200), new Color(245, 245, 245), Color.WHITE,
				new Color(180, 200, 240), null);
	}
}
