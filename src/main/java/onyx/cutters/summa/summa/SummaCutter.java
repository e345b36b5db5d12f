/*
 * Models one configured Summa cutter. It holds a model's pressure and speed limits and tool flags,
 * wires up the setting and port managers, and builds the setting objects and driver the framework
 * asks for. Cutter types create it through createNewCutter with their limits.
 * createCutLayerSetting uses maxPressure and the tool list chosen by tangentialKnifeSupported,
 * createCutJobSetting uses cutOffMediaSupported, and createDriver gathers the active port, the
 * cutter setting and both setting lists into one SummaCutterDriver.
 */
package onyx.cutters.summa.summa;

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
import onyx.cutters.languages.dmpl.DMPLTool;
import onyx.cutters.summa.SummaCutJobSetting;
import onyx.cutters.summa.SummaCutLayerSetting;
import onyx.cutters.summa.SummaCutterDriver;
import onyx.cutters.summa.SummaCutterSetting;
import onyx.cutters.summa.SummaManualCutterSetting;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.VisualProxyManager;

@LanguageResourceKey("cutters/summa/summa")
public class SummaCutter extends AbstractCutter
{
    /**
     * Upper limit handed to each new layer setting; the model types pass 400 or 600.
     */
    private int maxPressure;
    /**
     * Speed limit from the model type; the types shown pass 600, 800 or 1000.
     */
    private int maxSpeed;
    /**
     * Forwarded to every SummaCutJobSetting so job settings offer cut-off only on models that set
     * it.
     */
    private boolean cutOffMediaSupported;
    /**
     * Selects both the default knife and the tool list: tangential plus T drag knife when true,
     * drag knife when false.
     */
    private boolean tangentialKnifeSupported;
    
    public SummaCutter(String description, File store, ICutterType cutterType, int maxPressure, int maxSpeed, boolean tangentialKnifeSupported, boolean cutOffMediaSupported)
    {
        this.description = description;
        this.store = store;
        this.proxyManager = new VisualProxyManager();
        this.cutterType = cutterType;
        this.maxPressure = maxPressure;
        this.maxSpeed = maxSpeed;
        this.tangentialKnifeSupported = tangentialKnifeSupported;
        this.cutOffMediaSupported = cutOffMediaSupported;
        // The limits are assigned above before any manager receives this object, so any create
        // call made through it sees this model's values.
        this.cutterSettingManager = new CutterSettingManager(this);
        this.jobSettingManager = new CutJobSettingManager(this);
        this.layerSettingManager = new CutLayerSettingManager(this);
        // Built last, from the fixed list returned by getSupportedPortTypes, which reads no field.
        this.portManager = new PortManager(this, getSupportedPortTypes());
    }
    
    @Override
    public Collection<PortType> getSupportedPortTypes()
    {
        // A new list on each call, in the order RS232, Summa USB, folder, TCP/IP, so callers can
        // change their copy without affecting the cutter.
        LinkedList<PortType> result = new LinkedList<PortType>();
        result.add(PortType.RS232);
        result.add(PortType.SUMMAUSB);
        result.add(PortType.Folder);
        result.add(PortType.TCPIP);
        return result;
    }

    public ICutterSetting createCutterSetting()
    {
        return new SummaCutterSetting();
    }

    public ICutterSetting createCutJobSetting()
    {
        return new SummaCutJobSetting(cutOffMediaSupported);
    }

    public ICutterSetting createCutLayerSetting()
    {
        // For a model built with (600, 1000, true, true), this gets the five tangential tools and
        // a pressure cap of 600; drag-knife models get four tools and 400.
        return new SummaCutLayerSetting(getSupportedTools(), maxPressure);
    }

    private DMPLTool getDefaultTool()
    {
        // Returns a new DMPLTool on each call, matching the first entry of getSupportedTools.
        if (tangentialKnifeSupported)
        {
            return new DMPLTool(DMPLTool.Type.TANGENTIAL_KNIFE);
        }
        else
        {
            return new DMPLTool(DMPLTool.Type.DRAG_KNIFE);
        }      
    }

    private DMPLTool[] getSupportedTools()
    {
        // Tangential models swap the drag knife for a tangential knife and a T drag knife, giving
        // five entries instead of four. Ballpoint, pouncer and flex cut appear in both lists.
        if (tangentialKnifeSupported)
        {
            return new DMPLTool[]{    new DMPLTool(DMPLTool.Type.TANGENTIAL_KNIFE)
                                    , new DMPLTool(DMPLTool.Type.T_DRAG_KNIFE)
                                    , new DMPLTool(DMPLTool.Type.BALLPOINT)
                                    , new DMPLTool(DMPLTool.Type.POUNCER)
                                    , new DMPLTool(DMPLTool.Type.FLEX_CUT)
                                     };
        }
        else
        {
            return new DMPLTool[]{    new DMPLTool(DMPLTool.Type.DRAG_KNIFE)
                                    , new DMPLTool(DMPLTool.Type.BALLPOINT)
                                    , new DMPLTool(DMPLTool.Type.POUNCER)
                                    , new DMPLTool(DMPLTool.Type.FLEX_CUT)
                                     };
        }
    }

    public ICutterSetting getCutterSetting()
    {
        return cutterSettingManager.getCutterSettings();
    }

    public Collection<ICutterSetting> getCutJobSettings()
    {
        LinkedList<ICutterSetting> result = new LinkedList<ICutterSetting>();
        // A fresh manual setting always heads the list, ahead of the saved job settings, so the
        // result has at least one entry when the manager returns normally.
        result.add(new SummaManualCutterSetting());
        result.addAll(jobSettingManager.getCutJobSettings());
        return result;
    }

    public Collection<ICutterSetting> getCutLayerSettings()
    {
        LinkedList<ICutterSetting> result = new LinkedList<ICutterSetting>();
        // Same layout as getCutJobSettings: the manual entry first, then whatever the layer
        // manager holds.
        result.add(new SummaManualCutterSetting());
        result.addAll(layerSettingManager.getCutLayerSettings());
        return result;
    }

    public ICutterDriver createDriver()
    {
        // Reads the active port and auto-cut flag at call time. The job and layer lists each carry
        // the manual setting at their head.
        return new SummaCutterDriver(portManager.getActivePort(), getCutterSetting(), getCutJobSettings(), getCutLayerSettings(), portManager.isAutoCutEnabled());
    }

    public static String getString(String key)
    {
        // Resolves a key against resources tied to SummaCutter's class, the cutters/summa/summa
        // key above. Every cutter type uses it for its model name.
        return ResourceProvider.Factory.getInstance().getString(SummaCutter.class, key);
    }
    
    public Collection<CutAlignmentMethod> getSupportedAlignmentTypes()
    {
        LinkedList<CutAlignmentMethod> result = new LinkedList<CutAlignmentMethod>();
        // Only automatic alignment and none are offered, in that order.
        result.add(CutAlignmentMethod.AUTOMATIC);
        result.add(CutAlignmentMethod.NONE);
        return result;
    }

    public Collection<CutRotation> getSupportedCutRotation()
    {
        LinkedList<CutRotation> result = new LinkedList<CutRotation>();
        // All four quarter-turn rotations are supported, listed from 0 to 270.
        result.add(CutRotation.ROTATE_0);
        result.add(CutRotation.ROTATE_90);
        result.add(CutRotation.ROTATE_180);
        result.add(CutRotation.ROTATE_270);
        return result;
    }
}
