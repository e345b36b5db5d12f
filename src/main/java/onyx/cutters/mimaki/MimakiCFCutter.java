/*
 * Ties a Mimaki CF cutter into the cutter framework: the constructor wires port, proxy and three
 * setting managers to this instance, and the factory methods build cutter, job and layer settings,
 * each seeded with its own FORCE and VELOCITY HPGL settings. createDriver pairs the active port
 * with a fresh job setting. getString serves resource strings that the setting classes read
 * through MimakiCutter.
 */
package onyx.cutters.mimaki;

import java.io.File;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.comm.PortManager;
import onyx.core.comm.PortType;
import onyx.core.cutfile.CutAlignmentMethod;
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
public class MimakiCFCutter extends AbstractCutter {

	public MimakiCFCutter(String description, File store, ICutterType t) {
		super() ;
		this.description = description ;
		this.store = store ;
		this.cutterType = t ;
		// The port manager is given the list from getSupportedPortTypes.
		this.portManager = new PortManager(this, getSupportedPortTypes()) ;
		this.proxyManager = new VisualProxyManager() ;
		this.cutterSettingManager = new CutterSettingManager(this) ;
		this.jobSettingManager = new CutJobSettingManager(this) ;
		this.layerSettingManager = new CutLayerSettingManager(this) ;
	}
	
	@Override
	public Collection<PortType> getSupportedPortTypes() {
		// A new list is built on each call, in the order USB, RS232, FILE.
		LinkedList<PortType> ll = new LinkedList<PortType>() ;
		ll.add(PortType.USB) ;
		ll.add(PortType.RS232) ;
		ll.add(PortType.FILE) ;
		return ll ;
	}

	@Override
	public ICutterSetting createCutterSetting() {
		// Each create method builds new FORCE and VELOCITY objects, so cutter, job and layer
		// settings made by these calls share no HPGLSetting instances.
		LinkedList<HPGLSetting> lhss = new LinkedList<HPGLSetting>() ;
		lhss.add(HPGLSettingFactory.FORCE(1, 47, 15, true)) ;
		lhss.add(HPGLSettingFactory.VELOCITY(1, 100, 20, true)) ;

		return new MimakiCFCutterSetting(lhss) ;
	}
	
	@Override
	public ICutterSetting createCutJobSetting() {
		LinkedList<HPGLSetting> lhss = new LinkedList<HPGLSetting>() ;
		lhss.add(HPGLSettingFactory.FORCE(1, 47, 15, true)) ;
		lhss.add(HPGLSettingFactory.VELOCITY(1, 100, 20, true)) ;

		return new MimakiCFCutJobSetting(lhss) ;
	}
	
	@Override
	public ICutterSetting createCutLayerSetting() {
		LinkedList<HPGLSetting> lhss = new LinkedList<HPGLSetting>() ;
		lhss.add(HPGLSettingFactory.FORCE(1, 47, 15, true)) ;
		lhss.add(HPGLSettingFactory.VELOCITY(1, 100, 20, true)) ;

		return new MimakiCFCutLayerSetting(lhss) ;
	}
	@Override
	public ICutterSetting getCutterSetting() {
		return cutterSettingManager.getCutterSettings() ;
	}

	@Override
	public Collection<ICutterSetting> getCutJobSettings() {
		// Copies into a new list so callers cannot change the manager's collection, though the
		// settings in it are the same objects.
		LinkedList<ICutterSetting> ll = new LinkedList<ICutterSetting>() ;
		ll.addAll(jobSettingManager.getCutJobSettings()) ;
		return ll;
	}

	@Override
	public Collection<ICutterSetting> getCutLayerSettings() {
		LinkedList<ICutterSetting> ll = new LinkedList<ICutterSetting>() ;
		ll.addAll(layerSettingManager.getCutLayerSettings()) ;
		return ll;
	}

	
	@Override
	public ICutterDriver createDriver() {
		// The driver receives a newly created job setting with default values, not one held by
		// jobSettingManager.
		return new MimakiCFCutterDriver(portManager.getActivePort(), createCutJobSetting()) ;
	}

	protected static String getString(String key) {
    	// Keys are looked up under MimakiCutter.class, not this class.
    	return ResourceProvider.Factory.getInstance().getString(MimakiCutter.class, key) ;
    }
	
	@Override
	public Collection<CutAlignmentMethod> getSupportedAlignmentTypes() {
		// Only automatic alignment or none is offered.
		LinkedList<CutAlignmentMethod> ll = new LinkedList<CutAlignmentMethod>() ;
		ll.add(CutAlignmentMethod.AUTOMATIC) ;
		ll.add(CutAlignmentMethod.NONE) ;
		return ll;
	}

}
