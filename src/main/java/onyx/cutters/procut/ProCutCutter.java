/*
 * Defines a cutter that fills the inherited proxy, port and setting managers and produces its
 * settings and driver. The constructor sets description, store and cutterType before building the
 * PortManager from getSupportedPortTypes. It then creates the cutter, job and layer setting
 * managers, passing this cutter to each. The three create methods make the matching ProCut setting
 * objects, the getters return what the managers hold, and createDriver combines the active port,
 * the job settings and the auto-cut flag. getString looks up localized text for this class and
 * supplies the setting panels' labels.
 */
package onyx.cutters.procut;

import onyx.core.cutfile.xml.CutFileInfo;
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
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.VisualProxyManager;

@LanguageResourceKey("cutters/icut")
public class ProCutCutter extends AbstractCutter {

	
	public ProCutCutter(String name, File store, ICutterType cutterType) {
		super();
		this.proxyManager = new VisualProxyManager();
		this.description = name;
		this.store = store;
		this.cutterType = cutterType;
		this.portManager = new PortManager(this, getSupportedPortTypes());
		cutterSettingManager = new CutterSettingManager(this);
		jobSettingManager = new CutJobSettingManager(this);
		layerSettingManager = new CutLayerSettingManager(this);
		new StringBuilder(OnyxApp.getProperty(CutFileInfo.A_B_C_D("pp||\\njknWoc\u007f"))).append(File.separator)
				.append(CutFileInfo.A_B_C_D("duwxbx")).append(File.separator).append(this.cutterType.getPShopID());
		
	}

	@Override
	public Collection<PortType> getSupportedPortTypes() {
        // Returns a new list on each call, in the order FILE, Folder, TCPIP; the constructor
        // passes it to PortManager.
        LinkedList<PortType> ports = new LinkedList<PortType>();
        ports.add(PortType.FILE);
        ports.add(PortType.Folder);
        ports.add(PortType.TCPIP);
        return ports;
	}

	@Override
	public ICutterSetting createCutterSetting() {
		// Each create method returns a fresh object with its constructor's defaults; nothing here
		// registers it with a manager.
		return new ProCutCutterSetting();
	}

	@Override
	public ICutterSetting createCutJobSetting() {
		return new ProCutCutJobSetting();
	}
	
	@Override
	public ICutterSetting createCutLayerSetting() {
		return new ProCutCutLayerSetting();
	}

	public ICutterSetting getCutterSetting() {
		return cutterSettingManager.getCutterSettings();
	}
		
	@Override
	public Collection<ICutterSetting> getCutJobSettings() {
		return jobSettingManager.getCutJobSettings();
	}
	
	@Override
	public Collection<ICutterSetting> getCutLayerSettings() {
		return layerSettingManager.getCutLayerSettings();
	}


	@Override
	public ICutterDriver createDriver() {		
		// Builds a new driver on each call, using the port active at that moment and the job
		// settings collection as the manager returns it.
		return new ProCutCutterDriver(portManager.getActivePort(), getCutJobSettings(),portManager.isAutoCutEnabled());
	}	

	
	/**
	 * Protected and static so the setting panels in this package can fetch labels by key without a
	 * cutter instance.
	 */
	protected static String getString(String key) {
		return ResourceProvider.Factory.getInstance().getString(
				ProCutCutter.class, key);
	}
	
}
