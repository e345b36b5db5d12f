package onyx.cutters.generichpgl;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.util.ByteString;
import onyx.cutters.generic.GenericCutJobCalibratorDialog;
import onyx.cutters.languages.hpgl2.HPGL2CommandBuilder;
import onyx.cutters.languages.hpgl2.HPGLSetting;
import onyx.framework.activeobject.ActiveObjectDelegate;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.activeobject.IActiveObjectDelegate;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

/** A velocity setting for an HPGL device. Allows setting min, max and step size. */
public class GenericHPGLVelocitySetting extends HPGLSetting
{
	private int min;
	private int max;
	private int stepSize;
	private int value;
	private boolean enabled;
	protected transient IActiveObjectDelegate activeDelegate;
	
	
	/** 
	 * Hidden default constructor so creation must be done with parameters.
	 */
	private GenericHPGLVelocitySetting()
	{
		// Every instance is built through here, so transients are set and the setting starts
		// enabled.
		initTransients();
		this.enabled = true;
	}

	/** 
	 * Constructor taking the parameters for the spin box. 
	 * @param min The minimum velocity for the HPGL device.
	 * @param max The maximum velocity for the HPGL device.
	 * @param value The default velocity for the HPGL device.
	 * @param stepSize The step size when increasing or decreasing the velocity in the 
	 * UI. 
	 */
	public GenericHPGLVelocitySetting(int min, int max, int value, int stepSize)
	{
		this();
		this.min = min;
		this.max = max;
		this.stepSize = stepSize;
		this.value = value;
	}

	/**
	 * Also called after deserialization, since activeDelegate is transient and would otherwise be
	 * null.
	 */
	public void initTransients()
	{
		super.initTransients();
		activeDelegate = ActiveObjectDelegate.getActiveDelegate();
	}

	/** Sets the value for the spin box. */
	private void setValue(final int value) 
	{
		// If the delegate queues the call to run on its own thread, it returns true and this call
		// stops here; the queued message calls setValue again, which then falls through to store
		// the value.
		if (activeDelegate.queueActiveMethod(new IActiveMessage() { public void performAction() { setValue(value); } } )) 
			return;		
		this.value = value;
		super.proxyManager.updateProxies();
	}
	
	public JComponent createProxy(UIProperty uiProperty, UIType uiType)
	{
		// Only the configuration UI gets a live proxy registered with the proxy manager; any other
		// property gets a plain empty panel.
		if (uiProperty == CONFIGURATION_UI) {
			return super.proxyManager.addProxy(new ConfigurationProxy());
		}
		return new JPanel();
	};

	public ByteString toByteString()
	{
		// A disabled setting contributes a one-byte ByteString instead of a velocity command.
		if (!enabled) return new ByteString(1);
		return HPGL2CommandBuilder.VelocitySelect(value, true);
	}


	/** 
	 * Inner class for the concrete UI for this class. 
	 */
	private class ConfigurationProxy extends JPanel implements IVisualProxy, ChangeListener, ActionListener
	{
		boolean constructed = false;
		
		/** Allows enabling and disabling this setting. */
		JCheckBox enableCheckBox;
		
		/** A spin box for the velocity value. */
		JSpinner valueSpinner;
		
		/** True while we are updating the UI (the JSpinner) */
		private boolean updating = false;
		
		/** 
		 * Constructs an empty proxy; its components are built on the first update. 
		 */ 
		public ConfigurationProxy()
		{
		}

		public JComponent getComponent() { return this; }

		public void updateProxy(Object source) 
		{
			// Components are built on the first update rather than in the constructor, so min,
			// max, stepSize and value are read when the proxy is first shown.
			if (this.constructed == false) {
				this.setBorder(BorderFactory.createCompoundBorder( 
						BorderFactory.createTitledBorder(GenericHPGLCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("weomhms\u007f"))), //$NON-NLS-1$
						BorderFactory.createEmptyBorder(5, 5, 5, 5)));
				this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
				final JLabel label = new JLabel(GenericHPGLCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("fpdbia"))); //$NON-NLS-1$
				
				enableCheckBox = new JCheckBox();
				enableCheckBox.addActionListener(this);
				
				// SpinnerNumberModel throws IllegalArgumentException unless min <= value <= max,
				// so the constructor arguments must keep that order.
				valueSpinner = new JSpinner(new SpinnerNumberModel(value, min, max, stepSize));
				valueSpinner.addChangeListener(this);

				this.add(Box.createHorizontalGlue());
				this.add(label);
				this.add(enableCheckBox);
				this.add(Box.createHorizontalStrut(5));
				this.add(valueSpinner);
				this.add(Box.createHorizontalGlue());
				constructed = true;
			}
			// Update the proxy
			updating = true;
			enableCheckBox.setSelected(enabled);
			valueSpinner.setEnabled(enabled);
			valueSpinner.setValue(new Integer(value));
			updating = false;
		}

		/**
		 * Called when the user touches the spin box control. 
		 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
		 */
		public void stateChanged(ChangeEvent e) 
		{
			// Don't react to change events as we are updating the proxy
			if (updating) return;
			
			if (e.getSource() == valueSpinner) {
				Integer spinnerValue = (Integer)valueSpinner.getValue();
				GenericHPGLVelocitySetting.this.setValue(spinnerValue.intValue());
			} 
		}

		/** 
		 * Called when the user presses the enable/disable button. 
		 */
		public void actionPerformed(ActionEvent e) 
		{
			if (e.getSource() == enableCheckBox) {
				// The enabled flag is written straight from the UI thread without going through
				// the active delegate, and no proxy update follows.
				enabled = enableCheckBox.isSelected();
				valueSpinner.setEnabled(enabled);			}
		}
		
	}
	
}
