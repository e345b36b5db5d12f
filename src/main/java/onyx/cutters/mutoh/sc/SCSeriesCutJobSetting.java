/*
 * Holds a cut job's name, speed, force and acceleration, with a minimum, maximum and step for
 * each, and shows them in a Swing panel. Setters go through the inherited active delegate: when it
 * takes the call as a queued message, that message later runs the same setter again. The
 * assignment and proxy refresh happen only on the pass where queueing returns false. Each
 * ConfigurationProxy registers with the proxy manager, builds its widgets on its first refresh and
 * then copies these fields into them on every refresh. Spinner edits flow back through the private
 * setters.
 */
package onyx.cutters.mutoh.sc;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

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
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

public class SCSeriesCutJobSetting extends AbstractCutterSetting {

    /**
     * The current values are public and are read by each proxy on refresh. The min, max and step
     * stored beside each one become that spinner's bounds.
     */
    public int speed;
    private int speedMin;
    private int speedMax;
    private int speedIncrement;
    public int force;
    private int forceMin;
    private int forceMax;
    private int forceIncrement;
    public int acceleration;
    private int accelMin;
    private int accelMax;
    private int accelIncrement;

    // This class should only be instantiated with other constructors
    private SCSeriesCutJobSetting() {
        super();
        initTransients();
        // decode supplies the default name, which setName or typing in the name field replaces
        // later.
        super.settingName = GerberFasTrack1000CutterType.decode("Eeecrjs");
        // Defaults are speed 100 to 600, force 20 to 250 and acceleration 1 to 8, all stepping by
        // 1.
        speedMin = 100;
        speedMax = 600;
        speedIncrement = 1;
        forceMin = 20;
        forceMax = 250;
        forceIncrement = 1;
        accelMin = 1;
        accelMax = 8;
        accelIncrement = 1;
    }

    public SCSeriesCutJobSetting(final int speed, final int force, final int accel) {
        // Runs the private constructor first so the default ranges and name exist. The three
        // values are then stored as given, without checking them against those ranges, so a speed
        // of 700 stays 700.
        this();
        this.speed = speed;
        this.force = force;
        this.acceleration = accel;
    }

    private void setSpeed(final int value) {
        // When queueActiveMethod returns true, the call has been handed off as a message whose
        // performAction calls setSpeed again, so this pass must stop here. Without the return, the
        // value would be set twice and on the wrong pass.
        if(super.activeDelegate.queueActiveMethod(new IActiveMessage() {

            public void performAction() {
                setSpeed(value);
            }
        }))
        {return;}

        // Reached only when nothing was queued. updateProxies then pushes the new value into every
        // registered panel.
        speed = value;
        super.proxyManager.updateProxies();
    }

    public void setSpeedConstraints(final int min, final int max, final int increment) {
        // Same queue-or-apply pattern as setSpeed. All three limits are replaced together before
        // one refresh, and min is not checked against max.
        if(super.activeDelegate.queueActiveMethod(new IActiveMessage() {

            public void performAction() {
                setSpeedConstraints(min, max, increment);
            }
        }))
        {return;}

        this.speedMin = min;
        this.speedMax = max;
        this.speedIncrement = increment;
        super.proxyManager.updateProxies();
    }

    private void setForce(final int value) {
        // Same queue-or-apply pattern as setSpeed, reached from the force spinner.
        if(super.activeDelegate.queueActiveMethod(new IActiveMessage() {

            public void performAction() {
                setForce(value);
            }
        }))
        {return;}

        force = value;
        super.proxyManager.updateProxies();
    }

    public void setForceConstraints(final int min, final int max, final int increment) {
        // Same pattern as setSpeedConstraints, for the force range.
        if(super.activeDelegate.queueActiveMethod(new IActiveMessage() {

            public void performAction() {
                setForceConstraints(min, max, increment);
            }
        }))
        {return;}

        this.forceMin = min;
        this.forceMax = max;
        this.forceIncrement = increment;
        super.proxyManager.updateProxies();
    }

    private void setAcceleration(final int value) {
        // Same queue-or-apply pattern as setSpeed, reached from the acceleration spinner.
        if(super.activeDelegate.queueActiveMethod(new IActiveMessage() {

            public void performAction() {
                setAcceleration(value);
            }
        }))
        {return;}

        acceleration = value;
        super.proxyManager.updateProxies();
    }

    /**
     * Unlike the other setters, this one assigns at once without asking the active delegate, then
     * refreshes all proxies.
     */
    public void setName(final String settingName) {
        this.settingName = settingName;
        super.proxyManager.updateProxies();
    }

    public JComponent createProxy(UIProperty property, UIType type) {
        // Each call makes a new panel and adds it to the proxy manager, which is how updateProxies
        // reaches it. The caller gets back whatever addProxy returns.
        return super.proxyManager.addProxy(new ConfigurationProxy());
    }

    /**
     * One editing panel, which stays empty until its first updateProxy call builds it.
     */
    private class ConfigurationProxy extends JPanel implements IVisualProxy, FocusListener, ChangeListener {

        /**
         * constructed guards the one-time widget build. updating is true while updateProxy writes
         * into the spinners, so stateChanged ignores the events those writes fire.
         */
        private boolean constructed;
        private boolean updating;
        private JTextField nameField;
        private JSpinner speedSpinner;
        private JSpinner forceSpinner;
        private JSpinner accelSpinner;

        public ConfigurationProxy() {
            super();
            constructed = false;
            updating = false;
        }

        public JComponent getComponent() {
            return this;
        }

        public void updateProxy(Object value) {
            // Set first because every setValue, setMinimum, setMaximum and setStepSize below fires
            // a ChangeEvent. Without this flag, stateChanged would call the setters, which call
            // updateProxies and lead back here in a loop.
            updating = true;

            if(!constructed) {
                this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
                this.setOpaque(false);

                nameField = new JTextField();
                nameField.getDocument().addDocumentListener(new LabelListener());
                nameField.addFocusListener(this);
                JLabel nameLabel = new JLabel(SCSeriesCutter.getString(GerberFasTrack1000CutterType.decode("oapg")));
                JPanel namePanel = new JPanel();
                namePanel.setOpaque(false);
                namePanel.setLayout(new BorderLayout());
                namePanel.add(nameLabel, GerberFasTrack1000CutterType.decode("Xerx"));
                namePanel.add(nameField, GerberFasTrack1000CutterType.decode("Demxbx"));
                this.add(namePanel);

                JPanel settingPanel = new JPanel();
                settingPanel.setBorder(getTitledBorder(SCSeriesCutter.getString(GerberFasTrack1000CutterType.decode("tewxnlbu"))));
                settingPanel.setLayout(new SpringLayout());
                settingPanel.setOpaque(false);
                // These starting bounds last only until the refresh below replaces them with
                // speedMin and speedMax. With the defaults, 100 to 1000 becomes 100 to 600.
                SpinnerNumberModel speedModel = new SpinnerNumberModel(100, 100, 1000, 1);
                speedSpinner = new JSpinner(speedModel);
                speedSpinner.addChangeListener(this);
                JLabel speedLabel = new JLabel(SCSeriesCutter.getString(GerberFasTrack1000CutterType.decode("tewxnlbY|zpoiSao~u")));
                SpinnerNumberModel forceModel = new SpinnerNumberModel(20, 20, 600, 1);
                forceSpinner = new JSpinner(forceModel);
                forceSpinner.addChangeListener(this);
                JLabel forceLabel = new JLabel(SCSeriesCutter.getString(GerberFasTrack1000CutterType.decode("tewxnlbYogyijSao~u")));
                SpinnerNumberModel accelModel = new SpinnerNumberModel(1, 1, 8, 1);
                accelSpinner = new JSpinner(accelModel);
                accelSpinner.addChangeListener(this);
                JLabel accelLabel = new JLabel(SCSeriesCutter.getString(GerberFasTrack1000CutterType.decode("tewxnlbYjkjoai}oey~~L|x{~")));
                // Labels and spinners are added in row order, so the 3-row, 2-column grid puts
                // each label beside its spinner. Adding or reordering fields means changing those
                // counts too.
                settingPanel.add(speedLabel);
                settingPanel.add(speedSpinner);
                settingPanel.add(forceLabel);
                settingPanel.add(forceSpinner);
                settingPanel.add(accelLabel);
                settingPanel.add(accelSpinner);
                LayoutUtil.makeCompactGrid(settingPanel, 3, 2, 5, 5, 3, 3);
                this.add(Box.createVerticalStrut(5));
                this.add(settingPanel);

                constructed = true;
            }

            // populate the contents of the configuration panel
            nameField.setText(settingName);

            SpinnerNumberModel speedModel = (SpinnerNumberModel)speedSpinner.getModel();
            // The value is set before the new bounds. SpinnerNumberModel does not test a value
            // against its bounds here, so an out-of-range value is stored without error.
            speedModel.setValue(new Integer(speed));
            speedModel.setMinimum(new Integer(speedMin));
            speedModel.setMaximum(new Integer(speedMax));
            speedModel.setStepSize(new Integer(speedIncrement));

            SpinnerNumberModel forceModel = (SpinnerNumberModel)forceSpinner.getModel();
            forceModel.setValue(new Integer(force));
            forceModel.setMinimum(new Integer(forceMin));
            forceModel.setMaximum(new Integer(forceMax));
            forceModel.setStepSize(new Integer(forceIncrement));

            SpinnerNumberModel accelModel = (SpinnerNumberModel)accelSpinner.getModel();
            accelModel.setValue(new Integer(acceleration));
            accelModel.setMinimum(new Integer(accelMin));
            accelModel.setMaximum(new Integer(accelMax));
            accelModel.setStepSize(new Integer(accelIncrement));

            // Cleared only once every widget holds the new values, so user edits from here on
            // reach the setters.
            updating = false;
        }

        public void stateChanged(ChangeEvent e) {
            // Events caused by updateProxy itself are ignored.
            if(updating) return;

            if(e.getSource() == speedSpinner) {
                // The models hold Integer values, so this cast holds. The setter may queue the
                // change, which then refreshes every panel, this one included.
                setSpeed(((Integer)speedSpinner.getValue()).intValue());
            }
            else if(e.getSource() == forceSpinner) {
                setForce(((Integer)forceSpinner.getValue()).intValue());
            }
            else if(e.getSource() == accelSpinner) {
                setAcceleration(((Integer)accelSpinner.getValue()).intValue());
            }
        }

        /**
         * Tracked per panel: only the first focus on the name field selects all its text, so later
         * clicks place the cursor normally.
         */
        private boolean firstTime = true;
        public void focusGained(FocusEvent arg0) {
            if(arg0.getSource() == nameField && firstTime) {
                // select all the text in the field when initially gaining focus
                nameField.selectAll();
                firstTime = false;
    
            }
        }

        /**
         * Required by FocusListener, and losing focus changes nothing.
         */
        public void focusLost(FocusEvent arg0) {
            // do nothing
        }

        private Border getTitledBorder(String title) {
            // An etched, lowered, titled frame wrapped around 5 pixels of empty padding on each
            // side.
            return BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(
                EtchedBorder.LOWERED), title), BorderFactory.createEmptyBorder(5, 5, 5, 5));
        }

        /**
         * Every insert, removal or attribute change copies the whole field text into settingName,
         * with no proxy refresh. These events also fire when updateProxy calls setText, because
         * this listener does not check the updating flag. The result is the text just set.
         */
        private class LabelListener implements DocumentListener {

            public void insertUpdate(DocumentEvent e) {
                settingName = nameField.getText();
            }
    
            public void removeUpdate(DocumentEvent e) {
                settingName = nameField.getText();
            }
    
            public void changedUpdate(DocumentEvent e) {
                settingName = nameField.getText();
            }
        }
    }
}
