/*
 * Holds the cutting parameters of one Roland cut layer (force, speed, blade offset, a vacuum mode
 * with a vacuum percentage, and a display name) and builds Swing panels through which a user edits
 * them. Each panel is a ConfigurationProxy registered with the inherited proxyManager. It builds
 * its widgets on its first updateProxy call and from then on copies the outer fields into its
 * spinners and name field. Edits flow back through listeners that write straight into the shared
 * outer fields, so every proxy of one setting reads and writes the same values. A rename through
 * setName is first offered to activeDelegate, and its body runs only when the delegate does not
 * queue it.
 */
package onyx.cutters.roland;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import onyx.core.cutter.AbstractCutterSetting;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

/**
 * Roland cut layer setting
 */
public @LanguageResourceKey("cutters/roland")
class RolandCutLayerSetting extends AbstractCutterSetting {

	/**
	 * Force bounds are read only when a proxy first builds forceModel, so changing them later does
	 * not affect spinners that already exist; the second constructor replaces them.
	 */
	private int forceMin = 1;

	private int forceMax = 300;

	/**
	 * Written by stateChanged whenever the force spinner changes outside a refresh, and copied
	 * back into forceModel by each updateProxy.
	 */
	public int forceValue = 60;

	private int speedMin = 1;

	private int speedMax = 100;

	public int speedValue = 30;

	private double offsetMin = 0.0;

	/**
	 * 3.0 / 2 makes the upper offset bound 1.5, with offsetMin 0.0 as the lower bound.
	 */
	private double offsetMax = 3.0 / 2;

	public double offsetValue = 0.25;

	/**
	 * Vacuum mode code: 0 maps to vacNormal, 1 to vacStrong, 2 to vacWeak and 3 to vacPercent; any
	 * other value leaves vacNormal selected when a panel is built.
	 */
	public int vacSelection = 0;

	/**
	 * Used by the percentage spinner, which is enabled only while vacSelection is 3, with the 0 to
	 * 100 bounds below.
	 */
	public int vacPercentValue = 50;

	private int vacPercentMin = 0;

	private int vacPercentMax = 100;

	/**
	 * Constructor
	 */
	public RolandCutLayerSetting() {
		initTransients();

		// The default name is the localized text found under the key that
		// Roland10mmRegistrationMark.A_B_C_D returns; setName or typing in a panel's name field
		// replaces it.
		settingName = getString(Roland10mmRegistrationMark.A_B_C_D("eeecrjs"));
	}

	/**
	 * Constructor with initial values
	 * 
	 * @param forceMin
	 * @param forceMax
	 * @param forceValue
	 * @param speedMin
	 * @param speedMax
	 * @param speedValue
	 */
	public RolandCutLayerSetting(int forceMin, int forceMax, int forceValue, int speedMin, int speedMax, int speedValue) {
		// Delegating to the no-argument constructor first means the transients and the default
		// name are set before the ranges are overwritten; the given values are not checked against
		// the given bounds.
		this();

		this.forceMin = forceMin;
		this.forceMax = forceMax;
		this.forceValue = forceValue;
		this.speedMin = speedMin;
		this.speedMax = speedMax;
		this.speedValue = speedValue;
	}

	/*
	 * (non-Javadoc)
	 * @see onyx.core.cutter.AbstractCutterSetting#setName(java.lang.String)
	 */
	@Override
	public void setName(final String name) {
		// intercept
		if (activeDelegate.queueActiveMethod(new IActiveMessage() {
			// Re-issues the same rename when the delegate runs the queued message.
			@Override
			public void performAction() {
				setName(name);
			}
		})) {
			// A queued call leaves settingName unchanged here; the change happens only when
			// performAction calls setName again.
			return;
		}
		// intercept

		settingName = name;
		// Pushes the new name into the registered proxies so that their name fields show it.
		proxyManager.updateProxies();
	}

	/**
	 * The property and uiType arguments are ignored, and each call registers a fresh, still empty
	 * ConfigurationProxy whose widgets appear only after its first updateProxy.
	 */
	@Override
	public JComponent createProxy(UIProperty property, UIType uiType) {
		return proxyManager.addProxy(new ConfigurationProxy());
	}

	private class ConfigurationProxy extends JPanel implements IVisualProxy, ChangeListener, ActionListener, FocusListener {

		/**
		 * Set once the widget tree exists, so that later updateProxy calls only refresh values.
		 */
		boolean constructed = false;

		JSpinner offsetSpinner;

		SpinnerNumberModel offsetModel;

		JSpinner forceSpinner;

		SpinnerNumberModel forceModel;

		JSpinner speedSpinner;

		SpinnerNumberModel speedModel;

		JSpinner vacPercentSpinner;

		SpinnerNumberModel vacPercentModel;

		JTextField nameField;

		/**
		 * Makes focusGained select the name text just on the first focus of this proxy.
		 */
		private boolean firstTime = true;

		/**
		 * While true, stateChanged ignores events, because each model setValue during a refresh
		 * makes its JSpinner notify this listener.
		 */
		private boolean updating = false;

		private JRadioButton vacNormal;

		private JRadioButton vacStrong;

		private JRadioButton vacWeak;

		private JRadioButton vacPercent;

		@Override
		public JComponent getComponent() {
			return this;
		}

		/**
		 * The refresh steps run between updating being set to true and back to false, so the
		 * spinner listener does not copy values back while the fields are being loaded.
		 */
		@Override
		public void updateProxy(Object object) {
			updating = true;

			if (!constructed) {

				setLayout(new java.awt.BorderLayout());
				setOpaque(false);

				JLabel nameLabel = new JLabel(getString(Roland10mmRegistrationMark.A_B_C_D("oapg")));
				nameField = new JTextField();
				nameField.getDocument().addDocumentListener(new LabelListener());
				nameField.addFocusListener(this);

				JPanel namePanel = new JPanel();
				namePanel.setLayout(new javax.swing.BoxLayout(namePanel, javax.swing.BoxLayout.X_AXIS));
				namePanel.add(nameLabel);
				namePanel.add(Box.createHorizontalStrut(5));
				namePanel.add(nameField);

				JLabel offsetLabel = new JLabel(getString(Roland10mmRegistrationMark.A_B_C_D("pheqbr")));
				// The offset model is built with a double initial value, which makes stateChanged
				// read it as Double, while the other models hold Integer.
				offsetModel = new SpinnerNumberModel(offsetValue, offsetMin, offsetMax, 1.0);
				offsetSpinner = new JSpinner(offsetModel);
				offsetSpinner.addChangeListener(this);

				JLabel forceLabel = new JLabel(getString(Roland10mmRegistrationMark.A_B_C_D("goqab")));
				forceModel = new SpinnerNumberModel(forceValue, forceMin, forceMax, 1);
				forceSpinner = new JSpinner(forceModel);
				forceSpinner.addChangeListener(this);

				JLabel speedLabel = new JLabel(getString(Roland10mmRegistrationMark.A_B_C_D("trhga")));
				speedModel = new SpinnerNumberModel(speedValue, speedMin, speedMax, 1);
				speedSpinner = new JSpinner(speedModel);
				speedSpinner.addChangeListener(this);

				vacPercentModel = new SpinnerNumberModel(vacPercentValue, vacPercentMin, vacPercentMax, 1);
				vacPercentSpinner = new JSpinner(vacPercentModel);
				vacPercentSpinner.addChangeListener(this);
				// The percentage spinner starts enabled only if the stored mode is 3.
				vacPercentSpinner.setEnabled(vacSelection == 3);

				// equalize label widths
				Dimension size = offsetLabel.getPreferredSize();
				// Takes the widest of the three labels, so labels that prefer 40, 55 and 48 pixels
				// all become 55 wide and the spinners line up.
				size.width = Math.max(size.width,
						Math.max(forceLabel.getPreferredSize().width, speedLabel.getPreferredSize().width));
				offsetLabel.setPreferredSize(size);
				offsetLabel.setMinimumSize(size);
				offsetLabel.setMaximumSize(size);
				offsetLabel.setSize(size);

				forceLabel.setPreferredSize(size);
				forceLabel.setMinimumSize(size);
				forceLabel.setMaximumSize(size);
				forceLabel.setSize(size);

				speedLabel.setPreferredSize(size);
				speedLabel.setMinimumSize(size);
				speedLabel.setMaximumSize(size);
				speedLabel.setSize(size);

				// equalize spinner widths
				size = forceSpinner.getPreferredSize();
				// The offset spinner's width is not measured; it takes the wider of the force and
				// speed spinner widths.
				size.width = Math.max(size.width, speedSpinner.getPreferredSize().width);

				offsetSpinner.setPreferredSize(size);
				offsetSpinner.setMinimumSize(size);
				offsetSpinner.setMaximumSize(size);
				offsetSpinner.setSize(size);

				forceSpinner.setPreferredSize(size);
				forceSpinner.setMinimumSize(size);
				forceSpinner.setMaximumSize(size);
				forceSpinner.setSize(size);

				speedSpinner.setPreferredSize(size);
				speedSpinner.setMinimumSize(size);
				speedSpinner.setMaximumSize(size);
				speedSpinner.setSize(size);

				JPanel offsetPanel = new JPanel();
				offsetPanel.setLayout(new javax.swing.BoxLayout(offsetPanel, javax.swing.BoxLayout.X_AXIS));
				offsetPanel.add(offsetLabel);
				offsetPanel.add(Box.createHorizontalStrut(5));
				offsetPanel.add(offsetSpinner);
				offsetPanel.add(Box.createHorizontalGlue());

				JPanel forcePanel = new JPanel();
				forcePanel.setLayout(new javax.swing.BoxLayout(forcePanel, javax.swing.BoxLayout.X_AXIS));
				forcePanel.add(forceLabel);
				forcePanel.add(Box.createHorizontalStrut(5));
				forcePanel.add(forceSpinner);
				forcePanel.add(Box.createHorizontalGlue());

				JPanel speedPanel = new JPanel();
				speedPanel.setLayout(new javax.swing.BoxLayout(speedPanel, javax.swing.BoxLayout.X_AXIS));
				speedPanel.add(speedLabel);
				speedPanel.add(Box.createHorizontalStrut(5));
				speedPanel.add(speedSpinner);
				speedPanel.add(Box.createHorizontalGlue());

				JPanel vacuumPanel = new JPanel();
				vacuumPanel.setBorder(getTitledBorder(getString(Roland10mmRegistrationMark.A_B_C_D("wabwri"))));
				vacuumPanel.setLayout(new SpringLayout());
				vacuumPanel.setOpaque(false);

				vacNormal = new JRadioButton(getString(Roland10mmRegistrationMark.A_B_C_D("wabwriZjh|hka")));
				vacStrong = new JRadioButton(getString(Roland10mmRegistrationMark.A_B_C_D("wabwriZu}|ffl")));
				vacWeak = new JRadioButton(getString(Roland10mmRegistrationMark.A_B_C_D("wabwriZqnib")));
				vacPercent = new JRadioButton(getString(Roland10mmRegistrationMark.A_B_C_D("wabwriZxn|jocz")));
				vacuumPanel.add(vacNormal);
				vacuumPanel.add(vacStrong);
				vacuumPanel.add(vacWeak);
				vacuumPanel.add(vacPercent);
				vacuumPanel.add(vacPercentSpinner);

				ButtonGroup vacuumGroup = new ButtonGroup();
				vacuumGroup.add(vacNormal);
				vacuumGroup.add(vacStrong);
				vacuumGroup.add(vacWeak);
				vacuumGroup.add(vacPercent);
				vacNormal.addActionListener(this);
				vacStrong.addActionListener(this);
				vacWeak.addActionListener(this);
				vacPercent.addActionListener(this);
				// Selecting vacNormal first gives a default that the checks below override for
				// codes 1 to 3.
				vacNormal.setSelected(true);
				if (vacSelection == 1) {
					vacStrong.setSelected(true);
				}
				else
					if (vacSelection == 2) {
						vacWeak.setSelected(true);
					}
					else
						if (vacSelection == 3) {
							vacPercent.setSelected(true);
						}

				// Lay out the panel.
				LayoutUtil.makeCompactGrid(vacuumPanel, // parent
						5, 1, // rows, cols
						5, 5, // initX, initY
						3, 3); // xPad, yPad

				JPanel settingPanel = new JPanel();
				settingPanel.setLayout(new BoxLayout(settingPanel, BoxLayout.Y_AXIS));

				Border border = BorderFactory.createEmptyBorder(5, 5, 5, 5);
				settingPanel.setBorder(
						BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getString(Roland10mmRegistrationMark.A_B_C_D("tewxnlbu"))), border));

				settingPanel.add(Box.createVerticalGlue());
				settingPanel.add(offsetPanel);
				settingPanel.add(Box.createVerticalGlue());
				settingPanel.add(forcePanel);
				settingPanel.add(Box.createVerticalStrut(5));
				settingPanel.add(speedPanel);
				settingPanel.add(Box.createVerticalGlue());
				settingPanel.add(vacuumPanel);
				settingPanel.add(Box.createVerticalGlue());

				// The second argument is the layout constraint for this panel's BorderLayout,
				// taken from the key Roland10mmRegistrationMark.A_B_C_D returns.
				add(namePanel, Roland10mmRegistrationMark.A_B_C_D("Ooqxm"));
				add(settingPanel, Roland10mmRegistrationMark.A_B_C_D("Demxbx"));

				constructed = true;
			}

			// The stored values go back into the widgets on every call, not only on the first one.
			nameField.setText(settingName);
			forceModel.setValue(forceValue);
			speedModel.setValue(speedValue);
			offsetModel.setValue(offsetValue);

			// vacSelection is not copied into the radio buttons here; they reflect it only when
			// the panel is first built.
			vacPercentModel.setValue(vacPercentValue);

			updating = false;
		}

		/**
		 * The label text field gained focus for the first time so select it all.
		 */
		@Override
		public void focusGained(FocusEvent event) {
			if (firstTime) {
				nameField.selectAll();
				firstTime = false;
			}
		}

		@Override
		public void focusLost(FocusEvent e) {
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The radio buttons share one ButtonGroup, so at most one is selected; the final else
			// therefore covers vacPercent.
			if (vacNormal.isSelected()) {
				vacSelection = 0;
			}
			else if (vacStrong.isSelected()) {
				vacSelection = 1;
			}
			else if (vacWeak.isSelected()) {
				vacSelection = 2;
			}
			else {
				vacSelection = 3;
			}
			// The percentage spinner is enabled only for code 3, so switching to another mode
			// greys it out but keeps vacPercentValue.
			vacPercentSpinner.setEnabled(vacSelection == 3);
		}

		@Override
		public void stateChanged(ChangeEvent e) {
			if (updating) {
				return;
			}

			// JSpinner relays its model's change events with itself as the source, so the
			// spinners, not the models, are compared here.
			if (e.getSource() == forceSpinner) {
				forceValue = ((Integer)forceModel.getValue()).intValue();
			}
			else
				if (e.getSource() == speedSpinner) {
					speedValue = ((Integer)speedModel.getValue()).intValue();
				}
				else
					if (e.getSource() == offsetSpinner) {
						offsetValue = ((Double)offsetModel.getValue()).doubleValue();
					}
					else
						if (e.getSource() == vacPercentSpinner) {
							vacPercentValue = ((Integer)vacPercentModel.getValue()).intValue();
						}
		}

		/**
		 * Each of the three document callbacks copies the whole text field into settingName, so
		 * the name follows every keystroke without going through setName or activeDelegate.
		 */
		private class LabelListener implements DocumentListener {

			@Override
			public void insertUpdate(DocumentEvent e) {
				settingName = nameField.getText();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				settingName = nameField.getText();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				settingName = nameField.getText();
			}
		}

		/**
		 * Wraps an etched lowered titled border around a 5-pixel empty inset; it is used only for
		 * the vacuum group.
		 */
		private Border getTitledBorder(String title) {
			return BorderFactory.createCompoundBorder(
					new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title),
					BorderFactory.createEmptyBorder(5, 5, 5, 5));
		}
	}

	/**
	 * Looks up localized text by key through the ResourceProvider factory, scoped to the runtime
	 * class of the setting, so the proxy's calls resolve against the outer setting's class.
	 */
	private String getString(String key) {
		return ResourceProvider.Factory.getInstance().getString(this.getClass(), key);
	}

}
