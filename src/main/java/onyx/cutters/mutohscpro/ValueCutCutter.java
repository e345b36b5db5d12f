/*
 * Sets up one cutter model. The constructor creates its proxy, port and setting managers, and the
 * three create methods supply new cutter, job and layer settings with the same starting values and
 * limits. createDriver passes the active port, the auto-cut flag and the current settings to a
 * ValueCutCutterDriver. The port and alignment choices are fixed lists, built fresh on each call.
 */
package onyx.cutters.mutohscpro;

import java.io.File;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import onyx.core.comm.PortManager;
import onyx.core.comm.PortType;
import onyx.core.cutfile.CutAlignmentMethod;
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

@LanguageResourceKey("cutters/mutoh/sc")
public class ValueCutCutter extends AbstractCutter {

    /**
     * description, cutterType and store are assigned before the managers are created with this,
     * and PortManager receives the list from getSupportedPortTypes at construction.
     */
    public ValueCutCutter(String description, File store, ICutterType cutterType) {
        proxyManager = new VisualProxyManager();
        this.description = description;
        this.cutterType = cutterType;
        this.store = store;
        portManager = new PortManager(this, getSupportedPortTypes());
        cutterSettingManager = new CutterSettingManager(this);
        jobSettingManager = new CutJobSettingManager(this);
        layerSettingManager = new CutLayerSettingManager(this);
    }

    public ICutterSetting createCutterSetting() {
        // Each factory starts at speed 100, force 60 and acceleration 2.4, then narrows speed to
        // 1..100 step 1 and force to 20..450 step 1. This puts the starting speed at the top of
        // its range.
        ValueCutCutterSetting vcCutSetting = new ValueCutCutterSetting(100, 60, 2.4);
        vcCutSetting.setSpeedConstraints(1, 100, 1);
        vcCutSetting.setForceConstraints(20, 450, 1);
        return vcCutSetting;
    }

    public ICutterSetting createCutJobSetting() {
        ValueCutCutJobSetting vcCutSetting = new ValueCutCutJobSetting(100, 60, 2.4);
        vcCutSetting.setSpeedConstraints(1, 100, 1);
        vcCutSetting.setForceConstraints(20, 450, 1);
        return vcCutSetting;
    }

    public ICutterSetting createCutLayerSetting() {
        ValueCutCutLayerSetting vcCutSetting = new ValueCutCutLayerSetting(100, 60, 2.4);
        vcCutSetting.setSpeedConstraints(1, 100, 1);
        vcCutSetting.setForceConstraints(20, 450, 1);
        return vcCutSetting;
    }

    public Collection<PortType> getSupportedPortTypes() {
        List<PortType> portTypes = new LinkedList<PortType>();
        portTypes.add(PortType.FILE);
        portTypes.add(PortType.Folder);
        portTypes.add(PortType.TCPIP);
        portTypes.add(PortType.MUTOHUSB);
        return portTypes;
    }

    public ICutterSetting getCutterSetting() {
        return cutterSettingManager.getCutterSettings();
    }

    /**
     * Copies into a new list, so callers can change the returned collection without touching the
     * manager's list, although the setting objects themselves are shared.
     */
    public Collection<ICutterSetting> getCutJobSettings() {
        List<ICutterSetting> settings = new LinkedList<ICutterSetting>();
        settings.addAll(jobSettingManager.getCutJobSettings());
        return settings;
    }

    public Collection<ICutterSetting> getCutLayerSettings() {
        List<ICutterSetting> settings = new LinkedList<ICutterSetting>();
        settings.addAll(layerSettingManager.getCutLayerSettings());
        return settings;
    }

    /**
     * Reads the active port, the auto-cut flag and all three setting groups at the moment of the
     * call.
     */
    public ICutterDriver createDriver() {
        return new ValueCutCutterDriver(portManager.getActivePort(), getCutterSetting(), getCutJobSettings(), getCutLayerSettings(), portManager.isAutoCutEnabled());
    }

    /**
     * Looks up keys against SCPROCutter's resources rather than this class's.
     */
    protected static String getString(String key) {
        return ResourceProvider.Factory.getInstance().getString(SCPROCutter.class, key);
    }
    public Collection<CutAlignmentMethod> getSupportedAlignmentTypes() {
        List<CutAlignmentMethod> alignmentTypes = new LinkedList<CutAlignmentMethod>();
        alignmentTypes.add(CutAlignmentMethod.AUTOMATIC);
        alignmentTypes.add(CutAlignmentMethod.NONE);
        return alignmentTypes;
    }
}
