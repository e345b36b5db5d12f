package onyx.cutters.mutoh.sc;

import java.io.File;
import java.util.Collection;
import java.util.LinkedList;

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

/** The SC series cutter object.  This holds all the settings and creates
 * the driver which handles the actual output.
 */
@LanguageResourceKey("cutters/mutoh/sc")
public class SCSeriesCutter extends AbstractCutter
{
    /**
     * Creates a cutter.
     *
     * @param instName the name of the instance.
     * @param file     the file in which to store the cutter.
     * @param type     the typeof the cutter.
     */
    public SCSeriesCutter(String instName, File file, ICutterType type)
    {
        this.proxyManager = new VisualProxyManager();

        this.description = instName;
        this.cutterType = type;
        this.store = file;

        portManager = new PortManager(this, getSupportedPortTypes());
        this.cutterSettingManager = new CutterSettingManager(this);
        this.jobSettingManager = new CutJobSettingManager(this); 
        this.layerSettingManager = new CutLayerSettingManager(this);
    }
    
   
    /**
     * Creates an appropriate default cutter setting.
     */
    public ICutterSetting createCutterSetting()
    {
        // The same defaults are used for cutter, job and layer: speed 100, force 60, acceleration
        // 4. Speed may range over 1 to 1000 and force over 0 to 500. Acceleration keeps whatever
        // range the setting class starts with.
        SCSeriesCutterSetting setting = new SCSeriesCutterSetting(100,60,4);
        setting.setSpeedConstraints(1, 1000, 1);
        setting.setForceConstraints(0, 500, 1);
    	return setting;   
    }
    
    /**
     * Creates an appropriate default cut job setting.
     */    
    public ICutterSetting createCutJobSetting()
    {
        SCSeriesCutJobSetting setting = new SCSeriesCutJobSetting(100,60,4);
        setting.setSpeedConstraints(1, 1000, 1);
        setting.setForceConstraints(0, 500, 1);
    	return setting;
    }
    
    /**
     * Creates an appropriate default cut layer setting.
     */    
    public ICutterSetting createCutLayerSetting()
    {
        SCSeriesCutLayerSetting setting = new SCSeriesCutLayerSetting(100,60,4);
        setting.setSpeedConstraints(1, 1000, 1);
        setting.setForceConstraints(0, 500, 1);
    	return setting;
    }    

    /**
     * The port manager is built from this list in the constructor, so the order given here is the
     * order in which the port types are offered.
     */
    public Collection<PortType> getSupportedPortTypes()
    {
        LinkedList<PortType> portTypes = new LinkedList<PortType>();
        portTypes.add(PortType.RS232);
        portTypes.add(PortType.FILE);
        return portTypes;
    }
    
    public ICutterSetting getCutterSetting()
    {
        return cutterSettingManager.getCutterSettings();
    }
    
   /**
    * Returns a collection of all the cut job settings configured on this cutter.
    *
    * @return a Collection of ICutterSettings, one for each cut job setting.
    */
   public Collection<ICutterSetting> getCutJobSettings()
   {       
       return jobSettingManager.getCutJobSettings();
   }
    
   /**
    * Returns a collection of all the cut layer settings configured on this cutter.
    *
    * @return a Collection of ICutterSettings, one for each cut layer setting.
    */    
   public Collection<ICutterSetting> getCutLayerSettings()
   {        
       return layerSettingManager.getCutLayerSettings();
   }  
    
   /** Creates a driver that writes to the active port. */   
   public ICutterDriver createDriver()
   {	   
	   // Each call wraps whichever port is active at that moment, so changing the port only
	   // affects drivers created afterwards.
	   return new SCSeriesCutterDriver(portManager.getActivePort()); 
   }
   
    /**
     *  Comfort methods for getting strings from resource files.
     *
     *  @param key the key to look up
     *
     *  @return The string from the resource file
     */
    protected static String getString(String key)
    {
        return ResourceProvider.Factory.getInstance().getString(SCSeriesCutter.class, key);
    } 
    
    /**
     * @see onyx.core.cutter.AbstractCutter
     */
    public Collection<CutAlignmentMethod> getSupportedAlignmentTypes()
    { 
    	LinkedList<CutAlignmentMethod> ret = new LinkedList<CutAlignmentMethod>();
    	// Automatic alignment depends on the two marks placed by SCSeriesCutterConstraints.
    	ret.add(CutAlignmentMethod.AUTOMATIC);    	
    	ret.add(CutAlignmentMethod.NONE);
    	return ret;
    }
}
