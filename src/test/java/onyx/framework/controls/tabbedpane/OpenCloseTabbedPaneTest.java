package onyx.framework.controls.tabbedpane;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.junit.Test;

public class OpenCloseTabbedPaneTest
{
	/** The open and close buttons sit beside the tabs (not as tabs) and tell the listener, close with the selected tab. */
	@Test
	public void buttonsTellTheListener()
	{
		final ArrayList<String> calls = new ArrayList<String>();
		OpenCloseTabbedPane pane = new OpenCloseTabbedPane(SwingConstants.BOTTOM);
		pane.setListener(new OpenCloseTabbedPane.ButtonPressedListener()
		{
			public void addPressed()
			{
				calls.add("add");
			}

			public void closePressed(int index)
			{
				calls.add("close " + index);
			}
		});
		pane.addTab("one", new JPanel());
		pane.addTab("two", new JPanel());
		pane.setSelectedIndex(1);
		assertEquals(2, pane.getTabCount());
		ArrayList<JButton> buttons = pane.getButtons();
		// The two buttons are not counted as tabs. The first is add, the second close.
		assertEquals(2, pane.getButtonCount());
		buttons.get(0).doClick();
		// Close reports the index of the selected tab, here 1.
		buttons.get(1).doClick();
		assertEquals("add", calls.get(0));
		assertEquals("close 1", calls.get(1));
	}

	/** After a tab before the selected one is removed, the tab that loses the selection is plain again. */
	@Test
	public void boldTitleRestoredAfterRemove()
	{
		BoldTabbedPane pane = new BoldTabbedPane();
		pane.addTab("a", new JPanel());
		pane.addTab("b", new JPanel());
		pane.addTab("c", new JPanel());
		pane.setSelectedIndex(2);
		// Removing "b" moves the selected "c" to index 1. Once the selection moves to 0, its title
		// must read just "c".
		pane.remove(1);
		pane.setSelectedIndex(0);
		assertEquals("c", pane.getTitleAt(1));
	}
}
