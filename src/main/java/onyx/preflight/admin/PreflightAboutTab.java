/*
 * Uses the shared about tab unchanged, except that a 4-pixel vertical strut is appended to the
 * panel the AboutTab base constructor provides.
 */
package onyx.preflight.admin;

import javax.swing.Box;

import onyx.core.admin.AboutTab;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;

@LanguageResourceKey("preflight/admin")
public class PreflightAboutTab extends AboutTab
{
	public PreflightAboutTab()
	{
		super();
		super.mainPanel.add(Box.createVerticalStrut(4));
	}

	private String getString(String value)
	{
		return ResourceProvider.Factory.getInstance().getString(getClass(), value);
	}	
}
