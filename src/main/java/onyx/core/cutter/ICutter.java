/*
 * Contract for one configured cutter. It gives a description, factories for cutter, job and layer
 * settings, lookups of default and named settings, the folder each kind is stored in, and the
 * managers that store them. It also offers a driver factory, the port manager, and the port types,
 * alignment methods and rotations the cutter accepts, plus flags for auto-cut, layers and job
 * options. As an IVisualProxyProvider it builds panels keyed by the UIProperty constants declared
 * here.
 */
package onyx.core.cutter;

import java.io.File;
import java.util.Collection;

import onyx.core.admin.AboutTab;
import onyx.core.comm.PortManager;
import onyx.core.comm.PortType;
import onyx.core.cutfile.CutAlignmentMethod;
import onyx.core.cutfile.CutRotation;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.UIProperty;

public interface ICutter extends IVisualProxyProvider
{
    public static final UIProperty CONFIGURATION_UI =
            new UIProperty(AboutTab.A_B_C_D(""));

    public static final UIProperty CUTTER_SETTINGS_UI =
            new UIProperty(AboutTab.A_B_C_D(""));

    public static final UIProperty CUT_JOB_SETTINGS_UI =
            new UIProperty(AboutTab.A_B_C_D(""));

    public static final UIProperty CUT_LAYER_SETTINGS_UI =
            new UIProperty(AboutTab.A_B_C_D(""));

    /**
     * ICutCutterConfigurationProxy requests this to fill its port box.
     */
    public static final UIProperty PORT_SETUP_UI =
            new UIProperty(AboutTab.A_B_C_D(""));

    public static final UIProperty AUTO_FORWARD_UI =
            new UIProperty(AboutTab.A_B_C_D(""));

    public String getDescription();

    /**
     * CutterSettingManager calls this when no stored setting can be loaded.
     */
    public ICutterSetting createCutterSetting();

    public ICutterSetting createCutJobSetting();

    public ICutterSetting createCutLayerSetting();

    public Collection<ICutterSetting> getCutJobSettings();

    public Collection<ICutterSetting> getCutLayerSettings();

    public ICutterSetting getDefaultCutterSetting();

    public ICutterSetting getDefaultCutJobSetting();

    public ICutterSetting getDefaultCutLayerSetting();

    public ICutterDriver createDriver();

    /**
     * ManagementProxy shows the configuration UI of the setting returned here.
     */
    public ICutterSetting getCutterSetting();

    public ICutterSetting getCutJobSetting(String setting);

    public ICutterSetting getCutLayerSetting(String setting);

    public ICutterType getCutterType();

    /**
     * CutterSettingManager creates its data file inside this folder.
     */
    public File getCutterSettingsRoot();

    public File getCutJobSettingsRoot();

    public File getCutLayerSettingsRoot();

    public CutterSettingManager getCutterSettingManager();

    public CutJobSettingManager getCutJobSettingManager();

    public CutLayerSettingManager getCutLayerSettingManager();

    public PortManager getPortManager();

    public Collection<PortType> getSupportedPortTypes();

    public Collection<CutAlignmentMethod> getSupportedAlignmentTypes();

    public Collection<CutRotation> getSupportedCutRotation();

    public boolean isAutoCutEnabled();

    public void disableAutoCut();

    public boolean supportsLayers();

    public boolean supportsJobOptions();

}
