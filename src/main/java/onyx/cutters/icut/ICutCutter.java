/*
 * Describes a cutter that is reached only through a folder port and keeps no job, layer or
 * ID-based settings of its own. The constructor fills the inherited fields and builds the port
 * manager from getSupportedPortTypes. createDriver later hands the port that is active at that
 * moment to an ICutCutterDriver. createProxy chooses the configuration panel, the port setup panel
 * or an empty panel by comparing the requested property by identity.
 */
package onyx.cutters.icut;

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
import onyx.core.cutter.CutterSettingManager;
import onyx.core.cutter.ICutCutterConfigurationProxy;
import onyx.core.cutter.ICutter;
import onyx.core.cutter.ICutterDriver;
import onyx.core.cutter.ICutterSetting;
import onyx.core.cutter.ICutterType;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;

@LanguageResourceKey("cutters/icut")
public class ICutCutter extends AbstractCutter {
	
	public ICutCutter(String description, File store, ICutterType cutterType) {
		this.proxyManager = new VisualProxyManager();
		this.description = description;
		this.store = store;
		this.cutterType = cutterType;
		this.portManager = new PortManager(this, getSupportedPortTypes());
		this.cutterSettingManager = new CutterSettingManager(this);
		this.jobSettingManager = new CutJobSettingManager(this);
		this.layerSettingManager = new CutLayerSettingManager(this);
	}
	
	/**
	 * Returns null, so no cutter, job or layer setting is created here.
	 */
	@Override
	public ICutterSetting createCutterSetting() { return null; }
	
	@Override
	public ICutterSetting createCutJobSetting() { return null; }
	
	@Override
	public ICutterSetting createCutLayerSetting() { return null; }

	@Override
	public ICutterSetting getCutterSetting() {
		return cutterSettingManager.getCutterSettings();
	}

	/**
	 * Returns a fresh empty list on each call, so adding to it changes nothing stored.
	 */
	@Override
	public Collection<ICutterSetting> getCutJobSettings() {
		return new LinkedList<ICutterSetting>();
	}

	@Override
	public Collection<ICutterSetting> getCutLayerSettings() {
		return new LinkedList<ICutterSetting>();
	}
	
	@Override
	public ICutterDriver createDriver() {
		return new ICutCutterDriver(portManager.getActivePort());
	}
	
	/**
	 * Returns null for every ID.
	 */
	@Override
	public ICutterSetting getCutterSetting(String ID) {
		return null;
	}
	
	@Override
	public Collection<PortType> getSupportedPortTypes() {
		LinkedList<PortType> list = new LinkedList<PortType>();
		list.add(PortType.Folder);
		return list;
	}
	
	/**
	 * Only the configuration proxy is registered with proxyManager before it is returned; the port
	 * panel and the empty panel are not.
	 */
	@Override
	public JComponent createProxy(UIProperty property, UIType type) {
		if (property == ICutter.CONFIGURATION_UI) {
			return proxyManager.addProxy(new ICutCutterConfigurationProxy(this));
		} else if (property == ICutter.PORT_SETUP_UI) {
			return portManager.createProxy(PortManager.CONFIGURATION_UI, UIType.UI_NORMAL);
		} else {
			return new JPanel();
		}
	}
	
	/**
	 * Looks up localized text keyed by this class.
	 */
	protected static String getString(String key) {
		return ResourceProvider.Factory.getInstance().getString(ICutCutter.class, key);
	}
}
