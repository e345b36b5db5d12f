package onyx.cutters.ioline;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import onyx.core.util.ByteString;
import onyx.framework.activeobject.ActiveObjectDelegate;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.activeobject.IActiveObjectDelegate;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;

/**
 * Exposes one integer cutter parameter kept within min..max, shown as a spinner and sent to the
 * cutter as the command text followed by the value.
 */
public class IolineBoundedRangeSetting implements IVisualProxyProvider {

    // persistent
    protected int min;
    protected int max;
    protected int stepSize;
    protected int value;

    // transient
    private transient VisualProxyManager proxyManager;
    private transient IActiveObjectDelegate activeDelegate;

    /*
     * SDK Property Types
     */
    // user interfaces
    public static final UIProperty CONFIGURATION_UI = new UIProperty(StringCipher.unscramble("JookkaEi~hooi`pbxuBwab\u0080z\u00808ZUS\\XYvtdxnkiy~a"));

    private String command;
    private String name;

    /**
     * The transient fields are not set by field initialisers, so every constructor path must call
     * initTransients before any proxy or setValue call.
     */
    private IolineBoundedRangeSetting() {
        initTransients();
    }

    /**
     * Allows a client to create a BoundedRangeSetting.
     * @param command The driver command that will be sent to the cutter
     * @param name The human readable description for the setting
     * @param min The minimum value for this setting
     * @param max The maximum value for this setting
     * @param value The initial value for this setting
     * @param stepSize The increment to change value by when user interacts.
     */
    public IolineBoundedRangeSetting(String command, String name, int min, int max, int value, int stepSize) {
        super();
        this.proxyManager = new VisualProxyManager();
        this.activeDelegate = ActiveObjectDelegate.getActiveDelegate();
        this.min = min;
        this.max = max;
        this.stepSize = stepSize;
        this.value = value;
        this.command = command;
        this.name = name;
    }

    /**
     * Recreates the transient proxy manager and active delegate.
     */
    public void initTransients() {
        proxyManager = new VisualProxyManager();
        activeDelegate = ActiveObjectDelegate.getActiveDelegate();
    }

    /*
     * (non-Javadoc)
     * @see onyx.framework.ui.IVisualProxyProvider#createProxy(onyx.framework.ui.UIProperty,
     *      onyx.framework.ui.UIType)
     */
    @SuppressWarnings("synthetic-access") //$NON-NLS-1$
    public JComponent createProxy(UIProperty property, UIType type) {
        // Identity comparison: only the exact CONFIGURATION_UI instance gets a spinner; any other
        // property gets an empty panel.
        if (property == CONFIGURATION_UI) {
            return proxyManager.addProxy(new Proxy());
        }

        return new JPanel();
    }

    /**
     * Builds the command for the Ioline cutter that sets the value
     * of this BoundedRangeSetting.
     * @return ByteString
     */
    public ByteString toByteString() {
        // The value is appended as decimal text, e.g. a value of 50 gives the command string
        // followed by "50".
        return new ByteString(command + value);
    }

    /**
     * Set a new value into the setting.
     * @param value the new value of the setting.
     */
    final void setValue(final int value) {

        // Defer to active delegate if necessary
        if (activeDelegate.queueActiveMethod(
                new IActiveMessage() {
                    public void performAction() {
                        setValue(value);
                    }
                })) {

            // When the delegate queues the call, the queued message re-enters setValue later;
            // returning here keeps the value from being applied twice.
            return;
        }

        this.value = value;
        // Pushes the new value to every spinner made by createProxy, so all open views stay in
        // step.
        proxyManager.updateProxies();
    }

    /**
     * Returns the human readable name of this setting
     * @return the name of this setting
     */
    public String getName() {
        return name;
    }

    /**
     * Proxy class to display the BoundedRangevalue setting.
     * Uses a JSpinner object as the component in the Cut Job and
     * Cut Layer Settings objects.
     * <p>
     */
    private class Proxy extends JSpinner implements IVisualProxy, ChangeListener {

        private boolean constructed = false;
        /**
         * Set while the spinner is being driven from the setting, so stateChanged does not echo
         * that change back into setValue.
         */
        private boolean updating = false;

        /**
         * Constructor for the IolineBoundedRangeSetting Proxy.
         */
        public Proxy() {
            super();
            // The first call only builds the spinner model; later calls refresh the shown value.
            this.updateProxy(new Object());
        }

        /*
         * (non-Javadoc)
         * @see onyx.framework.ui.IVisualProxy#getComponent()
         */
        /**
         * getComponent method returns the JSpinner object for this proxy.
         * @return JComponent
         */
        public JComponent getComponent() {
            return this;
        }

        /*
         * (non-Javadoc)
         * @see onyx.framework.ui.IVisualProxy#updateProxy(java.lang.Object)
         */
        /**
         * updateProxy method sets up the spinner model ONLY ONCE, and afterwards
         * shows this IolineBoundedRangeSetting's current value.
         * @param data Object
         */
        public void updateProxy(Object data) {
            if (!constructed) {
                constructed = true;
                this.setOpaque(false);
                // SpinnerNumberModel throws IllegalArgumentException unless min <= value <= max,
                // so the constructor arguments must satisfy that.
                setModel(new SpinnerNumberModel(value, min, max, stepSize));
                // The listener is added after the model is set, so building the model fires no
                // change back into the setting.
                addChangeListener(this);
                return;
            }

            updating = true;
            setValue(value);
            updating = false;
        }

        /*
         * (non-Javadoc)
         * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
         */
        public void stateChanged(ChangeEvent e) {
            if (updating) {
                return;
            }
            // The model was built from int arguments, so its value is an Integer.
            IolineBoundedRangeSetting.this.setValue((Integer) this.getModel().getValue());
        }
    }
}
