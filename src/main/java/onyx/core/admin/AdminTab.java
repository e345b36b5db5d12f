package onyx.core.admin;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public interface AdminTab
{
	/**
	 * Get button name.
	 *
	 * @return Button name.
	 */
	public String getName();

	/**
	 * Get button icon.
	 *
	 * @return Button icon.
	 */
	public ImageIcon getImageIcon();

	/**
	 * Get GUI.
	 *
	 * @return GUI.
	 */
	public JComponent getUI();

	public TabState save();

	/**
	 * Loads tab.
	 */
	public void load();

	/**
	 * Reloads the current tab.
	 */
	public void reload();

	/**
	 * Reverts tab.
	 */
	public void revert();

	/**
	 * Updates units and precision.
	 */
	public void updateUnitsAndPrecision(boolean unitType, int precision);
}
