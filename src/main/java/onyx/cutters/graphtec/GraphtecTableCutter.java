package onyx.cutters.graphtec;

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
import onyx.cutters.roland.RolandManualCutterSetting;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.VisualProxyManager;

/**
 * Cutter for Graphtec table cutters.
 */
@LanguageResourceKey("cutters/graphtec")
public class GraphtecTableCutter extends AbstractCutter
{
    /**
     * Creates a new Graphtec table cutter.
     * 
     * @param description A description for the cutter. This is shown up to
     *            the user.
     * @param store The path to the settings store for this cutter.
     * @param cutterType The cutter type identifier for this cutter. This is
     *            used to distinguish between different kinds of cutters.
     */
    public GraphtecTableCutter(String description, File store, ICutterType cutterType)
    {
        // Every manager below is handed this instance, so these fields are set before the cutter
        // is used anywhere else.
        super.description = description;
        super.store = store;
        super.proxyManager = new VisualProxyManager();
        super.cutterType = cutterType;
        super.cutterSettingManager = new CutterSettingManager(this);
        super.jobSettingManager = new CutJobSettingManager(this);
        super.layerSettingManager = new CutLayerSettingManager(this);
        // getSupportedPortTypes is an overridable method called from the constructor, so a
        // subclass override runs before that subclass's fields are set. The port manager is
        // created last, after the three setting managers.
        super.portManager = new PortManager(this, getSupportedPortTypes());
    }

    /**
     * Gets the port types that are supported by this cutter.
     * 
     * @return Port types
     */
    @Override
    public Collection<PortType> getSupportedPortTypes()
    {
        // The port list is the same as GraphtecCutter's. A new list is returned on each call, so
        // callers can change it freely.
        LinkedList<PortType> supportedTypes = new LinkedList<PortType>();
        supportedTypes.add(PortType.RS232);
        supportedTypes.add(PortType.FILE);
        supportedTypes.add(PortType.USB);
        supportedTypes.add(PortType.TCPIP);
        return supportedTypes;
    }

    /**
     * Creates a new Graphtec cutter setting.
     * 
     * @return Cutter setting instance
     */
    @Override
    public ICutterSetting createCutterSetting()
    {
        return new GraphtecCutterSetting();
    }

    /**
     * Creates a new Graphtec cut job setting.
     * 
     * @return Cut job setting instance
     */
    @Override
    public ICutterSetting createCutJobSetting()
    {
        return new GraphtecCutJobSetting();
    }

    /**
     * Creates a new Graphtec cut layer setting.
     * 
     * @return Cut layer setting instance
     */
    @Override
    public ICutterSetting createCutLayerSetting()
    {
        return new GraphtecCutLayerSetting();
    }

    /**
     * Gets the current and complete cutter settings.
     * 
     * @return Cutter settings
     */
    public ICutterSetting getCutterSetting()
    {
        return super.cutterSettingManager.getCutterSettings();
    }

    /**
     * Gets the current and complete cut job settings.
     * 
     * @return Cut job settings
     */
    public Collection<ICutterSetting> getCutJobSettings()
    {
        // The RolandManualCutterSetting entry always leads the list and is newly created on each
        // call. The stored job settings follow it in manager order.
        LinkedList<ICutterSetting> list = new LinkedList<ICutterSetting>();
        list.add(new RolandManualCutterSetting());
        list.addAll(super.jobSettingManager.getCutJobSettings());
        return list;
    }

    /**
     * Gets the current and complete cut layer settings.
     * 
     * @return Cut layer settings
     */
    public Collection<ICutterSetting> getCutLayerSettings()
    {
        // The manual Roland entry comes first, then all stored layer settings. An empty manager
        // still yields a list of size one.
        LinkedList<ICutterSetting> list = new LinkedList<ICutterSetting>();
        list.add(new RolandManualCutterSetting());
        list.addAll(super.layerSettingManager.getCutLayerSettings());
        return list;
    }

    /**
     * Creates an associated driver on the active port.
     * 
     * @return Driver instance
     */
    @Override
    public ICutterDriver createDriver()
    {
        // The settings are captured once, when the driver is built, so later changes are not seen
        // by an existing GraphtecTableCutterDriver.
        return new GraphtecTableCutterDriver(super.portManager.getActivePort(), getCutterSetting(), getCutJobSettings(),
        		getCutLayerSettings());
    }

    /**
     * Retrieves localized strings.
     * 
     * @param key The key of the string to retrieve
     * @return Localized string
     */
    protected static String getString(String key)
    {
        // The lookup class is GraphtecCutter, not this class, so both cutters share one set of
        // localized strings.
        return ResourceProvider.Factory.getInstance().getString(GraphtecCutter.class, key);
    }

    /**
     * Gets the alignment types that are supported by this cutter.
     * 
     * @return Alignment types
     */
    public Collection<CutAlignmentMethod> getSupportedAlignmentTypes()
    {
        // Only automatic alignment and no alignment are offered, matching GraphtecCutter.
        LinkedList<CutAlignmentMethod> supportedTypes = new LinkedList<CutAlignmentMethod>();
        supportedTypes.add(CutAlignmentMethod.AUTOMATIC);
        supportedTypes.add(CutAlignmentMethod.NONE);
        return supportedTypes;
    }
    
    /**
     * Gets the cut rotation methods supported by this cutter.
     * 
     * @return Supported cut rotation methods
     */
    public Collection<CutRotation> getSupportedCutRotation()
    {
    	// All four quarter-turn rotations are offered, in ascending order.
    	LinkedList<CutRotation> methods = new LinkedList<CutRotation>();
    	methods.add(CutRotation.ROTATE_0);
    	methods.add(CutRotation.ROTATE_90);
    	methods.add(CutRotation.ROTATE_180);
    	methods.add(CutRotation.ROTATE_270);
    	return methods;
    }
}
