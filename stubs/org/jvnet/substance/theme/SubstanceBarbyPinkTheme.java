/* Stand-in for the Substance look and feel 4.x (org.jvnet.substance, not on Maven Central in this form): only the members the project calls; the look is Metal, the theme and border painter are kept. */
package org.jvnet.substance.theme;

/** The pink theme. */
public class SubstanceBarbyPinkTheme extends SubstanceTheme
{
	public SubstanceBarbyPinkTheme()
	{
		super("Barby Pink");
	}
}
