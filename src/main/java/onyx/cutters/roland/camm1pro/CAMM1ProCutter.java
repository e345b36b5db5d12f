/*
 * Represents one configured cutter of this model. The constructor wires a port manager limited to
 * USB and FILE ports, plus cutter, job and layer setting managers that each receive this cutter.
 * createDriver hands the active port and the current settings to a new CAMM1ProCXCutterDriver.
 * Both the job and the layer setting lists begin with a fresh RolandManualCutterSetting. The
 * capability methods return fixed lists for alignment and rotation.
 */
package onyx.cutters.roland.camm1pro;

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
import onyx.cutters.roland.RolandCutJobSetting;
import onyx.cutters.roland.RolandCutLayerSetting;
import onyx.cutters.roland.RolandCutterSetting;
import onyx.cutters.roland.RolandManualCutterSetting;
import onyx.framework.ui.VisualProxyManager;

public class CAMM1ProCutter extends AbstractCutter
{
	public CAMM1ProCutter(String description, File store, ICutterType cutterType)
	{
		this.proxyManager = new VisualProxyManager();
		this.description = description;
		this.store = store;
		this.cutterType = cutterType;
		// The manager is built from getSupportedPortTypes, so only USB and FILE ports are handled
		// for this cutter.
		this.portManager = new PortManager(this, getSupportedPortTypes());
		this.cutterSettingManager = new CutterSettingManager(this);
		this.jobSettingManager = new CutJobSettingManager(this);
		this.layerSettingManager = new CutLayerSettingManager(this);
		
	}
	
	/**
	 * Each factory returns a new Roland-specific setting object on every call.
	 */
	@Override
	public ICutterSetting createCutterSetting()
	{
		return new RolandCutterSetting();
	}
	
	@Override
	public ICutterSetting createCutJobSetting()
	{
		return new RolandCutJobSetting();
	}

	@Override
	public ICutterSetting createCutLayerSetting()
	{
		return new RolandCutLayerSetting();
	}

	/**
	 * Returns the cutter setting manager's current value unchanged; createDriver passes it to the
	 * driver's constructor.
	 */
	public ICutterSetting getCutterSetting() 
	{
		return cutterSettingManager.getCutterSettings();
	}

	/**
	 * Builds a new list on each call: a new manual setting first, then the manager's job settings
	 * in their order.
	 */
	public Collection<ICutterSetting> getCutJobSettings() 
	{
		LinkedList<ICutterSetting> list = new LinkedList<ICutterSetting>();
		list.add(new RolandManualCutterSetting());
		list.addAll(jobSettingManager.getCutJobSettings());
		return list;
	}
	
	/**
	 * Same layout for layers: the manual setting first, then the managed layer settings.
	 */
	public Collection<ICutterSetting> getCutLayerSettings() 
	{
		LinkedList<ICutterSetting> list = new LinkedList<ICutterSetting>();
		list.add(new RolandManualCutterSetting());
		list.addAll(layerSettingManager.getCutLayerSettings());
		return list;
	}
	
	public ICutterDriver createDriver()
	{
		// The driver is built without calling setRotation, so it cuts at Rotate.ROTATE_0 unless a
		// caller sets another rotation before open. Its open requires the active port to be
		// usable.
		return new CAMM1ProCXCutterDriver(portManager.getActivePort(), getCutterSetting(), getCutJobSettings(), getCutLayerSettings());
	}
	
	@Override
	public Collection<PortType> getSupportedPortTypes()
	{
		// Unlike the GX cutters, no RS232 port is listed.
		LinkedList<PortType> result = new LinkedList<PortType>();
		result.add(PortType.USB);
		result.add(PortType.FILE);
		return result;
	}

	@Override
	public Collection<CutAlignmentMethod> getSupportedAlignmentTypes() {
		LinkedList<CutAlignmentMethod> result = new LinkedList<CutAlignmentMethod>();
		// Automatic alignment from registration marks, or none.
		result.add(CutAlignmentMethod.AUTOMATIC);
		result.add(CutAlignmentMethod.NONE);
		return result;
	}

	@Override
	public Collection<CutRotation> getSupportedCutRotation() 
	{
		LinkedList<CutRotation> result = new LinkedList<CutRotation>();
		// All four quarter-turn rotations are offered.
		result.add(CutRotation.ROTATE_0);
		result.add(CutRotation.ROTATE_90);
		result.add(CutRotation.ROTATE_180);
		result.add(CutRotation.ROTATE_270);
		return result;
	}
}
