/*
 * Represents one configured cutter of this model. The constructor creates setting managers for
 * cutter, job and layer settings and a port manager, and all later calls rely on them. The get
 * methods return the managers' current settings, and the create methods return new P2C default
 * settings. createDriver passes settings, active port and auto-cut flag to a P2CCutterDriver, and
 * createProxy supplies Swing panels by UI property.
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

public class P2C600Cutter extends AbstractCutter
{
	public P2C600Cutter(String description, File store, ICutterType cutterType)
	{
        // Assigned before the managers are constructed, so these values are in place when each
        // manager receives this.
        this.description = description;
        this.store = store;
        this.cutterType = cutterType;
        this.proxyManager = new VisualProxyManager();
        
        this.cutterSettingManager = new CutterSettingManager(this);
        this.jobSettingManager = new CutJobSettingManager(this);
        this.layerSettingManager = new CutLayerSettingManager(this);
        // Constructed last; getSupportedPortTypes is invoked during construction and so must not
        // depend on anything set afterwards.
        this.portManager = new PortManager(this, getSupportedPortTypes());
        
	}
	
	/**
	 * A new list per call, ordered RS232, USB, FILE, so callers can change it safely for
	 * themselves.
	 */
	public Collection<PortType> getSupportedPortTypes()
	{
        Collection<PortType> list = new LinkedList<PortType>();

        list.add(PortType.RS232);
        list.add(PortType.USB);
        list.add(PortType.FILE);
        
        return list;
    }
	
	@Override
	public ICutterSetting createCutterSetting()
	{		
        return new P2CCutterSetting();
	}
	
	@Override
	public ICutterSetting createCutJobSetting()
	{
        return new P2CCutJobSetting(false);
 	}
	
	@Override
	public ICutterSetting createCutLayerSetting()
	{
        return new P2CCutLayerSetting(getSupportedTools(), 400);
	}
	
	 /**
     * The default tool of this cutter.
     * 
     * @return The default tool.
     */
    private static DMPLTool getDefaultTool()
    {
        return new DMPLTool(DMPLTool.Type.DRAG_KNIFE);
    }

    /**
     * Factory method to obtain all supported cutting tools.
     * 
     * @return an array containing all supported tools.
     */
    private static DMPLTool[] getSupportedTools()
    {
        return DMPLTool.getTools(new DMPLTool.Type[] { DMPLTool.Type.BALLPOINT, DMPLTool.Type.DRAG_KNIFE, DMPLTool.Type.POUNCER });
    }

	@Override
	public ICutterSetting getCutterSetting()
	{
		return this.cutterSettingManager.getCutterSettings();
	}
	
	@Override
	public Collection<ICutterSetting> getCutJobSettings()
	{
		// Each call returns a new list headed by a fresh SummaManualCutterSetting, then the
		// manager's job settings; two stored settings yield three entries, manual first.
		LinkedList<ICutterSetting> list = new LinkedList<ICutterSetting>();
		list.add(new SummaManualCutterSetting());
		list.addAll(this.jobSettingManager.getCutJobSettings());		
		return list;
	}
	
	@Override
	public Collection<ICutterSetting> getCutLayerSettings()
	{
		// Built like the job list: fresh manual entry, then the manager's layer settings.
		LinkedList<ICutterSetting> list = new LinkedList<ICutterSetting>();
		list.add(new SummaManualCutterSetting());
		list.addAll(this.layerSettingManager.getCutLayerSettings());
		return list;
	}
	
	@Override
	public ICutterDriver createDriver()
	{

       // Everything passed is read at call time, and both lists are new copies, so settings added
       // later appear only in drivers created after that.
       return new P2CCutterDriver(this.portManager.getActivePort(), this.getCutterSetting(), getCutJobSettings(), 
       getCutLayerSettings(), this.portManager.isAutoCutEnabled());		
	}
	
	@Override
	public JComponent createProxy(UIProperty uiProp, UIType uiType)
	{
		// Properties match by reference, so only the exact ICutter constants select a branch;
		// uiType is unused and manager panels always use UI_NORMAL.
		if(uiProp == ICutter.CONFIGURATION_UI)
		{
			return this.proxyManager.addProxy(new CutterConfigurationProxy(this));
		}				
		else if(uiProp == ICutter.CUTTER_SETTINGS_UI)
		{
			// There is no cutter-settings panel; this returns null, which callers must check.
			return null;
		}
		else if(uiProp == ICutter.CUT_JOB_SETTINGS_UI)
		{
			return this.jobSettingManager.createProxy(CutterSettingManager.MANAGEMENT_UI, UIType.UI_NORMAL);
		}
		else if(uiProp == ICutter.CUT_LAYER_SETTINGS_UI)
		{
			return this.layerSettingManager.createProxy(CutterSettingManager.MANAGEMENT_UI, UIType.UI_NORMAL);
		}
	    else if(uiProp == ICutter.PORT_SETUP_UI)
	    {
		    return this.portManager.createProxy(PortManager.CONFIGURATION_UI, UIType.UI_NORMAL);
	    }
	    else if(uiProp == ICutter.AUTO_FORWARD_UI)
        {
            return this.portManager.createProxy(PortManager.AUTOFORWARD_UI, UIType.UI_NORMAL);
        }
	    else
	    {
	    	// Any other property gets an empty panel instead of null.
	    	return new JPanel();
	    }
	}
}
