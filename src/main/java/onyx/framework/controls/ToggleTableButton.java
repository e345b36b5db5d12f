package onyx.framework.controls;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 * One choice of a {@link DropToggleTable}: a toggle button with an identifier and its place
 * (row, column) in the table.
 */
public class ToggleTableButton<T> extends JToggleButton
{
	private final T identifier;
	/**
	 * The button's place in the table, fixed when it is created.
	 */
	private final int row, col;

	public ToggleTableButton(T identifier, ImageIcon icon, ImageIcon selectedIcon, int row, int col)
	{
		super(icon);
		if (selectedIcon != null) setSelectedIcon(selectedIcon);
		// Without an icon the identifier's text is shown so the button is never blank. A null
		// identifier shows "null".
		if (icon == null) setText(String.valueOf(identifier));
		this.identifier = identifier;
		this.row = row;
		this.col = col;
	}

	public T getIdentifier()
	{
		return identifier;
	}

	public int getRow()
	{
		return row;
	}

	public int getCol()
	{
		return col;
	}
}
