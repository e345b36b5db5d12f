/*
 * A double-valued twin of the int bounded setting: bounds, step and value are doubles, edited
 * through a JSpinner and sent as command text plus the value. setValue first tries to queue itself
 * on the active-object delegate. Only when the delegate declines does it store the value and
 * refresh all proxies registered with proxyManager. Proxy's updating flag blocks the echo of those
 * refreshes.
 */
package onyx.cutters.languages.hpgl2;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.util.ByteString;
import onyx.cutters.languages.dmpl.DMPL;
import onyx.framework.activeobject.ActiveObjectDelegate;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.activeobject.IActiveObjectDelegate;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

/**
 * HPGLBoundedRangeSettingDouble is a controllable HPGL2 setting.  
 * Controllable settings are settings that we want to display in the UI 
 * with an edit box and a spinner for tuning the value. 
 * 
 */
class HPGLBoundedRangeSettingDouble extends HPGLSetting
{
    /**
     * These feed only the SpinnerNumberModel; value is not checked against them here.
     */
    protected double min;
    protected double max;
    protected double stepSize;
    protected double value;
     
    /**
     * Transient, so initTransients must run in every constructor to restore it.
     */
    protected transient IActiveObjectDelegate activeDelegate;
    
    private void setValue( final double value )
    {
        // If queueActiveMethod takes the message, it later reruns setValue, and this call stores
        // nothing.
        if( activeDelegate.queueActiveMethod( new IActiveMessage() { 
            public void performAction() {setValue( value ); } } ) )
            return;
              
        this.value = value;
        super.proxyManager.updateProxies();
    }
    
    /**
     * Default constructor
     */
    private HPGLBoundedRangeSettingDouble()
    {
        initTransients();
    }

    public HPGLBoundedRangeSettingDouble( ID id, boolean isUserConfigurable, double min, double max, double value, double stepSize )
    {
        super( id, isUserConfigurable );
        initTransients();
        this.min = min;
        this.max = max;
        this.stepSize = stepSize;
        this.value = value;
    }
    
    /**
     * This stores the custom command and name on HPGLSetting with ID.CUSTOM; isUserConfigurable is
     * the last parameter here but the second in the ID constructor.
     */
    public HPGLBoundedRangeSettingDouble( String customCommand, String customName, double min, double max, double value, double stepSize, boolean isUserConfigurable )
    {
        super( ID.CUSTOM, isUserConfigurable );
        initTransients();
        this.min = min;
        this.max = max;
        this.stepSize = stepSize;
        this.value = value;
        super.customCommand = customCommand;
        super.customName = customName;
    }

    @Override
    public void initTransients() 
    { 
        super.initTransients();

        activeDelegate = ActiveObjectDelegate.getActiveDelegate();
    }

    @Override
    public JComponent createProxy( UIProperty property, UIType type )
    {
        // Only CONFIGURATION_UI yields a live, registered spinner; other properties get an empty
        // JPanel.
        if( property == HPGLSetting.CONFIGURATION_UI )
            return super.proxyManager.addProxy( new Proxy() );
        else
            return new JPanel();
    }
    
    @Override
    public ByteString toByteString() {
        // Double concatenation prints Java's decimal form, so 12.5 gives "12.5" and 40.0 gives
        // "40.0" between the "!"-derived string and Terminator.
        return new ByteString( ( ( HPGLSetting ) this ).getCommand() + DMPL.SettingFactory.A_B_C_D( "!" ) + value + HPGL2CommandBuilder.Terminator );
    }

    private class Proxy extends JSpinner implements IVisualProxy, ChangeListener
    {
        private boolean constructed = false;
        private boolean updating = false;
        
        public Proxy()
        {
            // Running updateProxy once builds the model and listener; later calls only copy value
            // into the spinner.
            updateProxy( new Object() );
        }
        
        public JComponent getComponent()
        {
            return this;
        }
        
        public void updateProxy( Object data )
        {
            if( !constructed )
            {
                constructed = true;
                
                setOpaque( false );
                // The double overload of SpinnerNumberModel is chosen, so the model holds Doubles;
                // a value outside min..max throws IllegalArgumentException.
                setModel( new SpinnerNumberModel( value, min, max, stepSize ) );
                addChangeListener( this );
                return;
            }
            
            updating = true;
            // This is JSpinner.setValue with the outer double boxed; the updating flag around it
            // swallows the resulting change event.
            setValue( value );
            updating = false;
        }

        public void stateChanged( ChangeEvent ce )
        {
            if( updating )
                return;
            
            // The Double cast matches the double-based model; edits are dropped when
            // userConfigurable is false.
            if( userConfigurable )
                HPGLBoundedRangeSettingDouble.this.setValue( ( Double ) getModel().getValue() );
        }
    }
}
