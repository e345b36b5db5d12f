/*
 * Builds a cutter that, at construction, creates a port manager and three setting managers
 * (cutter, job and layer), each given this cutter. It creates Roland setting objects on request.
 * It builds a CAMM1CutterDriver from the active port and the current settings. Job and layer
 * setting lists always start with a fresh manual setting ahead of the stored ones. It also reports
 * the port types, alignment methods and rotations it accepts.
 */
package onyx.cutters.roland.camm1;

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

public class CAMM1Cutter extends AbstractCutter
{
	public CAMM1Cutter(String description, File store, ICutterType cutterType)
	{
		super();

		super.proxyManager = new VisualProxyManager();

		// These fields are set before the managers below are built, and each manager is handed
		// this cutter.
		super.description = description;
		super.store = store;
		super.cutterType = cutterType;

		// The port manager gets its allowed types from getSupportedPortTypes, which runs here
		// during construction and returns a new list each time.
		super.portManager = new PortManager(this, getSupportedPortTypes());
		super.cutterSettingManager = new CutterSettingManager(this);
		super.jobSettingManager = new CutJobSettingManager(this);
		super.layerSettingManager = new CutLayerSettingManager(this);
	}

	/**
	 * Each create method returns a new, empty Roland setting of the matching kind, so callers
	 * never share an instance through these methods.
	 */
	public ICutterSetting createCutterSetting()
	{
		return new RolandCutterSetting();
	}

	public ICutterSetting createCutJobSetting()
	{
		return new RolandCutJobSetting();
	}

	public ICutterSetting createCutLayerSetting()
	{
		return new RolandCutLayerSetting();
	}

	public ICutterSetting getCutterSetting()
	{
		return super.cutterSettingManager.getCutterSettings();
	}

	/**
	 * The result is a fresh list on every call and is never empty. For example, with two stored
	 * job settings it holds three entries, with a new RolandManualCutterSetting at index 0.
	 */
	public Collection<ICutterSetting> getCutJobSettings()
	{
		LinkedList<ICutterSetting> jobSettings = new LinkedList<>();
		ICutterSetting manualSettings = new RolandManualCutterSetting();
		jobSettings.add(manualSettings);
		jobSettings.addAll(super.jobSettingManager.getCutJobSettings());
		return jobSettings;
	}

	/**
	 * This mirrors getCutJobSettings for layers: a new manual setting comes first, then the stored
	 * layer settings in manager order.
	 */
	public Collection<ICutterSetting> getCutLayerSettings()
	{
		LinkedList<ICutterSetting> layerSettings = new LinkedList<>();
		ICutterSetting manualSettings = new RolandManualCutterSetting();
		layerSettings.add(manualSettings);
		layerSettings.addAll(super.layerSettingManager.getCutLayerSettings());
		return layerSettings;
	}

	/**
	 * The driver receives whatever port is active at the time of this call. It also gets freshly
	 * built job and layer lists, so later changes to the managers do not reach an existing driver
	 * through these lists.
	 */
	public ICutterDriver createDriver()
	{
		return new CAMM1CutterDriver(super.portManager.getActivePort(),
			getCutterSetting(),
			getCutJobSettings(),
			getCutLayerSettings());
	}

	public Collection<PortType> getSupportedPortTypes()
	{
		LinkedList<PortType> suportedTypes = new LinkedList<PortType>();
		suportedTypes.add(PortType.RS232);
		suportedTypes.add(PortType.TCPIP);
		suportedTypes.add(PortType.USB);
		suportedTypes.add(PortType.FILE);

		return suportedTypes;
	}

	/**
	 * Only NONE is offered, so no registration-based alignment is advertised for this cutter.
	 */
	public Collection<CutAlignmentMethod> getSupportedAlignmentTypes()
	{
		LinkedList<CutAlignmentMethod> supportedAlignmentTypes = new LinkedList<CutAlignmentMethod>();

		supportedAlignmentTypes.add(CutAlignmentMethod.NONE);

		return supportedAlignmentTypes;
	}

	public Collection<CutRotation> getSupportedCutRotation()
	{
		LinkedList<CutRotation> rotations = new LinkedList<CutRotation>();
		rotations.add(CutRotation.ROTATE_0);
		rotations.add(CutRotation.ROTATE_90);
		rotations.add(CutRotation.ROTATE_180);
		rotations.add(CutRotation.ROTATE_270);

		return rotations;
	}
}
