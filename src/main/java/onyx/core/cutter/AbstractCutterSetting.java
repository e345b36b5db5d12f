/*
 * Base for named cutter settings, whose name doubles as toString. The proxy manager and
 * active-object delegate are transient, so serialization skips them and initTransients recreates
 * them after loading.
 */
package onyx.core.cutter;

import onyx.framework.activeobject.ActiveObjectDelegate;
import onyx.framework.activeobject.IActiveObjectDelegate;
import onyx.framework.ui.VisualProxyManager;

public abstract class AbstractCutterSetting implements ICutterSetting {
	protected String settingName;
	
	protected transient VisualProxyManager proxyManager;
	protected transient IActiveObjectDelegate activeDelegate;

	public String getName() {
		return settingName;
	}

	public void setName(String settingName) {
		this.settingName = settingName;
	}
	
	@Override
	public String toString() {
		return getName();
	}

	public void initTransients()
	{
		proxyManager = new VisualProxyManager();
		activeDelegate = ActiveObjectDelegate.getActiveDelegate();
	}
}
