/* Stand-in for the Substance look and feel 4.x (org.jvnet.substance, not on Maven Central in this form): only the members the project calls; the look is Metal, the border painter is kept. */
package org.jvnet.substance;

import javax.swing.plaf.metal.MetalLookAndFeel;

import org.jvnet.substance.border.SubstanceBorderPainter;
import org.jvnet.substance.theme.SubstanceTheme;

/** The Substance look: Metal, with the current border painter kept. */
public class SubstanceLookAndFeel extends MetalLookAndFeel
{
	private static SubstanceBorderPainter currentBorderPainter;

	/**
	 * The theme is ignored here, unlike Substance, which applies it.
	 */
	public static boolean setCurrentTheme(SubstanceTheme theme)
	{
		return true;
	}

	public static void setCurrentBorderPainter(SubstanceBorderPainter painter)
	{
		currentBorderPainter = painter;
	}

	public static SubstanceBorderPainter getCurrentBorderPainter()
	{
		return currentBorderPainter;
	}
}
