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
		assertEquals(2, pane.getButtonCount());
		buttons.get(0).doClick();
		buttons.get(1).doClick();
		assertEquals("add", calls.get(0));
		assertEquals("close 1", calls.get(1));
	}
}
