/*
 * Lays out nine toggle buttons in a 3 by 3 grid within one button group, added in AnchorPosition
 * order, so the grid reads row by row from the top left like the enum. Clicking a button makes its
 * position the anchor and notifies each registered listener, but only when it differs from the
 * current anchor.
 */
package onyx.core.source.variabledata.ui;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Nine buttons in a square, one for each point of a field (corners, edge middles, centre) that its
 * position is measured from. Top left is chosen at first.
 */
public class AnchorPositionSelector extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;

	public enum AnchorPosition
	{
		TOP_LEFT, TOP_CENTER, TOP_RIGHT, MIDDLE_LEFT, MIDDLE_CENTER, MIDDLE_RIGHT, BOTTOM_LEFT, BOTTOM_CENTER, BOTTOM_RIGHT
	}

	/**
	 * Told when another anchor is chosen.
	 */
	public interface Listener
	{
		public void selectionChanged(AnchorPositionSelector sender);
	}

	/**
	 * Indexed by AnchorPosition ordinal, so a click is mapped back to its position by comparing
	 * the source with each button.
	 */
	private final JToggleButton[] buttons = new JToggleButton[AnchorPosition.values().length];
	private final LinkedList<Listener> listeners = new LinkedList<Listener>();
	private AnchorPosition anchorPosition = AnchorPosition.TOP_LEFT;

	public AnchorPositionSelector()
	{
		super(new GridLayout(3, 3, 1, 1));
		setOpaque(false);
		ButtonGroup group = new ButtonGroup();
		for (AnchorPosition p : AnchorPosition.values())
		{
			JToggleButton b = new JToggleButton();
			b.setPreferredSize(new Dimension(14, 14));
			b.setFocusable(false);
			b.addActionListener(this);
			group.add(b);
			add(b);
			buttons[p.ordinal()] = b;
		}
		// Marks the starting anchor as pressed to match the field's value.
		buttons[anchorPosition.ordinal()].setSelected(true);
	}

	public AnchorPosition getAnchorPosition()
	{
		return anchorPosition;
	}

	public void addListener(Listener listener)
	{
		// Adding the same listener again has no effect, so it is told only once.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		for (JToggleButton b : buttons)
			b.setEnabled(enabled);
	}

	public void actionPerformed(ActionEvent e)
	{
		for (AnchorPosition p : AnchorPosition.values())
		{
			if (buttons[p.ordinal()] == e.getSource() && p != anchorPosition)
			{
				anchorPosition = p;
				// Notifies from a copy of the list, so a listener that adds another one during the
				// call doesn't break the loop.
				for (Listener l : listeners.toArray(new Listener[listeners.size()]))
					l.selectionChanged(this);
			}
		}
	}
}
