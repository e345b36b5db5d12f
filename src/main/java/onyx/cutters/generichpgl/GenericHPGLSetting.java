/*
 * Pairs an HPGLSetting with an isUsed flag and supplies an editing panel for the pair: a checkbox
 * for the flag above the wrapped setting's own configuration panel. The flag lives in this object,
 * and the checkbox writes it back directly; the wrapped setting edits its own values through its
 * own proxy. Both fields are public and are read and written in place, with no change
 * notification.
 */
package onyx.cutters.generichpgl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

import onyx.cutters.generic.GenericCutJobCalibratorDialog;
import onyx.cutters.languages.hpgl2.HPGLSetting;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;

public class GenericHPGLSetting
	implements IVisualProxyProvider
{

	//---------------------------
	// Transient member variables
	//---------------------------

	private transient VisualProxyManager	proxyManager;

	//---------------------------
	// Public member variables
	//---------------------------

	public HPGLSetting						setting;

	/**
	 * Written by the checkbox of any proxy; other open panels go on showing the old state until
	 * their next updateProxy.
	 */
	public boolean							isUsed;

	//---------------------------
	// Constructors
	//---------------------------

	private GenericHPGLSetting()
	{
		// Every instance gets a proxy manager here, because the public constructor chains to this
		// one.
		initTransients();
	}

	public GenericHPGLSetting(HPGLSetting setting, boolean isUsed)
	{
		this();

		this.setting = setting;
		this.isUsed = isUsed;
	}

	//---------------------------
	// Public methods
	//---------------------------

	public void initTransients()
	{
		// Creates a new manager on each call, so proxies registered with an earlier manager are no
		// longer tracked by this object.
		proxyManager = new VisualProxyManager();
	}

	//---------------------------
	// IVisualProxyProvider implementation
	//---------------------------

	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	//	createProxy()
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	public JComponent createProxy(UIProperty property, UIType type)
	{
		// Ignores property and type: every request gets a registered configuration proxy.
		return proxyManager.addProxy(new ConfigurationProxy());
	}

	//---------------------------
	// Private classes
	//---------------------------

	private class ConfigurationProxy
		extends JPanel
		implements IVisualProxy, ActionListener
	{
		//---------------------------
		// Private member variables
		//---------------------------

		private boolean		constructed	= false;
		private JCheckBox	usedCheckBox;

		public ConfigurationProxy()
		{
		};

		//---------------------------
		// IVisualProxy interface implementation
		//---------------------------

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
			// Do a lazy construction
			if (!constructed)
			{
				usedCheckBox = new JCheckBox(GenericHPGLCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
				usedCheckBox.addActionListener(this);

				Border targetBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
				Border commonBorder = BorderFactory.createEtchedBorder();
				CompoundBorder compoundBorder = BorderFactory.createCompoundBorder(commonBorder, targetBorder);

				this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
				this.setBorder(compoundBorder);
				this.add(Box.createVerticalGlue());
				this.add(usedCheckBox);
				this.add(Box.createVerticalStrut(5));
				// Needs setting to be non-null. Each ConfigurationProxy of this wrapper asks the
				// wrapped setting for its own nested proxy, once, on its first build.
				this.add(setting.createProxy(HPGLSetting.CONFIGURATION_UI, UIType.UI_NORMAL));
				this.add(Box.createVerticalGlue());

				constructed = true;
			}

			// setSelected does not fire an ActionEvent, so this refresh does not loop back into
			// actionPerformed.
			usedCheckBox.setSelected(isUsed);
		}

		//---------------------------
		// Event handling
		//---------------------------

		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		//	actionPerformed()
		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		public void actionPerformed(ActionEvent e)
		{
			if (e.getSource() == usedCheckBox)
			{
				// Stores the click straight into the outer isUsed field.
				isUsed = usedCheckBox.isSelected();
			}
		}

	}

}
