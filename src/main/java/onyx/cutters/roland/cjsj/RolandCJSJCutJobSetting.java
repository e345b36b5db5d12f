/*
 * Holds one job setting with force, speed and a cut-off-page flag, and offers a Swing panel to
 * edit them. createProxy registers a new ConfigurationProxy with the proxy manager. That panel
 * builds its widgets on the first updateProxy and on every call copies the outer fields into them.
 * Spinner, checkbox and text-field listeners write user edits straight back into those same
 * fields, so the panel and the setting share state with no copy between them. An updating flag
 * stops the change listener from echoing values while the panel itself is filling the widgets.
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

/**
 * <p>Description: Cut job setting with force, speed and cut-off options.</p>
 */
@LanguageResourceKey("cutters/roland/cjsj")
public class RolandCJSJCutJobSetting extends AbstractCutterSetting
{
    private int forceMin;
    private int forceMax;
    public int forceValue;
    private int forceIncrement;
    private int speedMin;
    private int speedMax;
    public int speedValue;
    private int speedIncrement;
    public boolean cutOffPage;

    /**
     * This constructor sets all the values to their default values
     */
    public RolandCJSJCutJobSetting()
    {
        // Transient set-up runs before any field is given its default.
        initTransients();
        // The default name is a localized string looked up by key in this class's resources.
        settingName = getString( Roland10mmRegistrationMark.A_B_C_D("eeecrjs") );
        // Defaults: force 120 within 1..400 in steps of 1, and speed 500 within 1..1000 in steps
        // of 10.
        forceMin = 1;
        forceMax = 400;
        forceValue = 120;
        forceIncrement = 1;
        speedMin = 1;
        speedMax = 1000;
        speedValue = 500;
        speedIncrement = 10;
        cutOffPage = false;
    }

    public RolandCJSJCutJobSetting(int forceMin, int forceMax, int forceIncrement, int forceValue,
                                   int speedMin, int speedMax, int speedIncrement, int speedValue,
                                   boolean cutOffPage)
    {
        // The no-argument constructor runs first, so the localized name and transient set-up stay;
        // every other field is then overwritten.
        this();
        // The parameters come in min, max, increment, value order, not the field order. No check
        // is made that the value lies in range, and the spinner model built later throws
        // IllegalArgumentException if it does not.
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
     * Set the name of this cut job setting.
     *
     * @param name - new name for the setting
     */
    public void setName(final String name)
    {
        // If queueActiveMethod accepts the message, the queued call re-enters setName later and
        // does the work. The name is set and proxies refreshed here only when queueing is
        // declined.
        if (!activeDelegate.queueActiveMethod(new IActiveMessage()
        {
            public void performAction()
            {
                RolandCJSJCutJobSetting.this.setName(name);
            }
        }))
        {
            settingName = name;
            proxyManager.updateProxies();
        }
    }

    public JComponent createProxy(UIProperty property,UIType ui)
    {
        // property and ui are ignored. Each call adds another proxy, so several panels can edit
        // this setting at once.
        return super.proxyManager.addProxy(new ConfigurationProxy());
    }

    private String getString(String s)
    {
        // Resolves a key against the resource bundle tied to this class.
        return ResourceProvider.Factory.getInstance().getString(this.getClass(), s);
    }

    /**
     * Acts as its own change listener for both spinners and the checkbox, and as focus listener
     * for the name field.
     */
    private class ConfigurationProxy extends JPanel implements IVisualProxy, ChangeListener, FocusListener
    {
        /**
         * The widgets are built once, by the first updateProxy call.
         */
        boolean constructed = false;
        JSpinner forceSpinner;
        SpinnerNumberModel forceModel;
        JSpinner speedSpinner;
        SpinnerNumberModel speedModel;
        JTextField nameField;
        /**
         * Makes focusGained select the name only on the first focus.
         */
        boolean firstTime = true;
        JCheckBox cutOffCheckBox;
        /**
         * True while updateProxy pushes field values into widgets, so stateChanged ignores the
         * events that causes.
         */
        private boolean updating;

        public JComponent getComponent()
        {
            return this;
        }

        public void updateProxy(Object newvalue)
        {
            // Set before any widget is touched, because setValue and setSelected below fire change
            // events back into stateChanged.
            updating = true;
            if (!constructed)
            {
                setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
                setOpaque(false);
                cutOffCheckBox = new JCheckBox();
                cutOffCheckBox.addChangeListener(this);
                JLabel cutOffLabel = new JLabel(getString( Roland10mmRegistrationMark.A_B_C_D("duw]ldaYyino")));
                JLabel nameLabel = new JLabel(getString(Roland10mmRegistrationMark.A_B_C_D("oapg")));
                nameField = new JTextField();
                nameField.getDocument().addDocumentListener(new LabelListener());
                nameField.addFocusListener(this);
                JPanel namePanel = new JPanel();
                namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
                namePanel.add(nameLabel);
                namePanel.add(Box.createHorizontalStrut(5));
                namePanel.add(nameField);
                JLabel forceLabel = new JLabel(getString(Roland10mmRegistrationMark.A_B_C_D("goqab")));
                // The spinner bounds and step are fixed here at first build. Later updates change
                // only the value.
                forceModel = new SpinnerNumberModel(forceValue, forceMin, forceMax, forceIncrement);
                forceSpinner = new JSpinner(forceModel);
                forceSpinner.addChangeListener(this);

                JLabel speedLabel = new JLabel(getString(Roland10mmRegistrationMark.A_B_C_D("trhga")));
                speedModel = new SpinnerNumberModel(speedValue, speedMin, speedMax, speedIncrement);
                speedSpinner = new JSpinner(speedModel);
                speedSpinner.addChangeListener(this);

                // All three labels take the widest label's width, and fixing preferred, minimum
                // and maximum sizes stops BoxLayout from stretching them, so the controls line up
                // in one column.
                Dimension pref = forceLabel.getPreferredSize();
                pref.width = Math.max(pref.width, speedLabel.getPreferredSize().width);
                pref.width = Math.max(pref.width, cutOffLabel.getPreferredSize().width);
                forceLabel.setPreferredSize(pref);
                forceLabel.setMinimumSize(pref);
                forceLabel.setMaximumSize(pref);
                forceLabel.setSize(pref);

                speedLabel.setPreferredSize(pref);
                speedLabel.setMinimumSize(pref);
                speedLabel.setMaximumSize(pref);
                speedLabel.setSize(pref);

                cutOffLabel.setPreferredSize(pref);
                cutOffLabel.setMinimumSize(pref);
                cutOffLabel.setMaximumSize(pref);
                cutOffLabel.setSize(pref);

                // Both spinners take the wider spinner's width, for the same reason.
                pref = forceSpinner.getPreferredSize();
                pref.width = Math.max(pref.width, speedSpinner.getPreferredSize().width);
                forceSpinner.setPreferredSize(pref);
                forceSpinner.setMinimumSize(pref);
                forceSpinner.setMaximumSize(pref);
                forceSpinner.setSize(pref);

                speedSpinner.setPreferredSize(pref);
                speedSpinner.setMinimumSize(pref);
                speedSpinner.setMaximumSize(pref);
                speedSpinner.setSize(pref);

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
                JPanel cutOffPanel = new JPanel();
                cutOffPanel.setLayout(new BoxLayout(cutOffPanel, BoxLayout.X_AXIS));
                cutOffPanel.add(cutOffLabel);
                cutOffPanel.add(Box.createHorizontalStrut(5));
                cutOffPanel.add(cutOffCheckBox);
                cutOffPanel.add(Box.createHorizontalGlue());
                JPanel tablePanel = new JPanel();
                tablePanel.setLayout(new BoxLayout(tablePanel, BoxLayout.Y_AXIS));
                Border border = BorderFactory.createEmptyBorder(5, 5, 5, 5);
                // The border title is a localized string. The glue above and below the rows
                // centers them vertically.
                tablePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getString(Roland10mmRegistrationMark.A_B_C_D("tewxnlbu"))), border));
                tablePanel.add(Box.createVerticalGlue());
                tablePanel.add(forcePanel);
                tablePanel.add(Box.createVerticalStrut(5));
                tablePanel.add(speedPanel);
                tablePanel.add(Box.createVerticalStrut(5));
                tablePanel.add(cutOffPanel);
                tablePanel.add(Box.createVerticalGlue());
                add(namePanel);
                add(Box.createVerticalStrut(10));
                add(tablePanel);
                add(Box.createVerticalGlue());
                constructed = true;
            }
            // Setting the text fires document events, and LabelListener copies the text back into
            // settingName. The final value is the same name just read.
            nameField.setText(settingName);
            forceModel.setValue(forceValue);
            speedModel.setValue(speedValue);
            cutOffCheckBox.setSelected(cutOffPage);
            // Cleared only after every widget holds the current values.
            updating = false;
        }

        public void focusGained(FocusEvent e)
        {
            if (firstTime)
            {
                // Selecting the whole name on first focus lets typing replace it.
                nameField.selectAll();
                firstTime = false;
            }
        }

        public void focusLost(FocusEvent e)
        {
        }

        public void stateChanged(ChangeEvent e)
        {
            // Events fired while updateProxy is setting widgets are dropped, so a refresh does not
            // write values back.
            if (updating)
                return;
            if (e.getSource() == forceSpinner)
            {
                // The model was built from int values, so its value is an Integer and this cast
                // holds.
                forceValue = ((Integer) forceModel.getValue()).intValue();
            }
            else if (e.getSource() == speedSpinner)
            {
                speedValue = ((Integer) speedModel.getValue()).intValue();
            }
            else if (e.getSource() == cutOffCheckBox)
            {
                // The checkbox state is copied into the flag on each change event it fires.
                cutOffPage = cutOffCheckBox.isSelected();
            }
        }

        // These modify the object
        private class LabelListener implements DocumentListener
        {
            /**
             * Each kind of document event copies the whole current text into the setting name.
             */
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
}
