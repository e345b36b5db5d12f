/*
 * Configures a cutter model that talks over serial, USB, file or folder ports and supplies its own
 * default settings. The constructor fills the inherited fields, handing each setting manager and
 * the port manager a reference back to this cutter. The three create methods build fresh default
 * settings from the same force and velocity entries and differ only in the setting class they
 * wrap. The job and layer lists always lead with a manual setting, followed by the managed ones. A
 * driver is built on demand against whichever port is active when it is requested.
 */
package onyx.cutters.dyss;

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
import onyx.cutters.generichpgl.ManualCutterSetting;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.VisualProxyManager;

@LanguageResourceKey("cutters/dyss")
public class DYSSCutter extends AbstractCutter
{
	
	public DYSSCutter(String description, File store, ICutterType type)
	{
		super.description = description;
		super.store = store;
		super.proxyManager = new VisualProxyManager();
		super.cutterType = type;
		super.cutterSettingManager = new CutterSettingManager(this);
		super.jobSettingManager = new CutJobSettingManager(this);
		super.layerSettingManager = new CutLayerSettingManager(this);
		// The port manager is built last from the list returned by getSupportedPortTypes, so it
		// receives all four port types.
		super.portManager = new PortManager(this, this.getSupportedPortTypes());
	}

	@Override
	public Collection<PortType> getSupportedPortTypes()
	{
		Collection<PortType> types = new LinkedList<PortType>();
		types.add(PortType.RS232);
		types.add(PortType.USB);
		types.add(PortType.FILE);
		types.add(PortType.Folder);
		return types;
	}
	
	@Override
	public ICutterSetting createCutterSetting()
	{
		// Each call creates new entries, so changing one returned setting leaves the defaults for
		// later calls untouched.
		Collection<CutterSettingData> data = new LinkedList<CutterSettingData>();
		data.add(new DYSSForceSetting(1, 30, 20, 1));
		data.add(new DYSSVelocitySetting(1, 60, 30, 1));
		DYSSCutterSetting s = new DYSSCutterSetting(data);
		return s;
	}
	
	@Override
	public ICutterSetting createCutJobSetting()
	{
		Collection<CutterSettingData> data = new LinkedList<CutterSettingData>();
		data.add(new DYSSForceSetting(1, 30, 20, 1));
		data.add(new DYSSVelocitySetting(1, 60, 30, 1));
		// The job variant is held through the DYSSCutterSetting type, so it shares the base
		// setting's data handling.
		DYSSCutterSetting s = new DYSSCutJobSetting(data);
		return s;
	}

	@Override
	public ICutterSetting createCutLayerSetting()
	{
		Collection<CutterSettingData> data = new LinkedList<CutterSettingData>();
		data.add(new DYSSForceSetting(1, 30, 20, 1));
		data.add(new DYSSVelocitySetting(1, 60, 30, 1));
		DYSSCutterSetting s = new DYSSCutLayerSetting(data);
		return s;
	}

	@Override
	public ICutterSetting getCutterSetting()
	{
		return super.cutterSettingManager.getCutterSettings();
	}
	
	@Override
	public Collection<ICutterSetting> getCutJobSettings()
	{
		Collection<ICutterSetting> settings = new LinkedList<ICutterSetting>();
		// The manual entry is created anew on each call and placed first, ahead of the stored job
		// settings.
		settings.add(new ManualCutterSetting());
		settings.addAll(super.jobSettingManager.getCutJobSettings());
		return settings;
	}
	
	@Override
	public Collection<ICutterSetting> getCutLayerSettings()
	{
		Collection<ICutterSetting> settings = new LinkedList<ICutterSetting>();
		settings.add(new ManualCutterSetting());
		settings.addAll(super.layerSettingManager.getCutLayerSettings());
		return settings;
	}

	@Override
	public ICutterDriver createDriver()
	{
		// The driver binds to the port active at call time, so select the port before creating the
		// driver.
		return new DYSSCutterDriver(super.portManager.getActivePort());
	}
	
	protected static String getString(String key)
	{
		// Looks up text under this class, which carries the cutters/dyss resource key.
		return ResourceProvider.Factory.getInstance().getString(DYSSCutter.class, key);
	}

}
