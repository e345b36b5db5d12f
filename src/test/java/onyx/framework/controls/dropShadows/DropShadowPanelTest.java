package onyx.framework.controls.dropShadows;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class DropShadowPanelTest
{
	/** With the shadow offset set to zero the panel paints its background over all of its area. */
	@Test
	public void paintWithoutShadow()
	{
		DropShadowPanel panel = new DropShadowPanel();
		panel.setShadowOffset(0, 0);
		panel.setBackground(Color.RED);
		panel.setSize(20, 10);
		BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
		panel.paint(image.getGraphics());
		assertEquals(Color.RED.getRGB(), image.getRGB(19, 9));
	}
}
