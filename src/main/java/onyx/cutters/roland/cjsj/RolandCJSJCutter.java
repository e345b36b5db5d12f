/*
 * Describes this Roland cutter model to the core. The constructor wires up the proxy, port and
 * three setting managers. The other methods supply default setting objects, the lists of stored
 * settings, the port, alignment and rotation options, and a driver built from all of these. The
 * job and layer lists returned always start with a fresh manual entry ahead of the managed ones.
 */
package onyx.cutters.roland.cjsj;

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
import onyx.framework.ui.VisualProxyManager;

public class RolandCJSJCutter extends AbstractCutter
{
    public RolandCJSJCutter(
        final String description,
        final File store,
        final ICutterType cutterType)
    {
        super();
        super.proxyManager = new VisualProxyManager();
        super.description = description;
        super.store = store;
        super.cutterType = cutterType;
        // getSupportedPortTypes is called while the constructor is still running; it builds a
        // fixed list and reads no fields, so the early call works.
        super.portManager = new PortManager(this, getSupportedPortTypes());
        super.cutterSettingManager = new CutterSettingManager(this);
        super.jobSettingManager = new CutJobSettingManager(this);
        super.layerSettingManager = new CutLayerSettingManager(this);
    }

    
    /**
     * All three factories pass force 0..400 with step 1 starting at 120, and speed 10..1000 with
     * step 10 starting at 500, with cut-off off, in min, max, step, value order. For the layer
     * setting these override its no-argument defaults.
     */
    public ICutterSetting createCutterSetting()
    {
        return new RolandCJSJCutterSetting(
            0, 400, 1, 120, 10, 1000, 10, 500, false);
    }

    
    public ICutterSetting createCutJobSetting()
    {
        return new RolandCJSJCutJobSetting(
            0, 400, 1, 120, 10, 1000, 10, 500, false);
    }

    
    public ICutterSetting createCutLayerSetting()
    {
        return new RolandCJSJCutLayerSetting(
            0, 400, 1, 120, 10, 1000, 10, 500, false);
    }

    
    public ICutterSetting getCutterSetting()
    {
        return cutterSettingManager.getCutterSettings();
    }

    
    public Collection<ICutterSetting> getCutJobSettings()
    {
        // A new manual setting goes first on every call, followed by the job manager's settings,
        // so index 0 is always the manual entry and each caller gets a new list.
        LinkedList<ICutterSetting> result = new LinkedList<ICutterSetting>();

        result.add(new RolandManualCutterSetting());
        result.addAll(jobSettingManager.getCutJobSettings());
        
        return result;
    }


    public Collection<ICutterSetting> getCutLayerSettings()
    {
        // Same layout as the job list: a fresh manual setting first, then the managed layer
        // settings.
        LinkedList<ICutterSetting> result = new LinkedList<ICutterSetting>();
        
        result.add(new RolandManualCutterSetting());
        result.addAll(layerSettingManager.getCutLayerSettings());
        
        return result;
    }


    public ICutterDriver createDriver()
    {
        // The lists passed in are new ones built by the getters at this moment, so later additions
        // to the managers do not change them.
        return new RolandCJSJCutterDriver(
            portManager.getActivePort(), getCutterSetting(), getCutJobSettings(), getCutLayerSettings());
    }
    

    public Collection<PortType> getSupportedPortTypes()
    {
        LinkedList<PortType> result = new LinkedList<PortType>();
        
        // Order is TCP/IP, RS-232, USB, then file output.
        result.add(PortType.TCPIP);
        result.add(PortType.RS232);
        result.add(PortType.USB);
        result.add(PortType.FILE);

        return result;
    }


    public Collection<CutAlignmentMethod> getSupportedAlignmentTypes()
    {
        LinkedList<CutAlignmentMethod> result = new LinkedList<CutAlignmentMethod>();

        // Only automatic registration or no alignment is offered.
        result.add(CutAlignmentMethod.AUTOMATIC);
        result.add(CutAlignmentMethod.NONE);
        
        return result;
    }


    public Collection<CutRotation> getSupportedCutRotation()
    {
        LinkedList<CutRotation> result = new LinkedList<CutRotation>();

        // Only 0 and 180 degree rotations are offered.
        result.add(CutRotation.ROTATE_0);
        result.add(CutRotation.ROTATE_180);

        return result;
    }
}
