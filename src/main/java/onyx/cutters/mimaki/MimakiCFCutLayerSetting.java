/*
 * Holds the per-layer options for a Mimaki CF cutter: a display name, a manual/software
 * mark-detection flag and the HPGL sub-settings passed in when it is created. createProxy
 * registers a ConfigurationProxy with the proxy manager; that panel is built once and sends name
 * edits and checkbox changes back into this object. A checkbox change is routed through the
 * private setManualMarkDetect, which can queue itself on the active delegate before it stores the
 * value and refreshes the proxies.
 */
package onyx.cutters.mimaki;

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

public class MimakiCFCutLayerSetting extends AbstractCutterSetting {

	/**
	 * When true the marks are found by hand, so doSoftwareMarkDetect returns false; that is the
	 * default.
	 */
	private boolean manualMarkDetect ;
	
	/**
	 * Entries supply the rows of the configuration grid, apart from those not marked
	 * user-configurable, and are re-initialized by initTransients.
	 */
	private LinkedList<HPGLSetting> settings;
	
	public MimakiCFCutLayerSetting () {
		super();
		// settings has not been assigned yet, so the loop in initTransients is skipped here by its
		// null check.
		initTransients() ;
		settings = new LinkedList<HPGLSetting>();
		// The name starts as a resource string looked up through MimakiCutter with a decoded key,
		// and the name field can replace it.
		settingName = MimakiCutter.getString(StringDecoder.decode("eeecrjs"));
		manualMarkDetect = true ;
	}
	
	public MimakiCFCutLayerSetting(LinkedList<HPGLSetting> liststows) {
		this() ;
		// Stores the caller's HPGLSetting objects themselves, not copies.
		settings.addAll(liststows);
	}
	
	@Override
	public void initTransients() {
		super.initTransients() ;
		if (settings != null) {
			for (HPGLSetting s : settings) {
				s.initTransients() ;
			}
		}
	}

	private void setManualMarkDetect(final boolean b) {
		// A true result means the change was queued and will be applied when the message calls
		// back into this method; only the unqueued call stores the value.
		if (activeDelegate.queueActiveMethod(new IActiveMessage () {
			
			@Override
			public void performAction() {
				setManualMarkDetect(b) ;
			}
		})) {
			return ;
		}
		manualMarkDetect = b ;
		// Refreshing the proxy resets its name field only, not the checkbox.
		proxyManager.updateProxies() ;
	}
	
	
	
	public Collection<HPGLSetting> getSettings() {
		// Returns the list itself, so changes made through it alter this setting.
		return settings ;
	}
	
	public boolean doSoftwareMarkDetect() {
		return !manualMarkDetect ;
	}
	
	
	@Override
	public JComponent createProxy(UIProperty p, UIType t) {
		// Any property other than the configuration UI yields an empty, unregistered panel; the
		// UIType argument plays no part.
		if (p == ICutterSetting.CONFIGURATION_UI) {
			return proxyManager.addProxy(new ConfigurationProxy()) ;
		}
		return new JPanel();
	}
	
	
	/**
	 * Panel with a name row above a grid of label/control pairs; widgets are created on the first
	 * updateProxy call only.
	 */
	private class ConfigurationProxy extends JPanel implements IVisualProxy, ActionListener, FocusListener {
		boolean constructed = false ;
		
		JTextField nameField ;

		boolean firstTime = true ;
		
		public ConfigurationProxy() {
			super() ;
			// The object passed in is not read by updateProxy.
			updateProxy(new Object()) ;
		}
		
		@Override
		public JComponent getComponent() {
			return this;
		}

		@Override
		public void updateProxy(Object obj) {
			// While true, actionPerformed drops events, so changes made during construction or
			// refresh are not echoed back into the setting.
			updating = true ;
			if (!constructed) {
				this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
				this.setAlignmentX(CENTER_ALIGNMENT);
							
				JLabel nameLabel = new JLabel(MimakiCutter.getString(StringDecoder.decode("oapg")));
				nameField = new JTextField();
				nameField.getDocument().addDocumentListener(new LabelListener());
				nameField.addFocusListener(this);
				JPanel onepanel = new JPanel() ;
				onepanel.setLayout(new BoxLayout(onepanel, BoxLayout.X_AXIS)) ;
				onepanel.add(nameLabel) ;
				onepanel.add(Box.createHorizontalStrut(5)) ;
				onepanel.add(nameField) ;
				this.add(onepanel) ;
	
				this.add(Box.createVerticalStrut(10));

				JPanel configPanel = new JPanel(); 
				configPanel.setLayout(new SpringLayout());

				int i = 0;
				for (HPGLSetting hss : settings) {
					// Skipped settings add neither components nor a row to i.
					if (!hss.isUserConfigurable()) {
						continue;
					}
					JLabel hssLabel = new JLabel();
					JComponent hssPropertyField = null;

					hssLabel.setText(hss.getName());
					hssPropertyField = hss.createProxy(
							HPGLSetting.CONFIGURATION_UI, null);
					// Also guards a null control, since instanceof fails on null.
					if (hssPropertyField instanceof JComponent) {
						hssPropertyField.setOpaque(false) ;
					}
					configPanel.add(hssLabel);
					configPanel.add(hssPropertyField);
					i++;
				}
				
				manualMarkDetectChk = new JCheckBox() ;
				manualMarkDetectChk.addActionListener(this) ;
				configPanel.add(new JLabel(MimakiCutter.getString(StringDecoder.decode("namwfjZgeanfbia|")))) ;
				configPanel.add(manualMarkDetectChk) ;
				manualMarkDetectChk.setSelected(manualMarkDetect);
				// The checkbox is the grid's last row, added whether or not any HPGL rows exist,
				// so i is never zero here.
				i++ ;

				// Rows and columns must match the components added: with no configurable settings,
				// i = 1 and the grid holds just the checkbox label and box.
				LayoutUtil.makeCompactGrid(configPanel, i, 2, 5, 5, 3, 3);
								
				configPanel.setOpaque(false) ;
				JPanel containerPanel = new JPanel();
				containerPanel.setOpaque(false) ;
				containerPanel.setLayout(new BoxLayout(containerPanel, BoxLayout.X_AXIS)) ;
				containerPanel.add(Box.createHorizontalGlue()) ;
				containerPanel.add(configPanel) ;
				containerPanel.add(Box.createHorizontalGlue()) ;

				// Both widgets take the larger preferred width; a 180-pixel grid and 300-pixel
				// field both become 300, and fixing minimum and maximum keeps BoxLayout from
				// resizing them.
				int max = Math.max(
						(int)configPanel.getPreferredSize().getWidth(),
						(int)nameField.getPreferredSize().getWidth());
				Dimension d = configPanel.getPreferredSize();
				d.width = max;
				configPanel.setSize(d);
				configPanel.setMaximumSize(d);
				configPanel.setMinimumSize(d);

				Dimension textd = nameField.getPreferredSize();
				textd.width = max;
				nameField.setSize(textd);
				nameField.setMaximumSize(textd);
				nameField.setMinimumSize(textd);
				
				this.add(containerPanel); 

				constructed = true;
			}
			
			// Each refresh resets the field; the document listener then writes the same text back
			// into settingName.
			nameField.setText(settingName);
			updating = false ;
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			if (updating) {
				return ;
			}
			
			if (arg0.getSource() == manualMarkDetectChk) {
				setManualMarkDetect(manualMarkDetectChk.isSelected()) ;
			}
		}

		@Override
		public void focusGained(FocusEvent e) {
			// Only the first focus selects all text, making the default name easy to replace
			// without disturbing later edits.
			if (firstTime) {
				nameField.selectAll();
				firstTime = false ;
			}
		}

		@Override
		public void focusLost(FocusEvent e) {
		}
		
		/**
		 * Mirrors every change to the field into settingName immediately, including changes from
		 * setText.
		 */
		private class LabelListener implements DocumentListener {
			@Override
			public void insertUpdate(DocumentEvent documentEvent) {
				settingName = nameField.getText() ;
			}

			@Override
			public void removeUpdate(DocumentEvent documentEvent) {
				settingName = nameField.getText() ;
			}

			@Override
			public void changedUpdate(DocumentEvent documentEvent) {
				settingName = nameField.getText() ;
			}
		}
		
		/**
		 * Gets its false value before the constructor body runs, although it is declared after the
		 * methods.
		 */
		private boolean updating = false ;
		private JCheckBox manualMarkDetectChk;
	}

	
}
