/*
 * Represents one HPGL force value for a cutter job, with a spinner range and an on/off flag, and
 * renders it as a command through toByteString. Edits from the configuration panel go through
 * setValue. setValue may defer itself onto the active-object delegate before it stores the value
 * and refreshes every registered proxy. The panel's updating flag keeps its own refresh from being
 * mistaken for a user edit.
 */
package onyx.cutters.generichpgl;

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
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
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

public class GenericHPGLForceSetting
	extends HPGLSetting
{
	/**
	 * min, max and stepSize only shape the spinner model built when a proxy is first constructed;
	 * value is also what toByteString sends.
	 */
	private int						min;
	private int						max;
	private int						stepSize;
	private int						value;

	/**
	 * The private constructor sets this to true; when it is false, toByteString leaves out the
	 * force command.
	 */
	private boolean					enabled;

	//--------------------------------------------------------------------------
	//
	// Transient member variables.
	//
	//--------------------------------------------------------------------------

	protected transient IActiveObjectDelegate	activeDelegate;

	//--------------------------------------------------------------------------
	//
	// Constructors
	//
	//--------------------------------------------------------------------------

	private GenericHPGLForceSetting()
	{
		// setValue needs activeDelegate, so it is obtained here, before any setter can run.
		initTransients();
		enabled = true;
	}

	/**
	 * The argument order is min, max, value, stepSize, which differs from SpinnerNumberModel's
	 * order of value, min, max, step. For example, (0, 100, 50, 1) gives a spinner from 0 to 100
	 * that starts at 50. value must lie within min..max, or the SpinnerNumberModel constructor
	 * throws IllegalArgumentException when the panel is first built.
	 */
	public GenericHPGLForceSetting(int min, int max, int value, int stepSize)
	{
		this();

		this.min = min;
		this.max = max;
		this.stepSize = stepSize;
		this.value = value;
	}

	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	//	initTransients()
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	@Override
	public void initTransients()
	{
		super.initTransients();
		// The field is transient, so this lookup is what restores it whenever transient state is
		// rebuilt.
		activeDelegate = ActiveObjectDelegate.getActiveDelegate();
	}

	//--------------------------------------------------------------------------
	//
	// Get/set methods
	//
	//--------------------------------------------------------------------------

	private void setValue(final int value)
	{
		// When queueActiveMethod returns true, the call is handed off as a message that calls
		// setValue again with the same value, and this invocation returns. Only a call where
		// queueing returns false stores the value and refreshes the proxies.
		if (activeDelegate.queueActiveMethod(new IActiveMessage() {
			@Override
			public void performAction()
			{
				GenericHPGLForceSetting.this.setValue(value);
			}
		}))
		{
			return;
		}

		this.value = value;
		// Refreshes every proxy of this setting, including the one whose spinner caused the
		// change; that proxy's updating flag stops the refresh from calling setValue again.
		super.proxyManager.updateProxies();
	}

	//--------------------------------------------------------------------------
	//
	// IVisualProxyProvider methods
	//
	//--------------------------------------------------------------------------

	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	//	createProxy()
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	@Override
	public JComponent createProxy(UIProperty property, UIType type)
	{
		// Compared by reference to the constant; any other property gets a blank panel that is not
		// tracked.
		if (property == CONFIGURATION_UI) return super.proxyManager.addProxy(new ConfigurationProxy());

		return new JPanel();
	}

	//--------------------------------------------------------------------------
	//
	// HPGLSetting implementation
	//
	//--------------------------------------------------------------------------

	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	//	toByteString()
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	@Override
	public ByteString toByteString()
	{
		// A disabled setting yields ByteString(1) in place of the force-select command built from
		// value.
		if (!enabled) return new ByteString(1);
		return HPGL2CommandBuilder.ForceSelect(value, true);
	}

	//--------------------------------------------------------------------------
	//
	// ConfigurationProxy class
	//
	//--------------------------------------------------------------------------

	private class ConfigurationProxy
		extends JPanel
		implements IVisualProxy, ChangeListener, ActionListener
	{
		//**************************************************************************
		//
		// Member variables
		//
		//**************************************************************************

		boolean				constructed	= false;

		JCheckBox			enableCheckBox;
		JSpinner			valueSpinner;
		/**
		 * Set while updateProxy writes into the widgets, so stateChanged ignores the spinner's
		 * resulting ChangeEvent instead of sending it back into the setting.
		 */
		private boolean		updating	= false;

		//**************************************************************************
		//
		// Constructors
		//
		//**************************************************************************

		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		//	ConfigurationProxy()
		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		public ConfigurationProxy()
		{

		}

		//**************************************************************************
		//
		// IVisualProxy implementation
		//
		//**************************************************************************

		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		//	getComponent()
		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		public JComponent getComponent()
		{
			return this;
		}

		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		//	updateProxy()
		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		public void updateProxy(Object context)
		{
			// Built lazily on the first refresh, since the constructor creates no widgets; the
			// spinner model captures min, max and stepSize as they are at that moment.
			if (!constructed)
			{
				// Create the panel border
				Border titledBorder = BorderFactory.createTitledBorder(GenericHPGLCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
				Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
				CompoundBorder borders = BorderFactory.createCompoundBorder(titledBorder, emptyBorder);
				setBorder(borders);

				setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

				JLabel label = new JLabel(GenericHPGLCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
				enableCheckBox = new JCheckBox();
				enableCheckBox.addActionListener(this);

				valueSpinner = new JSpinner(new SpinnerNumberModel(value, min, max, stepSize));
				valueSpinner.addChangeListener(this);

				add(Box.createHorizontalGlue());
				add(label);
				add(enableCheckBox);
				add(Box.createHorizontalStrut(5));
				add(valueSpinner);
				add(Box.createHorizontalGlue());

				constructed = true;
			}

			// Update the ui
			updating = true;

			enableCheckBox.setSelected(enabled);
			valueSpinner.setEnabled(enabled);
			// The spinner fires a ChangeEvent when the new value differs from its current one,
			// which is why updating is still true here.
			valueSpinner.setValue(new Integer(value));

			updating = false;
		}

		//**************************************************************************
		//
		// ChangeListener implementation
		//
		//**************************************************************************

		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		//	stateChanged()
		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		public void stateChanged(ChangeEvent e)
		{
			if (updating) return;

			if (e.getSource() == valueSpinner)
			{
				// The model was built from int values, so the spinner returns an Integer, which is
				// unboxed into setValue(int).
				Integer value = (Integer) valueSpinner.getValue();
				setValue(value);
			}
		}

		//**************************************************************************
		//
		// ActionListener implementation
		//
		//**************************************************************************

		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		//	actionPerformed()
		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		public void actionPerformed(ActionEvent e)
		{
			if (e.getSource() == enableCheckBox)
			{
				// Writes enabled straight into the outer setting and greys out the spinner in this
				// panel; the change does not go through setValue or the proxy manager.
				enabled = enableCheckBox.isSelected();
				valueSpinner.setEnabled(enabled);
			}
		}
	}
}
