/*
 * Holds the configuration of a generic HPGL cutter and builds a Swing panel to edit it. The
 * configuration is a name, a list of HPGL sub-settings, a feed-direction flag and a
 * plotter-units-per-inch value for each axis. convertPoint uses the flag and the unit values to
 * turn a millimetre point into plotter units, swapping the axes when the flag is clear. The inner
 * ConfigurationProxy reads these outer fields when it refreshes and writes them back from its
 * listeners, so the panel and the setting share one state with no separate model. Each sub-setting
 * contributes its own panel, which is stacked inside this one.
 */
package onyx.cutters.generichpgl;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import onyx.core.cutter.AbstractCutterSetting;
import onyx.core.cutter.ICutterSetting;
import onyx.cutters.generic.GenericCutJobCalibratorDialog;
import onyx.cutters.languages.hpgl2.HPGLSetting;
import onyx.framework.controls.textfields.DoubleTextField;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.ProxyUtils;
import onyx.framework.utils.UnitConvert;

public class GenericHPGLCutterSetting
	extends AbstractCutterSetting
{
	/**
	 * Sub-settings owned by this object; getSettings hands out copies of the list, but the
	 * HPGLSetting elements themselves are shared.
	 */
	private LinkedList<HPGLSetting>		settings;
	private boolean						xFeedDirection;	// If set, x and y keep their axes; otherwise they are swapped.
	/**
	 * The constructor sets the same default of 1016 on both axes, so both scale equally until the
	 * user edits one.
	 */
	private double						pUnitX;			// Plotter units per inch
	private double						pUnitY;

	//--------------------------------------------------------------------------
	//
	// Constructors.
	//
	//--------------------------------------------------------------------------

	public GenericHPGLCutterSetting()
	{
		// Runs before settings is assigned, so settings is still null here; the null check in
		// initTransients is what keeps this call from throwing.
		initTransients();

		settings = new LinkedList<HPGLSetting>();
		// settingName is inherited from AbstractCutterSetting; the proxy's name field both shows
		// it and writes it back.
		settingName = GenericCutJobCalibratorDialog.A_B_C_D("");
		// Starts with the axes swapped, so the feed-direction panel first shows the second radio
		// button selected.
		xFeedDirection = false;
		pUnitX = 1016.0;
		pUnitY = 1016.0;
	}

	public GenericHPGLCutterSetting(LinkedList<HPGLSetting> settings)
	{
		this();
		// Copies the elements into the list built by this(), so later changes to the caller's list
		// are not seen here; a null argument makes addAll throw NullPointerException.
		this.settings.addAll(settings);
	}

	//--------------------------------------------------------------------------
	//
	//	ICutterSetting interface methods.
	//
	//--------------------------------------------------------------------------

	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	//	initTransients()
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	@Override
	public void initTransients()
	{
		super.initTransients();
		// Guards against the call from the constructor, which happens before the list exists; a
		// call made after the list is filled also rebuilds each sub-setting's transient state.
		if (settings != null)
		{
			for (HPGLSetting setting : settings)
				setting.initTransients();
		}
	}

	//--------------------------------------------------------------------------
	//
	//	Public methods.
	//
	//--------------------------------------------------------------------------

	public Collection<HPGLSetting> getSettings()
	{
		// Returns a fresh copy so callers cannot add or remove entries of the internal list; the
		// HPGLSetting objects inside are the same instances.
		return new LinkedList<HPGLSetting>(settings);
	}

	/**
	 * Converts a point given in whole millimetres to plotter units. Each coordinate goes to inches
	 * through UnitConvert.mm2inches and is multiplied by the units-per-inch of its input axis. The
	 * int cast then truncates it toward zero. Example, if mm2inches divides by 25.4, with pUnitX =
	 * 1000 and the flag set: p.x = 10 gives 10 / 25.4 * 1000 = 393.7, stored as 393.
	 */
	public Point convertPoint(Point p)
	{
		int x, y;
		if (xFeedDirection)
		{
			// Flag set: each output axis keeps its input axis and that axis's own unit factor.
			x = (int) (UnitConvert.mm2inches(p.x) * pUnitX);
			y = (int) (UnitConvert.mm2inches(p.y) * pUnitY);
		}
		else
		{
			// Flag clear: the axes swap, and each value keeps the unit factor of the input axis it
			// came from, so output x is scaled by pUnitY and output y by pUnitX.
			x = (int) (UnitConvert.mm2inches(p.y) * pUnitY);
			y = (int) (UnitConvert.mm2inches(p.x) * pUnitX);
		}
		return new Point(x, y);
	}

	//--------------------------------------------------------------------------
	//
	//	IVisualProxyProvider interface methods.
	//
	//--------------------------------------------------------------------------

	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	//	createProxy
	//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
	public JComponent createProxy(UIProperty property, UIType type)
	{
		// Compared by reference, so only the CONFIGURATION_UI constant itself gets a registered
		// proxy; any other property gets a blank panel that the proxy manager does not track.
		if (property == ICutterSetting.CONFIGURATION_UI) return super.proxyManager.addProxy(new ConfigurationProxy());

		return new JPanel();
	}

	//--------------------------------------------------------------------------
	//
	//	Test methods.
	//
	//--------------------------------------------------------------------------

	public static void main(String[] args)
	{
		// Manual test harness: the force setting gets min 0, max 100, value 50 and step 1, and the
		// panel is shown in a frame that exits the JVM on close.
		LinkedList<HPGLSetting> hpSettings = new LinkedList<HPGLSetting>();

		hpSettings.add(new GenericHPGLForceSetting(0, 100, 50, 1));
		hpSettings.add(new GenericHPGLVelocitySetting(0, 100, 50, 1));

		GenericHPGLCutterSetting settings = new GenericHPGLCutterSetting(hpSettings);

		JFrame frame = ProxyUtils.getProxyFrame(settings.createProxy(ICutterSetting.CONFIGURATION_UI, UIType.UI_NORMAL),
		        500, 500);
		frame.pack();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
	}

	//--------------------------------------------------------------------------
	//
	//	ConfigurationProxy
	//
	//--------------------------------------------------------------------------

	private class ConfigurationProxy
		extends JPanel
		implements IVisualProxy, FocusListener, ActionListener
	{
		//**************************************************************************
		//
		//	Member variables
		//
		//**************************************************************************

		boolean									constructed		= false;

		/**
		 * Created by the create*Panel helpers during the first updateProxy call; every later
		 * refresh relies on these widgets already existing.
		 */
		JTextField								nameField;
		DoubleTextField							plotterUnitXField;
		DoubleTextField							plotterUnitYField;
		JRadioButton							xFeedButton;
		JRadioButton							yFeedButton;

		/**
		 * Lets focusGained select the name text only once per proxy, on the first focus gain of
		 * any field that registered this listener.
		 */
		boolean									firstTime		= true;
		//**************************************************************************
		//
		//	Constructors
		//
		//**************************************************************************

		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		//	ConfigurationProxy
		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		public ConfigurationProxy()
		{
			super();
			// Builds the widgets immediately, so the fields exist before the proxy manager first
			// uses the panel; updateProxy does not read the context argument.
			updateProxy(new Object());
		}

		//**************************************************************************
		//
		//	Public methods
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
			// One-time construction; later calls go straight to the refresh below, which copies
			// the outer setting's current values into the widgets.
			if (!constructed)
			{
				this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

				this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
				this.setAlignmentX(Component.CENTER_ALIGNMENT);

				JPanel namePanel = createNamePanel();
				namePanel.setAlignmentX(Component.CENTER_ALIGNMENT);
				JPanel configsPanel = createHPGLSettingsPanel();
				configsPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
				JPanel xyPanel = createFeedDirSettingPanel();
				xyPanel.setAlignmentX(Component.CENTER_ALIGNMENT);
				JPanel plotterUnitsPanel = createPlotterUnitsPanel();
				plotterUnitsPanel.setAlignmentX(Component.CENTER_ALIGNMENT);

				// Give all panels the width of the widest one
				int area = Math.max(namePanel.getPreferredSize().width, configsPanel.getPreferredSize().width);
				area = Math.max(area, xyPanel.getPreferredSize().width);
				area = Math.max(area, plotterUnitsPanel.getPreferredSize().width);
				// Pinning the minimum, maximum and preferred size to the widest width stops the
				// vertical BoxLayout from stretching or narrowing any panel. For example,
				// preferred widths of 200, 320, 150 and 180 all become 320, and each panel keeps
				// its own height.
				setAbsoluteSize(namePanel, new Dimension(area, namePanel.getPreferredSize().height));
				setAbsoluteSize(configsPanel, new Dimension(area, configsPanel.getPreferredSize().height));
				setAbsoluteSize(xyPanel, new Dimension(area, xyPanel.getPreferredSize().height));
				setAbsoluteSize(plotterUnitsPanel, new Dimension(area, plotterUnitsPanel.getPreferredSize().height));

				add(namePanel);
				add(Box.createVerticalStrut(10));
				add(configsPanel);
				add(Box.createVerticalStrut(5));
				add(xyPanel);
				add(Box.createVerticalStrut(5));
				add(plotterUnitsPanel);
				// The glue at the bottom absorbs spare height, so the fixed-size panels stay
				// packed at the top.
				add(Box.createVerticalGlue());
				constructed = true;
			}

			// setText fires the document listener, which writes the text back into settingName; it
			// passes through the emptied text and ends equal to the value set here.
			nameField.setText(settingName);

			// Set the feed direction
			if (xFeedDirection)
				xFeedButton.setSelected(true);
			else
				yFeedButton.setSelected(true);

			// The unit fields are written back to pUnitX and pUnitY only in focusLost, so a
			// refresh here replaces any value that was typed but not yet committed.
			plotterUnitXField.setValue(pUnitX);
			plotterUnitYField.setValue(pUnitY);
		}

		//**************************************************************************
		//
		//	DocumentListener implementation
		//
		//**************************************************************************

		private class LabelListener
			implements DocumentListener
		{

			/**
			 * All three document callbacks copy the whole field text, so every insertion, deletion
			 * or attribute change keeps settingName in step with the field.
			 */
			public void insertUpdate(DocumentEvent event)
			{
				settingName = nameField.getText();
			}

			public void removeUpdate(DocumentEvent event)
			{
				settingName = nameField.getText();
			}

			public void changedUpdate(DocumentEvent event)
			{
				settingName = nameField.getText();
			}
		}

		//**************************************************************************
		//
		//	Private methods
		//
		//**************************************************************************

		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		//	createNamePanel()
		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		private JPanel createNamePanel()
		{
			JLabel titleLabel = new JLabel(GenericHPGLCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));

			nameField = new JTextField();
			// The name is committed on each document change, not on focus loss like the unit
			// fields; the focus listener here only serves the first-time text selection.
			nameField.getDocument().addDocumentListener(new LabelListener());
			nameField.addFocusListener(this);

			JPanel namePanel = new JPanel();
			namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
			namePanel.add(titleLabel);
			namePanel.add(Box.createHorizontalStrut(5));
			namePanel.add(nameField);

			return namePanel;
		}

		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		//	createHPGLSettingsPanel()
		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		private JPanel createHPGLSettingsPanel()
		{
			// With no sub-settings, an empty borderless panel is returned, so the width
			// calculation and layout in updateProxy still have a component to work with.
			if (settings.size() <= 0) return new JPanel();

			Border titledBorder = BorderFactory.createTitledBorder(GenericHPGLCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
			Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
			CompoundBorder borders = BorderFactory.createCompoundBorder(titledBorder, emptyBorder);

			JPanel panel = new JPanel();
			panel.setBorder(borders);
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

			for (HPGLSetting setting : settings)
			{
				// Each sub-setting builds and registers its own proxy, so its values are edited
				// and stored by that sub-setting, not by this class.
				JComponent settingProxy = setting.createProxy(HPGLSetting.CONFIGURATION_UI, UIType.UI_NORMAL);
				panel.add(settingProxy);
			}

			return panel;
		}

		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		//	createPlotterUnitsPanel()
		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		private JPanel createPlotterUnitsPanel()
		{
			Border titledBorder = BorderFactory.createTitledBorder(GenericHPGLCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
			Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
			CompoundBorder borders = BorderFactory.createCompoundBorder(titledBorder, emptyBorder);

			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.setBorder(borders);

			// The two unit fields share this proxy as their focus listener; focusLost tells them
			// apart by event source.
			plotterUnitXField = new DoubleTextField(15);
			plotterUnitXField.addFocusListener(this);

			plotterUnitYField = new DoubleTextField(15);
			plotterUnitYField.addFocusListener(this);

			JLabel xLabel = new JLabel(GenericHPGLCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
			JLabel yLabel = new JLabel(GenericHPGLCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));

			// Determine the preferred width of the labels
			Dimension size = xLabel.getPreferredSize();
			// Both labels get the wider label's width and the first label's height, so the two
			// text fields start at the same horizontal position.
			size.width = Math.max(size.width, yLabel.getPreferredSize().width);
			setAbsoluteSize(xLabel, size);
			setAbsoluteSize(yLabel, size);

			JPanel subPanel = new JPanel();
			subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.X_AXIS));
			subPanel.add(xLabel);
			subPanel.add(Box.createHorizontalStrut(5));
			subPanel.add(plotterUnitXField);
			panel.add(subPanel);

			subPanel = new JPanel();
			subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.X_AXIS));
			subPanel.add(yLabel);
			subPanel.add(Box.createHorizontalStrut(5));
			subPanel.add(plotterUnitYField);
			panel.add(subPanel);

			return panel;
		}

		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		//	setAbsoluteSize()
		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		private void setAbsoluteSize(Component c, Dimension d)
		{
			// Sets all four sizes because layout managers differ in which ones they consult;
			// BoxLayout honours the minimum and maximum, so the component stays exactly d.
			c.setSize(d);
			c.setMinimumSize(d);
			c.setMaximumSize(d);
			c.setPreferredSize(d);
		}

		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		//	createFeedDirSettingPanel()
		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		private JPanel createFeedDirSettingPanel()
		{
			Border titledBorder = BorderFactory.createTitledBorder(GenericHPGLCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
			Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
			CompoundBorder borders = BorderFactory.createCompoundBorder(titledBorder, emptyBorder);

			JPanel panel = new JPanel();
			panel.setBorder(borders);
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

			// The group makes the two buttons mutually exclusive; neither is selected until
			// updateProxy selects one based on xFeedDirection.
			ButtonGroup bg = new ButtonGroup();
			xFeedButton = new JRadioButton(GenericHPGLCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
			xFeedButton.addActionListener(this);
			yFeedButton = new JRadioButton(GenericHPGLCutter.getString(GenericCutJobCalibratorDialog.A_B_C_D("")));
			yFeedButton.addActionListener(this);
			bg.add(xFeedButton);
			bg.add(yFeedButton);

			panel.add(xFeedButton);
			panel.add(yFeedButton);

			return panel;
		}

		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		//	focusGained()
		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		public void focusGained(FocusEvent event)
		{
			// Runs for the name field and both unit fields, but it always selects the name field's
			// text, and only on the first focus gain within this proxy.
			if (firstTime)
			{
				nameField.selectAll();
				firstTime = false;
			}
		}

		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		//	focusLost()
		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		public void focusLost(FocusEvent e)
		{
			// Commits a unit field only when it loses focus; focus leaving the name field matches
			// neither branch and changes nothing.
			if (e.getSource() == plotterUnitXField)
				pUnitX = plotterUnitXField.getValue();
			else if (e.getSource() == plotterUnitYField)
				pUnitY = plotterUnitYField.getValue();
		}

		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		//	actionPerformed()
		//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		public void actionPerformed(ActionEvent event)
		{
			// Either button reports through here, and reading xFeedButton covers both, because
			// after a click the group leaves exactly one of them selected. The setSelected calls
			// in updateProxy fire no ActionEvent, so only user clicks reach this handler.
			if (event.getSource() == xFeedButton || event.getSource() == yFeedButton)
				xFeedDirection = xFeedButton.isSelected();
		}
	}
}
