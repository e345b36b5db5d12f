/* Stand-in for the Alloy look and feel (com.incors.plaf.alloy, not on Maven Central): only the members the project calls; the look is Metal with the theme's colours and fonts. */
package com.incors.plaf.alloy.themes.acid;

import java.awt.Color;

import com.incors.plaf.alloy.AlloyTheme;

/** A fixed colour theme. */
public class AcidTheme extends AlloyTheme
{
	public AcidTheme()
	{
		super(new Color(225, 235, 210), Color.BLACK, new Color(120, 170, 30), new Color(242, 248, 232), Color.WHITE, new Color(200, 225, 150), null);
	}
}
