/* Stand-in for the Alloy look and feel (com.incors.plaf.alloy, not on Maven Central): only the members the project calls; the look is Metal with the theme's colours and fonts. */
package com.incors.plaf.alloy.themes.bedouin;

import java.awt.Color;

import com.incors.plaf.alloy.AlloyTheme;

/** A fixed colour theme. */
public class BedouinTheme extends AlloyTheme
{
	public BedouinTheme()
	{
		super(new Color(236, 224, 200), new Color(60, 40, 20), new Color(180, 120, 60), new Color(248, 240, 224), new Color(255, 252, 244), new Color(220, 190, 140), null);
	}
}
