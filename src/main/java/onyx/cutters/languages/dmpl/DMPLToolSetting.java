/*
 * Holds a setting that picks one tool from a list, writes the picked tool's command after the
 * factory prefix, the setting's command and '=', and offers a combo box for the configuration UI.
 * The box starts empty; each updateProxy refills it from supportedTools and selects currentTool
 * under an updating flag, and user selections replace currentTool.
 */
package onyx.cutters.languages.dmpl;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.LinkedList;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.util.ByteString;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

/**
 * Controls a setting that selects one of the supported tools.
 */
public class DMPLToolSetting extends DMPLSetting {
	private LinkedList<DMPLTool> supportedTools;
	private DMPLTool currentTool;
	
	private DMPLToolSetting() {
		super();
		supportedTools = new LinkedList<DMPLTool>();
	}

	public DMPLToolSetting(ID id, DMPLTool[] validTools, DMPLTool currentTool, boolean userConfigurable) {
		super(id, userConfigurable);
		supportedTools = new LinkedList<DMPLTool>();
		for (DMPLTool t : validTools) {
			supportedTools.add(t);
		}
		this.currentTool = currentTool;
	}

	
	@Override
	ByteString toByteString() {
		String currentToolString = currentTool.getToolCommand();
		// A tool whose command is null is not written as a command line; the factory's result for
		// an empty argument is returned instead.
		if (currentToolString != null) {
			ByteString bytes = new ByteString(DMPL.SettingFactory.A_B_C_D("TEW$") + 
					super.getCommand() + '=' + currentToolString + '.');
			return bytes;
		}
		return new ByteString(DMPL.SettingFactory.A_B_C_D(""));
	}

	@Override
	public JComponent createProxy(UIProperty uiStyle, UIType uiType) {
		if (uiStyle == DMPLSetting.CONFIGURATION_UI) 
			return super.proxyManager.addProxy(new ConfigurationProxy());
		return new JPanel();
	}

	private class ConfigurationProxy extends JComboBox implements IVisualProxy, ItemListener {
		boolean updating = false;
		
		public ConfigurationProxy() {
			super();
			addItemListener(this);
		}

		@Override
		public JComponent getComponent() {
			return this;
		}

		@Override
		public void updateProxy(Object changedObject) {
			updating = true;
			// Removing and re-adding items fires item events, which the updating flag keeps from
			// overwriting currentTool.
			this.removeAllItems();
			for (DMPLTool t : supportedTools) {
				this.addItem(t);
			}
			this.setSelectedItem(currentTool);
			this.setEnabled(userConfigurable);
			updating = false;
		}

		@Override
		public void itemStateChanged(ItemEvent e) {
			if (updating) // can't handle this method now, we're updating the object
				return;
			// Only the SELECTED event of a change is acted on; the DESELECTED event for the old
			// tool is ignored.
			if (e.getSource() == this && e.getStateChange() == ItemEvent.SELECTED) {
				Object selectedItem = this.getSelectedItem();
				if (selectedItem != null && selectedItem instanceof DMPLTool)
					currentTool = (DMPLTool) selectedItem;
			}
		}
		
	}
}
