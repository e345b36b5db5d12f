/*
 * Paints a default CustomizableLineBorder on a white 10x10 image and expects black at the middle
 * pixel of each of the four edges.
 */
package onyx.framework.controls.borders;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

import org.junit.Test;

public class CustomizableLineBorderTest
{
	/** Every side of the default border is drawn inside the painted area. */
	@Test
	public void paintsAllSides()
	{
		BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.WHITE);
		// The white fill makes any pixel the border skips differ from black.
		g.fillRect(0, 0, 10, 10);
		new CustomizableLineBorder().paintBorder(new JLabel(), g, 0, 0, 10, 10);
		g.dispose();
		int black = Color.BLACK.getRGB();
		// Left, top, right and bottom edges in turn; the far edges sit at 9 because the area is 10
		// pixels wide and high.
		assertEquals(black, image.getRGB(0, 5));
		assertEquals(black, image.getRGB(5, 0));
		assertEquals(black, image.getRGB(9, 5));
		assertEquals(black, image.getRGB(5, 9));
	}
}
