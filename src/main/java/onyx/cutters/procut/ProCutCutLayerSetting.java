/*
 * Stores a cut layer's name, cutting mode, the defaultThruCut and rotate180 flags and a trim choke
 * value, and supplies Swing panels that edit them. createProxy registers a new ConfigurationProxy
 * with the inherited proxyManager, and setName asks that manager to refresh every panel. A panel
 * builds its widgets on the first updateProxy call and sets the radio buttons and check boxes from
 * the fields only then. Later updates copy settingName into the text field and read mode back from
 * the buttons. Text edits, check box clicks, radio selections and spinner changes each write
 * straight into the enclosing setting's public fields.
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
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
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
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

public class ProCutCutLayerSetting extends AbstractCutterSetting {	
	/**
	 * mode uses 0 for the speed button, 1 for standard and 2 for quality. Any other value shows as
	 * standard and becomes 1 at the next update or action.
	 */
	public int mode;
	public boolean defaultThruCut, rotate180;
	private static final String ROOT_DATA_STORE=System.getProperty(CutFileInfo.A_B_C_D("vshr+bpv"))+File.separator+
			CutFileInfo.A_B_C_D("/0") +File.separator+CutFileInfo.A_B_C_D("Tewxnlbu");
	private static final String APP_DATA_STORE="CutServerAppData";
	
	public boolean UseCutterDefault;
	/**
	 * Its spinner allows 0..0.25 in steps of 0.005. SpinnerNumberModel throws
	 * IllegalArgumentException for a start value outside that range, so a value such as -0.1 makes
	 * building this panel fail.
	 */
	public double trimChoke;
	
	public ProCutCutLayerSetting() {
		super();
		initTransients();
		settingName=CutFileInfo.A_B_C_D("Eeecrjs");
		// Defaults: defaultThruCut on, rotate180 off, trimChoke 0, mode 1.
		defaultThruCut=true;
		rotate180=false;
		trimChoke=0;
		
		mode=1;
		UseCutterDefault=false;
	}
	
	public void setName(String name) {
		settingName = name;
		// The name is assigned first, so any panel refreshed by updateProxies shows the new name.
		proxyManager.updateProxies();		
	}
	
	public JComponent createProxy(UIProperty key, UIType x) {
		// key and x are not used; each call builds and registers a fresh panel.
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
		private JRadioButton modeSpeed;
		private JRadioButton modeStandard;
		private JRadioButton modeQuality;
		private JLabel defaultThruCutLabel;
		private JCheckBox defaultThruCutCheck;
		private JLabel rotate180Label;
		private JCheckBox rotate180Check;
		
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

				JPanel cutSpeed = new JPanel();
				cutSpeed.setBorder(getTitledBorder(ProCutCutter.getString(CutFileInfo.A_B_C_D("nogg"))));
				cutSpeed.setLayout(new SpringLayout());
				cutSpeed.setOpaque(false);
				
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
				
				modeSpeed = new JRadioButton(ProCutCutter.getString(CutFileInfo.A_B_C_D("tewxnlbY|zpoi")));
				modeStandard = new JRadioButton(ProCutCutter.getString(CutFileInfo.A_B_C_D("tewxnlbY|~lfim}l")));
				modeQuality = new JRadioButton(ProCutCutter.getString(CutFileInfo.A_B_C_D("tewxnlbYz}lhfzx")));
				
				cutSpeed.add(modeSpeed);
				cutSpeed.add(modeStandard);
				cutSpeed.add(modeQuality);
				// The group allows only one of the three buttons to be selected at a time.
				ButtonGroup b = new ButtonGroup();
				b.add(modeSpeed);
				b.add(modeStandard);
				b.add(modeQuality);
				modeSpeed.addActionListener(this);				
				modeStandard.addActionListener(this);
				modeQuality.addActionListener(this);
				modeStandard.setSelected(true); //set default to standard
				// Maps mode onto the buttons only while the panel is being built: 0 selects speed,
				// 2 selects quality, and anything else selects standard. For example, mode 5 shows
				// standard.
				if(mode==0) {
					modeSpeed.setSelected(true);
				}
				else if(mode==2) {
					modeQuality.setSelected(true);
				}
				else { //standard
					modeStandard.setSelected(true); 		
				}					
				
				LayoutUtil.makeCompactGrid(cutSpeed, 
						3, 1, 5, 5, 3, 3);
				
								
				layerInstructions = new JLabel(ProCutCutter.getString(CutFileInfo.A_B_C_D("ma|gw[jrn|yciiRg\u007fcgbbwc\u007fxxj")));
				layerInstructions.setAlignmentX(CENTER_ALIGNMENT);				
				defaultThruCutLabel = new JLabel(ProCutCutter.getString(CutFileInfo.A_B_C_D("eeecrjsY}by\u007fpy{Q}qlwg")));
				defaultThruCutCheck= new JCheckBox();
				// The check box states are read from the fields once, below. actionPerformed
				// writes them back on each click.
				defaultThruCutCheck.addActionListener(this);
				choke.add(defaultThruCutCheck);
				choke.add(defaultThruCutLabel);		
				
				defaultThruCutCheck.setSelected(defaultThruCut); 		
				
				rotate180Label = new JLabel(ProCutCutter.getString(CutFileInfo.A_B_C_D("sowcqaZ71:")));
				rotate180Check= new JCheckBox();
				rotate180Check.addActionListener(this);
				choke.add(rotate180Check);
				choke.add(rotate180Label);					      
				
				rotate180Check.setSelected(rotate180); 		
				
				// The local panel named trimChoke shadows the field, so the value is read through
				// the outer instance. Unlike the job setting's spinner, this one has a lower bound
				// of 0.
				SpinnerNumberModel skivingchroke = new SpinnerNumberModel(ProCutCutLayerSetting.this.trimChoke, 0, .25, .005);
				
				trimChokeLabel = new JLabel(ProCutCutter.getString(CutFileInfo.A_B_C_D("utlo\\goidm")));
				trimChokeSpin = new JSpinner(skivingchroke);
				
				// Preferred, minimum and maximum size are all pinned to the preferred size so
				// SpringLayout cannot resize the spinner.
				Dimension s = trimChokeSpin.getPreferredSize();
				
				s.width += 0;
				trimChokeSpin.setPreferredSize(s);
				trimChokeSpin.setMinimumSize(s);
				trimChokeSpin.setMaximumSize(s);
				trimChokeSpin.addChangeListener(this);				
				
				choke.add(trimChokeSpin);				
				choke.add(trimChokeLabel);
				// Three rows of two cells, in the order the children were added: through-cut box
				// and label, rotate box and label, then spinner and label.
				LayoutUtil.makeCompactGrid(choke, 
						3, 2, 5, 5, 3, 3);
				
				proPrint.add(choke);	
				proPrint.add(cutSpeed);
				proPrint.add(Box.createVerticalStrut(10));
				
				// Three rows declared for three added children; changing the children means
				// changing this count too.
				LayoutUtil.makeCompactGrid(proPrint, 
						3, 1, 5, 5, 3, 3);
				this.add(Box.createVerticalStrut(5));
				this.add(proPrint);				
				this.add(Box.createVerticalStrut(5));				
				constructed=true;
			}
				
			// After the first build the buttons are not reset from mode, so mode follows whichever
			// button is selected. If mode was set to 2 while standard stays selected, this makes
			// it 1 again.
			nameField.setText(settingName);
			if(modeSpeed.isSelected()) {
				mode = 0;				
			}
			
			else if(modeQuality.isSelected())
				mode = 2;
			else
				mode = 1;
			
			updating=false;
		}
		@Override
		public void stateChanged(ChangeEvent e) {			
			// Ignores events raised while the panel is being refreshed.
			if(updating){
				return;
			}
			
			else if(e.getSource() == trimChokeSpin )
			{				
				trimChoke=((Double)trimChokeSpin.getValue()).doubleValue();
			}
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {			
			// Each check box writes only its own field.
			if(e.getSource() == defaultThruCutCheck &&defaultThruCutCheck != null) {
				defaultThruCut = defaultThruCutCheck.isSelected();
			}			
			if(e.getSource() == rotate180Check &&rotate180Check != null) {
				rotate180 = rotate180Check.isSelected();
			}			
			 
			// Runs for every action, whether a radio click or a check box click, so mode always
			// matches the selected button afterwards: speed gives 0, quality gives 2, and
			// otherwise it is 1.
			if(modeSpeed.isSelected()) {
				mode = 0;				
			}
			
			else if(modeQuality.isSelected())
				mode = 2;
			else
				mode = 1;
		}		
		@Override
		public void focusGained(FocusEvent e) {
			// Only the first focus selects the whole name.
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
				// Every document change copies the whole field text, so settingName always matches
				// the field.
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
