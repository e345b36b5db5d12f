/* Stand-in for the Substance look and feel 4.x (org.jvnet.substance, not on Maven Central in this form): only the members the project calls; the look is Metal, the theme and border painter are kept. */
package org.jvnet.substance.theme;

import java.awt.Color;

import org.jvnet.substance.color.ColorScheme;

/** A named colour theme. */
public class SubstanceTheme implements ColorScheme
{
	private final String displayName;
	private final Color foreground;

	public SubstanceTheme(String displayName, Color foreground)
	{
		this.displayName = displayName;
		this.foreground = foreground;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public Color getForegroundColor()
	{
		return foreground;
	}
}
