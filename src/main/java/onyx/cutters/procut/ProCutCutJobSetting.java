/*
 * Stores a cut job's name and trim choke value and supplies Swing panels that edit them in place.
 * createProxy registers a new ConfigurationProxy with the inherited proxyManager, and setName asks
 * that manager to refresh every registered panel. Each panel builds its widgets on its first
 * updateProxy call and afterwards only copies settingName into its text field. Edits go straight
 * back into the enclosing setting: every text change rewrites settingName and each spinner change
 * rewrites trimChoke. The updating flag keeps spinner events raised during a refresh from being
 * applied.
 */
package onyx.cutters.procut;

import onyx.core.cutfile.xml.CutFileInfo;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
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
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

public class ProCutCutJobSetting extends AbstractCutterSetting {	
	public int mode;
	/**
	 * Built once at class load from a system property and two fixed segments joined with the
	 * platform separator.
	 */
	private static final String ROOT_DATA_STORE=System.getProperty(CutFileInfo.A_B_C_D("vshr+bpv"))+File.separator+
			CutFileInfo.A_B_C_D("/0") +File.separator+CutFileInfo.A_B_C_D("Tewxnlbu");
	private static final String APP_DATA_STORE="CutServerAppData";
	
	public boolean UseCutterDefault;
	/**
	 * Edited through a spinner limited to -0.25..0.25 in steps of 0.005. SpinnerNumberModel throws
	 * IllegalArgumentException when its starting value lies outside that range, so a value such as
	 * 0.3 set elsewhere makes building the panel fail.
	 */
	public double trimChoke;
	
	public ProCutCutJobSetting() {
		super();
		initTransients();
		settingName=CutFileInfo.A_B_C_D("Eeecrjs");
		trimChoke=0;
		
		// mode and UseCutterDefault start at 1 and false; the panel below offers no control for
		// either.
		mode=1;
		UseCutterDefault=false;
	}
	
	public void setName(String name) {
		settingName = name;
		// The name is assigned first, so any panel refreshed by updateProxies copies the new name
		// into its text field.
		proxyManager.updateProxies();		
	}
	
	public JComponent createProxy(UIProperty key, UIType x) {
		// key and x are not used; each call builds and registers a fresh panel and returns what
		// addProxy returns.
		return proxyManager.addProxy(new ConfigurationProxy());
	}
	
	private class ConfigurationProxy extends JPanel implements IVisualProxy, 
		FocusListener, ActionListener, ChangeListener {
		private boolean constructed=false;
		/**
		 * True only while updateProxy runs; stateChanged ignores spinner events raised in that
		 * window.
		 */
		private boolean updating = false;
		private JTextField nameField;
		private boolean firstTime = true; // used to select all text when name field obtains focus
		private JLabel layerInstructions;
		
		private JLabel trimChokeLabel;
		private JSpinner trimChokeSpin;
		
		@Override
		public JComponent getComponent() {
			return this;
		}
		
		@Override
		public void updateProxy(Object port) {
			updating = true;
			
			if (!constructed) {
				// the visual part is built on the first update only
				this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
				this.setOpaque(false);
				nameField = new JTextField();
				nameField.getDocument().addDocumentListener(new LabelListener());
				nameField.addFocusListener(this);
				JLabel label = new JLabel(ProCutCutter.getString(CutFileInfo.A_B_C_D("oapg")));
				JPanel namePanel = new JPanel();
				namePanel.setOpaque(false);
				namePanel.setLayout(new BorderLayout());
				namePanel.add(label, CutFileInfo.A_B_C_D("Xerx"));
				namePanel.add(nameField, CutFileInfo.A_B_C_D("Demxbx"));
				this.add(namePanel);
				JPanel proPrint = new JPanel();
				proPrint.setBorder(getTitledBorder(ProCutCutter.getString(CutFileInfo.A_B_C_D("tewxnlbu"))));
				proPrint.setLayout(new SpringLayout());
				proPrint.setOpaque(false);
				JPanel inkSave = new JPanel();
				inkSave.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
				inkSave.setLayout(new SpringLayout());
				inkSave.setOpaque(false);
				JPanel trimChoke = new JPanel();
				trimChoke.setBorder(getTitledBorder(ProCutCutter.getString(CutFileInfo.A_B_C_D("tcdpb"))));
				trimChoke.setLayout(new SpringLayout());
				trimChoke.setOpaque(false);
				JPanel choke = new JPanel();
				choke.setLayout(new SpringLayout());
				choke.setOpaque(false);

				// The local panel named trimChoke shadows the field, so the current value is read
				// through the outer instance. With step 0.005, a start of 0.1 moves to 0.105 or
				// 0.095.
				SpinnerNumberModel skivingchroke = new SpinnerNumberModel(ProCutCutJobSetting.this.trimChoke,-.25, .25, .005);
				
				trimChokeLabel = new JLabel(ProCutCutter.getString(CutFileInfo.A_B_C_D("utlo\\goidm")));
				trimChokeSpin = new JSpinner(skivingchroke);
				
				// Preferred, minimum and maximum size are all pinned to the preferred size so
				// SpringLayout cannot stretch or shrink the spinner.
				Dimension s = trimChokeSpin.getPreferredSize();
				
				s.width += 0;
				trimChokeSpin.setPreferredSize(s);
				trimChokeSpin.setMinimumSize(s);
				trimChokeSpin.setMaximumSize(s);
				trimChokeSpin.addChangeListener(this);
				choke.add(trimChokeSpin);				
				choke.add(trimChokeLabel);
				// One row of two cells: the spinner, then its label.
				LayoutUtil.makeCompactGrid(choke, 
						1, 2, 5, 5, 3, 3);
				proPrint.add(choke);
				
				proPrint.add(Box.createVerticalStrut(10));
				
				// Two rows, matching proPrint's two children: the choke row and the strut.
				LayoutUtil.makeCompactGrid(proPrint, 
						2, 1, 5, 5, 3, 3);
				this.add(Box.createVerticalStrut(5));
				this.add(proPrint);				
				this.add(Box.createVerticalStrut(5));				
				constructed=true;
			}
				
			// Runs on every update, so a name passed to setName reaches the field. The document
			// events this raises end with settingName equal to the text just set.
			nameField.setText(settingName);
			
			updating=false;
		}
		
		@Override
		public void stateChanged(ChangeEvent e) {			
			if(updating){
				return;
			}
			
			else if(e.getSource() == trimChokeSpin )
			{				
				// The model was built from double arguments, so getValue yields a Double here.
				trimChoke=((Double)trimChokeSpin.getValue()).doubleValue();
			}
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {			
			
		}		
		
		@Override
		public void focusGained(FocusEvent e) {
			// Only the first focus selects the whole name for quick replacement; later focus
			// leaves the caret where the user puts it.
			if (e.getSource() == nameField && firstTime) {
				firstTime = false;
				nameField.selectAll();
			}
		}
		@Override
		public void focusLost(FocusEvent e) { }
		private Border getTitledBorder(String title) {
			Border border = BorderFactory.createCompoundBorder(new TitledBorder(
					BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
					title), BorderFactory.createEmptyBorder(5,5,5,5));
			return border;
		}
		
		private class LabelListener implements DocumentListener {
			@Override
			public void insertUpdate(DocumentEvent arg0) {
				// Every insert, removal or attribute change copies the whole field text, so
				// settingName always matches what is typed.
				settingName = nameField.getText();;
			}
			
			@Override
			public void removeUpdate(DocumentEvent arg0) {
				settingName = nameField.getText();;
			}
			
			@Override
			public void changedUpdate(DocumentEvent arg0) {
				settingName = nameField.getText();;
			}
		}
	}
}
