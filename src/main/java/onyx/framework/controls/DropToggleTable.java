/*
 * Lays the toggle buttons out in a popup grid, each at its own column and row and all in one
 * button group, and keeps the chosen identifier. A click on a button, setSelectedIdentifier and
 * the constructor all run select. It marks the button whose identifier equals the choice and
 * copies that button's icon and tooltip to the drop-down button. Only clicks can fire the action
 * listeners, and only while notifyOnSelectionChange is set. The popup opens below the button on
 * the down action.
 */
package onyx.framework.controls;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import unnamed.Listener;

/**
 * A drop-down button that opens a table of toggle buttons to choose one item from; the
 * button shows the chosen item's icon.
 */
public class DropToggleTable<T> extends DropDownButton
{
	private final ArrayList<ToggleTableButton<T>> buttons;
	/**
	 * These are the listeners that select fires itself. addActionListener also hands each one to
	 * the superclass.
	 */
	private final ArrayList<ActionListener> listeners = new ArrayList<ActionListener>();
	private final JPopupMenu popup = new JPopupMenu();
	private T selected;
	private boolean notifyOnSelectionChange;
	private boolean closeOnSelectionChange;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public DropToggleTable(Collection<? extends ToggleTableButton> items, T selection)
	{
		// The unchecked cast assumes that the buttons' identifiers are of type T.
		buttons = new ArrayList<ToggleTableButton<T>>((Collection) items);
		JPanel table = new JPanel(new GridBagLayout());
		ButtonGroup group = new ButtonGroup();
		for (final ToggleTableButton<T> button : buttons)
		{
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = button.getCol();
			c.gridy = button.getRow();
			table.add(button, c);
			group.add(button);
			button.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					select(button.getIdentifier(), notifyOnSelectionChange);
					if (closeOnSelectionChange) popup.setVisible(false);
				}
			});
		}
		popup.add(table);
		setUseEntireButtonSurface(true);
		// The initial choice is shown without firing any listener.
		select(selection, false);
	}

	private void select(T identifier, boolean notify)
	{
		selected = identifier;
		for (ToggleTableButton<T> button : buttons)
		{
			// A null identifier clears every button. An identifier that no button has leaves the
			// icon and tooltip as they were.
			boolean isSelected = (identifier == null) ? false : identifier.equals(button.getIdentifier());
			button.setSelected(isSelected);
			if (isSelected)
			{
				setIcon(button.getIcon());
				setToolTipText(button.getToolTipText());
			}
		}
		if (notify)
		{
			ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, Listener.A_B_C_D(""));
			// The loop runs over a copy, so a listener may add listeners during the event without
			// a ConcurrentModificationException.
			for (ActionListener listener : new ArrayList<ActionListener>(listeners))
				listener.actionPerformed(event);
		}
	}

	@Override
	public void addActionListener(ActionListener actionListener)
	{
		super.addActionListener(actionListener);
		// The same listener added twice is fired only once by select.
		if (!listeners.contains(actionListener)) listeners.add(actionListener);
	}

	@Override
	protected void performDownAction()
	{
		// The popup's top-left corner sits at the button's bottom-left corner. Nothing opens while
		// the button is disabled.
		if (isEnabled()) popup.show(this, 0, getHeight());
	}

	/** The identifier of the chosen item. */
	public T getSelectedIdentifier()
	{
		return selected;
	}

	public void setSelectedIdentifier(T identifier)
	{
		select(identifier, false);
	}

	/** Whether choosing an item fires the action listeners. */
	public void setNotifyOnSelectionChange(boolean notify)
	{
		this.notifyOnSelectionChange = notify;
	}

	/** Whether choosing an item closes the table. */
	public void setCloseOnSelectionChange(boolean close)
	{
		this.closeOnSelectionChange = close;
	}

	public void setEnabled(T identifier, boolean enabled)
	{
		for (ToggleTableButton<T> button : buttons)
			if (button.getIdentifier().equals(identifier)) button.setEnabled(enabled);
	}

	/** Enables the given item only. */
	public void setOnlyEnabledItem(T identifier)
	{
		// Every other button is disabled, the chosen one included. A null identifier disables them
		// all.
		for (ToggleTableButton<T> button : buttons)
			button.setEnabled(button.getIdentifier().equals(identifier));
	}

	public void setEnabledRow(int row, boolean enabled)
	{
		for (ToggleTableButton<T> button : buttons)
			if (button.getRow() == row) button.setEnabled(enabled);
	}

	public void setEnabledCol(int col, boolean enabled)
	{
		for (ToggleTableButton<T> button : buttons)
			if (button.getCol() == col) button.setEnabled(enabled);
	}
}
