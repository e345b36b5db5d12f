/*
 * Holds a Roland cutter's blade force, speed, offset and vacuum choice, each with its own bounds,
 * and edits them through a Swing panel. createProxy registers a new ConfigurationProxy with the
 * proxy manager; each updateProxy call builds that panel once, then copies the outer fields into
 * the widgets while the updating flag is raised. Widget listeners write user edits straight back
 * into the shared public fields and into settingName. setName either hands itself to the active
 * delegate or stores the name and refreshes every registered proxy.
 */
package onyx.cutters.roland;

import java.awt.BorderLayout;
import java.awt.Container;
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

@LanguageResourceKey("cutters/roland")
public class RolandCutterSetting extends AbstractCutterSetting {
	
	/**
	 * These bounds are used only as spinner limits in updateProxy; nothing in this class clamps
	 * forceValue to them.
	 */
	private int forceMin;
	private int forceMax;
	public int forceValue;
	
	private int speedMin;
	private int speedMax;
	public int speedValue;
	
	private double offsetMin;
	private double offsetMax;
	public double offsetValue;
	
	// 0 = normal, 1 = strong, 2 = weak, 3 = percentage
	public int vacSelection = 0;
	/**
	 * Used only when vacSelection is 3; the percent spinner stays disabled for every other choice.
	 */
	public int vacPercentValue;
	
	private int vacPercentMin;
	private int vacPercentMax;
	
	/**
	 * initTransients runs before getString and the field defaults. Defaults: force 60 in 1..300,
	 * speed 30 in 1..100, offset 0.25 in 0..1.5, vacuum percent 50 in 0..100, vacuum choice 0.
	 */
	public RolandCutterSetting() {
		this.initTransients();
		this.settingName = this.getString(Roland10mmRegistrationMark.A_B_C_D(""));
		
		this.forceMin = 1;
		this.forceMax = 300;
		this.forceValue = 60;
		
		this.speedMin = 1;
		this.speedMax = 100;
		this.speedValue = 30;

		this.offsetMin = 0;
		this.offsetMax = 1.5;
		this.offsetValue = .25;
		
		this.vacPercentMin = 0;
		this.vacPercentMax = 100;
		this.vacPercentValue = 50;
	}
	
	/**
	 * Runs the no-argument constructor first, then replaces only the force and speed bounds and
	 * values, so offset and vacuum keep their defaults. Each value must lie within its bounds,
	 * because the SpinnerNumberModel built later throws IllegalArgumentException otherwise.
	 */
	public RolandCutterSetting(int forceMin, int forceMax, int forceValue, int speedMin, int speedMax, int speedValue) {
		this();
		this.forceMin = forceMin;
		this.forceMax = forceMax;
		this.forceValue = forceValue;
		
		this.speedMin = speedMin;
		this.speedMax = speedMax;
		this.speedValue = speedValue;
	}

	
	/**
	 * When queueActiveMethod accepts the message, which repeats setName with the same name, this
	 * invocation returns without changing anything; when it returns false, the name is stored and
	 * all proxies are refreshed here.
	 */
	@Override
    public void setName(final String name) {
    	if (this.activeDelegate.queueActiveMethod(new IActiveMessage() { public void performAction() { RolandCutterSetting.this.setName(name); }}))
    		return;
        super.settingName = name;
        super.proxyManager.updateProxies();
    }
        
	/**
	 * Ignores property and type: every call creates and registers a fresh ConfigurationProxy, so
	 * several panels can edit the same fields at once.
	 */
	@Override
    public JComponent createProxy(UIProperty property, UIType type) {
		return super.proxyManager.addProxy(new ConfigurationProxy());
	}
	
	/**
	 * Looks the key up through the shared ResourceProvider, scoped to the runtime class of this
	 * setting.
	 */
	private String getString(String key) {
		return ResourceProvider.Factory.getInstance().getString(this.getClass(), key);
	}
	
	/**
	 * Swing editor for the enclosing setting; it listens to its own spinners, radio buttons and
	 * name-field focus, and reads and writes the outer instance's fields directly.
	 */
	private class ConfigurationProxy extends JPanel implements IVisualProxy, ChangeListener, ActionListener, FocusListener {
		/**
		 * Set once the widget tree exists, so later updateProxy calls only refresh values.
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
		private boolean firstTime = true;
		/**
		 * True while updateProxy pushes field values into the models, so stateChanged ignores the
		 * change events this causes.
		 */
		private boolean updating;
		private JRadioButton vacNormal;
		private JRadioButton vacStrong;
		private JRadioButton vacWeak;
		private JRadioButton vacPercent;
		

		
		@Override
		public JComponent getComponent() {
			return this;
		}
		
		@Override
		public void updateProxy(Object context) {
			updating = true;
			if (!constructed) {
				this.setLayout(new BorderLayout());
				this.setOpaque(false);
				
				JLabel nameLabel = new JLabel(getString(Roland10mmRegistrationMark.A_B_C_D("")));
				nameField = new JTextField();
				nameField.getDocument().addDocumentListener(new LabelListener());
				nameField.addFocusListener(this);
				JPanel namePanel = new JPanel();
				namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
				namePanel.add(nameLabel);
				namePanel.add(Box.createHorizontalStrut(5));
				namePanel.add(nameField);
				

				
				JLabel offsetLabel = new JLabel(getString(Roland10mmRegistrationMark.A_B_C_D("")));
 				// Built with the double constructor because offsetValue is a double, so its values
 				// are Double, matching the cast in stateChanged; the other three models hold
 				// Integer.
 				offsetModel = new SpinnerNumberModel(offsetValue, offsetMin, offsetMax, 1);
				offsetSpinner = new JSpinner(offsetModel);
				offsetSpinner.addChangeListener(this);

				JLabel forceLabel = new JLabel(getString(Roland10mmRegistrationMark.A_B_C_D("")));
				forceModel = new SpinnerNumberModel(forceValue, forceMin, forceMax, 1);
				forceSpinner = new JSpinner(forceModel);
				forceSpinner.addChangeListener(this);

				JLabel speedLabel = new JLabel(getString(Roland10mmRegistrationMark.A_B_C_D("")));
				speedModel = new SpinnerNumberModel(speedValue, speedMin, speedMax, 1);
				speedSpinner = new JSpinner(speedModel);
				speedSpinner.addChangeListener(this);
				
				vacPercentModel = new SpinnerNumberModel(vacPercentValue, vacPercentMin, vacPercentMax, 1);
				vacPercentSpinner = new JSpinner(vacPercentModel);
				vacPercentSpinner.addChangeListener(this);
				// Enabled only when the stored choice is percentage; actionPerformed keeps this in
				// step afterwards.
				vacPercentSpinner.setEnabled(vacSelection == 3);
				
				
				// Gives all three labels the widest label's width and pins preferred, minimum and
				// maximum to it so BoxLayout cannot stretch them, lining the spinners up in one
				// column.
				Dimension d = offsetLabel.getPreferredSize();
				d.width = Math.max(d.width, Math.max(forceLabel.getPreferredSize().width, speedLabel.getPreferredSize().width));
				offsetLabel.setPreferredSize(d);
				offsetLabel.setMinimumSize(d);
				offsetLabel.setMaximumSize(d);
				offsetLabel.setSize(d);
				forceLabel.setPreferredSize(d);
				forceLabel.setMinimumSize(d);
				forceLabel.setMaximumSize(d);
				forceLabel.setSize(d);
				speedLabel.setPreferredSize(d);
				speedLabel.setMinimumSize(d);
				speedLabel.setMaximumSize(d);
				speedLabel.setSize(d);
				
				// Spinner width is the wider of the force and speed spinners; the offset spinner's
				// own preferred width is not consulted.
				d = forceSpinner.getPreferredSize();
				d.width = Math.max(d.width, speedSpinner.getPreferredSize().width);
				offsetSpinner.setPreferredSize(d);
				offsetSpinner.setMinimumSize(d);
				offsetSpinner.setMaximumSize(d);
				offsetSpinner.setSize(d);
				forceSpinner.setPreferredSize(d);
				forceSpinner.setMinimumSize(d);
				forceSpinner.setMaximumSize(d);
				forceSpinner.setSize(d);
				speedSpinner.setPreferredSize(d);
				speedSpinner.setMinimumSize(d);
				speedSpinner.setMaximumSize(d);
				speedSpinner.setSize(d);
				
				
				JPanel offsetPanel = new JPanel();
				offsetPanel.setLayout(new BoxLayout(offsetPanel, BoxLayout.X_AXIS));
				offsetPanel.add(offsetLabel);
				offsetPanel.add(Box.createHorizontalStrut(5));
				offsetPanel.add(offsetSpinner);
				offsetPanel.add(Box.createHorizontalGlue());
				
				JPanel forcePanel = new JPanel();
				forcePanel.setLayout(new BoxLayout(forcePanel, BoxLayout.X_AXIS));
				forcePanel.add(forceLabel);
				forcePanel.add(Box.createHorizontalStrut(5));
				forcePanel.add(forceSpinner);
				forcePanel.add(Box.createHorizontalGlue());

				JPanel speedPanel = new JPanel();
				speedPanel.setLayout(new BoxLayout(speedPanel, BoxLayout.X_AXIS));
				speedPanel.add(speedLabel);
				speedPanel.add(Box.createHorizontalStrut(5));
				speedPanel.add(speedSpinner);
				speedPanel.add(Box.createHorizontalGlue());
				
				JPanel vacPanel = new JPanel();
				vacPanel.setBorder(getTitledBorder(getString(Roland10mmRegistrationMark.A_B_C_D(""))));

				vacPanel.setLayout(new SpringLayout());
				vacPanel.setOpaque(false);
				vacNormal = new JRadioButton(getString(Roland10mmRegistrationMark.A_B_C_D("")));
				vacStrong = new JRadioButton(getString(Roland10mmRegistrationMark.A_B_C_D("")));
				vacWeak = new JRadioButton(getString(Roland10mmRegistrationMark.A_B_C_D("")));
				vacPercent = new JRadioButton(getString(Roland10mmRegistrationMark.A_B_C_D("")));
				
				vacPanel.add(vacNormal);
				vacPanel.add(vacStrong);
				vacPanel.add(vacWeak);
				vacPanel.add(vacPercent);
				vacPanel.add(vacPercentSpinner);
				
				// The group keeps at most one vacuum button selected at a time.
				ButtonGroup bg = new ButtonGroup();
				bg.add(vacNormal);
				bg.add(vacStrong);
				bg.add(vacWeak);
				bg.add(vacPercent);
				
				vacNormal.addActionListener(this);
				vacStrong.addActionListener(this);
				vacWeak.addActionListener(this);
				vacPercent.addActionListener(this);
				
				// Normal is selected first as the fallback, so any vacSelection other than 1, 2 or
				// 3 shows as normal; a value of 3, for example, then moves the selection to the
				// percent button.
				vacNormal.setSelected(true);
				if (vacSelection==1) {
					vacStrong.setSelected(true);
				} else if (vacSelection==2) {
					vacWeak.setSelected(true);
				}else if (vacSelection==3) {
					vacPercent.setSelected(true);
				}
				// The 5 matches the four radio buttons plus the percent spinner added above,
				// stacked in one column.
				LayoutUtil.makeCompactGrid(vacPanel, 5, 1, 5, 5, 3, 3);
				
				
				JPanel mainPanel = new JPanel();

				mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
				Border emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
				mainPanel.setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(getString(Roland10mmRegistrationMark.A_B_C_D(""))),
						emptyBorder));
				
				mainPanel.add(Box.createVerticalGlue());
				mainPanel.add(offsetPanel);

				mainPanel.add(Box.createVerticalGlue());
				mainPanel.add(forcePanel);
				mainPanel.add(Box.createVerticalStrut(5));
				mainPanel.add(speedPanel);
				
				mainPanel.add(Box.createVerticalGlue());
				mainPanel.add(vacPanel);
				mainPanel.add(Box.createVerticalGlue());

				this.add(namePanel, Roland10mmRegistrationMark.A_B_C_D(""));
				this.add(mainPanel, Roland10mmRegistrationMark.A_B_C_D(""));
				
				this.constructed = true;
			}
			
			// Runs on every call: setText replaces the document, so LabelListener fires and writes
			// the same text back into settingName; the updating flag does not guard that listener.
			nameField.setText(RolandCutterSetting.this.settingName);
			// The int fields autobox to Integer, matching the integer models; offsetValue boxes to
			// Double.
			forceModel.setValue(forceValue);
			speedModel.setValue(speedValue);
			offsetModel.setValue(offsetValue);
			vacPercentModel.setValue(vacPercentValue);
			updating = false;
        } 
		
		/**
		 * Selects the whole name only on this proxy's first focus gain, so later focus changes
		 * leave the caret where the user puts it.
		 */
		public void focusGained(FocusEvent e) {
			if (firstTime) {
				nameField.selectAll();
				firstTime = false;
			}
		}

		public void focusLost(FocusEvent e) { }
		
		/**
		 * Every radio click re-derives vacSelection from whichever button is now selected; the
		 * final else covers the percent button, since normal is preselected and the group keeps
		 * one chosen.
		 */
		public void actionPerformed(ActionEvent e) {
			if (vacNormal.isSelected())
				vacSelection = 0;
			else if (vacStrong.isSelected())
				vacSelection = 1;
			else if (vacWeak.isSelected())
				vacSelection = 2;
			else 
				vacSelection = 3;
			
			vacPercentSpinner.setEnabled(vacSelection == 3); 
	
			return;
		}



		@Override
		public void stateChanged(ChangeEvent e) {
			// Skips events caused by updateProxy setting the models, so only user edits reach the
			// fields.
			if (updating) 
				return;
			
			// Identifies the spinner by reference and copies its model value into the matching
			// outer field; no proxy refresh is triggered from here.
			if (e.getSource() == forceSpinner) 
				forceValue = ((Integer)forceModel.getValue()).intValue();
			else if (e.getSource() == speedSpinner) 
				speedValue = ((Integer)speedModel.getValue()).intValue();
			else if (e.getSource() == offsetSpinner) 
				offsetValue = ((Double)offsetModel.getValue()).doubleValue();
			else if (e.getSource() == vacPercentSpinner)
				vacPercentValue = ((Integer)vacPercentModel.getValue()).intValue();
			return;
		}
		

		/**
		 * Lowered etched titled border with 5-pixel inner padding on every side.
		 */
		private Border getTitledBorder(String title) {
			TitledBorder tb = new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title);	
			return BorderFactory.createCompoundBorder(tb, BorderFactory.createEmptyBorder(5, 5,5,5));
		}
		
		/**
		 * Each edit copies the full text into settingName directly, bypassing setName, so it
		 * neither goes through the active delegate nor refreshes other proxies.
		 */
		private class LabelListener implements DocumentListener {
			public void insertUpdate(DocumentEvent e) {
				settingName = nameField.getText();
			}
			
			public void removeUpdate(DocumentEvent e) {
				settingName = nameField.getText();
			}
			
			public void changedUpdate(DocumentEvent e) {
				settingName = nameField.getText();
			}
		}
	}

}
