/*
 * Describes one Mimaki cutter model to the cutter framework. It lists the ports, alignment methods
 * and rotations it accepts, builds default HPGL setting lists at machine, job and layer level, and
 * hands out drivers. The constructor wires a PortManager and three setting managers to this
 * instance. The get methods read back what those managers hold, while the create methods build
 * fresh defaults on every call. Job and layer lists always start with a new
 * MimakiManualCutterSetting ahead of the managed entries, and createDriver pairs the active port
 * with a newly created cutter setting.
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
public class MimakiCJVCutter extends AbstractCutter {

    public MimakiCJVCutter(String description, File store, ICutterType cutterType) {
        this.description = description;
        this.store = store;
        this.cutterType = cutterType;
        // getSupportedPortTypes is called here while the object is still being built, which works
        // because it reads no instance fields; createDriver later asks this PortManager for the
        // active port.
        this.portManager = new PortManager(this, getSupportedPortTypes());
        this.proxyManager = new VisualProxyManager();
        this.cutterSettingManager = new CutterSettingManager(this);
        this.jobSettingManager= new CutJobSettingManager(this);
        this.layerSettingManager = new CutLayerSettingManager(this);
    }

    /**
     * Returns a new list on each call in the order MIMAKIUSB, RS232, FILE, so a caller can change
     * it without affecting later results.
     */
    public Collection<PortType> getSupportedPortTypes() {
        LinkedList<PortType> linkedList = new LinkedList<PortType>();
        linkedList.add(PortType.MIMAKIUSB);
        linkedList.add(PortType.RS232);
        linkedList.add(PortType.FILE);
        return linkedList;
    }

    /**
     * Each of the three create methods assembles its own list with fresh factory calls and
     * identical arguments, so machine, job and layer settings start from the same values but never
     * share a list; each display name is looked up through getString.
     */
    public ICutterSetting createCutterSetting() {
        LinkedList<HPGLSetting> pList = new LinkedList<HPGLSetting>();
        pList.add(HPGLSettingFactory.CUSTOM_BOUNDED(MimakiCFCutJobSetting$1.A_B_C_D("[H"), getString(MimakiCFCutJobSetting$1.A_B_C_D("duwflxfcXhlgj")), 10, 350, 60, 5, true));
        pList.add(HPGLSettingFactory.VELOCITY(1, 30, 20, true));
        pList.add(HPGLSettingFactory.CUSTOM_BOUNDED(MimakiCFCutJobSetting$1.A_B_C_D("[O"), getString(MimakiCFCutJobSetting$1.A_B_C_D("pheqbrZjjep")), 0.00, 2.50, 0.00, 0.10, true));
        return new MimakiCutterSetting(pList);
    }
   
    
    /**
     * Same three entries, in the same order, as createCutterSetting, wrapped as a job setting
     * instead.
     */
    public ICutterSetting createCutJobSetting() {
        LinkedList<HPGLSetting> pList = new LinkedList<HPGLSetting>();
		pList.add(HPGLSettingFactory.CUSTOM_BOUNDED(MimakiCFCutJobSetting$1.A_B_C_D("[H"), getString(MimakiCFCutJobSetting$1.A_B_C_D("duwflxfcXhlgj")), 10, 350, 60, 5, true));
		pList.add(HPGLSettingFactory.VELOCITY(1, 30, 20, true));
		pList.add(HPGLSettingFactory.CUSTOM_BOUNDED(MimakiCFCutJobSetting$1.A_B_C_D("[O"), getString(MimakiCFCutJobSetting$1.A_B_C_D("pheqbrZjjep")), 0.00, 2.50, 0.00, 0.10, true));

		return new MimakiCutJobSetting(pList);
	}
    
    /**
     * Same three entries again, wrapped as a layer setting.
     */
    public ICutterSetting createCutLayerSetting() {
        LinkedList<HPGLSetting> pList = new LinkedList<HPGLSetting>();
        pList.add(HPGLSettingFactory.CUSTOM_BOUNDED(MimakiCFCutJobSetting$1.A_B_C_D("[H"), getString(MimakiCFCutJobSetting$1.A_B_C_D("duwflxfcXhlgj")), 10, 350, 60, 5, true));
        pList.add(HPGLSettingFactory.VELOCITY(1, 30, 20, true));
        pList.add(HPGLSettingFactory.CUSTOM_BOUNDED(MimakiCFCutJobSetting$1.A_B_C_D("[O"), getString(MimakiCFCutJobSetting$1.A_B_C_D("pheqbrZjjep")), 0.00, 2.50, 0.00, 0.10, true));

        return new MimakiCutLayerSetting(pList);
    }

    public ICutterSetting getCutterSetting() {
        return this.cutterSettingManager.getCutterSettings();
    }

    /**
     * A new MimakiManualCutterSetting is made on every call and placed first, so index 0 is never
     * one of the manager's stored objects and is a different instance each time; the managed job
     * settings follow in the manager's order.
     */
    public Collection<ICutterSetting> getCutJobSettings() {
        final LinkedList<ICutterSetting> jobSettings = new LinkedList<ICutterSetting>();
        jobSettings.add(new MimakiManualCutterSetting());
        jobSettings.addAll(jobSettingManager.getCutJobSettings());
       
        return jobSettings;
    }
    
    /**
     * Built the same way as the job list, with a fresh manual entry in front of the managed layer
     * settings.
     */
    public Collection<ICutterSetting> getCutLayerSettings() {
        final LinkedList<ICutterSetting> layerSettings = new LinkedList<ICutterSetting>();
        layerSettings.add(new MimakiManualCutterSetting());
        layerSettings.addAll(layerSettingManager.getCutLayerSettings());
        return layerSettings;
    }
    
    /**
     * The setting handed to the driver comes from createCutterSetting, so it carries the default
     * values built there rather than anything held by cutterSettingManager; the port is whichever
     * one is active at the moment of the call.
     */
    public ICutterDriver createDriver() {         
        return new MimakiCutterDriver(portManager.getActivePort(), 
                createCutterSetting());
    }

    /**
     * Lookups are made against MimakiCutter.class, so this class and MimakiCutter read labels from
     * one shared set of localized strings.
     */
    protected static String getString(String msg) {
        return ResourceProvider.Factory.getInstance().getString(
                MimakiCutter.class, msg);
    }

	@Override
	public Collection<CutAlignmentMethod> getSupportedAlignmentTypes() {
		// Only automatic alignment and no alignment are offered, in a new list per call.
		LinkedList<CutAlignmentMethod> pList = new LinkedList<CutAlignmentMethod>();
        pList.add(CutAlignmentMethod.AUTOMATIC);
        pList.add(CutAlignmentMethod.NONE);
		return pList;

	}
	
	@Override
	public Collection<CutRotation> getSupportedCutRotation() {
		// All four quarter-turn rotations are offered, in ascending order.
		LinkedList<CutRotation> pList = new LinkedList<CutRotation>();
        pList.add(CutRotation.ROTATE_0);
        pList.add(CutRotation.ROTATE_90);
        pList.add(CutRotation.ROTATE_180);
        pList.add(CutRotation.ROTATE_270);
		return pList;

	}
}
