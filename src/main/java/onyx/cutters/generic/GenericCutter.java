/*
 * Builds the generic cutter driver. The constructor gives the base class its description,
 * workspace and type, plus a new port manager, visual proxy manager and three setting managers.
 * The factory methods create generic setting objects bound to that one port manager. Setting lists
 * are copied out of the managers, and a driver is built from whichever port is active when it is
 * requested.
 */
package onyx.cutters.generic;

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
 * 	Main class of the cutter driver
 * 
 */
@LanguageResourceKey("cutters/generic")
public class GenericCutter extends AbstractCutter {
	public GenericCutter(String description, File workspacePath, ICutterType type) {
		super.description = description;
		super.store = workspacePath;
		super.cutterType = type;
		// The port manager is limited to the types returned by getSupportedPortTypes.
		super.portManager = new PortManager(this, this.getSupportedPortTypes());
		super.proxyManager = new VisualProxyManager();
		super.cutterSettingManager = new CutterSettingManager(this);
		super.jobSettingManager = new CutJobSettingManager(this);
		super.layerSettingManager = new CutLayerSettingManager(this);
	}

	@Override
	public Collection<PortType> getSupportedPortTypes() {
		// A new list is built on each call, holding five types in a fixed order.
		LinkedList<PortType> types = new LinkedList<PortType>();
		types.add(PortType.USB);
		types.add(PortType.RS232);
		types.add(PortType.LPT);
		types.add(PortType.TCPIP);
		types.add(PortType.FILE);

		return types;
	}

	@Override
	public ICutterSetting createCutterSetting() {
		return new GenericCutterSetting(super.portManager);
	}

	@Override
	public ICutterSetting createCutJobSetting() {
		return new GenericCutJobSetting(super.portManager);
	}

	@Override
	public ICutterSetting createCutLayerSetting() {
		return new GenericCutLayerSetting(super.portManager);
	}

	@Override
	public ICutterSetting getCutterSetting() {
		return super.cutterSettingManager.getCutterSettings();
	}

	@Override
	public Collection<ICutterSetting> getCutJobSettings() {
		// Copies into a new list, so adding to or removing from the result does not change the
		// manager's own collection.
		LinkedList<ICutterSetting> list = new LinkedList<>();
		list.addAll(super.jobSettingManager.getCutJobSettings());
		return list;
	}

	@Override
	public Collection<ICutterSetting> getCutLayerSettings() {
		LinkedList<ICutterSetting> list = new LinkedList<>();
		list.addAll(super.layerSettingManager.getCutLayerSettings());
		return list;
	}

	@Override
	public ICutterDriver createDriver() {
		// Uses the port that is active at call time, and a newly created cutter setting rather
		// than the one held by the setting manager.
		return new GenericCutterDriver(super.portManager.getActivePort(), this.createCutterSetting());
	}

	/**
	 * Resolves keys against resources tied to this class; the calibrator dialog uses it for its
	 * title, labels, tooltips and error messages.
	 */
	protected static String getString(String key) {
		return ResourceProvider.Factory.getInstance().getString(GenericCutter.class, key);
	}
}
