/*
 * Holds the force, speed and cut-off-page values for this cutter, along with the limits and step
 * sizes used to edit them. The constructors fill in defaults or given values, and the setting name
 * comes from the localized resources for this class. createProxy adds a Swing panel to the
 * inherited proxy manager. On its first update the panel builds spinners, a checkbox and a name
 * field, and on every update it copies the current values into them. Edits in the panel write
 * straight back into the public fields and settingName. A flag stops these writes while the panel
 * itself is being filled.
 */
package onyx.cutters.roland.cjsj;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import onyx.core.cutter.AbstractCutterSetting;
import onyx.cutters.roland.Roland10mmRegistrationMark;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

/**
 * RolandCJSJ cutter settings class.
 * 
 * 
 */
@LanguageResourceKey("cutters/roland/cjsj")
public class RolandCJSJCutterSetting extends AbstractCutterSetting {

    // Define Settings
    private int forceMin;
    private int forceMax;
    /**
     * The public values are changed directly by the proxy. The private min, max and increment
     * fields only set the spinner limits and step size.
     */
    public int forceValue;
    private int forceIncrement;
    private int speedMin;
    private int speedMax;
    public int speedValue;
    private int speedIncrement;
    /**
     * Edited through the checkbox in the proxy.
     */
    public boolean cutOffPage;
    
    /**
     * Constructor
     * 
     */
    public RolandCJSJCutterSetting() {
        // Runs before any field is set up; setName and createProxy rely on the inherited
        // activeDelegate and proxyManager.
        super.initTransients();
        // The name is looked up under this class in the localized resources, through getString
        // below.
        super.settingName = getString(Roland10mmRegistrationMark.A_B_C_D("eeecrjs"));
        // Defaults: force 1 to 400 in steps of 1, starting at 120.
        this.forceMin = 1;
        this.forceMax = 400;
        this.forceValue = 120;
        this.forceIncrement = 1;
        this.speedMin = 1;
        this.speedMax = 1000;
        // Speed 1 to 1000 in steps of 50, starting at 500, so one spinner step gives 550 or 450.
        this.speedValue = 500;
        this.speedIncrement = 50;
        this.cutOffPage = false;
    }

    /**
     * Constructor
     */
    public RolandCJSJCutterSetting(int fMin, int fMax, int fIncr, int fValue, int sMin, int sMax, int sIncr, int sValue, boolean cutOff) {
        // Calls the default constructor first so the name and inherited setup are done, then
        // replaces every numeric and checkbox default. The values are not checked against their
        // limits here.
        this();
        this.forceMin = fMin;
        this.forceMax = fMax;
        this.forceIncrement = fIncr;
        this.forceValue = fValue;
        this.speedMin = sMin;
        this.speedMax = sMax;
        this.speedIncrement = sIncr;
        this.speedValue = sValue;
        this.cutOffPage = cutOff;
    }
    

    /**
     * Set our setting name
     */
    public void setName(final String name) {
        // When queueActiveMethod accepts the message, this call returns at once and the queued
        // message calls setName again later. Otherwise the name is stored directly.
        if(this.activeDelegate.queueActiveMethod(
                new IActiveMessage() {
                    public void performAction() {
                        setName(name);
                    }
                })) {
            return;
        }

        this.settingName = name;
        // Refreshes every registered proxy, so each open panel shows the new name.
        this.proxyManager.updateProxies();
    }

    /**
     * Create our proxy
     * 
     */
    public JComponent createProxy(UIProperty property, UIType type) {
        // Each call adds a new ConfigurationProxy to the proxy manager and returns it; the UI and
        // type arguments are not used.
        return this.proxyManager.addProxy(new ConfigurationProxy());
    }   

    /**
     * Localization string wrapper.
     * 
     * @param resourceKey
     * @return
     */
    private String getString(String resourceKey) {
        // Uses the runtime class, so a subclass would look up its keys under its own class.
        return ResourceProvider.Factory.getInstance().getString(this.getClass(), resourceKey);
    }
    
    /**
     * Roland Configuration proxy class
     * 
     *
     */
    private class ConfigurationProxy extends JPanel implements IVisualProxy, ChangeListener, FocusListener {

        /**
         * Set once the widgets exist, so the layout is built only on the first updateProxy.
         */
        boolean constructed = false;
        
        JSpinner forceField;
        SpinnerNumberModel forceModel;
        JSpinner speedField;
        SpinnerNumberModel speedModel;
        JTextField label_field;
        /**
         * Lets the name field select all its text on the first focus gain only.
         */
        boolean firstTime = true;
        JCheckBox cutOffCheckBox;
        
        /**
         * True while updateProxy writes into the widgets, so stateChanged does not copy those
         * values back.
         */
        private boolean updating;

        public JComponent getComponent() {
            return this;
        }
        
        public void updateProxy(Object data) {
            // Setting the spinner models and checkbox below fires change events; this flag tells
            // stateChanged to ignore them.
            this.updating = true;
            // If we do not have GUI elements, then construct our interface
            if(!constructed) {
                this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
                this.setOpaque(false);

                cutOffCheckBox = new JCheckBox();
                cutOffCheckBox.addChangeListener(this);

                JLabel cutOffLabel = new JLabel(getString(Roland10mmRegistrationMark.A_B_C_D("duw]ldaYyino")));
                
                // Our setting name panel
                JLabel label = new JLabel(getString(Roland10mmRegistrationMark.A_B_C_D("oapg")));
                label_field = new JTextField();
                // Each edit in the name field writes settingName straight away through
                // LabelListener.
                label_field.getDocument().addDocumentListener(new LabelListener());
                label_field.addFocusListener(this);

                JPanel labelPanel = new JPanel();
                labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.X_AXIS));
                labelPanel.add(label);
                labelPanel.add(Box.createHorizontalStrut(5));
                labelPanel.add(label_field);

                // Force of cut
                JLabel forceLabel = new JLabel(getString(Roland10mmRegistrationMark.A_B_C_D("goqab")));

                // SpinnerNumberModel throws IllegalArgumentException if forceValue lies outside
                // forceMin to forceMax, so the values from the second constructor must be in
                // range.
                forceModel = new SpinnerNumberModel(forceValue, forceMin, forceMax, forceIncrement);
                forceField = new JSpinner(forceModel);
                forceField.addChangeListener(this);
                
                // Speed of cut
                JLabel speedLabel = new JLabel(getString(Roland10mmRegistrationMark.A_B_C_D("trhga")));

                // Needs speedMin <= speedValue <= speedMax for the same reason.
                speedModel = new SpinnerNumberModel(speedValue, speedMin, speedMax, speedIncrement);
                speedField = new JSpinner(speedModel);
                speedField.addChangeListener(this);

                // Lets make all our labels the same size so everything lines up nicely
                Dimension width_dimension = forceLabel.getPreferredSize();
                    
                // All three labels take the widest preferred width and the force label's height.
                // For example, widths of 40, 45 and 80 all become 80, which lines up the spinners
                // and the checkbox.
                width_dimension.width = Math.max(width_dimension.width, speedLabel.getPreferredSize().width);
                width_dimension.width = Math.max(width_dimension.width, cutOffLabel.getPreferredSize().width);
                forceLabel.setPreferredSize(width_dimension);
                forceLabel.setMinimumSize(width_dimension);
                forceLabel.setMaximumSize(width_dimension);
                forceLabel.setSize(width_dimension);
                speedLabel.setPreferredSize(width_dimension);
                speedLabel.setMinimumSize(width_dimension);
                speedLabel.setMaximumSize(width_dimension);
                speedLabel.setSize(width_dimension);
                cutOffLabel.setPreferredSize(width_dimension);
                cutOffLabel.setMinimumSize(width_dimension);
                cutOffLabel.setMaximumSize(width_dimension);
                cutOffLabel.setSize(width_dimension);
                

                // Resize our field spinners
                width_dimension = forceField.getPreferredSize();
                    
                // Both spinners get the wider of their two preferred widths.
                width_dimension.width = Math.max(width_dimension.width, speedField.getPreferredSize().width);
                forceField.setPreferredSize(width_dimension);
                forceField.setMinimumSize(width_dimension);
                forceField.setMaximumSize(width_dimension);
                forceField.setSize(width_dimension);
                speedField.setPreferredSize(width_dimension);
                speedField.setMinimumSize(width_dimension);
                speedField.setMaximumSize(width_dimension);
                speedField.setSize(width_dimension);
                

                // Add it all to the Panel
                JPanel forcePanel = new JPanel();
                forcePanel.setLayout(new BoxLayout(forcePanel, BoxLayout.X_AXIS));
                forcePanel.add(forceLabel);
                forcePanel.add(Box.createHorizontalStrut(5));
                forcePanel.add(forceField);
                forcePanel.add(Box.createHorizontalGlue());
                JPanel speedPanel = new JPanel();
                speedPanel.setLayout(new BoxLayout(speedPanel, BoxLayout.X_AXIS));
                speedPanel.add(speedLabel);
                speedPanel.add(Box.createHorizontalStrut(5));
                speedPanel.add(speedField);
                speedPanel.add(Box.createHorizontalGlue());
                JPanel cutOffPanel = new JPanel();
                cutOffPanel.setLayout(new BoxLayout(cutOffPanel, BoxLayout.X_AXIS));
                cutOffPanel.add(cutOffLabel);
                cutOffPanel.add(Box.createHorizontalStrut(5));
                cutOffPanel.add(cutOffCheckBox);  
                cutOffPanel.add(Box.createHorizontalGlue());

                JPanel spPanel = new JPanel();
                spPanel.setLayout(new BoxLayout(spPanel, BoxLayout.Y_AXIS));
                Border padding = BorderFactory.createEmptyBorder(5,5,5,5);
                spPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getString(Roland10mmRegistrationMark.A_B_C_D("tewxnlbu"))), padding));
                
                spPanel.add(Box.createVerticalGlue());
                spPanel.add(forcePanel);
                spPanel.add(Box.createVerticalStrut(5));
                spPanel.add(speedPanel);
                spPanel.add(Box.createVerticalStrut(5));
                spPanel.add(cutOffPanel);
                spPanel.add(Box.createVerticalGlue());
                
                
                this.add(labelPanel);
                this.add(Box.createVerticalStrut(10));
                this.add(spPanel);
                this.add(Box.createVerticalGlue());
                
                constructed = true;
            }

            // Put our setting name into the UI
            label_field.setText(RolandCJSJCutterSetting.super.settingName);
            // Put our force setting into the UI
            forceModel.setValue(forceValue);
            // Put our speed setting into the UI
            speedModel.setValue(speedValue);
            // Put our cut off setting into the UI
            cutOffCheckBox.setSelected(cutOffPage);
            
            this.updating = false;
        }  
        /**
         * Handles our label field
         *
         */
        private class LabelListener implements DocumentListener {
            /**
             * A label has been inserted into the JTextField
             */
            public void insertUpdate( DocumentEvent e )
            {
                // Assigns the field directly, skipping setName, so the active queue and the proxy
                // refresh are not used for typed edits.
                settingName = label_field.getText();
            }
            
            /**
             * A label has been removed from the JTextField
             */
            public void removeUpdate( DocumentEvent e )
            {
                settingName = label_field.getText();
            }
            
            /**
             * A label has been changed in the JTextField
             */
            public void changedUpdate( DocumentEvent e )
            {
                settingName = label_field.getText();
            }
        }
        
        
        /**
         * Handles focus event for our JTextFields
         */
        public void focusGained(FocusEvent e) {
            // Later focus gains leave the selection alone, so only the first click into the field
            // selects the whole name.
            if( firstTime ) {
                // Select all the text
                label_field.selectAll();
                firstTime = false;
            }
        }
        
        /**
         * Unused
         */
        public void focusLost(FocusEvent e) {}
        
        /**
         * Handles value change event for our JSpinners
         */
        public void stateChanged( ChangeEvent e ) {
            // Ignores events fired while updateProxy is filling the widgets.
            if(this.updating) {
                return;
            }

            // The event source is matched by identity; the spinner models are built from int
            // values, so their values come back as Integer.
            if( e.getSource() == forceField ) {
                // Take our force setting from the UI
                forceValue = (Integer)forceModel.getValue();
            }
            else if( e.getSource() == speedField ) {
                // Take our speed setting from the UI
                speedValue = (Integer)speedModel.getValue();
            }
            else if(e.getSource() == cutOffCheckBox) {
            	// Copies the checkbox state on any change event from it.
            	cutOffPage = cutOffCheckBox.isSelected();
            }
        }
    }
}
