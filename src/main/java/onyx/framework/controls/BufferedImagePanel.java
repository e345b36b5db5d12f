/*
 * Shows an image stretched to fill the component by way of an off-screen buffer. The buffer is
 * rebuilt from the current bounds when the component joins a hierarchy or gets a new image: it is
 * cleared to black and the image is drawn into it. paintComponent only copies that buffer to the
 * screen, stretched to the current bounds. Images that are still loading are finished through the
 * ImageObserver callback, which redraws the buffer and repaints once all bits or a frame have
 * arrived.
 */
package onyx.framework.controls;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JComponent;

import unnamed.Listener;

public class BufferedImagePanel extends JComponent {
	protected Image           image;	
	protected Image           offScreenImage;
	protected Graphics        offScreenGfx;
	/**
	 * Size of the buffer when it was last created; drawOffScreen clears only this area.
	 */
	protected int           viewerWidth = 0;
	protected int           viewerHeight = 0;
	private int offsetX = 0;
	private int offsetY = 0;
	//========================================================================================

	public BufferedImagePanel(Image img) {		
		image = img;		
	}
	//========================================================================================
	public void addNotify() {
		super.addNotify();

		createOffScreenImage();		
	}//expects to be called once its parent's size is set
	//========================================================================================
	public void createOffScreenImage() {
		Rectangle bounds = this.getBounds();
		// Returns without touching the existing buffer, so the earlier sizes and contents stay in
		// place.
		if ((bounds.width <= 0) || (bounds.height <= 0))  return; //probably being called before the panel is added to a container
		
		viewerWidth = bounds.width;
		viewerHeight = bounds.height;
		// createImage returns null while the component is not displayable, and in that case no
		// Graphics is fetched.
		offScreenImage = this.createImage(bounds.width, bounds.height);
		if (offScreenImage != null) {
			offScreenGfx = offScreenImage.getGraphics();
			offScreenGfx.setColor(Color.BLACK);
			offScreenGfx.fillRect(0, 0, bounds.width, bounds.height);
			if (image != null)
				offScreenGfx.drawImage(image, 0, 0, bounds.width, bounds.height, this);
		}				
	}
	//========================================================================================
	public void setImage(Image img) {
		image = img;

		createOffScreenImage();
		
		// If the image is not fully loaded, prepareImage starts loading it and later reports
		// progress through imageUpdate on this panel.
		this.prepareImage(image, this); //causes Graphics to be updated once image is done loading
	}
	//========================================================================================
	public void drawImage(Image img, int X, int Y) {
		image = img;

		Rectangle bounds = this.getBounds();
		viewerWidth = bounds.width;
		viewerHeight = bounds.height;
		offScreenImage = this.createImage(bounds.width, bounds.height);
		if (offScreenImage != null) {
			offScreenGfx = offScreenImage.getGraphics();
			offScreenGfx.setColor(Color.BLACK);
			offScreenGfx.fillRect(0, 0, bounds.width, bounds.height);
			this.prepareImage(image, this); //causes Graphics to be updated once image is done loading
		}
	}
	//========================================================================================
	private void drawOffScreen(Image img, int x, int y) {
		offScreenGfx.setColor(Color.BLACK);
		offScreenGfx.fillRect(0, 0, viewerWidth, viewerHeight);
		// The image is drawn at its natural size at the offset, unlike the scaled draw in
		// createOffScreenImage, and this needs offScreenGfx to exist already.
		offScreenGfx.drawImage(img, x, y, this);
	}
	//========================================================================================
	public Image getImage() {
		return image;		
	}
	//========================================================================================
	public Graphics getDisplayedImageGC() {
		return offScreenGfx;		
	}
	//========================================================================================
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		Rectangle bounds = this.getBounds();
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, bounds.width, bounds.height);
		
		if (offScreenImage != null)
			g.drawImage(offScreenImage, 0, 0, bounds.width, bounds.height, this);
	}

	//========================================================================================
	public boolean imageUpdate(Image img, int infoflags,
							int x, int y, int width, int height) {
		if ((infoflags & ERROR) != 0) {
			System.out.println(Listener.A_B_C_D(""));
		}

		// Returning false tells the image producer that this observer needs no more updates, while
		// true keeps notifications coming as the image loads.
		if ((infoflags & (ALLBITS | FRAMEBITS)) != 0) {
			drawOffScreen(img, offsetX, offsetY);
			this.repaint();
			image = img;
			return false;         //signals Java to quit updating image
		}
		else return true;
	}
}
