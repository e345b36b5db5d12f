package onyx.framework.controls.comboboxes;

import javax.swing.JComboBox;

/**
 * A combo box to choose the units sizes are shown in (or magnification).
 */
public class UnitsComboBox extends JComboBox<UnitsComboBox.Units>
{
	public enum Units
	{
		INCHES, FEET, MILLIMETERS, CENTIMETERS, METERS, MAGNIFICATION
	}

	public UnitsComboBox()
	{
		// Items appear in declaration order, and the first, INCHES, is selected at the start.
		super(Units.values());
	}
}
