package onyx.cutters.generichpgl;

import java.io.File;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.comm.PortManager;
import onyx.core.comm.PortType;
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
 * A quick device driver for some generic cutters.
 */

// Right here is where you define the resources used by instances of this class.
@LanguageResourceKey("cutters/generichpgl") public class GenericHPGLCutter extends AbstractCutter {

    /**
     * Builds up this HPGL Cutter with a description, a place to store it, and an enumeration that describes the
     * individual cutter driver.  It also instantiates the appropriate transient objects.
     *
     * @param description the simple descriptive String for the cutter.
     * @param store the directory to store this cutter's properties.
     * @param cutterType the type of GenericHPGLCutter this driver is for.
     */
    public GenericHPGLCutter( String description, File store, ICutterType cutterType ) {
        super.description = description;
        super.store = store;
        super.proxyManager = new VisualProxyManager();
        super.cutterType = cutterType;
        super.cutterSettingManager = new CutterSettingManager( this );
        super.jobSettingManager = new CutJobSettingManager( this );
        super.layerSettingManager = new CutLayerSettingManager( this );
        super.portManager = new PortManager( this, getSupportedPortTypes() );
    }

    /**
     * Specifies the ports this driver will support over its lifetime.
     *
     * @return the ports this driver supports.
     */
    public Collection<PortType> getSupportedPortTypes() {
        LinkedList<PortType> types = new LinkedList<PortType>();
        types.add( PortType.RS232 );
        types.add( PortType.USB );
        types.add( PortType.FILE );
        return types;
    }

    /**
     * This method creates a brand new ICutterSetting for this cutter.  It is called when a new cutter is created,
     * and this method returns the series of default settings that will be utilized until the user
     * modifies the appropriate HPGLSettings.
     *
     * @return the ICutterSetting that should be used as a fixed group of HPGLSettings across all jobs and layers.
     */
    public ICutterSetting createCutterSetting() {
        LinkedList settings = new LinkedList();
        settings.add( new GenericHPGLForceSetting( 1, 30, 20, 1 ) );
        settings.add( new GenericHPGLVelocitySetting( 1, 60, 30, 1 ) );
        return new GenericHPGLCutterSetting( settings );
    }

    /**
     * This method creates a brand new ICutterSetting from this cutter.  It is called when a new job is created, and
     * offers the default settings as a baseline for creating a new job.  The user then tweaks these settings for
     * the specific job that he or she is running.
     *
     * @return the ICutterSetting that should be modified by the user to fit the given CutJob.
     */
    public ICutterSetting createCutJobSetting() {
        LinkedList settings = new LinkedList();
        settings.add( new GenericHPGLForceSetting( 1, 30, 20, 1 ) );
        settings.add( new GenericHPGLVelocitySetting( 1, 60, 30, 1 ) );
        return new GenericHPGLCutJobSetting( settings );
    }

    /**
     * This method creates a brand new ICutterSetting from this cutter.  It is called the first time a new layer is
     * created, and gives a format reference for a newly created layer to start with.  The user then may want to
     * tweak some of these settings specifically for a given layer.
     *
     * @return the ICutterSetting that should be modified by the user to fit the given CutLayer.
     */
    public ICutterSetting createCutLayerSetting() {
        LinkedList settings = new LinkedList();
        settings.add( new GenericHPGLForceSetting( 1, 30, 20, 1 ) );
        settings.add( new GenericHPGLVelocitySetting( 1, 60, 30, 1 ) );
        return new GenericHPGLCutLayerSetting( settings );
    }

    /**
     * This method gets the ICutterSetting for this generic HPGL cutter.
     *
     * @return the ICutterSetting for this instance.
     */
    public ICutterSetting getCutterSetting() {
        return super.cutterSettingManager.getCutterSettings();
    }

    /**
     * Gets a list of specific CutJob settings, including the manual override,
     * and any settings in its own inventory.
     *
     * @return a list of settings specific to a given CutJob.
     */
    public Collection<ICutterSetting> getCutJobSettings() {
        LinkedList<ICutterSetting> returnJobSettings = new LinkedList<ICutterSetting>();
        returnJobSettings.add( new ManualCutterSetting() );
        returnJobSettings.addAll( super.jobSettingManager.getCutJobSettings() );
        return returnJobSettings;
    }

    /**
     * See Javadocs for getCutJobSettings.  Same impl details, equivalent functionality, but for CutLayers.
     *
     * @return the list of ICutterSettings for this cutter.
     */
    public Collection<ICutterSetting> getCutLayerSettings() {
        LinkedList<ICutterSetting> returnLayerSettings = new LinkedList<ICutterSetting>();
        returnLayerSettings.add( new ManualCutterSetting() );
        returnLayerSettings.addAll( super.layerSettingManager.getCutLayerSettings() );
        return returnLayerSettings;
    }

    /**
     * This method creates the instance of the GenericHPGLCutterDriver, passing along an active pipe (via the port)
     * from the PortManager object in this cutter.
     *
     * @return a GenericHPGLCutterDriver object.
     */
    public ICutterDriver createDriver() {
        return new GenericHPGLCutterDriver( super.portManager.getActivePort() );
    }

    /**
     * A method to match up a localized string to the current language resource.
     *
     * @param key the key of the desired resource.
     * @return the localized string.
     */
    protected static String getString( String key ) {
        return ResourceProvider.Factory.getInstance().getString( GenericHPGLCutter.class, key );
    }

}
