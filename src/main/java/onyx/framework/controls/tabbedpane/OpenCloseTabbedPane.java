package onyx.framework.controls.tabbedpane;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

import unnamed.Listener;

/**
 * A tabbed pane with buttons beside the tabs to open a new tab and to close the selected
 * one; a {@link ButtonPressedListener} does the opening and closing.
 */
public class OpenCloseTabbedPane extends JTabbedPane
{
	/** Which end of the tab area the buttons sit at (the right one). */
	public enum ButtonPlacement
	{
		RIGHT
	}

	/** Told when the open or close button is pressed. */
	public interface ButtonPressedListener
	{
		public void addPressed();

		/** @param index the selected tab */
		public void closePressed(int index);
	}

	// Buttons that the tabbed pane adds as plain children, not as tabs.
	private static class TabButton extends JButton implements UIResource
	{
		TabButton(String text)
		{
			super(text);
			setMargin(new java.awt.Insets(0, 2, 0, 2));
			// Not focusable, so a click on a button leaves the focus where it was.
			setFocusable(false);
		}
	}

	private ArrayList<JButton> buttons;
	private ButtonPressedListener listener;

	public OpenCloseTabbedPane(int tabPlacement)
	{
		super(tabPlacement);
	}

	/** Uses the Alloy version of the tab look under the Alloy look and feel, else the basic one. */
	@Override
	public void updateUI()
	{
		// JTabbedPane's constructor calls this before this class' fields are set, so it must not
		// use them.
		if (UIManager.getLookAndFeel() instanceof com.incors.plaf.alloy.AlloyLookAndFeel)
			setUI(new OpenCloseTabbedPaneUIAlloy());
		else
			setUI(new OpenCloseTabbedPaneUIBasic());
	}

	public void setListener(ButtonPressedListener listener)
	{
		this.listener = listener;
	}

	/** The open and close buttons. */
	public ArrayList<JButton> getButtons()
	{
		// Made on first call and kept, so every call returns the same two buttons, open first and
		// close second.
		if (buttons == null)
		{
			buttons = new ArrayList<JButton>();
			JButton open = new TabButton(Listener.A_B_C_D(""));
			open.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// With no listener set, a press does nothing.
					if (listener != null) listener.addPressed();
				}
			});
			JButton close = new TabButton(Listener.A_B_C_D(""));
			close.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// With no tab selected the index is -1 and the listener is not told.
					if (listener != null && getSelectedIndex() >= 0) listener.closePressed(getSelectedIndex());
				}
			});
			buttons.add(open);
			buttons.add(close);
		}
		return buttons;
	}

	public int getButtonCount()
	{
		return getButtons().size();
	}

	/** The size of the largest button. */
	public Dimension getButtonPreferredSize()
	{
		// Width and height are taken as separate maxima, so the result can be wider than one
		// button and taller than the other.
		Dimension size = new Dimension();
		for (JButton button : getButtons())
		{
			Dimension d = button.getPreferredSize();
			size.width = Math.max(size.width, d.width);
			size.height = Math.max(size.height, d.height);
		}
		return size;
	}

	public ButtonPlacement getButtonPlacement()
	{
		return ButtonPlacement.RIGHT;
	}
}
