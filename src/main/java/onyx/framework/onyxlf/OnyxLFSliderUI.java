/*
 * Paints a JSlider as a rounded gradient track with a rounded gradient thumb, while BasicSliderUI
 * keeps the layout, mouse and most keyboard handling. installDefaults reads six colours from
 * UIManager once per instance, and paintTrack and paintThumb draw with them. paintTrack narrows
 * trackRect to a 12-pixel band centred in it. paintThumb places the thumb relative to that same
 * trackRect. Plain Page Up and Page Down are replaced by their Ctrl forms.
 */
package onyx.framework.onyxlf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSliderUI;

import unnamed.Listener;

public class OnyxLFSliderUI extends BasicSliderUI {
	/**
	 * Shared constant instances; the four size getters return them directly rather than copies.
	 */
	static final Dimension PREFERRED_HORIZONTAL_SIZE = new Dimension(250, 26);
	static final Dimension PREFERRED_VERTICAL_SIZE   = new Dimension(26, 250);
	static final Dimension MINIMUM_HORIZONTAL_SIZE   = new Dimension(43, 26);
	static final Dimension MINIMUM_VERTICAL_SIZE     = new Dimension(26, 43);

	protected Color thumbGradientLight;
	protected Color thumbGradientDark;
	protected Color trackGradientDark;
	protected Color trackGradientLight;
	protected Color accentLine;
	protected Color accentShadow;

	/**
	 * Set after the first installDefaults, so a later installDefaults on this instance keeps the
	 * colours read the first time.
	 */
	private boolean defaults_initialized = false;

	public OnyxLFSliderUI(JSlider jcomponent) {
		super(jcomponent);
	}

	public static ComponentUI createUI(JComponent jcomponent) {
		return new OnyxLFSliderUI((JSlider)jcomponent);
	}

	protected void installDefaults(JSlider slider) {
		super.installDefaults(slider);
		if(!defaults_initialized) {
			// Each key comes from Listener.A_B_C_D; UIManager.getColor yields null when no Color
			// is stored under a key.
			thumbGradientLight = UIManager.getColor(Listener.A_B_C_D(""));
			thumbGradientDark = UIManager.getColor(Listener.A_B_C_D(""));
			trackGradientDark = UIManager.getColor(Listener.A_B_C_D(""));
			trackGradientLight = UIManager.getColor(Listener.A_B_C_D(""));
			accentLine = UIManager.getColor(Listener.A_B_C_D(""));
			accentShadow = UIManager.getColor(Listener.A_B_C_D(""));
			defaults_initialized = true;
		}
	}

	public Dimension getPreferredHorizontalSize() {
		return PREFERRED_HORIZONTAL_SIZE;
	}

	public Dimension getPreferredVerticalSize() {
		return PREFERRED_VERTICAL_SIZE;
	}

	public Dimension getMinimumHorizontalSize() {
		return MINIMUM_HORIZONTAL_SIZE;
	}

	public Dimension getMinimumVerticalSize() {
		return MINIMUM_VERTICAL_SIZE;
	}

	/**
	 * Returns a new copy of the horizontal preferred size for either orientation, so callers can
	 * alter it without changing the shared constant.
	 */
	public Dimension getPreferredSize(JComponent c) {
		return new Dimension(getPreferredHorizontalSize());
	}

	/**
	 * The thumb is 12 wide by 20 tall when horizontal, and the two values are swapped when
	 * vertical.
	 */
	protected Dimension getThumbSize() {
		if(slider.getOrientation() == JSlider.HORIZONTAL) {
			return new Dimension(12, 20);
		}
		return new Dimension(20, 12);
	}

	/**
	 * Returns BasicSliderUI's own trackRect object, the same one paintTrack changes, not a copy.
	 */
	public Rectangle getTrackRect() {
		return trackRect;
	}

	public void paintFocus(Graphics g) {
		super.paintFocus(g);
	}

	public void paintTrack(Graphics g) {
		Rectangle trackbounds = trackRect;

		// This writes into trackRect itself. For example, a height of 20 becomes 12 and y moves
		// down by (20 - 12) / 2 = 4. If the rectangle is already 12 high, the shift is 0.
		int tiph = 12;
		int m = trackbounds.height;
		trackbounds.height = tiph;
		trackbounds.y += (m - tiph) / 2;
		// Drawing uses the band's top-left as its origin; the matching negative translate at the
		// end restores the caller's origin.
		g.translate(trackbounds.x, trackbounds.y);
		Graphics2D graphics2d = (Graphics2D)g;
		graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics2d.setStroke(new BasicStroke(1.0F));

		// The gradient is vertical, running from dark at the band's top to light at its bottom
		// edge.
		graphics2d.setPaint(new GradientPaint(0.0F, 0.0F, trackGradientDark, 0.0F, trackbounds.height, trackGradientLight));
		graphics2d.fillRoundRect(0, 0, trackbounds.width, tiph, 6, 6);
		graphics2d.setColor(new Color(0, 0, 0));
		graphics2d.drawRoundRect(0, 0, trackbounds.width, tiph, 6, 6);

		graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		g.translate(-trackbounds.x, -trackbounds.y);
	}

	public void paintThumb(Graphics g) {
		Rectangle knobBounds = thumbRect;

		Graphics2D graphics2d = (Graphics2D)g;
		int w = knobBounds.width;
		// Centres the thumb vertically on trackRect. For example, with trackRect.y 7, a track
		// height of 12 and a thumb 20 tall, the offset is 7 + 6 - 10 = 3.
		graphics2d.translate(knobBounds.x, trackRect.y + (trackRect.height / 2) - (knobBounds.height / 2));
		// The gradient runs left to right across the thumb's width. When the slider is disabled,
		// the fill uses whatever paint the Graphics already holds.
		if(slider.isEnabled())
			graphics2d.setPaint(new GradientPaint(0.0F, 0.0F, thumbGradientLight, w, 0.0F, thumbGradientDark));
		graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics2d.setStroke(new BasicStroke(1.0F));
		// Width and height minus one keep the one-pixel outline inside the thumb bounds.
		graphics2d.fillRoundRect(0, 0, knobBounds.width - 1, knobBounds.height - 1, 6, 6);
		graphics2d.setColor(new Color(0, 0, 0));
		graphics2d.drawRoundRect(0, 0, knobBounds.width - 1, knobBounds.height - 1, 6, 6);
		graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		// Horizontal thumbs only: three ridges, each an accentLine stroke with an accentShadow
		// stroke one pixel lower and one pixel right. For a 20-high thumb the ridges sit at y = 7,
		// 10 and 13.
		int lineSpace = 3;
		if(slider.getOrientation() == JSlider.HORIZONTAL) {
			int y = knobBounds.height / 2 - lineSpace;
			for(int i = 0; i < 3; i++) {
				graphics2d.setColor(accentLine);
				graphics2d.drawLine(3, y, knobBounds.width - 4, y);
				graphics2d.setColor(accentShadow);
				graphics2d.drawLine(4, y + 1, knobBounds.width - 3, y + 1);

				y += lineSpace;
			}

		}
		g.translate(-knobBounds.x, -knobBounds.y);
	}

	/**
	 * BasicSliderUI's bindings are installed first, then the plain Page keys are removed and
	 * rebound with Ctrl. Each rebinding scrolls a block (true), +1 for Page Up and -1 for Page
	 * Down, while the slider has focus.
	 */
	protected void installKeyboardActions(JSlider slider) {
		super.installKeyboardActions(slider);
		slider.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0));
		slider.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0));

		slider.registerKeyboardAction(
				new BasicSliderUI.ActionScroller(slider, 1, true), 
				KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_MASK), JComponent.WHEN_FOCUSED); 
		slider.registerKeyboardAction(new BasicSliderUI.ActionScroller(slider, -1, true), 
				KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_MASK), JComponent.WHEN_FOCUSED); 
	}

	/**
	 * Removes the arrow, Home and End bindings, plus the Ctrl+Page bindings added in
	 * installKeyboardActions.
	 */
	protected void uninstallKeyboardActions(JSlider subject) {
		subject.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0));
		subject.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
		subject.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_MASK));
		subject.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0));
		subject.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
		subject.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, InputEvent.CTRL_MASK));
		subject.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0));
		subject.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0));
	}

}
