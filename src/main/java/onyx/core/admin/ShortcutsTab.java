/*
 * Shows a KeyInputPanel inside a panel with a 5-pixel padding as an admin tab. The tab keeps no
 * settings of its own, so save always reports no change and no restart, and load, revert and
 * reload do nothing.
 */
package onyx.core.admin;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.KeyInputPanel;
import onyx.framework.utils.ImageUtil;

@LanguageResourceKey("core/admin")
public class ShortcutsTab implements AdminTab
{
	public JPanel mainPanel;
	
	public ShortcutsTab()
	{
		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Added without a constraint, so BorderLayout puts it in the center and it fills the
		// padded panel.
		mainPanel.add(new KeyInputPanel());
	}
	
	private String getString(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(this.getClass(), key);
	}
	
	public String getName()
	{
		return getString(AboutTab.A_B_C_D(""));
	}

	public ImageIcon getImageIcon()
	{
		return ImageUtil.createImageIcon(this.getClass(), AboutTab.A_B_C_D(""));
	}

	public JComponent getUI()
	{
		return mainPanel;
	}

	/**
	 * Always (false, false): edits made inside KeyInputPanel are not reported through this tab.
	 */
	public TabState save()
	{
		return new TabState(false, false);
	}
	
	public void load()
	{
	}

	public void revert()
	{
	}
	
	public void reload()
	{
	}

	public void updateUnitsAndPrecision(boolean metric, int precision)
	{
	}
}
