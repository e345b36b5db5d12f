package onyx.framework.color.colorchooser;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.color.ColorSpace;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import onyx.framework.color.colorspace.OnxColor;

import unnamed.Listener;

/**
 * A button which displays a color swatch and associated description; when the
 * button is pressed, the color can be modified in a color chooser.  This is the style
 * without a button border.
 */
public class BorderlessColorChooserButton extends JPanel {
	
	/**
	 * Creates a color button, with the desired text and color value; if
	 * allowAlpha is set to true, then an alpha slider is included that allows
	 * the alpha value of the color to be altered.
	 */
	public BorderlessColorChooserButton(String text, Color color, boolean allowAlpha) {
		// Default swatch is 20 pixels square.
		this(text, color, 20, allowAlpha);
	}
	
	/**
	 * Creates a color button with the desired text and color value, and a color
	 * display of the preferred size; if allowAlpha is set to true, then an
	 * alpha slider is included that allows the alpha value of the color to be
	 * altered.
	 */
	public BorderlessColorChooserButton(String text, Color color, int panelSize, boolean allowAlpha) {
		this(text, color, panelSize, true, null, false, allowAlpha, null);
	}
	
	/**
	 * Creates a color button with the desired text and color value, and a color
	 * display of the preferred size; if allowAlpha is set to true, then an
	 * alpha slider is included that allows the alpha value of the color to be
	 * altered.  This constructor also allows the user to determine whether spot
	 * colors can be used.  If allowSpotColors is true, the tabs in the color
	 * chooser are the same as the histogram tabs provided by the Appearance
	 * Controller; otherwise, the defaults tabs are used.
	 * @param preferRGB - a flag that indicates whether the source profile is
	 * 		captured from a TIFF or a destination workspace profile is used.
	 * 		If this value is set to true, then the source profile is used; if
	 * 		this value is set to false then the destination profile is used, if
	 * 		there is not source profile.
	 */
	public BorderlessColorChooserButton(String text, Color color, int panelSize, boolean allowAlpha, ColorSpace customColorSpace, boolean preferRGB, boolean allowSpotColors, Collection<OnxColorChooser.IOnxColorChooserPanel> additionalPanels) {
		this.color = color;
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.setBorder(BorderFactory.createEmptyBorder());
		label = new JLabel(text);
		colorPanel = new ColorPanel(panelSize);
		// The handler reads occ and actionListeners, which are assigned further down in this
		// constructor; both must stay assigned there or a click would find them null.
		colorPanel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Clicks on a disabled swatch do nothing.
				if (!colorPanel.isEnabled()) return;
				// The chooser's color is read back as soon as showTheDialog returns.
				occ.showTheDialog();
				OnxColor temp = occ.getColor();
				// A null result or an unchanged color fires no listeners.
				if (temp != null && !temp.equals(currColor)) {
					currColor = temp;
					setColor(temp);
					// Copying to an array lets a listener add or remove listeners during
					// notification without disturbing this loop.
					ActionListener[] listeners = actionListeners.toArray(new ActionListener[0]);
					for (int i = 0; i < listeners.length; i++) {
						// Every change event uses id 0.
						listeners[i].actionPerformed(new ActionEvent(BorderlessColorChooserButton.this, 0, Listener.A_B_C_D("")));
					}
				}
			}
		});
		add(colorPanel);
		add(Box.createHorizontalStrut(5));
		add(label);
		occ = new OnxColorChooser(this, color, Listener.A_B_C_D(""), allowAlpha, customColorSpace, preferRGB, allowSpotColors, additionalPanels);
		// The starting color comes from the chooser, not the constructor argument, so the swatch
		// and the chooser agree.
		currColor = occ.getColor();
		setColor(currColor);
		// Synchronized so add and remove from other threads do not race with the copy taken on a
		// click.
		actionListeners = Collections.synchronizedCollection(new LinkedList<ActionListener>());
	}
	
	/** Sets the color currently displayed by this button; this color is copied. */
	public void setColor(Color color) {
		// The single-int Color constructor ignores the alpha bits, so the stored copy is always
		// opaque sRGB, even when the chooser allows alpha.
		this.color = new Color(color.getRGB());
		repaint();
	}
	
	/** Returns the currently selected color. */
	public OnxColor getColor() {
		return currColor;
	}
	
	/** Sets the enabled state of the color chooser button. */
	public void setEnabled(boolean isEnabled) {
		super.setEnabled(isEnabled);
		label.setEnabled(isEnabled);
		colorPanel.setEnabled(isEnabled);
	}
	
	/**
	 * Adds a listener which detects when the color in this button is changed.
	 */
	public void addActionListener(ActionListener al) {
		// Null and duplicate listeners are ignored, so each listener is told at most once per
		// change.
		if (al != null && !actionListeners.contains(al))
			actionListeners.add(al);
	}
	
	/**
	 * Removes the specified listener from the collection of listeners,
	 * which detect changes to the button color.
	 */
	public void removeActionListener(ActionListener al) {
		if (al != null && actionListeners.contains(al))
			actionListeners.remove(al);
	}
	
	/** Just for testing. */
	public static void main(String[] args) {
		JFrame jf = new JFrame();
		jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JPanel jp = new JPanel();
		BoxLayout bl = new BoxLayout(jp, BoxLayout.Y_AXIS);
		jp.setLayout(bl);
		BorderlessColorChooserButton cb = new BorderlessColorChooserButton(Listener.A_B_C_D("Gomx%Gjlh|"), Color.BLUE, true);
		jp.add(cb);
		cb = new BorderlessColorChooserButton(Listener.A_B_C_D("Cabidxjsgn"), new Color(0, 124, 56, 128), 20, true);
		jp.add(cb);
		cb = new BorderlessColorChooserButton(Listener.A_B_C_D("Uerx%7"), Color.YELLOW, 10, true);
		jp.add(cb);
		jf.setContentPane(jp);
		jf.pack();
		jf.setVisible(true);
	}
	
	// Canvas that paints the current color being represented.
	private class ColorPanel extends JPanel {
		
		public ColorPanel(int panelSize) {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			this.setBorder(BorderFactory.createLoweredBevelBorder());
			// Preferred, minimum and maximum are all the same square, so BoxLayout never stretches
			// the swatch.
			Dimension d = new Dimension(panelSize, panelSize);
			setPreferredSize(d);
			setMaximumSize(d);
			setMinimumSize(d);
		}
		
		public void paintComponent(Graphics g) {
			// A disabled swatch is solid gray; the fill covers the whole panel, so the parent
			// paint is not needed.
			g.setColor(isEnabled() ? color : Color.GRAY);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}
	
	private Color color;
	private JLabel label;
	private Collection<ActionListener> actionListeners;
	private OnxColorChooser occ;
	private OnxColor currColor;
	private ColorPanel colorPanel;
}
