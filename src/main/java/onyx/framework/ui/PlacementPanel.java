/*
 * Keeps a sorted map of numbered placements in model units and paints each one, turned into
 * pixels, over the scaled preview, with the highest number on top. A press, its drags and the
 * release run through pressed, dragged and released, which share the drag fields. The edit works
 * on a pixel copy and is only turned back into units, stored and passed to the listener on
 * release. The Delete and Insert keys only notify the listener; the map changes only through the
 * setters and a finished drag.
 */
package onyx.framework.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JPanel;

import onyx.framework.utils.Resolution;

/**
 * Edits numbered placements (rectangles in the model's length units, which the resolution turns
 * into pixels: Resolution.mm2Pixels) over a preview of the given size in
 * pixels: a click selects the top placement under it, a drag moves it, a drag of its lower right
 * corner resizes it (not below the minimum size, in pixels). Insert asks for a new placement,
 * Delete for the removal of the selected one. Changes go to the {@link IPlacementPanelListener}.
 */
public class PlacementPanel extends JPanel
{
	/** Told of selections and edits of the placements. */
	public interface IPlacementPanelListener
	{
		public void select(Integer index);

		public void set(Integer index, Rectangle placement);

		public void addNew();

		public void remove(Integer index);
	}

	/**
	 * Tolerance in pixels around a placement's lower right corner that starts a resize; the drawn
	 * handle is a square of this side centred on that corner.
	 */
	private static final int HANDLE = 6;

	private IPlacementPanelListener listener;
	/**
	 * The ascending key order is the paint order, so it decides which placement lies on top; the
	 * setters store copies of the caller's rectangles.
	 */
	private final TreeMap<Integer, Rectangle> placements = new TreeMap<Integer, Rectangle>();
	private Integer selected;
	private Resolution resolution = new Resolution(25.4, 25.4);
	private Dimension previewSize = new Dimension(200, 200);
	private Dimension minPlacementSize = new Dimension(1, 1);
	private BufferedImage previewImage;

	// dragging state, in pixels
	private Point dragStart;
	/**
	 * dragOrigin is the pixel rectangle at the press and dragRect its edited copy. While dragRect
	 * is non-null, paint draws the selected placement from it, and the map keeps the old value
	 * until release.
	 */
	private Rectangle dragOrigin, dragRect;
	private boolean resizing;

	public PlacementPanel(IPlacementPanelListener listener)
	{
		this.listener = listener;
		setBackground(Color.WHITE);
		MouseAdapter mouse = new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				// Takes the focus so that Delete and Insert reach the key listener after a click.
				requestFocusInWindow();
				pressed(e.getPoint());
			}

			@Override
			public void mouseDragged(MouseEvent e)
			{
				dragged(e.getPoint());
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				released();
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent e)
			{
				if (PlacementPanel.this.listener == null) return;
				// Delete passes the selected number on but removes nothing itself; the placement
				// stays until setPlacement or setPlacements drops it.
				if (e.getKeyCode() == KeyEvent.VK_DELETE && selected != null)
					PlacementPanel.this.listener.remove(selected);
				else if (e.getKeyCode() == KeyEvent.VK_INSERT)
					PlacementPanel.this.listener.addNew();
			}
		});
	}

	public void setListener(IPlacementPanelListener listener)
	{
		this.listener = listener;
	}

	/** Sets the resolution that turns the placements' units into preview pixels. */
	public void setResolution(Resolution resolution)
	{
		if (resolution != null) this.resolution = resolution;
		repaint();
	}

	public void setPreviewSize(Dimension size)
	{
		previewSize = new Dimension(size);
		revalidate();
		repaint();
	}

	public void setPreviewImage(BufferedImage image)
	{
		previewImage = image;
		if (image != null && (previewSize == null || previewSize.width <= 0))
			previewSize = new Dimension(image.getWidth(), image.getHeight());
		repaint();
	}

	/** The smallest placement, in preview pixels. */
	public void setMinPlacementSize(Dimension size)
	{
		minPlacementSize = new Dimension(size);
	}

	public void setPlacements(Map<Integer, Rectangle> newPlacements)
	{
		placements.clear();
		for (Map.Entry<Integer, Rectangle> entry : newPlacements.entrySet())
			if (entry.getValue() != null) placements.put(entry.getKey(), new Rectangle(entry.getValue()));
		// Keeps selected pointing at an existing key, because paint and the corner check in
		// pressed both read placements.get(selected).
		if (selected != null && !placements.containsKey(selected)) selected = null;
		repaint();
	}

	public void addPlacement(Integer index, Rectangle placement)
	{
		placements.put(index, new Rectangle(placement));
		repaint();
	}

	public void setPlacement(Integer index, Rectangle placement)
	{
		if (placement == null) placements.remove(index);
		else placements.put(index, new Rectangle(placement));
		if (selected != null && !placements.containsKey(selected)) selected = null;
		repaint();
	}

	/** Marks the placement as selected (null for none), without telling the listener. */
	public void selectPlacement(Integer index)
	{
		selected = (index != null && placements.containsKey(index)) ? index : null;
		repaint();
	}

	/** The index of the top (highest numbered) placement at the point in pixels, or null. */
	private Integer placementAt(Point p)
	{
		// Searches from the highest number down, the reverse of paint order, so a click hits the
		// placement drawn on top.
		ArrayList<Integer> indices = new ArrayList<Integer>(placements.descendingKeySet());
		for (Integer index : indices)
			if (toPixels(placements.get(index)).contains(p)) return index;
		return null;
	}

	private Rectangle toPixels(Rectangle mm)
	{
		return resolution.mm2Pixels(mm);
	}

	private void pressed(Point p)
	{
		Integer index = placementAt(p);
		// The handle reaches outside the placement, so a press on it can miss every placement.
		// Example: a placement at pixels 10,10 with size 40x30 has its corner at 50,40; a press at
		// 52,42 misses it but lies within 6 of the corner, so the selected placement is still
		// resized.
		if (index == null && selected != null && nearCorner(toPixels(placements.get(selected)), p))
			index = selected;
		selected = index;
		// Every press is reported, with null when it hits nothing, which also clears the
		// selection.
		if (listener != null) listener.select(index);
		if (index != null)
		{
			dragStart = p;
			dragOrigin = toPixels(placements.get(index));
			dragRect = new Rectangle(dragOrigin);
			resizing = nearCorner(dragOrigin, p);
		}
		repaint();
	}

	private static boolean nearCorner(Rectangle r, Point p)
	{
		return Math.abs(p.x - (r.x + r.width)) <= HANDLE && Math.abs(p.y - (r.y + r.height)) <= HANDLE;
	}

	private void dragged(Point p)
	{
		if (dragStart == null) return;
		// Offsets are taken from the press point and applied to dragOrigin, so each event sets the
		// rectangle afresh and no error builds up.
		int dx = p.x - dragStart.x, dy = p.y - dragStart.y;
		if (resizing)
		{
			// The upper left corner stays put. Example: width 40, drag dx -35 and minimum 10 give
			// max(10, 5) = 10.
			dragRect.width = Math.max(minPlacementSize.width, dragOrigin.width + dx);
			dragRect.height = Math.max(minPlacementSize.height, dragOrigin.height + dy);
		}
		else
			dragRect.setLocation(dragOrigin.x + dx, dragOrigin.y + dy);
		repaint();
	}

	private void released()
	{
		// A click without movement leaves dragRect equal to dragOrigin, so nothing is stored and
		// the listener gets no set call.
		if (dragStart != null && selected != null && !dragRect.equals(dragOrigin))
		{
			Rectangle mm = resolution.pixels2mm(dragRect);
			placements.put(selected, mm);
			if (listener != null) listener.set(selected, new Rectangle(mm));
		}
		dragStart = null;
		dragOrigin = null;
		dragRect = null;
		repaint();
	}

	@Override
	public Dimension getPreferredSize()
	{
		return new Dimension(previewSize);
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// Draws on a copy so that colour and stroke changes don't reach the caller's Graphics; the
		// copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		if (previewImage != null)
			g2.drawImage(previewImage, 0, 0, previewSize.width, previewSize.height, null);
		g2.setColor(Color.GRAY);
		g2.drawRect(0, 0, previewSize.width - 1, previewSize.height - 1);
		for (Map.Entry<Integer, Rectangle> entry : placements.entrySet())
		{
			boolean isSelected = entry.getKey().equals(selected);
			Rectangle r = (isSelected && dragRect != null) ? dragRect : toPixels(entry.getValue());
			g2.setColor(isSelected ? new Color(0, 90, 255, 60) : new Color(0, 0, 0, 25));
			g2.fill(r);
			g2.setColor(isSelected ? Color.BLUE : Color.DARK_GRAY);
			g2.setStroke(new BasicStroke(isSelected ? 2 : 1));
			g2.draw(r);
			// Labels count from one: key 0 is shown as 1.
			g2.drawString(Integer.toString(entry.getKey() + 1), r.x + 3, r.y + g2.getFontMetrics().getAscent() + 1);
			if (isSelected)
				g2.fillRect(r.x + r.width - HANDLE / 2, r.y + r.height - HANDLE / 2, HANDLE, HANDLE);
		}
		g2.dispose();
	}
}
