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
 * Cutter for Graphtec systems.
 */
@LanguageResourceKey("cutters/graphtec")
public class GraphtecCutter extends AbstractCutter
{
    /**
     * Creates a new Graphtec cutter.
     * 
     * @param description A description for the cutter. This is shown up to
     *            the user.
     * @param store The path to the settings store for this cutter.
     * @param cutterType The cutter type identifier for this cutter. This is
     *            used to distinguish between different kinds of cutters.
     */
    public GraphtecCutter(String description, File store, ICutterType cutterType)
    {
        // Every manager below is handed this instance, so these fields must be assigned inside the
        // constructor before any caller can reach the cutter.
        super.description = description;
        super.store = store;
        super.proxyManager = new VisualProxyManager();
        super.cutterType = cutterType;
        // The three setting managers are built before the port manager; none of them depends on
        // the active port.
        super.cutterSettingManager = new CutterSettingManager(this);
        super.jobSettingManager = new CutJobSettingManager(this);
        super.layerSettingManager = new CutLayerSettingManager(this);
        // getSupportedPortTypes is an overridable method called from the constructor, so an
        // override in a subclass runs before that subclass's own fields are initialized.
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
        // A new list is built on each call, so callers may modify the result without affecting
        // this cutter or later calls.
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
        // The same manager-held instance is returned, not a copy, so changes made through it reach
        // the stored cutter settings.
        return super.cutterSettingManager.getCutterSettings();
    }

    /**
     * Gets the current and complete cut job settings.
     * 
     * @return Cut job settings
     */
    public Collection<ICutterSetting> getCutJobSettings()
    {
        // The RolandManualCutterSetting entry is always first, ahead of the Graphtec job settings.
        // With two stored job settings, the list holds three entries.
        LinkedList<ICutterSetting> list = new LinkedList<ICutterSetting>();
        // A fresh instance is created on every call, so two calls never share this entry.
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
        // This follows the same layout as the job settings: the manual Roland entry comes first,
        // then every stored layer setting in manager order.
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
        // The settings are collected at creation time, so a driver does not see setting changes
        // made after it was built.
        return new GraphtecCutterDriver(super.portManager.getActivePort(), getCutterSetting(), getCutJobSettings(),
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
        // Strings are looked up against GraphtecCutter.class, which resolves under the
        // "cutters/graphtec" resource key.
        return ResourceProvider.Factory.getInstance().getString(GraphtecCutter.class, key);
    }

    /**
     * Gets the alignment types that are supported by this cutter.
     * 
     * @return Alignment types
     */
    public Collection<CutAlignmentMethod> getSupportedAlignmentTypes()
    {
        // Only automatic alignment or no alignment is offered. No manual alignment entry is
        // included.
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
