package onyx.cutters.mutohscpro;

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
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.VisualProxyManager;

/**
 * The Mutoh SCPro cutter implementation.
 */
@LanguageResourceKey(value = "cutters/mutoh/sc")
public class SCPROCutter extends AbstractCutter
{
	/**
	 * Creates a Mutoh SCPro cutter from the {@link SCPROCutterType} factory
	 * 
	 * @param description
	 *            The description of the cutter
	 * @param store
	 *            The store location
	 * @param type
	 *            The cutter type reference
	 */
	public SCPROCutter(String description, File store, ICutterType type)
	{
		// These fields are inherited. The port manager is built from getSupportedPortTypes, so
		// that method must not rely on state set later in this constructor.
		proxyManager = new VisualProxyManager();
		this.description = description;
		this.cutterType = type;
		this.store = store;
		this.portManager = new PortManager(this, getSupportedPortTypes());
		cutterSettingManager = new CutterSettingManager(this);
		jobSettingManager = new CutJobSettingManager(this);
		layerSettingManager = new CutLayerSettingManager(this);
	}

	/**
	 * Override of {@link AbstractCutter#createCutterSetting()}.
	 */
	@Override
	public ICutterSetting createCutterSetting()
	{
		// The cutter, job and layer settings use the same defaults and limits. Change all three
		// together.
		SCProCutterSetting ret = new SCProCutterSetting(100, 60, 2.4);
		ret.setSpeedConstraints(1, 100, 1);
		ret.setForceConstraints(20, 450, 1);
		return ret;
	}

	/**
	 * Override of {@link AbstractCutter#createCutJobSetting()}.
	 */
	@Override
	public ICutterSetting createCutJobSetting()
	{
		SCProCutJobSetting ret = new SCProCutJobSetting(100, 60, 2.4);
		ret.setSpeedConstraints(1, 100, 1);
		ret.setForceConstraints(20, 450, 1);
		return ret;
	}

	/**
	 * Override of {@link AbstractCutter#createCutLayerSetting()}.
	 */
	@Override
	public ICutterSetting createCutLayerSetting()
	{
		SCProCutLayerSetting ret = new SCProCutLayerSetting(100, 60, 2.4);
		ret.setSpeedConstraints(1, 100, 1);
		ret.setForceConstraints(20, 450, 1);
		return ret;
	}

	/**
	 * Override of {@link AbstractCutter#getSupportedPortTypes()}.
	 */
	@Override
	public Collection<PortType> getSupportedPortTypes()
	{
		LinkedList<PortType> ret = new LinkedList<PortType>();
		ret.add(PortType.RS232);
		ret.add(PortType.FILE);
		ret.add(PortType.Folder);
		ret.add(PortType.TCPIP);

		return ret;
	}

	/**
	 * Override of {@link AbstractCutter#getCutterSetting()}.
	 */
	@Override
	public ICutterSetting getCutterSetting()
	{
		return cutterSettingManager.getCutterSettings();
	}

	/**
	 * Override of {@link AbstractCutter#getCutJobSettings()}.
	 */
	@Override
	public Collection<ICutterSetting> getCutJobSettings()
	{
		// Returns a fresh list, so callers adding or removing entries do not change the manager's
		// own collection.
		LinkedList<ICutterSetting> ret = new LinkedList<ICutterSetting>();
		ret.addAll(jobSettingManager.getCutJobSettings());
		return ret;
	}

	/**
	 * Override of {@link AbstractCutter#getCutLayerSettings()}.
	 */
	@Override
	public Collection<ICutterSetting> getCutLayerSettings()
	{
		LinkedList<ICutterSetting> ret = new LinkedList<ICutterSetting>();
		ret.addAll(layerSettingManager.getCutLayerSettings());
		return ret;
	}

	/**
	 * Creates a new {@link SCPROCutterDriver} as our cutter driver.
	 * 
	 * @return the Mutoh SCPro cutter driver
	 */
	@Override
	public ICutterDriver createDriver()
	{
		// The driver gets the active port and settings as they are at this call. Later changes
		// need a new driver.
		return new SCPROCutterDriver(portManager.getActivePort(), getCutterSetting(), getCutJobSettings(),
				getCutLayerSettings(), portManager.isAutoCutEnabled());
	}

	protected static String getString(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(SCPROCutter.class, key);
	}

	/**
	 * Override of {@link AbstractCutter#getSupportedAlignmentTypes()}.
	 * 
	 * @return alignment methods supported by the Mutoh SCPro cutter
	 */
	@Override
	public Collection<CutAlignmentMethod> getSupportedAlignmentTypes()
	{
		LinkedList<CutAlignmentMethod> ret = new LinkedList<CutAlignmentMethod>();

		ret.add(CutAlignmentMethod.AUTOMATIC);
		ret.add(CutAlignmentMethod.MANUAL);
		ret.add(CutAlignmentMethod.NONE);

		return ret;
	}

	/**
	 * Override of {@link AbstractCutter#getSupportedCutRotation()}.
	 * 
	 * @return CutRotations supported by the Mutoh SCPro cutter
	 */
	@Override
	public Collection<CutRotation> getSupportedCutRotation()
	{
		LinkedList<CutRotation> ret = new LinkedList<CutRotation>();

		// Only the unrotated orientation is offered.
		ret.add(CutRotation.ROTATE_0);

		return ret;
	}
}
