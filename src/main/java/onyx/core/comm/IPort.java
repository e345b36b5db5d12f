package onyx.core.comm;

import java.io.IOException;

import onyx.core.admin.AboutTab;
import onyx.core.util.ByteString;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.UIProperty;

/**
 * A communication port: a transport that data is written to (and, where the
 * port is bi-directional, read from). Each implementation names its
 * {@link PortType}; {@link Factory} creates the port for a type.
 */
public interface IPort extends IVisualProxyProvider
{
	/** the property of the editable port configuration view */
	public static final UIProperty EDITABLE_UI = new UIProperty(AboutTab.A_B_C_D(""));

	/** rebuilds the transient state after the port was created or read back from its settings */
	public void initTransients();

	/** prepares the port for use */
	public void init();

	/** @return the type of this port */
	public PortType type();

	/** @return true if data can be read back from the port */
	public boolean isBiDirectional();

	public int open() throws IOException, InterruptedException;

	public byte[] read() throws IOException, InterruptedException;

	public int write(byte[] data) throws IOException;

	public int write(ByteString data) throws IOException;

	public int close() throws IOException;

	/**
	 * Creates the port that stands for a port type.
	 */
	public static class Factory
	{
		/**
		 * Only the static method is meant to be used, so no instance is made.
		 */
		private Factory() {}

		/**
		 * @param type the port type
		 * @param cutterPshopID the identifier of the cutter the port is for (used by the folder port)
		 * @return a new port of the type, or null for an unknown type
		 */
		public static IPort getPort(PortType type, String cutterPshopID)
		{
			// A null type gives null, as an unknown type does.
			if (type == null)
				return null;
			IPort port;
			switch (type)
			{
			case FILE:         port = new FilePort(); break;
			// Only the folder port uses the cutter identifier; every other type ignores it.
			case Folder:       port = new FolderPort(cutterPshopID); break;
			case MEMORY:       port = new MemoryPort(); break;
			case TCPIP:        port = new TCPIPPort(); break;
			case LPT:          port = new LPTPort(); break;
			case RS232:        port = new onyx.core.comm.RS232.RS232Port(); break;
			case USB:          port = new USBPort(); break;
			case ROLANDUSB:    port = new RolandUSBPort(); break;
			case GCCUSB:       port = new GCCUSBPort(); break;
			case MIMAKIUSB:    port = new MimakiUSBPort(); break;
			case MUTOHUSB:     port = new MutohUSBPort(); break;
			case SUMMAUSB:     port = new USBSummaPort(); break;
			case REMOTE_LPT:   port = new RemoteLPTPort("", 1); break; // the name and mode an LPTPort starts with
			case REMOTE_RS232: port = new RemoteRS232Port(); break;
			case REMOTE_USB:   port = new RemoteUSBPort(); break;
			// A PortType constant with no case here yields null, so a new constant needs its own
			// case.
			default:           return null;
			}
			return port;
		}
	}
}
