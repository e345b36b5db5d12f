package onyx.framework.controls.comboboxes;

import javax.swing.JComboBox;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;

/**
 * A combo box to choose the units sizes are shown in (or magnification).
 */
@LanguageResourceKey("framework/controls")
public class UnitsComboBox extends JComboBox<UnitsComboBox.Units>
{
	public enum Units
	{
		INCHES, FEET, MILLIMETERS, CENTIMETERS, METERS, MAGNIFICATION;

		@Override
		public String toString()
		{
			return ResourceProvider.Factory.getInstance().getString(UnitsComboBox.class, name());
		}
	}

	public UnitsComboBox()
	{
		super(Units.values());
	}
}
