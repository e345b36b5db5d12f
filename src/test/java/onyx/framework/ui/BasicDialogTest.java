/*
 * Builds a BasicDialog, finds its visible buttons by walking the content pane, and clicks them to
 * check that each calls the matching DialogListener method and that setDisposeOnAction decides
 * whether the dialog is disposed afterwards. The shared calls list records listener calls in
 * order.
 */
package onyx.framework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;

import javax.swing.JButton;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

public class BasicDialogTest
{
	private final ArrayList<String> calls = new ArrayList<String>();

	private final BasicDialog.DialogListener listener = new BasicDialog.DialogListener()
	{
		public void accept()
		{
			calls.add("accept");
		}

		public void cancel()
		{
			calls.add("cancel");
		}

		public void help()
		{
			calls.add("help");
		}
	};

	@Before
	public void needsDisplay()
	{
		// a dialog window can't be made without a display
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
	}

	/**
	 * Depth-first walk, so buttons are found at any depth of the content pane and in component
	 * order; the test relies on the accept button coming before cancel.
	 */
	private static ArrayList<JButton> visibleButtons(Container c, ArrayList<JButton> found)
	{
		for (Component child : c.getComponents())
		{
			if (child instanceof JButton && child.isVisible()) found.add((JButton) child);
			if (child instanceof Container) visibleButtons((Container) child, found);
		}
		return found;
	}

	/** The buttons shown on request answer through the listener; the dialog closes unless told not to. */
	@Test
	public void buttonsAnswerThroughTheListener()
	{
		BasicDialog dialog = new BasicDialog(null, true);
		// A new dialog shows no buttons until they are asked for.
		assertEquals(0, visibleButtons(dialog.getContentPane(), new ArrayList<JButton>()).size());
		dialog.setAcceptVisible(true);
		dialog.setCancelVisible(true);
		dialog.setListener(listener);
		ArrayList<JButton> buttons = visibleButtons(dialog.getContentPane(), new ArrayList<JButton>());
		assertEquals(2, buttons.size());

		dialog.setDisposeOnAction(false);
		// Packing makes the dialog displayable, so isDisplayable afterwards tells whether the
		// click disposed it.
		dialog.pack();
		buttons.get(1).doClick();
		assertEquals("cancel", calls.get(0));
		assertTrue(dialog.isDisplayable()); // kept open

		dialog.setDisposeOnAction(true);
		JButton replacement = new JButton("Print");
		// The replacement takes over the accept role, so clicking it calls accept and, with
		// dispose on action set, closes the dialog.
		dialog.setAcceptButton(replacement);
		replacement.doClick();
		assertEquals("accept", calls.get(1));
		assertFalse(dialog.isDisplayable()); // closed
	}
}
