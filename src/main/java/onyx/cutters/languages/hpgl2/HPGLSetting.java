package onyx.cutters.languages.hpgl2;

import onyx.core.util.ByteString;
import onyx.cutters.languages.dmpl.DMPL;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.VisualProxyManager;

/**
 * A setting of an HPGL/2 cutter (force, velocity, or a custom command) that is sent to the cutter as its
 * command with a value, and shown for editing through its CONFIGURATION_UI proxy.
 */
public abstract class HPGLSetting implements IVisualProxyProvider {

	/**
	 * Compared by identity, so it must stay one shared instance.
	 */
	public static final UIProperty CONFIGURATION_UI = new UIProperty(DMPL.SettingFactory.A_B_C_D(""));

	/** Which setting this is; CUSTOM takes its command and name from customCommand and customName. */
	public enum ID {
		/**
		 * CUSTOM has no command or name of its own; getCommand and getName read customCommand and
		 * customName, null until set.
		 */
		FORCE("FS", "Force"), VELOCITY("VS", "Velocity"), CUSTOM(null, null);

		private final String command;
		private final String name;

		private ID(String command, String name) {
			this.command = command;
			this.name = name;
		}
	}

	protected ID id;
	protected boolean userConfigurable;
	protected String customCommand;
	protected String customName;
	protected transient VisualProxyManager proxyManager;

	/**
	 * proxyManager is transient and is not kept when the object is serialized; initTransients
	 * rebuilds it.
	 */
	protected HPGLSetting() {
		initTransients();
	}

	protected HPGLSetting(ID id, boolean userConfigurable) {
		this();
		this.id = id;
		this.userConfigurable = userConfigurable;
	}

	public void initTransients() {
		proxyManager = new VisualProxyManager();
	}

	public boolean isUserConfigurable() {
		return userConfigurable;
	}


	/** The HPGL/2 command (mnemonic) of the setting. */
	public String getCommand() {
		// Null for CUSTOM until customCommand is set.
		return id == ID.CUSTOM ? customCommand : id.command;
	}

	/** The name shown next to the setting's editor. */
	public String getName() {
		return id == ID.CUSTOM ? customName : id.name;
	}

	/** The command with its value, as sent to the cutter. */
	public abstract ByteString toByteString();
}
