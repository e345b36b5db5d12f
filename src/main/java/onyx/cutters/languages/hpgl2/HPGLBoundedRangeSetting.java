/*
 * An HPGLSetting holding an int value with bounds and a step, edited through a JSpinner proxy and
 * sent as its command text followed by the value. Edits reach setValue, which first offers itself
 * to the active-object delegate. If the delegate queues the call, it returns; otherwise it stores
 * the value and refreshes every proxy registered with proxyManager. The Proxy's updating flag
 * keeps that refresh from feeding back into setValue.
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
 * HPGLBoundedRangeSetting is a controllable HPGL2 setting.  
 * Controllable settings are settings that we want to display in the UI 
 * with an edit box and a spinner for tuning the value. 
 * 
 */
class HPGLBoundedRangeSetting extends HPGLSetting
{
    /**
     * min, max and stepSize are used only to build the spinner model; this class never clamps
     * value to them.
     */
    protected int min;
    protected int max;
    protected int stepSize;
    protected int value;
     
    /**
     * The delegate is transient, so it is not serialized; initTransients fetches it again, and
     * every constructor calls it.
     */
    protected transient IActiveObjectDelegate activeDelegate;
    
    private void setValue( final int value )
    {
        // Queue-or-run: when queueActiveMethod accepts the message, the queued message calls
        // setValue again later, and only a call it declines stores the value.
        if( activeDelegate.queueActiveMethod( new IActiveMessage() { 
            public void performAction() {setValue( value ); } } ) )
            return;
              
        this.value = value;
        super.proxyManager.updateProxies();
    }
    
    /**
     * Default constructor
     */
    private HPGLBoundedRangeSetting()
    {
        initTransients();
    }

    public HPGLBoundedRangeSetting( ID id, boolean isUserConfigurable, int min, int max, int value, int stepSize )
    {
        super( id, isUserConfigurable );
        initTransients();
        this.min = min;
        this.max = max;
        this.stepSize = stepSize;
        this.value = value;
    }   
    
    /**
     * The custom variant uses ID.CUSTOM and stores the command and name in HPGLSetting's fields.
     * Its parameter order differs from the ID constructor: isUserConfigurable comes last.
     */
    public HPGLBoundedRangeSetting( String customCommand, String customName, int min, int max, int value, int stepSize, boolean isUserConfigurable )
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
        // Only CONFIGURATION_UI gets a spinner registered with proxyManager; any other property
        // gets an unregistered empty JPanel that never updates.
        if( property == HPGLSetting.CONFIGURATION_UI )
            return super.proxyManager.addProxy( new Proxy() );
        else
            return new JPanel();
    }
    
    @Override
    public ByteString toByteString() {
        // For example, a value of 40 gives getCommand(), the string derived from "!", "40", then
        // Terminator, all joined as text by string concatenation.
        return new ByteString( ( ( HPGLSetting ) this ).getCommand() + DMPL.SettingFactory.A_B_C_D( "!" ) + value + HPGL2CommandBuilder.Terminator );
    }

    private class Proxy extends JSpinner implements IVisualProxy, ChangeListener
    {
        private boolean constructed = false;
        private boolean updating = false;
        
        public Proxy()
        {
            // The first updateProxy call builds the model and attaches the listener; later calls
            // only push the current value.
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
                // SpinnerNumberModel throws IllegalArgumentException if value lies outside
                // min..max, so out-of-range settings fail when the proxy is created.
                setModel( new SpinnerNumberModel( value, min, max, stepSize ) );
                addChangeListener( this );
                return;
            }
            
            updating = true;
            // Inside Proxy, this resolves to JSpinner.setValue, with the outer int boxed, not to
            // the outer setValue.
            setValue( value );
            updating = false;
        }

        public void stateChanged( ChangeEvent ce )
        {
            // This skips the change event fired by the programmatic setValue above, so a refresh
            // cannot loop back into the setting.
            if( updating )
                return;
            
            // When the setting is not user-configurable, spinner edits are ignored and the stored
            // value stays. The Integer cast holds because the model was built from ints.
            if( userConfigurable )
                HPGLBoundedRangeSetting.this.setValue( ( Integer ) getModel().getValue() );
        }
    }
}
