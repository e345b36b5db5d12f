/*
 * Describes a Mimaki cutter to the framework: its supported ports, alignment methods and
 * rotations, default HPGL force and velocity settings, and the driver to use. The constructor
 * attaches a PortManager and three setting managers to this instance, and the job and layer
 * getters return new lists filled from those managers. It also provides getString, the lookup the
 * Mimaki setting classes use for their localized labels.
 */
package onyx.cutters.mimaki;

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
import onyx.cutters.languages.hpgl2.HPGLSetting;
import onyx.cutters.languages.hpgl2.HPGLSettingFactory;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.VisualProxyManager;

@LanguageResourceKey("cutters/mimaki")
public class MimakiCutter extends AbstractCutter {

    public MimakiCutter(String description, File store, ICutterType cutterType) {
        this.description = description;
        this.store = store;
        this.cutterType = cutterType;
        // getSupportedPortTypes runs during construction, which works since it reads no fields;
        // createDriver later takes the active port from this manager.
        this.portManager = new PortManager(this, getSupportedPortTypes());
        this.proxyManager = new VisualProxyManager();
        this.cutterSettingManager = new CutterSettingManager(this);
        this.jobSettingManager= new CutJobSettingManager(this);
        this.layerSettingManager = new CutLayerSettingManager(this);
    }

    /**
     * Plain USB, RS232 and FILE, in that order, in a new list per call.
     */
    public Collection<PortType> getSupportedPortTypes() {
        LinkedList<PortType> linkedList = new LinkedList<PortType>();
        linkedList.add(PortType.USB);
        linkedList.add(PortType.RS232);
        linkedList.add(PortType.FILE);
        return linkedList;
    }

    /**
     * Each create method rebuilds the force and velocity entries with the same arguments, so
     * machine, job and layer settings start alike without sharing a list.
     */
    public ICutterSetting createCutterSetting() {
        LinkedList<HPGLSetting> pList = new LinkedList<HPGLSetting>();
        pList.add(HPGLSettingFactory.FORCE(10, 400, 20, true));
        pList.add(HPGLSettingFactory.VELOCITY(1, 100, 20, true));
        return new MimakiCutterSetting(pList);
    }
   
    
    public ICutterSetting createCutJobSetting() {
        LinkedList<HPGLSetting> pList = new LinkedList<HPGLSetting>();
        pList.add(HPGLSettingFactory.FORCE(10, 400, 20, true));
        pList.add(HPGLSettingFactory.VELOCITY(1, 100, 20, true));
        return new MimakiCutJobSetting(pList);
    }
    
    public ICutterSetting createCutLayerSetting() {
        LinkedList<HPGLSetting> pList = new LinkedList<HPGLSetting>();
        pList.add(HPGLSettingFactory.FORCE(10, 400, 20, true));
        pList.add(HPGLSettingFactory.VELOCITY(1, 100, 20, true));
        return new MimakiCutLayerSetting(pList);
    }

    public ICutterSetting getCutterSetting() {
        return this.cutterSettingManager.getCutterSettings();
    }

    /**
     * Only the managed job settings are returned, in a new list the caller may change freely; no
     * manual entry is put in front here.
     */
    public Collection<ICutterSetting> getCutJobSettings() {
        final LinkedList<ICutterSetting> jobSettings = new LinkedList<ICutterSetting>();
       
        jobSettings.addAll(jobSettingManager.getCutJobSettings());
       
        return jobSettings;
    }
    
    /**
     * Same pattern as the job list, holding only the managed layer settings.
     */
    public Collection<ICutterSetting> getCutLayerSettings() {
        final LinkedList<ICutterSetting> layerSettings = new LinkedList<ICutterSetting>();
        layerSettings.addAll(layerSettingManager.getCutLayerSettings());
        return layerSettings;
    }
    
    /**
     * The driver receives a freshly created job setting, so it starts from the defaults above
     * rather than a stored one, along with whichever port is active at this moment.
     */
    public ICutterDriver createDriver() {         
        return new MimakiCutterDriver(portManager.getActivePort(), 
                createCutJobSetting());
    }

    /**
     * Static so the setting classes can call it without a cutter instance; keys resolve against
     * MimakiCutter.class.
     */
    protected static String getString(String msg) {
        return ResourceProvider.Factory.getInstance().getString(
                MimakiCutter.class, msg);
    }

	@Override
	public Collection<CutAlignmentMethod> getSupportedAlignmentTypes() {
		// Automatic alignment or none, returned in a new list per call.
		LinkedList<CutAlignmentMethod> pList = new LinkedList<CutAlignmentMethod>();
        pList.add(CutAlignmentMethod.AUTOMATIC);
        pList.add(CutAlignmentMethod.NONE);
		return pList;

	}
	
	@Override
	public Collection<CutRotation> getSupportedCutRotation() {
		// All four quarter-turn rotations, in ascending order.
		LinkedList<CutRotation> pList = new LinkedList<CutRotation>();
        pList.add(CutRotation.ROTATE_0);
        pList.add(CutRotation.ROTATE_90);
        pList.add(CutRotation.ROTATE_180);
        pList.add(CutRotation.ROTATE_270);
		return pList;

	}
}
