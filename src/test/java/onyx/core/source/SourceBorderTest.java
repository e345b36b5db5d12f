/*
 * Builds a SourceBorder from one shared padding and checks which JAI border extender it returns
 * for filling the padding. A BORDER_NONE border ignores the padding and colour it is given. A
 * BORDER_COLORED border gives a constant-colour extender until its padding is set to zero.
 */
package onyx.core.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import javax.media.jai.BorderExtenderConstant;

import onyx.core.padding.Padding;

import org.junit.Test;

/**
 * How the bleed of a source fills the padding around its images.
 */
public class SourceBorderTest
{
	private static final Padding PAD = new Padding(100, 100, 50, 50);

	@Test
	public void noBorderAddsNoPaddingAndNoFill()
	{
		SourceBorder border = new SourceBorder(SourceBorder.BorderType.BORDER_NONE, PAD, Color.RED);
		// Although PAD is passed in, a border of type none reports zero X padding.
		assertEquals(0, border.getPadding().getXPad());
		assertNull(border.getBorderExtender(null));
	}

	@Test
	public void colouredBorderFillsWithItsColour()
	{
		SourceBorder border = new SourceBorder(SourceBorder.BorderType.BORDER_COLORED, PAD, new Color(255, 128, 0));
		// A constant extender fills the padded area with one value, here taken from the border's
		// colour.
		assertTrue(border.getBorderExtender(null) instanceof BorderExtenderConstant);
		border.setPadding(new Padding(0, 0, 0, 0));
		// With all four paddings zero there is nothing to fill, so even a coloured border returns
		// no extender.
		assertNull(border.getBorderExtender(null));
	}
}
