/*
 * Holds one integer speed value, produces it as a VelocitySelect command and lets it be edited in
 * Swing spinners. A spinner change goes through setValue. setValue either posts itself to the
 * active-object queue or stores the value and refreshes every registered proxy. The range and step
 * come from the five-argument constructor; with the no-argument constructor all four numbers stay
 * zero.
 */
package onyx.cutters.languages.mhgl2;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.util.ByteString;
import onyx.cutters.languages.dmpl.DMPL;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

public class MHGL2SpeedSetting extends MHGL2Setting {
  
  private int value;
  private int minimum;
  private int maximum;
  private int step;
  
  public MHGL2SpeedSetting() {
    super();
  }
  public MHGL2SpeedSetting( int v, int min, int max, int step, boolean c ) {
    super( c );
    value = v;
    minimum = min;
    maximum = max;
    this.step = step;
  }
  public JComponent createProxy( UIProperty property, UIType type ) {
    return super.proxyManager.addProxy( new ConfigurationProxy() );
  }
  private void setValue( final int i ) {
    // Only a call for which queueActiveMethod returns false stores the value; otherwise the posted
    // message repeats the call later.
    if( super.activeDelegate.queueActiveMethod( new IActiveMessage() {
      public void performAction() {
        setValue( i );
      }
    } ) ) return;
    value = i;
    super.proxyManager.updateProxies();
  }
  public String getName() {
    return MHGL2.getString( DMPL.SettingFactory.A_B_C_D( "" ) );
  }
  
  public ByteString getCommand() {
    // The explicit Integer picks the (Integer, Integer) overload over the Double one. With j null,
    // a speed of 20 becomes the prefix, " 20", then TERMINATOR.
    return MHGL2CommandBuilder.VelocitySelect( Integer.valueOf( value ), null );
  }
    
  private class ConfigurationProxy extends JSpinner implements IVisualProxy, ChangeListener {
    
    SpinnerNumberModel model;
    
    public ConfigurationProxy() {
      // SpinnerNumberModel throws IllegalArgumentException unless min <= v <= max.
      model = new SpinnerNumberModel( value, minimum, maximum, step );
      super.setModel( model );
      super.addChangeListener( this );
      super.setEnabled( userConfigurable );
    }
    public JComponent getComponent() {
      return this;
    }
    public void updateProxy( Object source ) {
      // An equal value fires no model event, so only spinners showing an older value echo it back
      // once through stateChanged.
      model.setValue( value );
    }
    public void stateChanged( ChangeEvent e) {
      if( e.getSource() == this && userConfigurable )
        MHGL2SpeedSetting.this.setValue( (Integer) model.getValue() );
    }
    
  }
  
}
