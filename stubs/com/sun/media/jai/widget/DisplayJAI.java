// Stand-in for JAI widget's DisplayJAI: a Swing panel that paints a RenderedImage at its top left.
package com.sun.media.jai.widget;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;

import javax.swing.JPanel;

public class DisplayJAI extends JPanel {

	private static final long serialVersionUID = 1L;
	protected RenderedImage source;

	public DisplayJAI() {
		setLayout(null);
	}

	public DisplayJAI(RenderedImage image) {
		this();
		set(image);
	}

	public void set(RenderedImage im) {
		source = im;
		if (im != null) {
			setPreferredSize(new Dimension(im.getWidth(), im.getHeight()));
		}
		revalidate();
		repaint();
	}

	@Override
	public synchronized void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (source != null) {
			((Graphics2D) g).drawRenderedImage(source, new AffineTransform());
		}
	}
}
