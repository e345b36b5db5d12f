/*
 * Holds the per-job cut settings of a flatbed cutter in public fields (sheet cut-off, media
 * rewind, flex cutting with its pressures and lengths, and an OPOS choice index) and edits them
 * through a Swing panel. createProxy hands out a ConfigurationProxy, registered with proxyManager,
 * only for the configuration UI property. The proxy builds its controls once, on its first
 * updateProxy call, and each later updateProxy copies the fields into the controls. Listeners on
 * the controls write user changes straight back into the fields of the enclosing setting, so those
 * fields hold the values and the widgets mirror them.
 */
package onyx.cutters.summa;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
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
import onyx.core.cutter.ICutterSetting;
import onyx.cutters.languages.dmpl.DMPL;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

/**
 * Defines the P2C specific Cut Job Settings
 */
@LanguageResourceKey("cutters/summa")
public class P2CCutJobSetting extends AbstractCutterSetting
{
	
	
	/**
	 * Set only by the boolean constructor and false otherwise; decides whether the sheet cut-off
	 * row is added to the panel and whether its checkbox can be re-enabled when media rewind is
	 * cleared.
	 */
	public boolean supportsSheetCutOff;
    public boolean cutOffSheetValue;
    public boolean rewindMediaValue;
	public boolean flexCutValue;		// enables or disables flex cutting
	public int fullPressure;			// the pressure for full cutting
	public int cutLength;				// the measurement to cut the media
	public int flexPressure;			// the pressure for flex cutting
	public int flexLength; 			// the measurement to cut at flex pressure
	public int parameterValues;
	/**
	 * Index into the five entries of the OPOS combo box, so it must lie between 0 and 4 when
	 * updateProxy runs, since JComboBox.setSelectedIndex throws IllegalArgumentException for an
	 * index past the end.
	 */
	public int OPOSValue;

public boolean UseCutterDefault;
	

	 /**
	  * Defaults match the initial values of the spinner models built in updateProxy: 70 full
	  * pressure, 144 cut length, 30 flex pressure and 19 flex length, with flex cutting, sheet
	  * cut-off and rewind all off.
	  */
	 public P2CCutJobSetting()
	 {
	     initTransients();
		 cutOffSheetValue = false;
	     settingName = AristoCutterType.decodeString("");
		 flexCutValue = false;
		 fullPressure = 70;
		 flexPressure = 30;
		 cutLength = 144;
		 flexLength = 19;
		 rewindMediaValue  = false;
    	 parameterValues = 1;
       OPOSValue = 0;
	 }

	
	/**
	 * Applies the defaults first, then records whether the cutter can cut sheets off; only this
	 * constructor can make supportsSheetCutOff true.
	 */
	public P2CCutJobSetting(boolean SupportsSheetCutOff) {
        this();
        this.supportsSheetCutOff = SupportsSheetCutOff;
    }



	/**
	 * @see onyx.core.cutter.AbstractCutterSetting#initTransients()
	 */
	@Override
	public void initTransients()
	{
	   super.initTransients();
	  
	}

	/**
	* Creates the configuration panel for the configuration UI, an empty panel otherwise
	*/
	@Override
    public JComponent createProxy(UIProperty property, UIType type) {
		// Each configuration request builds a new proxy and registers it with proxyManager; any
		// other property gets a bare panel that edits nothing.
		if (property == ICutterSetting.CONFIGURATION_UI)
			return proxyManager.addProxy(new ConfigurationProxy());
		else
			return new JPanel();
	}

	
	/**
	 * Resolves localized text against the resources keyed by SummaCutterSetting rather than by
	 * this class.
	 */
	private static String getString(String key) {
	    return ResourceProvider.Factory.getInstance().getString(SummaCutterSetting.class, key);
	}
	
	
	/**
	 * As an inner class, every listener here reads and writes the enclosing setting's fields
	 * directly; createProxy makes one instance per configuration request.
	 */
	private class ConfigurationProxy extends JPanel implements IVisualProxy, FocusListener, ActionListener, ChangeListener

	{
		boolean constructed = false;
		/**
		 * True while updateProxy pushes field values into the controls, so stateChanged ignores
		 * the change events those pushes raise.
		 */
		private boolean updating = false;
		
		JTextField nameField;
		JCheckBox cutOffCheckBox;
		JCheckBox mediaRewindCheckBox;

		private JLabel cutOffLabel;
		
		private JSpinner fullPressureSpinner;
		private JSpinner cutLengthSpinner;
		private JSpinner flexPressureSpinner;
		private JSpinner flexLengthSpinner;
		
		JCheckBox flexCutCheckBox;
		/**
		 * Makes the name text get selected on the first focus only; later focus leaves the caret
		 * where the user put it.
		 */
		boolean firstTime = true;
		
		private JComboBox oposCombo;
		private JLabel flexLabel;
		private JLabel oposLabel;

		private JLabel cutLengthLabel;
		private JLabel flexLengthLabel;
		private JLabel flexPressureLabel;
		private JLabel fullPressureLabel;
		private JLabel mediaRewindLabel;

		/**
		* Returns the proxy component
		*/
		public JComponent getComponent() {
			return this;
		}
	
		/**
		* @see IVisualProxy#updateProxy(Object)
		*/
		public void updateProxy(Object data) {
			// Raised before construction as well, because the spinner setValue calls below can
			// fire change events once their listeners are attached.
			updating = true;
			
			// Controls are created and laid out only once; later calls skip straight to refreshing
			// their values.
			if (!constructed) {
				
				setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
				
				this.setAlignmentX(0.5f);

				JLabel label = new JLabel(P2CCutJobSetting.getString(AristoCutterType.decodeString("")));

				nameField = new JTextField();
				nameField.getDocument().addDocumentListener(new LabelListener());
				nameField.addFocusListener(this);

				JPanel p2 = new JPanel();
				p2.setLayout(new BoxLayout(p2,BoxLayout.X_AXIS));
				p2.add(label);
				p2.add(Box.createHorizontalStrut(5));
				p2.add(nameField);
				this.add(p2);
                this.add(Box.createVerticalStrut(10));			

              	JPanel panel = new JPanel();
				panel.setLayout(new SpringLayout());
				
                JPanel flexPanel = new JPanel(); 
        		flexPanel.setLayout(new SpringLayout());  
       			flexPanel.setBorder(getTitledBorder(DMPL.getString(AristoCutterType.decodeString(""))));
       			flexPanel.setOpaque(false);
			     
		       	int cntFlexPanels = 0;  
			
        				flexCutCheckBox = new JCheckBox();
        				flexLabel = new JLabel();
        				flexLabel.setText(DMPL.getString(AristoCutterType.decodeString("")));
        				
            			oposCombo = new JComboBox();
            			
            			oposLabel = new JLabel();
            			oposLabel.setText(DMPL.getString(AristoCutterType.decodeString("")));
            			oposCombo.addItem(AristoCutterType.decodeString(""));
            			oposCombo.addItem(AristoCutterType.decodeString(""));
            			oposCombo.addItem(AristoCutterType.decodeString(""));
            			oposCombo.addItem(AristoCutterType.decodeString(""));
            			oposCombo.addItem(AristoCutterType.decodeString(""));
            			oposCombo.setEditable(false);

            			// Selecting before the listener is added keeps this initial selection from
            			// reaching actionPerformed.
            			oposCombo.setSelectedIndex(OPOSValue);
            			oposCombo.addActionListener(this);

                		panel.add(oposLabel);
				panel.add(oposCombo);

				// Counts the two-column rows of panel: the OPOS row, plus sheet cut-off when
				// supported, plus media rewind, giving 2 or 3; makeCompactGrid needs this to match
				// the components actually added.
				int panelRows = 1;
			
               			cutOffLabel = new JLabel(P2CCutJobSetting.getString(AristoCutterType.decodeString("")));
            			cutOffCheckBox = new JCheckBox();
            			cutOffCheckBox.addActionListener(this);

						// Without sheet cut-off support the label and checkbox are still created
						// but never added, so they stay off screen and panelRows stays one lower.
						if(supportsSheetCutOff)  {

                		panel.add(cutOffLabel);
                		panel.add(cutOffCheckBox);	
						cutOffCheckBox.setEnabled(true);
						cutOffLabel.setEnabled(true);
						panelRows++;
                		}
		
						mediaRewindLabel = new JLabel(P2CCutJobSetting.getString(AristoCutterType.decodeString("")));
            			mediaRewindCheckBox = new JCheckBox();
           				mediaRewindCheckBox.addActionListener(this);
                		panel.add(mediaRewindLabel);
                		panel.add(mediaRewindCheckBox);
						// Rewind and sheet cut-off exclude each other: while cut-off is on, rewind
						// cannot be changed.
						mediaRewindCheckBox.setEnabled(!cutOffSheetValue);
						mediaRewindLabel.setEnabled(!cutOffSheetValue);
                		panelRows++;
                        
		   	  			JLabel flexCutLabel = new JLabel(AristoCutterType.decodeString(""));
		  				flexCutCheckBox = new JCheckBox();
            			flexCutCheckBox.addActionListener(this);
            			flexCutCheckBox.setSelected(flexCutValue);

            			// The spinner models bound the values the user can reach: cut and flex
            			// length 10 to 10000, pressures 0 to 600, all in steps of 10. Stepping
            			// starts from the current value, so flex length 19 can go up to 29 but not
            			// down, because 9 is below the minimum and the model offers no previous
            			// value.
            			cutLengthSpinner = new JSpinner(new SpinnerNumberModel(144,10,10000,10));		
            			cutLengthSpinner.addChangeListener(this);
            			cutLengthLabel = new JLabel(AristoCutterType.decodeString(""));			  
            			cutLengthSpinner.setValue(cutLength);

            			flexLengthSpinner = new JSpinner(new SpinnerNumberModel(19,10,10000,10));		
            			flexLengthSpinner.addChangeListener(this);
            			flexLengthLabel = new JLabel(AristoCutterType.decodeString(""));	
            			flexLengthSpinner.setValue(flexLength);

            			flexPressureSpinner = new JSpinner(new SpinnerNumberModel(30,0,600,10));	
            			flexPressureSpinner.addChangeListener(this);
            			flexPressureLabel = new JLabel(AristoCutterType.decodeString(""));				
            			flexPressureSpinner.setValue(flexPressure);

            			fullPressureSpinner = new JSpinner(new SpinnerNumberModel(70,0,600,10));	
            			fullPressureSpinner.addChangeListener(this);
            			fullPressureLabel = new JLabel(AristoCutterType.decodeString(""));				
            			fullPressureSpinner.setValue(fullPressure);

	
					JPanel panel4 = new JPanel();
					panel4.setLayout(new SpringLayout());
					panel4.setOpaque(false);
					panel4.add(fullPressureLabel);
					panel4.add(fullPressureSpinner);
					panel4.add(cutLengthLabel);
					panel4.add(cutLengthSpinner);
					
					// One row of four cells: the full pressure label and spinner, then the cut
					// length label and spinner.
					LayoutUtil.makeCompactGrid(panel4, 1,4, 5, 5, 3, 3);

					JPanel panel5 = new JPanel();
					panel5.setLayout(new SpringLayout());
					panel5.setOpaque(false);
					panel5.add(flexPressureLabel);
					panel5.add(flexPressureSpinner);
					panel5.add(flexLengthLabel);
					panel5.add(flexLengthSpinner);
					
					LayoutUtil.makeCompactGrid(panel5, 1,4, 5, 5, 3, 3);


					JPanel panel6 = new JPanel();
					panel6.setLayout(new SpringLayout());
					panel6.setOpaque(false);
					panel6.add(flexCutLabel);
					panel6.add(flexCutCheckBox);
					
					LayoutUtil.makeCompactGrid(panel6, 1,2, 5, 5, 3, 3);


				flexPanel.add(panel6);
				cntFlexPanels++;

				flexPanel.add(panel4);
				cntFlexPanels++;

				flexPanel.add(panel5);
				cntFlexPanels++;

				// Stacks the three flex rows (flex checkbox, full-pressure row, flex-pressure row)
				// in one column inside the titled border.
				LayoutUtil.makeCompactGrid(flexPanel, cntFlexPanels, 1, 5, 5, 3, 3);

				LayoutUtil.makeCompactGrid(panel,panelRows,2,5,5,3,3);
				panel.setOpaque(false);


			    JPanel panel1 = new JPanel();
    			panel1.setLayout(new SpringLayout());
    			panel1.setOpaque(false);

				int preferredSizeSet = 0;

    			panel1.add(panel);
				preferredSizeSet++;

   				panel1.add(flexPanel);
				preferredSizeSet++;


    			LayoutUtil.makeCompactGrid(panel1, preferredSizeSet, 1, 5, 5, 3, 3);

				JPanel p3 = new JPanel();
				p3.setOpaque(false);
				p3.setLayout(new BoxLayout(p3,BoxLayout.X_AXIS));
				p3.add(Box.createHorizontalGlue());
				p3.add(panel1);
				p3.add(Box.createHorizontalGlue());


			// Gives the settings panel and the name field the same fixed width, the larger of
			// their preferred widths; for example preferred widths of 300 and 120 both become 300,
			// so the box layout lines them up.
			int w = Math.max(panel.getPreferredSize().width,
				nameField.getPreferredSize().width);
				Dimension d = panel.getPreferredSize();
				d.width = w;
				panel.setSize(d);
				panel.setMaximumSize(d);
				panel.setMinimumSize(d);

				d = nameField.getPreferredSize();
				d.width = w;
				nameField.setSize(d);
				nameField.setMaximumSize(d);
				nameField.setMinimumSize(d);
				this.add(p3);

					
				// Applies the flex-cut enabled state once the controls exist; the refresh below
				// repeats it for the current field value.
				enableFlexControls();

				constructed = true;
    		}

			// Setting the text fires LabelListener, which writes the same text back into
			// settingName.
			nameField.setText(settingName);

			if (cutOffCheckBox != null)
			cutOffCheckBox.setSelected(cutOffSheetValue);
			mediaRewindCheckBox.setSelected(rewindMediaValue);
			flexCutCheckBox.setSelected(flexCutValue);
			fullPressureSpinner.setValue(fullPressure);
			cutLengthSpinner.setValue(cutLength);
			flexPressureSpinner.setValue(flexPressure);
			flexLengthSpinner.setValue(flexLength);
			// Unlike the initial selection, this one reaches actionPerformed, which stores the
			// same index back into OPOSValue.
			oposCombo.setSelectedIndex(OPOSValue);
			enableFlexControls();

			updating = false;
		}

		/**
		 * @see java.awt.event.FocusListener#focusGained(FocusEvent)
		 */
		public void focusGained(FocusEvent e) {
		    if (firstTime) {
		        nameField.selectAll();
		        firstTime = false;
		    }
		}

		/**
		 * @see java.awt.event.FocusListener#focusLost(FocusEvent)
		 */
		public void focusLost(FocusEvent e) {}

		public void actionPerformed(ActionEvent e) {
			// Turning cut-off on disables the rewind controls, and turning it off enables them
			// again.
			if (e.getSource() == cutOffCheckBox && cutOffCheckBox != null) {
			cutOffSheetValue = cutOffCheckBox.isSelected();
        		mediaRewindCheckBox.setEnabled(!cutOffSheetValue);
			mediaRewindLabel.setEnabled(!cutOffSheetValue);
               		}
			if(e.getSource()==mediaRewindCheckBox){
					 rewindMediaValue  = mediaRewindCheckBox.isSelected();
                // Cut-off is enabled again only when rewind is off and the cutter supports sheet
                // cut-off.
                cutOffCheckBox.setEnabled(!rewindMediaValue && supportsSheetCutOff);
				    	 cutOffLabel.setEnabled(!rewindMediaValue && supportsSheetCutOff);
			}

			if (e.getSource() == flexCutCheckBox) {
            	flexCutValue = flexCutCheckBox.isSelected();
				enableFlexControls();
		
				// Besides switching the spinners' enabled state, copies all four spinner values
				// into the fields so they match what is displayed.
				flexLength = ((Integer)flexLengthSpinner.getValue()).intValue();
			 	flexPressure = ((Integer)flexPressureSpinner.getValue()).intValue();
			 	cutLength = ((Integer)cutLengthSpinner.getValue()).intValue();
			 	fullPressure = ((Integer)fullPressureSpinner.getValue()).intValue();

				
        		}
        		
        		// Also reached from updateProxy's setSelectedIndex, storing the index it was
        		// given.
        		if (e.getSource() == oposCombo) 
        		{
        			OPOSValue = oposCombo.getSelectedIndex();
        		}	   		
		}




		public void stateChanged(ChangeEvent e)	{
			// Skips events raised while updateProxy sets spinner values, so only user edits are
			// written back; each spinner updates only its own field.
			if( updating )
			return;

			if (e.getSource() == flexLengthSpinner)
				flexLength = ((Integer)flexLengthSpinner.getValue()).intValue();

			if (e.getSource() == flexPressureSpinner)
			 	flexPressure = ((Integer)flexPressureSpinner.getValue()).intValue();

			if (e.getSource() == cutLengthSpinner)
				cutLength = ((Integer)cutLengthSpinner.getValue()).intValue();

			if (e.getSource() == fullPressureSpinner)
			 	fullPressure = ((Integer)fullPressureSpinner.getValue()).intValue();
	
	
		}
	
		private Border getTitledBorder(String title)	{
			return BorderFactory.createCompoundBorder(
				new TitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title),
				BorderFactory.createEmptyBorder(5,5,5,5));
		}


		/**
		 * All four spinners and their labels follow the flex-cut flag, including full pressure and
		 * cut length, so none of them can be edited while flex cutting is off.
		 */
		private void enableFlexControls() {
			cutLengthSpinner.setEnabled(flexCutValue);
			flexPressureSpinner.setEnabled(flexCutValue);
			flexLengthSpinner.setEnabled(flexCutValue);
			fullPressureSpinner.setEnabled(flexCutValue);
			
			cutLengthLabel.setEnabled(flexCutValue);
			flexPressureLabel.setEnabled(flexCutValue);
			flexLengthLabel.setEnabled(flexCutValue);
			fullPressureLabel.setEnabled(flexCutValue);
			
	
		}

		/**
		* inner class, implementation of DocumentListener, changes settingName of
		* the surrounding CutterSetting
		*/
		private class LabelListener implements DocumentListener {
			/**
			* Called in case of a text insertion
			*/
			public void insertUpdate(DocumentEvent e) {
				// Every insertion, removal or attribute change copies the whole field text into
				// settingName, so the name tracks each keystroke.
				settingName = nameField.getText();
			}

			/**
			* called in case of a text deletion
			*/
			public void removeUpdate(DocumentEvent e) {
				settingName = nameField.getText();
			}

			/**
			* called in case of a text change
			*/
			public void changedUpdate(DocumentEvent e) {
				settingName = nameField.getText();
			}	
		}
	}
}
