/*
 * Holds a setting whose text is picked from a fixed list, writes it as the factory prefix, the
 * command, '=', the chosen text and '.', and offers a combo box for the configuration UI.
 * updateProxy sets the box's selection from currentString under an updating flag, and user
 * selections write currentString back.
 */
package onyx.cutters.languages.dmpl;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.util.ByteString;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

/**
 * Controls a setting whose String value is chosen from a list of valid Strings.
 */
public class DMPLStringListSetting extends DMPLSetting {
	
	String[] validStrings = new String[] {};
	String currentString;
	
	private DMPLStringListSetting() {
		
	}

	public DMPLStringListSetting(ID id, String[] validStrings, String currentString, boolean userConfigurable) {
		super(id, userConfigurable);
		this.validStrings = validStrings;
		this.currentString = currentString;
	}
	
	@Override
	ByteString toByteString() {
		// currentString is inserted as is; by string concatenation a null value would appear as
		// the text "null".
		ByteString bytes = new ByteString(DMPL.SettingFactory.A_B_C_D("TEW$") + super.getCommand() + '=' + currentString + '.');
		return bytes;
	}

	@Override
	public JComponent createProxy(UIProperty uiStyle, UIType uiType) {
		if (uiStyle == DMPLSetting.CONFIGURATION_UI) 
			return super.proxyManager.addProxy(new ConfigurationProxy());
		return new JPanel();
	}

	private class ConfigurationProxy extends JComboBox implements IVisualProxy, ItemListener {
		
		DefaultComboBoxModel model;
		
		/**
		 * True while updateProxy changes the selection, so the ItemEvent that change fires is not
		 * written back into currentString.
		 */
		private boolean updating = false;
		
		public ConfigurationProxy() {
			super();
			model = new DefaultComboBoxModel(validStrings);
			this.setModel(model);
			this.addItemListener(this);
		}

		@Override
		public JComponent getComponent() {
			return this;
		}

		@Override
		public void updateProxy(Object changedObject) {
			updating = true;
			this.setEnabled(userConfigurable);
			model.setSelectedItem(currentString);
			updating = false;
		}

		@Override
		public void itemStateChanged(ItemEvent e) {
			if (updating)  // don't change the state while this object is being updated
				return;
			// Each selection change fires a DESELECTED event for the old item and a SELECTED event
			// for the new one; only the latter is acted on.
			if (e.getSource() == this && e.getStateChange() == ItemEvent.SELECTED) {
				Object selectedItem = this.getSelectedItem();
				if (selectedItem != null && selectedItem instanceof String)
					currentString = (String) selectedItem;
			}
		}
		
		
	}
}
