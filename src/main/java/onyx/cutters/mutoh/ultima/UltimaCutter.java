/*
 * Builds and wires the parts of one cutter. The constructor stores the description, storage
 * location and type, then creates a proxy manager, a port manager over the supported port types,
 * and managers for cutter-, job- and layer-level settings. Three factory methods create the
 * matching setting objects with the same starting values and bounds, and the getters read the
 * current settings back from the managers. createDriver combines those settings with the active
 * port. The class also lists which ports, alignment methods and rotations are offered and resolves
 * localized strings for the setting editors.
 */
package onyx.cutters.mutoh.ultima;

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
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.VisualProxyManager;

/**
 * The root container for the representation of a Ultima vinyl cutter
 */
@LanguageResourceKey("cutters/mutoh/ultima")
public class UltimaCutter extends AbstractCutter {
      
    /**
     * Construct a UltimaCutter
     */
    public UltimaCutter(String description, File store, ICutterType cutterType) {
        proxyManager = new VisualProxyManager();
        
        // Store this for later use
        this.description = description;
        this.store = store;
        this.cutterType = cutterType;
        
        // Create the managers
        portManager = new PortManager(this, getSupportedPortTypes());
        cutterSettingManager = new CutterSettingManager(this);
        jobSettingManager = new CutJobSettingManager(this);
        layerSettingManager = new CutLayerSettingManager(this);
    }
    
    /* (non-Javadoc)
     * @see onyx.core.cutter.AbstractCutter#createCutterSetting()
     */
    public ICutterSetting createCutterSetting() {
        // Starting values in constructor order: manual targeting and laser plotting off, speed
        // 100, force 60, acceleration 2.5. The constraints then set speed to 10..100 step 1 and
        // force to 20..600 step 1, so the starting speed sits at its maximum.
        UltimaCutterSetting setting = new UltimaCutterSetting(false, false, 100, 60, 2.5);
        setting.setSpeedConstraints(10, 100, 1);
        setting.setForceConstraints(20, 600, 1);
        return setting;
    }
    
    /* (non-Javadoc)
     * @see onyx.core.cutter.AbstractCutter#createCutJobSetting()
     */
    public ICutterSetting createCutJobSetting() {
        // The job-level setting gets the same values and constraints as the cutter setting.
        UltimaCutJobSetting setting = new UltimaCutJobSetting(false, false, 100, 60, 2.5);
        setting.setSpeedConstraints(10, 100, 1);
        setting.setForceConstraints(20, 600, 1);
        return setting;
    }
    
    /* (non-Javadoc)
     * @see onyx.core.cutter.AbstractCutter#createCutLayerSetting()
     */
    public ICutterSetting createCutLayerSetting() {
        // Layer settings get the same values. Acceleration bounds are not set here, so they keep
        // the layer setting's own 0.1..2.5 step 0.1, and 2.5 is at the maximum.
        UltimaCutLayerSetting setting = new UltimaCutLayerSetting(false, false, 100, 60, 2.5);
        setting.setSpeedConstraints(10, 100, 1);
        setting.setForceConstraints(20, 600, 1);
        return setting;
    }
    
    /* (non-Javadoc)
     * @see onyx.core.cutter.ICutter#getCutterSetting()
     */
    public ICutterSetting getCutterSetting() {
        return cutterSettingManager.getCutterSettings();
    }
   
    /* (non-Javadoc)
     * @see onyx.core.cutter.ICutter#getCutJobSettings()
     */
    public Collection<ICutterSetting> getCutJobSettings() {
        return jobSettingManager.getCutJobSettings();
    }
    
    /* (non-Javadoc)
     * @see onyx.core.cutter.ICutter#getCutLayerSettings()
     */
    public Collection<ICutterSetting> getCutLayerSettings() {
        return layerSettingManager.getCutLayerSettings();
    }

    /* (non-Javadoc)
     * @see onyx.core.cutter.AbstractCutter#createDriver()
     */
    public ICutterDriver createDriver() {
        // Passes the port, the settings and the auto-cut flag as they are when this method runs.
        return new UltimaCutterDriver(portManager.getActivePort(), getCutterSetting(), getCutJobSettings(), getCutLayerSettings(), portManager.isAutoCutEnabled());
    }
    
    /* (non-Javadoc)
     * @see onyx.core.cutter.AbstractCutter#getSupportedPortTypes()
     */
    public Collection<PortType> getSupportedPortTypes() {
        // A new list on each call, so a caller that changes it does not affect later calls.
        Collection<PortType> types = new LinkedList<PortType>();
        
        types.add(PortType.RS232);
        types.add(PortType.FILE);
		types.add(PortType.Folder);
        
        return types;
    }
    
	/**
	 * Gets the String Resource
	 * @param key The key to access
	 * @return The String
	 */
	protected static String getString(String key) {
		// Looks the key up with UltimaCutter.class as the scope. It is static and protected so the
		// layer setting editor in this package can label its widgets without a cutter instance.
		return ResourceProvider.Factory.getInstance().getString(UltimaCutter.class, key);
	}
	
	/* (non-Javadoc)
	 * @see onyx.core.cutter.AbstractCutter#getSupportedAlignmentTypes()
	 */
	@Override
	public Collection<CutAlignmentMethod> getSupportedAlignmentTypes() {
		// Offers automatic, manual and no alignment, in that order, as a fresh list.
		Collection<CutAlignmentMethod> methods = new LinkedList<CutAlignmentMethod>();
		
		methods.add(CutAlignmentMethod.AUTOMATIC);
		methods.add(CutAlignmentMethod.MANUAL);
		methods.add(CutAlignmentMethod.NONE);
		
		return methods;
	}
	
	/* (non-Javadoc)
	 * @see onyx.core.cutter.AbstractCutter#getSupportedCutRotation()
	 */
	@Override
	public Collection<CutRotation> getSupportedCutRotation() {
		// Only the 0 and 180 rotations are offered.
		Collection<CutRotation> rotations = new LinkedList<CutRotation>();
		
		rotations.add(CutRotation.ROTATE_0);
		rotations.add(CutRotation.ROTATE_180);
		
		return rotations;
	}
}
