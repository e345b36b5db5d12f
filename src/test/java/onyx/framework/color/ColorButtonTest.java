/*
 * Paints a ColorButton with a 40 pixel swatch on its last side into a 120x25 image. The swatch
 * must lie on the right, inset by 2 pixels, and be drawn opaque although the set colour has alpha
 * 20. The preferred width must be a plain JButton's plus 40.
 */
package onyx.framework.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The colour swatch painted on the button's side, inset by 2 pixels.
 */
public class ColorButtonTest {

	@Test
	public void swatchIsPaintedOnTheChosenSideWithoutAlpha() {
		ColorButton button = new ColorButton(Color.BLUE, 40, ColorButton.COLOR_LAST);
		button.setColor(new Color(200, 10, 10, 20));
		button.setSize(120, 25);
		BufferedImage im = new BufferedImage(120, 25, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		button.paintComponent(g);
		g.dispose();
		// x 82 is 120 - 40 + 2, the first swatch column after the inset, and y 2 is its top row.
		assertEquals(new Color(200, 10, 10).getRGB(), im.getRGB(82, 2));
		// 117 and 22 are the last column and row inside the inset: 120 - 2 - 1 and 25 - 2 - 1.
		assertEquals(new Color(200, 10, 10).getRGB(), im.getRGB(117, 22));
		// x 81 lies in the inset, just left of the swatch.
		assertTrue(im.getRGB(81, 12) != new Color(200, 10, 10).getRGB());
		assertEquals(button.getPreferredSize().width, new javax.swing.JButton().getPreferredSize().width + 40);
	}
}
