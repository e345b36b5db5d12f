/*
 * Sets up one cutter on top of AbstractCutter by filling the inherited fields in its constructor:
 * a visual proxy manager, a port manager limited to RS232, TCP/IP and file, and cutter, job and
 * layer setting managers that each hold a reference back to this object. The create methods return
 * new Roland setting objects. The job and layer getters put a fresh manual setting ahead of the
 * stored ones. createDriver passes the active port and all three settings to a
 * VersaCAMMCutterDriver.
 */
package onyx.cutters.roland.versacamm;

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
import onyx.cutters.roland.RolandCutJobSetting;
import onyx.cutters.roland.RolandCutLayerSetting;
import onyx.cutters.roland.RolandCutterSetting;
import onyx.cutters.roland.RolandManualCutterSetting;
import onyx.framework.ui.VisualProxyManager;

public class RolandVSCutter extends AbstractCutter
{
    // Constructor
	
    public RolandVSCutter(String descr, File store, ICutterType t)
    {
    	// description, store and cutterType are assigned before the managers get this, so those
    	// fields are set if a manager reads them during its own construction.
    	super.proxyManager = new VisualProxyManager();
        super.description = descr;
        super.store = store;
        super.cutterType = t;
        super.portManager = new PortManager(this, getSupportedPortTypes());
        super.cutterSettingManager = new CutterSettingManager(this);
        super.jobSettingManager = new CutJobSettingManager(this);
        super.layerSettingManager = new CutLayerSettingManager(this);
    }
    
    public ICutterSetting createCutterSetting()
    {
        return new RolandCutterSetting();
    }

    public ICutterSetting createCutJobSetting()
    {
        return new RolandCutJobSetting();
    }
    
    public ICutterSetting createCutLayerSetting()
    {
    	return new RolandCutLayerSetting();
    }
    
    public ICutterSetting getCutterSetting()
    {
        return cutterSettingManager.getCutterSettings();
    }
    
    public Collection<ICutterSetting> getCutJobSettings()
    {
        // Built anew each call: a new RolandManualCutterSetting is always at index 0, followed by
        // the manager's job settings in order, so an empty manager still produces a one-element
        // list.
        LinkedList<ICutterSetting> l = new LinkedList<ICutterSetting>();
        l.add(new RolandManualCutterSetting());
        l.addAll(jobSettingManager.getCutJobSettings());
        
        return l;
    }
    
    public Collection<ICutterSetting> getCutLayerSettings()
    {
    	LinkedList<ICutterSetting> l = new LinkedList<ICutterSetting>();
        // Same layout as getCutJobSettings, taken from the layer manager.
        l.add(new RolandManualCutterSetting());
        l.addAll(layerSettingManager.getCutLayerSettings());
        
        return l;
    }
    
    public ICutterDriver createDriver()
    {
    	// The collections are fresh lists made at this point, so the driver keeps what existed
    	// now, with the manual setting leading each list.
    	return new VersaCAMMCutterDriver(portManager.getActivePort(), getCutterSetting(), getCutJobSettings(), getCutLayerSettings());
    }
        
    public Collection<PortType> getSupportedPortTypes()
    {
        LinkedList<PortType> l = new LinkedList<PortType>();
        l.add(PortType.RS232);
        l.add(PortType.TCPIP);
        l.add(PortType.FILE);
        return l;
    }
    
    public Collection<CutAlignmentMethod> getSupportedAlignmentTypes()
    {
        LinkedList<CutAlignmentMethod> l = new LinkedList<CutAlignmentMethod>();
        l.add(CutAlignmentMethod.AUTOMATIC);
        l.add(CutAlignmentMethod.NONE);
        return l;
    }

    public Collection<CutRotation> getSupportedCutRotation()
    {
    	LinkedList<CutRotation> l = new LinkedList<CutRotation>();
        l.add(CutRotation.ROTATE_0);
        l.add(CutRotation.ROTATE_180);
        return l;
    }
}
