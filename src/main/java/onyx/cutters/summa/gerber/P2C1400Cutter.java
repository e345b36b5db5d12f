/*
 * Describes a cutter model for the framework: it declares its port types, settings classes and
 * tool list, and builds the driver and UI panels. Construction fills every inherited manager, with
 * the port manager last because it takes the list from getSupportedPortTypes. The job and layer
 * settings getters return fresh lists that begin with a SummaManualCutterSetting and continue with
 * the manager's stored entries. createDriver reads these, the active port and the auto-cut flag at
 * the moment it is called.
 */
package onyx.cutters.summa.gerber;

import java.io.File;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.comm.PortManager;
import onyx.core.comm.PortType;
import onyx.core.cutter.AbstractCutter;
import onyx.core.cutter.CutJobSettingManager;
import onyx.core.cutter.CutLayerSettingManager;
import onyx.core.cutter.CutterConfigurationProxy;
import onyx.core.cutter.CutterSettingManager;
import onyx.core.cutter.ICutter;
import onyx.core.cutter.ICutterDriver;
import onyx.core.cutter.ICutterSetting;
import onyx.core.cutter.ICutterType;
import onyx.cutters.languages.dmpl.DMPLTool;
import onyx.cutters.summa.P2CCutJobSetting;
import onyx.cutters.summa.P2CCutLayerSetting;
import onyx.cutters.summa.P2CCutterDriver;
import onyx.cutters.summa.P2CCutterSetting;
import onyx.cutters.summa.SummaManualCutterSetting;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;

public class P2C1400Cutter extends AbstractCutter {

  public P2C1400Cutter(String description, File store, ICutterType cutterType) {
    super.description = description;
    super.store = store;
    super.cutterType = cutterType;
    super.proxyManager = new VisualProxyManager();
    // Each settings manager is handed this cutter before construction finishes; the order matters
    // only in that portManager comes after them.
    super.cutterSettingManager = new CutterSettingManager(this);
    super.jobSettingManager = new CutJobSettingManager(this);
    super.layerSettingManager = new CutLayerSettingManager(this);
    // The port manager is given its supported ports once, at construction; changing
    // getSupportedPortTypes later does not update it.
    super.portManager = new PortManager(this, this.getSupportedPortTypes());
  }

  public Collection<PortType> getSupportedPortTypes() {
    // The returned list is rebuilt per call, ordered RS232, USB, FILE.
    Collection<PortType> supportedPortTypes = new LinkedList<PortType>();
    supportedPortTypes.add(PortType.RS232);
    supportedPortTypes.add(PortType.USB);
    supportedPortTypes.add(PortType.FILE);
    return supportedPortTypes;
  }

  public ICutterSetting createCutterSetting() {
    return new P2CCutterSetting();
  }

  public ICutterSetting createCutJobSetting() {
    // New job settings are created with false.
    return new P2CCutJobSetting(false);
  }

  public ICutterSetting createCutLayerSetting() {
    // The tool array passed here holds ballpoint, drag knife and pouncer, as built by
    // getSupportedTools.
    return new P2CCutLayerSetting(getSupportedTools(), 400);
  }

  private static DMPLTool getDefaultTool() {
    return new DMPLTool(DMPLTool.Type.DRAG_KNIFE);
  }

  private static DMPLTool[] getSupportedTools() {
    return DMPLTool.getTools(new DMPLTool.Type[] {
      DMPLTool.Type.BALLPOINT,
      DMPLTool.Type.DRAG_KNIFE,
      DMPLTool.Type.POUNCER});
  }

  public ICutterSetting getCutterSetting() {
    return super.cutterSettingManager.getCutterSettings();
  }

  public Collection<ICutterSetting> getCutJobSettings() {
    // The index 0 entry is always a newly created SummaManualCutterSetting; the stored job
    // settings follow in the manager's order.
    LinkedList<ICutterSetting> allJobSettings = new LinkedList<ICutterSetting>();
    allJobSettings.add(new SummaManualCutterSetting());
    allJobSettings.addAll(super.jobSettingManager.getCutJobSettings());
    return allJobSettings;
  }

  public Collection<ICutterSetting> getCutLayerSettings() {
    // The layer list follows the same pattern: the manual setting first, then the managed layer
    // settings.
    LinkedList<ICutterSetting> allLayerSettings = new LinkedList<ICutterSetting>();
    allLayerSettings.add(new SummaManualCutterSetting());
    allLayerSettings.addAll(super.layerSettingManager.getCutLayerSettings());
    return allLayerSettings;
  }

  public ICutterDriver createDriver() {
    // The driver is built from the current state; getCutJobSettings and getCutLayerSettings run
    // again here, so it gets its own lists.
    return new P2CCutterDriver(
      super.portManager.getActivePort(),
      getCutterSetting(),
      getCutJobSettings(),
      getCutLayerSettings(),
      super.portManager.isAutoCutEnabled());
  }

  public JComponent createProxy(UIProperty component, UIType type) {
    // The property is matched by reference against the ICutter constants; the type parameter does
    // not influence which panel is built.
    if (component == ICutter.CONFIGURATION_UI) {
      return super.proxyManager.addProxy(new CutterConfigurationProxy(this));
    } else if (component == ICutter.CUTTER_SETTINGS_UI) {
      // Cutter settings have no panel and return null, whereas an unmatched property gets an empty
      // JPanel.
      return null;
    } else if (component == ICutter.CUT_JOB_SETTINGS_UI) {
      return super.jobSettingManager.createProxy(CutterSettingManager.MANAGEMENT_UI, UIType.UI_NORMAL);
    } else if (component == ICutter.CUT_LAYER_SETTINGS_UI) {
      return super.layerSettingManager.createProxy(CutterSettingManager.MANAGEMENT_UI, UIType.UI_NORMAL);
    } else if (component == ICutter.PORT_SETUP_UI) {
      return super.portManager.createProxy(PortManager.CONFIGURATION_UI, UIType.UI_NORMAL);
    } else if (component == ICutter.AUTO_FORWARD_UI) {
      return super.portManager.createProxy(PortManager.AUTOFORWARD_UI, UIType.UI_NORMAL);
    }
    return new JPanel();
  }

}
