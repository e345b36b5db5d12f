/*
 * Holds one layer's cut settings (a name, a speed and an offset each with fixed bounds, a vacuum
 * choice and a tool index) and builds a Swing panel to edit them. The public value fields are the
 * shared state: ConfigurationProxy reads them into its controls on each update and writes them
 * back from its spinner, combo and text-field listeners. setName stores the name and then asks the
 * proxy manager to update its proxies. The first updateProxy call on a panel builds it; later
 * calls only copy the fields into the controls.
 */
package onyx.cutters.summa.optiscout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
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
import onyx.cutters.summa.AristoCutterType;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

@LanguageResourceKey("cutters/summa")
public class OptiSCOUTCutLayerSetting extends AbstractCutterSetting {
    /**
     * The no-arg constructor sets the speed bounds and value to 1, 100 and 30. Keep speedMin <=
     * speedValue <= speedMax, because SpinnerNumberModel throws IllegalArgumentException when the
     * panel is built with a value outside its range.
     */
    private int speedMin;
    private int speedMax;
    public int speedValue;

    /**
     * Offset is a double with default bounds 0.0 to 1.5 and a value of 0.25, so the spinner gets a
     * double-valued model while speed gets an int one.
     */
    private double offsetMin;
    private double offsetMax;
    public double offsetValue;

    /**
     * When the panel is first built, 1 selects reverse, 2 selects off and any other value leaves
     * normal selected.
     */
    public int vacSelection;
    /**
     * Index into the combo's twelve entries, so it must be -1..11 when the panel is built or
     * setSelectedIndex throws IllegalArgumentException.
     */
    public int toolSelected;
    public boolean cuttingTool;


    /**
     * vacSelection, toolSelected and cuttingTool keep Java's defaults of 0 and false, so a new
     * setting shows vacuum normal and the first tool.
     */
    public OptiSCOUTCutLayerSetting() {
        super();
        initTransients();
        settingName = getString(AristoCutterType.A_B_C_D(""));
        speedMin = 1;
        speedMax = 100;
        speedValue = 30;

        offsetMin = 0.00;
        offsetMax = 1.5;
        offsetValue = 0.25;
    }

    /**
     * Takes the name and offset defaults from the no-arg constructor and replaces only the speed
     * range and value; t, i and d are not stored. For example, (0, 0, 0, 10, 50, 20) gives a speed
     * spinner from 10 to 50 that starts at 20.
     */
    public OptiSCOUTCutLayerSetting(int t,
                                   int i,
                                   int d,
                                    int speedMin,
                                    int speedMax,
                                    int speedValue) {
        this();
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.speedValue = speedValue;
    }

    @Override
    public void setName(final String name) {
        // When queueActiveMethod returns true, the message is queued and its performAction
        // re-enters setName later, so this call returns without changing anything; the name is
        // stored only on a call where it returns false.
        if (activeDelegate.queueActiveMethod(new IActiveMessage() {
            public void performAction() {
                setName(name);
            }
        })) {
            return;
        }
        settingName = name;
        proxyManager.updateProxies();
    }

    /**
     * Each call registers and returns a new panel, and both parameters are ignored, so several
     * proxies can edit the same fields at once.
     */
    public JComponent createProxy(UIProperty key, UIType androidPortrait) {
        return proxyManager.addProxy(new ConfigurationProxy());
    }

    /**
     * Looks up localized text keyed by this class and the given key.
     */
    private String getString(String s) {
        return ResourceProvider.Factory.getInstance().getString(this.getClass(), s);
    }

    /**
     * One editing panel for the enclosing setting. It listens to its own controls and writes their
     * values straight into the outer fields.
     */
    private class ConfigurationProxy extends JPanel implements IVisualProxy, ChangeListener, ActionListener, FocusListener{

        /**
         * Ensures the widgets are built only once, however many times updateProxy runs.
         */
        boolean constructed = false;

        JSpinner offsetSpinner;
        SpinnerNumberModel offsetModel;
        JSpinner speedSpinner;
        SpinnerNumberModel speedModel;
        JTextField nameField;
        /**
         * Lets focusGained select the whole name only on the first focus, so later clicks can
         * place the caret normally.
         */
        private boolean firstTime = true;

        // mutes the spinner listeners while the proxy is updating
        private boolean updating;
        private JRadioButton vacNormal;
        private JRadioButton vacReverse;
        private JRadioButton vacOff;
        private JComboBox toolCombo;

        public JComponent getComponent() {
            return this;
        }

        /**
         * Raising updating first keeps the setValue calls below from reaching stateChanged and
         * writing the values back into the fields they came from.
         */
        public void updateProxy(Object key) {

            updating = true;

            if (!constructed) {
                // Create settings panel
                this.setLayout(new BorderLayout());
                this.setOpaque(false);


                JLabel nameLabel = new JLabel(getString(AristoCutterType.A_B_C_D("")));
                nameField = new JTextField();
                nameField.getDocument().addDocumentListener(new LabelListener());
                nameField.addFocusListener(this);


                //a panel with a label and a field (which has listener)
                JPanel namePanel = new JPanel();
                namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.X_AXIS));
                namePanel.add(nameLabel);
                namePanel.add(Box.createHorizontalStrut(5));
                namePanel.add(nameField);


                JLabel cutLabel = new JLabel(AristoCutterType.A_B_C_D(""));
                toolCombo = new JComboBox();
                toolCombo.setEditable(false);
                toolCombo.addItem(AristoCutterType.A_B_C_D(""));
                toolCombo.addItem(AristoCutterType.A_B_C_D(""));
                toolCombo.addItem(AristoCutterType.A_B_C_D(""));
                toolCombo.addItem(AristoCutterType.A_B_C_D(""));
                toolCombo.addItem(AristoCutterType.A_B_C_D(""));
                toolCombo.addItem(AristoCutterType.A_B_C_D(""));
                toolCombo.addItem(AristoCutterType.A_B_C_D(""));
                toolCombo.addItem(AristoCutterType.A_B_C_D(""));
                toolCombo.addItem(AristoCutterType.A_B_C_D(""));
                toolCombo.addItem(AristoCutterType.A_B_C_D(""));
                toolCombo.addItem(AristoCutterType.A_B_C_D(""));
                toolCombo.addItem(AristoCutterType.A_B_C_D(""));
                // The index is set before the listener is attached, so this initial selection does
                // not go through actionPerformed.
                toolCombo.setSelectedIndex(toolSelected);
                toolCombo.addActionListener(this);




                JLabel offsetLabel = new JLabel(getString(AristoCutterType.A_B_C_D("")));
                // All four arguments are doubles, so the step is 1.0. From 0.25 one step up gives
                // 1.25; a second step would give 2.25, above the 1.5 maximum, so the spinner stays
                // at 1.25.
                offsetModel = new SpinnerNumberModel(
                        offsetValue,
                        offsetMin ,
                        offsetMax, 1);
                offsetSpinner = new JSpinner(offsetModel);
                offsetSpinner.addChangeListener(this);

                JLabel speedLabel = new JLabel(getString(AristoCutterType.A_B_C_D("")));
                // All four arguments are ints, so this model holds Integer values and stateChanged
                // reads them with intValue.
                speedModel = new SpinnerNumberModel(
                        speedValue,
                        speedMin,
                        speedMax, 1);
                speedSpinner = new JSpinner(speedModel);
                speedSpinner.addChangeListener(this);

                // Both labels get the offset label's preferred size, so the offset and speed rows
                // line up.
                Dimension labelSize = offsetLabel.getPreferredSize();
                labelSize.width = Math.max(labelSize.width, offsetLabel.getPreferredSize().width);
                offsetLabel.setPreferredSize(labelSize);
                offsetLabel.setMinimumSize(labelSize);
                offsetLabel.setMaximumSize(labelSize);
                offsetLabel.setSize(labelSize);

                speedLabel.setPreferredSize(labelSize);
                speedLabel.setMinimumSize(labelSize);
                speedLabel.setMaximumSize(labelSize);
                speedLabel.setSize(labelSize);





                // Both spinners are fixed to the speed spinner's preferred size, so neither grows
                // when its row is stretched.
                Dimension spinnerSize = speedSpinner.getPreferredSize();
                spinnerSize.width = Math.max(spinnerSize.width, speedSpinner.getPreferredSize().width);

                offsetSpinner.setPreferredSize(spinnerSize);
                offsetSpinner.setMinimumSize(spinnerSize);
                offsetSpinner.setMaximumSize(spinnerSize);
                offsetSpinner.setSize(spinnerSize);
                speedSpinner.setPreferredSize(spinnerSize);
                speedSpinner.setMinimumSize(spinnerSize);
                speedSpinner.setMaximumSize(spinnerSize);
                speedSpinner.setSize(spinnerSize);




                //a panel to collect the Combobox and its label
                JPanel cutLayout= new JPanel();
                cutLayout.setLayout(new BoxLayout(cutLayout, BoxLayout.X_AXIS));
                cutLayout.add(cutLabel);
                cutLayout.add(Box.createHorizontalStrut(5));
                cutLayout.add(toolCombo);
                cutLayout.add(Box.createHorizontalGlue());  // Glue to left align.

                //a panel with a label and a spinner (which has listener)
                JPanel offsetPanel = new JPanel();
                offsetPanel.setLayout(new BoxLayout(offsetPanel, BoxLayout.X_AXIS));
                offsetPanel.add(offsetLabel);
                offsetPanel.add(Box.createHorizontalStrut(5));
                offsetPanel.add(offsetSpinner);
                offsetPanel.add(Box.createHorizontalGlue());

                //a panel with a label and a spinner (which has listener)
                JPanel speedPanel = new JPanel();
                speedPanel.setLayout(new BoxLayout(speedPanel, BoxLayout.X_AXIS));
                speedPanel.add(speedLabel);
                speedPanel.add(Box.createHorizontalStrut(5));
                speedPanel.add(speedSpinner);
                speedPanel.add(Box.createHorizontalGlue());





                //border panel with the vacuum radio buttons
                JPanel layerPanel = new JPanel();
                layerPanel.setBorder(getTitledBorder(getString(AristoCutterType.A_B_C_D(""))));
                layerPanel.setLayout(new SpringLayout());
                layerPanel.setOpaque(false);

                vacNormal = new JRadioButton(getString(AristoCutterType.A_B_C_D("")));
                vacReverse = new JRadioButton(getString(AristoCutterType.A_B_C_D("")));
                vacOff = new JRadioButton(getString(AristoCutterType.A_B_C_D("")));

                layerPanel.add(vacNormal);
                layerPanel.add(vacReverse);
                layerPanel.add(vacOff);

                ButtonGroup vacuumGroup = new ButtonGroup();
                vacuumGroup.add(vacNormal);
                vacuumGroup.add(vacReverse);
                vacuumGroup.add(vacOff);

                vacNormal.addActionListener(this);
                vacReverse.addActionListener(this);
                vacOff.addActionListener(this);


                // Normal is selected first as the fallback. Because the buttons share a
                // ButtonGroup, selecting reverse or off afterwards clears it.
                vacNormal.setSelected(true);
                if (vacSelection == 1) {
                    vacReverse.setSelected(true);
                }else if (vacSelection == 2) {
                    vacOff.setSelected(true);
                }
                LayoutUtil.makeCompactGrid(layerPanel, 3, 1, 5, 5, 3, 3);



                JPanel cutPanel = new JPanel();
                cutPanel.setLayout(new BoxLayout(cutPanel, BoxLayout.Y_AXIS));


                Border bb = BorderFactory.createEmptyBorder(5, 5, 5, 5);
                // A titled border on the outside with 5 pixels of empty padding inside.
                cutPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getString(AristoCutterType.A_B_C_D(""))), bb));

                cutPanel.add(Box.createVerticalGlue());   // include some space above
                cutPanel.add(cutLayout);
                cutPanel.add(Box.createVerticalGlue());




                // Compile all panels together
                this.add(namePanel, AristoCutterType.A_B_C_D(""));
                this.add(cutPanel, AristoCutterType.A_B_C_D(""));

                // Set only after every widget exists, so a later call can rely on nameField,
                // speedModel and offsetModel being non-null.
                constructed = true;
            }
            // setText fires the document listener, which stores the same text back into
            // settingName.
            nameField.setText(settingName);
            speedModel.setValue(speedValue);
            offsetModel.setValue(offsetValue);
            // Cleared last, so only changes the user makes afterwards reach the fields.
            updating = false;
        }

        /**
         * The first focus selects the whole name, so typing replaces it.
         */
        public void focusGained(FocusEvent arg0) {
            if (firstTime) {
                nameField.selectAll();
                firstTime = false;
            }

        }

        public void focusLost(FocusEvent arg0) {
        }

        /**
         * Events from the radio buttons also arrive here; only the combo's index is stored.
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == toolCombo) {
                toolSelected = toolCombo.getSelectedIndex();
            }
        }

        /**
         * Ignores events raised while updateProxy is running. Otherwise it copies the changed
         * spinner's value into the matching field.
         */
        public void stateChanged(ChangeEvent e) {
            if (updating==true) return;
            if (e.getSource() == speedSpinner) {
                speedValue = speedModel.getNumber().intValue();

            }
            else if (e.getSource() == offsetSpinner) {
                offsetValue = offsetModel.getNumber().doubleValue();
            }


        }

        /**
         * An etched, lowered titled frame with 5 pixels of padding on every side.
         */
        private Border getTitledBorder(String title) {

            return BorderFactory.createCompoundBorder(
                        new TitledBorder(
                                BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), title ),
                        (BorderFactory.createEmptyBorder(5,5,5,5)));
        }


        /**
         * Each edit writes the text straight into settingName. Unlike setName, this skips the
         * active delegate and does not update the other proxies.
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
