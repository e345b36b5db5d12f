/*
 * Paints JTabbedPane tabs. Unselected tabs get a vertical gradient, the selected tab a flat
 * background colour, and each tab an antialiased rounded outline. installDefaults reads four
 * colours from UIManager: three into this class's fields and one into BasicTabbedPaneUI's
 * lightHighlight. uninstallDefaults clears only the three. The top, bottom and right
 * content-border edges are overridden to treat the selected tab's span specially; no focus
 * indicator is drawn.
 */
package onyx.framework.onyxlf;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

import unnamed.Listener;

public class OnyxLFTabbedPaneUI extends BasicTabbedPaneUI {
	protected Color background;
	protected Color gradientLight;
	protected Color gradientDark;

	public OnyxLFTabbedPaneUI() {}

	public static ComponentUI createUI(JComponent jcomponent) {
		return new OnyxLFTabbedPaneUI();
	}

	protected void installDefaults() {
		super.installDefaults();
		background = UIManager.getColor(Listener.A_B_C_D(""));
		gradientLight = UIManager.getColor(Listener.A_B_C_D(""));
		gradientDark = UIManager.getColor(Listener.A_B_C_D(""));
		// lightHighlight belongs to BasicTabbedPaneUI and is left set by uninstallDefaults.
		lightHighlight = UIManager.getColor(Listener.A_B_C_D(""));
	}

	protected void uninstallDefaults() {
		super.uninstallDefaults();
		background = null;
		gradientLight = null;
		gradientDark = null;
	}

	protected void paintFocusIndicator(Graphics g, int i, Rectangle arectangle[], int j, Rectangle rectangle, Rectangle rectangle1, boolean flag) {}

	/**
	 * Here i is the placement, j the selected index, k and l the origin, and i1 and j1 the size.
	 * For top tabs the full edge is drawn in lightHighlight. The span under the selected tab is
	 * then redrawn in background so the tab appears joined to the content.
	 */
	protected void paintContentBorderTopEdge(Graphics g, int i, int j, int k, int l, int i1, int j1) {
		g.setColor(lightHighlight);
		if(i == SwingConstants.TOP && j >= 0) {
			Rectangle rectangle = getTabBounds(j, new Rectangle());
			g.drawLine(k, l, (k + i1) - 1, l);
			if(rectangle.x + rectangle.width < (k + i1) - 2)
				g.drawLine(rectangle.x + rectangle.width, l, (k + i1) - 2, l);
			g.setColor(background);
			g.drawLine(rectangle.x, l, (rectangle.x + rectangle.width) - 1, l);
		} else {
			g.drawLine(k, l, (k + i1) - 2, l);
		}
	}

	/**
	 * The shadow line stops one pixel before the selected tab's x and resumes at its right edge,
	 * leaving a gap under the tab; with no selection or other placements it runs the full width.
	 */
	protected void paintContentBorderBottomEdge(Graphics g, int i, int j, int k, int l, int i1, int j1) {
		g.setColor(shadow);
		if(i == SwingConstants.BOTTOM && j >= 0) {
			Rectangle arectangle[] = rects;
			Rectangle rectangle = arectangle[j];
			g.drawLine(k + 1, (l + j1) - 1, rectangle.x - 1, (l + j1) - 1);
			if(rectangle.x + rectangle.width < (k + i1) - 2)
				g.drawLine(rectangle.x + rectangle.width, (l + j1) - 1, (k + i1) - 2, (l + j1) - 1);
		} else {
			g.drawLine(k + 1, (l + j1) - 1, (k + i1) - 1, (l + j1) - 1);
		}
	}

	/**
	 * The same gap rule as the bottom edge, applied vertically along the right side for tabs
	 * placed on the right.
	 */
	protected void paintContentBorderRightEdge(Graphics g, int i, int j, int k, int l, int i1, int j1) {
		g.setColor(shadow);
		if(i == SwingConstants.RIGHT && j >= 0) {
			Rectangle arectangle = rects[j];
			g.drawLine((k + i1) - 1, l + 1, (k + i1) - 1, arectangle.y - 1);
			if(arectangle.y + arectangle.height < (l + j1) - 2)
				g.drawLine((k + i1) - 1, arectangle.y + arectangle.height, (k + i1) - 1, (l + j1) - 2);
		} else {
			g.drawLine((k + i1) - 1, l + 1, (k + i1) - 1, (l + j1) - 1);
		}
	}

	/**
	 * flag marks the selected tab. The gradient's two points share x = k, so the colour changes
	 * only vertically, from gradientLight at y = l to gradientDark at y = j1.
	 */
	protected void paintTabBackground(Graphics g, int i, int j, int k, int l, int i1, int j1, boolean flag) {
		Graphics2D graphics2d = (Graphics2D)g;
		if(flag)
			graphics2d.setColor(background);
		else
			graphics2d.setPaint(new GradientPaint(k, l, gradientLight, k, j1, gradientDark));
		switch(i) {
		case SwingConstants.LEFT:
			graphics2d.fillRect(k + 1, l + 1, i1 - 1, j1 - 2);
			break;

		// The two lines below the fill each narrow by one pixel per side to round the lower
		// corners. For x = 0 and width 60, the fill spans 1..58, then the lines span 2..57 and
		// 3..56.
		case SwingConstants.BOTTOM:
			graphics2d.fillRect(k + 1, l, i1 - 2, j1 - 3);
			graphics2d.drawLine(k + 2, (l + j1) - 3, (k + i1) - 3, (l + j1) - 3);
			graphics2d.drawLine(k + 3, (l + j1) - 2, (k + i1) - 4, (l + j1) - 2);
			break;

		case SwingConstants.RIGHT:
			graphics2d.fillRect(k, l + 1, i1 - 1, j1 - 2);
			break;

		// Mirrors the bottom case: the fill starts 3 pixels down and two narrowing lines above it
		// round the top corners.
		default: // TOP
			graphics2d.fillRect(k + 1, l + 3, i1 - 2, j1 - 3);
			graphics2d.drawLine(k + 2, l + 2, (k + i1) - 3, l + 2);
			graphics2d.drawLine(k + 3, l + 1, (k + i1) - 4, l + 1);
			break;
		}
	}

	/**
	 * Each outline is extended 2 pixels toward the content area, for example height j1 + 2 for top
	 * tabs, so that side runs into the content border.
	 */
	protected void paintTabBorder(Graphics g, int i, int j, int k, int l, int i1, int j1, boolean flag) {
		Graphics2D graphics2d = (Graphics2D)g;
		graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics2d.setStroke(new BasicStroke(1.5F));
		graphics2d.setColor(lightHighlight);
		switch(i) {
		case SwingConstants.LEFT:
			graphics2d.drawRoundRect(k, l, i1 + 2, j1, 6, 6);
			break;

		case SwingConstants.BOTTOM:
			graphics2d.drawRoundRect(k, l - 2, i1, j1 + 2, 6, 6);
			break;

		case SwingConstants.RIGHT:
			graphics2d.drawRoundRect(k - 2, l, i1 + 2, j1, 6, 6);
			break;

		default: // TOP
			graphics2d.drawRoundRect(k, l, i1, j1 + 2, 6, 6);
			break;
		}
		graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	/**
	 * The indent grows 3 pixels per run, so run 2 is indented 6 pixels.
	 */
	protected int getTabRunIndent(int i, int j) { return j * 3; }

	/**
	 * The result is also stored in BasicTabbedPaneUI's tabRunOverlay. For example, top or bottom
	 * tabs with a maxTabHeight of 20 give round(4.4) = 4, and left or right tabs with a
	 * maxTabWidth of 80 give 8.
	 */
	protected int getTabRunOverlay(int i) {
		return tabRunOverlay = (i != SwingConstants.LEFT && i != SwingConstants.RIGHT) 
				? (int)Math.round((double)maxTabHeight * 0.22D) 
						: (int)Math.round((double)maxTabWidth * 0.1D);
	}
}
