/*
 * Draws the image in tiles from the top-left corner over the whole panel, after the normal
 * background paint, blended at the given alpha.
 */
package onyx.framework.controls;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * A panel with an image drawn behind its children, tiled, with the given opacity.
 */
public class ImagePanel extends JPanel
{
	public enum DisplayType
	{
		TILED
	}

	private final Image image;
	private final float alpha;

	public ImagePanel(Image image, DisplayType displayType, float alpha)
	{
		this.image = image;
		this.alpha = alpha;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (image == null) return;
		int w = image.getWidth(this), h = image.getHeight(this);
		// The size is -1 while the image is still loading. As the observer, the panel repaints
		// once the image has loaded.
		if (w <= 0 || h <= 0) return;
		Graphics2D g2 = (Graphics2D) g.create();
		// alpha must lie in 0..1, or getInstance throws.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		for (int y = 0; y < getHeight(); y += h)
			for (int x = 0; x < getWidth(); x += w)
				g2.drawImage(image, x, y, this);
		g2.dispose();
	}
}
