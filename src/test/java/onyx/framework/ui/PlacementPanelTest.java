/*
 * Drives a PlacementPanel with synthetic mouse events and records what its listener hears as
 * strings. A press selects the placement under the pointer, a drag then release reports the moved
 * rectangle, and a press on an empty spot reports null.
 */
package onyx.framework.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import onyx.framework.utils.Resolution;

import org.junit.Assume;
import org.junit.Test;

public class PlacementPanelTest
{
	/** A click selects the top placement under it; a drag moves it and the listener gets it back in the model's units. */
	@Test
	public void selectAndMove()
	{
		// Resolution reads the screen's resolution when loaded
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		final ArrayList<String> calls = new ArrayList<String>();
		// With the resolution below, panel pixels and model units come out equal, so reported
		// numbers can be compared with the rectangles as given.
		PlacementPanel panel = panel(calls);
		panel.setResolution(new Resolution(2540, 2540)); // one pixel a hundredth of a millimetre
		panel.setPreviewSize(new Dimension(200, 100));
		HashMap<Integer, Rectangle> placements = new HashMap<Integer, Rectangle>();
		placements.put(0, new Rectangle(10, 10, 100, 50));
		placements.put(1, new Rectangle(50, 20, 40, 40));
		panel.setPlacements(placements);

		// Press at (20,20) lies inside placement 0, which spans x 10 to 110 and y 10 to 60; the
		// drag to (25,30) moves by (5,10), so 10,10 becomes 15,20 with the size kept.
		press(panel, MouseEvent.MOUSE_PRESSED, 20, 20);
		press(panel, MouseEvent.MOUSE_DRAGGED, 25, 30);
		press(panel, MouseEvent.MOUSE_RELEASED, 25, 30);
		assertEquals("select 0", calls.get(0));
		assertEquals("set 0 15,20 100x50", calls.get(1));

		// Placement 1 spans x 50 to 90 and y 20 to 60, so (60,30) lies inside it as well as inside
		// placement 0.
		press(panel, MouseEvent.MOUSE_PRESSED, 60, 30); // where both overlap: the higher numbered one
		press(panel, MouseEvent.MOUSE_RELEASED, 60, 30);
		assertEquals("select 1", calls.get(2));
		press(panel, MouseEvent.MOUSE_PRESSED, 190, 90); // on no placement
		assertEquals("select null", calls.get(3));
	}

	/** After the selected placement is removed, a click on an empty spot selects nothing. */
	@Test
	public void clickAfterSelectedRemoved()
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		final ArrayList<String> calls = new ArrayList<String>();
		PlacementPanel panel = panel(calls);
		panel.setResolution(new Resolution(2540, 2540));
		panel.setPreviewSize(new Dimension(200, 100));
		panel.addPlacement(0, new Rectangle(10, 10, 100, 50));
		press(panel, MouseEvent.MOUSE_PRESSED, 20, 20);
		press(panel, MouseEvent.MOUSE_RELEASED, 20, 20);
		// Removes the selected placement; the press on the empty spot must then add the second
		// recorded call.
		panel.setPlacement(0, null);
		press(panel, MouseEvent.MOUSE_PRESSED, 190, 90);
		assertEquals("select null", calls.get(1));
	}

	private static PlacementPanel panel(final ArrayList<String> calls)
	{
		// Only select and set are recorded; addNew and remove do nothing here.
		return new PlacementPanel(new PlacementPanel.IPlacementPanelListener()
		{
			public void select(Integer index)
			{
				calls.add("select " + index);
			}

			public void set(Integer index, Rectangle placement)
			{
				calls.add("set " + index + " " + placement.x + "," + placement.y + " " + placement.width + "x" + placement.height);
			}

			public void addNew()
			{
			}

			public void remove(Integer index)
			{
			}
		});
	}

	/**
	 * Calls the panel's registered listeners directly instead of posting to the event queue: drags
	 * go to the motion listeners, presses and releases to the mouse listeners, each with the first
	 * button down.
	 */
	private static void press(PlacementPanel panel, int id, int x, int y)
	{
		MouseEvent e = new MouseEvent(panel, id, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
		if (id == MouseEvent.MOUSE_DRAGGED)
			for (java.awt.event.MouseMotionListener l : panel.getMouseMotionListeners())
				l.mouseDragged(e);
		else
			for (java.awt.event.MouseListener l : panel.getMouseListeners())
			{
				if (id == MouseEvent.MOUSE_PRESSED) l.mousePressed(e);
				else l.mouseReleased(e);
			}
	}
}
