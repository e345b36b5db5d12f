package onyx.cutters.generichpgl;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.cutter.AbstractCutterSetting;
import onyx.cutters.generic.GenericCutJobCalibratorDialog;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

/**
 * This cutter setting has an empty UI.
 */
public class ManualCutterSetting extends AbstractCutterSetting
{
	public ManualCutterSetting ()
	{
		// The name is set once here; setName does nothing, so it never changes.
		super.settingName = GenericHPGLCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("namwfjZun~\u007fcckRbr}x")); //$NON-NLS-1$
	}

	
	/** The name is fixed, so renaming is ignored. */
	public void setName(String name) 
	{
	}
	
	/** Supplies an empty proxy for the setting. */
	public JComponent createProxy(UIProperty property, UIType usageType) 
	{
		// A new, empty panel is returned on each call, so no proxy is registered and nothing
		// updates it.
		return new JPanel();
	}
	
}
