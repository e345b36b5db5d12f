/*
 * Sets up an Ioline cutter: the constructor wires in a port manager, a proxy manager and three
 * setting managers, and the factory methods build the cutter-wide, per-job and per-layer settings.
 * Each factory makes four new bounded range settings, pairing a command prefix with a localized
 * label and a minimum, maximum, start value and step, then wraps them in the matching container.
 * The getters read back what the managers hold, and createDriver joins the active port with a
 * freshly built cutter setting. Labels are resolved through getString against this class's
 * resource bundle.
 */
package onyx.cutters.ioline;

import java.io.File;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.comm.PortManager;
import onyx.core.comm.PortType;
import onyx.core.cutter.AbstractCutter;
import onyx.core.cutter.CutJobSettingManager;
import onyx.core.cutter.CutLayerSettingManager;
import onyx.core.cutter.CutterSettingManager;
import onyx.core.cutter.ICutterDriver;
import onyx.core.cutter.ICutterSetting;
import onyx.core.cutter.ICutterType;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.VisualProxyManager;

/**
 * Cutter implementation for Ioline cutters.
 */
@LanguageResourceKey("cutters/ioline")
public class IolineCutter extends AbstractCutter {

    /**
     * Constructor
     * @param description Human readable name of cutter type
     * @param store Folder where this cutter lives, cutter private storage space
     * @param cutterType This reference points back to the ICutterType that created the cutter. 
     */
    public IolineCutter(String description, File store, ICutterType cutterType) {
        super();
        super.description = description;
        super.store = store;
        super.cutterType = cutterType;
        // getSupportedPortTypes reads no instance state, so it can run here before the remaining
        // fields are assigned.
        super.portManager = new PortManager(this, getSupportedPortTypes());
        super.proxyManager = new VisualProxyManager();
        super.cutterSettingManager = new CutterSettingManager(this);
        super.jobSettingManager = new CutJobSettingManager(this);
        super.layerSettingManager = new CutLayerSettingManager(this);
    }

    /*
     * @see onyx.core.cutter.AbstractCutter#getSupportedPortTypes()
     */
    public Collection<PortType> getSupportedPortTypes() {
        // A new list on each call, so a caller may change it without affecting the next result;
        // the order is RS232, USB, then file.
        LinkedList<PortType> portTypes = new LinkedList<PortType>();
        portTypes.add(PortType.RS232);
        portTypes.add(PortType.USB);
        portTypes.add(PortType.FILE);
        return portTypes;
    }

    /*
     * (non-Javadoc)
     * @see onyx.core.cutter.AbstractCutter#createCutterSetting()
     */
    public ICutterSetting createCutterSetting() {
        // New setting objects on every call, so the cutter, job and layer groups never share a
        // value. Ranges in order: 1 to 1000 starting at 50 in steps of 10; 1 to 10 starting at 3
        // in steps of 1; two of 1 to 200 starting at 50 in steps of 2.
        LinkedList<IolineBoundedRangeSetting> settings = new LinkedList<IolineBoundedRangeSetting>();
        settings.add(new IolineBoundedRangeSetting(StringCipher.unscramble("TH"), getString(StringCipher.unscramble("goqab[vc}~dflSao~u")), 1, 1000, 50, 10));
        settings.add(new IolineBoundedRangeSetting(StringCipher.unscramble("TA"), getString(StringCipher.unscramble("bcbgiaug}affT\u007fl|ey}uL|x{~")), 1, 10, 3, 1));
        settings.add(new IolineBoundedRangeSetting(StringCipher.unscramble("QX"), getString(StringCipher.unscramble("eovn\\tdlhkd\u0080vS~kef|~tKywv}")), 1, 200, 50, 2));
        settings.add(new IolineBoundedRangeSetting(StringCipher.unscramble("NX"), getString(StringCipher.unscramble("vr^vbjjeb~tU\u0080i{|z\u0080vM{u|s")), 1, 200, 50, 2));
        return new IolineCutterSetting(settings);
    }

    /*
     * @see onyx.core.cutter.AbstractCutter#createCutJobSetting()
     */
    public ICutterSetting createCutJobSetting() {

        // The same four commands and ranges as the cutter setting, wrapped in a job container that
        // adds an editable name.
        LinkedList<IolineBoundedRangeSetting> settings = new LinkedList<IolineBoundedRangeSetting>();
        settings.add(new IolineBoundedRangeSetting(StringCipher.unscramble("TH"), getString(StringCipher.unscramble("goqab[vc}~dflSao~u")), 1, 1000, 50, 10));
        settings.add(new IolineBoundedRangeSetting(StringCipher.unscramble("TA"), getString(StringCipher.unscramble("bcbgiaug}affT\u007fl|ey}uL|x{~")), 1, 10, 3, 1));
        settings.add(new IolineBoundedRangeSetting(StringCipher.unscramble("QX"), getString(StringCipher.unscramble("eovn\\tdlhkd\u0080vS~kef|~tKywv}")), 1, 200, 50, 2));
        settings.add(new IolineBoundedRangeSetting(StringCipher.unscramble("NX"), getString(StringCipher.unscramble("vr^vbjjeb~tU\u0080i{|z\u0080vM{u|s")), 1, 200, 50, 2));
        return new IolineCutJobSetting(settings);
    }

    /*
     * @see onyx.core.cutter.AbstractCutter#createCutLayerSetting()
     */
    public ICutterSetting createCutLayerSetting() {

        // The same four commands and ranges again, wrapped in a layer container that adds an
        // editable name.
        LinkedList<IolineBoundedRangeSetting> settings = new LinkedList<IolineBoundedRangeSetting>();
        settings.add(new IolineBoundedRangeSetting(StringCipher.unscramble("TH"), getString(StringCipher.unscramble("goqab[vc}~dflSao~u")), 1, 1000, 50, 10));
        settings.add(new IolineBoundedRangeSetting(StringCipher.unscramble("TA"), getString(StringCipher.unscramble("bcbgiaug}affT\u007fl|ey}uL|x{~")), 1, 10, 3, 1));
        settings.add(new IolineBoundedRangeSetting(StringCipher.unscramble("QX"), getString(StringCipher.unscramble("eovn\\tdlhkd\u0080vS~kef|~tKywv}")), 1, 200, 50, 2));
        settings.add(new IolineBoundedRangeSetting(StringCipher.unscramble("NX"), getString(StringCipher.unscramble("vr^vbjjeb~tU\u0080i{|z\u0080vM{u|s")), 1, 200, 50, 2));
        return new IolineCutLayerSetting(settings);
    }

    /*
     * @see onyx.core.cutter.AbstractCutter#getCutterSetting()
     */
    public ICutterSetting getCutterSetting() {

        // Returns what the manager currently holds rather than building new defaults.
        return super.cutterSettingManager.getCutterSettings();
    }

    /*
     * @see onyx.core.cutter.AbstractCutter#getCutJobSettings()
     */
    public Collection<ICutterSetting> getCutJobSettings() {

        // Copies the manager's collection into a new list, so callers can add or remove entries
        // without touching the manager's own storage.
        LinkedList<ICutterSetting> settings = new LinkedList<ICutterSetting>();
        settings.addAll(super.jobSettingManager.getCutJobSettings());
        return settings;
    }

    /*
     * @see onyx.core.cutter.AbstractCutter#getCutLayerSettings()
     */
    public Collection<ICutterSetting> getCutLayerSettings() {

        // A new list each time, so edits to it leave the layer manager's collection unchanged.
        LinkedList<ICutterSetting> settings = new LinkedList<ICutterSetting>();
        settings.addAll(super.layerSettingManager.getCutLayerSettings());
        return settings;
    }

    /*
     * (non-Javadoc)
     * @see onyx.core.cutter.AbstractCutter#createDriver()
     */
    public ICutterDriver createDriver() {

        // The driver receives the port active at this moment and a newly built cutter setting
        // holding the default values set in createCutterSetting.
        return new IolineCutterDriver(super.portManager.getActivePort(), this.createCutterSetting());
    }

    /**
     * Returns a locale-specific string.
     * @param key The key in the application resource bundle
     * @return The locale-specific version of the string
     */
    protected static String getString(String key) {
        // Static so the setting classes in this package can resolve labels without a cutter
        // instance; the lookup is keyed by this class.
        return ResourceProvider.Factory.getInstance().getString(IolineCutter.class, key);
    }
}
