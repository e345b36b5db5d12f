package onyx.framework.color;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import onyx.framework.ui.LookAndFeelManager;

import unnamed.Listener;

/**
 * Color button, a button with a color swatch on one of its sides.
 */
public class ColorButton extends JButton {

	/** the color is shown on the left side. */
	public static final int COLOR_FIRST = 0;

	/** the color is shown on the right side. */
	public static final int COLOR_LAST = 1;

	/**
	 * Constructs a ColorButton with the given color, using default size of the
	 * color display, and having the color displayed on the left.
	 * 
	 * @param color color to display on button.
	 */
	public ColorButton(Color color) {
		// Default swatch is 30 pixels wide and sits on the left.
		this(color, 30, COLOR_FIRST);
	}

	/**
	 * Constructs a ColorButton with the given color, using the given color
	 * display width, and using the given placement for the color display.
	 * 
	 * @param color color to display on button.
	 * @param colorWidth width of color display.
	 * @param colorPlacement placement of color display.
	 */
	public ColorButton(Color color, int colorWidth, int colorPlacement) {
		this.color = color;
		this.colorWidth = colorWidth;
		this.colorPlacement = colorPlacement;
		// Text is aligned to the side away from the swatch so the two do not overlap.
		if (this.colorPlacement == COLOR_FIRST)
			setHorizontalAlignment(SwingConstants.RIGHT);
		else
			setHorizontalAlignment(SwingConstants.LEFT);
	}

	/**
	 * Sets the color for the button.
	 * 
	 * @param color color to set.
	 */
	public void setColor(Color color) {
		// Only red, green and blue are copied, so any alpha in the argument is dropped and the
		// swatch always paints opaque.
		this.color = new Color(color.getRed(), color.getGreen(), color
				.getBlue());
		repaint();
	}

	/**
	 * Returns the minimum size for this button.
	 * 
	 * @return the minimum size of this button.
	 */
	public Dimension getMinimumSize() {
		Dimension min = super.getMinimumSize();
		// Each size is widened by the swatch width so the text keeps its room; a 60-pixel-wide
		// button with colorWidth 30 reports 90.
		min.width += colorWidth;
		return min;
	}

	/**
	 * Returns the maximum size for this button.
	 * 
	 * @return the maximum size of this button.
	 */
	public Dimension getMaximumSize() {
		Dimension max = super.getMaximumSize();
		max.width += colorWidth;
		return max;
	}

	/**
	 * Returns the preffered size for this button.
	 * 
	 * @return the preffered size of this button.
	 */
	public Dimension getPreferredSize() {
		Dimension pref = super.getPreferredSize();
		pref.width += colorWidth;
		return pref;
	}

	/** Paints the color display. */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		int width = getWidth(), height = getHeight();
		int xpos = 0;
		// A placement value other than the two constants leaves xpos at 0, the same as
		// COLOR_FIRST.
		switch (colorPlacement) {
		case COLOR_FIRST:
			xpos = 0;
			break;
		case COLOR_LAST:
			xpos = width - colorWidth;
			break;
		}
		g2.setColor(color);
		// A 2-pixel inset on every side keeps the swatch inside the border; colorWidth 40 with
		// COLOR_LAST on a 120 by 25 button fills 36 by 21 pixels starting at x=82.
		g2.fillRect(xpos + 2, 2, colorWidth - 4, height - 4);
	}

	/** Used for testing behavior. */
	public static void main(String[] args) {
		LookAndFeelManager.setAlloyLookAndFeel();
		String label = Listener.A_B_C_D("Taptia'Tnr\u007f");
		JButton b1 = new JButton(label);
		JButton b2 = new ColorButton(Color.BLUE, 40, COLOR_LAST);
		b2.setText(label);
		JButton b3 = new ColorButton(Color.BLUE, 30, COLOR_FIRST);
		b3.setText(label);
		JPanel p1 = new JPanel();
		p1.setLayout(new BoxLayout(p1, BoxLayout.Y_AXIS));
		p1.add(b1);
		p1.add(b2);
		p1.add(b3);

		JFrame frame = new JFrame();
		frame.setTitle(Listener.A_B_C_D("Doomw&Es}~ff-Zl}e"));
		frame.setSize(new Dimension(200, 200));
		frame.setLocation(400, 400);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		Container content = frame.getContentPane();
		content.add(p1);
		frame.setVisible(true);
	}

	/** Color being displayed. */
	protected Color color;

	/** Width of the color display. */
	protected int colorWidth;

	/** Placement of the color display. */
	protected int colorPlacement;
}
