package onyx.cutters.gcc;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.cutter.AbstractCutterSetting;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

/**
 * Fixed setting with a localised name that cannot be renamed and has no configuration controls.
 */
public class GCCManualCutterSetting extends AbstractCutterSetting
{
	/**
	 * Constructs a GCCManualCutterSetting.
	 */
	public GCCManualCutterSetting()
	{
		super();
		super.settingName = GCCCutter.getString(GCCCutJobSetting.decode("namwfjZun~\u007fcckRbr}x"));
	}
	
	/**
	 * Fixes the name.
	 */
	public void setName(String n)
	{
		// Don't allow the user to rename this setting.
	}
	
	/**
	 * Returns an empty panel.
	 */
	public JComponent createProxy(UIProperty property, UIType type)
	{
		JPanel panel = new JPanel();
		
		return panel;
	}
}
