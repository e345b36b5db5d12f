package onyx.core.cutter;

import java.io.File;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JPanel;

import onyx.core.comm.PortManager;
import onyx.core.cutfile.CutAlignmentMethod;
import onyx.core.cutfile.CutRotation;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;

/**
 * Abstract base class for all cutters.
 * Here you will find the implementation for accessing cutter, job and layer settings.
 */
public abstract class AbstractCutter extends CutterPlugin
{
	protected String description;
	protected File store;

	protected ICutterType cutterType;
	
	protected PortManager portManager;
	protected CutterSettingManager cutterSettingManager;
	protected CutJobSettingManager jobSettingManager;
	protected CutLayerSettingManager layerSettingManager;
	protected VisualProxyManager proxyManager;
	
	private boolean supportsDeviceOptions = false;
	private boolean supportsJobOptions = false;
	private boolean supportslayerOptions = false;
	
	/**
	 * @return the cutter's description - the user-friendly name
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the cutter's type (ie which brand of cutter this cut instance is an instance of)
	 */	
	public ICutterType getCutterType() {
		return cutterType;
	}

	public JComponent createProxy (UIProperty property, UIType type) {
		if (property == ICutter.CONFIGURATION_UI) {
			return proxyManager.addProxy(new CutterConfigurationProxy(this));
		}
		else if(property == ICutter.CUTTER_SETTINGS_UI)
		{
			if(supportsDeviceOptions())
				return cutterSettingManager.createProxy(CutterSettingManager.MANAGEMENT_UI, UIType.UI_NORMAL);
			return null;
			
		}
		else if(property == ICutter.CUT_JOB_SETTINGS_UI)
		{
			if(supportsJobOptions())
				return jobSettingManager.createProxy(CutterSettingManager.MANAGEMENT_UI, UIType.UI_NORMAL);
			return null;
		}
		else if(property == ICutter.CUT_LAYER_SETTINGS_UI)
		{
			if(supportsLayerOptions())
				return layerSettingManager.createProxy(CutterSettingManager.MANAGEMENT_UI, UIType.UI_NORMAL);
			return null;
			
		}
		else if (property == ICutter.PORT_SETUP_UI) {
			return portManager.createProxy(PortManager.CONFIGURATION_UI, UIType.UI_NORMAL);
		}
		else if(property == ICutter.AUTO_FORWARD_UI)
		{
			return portManager.createProxy(PortManager.AUTOFORWARD_UI, UIType.UI_NORMAL);
		}
		return new JPanel();
	}
	
	public ICutterSetting getCutterSetting(String name){
		if(name == null)
			return getDefaultCutterSetting();
		
		if(cutterSettingManager == null)
			return null;
		
		return cutterSettingManager.getCutterSetting(name);
	}
	
	public ICutterSetting getCutJobSetting(String name){
		if(name == null)
			return getDefaultCutJobSetting();
		
		if(jobSettingManager == null)
			return null;
		
		return jobSettingManager.getCutJobSetting(name);
	}
	
	public ICutterSetting getCutLayerSetting(String name){
		if(name == null)
			return getDefaultCutLayerSetting();
		
		if(layerSettingManager == null)
			return null;
		
		return layerSettingManager.getCutLayerSetting(name);
	}

	public ICutterSetting getDefaultCutterSetting(){
		if(cutterSettingManager == null)
			return null;
		
		return cutterSettingManager.getDefaultCutterSetting();
	}
	
	public ICutterSetting getDefaultCutJobSetting(){
		if(jobSettingManager == null)
			return null;
		
		return jobSettingManager.getDefaultCutJobSetting();
	}

	public ICutterSetting getDefaultCutLayerSetting(){
		if(layerSettingManager == null)
			return null;
		
		return layerSettingManager.getDefaultCutLayerSetting();
	}

	public File getCutterSettingsRoot(){
		return store;
	}

	public File getCutJobSettingsRoot(){
		return store;
	}

	public File getCutLayerSettingsRoot(){
		return store;
	}

	/**
	 * This function creates a manager that is used to manage the cutter settings.
	 */
	public CutterSettingManager getCutterSettingManager()
	{
		return new CutterSettingManager(this);
	}
	
	/**
	 * This function creates a manager that is used to manage the cutter job options.
	 */
	public CutJobSettingManager getCutJobSettingManager()
	{
		return new CutJobSettingManager(this);
	}
	
	/**
	 * This function creates a manager that is used to manage the cutter per layer options.
	 */
	public CutLayerSettingManager getCutLayerSettingManager(){
		return new CutLayerSettingManager(this);
	}

	/**
	 * This function creates an instance of the PortManager that manages the communication backends
	 * of the cutter.
	 */
	public PortManager getPortManager(){
		return new PortManager(this, getSupportedPortTypes());
	}

	/**
	 * This function creates a driver permitting the cutter instance to communicate with the device.
	 */
	public abstract ICutterDriver createDriver();

	/**
	 * Returns the port types supported by this cutter, passed on to the PortManager.
	 */
	public abstract Collection getSupportedPortTypes();
	
	public boolean isAutoCutEnabled(){
		return portManager.isAutoCutEnabled();
	}
	
	public void disableAutoCut(){
		portManager.disableAutoCut();
	}

	public Collection<CutAlignmentMethod> getSupportedAlignmentTypes(){
		LinkedList<CutAlignmentMethod> result = new LinkedList<CutAlignmentMethod>();
		result.add(CutAlignmentMethod.AUTOMATIC);
		
		return result;
	}

	public Collection<CutRotation> getSupportedCutRotation()
	{
		LinkedList<CutRotation> result = new LinkedList<CutRotation>();
		result.add(CutRotation.ROTATE_0);
		
		return result;
	}

	public boolean supportsLayers()
	{
		boolean result = false;
		ICutterDriver driver = createDriver();
		
		if(driver != null)
			result = driver.driverSupports(ICutterDriver.SupportedFeature.MULTILAYERSETTINGS);
		
		return result;
	}
	
	public boolean supportsLayerOptions()
	{
		boolean result = false;
		ICutterDriver driver = createDriver();
		
		if(driver != null)
			result = driver.driverSupports(ICutterDriver.SupportedFeature.LAYEROPTIONS);
		
		return result;
	}
	
	public boolean supportsJobOptions()
	{
		boolean result = false;
		ICutterDriver driver = createDriver();
		
		if(driver != null)
			result = driver.driverSupports(ICutterDriver.SupportedFeature.JOBOPTIONS);
		
		return result;
	}
	
	public boolean supportsDeviceOptions() {
		boolean result = false;
		ICutterDriver driver = createDriver();
		
		if(driver != null)
			result = driver.driverSupports(ICutterDriver.SupportedFeature.DEVICEOPTIONS);
		
		return result;
	}
}
