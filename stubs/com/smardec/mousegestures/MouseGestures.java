/* Stand-in for Smardec Mouse Gestures (com.smardec.mousegestures, not on Maven Central): only the members the project calls; gestures are made with the right mouse button held. */
package com.smardec.mousegestures;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * Watches the mouse across the application: while the right button is held, each move of at
 * least the grid size adds a stroke (L, R, U or D, not repeating the last); on release the
 * gesture is handed to the listeners.
 */
public class MouseGestures
{
	private static final int GRID = 30;

	private final CopyOnWriteArrayList<MouseGesturesListener> listeners = new CopyOnWriteArrayList<MouseGesturesListener>();
	private final StringBuilder gesture = new StringBuilder();
	private Point start;
	private boolean active;

	private final AWTEventListener awtListener = new AWTEventListener()
	{
		public void eventDispatched(AWTEvent event)
		{
			if (event instanceof MouseEvent) handle((MouseEvent) event);
		}
	};

	public void addMouseGesturesListener(MouseGesturesListener listener)
	{
		listeners.addIfAbsent(listener);
	}

	public void removeMouseGesturesListener(MouseGesturesListener listener)
	{
		listeners.remove(listener);
	}

	public void start()
	{
		if (active) return;
		active = true;
		Toolkit.getDefaultToolkit().addAWTEventListener(awtListener,
				AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	public void stop()
	{
		active = false;
		Toolkit.getDefaultToolkit().removeAWTEventListener(awtListener);
	}

	void handle(MouseEvent e)
	{
		if (e.getID() == MouseEvent.MOUSE_PRESSED && SwingUtilities.isRightMouseButton(e))
		{
			start = e.getLocationOnScreen();
			gesture.setLength(0);
		}
		else if (e.getID() == MouseEvent.MOUSE_DRAGGED && start != null
				&& (e.getModifiersEx() & InputEvent.BUTTON3_DOWN_MASK) != 0)
		{
			Point p = e.getLocationOnScreen();
			int dx = p.x - start.x, dy = p.y - start.y;
			if (Math.abs(dx) < GRID && Math.abs(dy) < GRID) return;
			String stroke = (Math.abs(dx) > Math.abs(dy)) ? (dx > 0 ? "R" : "L") : (dy > 0 ? "D" : "U");
			start = p;
			if (gesture.length() == 0 || gesture.charAt(gesture.length() - 1) != stroke.charAt(0))
			{
				gesture.append(stroke);
				for (MouseGesturesListener l : listeners)
					l.gestureMovementRecognized(gesture.toString());
			}
		}
		else if (e.getID() == MouseEvent.MOUSE_RELEASED && start != null && SwingUtilities.isRightMouseButton(e))
		{
			start = null;
			if (gesture.length() > 0)
			{
				String done = gesture.toString();
				gesture.setLength(0);
				for (MouseGesturesListener l : listeners)
					l.processGesture(done);
			}
		}
	}
}
