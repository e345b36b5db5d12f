/*
 * Base for the MHGL2 settings. It keeps the flag for whether the user may edit a setting, plus a
 * proxy manager and an active-object delegate that subclasses use to register UI proxies and queue
 * value changes. Both helpers are transient, so Java serialization skips them and initTransients
 * must run again to recreate them; every constructor calls it first.
 */
package onyx.cutters.languages.mhgl2;

import onyx.core.util.ByteString;
import onyx.cutters.languages.dmpl.DMPL;
import onyx.framework.activeobject.ActiveObjectDelegate;
import onyx.framework.activeobject.IActiveObjectDelegate;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.VisualProxyManager;

public abstract class MHGL2Setting implements IVisualProxyProvider {
  
  /**
   * Property key shared by all MHGL2 settings for their configuration UI.
   */
  public static final UIProperty CONFIGURATION_UI = new UIProperty( DMPL.SettingFactory.A_B_C_D( "" ) );  
  
  protected boolean userConfigurable;
  protected transient VisualProxyManager proxyManager;
  protected transient IActiveObjectDelegate activeDelegate;
  
  protected MHGL2Setting() {
    initTransients();
    userConfigurable = true;
  }
  protected MHGL2Setting( boolean c ) {
    // Chains to the no-argument constructor so the transients exist before userConfigurable is
    // overwritten with c.
    this();
    userConfigurable = c;
  }
  public void initTransients() {
    proxyManager = new VisualProxyManager();
    activeDelegate = ActiveObjectDelegate.getActiveDelegate();
  }
  public boolean isUserConfigurable() {
    return userConfigurable;
  }

  public abstract String getName();
  
  public abstract ByteString getCommand();
  
}
