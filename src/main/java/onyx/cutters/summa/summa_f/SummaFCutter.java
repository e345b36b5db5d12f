package onyx.cutters.summa.summa_f;

import java.io.File;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.comm.PortManager;
import onyx.core.comm.PortType;
import onyx.core.cutfile.CutAlignmentMethod;
import onyx.core.cutfile.CutRotation;
import onyx.core.cutter.AbstractCutter;
import onyx.core.cutter.CutJobSettingManager;
import onyx.core.cutter.CutLayerSettingManager;
import onyx.core.cutter.CutterSettingManager;
import onyx.core.cutter.ICutterDriver;
import onyx.core.cutter.ICutterSetting;
import onyx.core.cutter.ICutterType;
import onyx.framework.ui.VisualProxyManager;

/**
 * Cutter definition for the Summa F.
 */
public class SummaFCutter extends AbstractCutter {

  /**
   * Instantiates a new summa f cutter.
   * 
   * @param description
   *          the description
   * @param f
   *          the store
   * @param sub
   *          the cutter type
   */
  public SummaFCutter(String description, File f, ICutterType sub) {
    super.proxyManager = new VisualProxyManager();
    super.description = description;
    super.store = f;
    super.cutterType = sub;

    super.portManager = new PortManager(this, getSupportedPortTypes());

    super.cutterSettingManager = new CutterSettingManager(this);
    super.jobSettingManager = new CutJobSettingManager(this);
    super.layerSettingManager = new CutLayerSettingManager(this);
  }

  /**
   * Creates the cutter setting.
   * 
   * @return the cutter setting
   */
  public ICutterSetting createCutterSetting() {
    return new SummaFCutterSetting();
  }

  /**
   * Creates the cut job setting.
   * 
   * @return the cut job setting
   */
  public ICutterSetting createCutJobSetting() {
    return new SummaFCutJobSetting();
  }

  /**
   * Creates the cut layer setting.
   * 
   * @return the cut layer setting
   */
  public ICutterSetting createCutLayerSetting() {
    return new SummaFCutLayerSetting();
  }

  /**
   * Gets the cutter setting.
   * 
   * @return the cutter setting
   */
  public ICutterSetting getCutterSetting() {
    return super.cutterSettingManager.getCutterSettings();
  }

  /**
   * Gets the cut job settings.
   * 
   * @return the cut job settings
   */
  public Collection<ICutterSetting> getCutJobSettings() {

    Collection<ICutterSetting> validSettings = new LinkedList<ICutterSetting>();

    validSettings.addAll(super.jobSettingManager.getCutJobSettings());

    return validSettings;
  }

  /**
   * Gets the cut layer settings.
   * 
   * @return the cut layer settings
   */
  public Collection<ICutterSetting> getCutLayerSettings() {
    Collection<ICutterSetting> validSettings = new LinkedList<ICutterSetting>();

    validSettings.addAll(super.layerSettingManager.getCutLayerSettings());

    return validSettings;
  }

  /**
   * Creates the driver.
   * 
   * @return the cutter driver
   */
  public ICutterDriver createDriver() {
    return new SummaFCutterDriver(portManager.getActivePort(), getCutterSetting(), getCutJobSettings(),
                                   getCutLayerSettings(), portManager.isAutoCutEnabled());
  }

  /** Gets the supported port types. */
  public Collection<PortType> getSupportedPortTypes() {
    Collection<PortType> list = new LinkedList<PortType>();
    list.add(PortType.Folder);
    return list;
  }

  /** Gets the supported alignment types. */
  public Collection<CutAlignmentMethod> getSupportedAlignmentTypes() {
    Collection<CutAlignmentMethod> list = new LinkedList<CutAlignmentMethod>();
    list.add(CutAlignmentMethod.AUTOMATIC);
    return list;
  }

  /** Gets the supported cut rotations. */
  public Collection<CutRotation> getSupportedCutRotation() {
    Collection<CutRotation> list = new LinkedList<CutRotation>();
    list.add(CutRotation.ROTATE_0);
    list.add(CutRotation.ROTATE_180);
    return list;
  }

}
