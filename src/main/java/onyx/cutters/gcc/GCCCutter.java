/*
 * Describes a GCC cutter to the framework. It wires the description, store and cutter type into
 * AbstractCutter with fresh proxy, setting and port managers. It lists the port types, alignment
 * methods and rotations it supports. It builds each cutter, job or layer setting from a new list
 * of velocity, force and one bounded custom HPGL setting. A driver is created on the port that is
 * active when createDriver is called.
 */
package onyx.cutters.gcc;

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
import onyx.cutters.languages.hpgl2.HPGLSetting;
import onyx.cutters.languages.hpgl2.HPGLSettingFactory;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.VisualProxyManager;

@LanguageResourceKey("cutters/gcc")
public class GCCCutter extends AbstractCutter {

	public GCCCutter( String description, File store, ICutterType cutterType ) {
		super.description = description;
		super.store = store;
		super.proxyManager = new VisualProxyManager();
		super.cutterType = cutterType;
		super.cutterSettingManager = new CutterSettingManager( this );
		super.jobSettingManager = new CutJobSettingManager( this );
		super.layerSettingManager = new CutLayerSettingManager( this );
		// Comes last and calls getSupportedPortTypes, which builds a new list on each call.
		super.portManager = new PortManager( this, getSupportedPortTypes());
	}

	public Collection<PortType> getSupportedPortTypes() {
		LinkedList<PortType> list = new LinkedList<PortType>();
		list.add( PortType.LPT );
		list.add( PortType.FILE );
		list.add( PortType.GCCUSB );
		list.add( PortType.RS232 );
		return list;
	}

	public ICutterSetting createCutterSetting() {
		LinkedList<HPGLSetting> list = new LinkedList<HPGLSetting>();
		// Each factory method builds a new list, so the cutter, job and layer settings never share
		// HPGLSetting objects.
		list.add( HPGLSettingFactory.VELOCITY( 3, 153, 60, 3, true));
		list.add( HPGLSettingFactory.FORCE( 5, 600, 30, 5, true));
		// The custom setting's key and its label's resource key both come from GCCStrings.decode;
		// the label text is then looked up through getString.
		list.add( HPGLSettingFactory.CUSTOM_BOUNDED( GCCStrings.decode( "UO"), getString( GCCStrings.decode( "pheqbrZun~\u007fcckRbr}x")) , 0.0, 1.0, 0.0, 0.025, true));
		return new GCCCutterSetting( list);
	}

	public ICutterSetting createCutJobSetting() {
		LinkedList<HPGLSetting> list = new LinkedList<HPGLSetting>();
		list.add( HPGLSettingFactory.VELOCITY( 3, 153, 60, 3, true));
		list.add( HPGLSettingFactory.FORCE( 5, 600, 30, 5, true));
		list.add( HPGLSettingFactory.CUSTOM_BOUNDED( GCCStrings.decode( "UO"), getString( GCCStrings.decode( "pheqbrZun~\u007fcckRbr}x")) , 0.0, 1.0, 0.0, 0.025, true));
		return new GCCCutJobSetting( list);
	}

	public ICutterSetting createCutLayerSetting() {
		LinkedList<HPGLSetting> list = new LinkedList<HPGLSetting>();
		list.add( HPGLSettingFactory.VELOCITY( 3, 153, 60, 3, true));
		list.add( HPGLSettingFactory.FORCE( 5, 600, 30, 5, true));
		list.add( HPGLSettingFactory.CUSTOM_BOUNDED( GCCStrings.decode( "UO"), getString( GCCStrings.decode( "pheqbrZun~\u007fcckRbr}x")) , 0.0, 1.0, 0.0, 0.025, true));
		return new GCCCutLayerSetting( list);
	}

	public ICutterSetting getCutterSetting() {
		return super.cutterSettingManager.getCutterSettings();
	}

	public Collection<ICutterSetting> getCutJobSettings() {
		// Copies into a new list, so callers can change the result without touching the manager's
		// collection.
		LinkedList<ICutterSetting> list = new LinkedList<ICutterSetting>();
		list.addAll( super.jobSettingManager.getCutJobSettings());
		return list;
	}

	public Collection<ICutterSetting> getCutLayerSettings() {
		LinkedList<ICutterSetting> list = new LinkedList<ICutterSetting>();
		list.addAll( super.layerSettingManager.getCutLayerSettings());
		return list;
	}

	public ICutterDriver createDriver() {
		// Uses whichever port is active at this call; a later change of port needs a new driver.
		return new GCCCutterDriver( super.portManager.getActivePort());
	}

	protected static String getString( String key) {
		// Looks the key up in the resources that the shared ResourceProvider holds for
		// GCCCutter.class.
		return ResourceProvider.Factory.getInstance().getString( GCCCutter.class, key);
	}

	@Override
	public Collection<CutAlignmentMethod> getSupportedAlignmentTypes() {
		LinkedList<CutAlignmentMethod> list = new LinkedList<CutAlignmentMethod>();
		// Offers automatic alignment or none.
		list.add( CutAlignmentMethod.AUTOMATIC );
		list.add( CutAlignmentMethod.NONE);
		return list;
	}

	@Override
	public Collection<CutRotation> getSupportedCutRotation() {
		LinkedList<CutRotation> list = new LinkedList<CutRotation>();
		// Only 0 and 180 degree rotations are offered.
		list.add( CutRotation.ROTATE_0);
		list.add( CutRotation.ROTATE_180);
		return list;
	}
}
