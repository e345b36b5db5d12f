/*
 * Builds one cutter from a description, a store file and a cutter type, and creates its port,
 * cutter, job and layer setting managers in the constructor. Factory methods return this cutter's
 * own setting types. createDriver combines the active port, the current settings and the auto-cut
 * flag into a driver. The capability lists allow only a folder port, automatic alignment and 0 or
 * 180 degree rotation.
 */
package onyx.cutters.summa.optiscout;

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
import onyx.framework.ui.VisualProxyManager;

/**
 * This is the main controller for the cutter. It aggregates together all cutter
 * major components and enforces the rules of what various cutters can and can't
 * support.
 * 
 */
public class OptiSCOUTCutter extends AbstractCutter {

	/**
	 * The port manager is built with the result of getSupportedPortTypes, so it is limited to
	 * folder ports from the start.
	 */
	public OptiSCOUTCutter(String description, File f, ICutterType type) {
		super();
		this.proxyManager = new VisualProxyManager();
		this.description = description;
		this.store = f;
		this.cutterType = type;
		portManager = new PortManager(this, getSupportedPortTypes());
		cutterSettingManager = new CutterSettingManager(this);
		jobSettingManager = new CutJobSettingManager(this);
		layerSettingManager = new CutLayerSettingManager(this);
		
	}
	
	
	

	public ICutterSetting createCutterSetting() {
		return new OptiSCOUTCutterSetting();
	}

	public ICutterSetting createCutJobSetting() {
		return new OptiSCOUTCutJobSetting();
	}

	public ICutterSetting createCutLayerSetting() {
    	return new OptiSCOUTCutLayerSetting();
    }

	public ICutterSetting getCutterSetting() {
		return cutterSettingManager.getCutterSettings();
	}

	/**
	 * Returns a new list each call, so adding or removing entries does not change the manager's
	 * collection; the setting objects themselves are shared.
	 */
	public Collection<ICutterSetting> getCutJobSettings() {
		Collection<ICutterSetting> result = new LinkedList<ICutterSetting>();
		result.addAll(jobSettingManager.getCutJobSettings());
		return result;
	}

	public Collection<ICutterSetting> getCutLayerSettings() {
		Collection<ICutterSetting> result = new LinkedList<ICutterSetting>();
		result.addAll(layerSettingManager.getCutLayerSettings());
		return result;
	}

	/**
	 * Settings are collected when this is called. A driver made earlier keeps the lists it was
	 * given, even if settings are added or removed later.
	 */
	public ICutterDriver createDriver() {
		return new OptiSCOUTCutterDriver(portManager.getActivePort(),
				getCutterSetting(), getCutJobSettings(), getCutLayerSettings(),
				portManager.isAutoCutEnabled());
	}

	/**
	 * Folder is the only port type offered.
	 */
	public Collection<PortType> getSupportedPortTypes() {
		Collection<PortType> result = new LinkedList<PortType>();
		result.add(PortType.Folder);
		return result;
	}

	public Collection<CutAlignmentMethod> getSupportedAlignmentTypes() {
		Collection<CutAlignmentMethod> result = new LinkedList<CutAlignmentMethod>();
		result.add(CutAlignmentMethod.AUTOMATIC);
		return result;
	}

	public Collection<CutRotation> getSupportedCutRotation() {
		Collection<CutRotation> result = new LinkedList<CutRotation>();
		result.add(CutRotation.ROTATE_0); // These are the only two supported rotation methods.
		result.add(CutRotation.ROTATE_180);
		return result;
	}

	
}
