package onyx.cutters.languages.dmpl;

import onyx.core.util.ByteString;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.VisualProxyManager;

/**
 * A setting of a DMPL cutter that is sent inside a command interpreter block ({@link DMPL#loadSettings}) as
 * its command with a value, and shown for editing through its CONFIGURATION_UI proxy.
 */
public abstract class DMPLSetting implements IVisualProxyProvider {

	/**
	 * GSPGLSetting matches editor requests against this very instance with ==, so it must stay one
	 * shared constant.
	 */
	public static final UIProperty CONFIGURATION_UI = new UIProperty(DMPL.SettingFactory.A_B_C_D(""));

	/**
	 * Which setting this is; its name is the command sent. No caller in the product creates a DMPL setting
	 * yet, so no setting is named here.
	 */
	public enum ID {
	}

	protected ID id;
	protected boolean userConfigurable;
	protected transient VisualProxyManager proxyManager;

	protected DMPLSetting() {
		// proxyManager is transient and is not kept when the object is serialized; initTransients
		// is what rebuilds it.
		initTransients();
	}

	protected DMPLSetting(ID id, boolean userConfigurable) {
		this();
		this.id = id;
		this.userConfigurable = userConfigurable;
	}

	public void initTransients() {
		proxyManager = new VisualProxyManager();
	}

	protected String getCommand() {
		// Throws NullPointerException if id was never set, as with the no-argument constructor.
		return id.name();
	}

	/** The setting as sent to the cutter. */
	abstract ByteString toByteString();
}
