/*
 * Shows a component quickly: it is wrapped in a scroll pane inside a new frame by getProxyFrame,
 * which the show methods then make visible.
 */
package onyx.framework.utils;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Useful for quickly showing any swing component in a frame.
 * 
 */
public class ProxyUtils
{
	public static void showProxy(Component comp)
	{
		// The default frame is 500 by 500 pixels.
		showProxy(comp, 500, 500);
	}

	public static void showProxy(Component comp, int width, int height)
	{
		getProxyFrame(comp, width, height).setVisible(true);
	}

	public static JFrame getProxyFrame(Component comp, int width, int height)
	{
		JFrame frame = new JFrame();
		frame.add(new JScrollPane(comp));
		frame.setSize(width, height);
		// Closing disposes this frame instead of exiting the JVM.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		return frame;
	}
}
