/*
 * Holds a boolean laser-plotting flag, edited through Swing check boxes and read with isEnabled.
 * Check box changes pass through the same queued setValue pattern as the other MHGL2 settings,
 * after which every registered proxy is refreshed. getCommand returns null, so the flag is only
 * available through isEnabled.
 */
package onyx.cutters.languages.mhgl2;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.util.ByteString;
import onyx.cutters.languages.dmpl.DMPL;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

public class MHGL2LaserPlottingSetting extends MHGL2Setting {
  
  /**
   * Neither constructor assigns it, so it starts false.
   */
  private boolean value;
  
  public MHGL2LaserPlottingSetting() {
    super();
  }
  public MHGL2LaserPlottingSetting( boolean c ) {
    super( c );
  }
  public String getName() {
    return MHGL2.getString( DMPL.SettingFactory.A_B_C_D( "" ) );
  }

  public ByteString getCommand() {
    return null;
  }
  
  private void setValue( final boolean b ) {
    // The queue either takes the call and re-runs it later, or this call stores the flag and
    // refreshes every proxy.
    if( super.activeDelegate.queueActiveMethod( new IActiveMessage() {
      public void performAction() {
        setValue( b );
      }
    } ) ) return;
    value = b;
    super.proxyManager.updateProxies();
  }
  
  public boolean isEnabled() {
    return value;
  }
  
  public JComponent createProxy( UIProperty property, UIType type ) {
    return super.proxyManager.addProxy( new ConfigurationProxy() );    
  }
  private class ConfigurationProxy extends JCheckBox implements IVisualProxy, ChangeListener {
    public ConfigurationProxy() {
      // A JCheckBox fires ChangeEvents for rollover and press as well as selection, so
      // stateChanged may pass an unchanged selection to setValue, which just stores the same flag
      // again.
      super.addChangeListener( this );
      super.setEnabled( userConfigurable );
    }
    public JComponent getComponent() {
      return this;
    }
    public void updateProxy( Object source ) {
      // setSelected does nothing when the selection is already equal, so refreshing the check box
      // that caused the change raises no further event.
      super.setSelected( value );
    }
    public void stateChanged( ChangeEvent e ) {
      if( e.getSource() == this && userConfigurable )
        MHGL2LaserPlottingSetting.this.setValue( super.isSelected() );
    }
  }
  
}
