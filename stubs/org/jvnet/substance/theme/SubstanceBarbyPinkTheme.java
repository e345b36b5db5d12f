/* Stand-in for the Substance look and feel 4.x (org.jvnet.substance, not on Maven Central in this form): only the members the project calls; the look is Metal, the theme and border painter are kept. */
package org.jvnet.substance.theme;

import java.awt.Color;

/** The pink theme. */
public class SubstanceBarbyPinkTheme extends SubstanceTheme
{
	public SubstanceBarbyPinkTheme()
	{
		super("Barby Pink", new Color(96, 16, 64));
	}
}
