package onyx.cutters.gerber;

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
import onyx.cutters.languages.gspgl.GSPGL;
import onyx.cutters.languages.gspgl.GSPGLFeature;
import onyx.cutters.languages.gspgl.GSPGLSetting;
import onyx.cutters.languages.gspgl.GSPGLTool;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.VisualProxyManager;

/**
 * Represents the Onyx module responsible for controlling the
 * Odyssey cutter.
 */
@LanguageResourceKey("cutters/gerber")
public class OdysseyCutter extends AbstractCutter
{	
	/**
	 * Constructs a new instance of an Odyssey cutter given a description,
	 * a store location and a cutter type
	 */
	public OdysseyCutter(String description, File store, ICutterType cutterType)
	{
		// Initialize the various fields that are used to manage 
		// settings related to this cutter
		super.proxyManager = new VisualProxyManager();
		super.description = description;
		super.store = store;
		super.cutterType = cutterType;
		
		// Create the port manager
		super.portManager = new PortManager(this, this.getSupportedPortTypes());
		
		// Create the setting managers
		super.cutterSettingManager   = new CutterSettingManager(this);
		super.jobSettingManager      = new CutJobSettingManager(this);
		super.layerSettingManager    = new CutLayerSettingManager(this);
	}	
	
	/**
	 * Returns a brand new instance of the settings for this cutter (not necessarily
	 * what is in use at the moment).
	 */
	public ICutterSetting createCutterSetting()
	{
		return new GerberCutterSetting (getDefaultFeatures(),
				  getDefaultCutterSettings(),
				  getSupportedTools(),
				  getDefaultTool());
	}
	
	/**
	 * Returns the default cut job setting
	 */
	public ICutterSetting createCutJobSetting()
	{
		return new GerberCutJobSetting (getDefaultFeatures(),
										getDefaultCutJobSettings(),
										getSupportedTools(),
										getDefaultTool());
	}
	

	/**
	 * Returns the default cut layer setting
	 */
	public ICutterSetting createCutLayerSetting()
	{
		return new GerberCutLayerSetting(getDefaultFeatures(),
										 getDefaultCutLayerSettings(),
										 getSupportedTools(),
										 getDefaultTool());
	}	
	
	/**
	 * Gets the currently active settings for the cutter
	 */
	public ICutterSetting getCutterSetting() 
	{
		return super.cutterSettingManager.getCutterSettings();
	}

	/**
	 * Gets a collection of the currently active cut job
	 */
	public Collection<ICutterSetting> getCutJobSettings() 
	{
		return super.jobSettingManager.getCutJobSettings();
	}

	/**
	 * Gets a collection of the currently active cut layers
	 */
	public Collection<ICutterSetting> getCutLayerSettings() 
	{
		return super.layerSettingManager.getCutLayerSettings();
	}

	
	/**
	 * Creates a driver capable of communicating with this cutter
	 */
	public ICutterDriver createDriver()
	{
		return new OdysseyCutterDriver(super.portManager.getActivePort(),createCutJobSetting());
	}

	/**
	 * Supported port types
	 */	
	public Collection<PortType> getSupportedPortTypes()
	{
		LinkedList<PortType> portTypes = new LinkedList<PortType>();
		portTypes.add(PortType.RS232);
		portTypes.add(PortType.FILE);
		
		return portTypes;
	}
	
	/**
	 * Supported alignment types
	 */
	public Collection<CutAlignmentMethod> getSupportedAlignmentTypes() 
	{
		LinkedList<CutAlignmentMethod> alignmentTypes = new LinkedList<CutAlignmentMethod>();
		alignmentTypes.add(CutAlignmentMethod.AUTOMATIC);
		alignmentTypes.add(CutAlignmentMethod.NONE);
		
		return alignmentTypes;
	}
	
	// Returns a list of default cutter features
	private static Collection<GSPGLFeature> getDefaultFeatures()
	{
		LinkedList<GSPGLFeature> featureList = new LinkedList<GSPGLFeature>();
		featureList.add(GSPGL.FeatureFactory.AUTO_TARGET(false,true));
		featureList.add(GSPGL.FeatureFactory.MULTI_TARGET(false,true));
		featureList.add(GSPGL.FeatureFactory.SKEW_CONTROL(false,true));
		featureList.add(GSPGL.FeatureFactory.COVER_OPEN_SENSOR(false,true));
		featureList.add(GSPGL.FeatureFactory.MATERIAL_PRESENT_DETECTOR(false,true));
		featureList.add(GSPGL.FeatureFactory.MULTI_JOB_RUN_MODE(false,true));
		featureList.add(GSPGL.FeatureFactory.JOB_SCALING(false,true));
		featureList.add(GSPGL.FeatureFactory.SKEW_CONTROL_METHOD(false,true));		
		return featureList;
	}
	
	// Returns all default cutter settings
	private static Collection<GSPGLSetting> getDefaultCutterSettings()
	{
		LinkedList<GSPGLSetting> settings = new LinkedList<GSPGLSetting>();

		settings.add(GSPGL.SettingFactory.SPEED(20f,1f,36f,1f,true));
		settings.add(GSPGL.SettingFactory.FORCE(3.5f, 0,16.0f, 0.5f, true));
		settings.add(GSPGL.SettingFactory.ACCELERATION(3f, 0.2f, 3f, 0.1f, true));
		settings.add(GSPGL.SettingFactory.OFFSET(0f,0f,0.03f,0.001f,true));
		
		return settings; 
	}
	
	private static Collection<GSPGLSetting> getDefaultCutJobSettings()
	{
		LinkedList<GSPGLSetting> settings = new LinkedList<GSPGLSetting>();

		settings.add(GSPGL.SettingFactory.SPEED(20f,1f,36f,1f,true));
		settings.add(GSPGL.SettingFactory.FORCE(3.5f, 0,16.0f, 0.5f, true));
		settings.add(GSPGL.SettingFactory.ACCELERATION(3f, 0.2f, 3f, 0.1f, true));
		settings.add(GSPGL.SettingFactory.OFFSET(0f,0f,0.03f,0.001f,true));
		
		return settings;
	}
	
	private static Collection<GSPGLSetting> getDefaultCutLayerSettings()
	{
		LinkedList<GSPGLSetting> settings = new LinkedList<GSPGLSetting>();

		settings.add(GSPGL.SettingFactory.SPEED(20f,1f,36f,1f,true));
		settings.add(GSPGL.SettingFactory.FORCE(3.5f, 0,16.0f, 0.5f, true));
		settings.add(GSPGL.SettingFactory.ACCELERATION(3f, 0.2f, 3f, 0.1f, true));
		settings.add(GSPGL.SettingFactory.OFFSET(0f,0f,0.03f,0.001f,true));
		
		return settings;
	}
	
	private static Collection<GSPGLTool> getSupportedTools()
	{
		LinkedList<GSPGLTool> supportedTools = new LinkedList<GSPGLTool>();
		
		supportedTools.add(GSPGL.ToolFactory.PEN());
		supportedTools.add(GSPGL.ToolFactory.KNIFE());
		
		return supportedTools;
	}
	
	private static GSPGLTool getDefaultTool()
	{
		return GSPGL.ToolFactory.KNIFE();
	}
	
	protected static String getString(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(OdysseyCutter.class,key);
	}

}
