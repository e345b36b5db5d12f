/*
 * Holds one layer's cutter settings: a name, the selected tool index, a knife velocity and a knife
 * pressure, along with the tool list and pressure ceiling given at construction. createProxy
 * returns a Swing configuration panel for the configuration UI key. That panel builds its controls
 * on the first updateProxy call. Its listeners then write each user edit straight back into the
 * enclosing setting's public fields. Whether the pressure and velocity controls are enabled
 * depends on where the selected tool sits in the tool list.
 */
package onyx.cutters.summa;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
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
import onyx.cutters.languages.dmpl.DMPLSetting;
import onyx.cutters.languages.dmpl.DMPLTool;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

/**
 * This handles the settings for the P2C
 */
@LanguageResourceKey("cutters/summa")
public class P2CCutLayerSetting extends AbstractCutterSetting {

    // our subsettings
    private LinkedList<DMPLSetting> settings;

	// predefined velocity values for the knife tool
    	
	private String[] knifeVelocityValues =
	    {
	        /* KNIFE_VEL1 */AristoCutterType.A_B_C_D("2234"),
	        /* KNIFE_VEL2 */AristoCutterType.A_B_C_D(":23"),
	        /* KNIFE_VEL3 */AristoCutterType.A_B_C_D("923"),
	        /* KNIFE_VEL4 */AristoCutterType.A_B_C_D("823"),
	        /* KNIFE_VEL5 */AristoCutterType.A_B_C_D("723"),
	        /* KNIFE_VEL6 */AristoCutterType.A_B_C_D("623"),
	        /* KNIFE_VEL7 */AristoCutterType.A_B_C_D("523"),
	        /* KNIFE_VEL8 */AristoCutterType.A_B_C_D("423"),
	        /* KNIFE_VEL9 */AristoCutterType.A_B_C_D("323"),
	        /* KNIFE_VEL10 */AristoCutterType.A_B_C_D("223")
	    };

	/**
	 * enablePressureControls recomputes both flags from the selected tool's position, so these
	 * constructor defaults hold only until the panel is built.
	 */
	public boolean knifeTool;
	public boolean flexTool;

	/**
	 * Used directly as the tool combo index, so it must be below supportedTools.length when the
	 * panel is built, or JComboBox.setSelectedIndex throws IllegalArgumentException.
	 */
	public int toolSelected;
	/**
	 * Always set by parsing an entry of knifeVelocityValues; if the stored value matches no entry
	 * when the panel is built, it is replaced by the entry the combo shows.
	 */
	public int knifeVelocity;
	/**
	 * The spinner editing this value is bounded from 0 to maxPressure in steps of 1.
	 */
	public int knifePressure;

	/**
	 * Only the two-argument constructor sets this; the panel reads it to fill the tool combo in
	 * array order.
	 */
	private DMPLTool[]  supportedTools;

	private int maxPressure;

	public boolean UseCutterDefault;
	
    /**
     * Create a default setting
     */
    public P2CCutLayerSetting() {
        // settings is still null here, so the null check in initTransients skips the sub-setting
        // loop during construction.
        initTransients();
        this.settings = new LinkedList<DMPLSetting>();
        this.settingName = AristoCutterType.A_B_C_D("Ma|gw&Ccoi\u0080hy");

        // set the tool defaults
        this.knifeTool = true;
        this.flexTool = false;
        this.toolSelected = 0;
        this.knifeVelocity = 400;
        this.knifePressure = 120;	
        this.maxPressure = 400; 	
    }

    /**
     * Runs the default constructor first, then replaces the tool list and the pressure ceiling
     * with the given ones.
     */
    public P2CCutLayerSetting(DMPLTool[] supportedTools, int maxPressure) {
        this();
        this.supportedTools = supportedTools;
        this.maxPressure = maxPressure;
        this.settings.addAll(settings);
    }
    
    /** {@inheritDoc} */
    @Override
    public void initTransients() {
        // The superclass runs first, then each sub-setting is reinitialised; the null check covers
        // the call made from the constructor.
        super.initTransients();
        if (this.settings != null) {
            for (DMPLSetting setting: this.settings) {
                setting.initTransients();
            }
        }
    }
    
    /**
     * @return the list of settings this layer has, barring the global
     *      settings.
     */
    public Collection<DMPLSetting> getSettings() {
        // Returns the field itself, so callers see and change the live list.
        return settings;
    }

    /**
     * {@inheritDoc}
     */
    public JComponent createProxy(UIProperty key, UIType context) {
        // Matches the key by identity; only the configuration key gets a real panel, registered
        // with proxyManager, and any other key gets an empty JPanel.
        if (key == ICutterSetting.CONFIGURATION_UI) {
            return this.proxyManager.addProxy(new ConfigurationProxy());
        } else {
            return new JPanel();
        }
    }
    
    /**
     * Resolves text against SummaCutterSetting's resources, not this class's.
     */
    private static String getString(String id) {
        return ResourceProvider.Factory.getInstance().getString(SummaCutterSetting.class, id);
    }

    /**
     * The Swing component for this
     */
    private class ConfigurationProxy extends JPanel implements IVisualProxy, FocusListener, ActionListener, ChangeListener {

        /**
         * constructed makes the build run once; updating stops the listeners from writing back
         * while controls are filled in code; firstTime limits select-all to the first focus.
         */
        boolean constructed = false;
        private boolean updating = false;
        JTextField nameField;
        boolean firstTime = true;

		private JComboBox toolCombo;
		private JComboBox velocityCombo;
		private JSpinner knifePressureSpinner;
		private JSpinner dragOffsetSpinner;
		private JSpinner penPressureSpinner;
		private JSpinner pouncePressureSpinner;
		private JSpinner pounceGapSpinner;

        private JLabel toolLabel;
        private JLabel velocityLabel;
		
        private JLabel knifePressureLabel;
		
		private JLabel dragOffsetLabel;
		private JLabel penPressureLabel;
		private JLabel pouncePressureLabel;
		private JLabel pounceGapLabel;

		private boolean toolSetting = false;
        
        /** {@inheritDoc} */
        public JComponent getComponent() {
            return this;
        }

        /** {@inheritDoc} */
        public void updateProxy(Object source) {
            // Adding items, selecting indices and setting spinner values all fire actionPerformed
            // or stateChanged, which return early while this flag is set.
            this.updating = true;
            // Later calls skip the build entirely and only reset the updating flag.
            if (!constructed) {
                this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
                this.setAlignmentX(JComponent.CENTER_ALIGNMENT);

                // create the name property sheet
                JLabel nameLabel = new JLabel(getString(AristoCutterType.A_B_C_D("oapg")));
                nameField = new JTextField();
                // Each text edit is copied into settingName by LabelListener, which ignores the
                // updating flag.
                nameField.getDocument().addDocumentListener(new LabelListener());
                nameField.addFocusListener(this);
                JPanel panel = new JPanel();
                panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
                panel.add(nameLabel);
                panel.add(Box.createHorizontalStrut(5));
                panel.add(nameField);
                this.add(panel);

				this.add(Box.createVerticalStrut(10));

                JPanel propertiesPanel = new JPanel(); 
                // Rows are label/control pairs; numPairs must grow with each pair added so the
                // makeCompactGrid call below matches the panel's contents.
                SpringLayout layout = new SpringLayout();
                propertiesPanel.setLayout(layout);

                propertiesPanel.setBorder(getTitledBorder(
                        DMPL.getString(AristoCutterType.A_B_C_D("emsp\\rjieWzoyzhbxc"))));
                propertiesPanel.setOpaque(false);
                int numPairs = 0;
                
			// setup the tools dropdown
                toolCombo = new JComboBox();
                toolCombo.setOpaque(false);
                toolCombo.addActionListener(this);
                // Combo positions match supportedTools indices, which enablePressureControls
                // relies on.
                for(int j = 0; j < supportedTools.length; j++)
                {
                    toolCombo.addItem(supportedTools[j].getToolName());
                }
                // updating is set, so selecting the stored index does not write back.
                toolCombo.setSelectedIndex(P2CCutLayerSetting.this.toolSelected);
                
            // setup the tools lable and add component
                toolLabel = new JLabel(
                        DMPL.getString(AristoCutterType.A_B_C_D("emsp\\wdt}aemTzba}O}szq")));
                propertiesPanel.add(toolLabel);
                propertiesPanel.add(toolCombo);
                numPairs++;
                
            // knife velocity
			velocityCombo = new JComboBox();
			velocityCombo.setOpaque(false);
			velocityCombo.addActionListener(this);

            // A DefaultComboBoxModel selects its first added item, so the combo always has a
            // selection even when no entry equals knifeVelocity.
            for(int j = 0; j < P2CCutLayerSetting.this.knifeVelocityValues.length; j++)
            {
			    velocityCombo.addItem(P2CCutLayerSetting.this.knifeVelocityValues[j]);
				
				// Integer.parseInt throws NumberFormatException if an entry is not a plain decimal
				// number.
				if ( P2CCutLayerSetting.this.knifeVelocity == Integer.parseInt(P2CCutLayerSetting.this.knifeVelocityValues[j]))
					velocityCombo.setSelectedIndex(j);

			}

			velocityLabel = new JLabel(
	                DMPL.getString(AristoCutterType.A_B_C_D("emsp\\wdt}aemT|ld\u0080s|hnKywv}")));
			propertiesPanel.add(velocityLabel);
			propertiesPanel.add(velocityCombo);
			numPairs++;
					
            // knife pressure

            SpinnerNumberModel model1 = new SpinnerNumberModel(
                	/* value */		120,
                    /* min */		0,
                    /* max */		P2CCutLayerSetting.this.maxPressure,
                    /* step */	1);
			    
            knifePressureSpinner = new JSpinner(model1);
            knifePressureSpinner.setOpaque(false);
            knifePressureSpinner.addChangeListener(this);
            knifePressureSpinner.setValue(P2CCutLayerSetting.this.knifePressure);
            
            knifePressureLabel = new JLabel(
                    DMPL.getString(AristoCutterType.A_B_C_D("emsp\\wdt}aemTgagwuNdgqfenl\u0080Es}t{")));

			propertiesPanel.add(knifePressureLabel);
			propertiesPanel.add(knifePressureSpinner);
			numPairs++;

		// Reads the displayed values back so the stored pressure and velocity agree with the
		// controls, for example when an unmatched velocity fell back to the first entry.
		P2CCutLayerSetting.this.knifePressure = (Integer)knifePressureSpinner.getValue();
			P2CCutLayerSetting.this.knifeVelocity = Integer.parseInt(
				P2CCutLayerSetting.this.knifeVelocityValues[velocityCombo.getSelectedIndex()]);


		// numPairs and the two columns describe the label/control grid built above.
		LayoutUtil.makeCompactGrid(propertiesPanel, numPairs, 2, 5, 5, 3, 3);
                JPanel propPanel = new JPanel();
                propPanel.setOpaque(false);
                propPanel.setLayout(new BoxLayout(propPanel, BoxLayout.X_AXIS));
                // Glue on both sides centres the properties panel horizontally.
                propPanel.add(Box.createHorizontalGlue());
                propPanel.add(propertiesPanel);
                propPanel.add(Box.createHorizontalGlue());
                Math.max(nameField.getPreferredSize().width, nameField.getPreferredSize().width);
                
                // set the name in the settings label
                this.nameField.setText(P2CCutLayerSetting.this.settingName);

                // add the panels
                this.add(propPanel);

                // turn off pressure controls unless a knife tool is selected in the toolCombo
				this.updating = false;
				// updating has just been cleared because enablePressureControls returns early
				// while it is set; this call applies the initial enabled state.
				enablePressureControls();

                this.constructed = true;
            }
            // Runs on every call, including calls after the first build.
            this.updating = false;
        }

        /** {@inheritDoc} */
        public void focusGained(FocusEvent e) {
            // Only the first focus selects the text, so later clicks place the caret normally.
            if (this.firstTime) {
                this.nameField.selectAll();
                this.firstTime = false;
            }
        }

        /** {@inheritDoc} */
        public void focusLost(FocusEvent e) {
            // do nothing
        }

        /** {@inheritDoc} */
        public void actionPerformed(ActionEvent e) {
            // Ignores events fired while the panel fills its own controls.
            if (updating) {
                return;
            }

			// handle the tools combo box
            if (e.getSource() == toolCombo) {
				// Storing the index before enablePressureControls matters, since that method reads
				// toolSelected.
				P2CCutLayerSetting.this.toolSelected = toolCombo.getSelectedIndex();

				// turn on/off editing of pressure values if applicable
				enablePressureControls();
            }
			// handle the velocity combo box
			if (e.getSource() == velocityCombo) {

				// The stored velocity is the parsed table entry at the selected index, not the
				// combo's display object.
				P2CCutLayerSetting.this.knifeVelocity = Integer.parseInt(
					P2CCutLayerSetting.this.knifeVelocityValues[velocityCombo.getSelectedIndex()]);

            }
        }

        /**{@inheritDoc} */
        public void stateChanged(ChangeEvent e) {
            // Skips spinner changes made in code during the build.
            if (updating) {
                return;
            }

			if (e.getSource() == knifePressureSpinner) {		// handle knife pressure
				// The cast holds because the spinner model was built from int values and so yields
				// Integer.
				P2CCutLayerSetting.this.knifePressure = (Integer)knifePressureSpinner.getValue();
            }
        }


        /**
         * Builds a border factory for this panel
         * @return a new border
         */
        private Border getTitledBorder(String title) {
            // Etched, lowered titled border outside, with 5 pixels of empty padding inside.
            return BorderFactory.createCompoundBorder(
                new TitledBorder(
                     BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                     title),
                 BorderFactory.createEmptyBorder(5, 5, 5, 5));
        }
        
        /**
         * Listens for when the label text has changed
         */
        private class LabelListener implements DocumentListener {
           
            /**
             * Called when some information at the 
             * label document has been added 
             */
            public void insertUpdate(DocumentEvent e) {
                // Each of the three callbacks copies the whole text, so settingName follows every
                // insert, delete or attribute change.
                P2CCutLayerSetting.this.settingName = ConfigurationProxy.this.nameField.getText();
            }

            /**
             * Called when some information at the label's document 
             * has been removed.
             */
            public void removeUpdate(DocumentEvent e) {
                P2CCutLayerSetting.this.settingName = ConfigurationProxy.this.nameField.getText();
            }

            /**
             * Called when document has been changed.  (Attributes 
             * changed)
             */
            public void changedUpdate(DocumentEvent e) {
                P2CCutLayerSetting.this.settingName = ConfigurationProxy.this.nameField.getText();
            }
        }

		/** Enable or disable pressure controls depending on whether flex or knife tool is
		 * selected.
		 */

		private void enablePressureControls() {
            if (updating) {
                return;
            }
            // The item count equals supportedTools.length, since the combo was filled from that
            // array.
            int numTools = toolCombo.getItemCount();

			// knife tools are fourth and fifth from the end of the list
            knifeTool = (numTools - toolSelected == 4) ||
            	(numTools - toolSelected == 5);
            flexTool  = (numTools == toolSelected + 1);		// if flex tool selected

			// The two flags can never both be true, so pressure is enabled exactly for knife
			// tools, while velocity is disabled only for the flex tool.
			knifePressureSpinner.setEnabled(knifeTool && !flexTool);
			knifePressureLabel.setEnabled(knifeTool && !flexTool);
			velocityCombo.setEnabled(!flexTool);
			velocityLabel.setEnabled(!flexTool);		
        }

    }

}
