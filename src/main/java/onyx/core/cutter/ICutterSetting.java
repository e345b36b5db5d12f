/*
 * A named cutter setting that builds its own panels. The dialog and management panel request
 * CONFIGURATION_UI, and initTransients is called once the setting is read back from XML.
 */
package onyx.core.cutter;

import onyx.core.admin.AboutTab;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.UIProperty;

public interface ICutterSetting extends IVisualProxyProvider
{
    public static final UIProperty CONFIGURATION_UI =
            new UIProperty(AboutTab.A_B_C_D(""));

    public String getName();

    public void setName(String name);

    public void initTransients();

}
