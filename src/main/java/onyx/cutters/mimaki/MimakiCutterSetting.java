/*
 * Holds cutter settings, a list of HPGLSetting objects and a manual mark detection flag, and
 * builds a Swing configuration panel for them. The panel writes the profile name live through a
 * document listener. It toggles the flag through a checkbox, whose change passes through
 * setManualMarkDetect and the active delegate before every registered proxy is refreshed.
 * doSoftwareMarkDetect reports the inverse of the flag, so a new setting starts with software mark
 * detection off.
 */
package onyx.cutters.mimaki;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import onyx.core.cutter.AbstractCutterSetting;
import onyx.core.cutter.ICutterSetting;
import onyx.cutters.languages.hpgl2.HPGLSetting;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

/**
 * A MimakiCutterSetting stores the current settings of the cutter.
 *
 */
public class MimakiCutterSetting extends AbstractCutterSetting {

	/**
	 * True by default; exposed only inverted, through doSoftwareMarkDetect.
	 */
	private boolean manualMarkDetect;
	
	private LinkedList<HPGLSetting> settings;
	
	public MimakiCutterSetting() {
		// Runs before settings is assigned, which is why initTransients checks settings for null.
		initTransients();
		
		settings = new LinkedList<HPGLSetting>();
		
		super.settingName = MimakiCutter.getString(MimakiCFCutJobSetting$1.A_B_C_D("eeecrjs"));
		
		manualMarkDetect = true;
	}
	
	/**
	 * Copies the elements into this setting's own list; the HPGLSetting objects themselves stay
	 * shared with the caller's list.
	 */
	public MimakiCutterSetting(LinkedList<HPGLSetting> settings) {
		this();
		this.settings.addAll(settings);
	}
	
	public void initTransients() {
		super.initTransients();
		
		if (settings != null) {
			for (HPGLSetting setting : settings) {
				setting.initTransients();
			}
		}
	}
	
	private void setManualMarkDetect(final boolean on) {
		// When the delegate accepts the message, this call returns and performAction repeats it
		// later; only a call the delegate declines updates the field and refreshes the proxies.
		if (super.activeDelegate.queueActiveMethod(new IActiveMessage() {
			public void performAction() {
				setManualMarkDetect(on);
			}
		})) return;
		
		this.manualMarkDetect = on;
		super.proxyManager.updateProxies();
	}
	
	/**
	 * Returns the live list, so changes by callers alter this setting.
	 */
	public Collection<HPGLSetting> getSettings() {
		return settings;
	}
	
	public boolean doSoftwareMarkDetect() {
		return !manualMarkDetect;
	}
	
	public JComponent createProxy(UIProperty property, UIType type) {
		if (property == ICutterSetting.CONFIGURATION_UI) {
			// The identity comparison means only the CONFIGURATION_UI constant yields a registered
			// proxy; other properties get a plain panel that is never updated.
			return super.proxyManager.addProxy(new ConfigurationProxy());
		} else {
			return new JPanel();
		}
	}

	private class ConfigurationProxy extends JPanel implements IVisualProxy, ActionListener, FocusListener {
		/**
		 * Components are built once; later updates only refresh the name field.
		 */
		boolean constructed = false;
		
		JTextField nameField;
		boolean firstTime = true;
		
		/**
		 * True while updateProxy runs, so actionPerformed ignores events raised during filling.
		 */
		private boolean updating = false;
		
		private JCheckBox manualMarkDetectChk;
		
		public ConfigurationProxy() {
			// The first updateProxy call builds the panel; the hint object is not read.
			updateProxy(new Object());
		}
		
		public JComponent getComponent() {
			return this;
		}
		
		public void updateProxy(Object hint) {
			updating = true;
			
			if (!constructed) {
				//Make a vertical box
				setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
				setAlignmentX(CENTER_ALIGNMENT);

				//** Create the Name Label & Field **//
				JLabel nameLabel = new JLabel(MimakiCutter.getString(MimakiCFCutJobSetting$1.A_B_C_D("oapg")));
				nameField = new JTextField(); 
				nameField.getDocument().addDocumentListener(new LabelListener());
				nameField.addFocusListener(this);

				JPanel nameLabels = new JPanel();
				nameLabels.setLayout(new BoxLayout(nameLabels, BoxLayout.X_AXIS));
				nameLabels.add(nameLabel);
				nameLabels.add(Box.createHorizontalStrut(5));
				nameLabels.add(nameField);
				this.add(nameLabels);

				this.add(Box.createVerticalStrut(10));

				// Create all of the label components and their associated user-property components
				JPanel propPanel = new JPanel();
				propPanel.setLayout(new SpringLayout());
				int rows = 0;

				// Only user-configurable settings get a row, and each row adds exactly a label and
				// a component to keep the grid at two columns.
				for (HPGLSetting setting : settings) {

					if (setting.isUserConfigurable()) {

						JLabel currLabel = new JLabel();
						JComponent currComp = null;

						currLabel.setText(setting.getName());
						currComp = setting.createProxy(HPGLSetting.CONFIGURATION_UI, null);

						if (currComp instanceof JComponent) {
							JComponent castComp = ((JComponent)currComp);
							castComp.setOpaque(false);
						}

						propPanel.add(currLabel);
						propPanel.add((JComponent)currComp);

						rows++;
					}
				}

				//Create features not originating as a parameter of the driver
				manualMarkDetectChk = new JCheckBox();
				manualMarkDetectChk.addActionListener(this);
				
				propPanel.add(new JLabel(MimakiCutter.getString(MimakiCFCutJobSetting$1.A_B_C_D("namwfjZgeanfbia|"))));
				propPanel.add(manualMarkDetectChk);
				
				manualMarkDetectChk.setSelected(manualMarkDetect);
				// Counts the checkbox row; three configurable settings give rows 4 and eight grid
				// components.
				rows++;
				
				// Use the spring utilities to make a compact grid
				LayoutUtil.makeCompactGrid(propPanel, rows, 2, 5, 5, 3, 3);
				propPanel.setOpaque(false);

				// Center the settings grid
				JPanel middleAlignmentPanel = new JPanel();
				middleAlignmentPanel.setOpaque(false);
				middleAlignmentPanel.setLayout(new BoxLayout(middleAlignmentPanel, BoxLayout.X_AXIS));
				middleAlignmentPanel.add(Box.createHorizontalGlue());
				middleAlignmentPanel.add(propPanel);
				middleAlignmentPanel.add(Box.createHorizontalGlue());

				// First expand all of the recommended sizes to make sure they
				//  are all the same width
				int width = Math.max(propPanel.getPreferredSize().width, nameField.getPreferredSize().width);

				Dimension prefSize = propPanel.getPreferredSize();
				prefSize.width = width;
				propPanel.setSize(prefSize);
				propPanel.setMaximumSize(prefSize);
				propPanel.setMinimumSize(prefSize);

				prefSize = nameField.getPreferredSize();
				prefSize.width = width;
				nameField.setSize(prefSize);
				nameField.setMaximumSize(prefSize);
				nameField.setMinimumSize(prefSize);

				this.add(middleAlignmentPanel);

				//** Configuration Done **//
				constructed = true;
			}

			// setText fires LabelListener, which writes the text back into settingName.
			nameField.setText(settingName);

			updating = false;
		}
		
		public void actionPerformed(ActionEvent event) {
			if (updating) return;
			
			if (event.getSource() == manualMarkDetectChk) {
				setManualMarkDetect(manualMarkDetectChk.isSelected());
				return;
			}
			
			return;
		}

		public void focusGained(FocusEvent arg0) {
			// Selects the whole name only on the first focus; later focus keeps the caret.
			if (firstTime == true) {
				nameField.selectAll();
				firstTime = false;
			}
		}

		public void focusLost(FocusEvent arg0) {
		}

		/**
		 * Every edit copies the full field text into settingName at once, with no separate commit
		 * step.
		 */
		private class LabelListener implements DocumentListener {
			public void insertUpdate(DocumentEvent arg0) {
				settingName = nameField.getText();
			}

			public void removeUpdate(DocumentEvent arg0) {
				settingName = nameField.getText();	
			}

			public void changedUpdate(DocumentEvent arg0) {
				settingName = nameField.getText();
			}
		}
	}
}
