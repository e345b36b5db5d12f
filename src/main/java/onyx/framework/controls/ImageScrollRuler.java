package onyx.framework.controls;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

import onyx.framework.ui.OnyxApp;

import unnamed.Listener;

/**
 * A scroll pane over an image view with rulers along its top and left edges. The rulers count
 * from the left/top of the active area (e.g. the page) in view units divided by the zoom, and
 * mark the highlighted areas; a dashed rectangle (a drag to zoom) can be drawn over the view.
 */
public class ImageScrollRuler extends JScrollPane
{
	/** The setting that turns the rulers off ("false"). */
	private static final String RULERS_PROPERTY = Listener.A_B_C_D("");

	private static final int RULER_SIZE = 18;

	private double zoom = 1.0;
	private boolean rulerEnabled = true;
	private Rectangle activeArea = new Rectangle();
	private Rectangle highlightArea, tempHighlightArea, dashRect;
	private boolean drawDashRect;
	private final Ruler columnRuler = new Ruler(true), rowRuler = new Ruler(false);

	public ImageScrollRuler(Component view)
	{
		super(view);
		loadSettings();
	}

	/** Reads whether the rulers are shown from the application settings. */
	public void loadSettings()
	{
		String value = OnyxApp.getProperty(RULERS_PROPERTY);
		// The rulers stay on unless the setting holds the off value, compared ignoring case. A
		// missing setting keeps them on.
		rulerEnabled = (value == null) || !value.equalsIgnoreCase(Listener.A_B_C_D(""));
		// A null header view removes the ruler.
		setColumnHeaderView(rulerEnabled ? columnRuler : null);
		setRowHeaderView(rulerEnabled ? rowRuler : null);
		revalidate();
		repaint();
	}

	public boolean isRulerEnabled()
	{
		return rulerEnabled;
	}

	public double getZoom()
	{
		return zoom;
	}

	public void setZoom(double zoom)
	{
		this.zoom = zoom;
		repaint();
	}

	/** The area (in view coordinates) that the rulers count from. */
	public void setActiveArea(Rectangle area)
	{
		// A null area becomes an empty rectangle at (0, 0), so the rulers then count from the
		// view's origin.
		activeArea = (area == null) ? new Rectangle() : new Rectangle(area);
		repaint();
	}

	/** The area (in view coordinates) marked on the rulers, or null. */
	public void setHighlightArea(Rectangle area)
	{
		// There is no repaint here, so the change shows on the next paint.
		highlightArea = (area == null) ? null : new Rectangle(area);
	}

	/** A passing area (e.g. while dragging) marked on the rulers, or null. */
	public void setTempHighlightArea(Rectangle area)
	{
		tempHighlightArea = (area == null) ? null : new Rectangle(area);
	}

	/** The dashed rectangle in viewport coordinates; width and height may be negative. */
	public void setDashRect(Rectangle rect)
	{
		dashRect = (rect == null) ? null : new Rectangle(rect);
	}

	public void drawDashRect(boolean draw)
	{
		drawDashRect = draw;
		repaint();
	}

	/** Lays the view and rulers out again after the view's size or the zoom changed. */
	public void invalidateScrollerWindow()
	{
		// The viewport is laid out first so that the headers pick up the view's new size.
		getViewport().revalidate();
		revalidate();
		repaint();
	}

	@Override
	protected void paintChildren(Graphics g)
	{
		super.paintChildren(g);
		if (drawDashRect && dashRect != null)
		{
			JViewport viewport = getViewport();
			// Adding the far corner normalises a negative size, because drawRect draws nothing for
			// one. For example, x = 50 with width -20 becomes x = 30 with width 20.
			Rectangle r = new Rectangle(dashRect.x, dashRect.y, 0, 0);
			r.add(new Point(dashRect.x + dashRect.width, dashRect.y + dashRect.height));
			Graphics2D g2 = (Graphics2D) g.create();
			// dashRect is in viewport coordinates, so it is moved to the viewport's place and
			// clipped to it, keeping it off the rulers and scrollbars.
			g2.translate(viewport.getX(), viewport.getY());
			g2.clipRect(0, 0, viewport.getWidth(), viewport.getHeight());
			g2.setColor(Color.BLACK);
			g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 4, 4 }, 0));
			g2.drawRect(r.x, r.y, r.width, r.height);
			g2.dispose();
		}
	}

	/** One ruler: horizontal (column header) or vertical (row header). */
	private class Ruler extends JComponent
	{
		private final boolean horizontal;

		Ruler(boolean horizontal)
		{
			this.horizontal = horizontal;
			setOpaque(true);
			setBackground(new Color(240, 240, 240));
		}

		@Override
		public Dimension getPreferredSize()
		{
			Component view = getViewport().getView();
			Dimension size = (view == null) ? new Dimension() : view.getPreferredSize();
			// The ruler is as long as the view, so it scrolls along with it.
			return horizontal ? new Dimension(size.width, RULER_SIZE) : new Dimension(RULER_SIZE, size.height);
		}

		@Override
		protected void paintComponent(Graphics g)
		{
			Rectangle clip = g.getClipBounds();
			g.setColor(getBackground());
			g.fillRect(clip.x, clip.y, clip.width, clip.height);

			// The highlights are painted before the ticks so the ticks show on top, and the
			// temporary area covers the lasting one.
			markArea(g, highlightArea, new Color(150, 180, 230));
			markArea(g, tempHighlightArea, new Color(230, 200, 120));

			g.setColor(Color.DARK_GRAY);
			int origin = horizontal ? activeArea.x : activeArea.y;
			int step = tickStep();
			int from = horizontal ? clip.x : clip.y, to = from + (horizontal ? clip.width : clip.height);
			// The first tick lies on or before the clip's start and is aligned to the origin. With
			// origin 100, step 20 and clip start 35, the floor gives 20.
			int first = origin + (int) Math.floor((from - origin) / (double) step) * step;
			for (int p = first; p <= to; p += step)
			{
				// A tick's label is its distance from the origin in view pixels, divided by the
				// zoom.
				int units = (int) Math.round((p - origin) / zoom);
				// Every fifth tick from the origin is long and carries a number.
				boolean major = ((p - origin) / step) % 5 == 0;
				int len = major ? RULER_SIZE / 2 : RULER_SIZE / 4;
				if (horizontal)
				{
					g.drawLine(p, RULER_SIZE - len, p, RULER_SIZE - 1);
					if (major) g.drawString(Integer.toString(units), p + 2, RULER_SIZE / 2);
				}
				else
				{
					g.drawLine(RULER_SIZE - len, p, RULER_SIZE - 1, p);
					if (major) g.drawString(Integer.toString(units), 1, p - 2);
				}
			}
		}

		// ticks about every 10 view pixels, at a round number of units
		private int tickStep()
		{
			double unitsPer10 = 10 / zoom;
			// A tick every 10 view pixels would be 10 / zoom units, and this rounds that down to
			// 1, 2 or 5 times a power of ten. At zoom 0.25 that is 40 units, which becomes 20
			// units and so 5 pixels. The 1e-9 keeps log10 away from zero.
			double round = Math.pow(10, Math.floor(Math.log10(Math.max(unitsPer10, 1e-9))));
			if (unitsPer10 / round > 5) round *= 5;
			else if (unitsPer10 / round > 2) round *= 2;
			// A step of at least 2 pixels keeps the loop moving and stops ticks from merging.
			return Math.max(2, (int) Math.round(round * zoom));
		}

		private void markArea(Graphics g, Rectangle area, Color color)
		{
			if (area == null) return;
			g.setColor(color);
			if (horizontal)
				g.fillRect(area.x, 0, area.width, RULER_SIZE);
			else
				g.fillRect(0, area.y, RULER_SIZE, area.height);
		}
	}
}
