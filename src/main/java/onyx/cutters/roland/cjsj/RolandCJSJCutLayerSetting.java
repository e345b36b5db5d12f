/*
 * Holds the force, speed and cut-off-page values for one cut layer of this cutter and lets the
 * user edit them through a Swing panel. Each panel built by createProxy is registered with the
 * proxy manager. Its updateProxy builds the widgets on the first call and then copies the current
 * field values into them. Listeners write user edits straight back into the same fields and into
 * the inherited settingName. Name changes made through setName go through the active delegate
 * before the proxies are refreshed.
 */
package onyx.cutters.roland.cjsj;

import java.awt.Container;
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

@LanguageResourceKey("cutters/roland/cjsj")
public class RolandCJSJCutLayerSetting extends AbstractCutterSetting
{
    /**
     * Force range and step are read only when a panel builds its spinner model, so changing them
     * later does not affect a panel that already exists.
     */
    private int forceMin;
    private int forceMax;
    /**
     * Written by the panel's spinner listener and copied back into the spinner by every
     * updateProxy call.
     */
    public int forceValue;
    private int forceIncrement;

    /**
     * Speed range and step follow the same build-once rule as force; the default step of 50 moves
     * 500 to 550 or 450 per click.
     */
    private int speedMin;
    private int speedMax;
    public int speedValue;
    private int speedIncrement;

    /**
     * Set from the panel's check box; false unless a constructor or the user turns it on.
     */
    public boolean cutOffPage;

    
    /**
     * Defaults are force 120 in 1..400 with step 1, and speed 500 in 1..1000 with step 50, with
     * cut-off off. initTransients is called before the localized name is looked up and before any
     * field is set.
     */
    public RolandCJSJCutLayerSetting()
    {
        super();
        initTransients();
        super.settingName = getString(Roland10mmRegistrationMark.A_B_C_D("eeecrjs"));

        this.forceMin = 1;
        this.forceMax = 400;
        this.forceValue = 120;
        this.forceIncrement = 1;
        this.speedMin = 1;
        this.speedMax = 1000;
        this.speedValue = 500;
        this.speedIncrement = 50;
        this.cutOffPage = false;
    }

    /**
     * Parameters come in min, max, increment, value order, unlike SpinnerNumberModel's value, min,
     * max, step. this() first fills the defaults and the name, then every numeric field and the
     * flag is overwritten, so only settingName keeps its default.
     */
    public RolandCJSJCutLayerSetting(
        final int forceMin,
        final int forceMax,
        final int forceIncrement,
        final int forceValue,
        final int speedMin,
        final int speedMax,
        final int speedIncrement,
        final int speedValue,
        final boolean cutOffPage)
    {
        this();
        this.forceMin = forceMin;
        this.forceMax = forceMax;
        this.forceIncrement = forceIncrement;
        this.forceValue = forceValue;

        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.speedIncrement = speedIncrement;
        this.speedValue = speedValue;

        this.cutOffPage = cutOffPage;
    }

    
    /**
     * If the active delegate accepts the queued message, this call returns at once and the message
     * calls setName again later. Only a call the delegate does not queue stores the name and
     * refreshes the proxies.
     */
    public void setName(final String name)
    {
        if (activeDelegate.queueActiveMethod(new IActiveMessage()
        {
            public void performAction()
            {
                RolandCJSJCutLayerSetting.this.setName(name);
            }
        }))
        {
            return;
        }

        super.settingName = name;
        proxyManager.updateProxies();
    }
    
    
    /**
     * Ignores prop and type and builds a new panel on every call, returning what the proxy
     * manager's addProxy gives back.
     */
    public JComponent createProxy(final UIProperty prop, final UIType type)
    {
        return proxyManager.addProxy(new ConfigurationProxy());
    }


    /**
     * Being an inner class, the panel reads and writes the outer object's fields directly, so
     * every panel created by createProxy edits the same values.
     */
    private class ConfigurationProxy extends JPanel implements IVisualProxy, ChangeListener, FocusListener
    {
        /**
         * Guards the one-time widget construction in updateProxy.
         */
        boolean constructed = false;

        JSpinner forceSpinner;
        SpinnerNumberModel forceModel;
        JSpinner speedSpinner;
        SpinnerNumberModel speedModel;
        JTextField nameField;
        /**
         * Makes focusGained select the name text only on the first focus this panel receives.
         */
        boolean firstTime = true;
        JCheckBox cutOffCheckBox;
        /**
         * True while updateProxy pushes values into the widgets, so that stateChanged ignores the
         * change events those writes fire.
         */
        private boolean updating;

        
        public JComponent getComponent()
        {
            return this;
        }


        public void updateProxy(final Object value)
        {
            // Set first so that the setValue and setSelected calls below are not treated as user
            // edits.
            updating = true;
            
            // Widgets are built on the first call only; later calls skip straight to copying the
            // field values.
            if (!constructed)
            {
                setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
                setOpaque(false);

                
                cutOffCheckBox = new JCheckBox();
                // A ChangeListener on a check box also fires for rollover and press changes;
                // stateChanged just rereads isSelected, so those extra events rewrite the same
                // value.
                cutOffCheckBox.addChangeListener(this);
                JLabel cutOffLabel = new JLabel(getString(Roland10mmRegistrationMark.A_B_C_D("duw]ldaYyino")));
                
                JLabel nameLabel = new JLabel(getString(Roland10mmRegistrationMark.A_B_C_D("oapg")));
                nameField = new JTextField();
                // This document listener is not gated by updating, so the setText call below also
                // writes into settingName.
                nameField.getDocument().addDocumentListener(new LabelListener());
                nameField.addFocusListener(this);
                
                JPanel namePanel = new JPanel();
                namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
                namePanel.add(nameLabel);
                namePanel.add(Box.createHorizontalStrut(5));
                namePanel.add(nameField);
                

                // force
                JLabel forceLabel = new JLabel(getString(Roland10mmRegistrationMark.A_B_C_D("goqab")));

                // SpinnerNumberModel takes value, min, max, step in that order. It throws
                // IllegalArgumentException if forceValue lies outside forceMin..forceMax, for
                // example force 0 with min 1.
                forceModel = new SpinnerNumberModel(forceValue, forceMin, forceMax, forceIncrement); 
                forceSpinner = new JSpinner(forceModel);
                forceSpinner.addChangeListener(this);


                // speed
                JLabel speedLabel = new JLabel(getString(Roland10mmRegistrationMark.A_B_C_D("trhga")));

                // Same range rule as force; with the defaults, 500 lies within 1..1000.
                speedModel = new SpinnerNumberModel(speedValue, speedMin, speedMax, speedIncrement);
                speedSpinner = new JSpinner(speedModel);
                speedSpinner.addChangeListener(this);
                
                
                
                // make the labels the same size
                Dimension labelSize = forceLabel.getPreferredSize();
                // Width is the widest of the three labels, while height comes from the force
                // label; widths 40, 55 and 90 give all three a width of 90. Pinning preferred,
                // minimum and maximum keeps BoxLayout from resizing them, so the controls line up.
                labelSize.width = Math.max(labelSize.width, speedLabel.getPreferredSize().width);
                labelSize.width = Math.max(labelSize.width, cutOffLabel.getPreferredSize().width);
                forceLabel.setPreferredSize(labelSize);
                forceLabel.setMinimumSize(labelSize);
                forceLabel.setMaximumSize(labelSize);
                forceLabel.setSize(labelSize);
                speedLabel.setPreferredSize(labelSize);
                speedLabel.setMinimumSize(labelSize);
                speedLabel.setMaximumSize(labelSize);
                speedLabel.setSize(labelSize);
                cutOffLabel.setPreferredSize(labelSize);
                cutOffLabel.setMinimumSize(labelSize);
                cutOffLabel.setMaximumSize(labelSize);
                cutOffLabel.setSize(labelSize);
                
                // make the spinners the same size
                Dimension spinnerSize = forceSpinner.getPreferredSize();
                // Both spinners get the wider of the two preferred widths, pinned the same way so
                // the columns line up.
                spinnerSize.width = Math.max(spinnerSize.width, speedSpinner.getPreferredSize().width);
                forceSpinner.setPreferredSize(spinnerSize);
                forceSpinner.setMinimumSize(spinnerSize);
                forceSpinner.setMaximumSize(spinnerSize);
                forceSpinner.setSize(spinnerSize);
                speedSpinner.setPreferredSize(spinnerSize);
                speedSpinner.setMinimumSize(spinnerSize);
                speedSpinner.setMaximumSize(spinnerSize);
                speedSpinner.setSize(spinnerSize);

                
                // set up the panel
                JPanel forcePanel = new JPanel();
                forcePanel.setLayout(new BoxLayout(forcePanel, BoxLayout.X_AXIS));
                forcePanel.add(forceLabel);
                forcePanel.add(Box.createHorizontalStrut(5));
                forcePanel.add(forceSpinner);
                // The trailing glue takes any spare width, keeping the label and spinner at the
                // left.
                forcePanel.add(Box.createHorizontalGlue());
                

                JPanel speedPanel = new JPanel();
                speedPanel.setLayout(new BoxLayout(speedPanel, BoxLayout.X_AXIS));
                speedPanel.add(speedLabel);
                speedPanel.add(Box.createHorizontalStrut(5));
                speedPanel.add(speedSpinner);
                speedPanel.add(Box.createHorizontalGlue());

                JPanel cutOffPanel = new JPanel();
                cutOffPanel.setLayout(new BoxLayout(cutOffPanel, BoxLayout.X_AXIS));
                cutOffPanel.add(cutOffLabel);
                cutOffPanel.add(Box.createHorizontalStrut(5));
                cutOffPanel.add(cutOffCheckBox);
                cutOffPanel.add(Box.createHorizontalGlue());

                
                JPanel mainPanel = new JPanel();

                mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
                Border border = BorderFactory.createEmptyBorder(5, 5, 5, 5);
                // The titled border sits outside a 5-pixel empty border, so the rows are inset
                // from the title frame.
                mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getString(Roland10mmRegistrationMark.A_B_C_D("tewxnlbu"))), border));
                // Glue above and below centres the three rows when the group is taller than they
                // need.
                mainPanel.add(Box.createVerticalGlue());
                mainPanel.add(forcePanel);
                mainPanel.add(Box.createVerticalStrut(5));
                mainPanel.add(speedPanel);
                mainPanel.add(Box.createVerticalStrut(5));
                mainPanel.add(cutOffPanel);
                mainPanel.add(Box.createVerticalGlue());

                add(namePanel);
                add(Box.createVerticalStrut(10));
                add(mainPanel);
                add(Box.createVerticalGlue());

                constructed = true;
            }

            // Runs on every call, copying the current field values into the widgets.
            nameField.setText(settingName);
            // An autoboxed Integer is stored, which is what the casts in stateChanged expect.
            forceModel.setValue(forceValue);
            speedModel.setValue(speedValue);
            cutOffCheckBox.setSelected(cutOffPage);

            updating = false;
        }
        
        
        public void focusGained(FocusEvent e)
        {
            // Selecting all on the first focus lets typing replace the default name; later focus
            // gains leave the selection alone.
            if (firstTime)
            {
                nameField.selectAll();
                firstTime = false;
            }
        }


        public void focusLost(FocusEvent e)
        {
        }

        
        public void stateChanged(ChangeEvent e)
        {
            if (updating)
            {
                return;
            }

            
            // Sources are compared by identity to tell the three widgets apart; an event from any
            // other source changes nothing.
            if (e.getSource() == forceSpinner)
            {
                // The model was built from int arguments, so its value is unboxed from Integer
                // into forceValue.
                forceValue = ((Integer)forceModel.getValue());
            }
            else if (e.getSource() == speedSpinner)
            {
                speedValue = ((Integer)speedModel.getValue());
            }
            else if (e.getSource() == cutOffCheckBox)
            {
                cutOffPage = cutOffCheckBox.isSelected();
            }
        }


        /**
         * Copies the whole text into settingName on every insert, removal or attribute change, so
         * the name follows each keystroke. It bypasses setName, so no proxy refresh happens.
         */
        private class LabelListener implements DocumentListener
        {
            public void insertUpdate(DocumentEvent e)
            {
                settingName = nameField.getText();
            }

            public void removeUpdate(DocumentEvent e)
            {
                settingName = nameField.getText();
            }

            public void changedUpdate(DocumentEvent e)
            {
                settingName = nameField.getText();
            }
        }
    }

    
    /**
     * Looks up the localized text for key through the shared ResourceProvider, passing this
     * object's runtime class along with the key.
     */
    private String getString(final String key)
    {
        return ResourceProvider.Factory.getInstance().getString(this.getClass(), key);
    }
}
