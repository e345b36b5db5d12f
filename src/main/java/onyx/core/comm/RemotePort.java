package onyx.core.comm;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.Socket;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import onyx.core.admin.AboutTab;
import onyx.core.util.ByteString;
import onyx.framework.activeobject.ActiveObjectDelegate;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.activeobject.IActiveObjectDelegate;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;

/**
 * Superclass for all network ports (base class implements untyped remote port)
 */
public abstract class RemotePort implements IPort {
	/** Read timeout sent to the server */
	private String TIMEOUT = AboutTab.A_B_C_D("32345");
	
	/** Server address */
	private String serverAddress = AboutTab.A_B_C_D("291.64?*:;:&<:");
	
	/** True if it's possible to connect to server */
	public boolean canConnect = true;
	
	/** Connection socket */
	private transient Socket connection;
	
	/** Data input stream */
	private transient DataInputStream inputStream;
	
	/** Data output stream */
	private transient DataOutputStream outputStream;
	
	/** True if the port is bidirectional */
	protected boolean bidirectional = false;
	
	/** Parent delegate */
	protected transient IActiveObjectDelegate parent;
	
	/** Visual proxy manager */
	protected transient VisualProxyManager proxyManager;
	
	/** True if auto finding server */
	private boolean autoFind = true;
	
	/** Port id */
	protected String portid = AboutTab.A_B_C_D("");
	
	/** Write buffer */
	private StringBuffer buffer = new StringBuffer();
	
	/**
	 * Init for subclasses
	 */
	public RemotePort() {
		initTransients();
	}
	
	/**
	 * Init transients
	 */
	public void initTransients() {
		parent = ActiveObjectDelegate.getActiveDelegate();
		proxyManager = new VisualProxyManager();
	}
	
	/**
	 * Initialize port
	 */
	public void init() {}
	
	/**
	 * Open the port
	 * @return 0
	 * @throws IOException Unable to connect
	 */
	public int open() throws IOException { 
		System.out.println(AboutTab.A_B_C_D("Prhnnlb(}bp,]c}|"));
		if(!connectToServer())
			throw new IOException("Unable to connect to server " + serverAddress);
		return 0;
	}
	
	/**
	 * Read available data
	 * @return Available data in buffer
	 * @throws IOException Read failed
	 */
	public byte[] read() throws IOException { 
		if(buffer.length() > 0)
			flush();
		
		System.out.println(AboutTab.A_B_C_D("Sedhnlb(o|fg-zgk1B~ba"));
		
		// Read msg
		Message msg = new Message(4);
		msg.addParameter(portid);
		msg.addParameter(TIMEOUT);
		send(msg);
		msg = receive();
		
		if(msg.getMessageType() == 5 && msg.getParameterCount() > 0)
			return msg.getParameter(0).getBytes();
		else
			throw new IOException(AboutTab.A_B_C_D("Jpucimc(\\my~j\u0080/^vcc}{gt"));
	}
	
	/**
	 * Write operation
	 * @param data Bytes to write
	 * @return 0
	 * @throws IOException Port write failed
	 */
	public int write(byte[] data) throws IOException { 
		if(buffer.length() + data.length > 2038) {
			flush();
			buffer.append(new String(data));
		}
		else
			buffer.append(new String(data));
		return 0;
	}
	
	/**
	 * Write operation
	 * @param data Byte string to write
	 * @return 0
	 * @throws IOException Port write failed
	 */
	public int write(ByteString data) throws IOException { return write(data.getBytes()); }
	
	/**
	 * Close port
	 * @return 0
	 * @throws IOException Port close operation failed
	 */
	public int close() throws IOException { 
		if(buffer.length() > 0)
			flush();
		
		System.out.println(AboutTab.A_B_C_D("Dnnqnlb(}bp,]c}|"));
		
		Message msg = new Message(3);
		msg.addParameter(portid);
		send(msg);
		disconnectFromServer();
		return 0;
	}
	
	/**
	 * Connect to remote port server
	 * @return True on successful connection, false on failure
	 */
	protected boolean connectToServer() {
		try {
			connection = new Socket(serverAddress, 6721); // Make connection to server
			
			// Make input and output streams for exchanging data
			inputStream = new DataInputStream(connection.getInputStream());
			outputStream = new DataOutputStream(connection.getOutputStream());
		}
		catch(IOException ioe) { 
			System.out.println(AboutTab.A_B_C_D("Doxpa&Ii}*f|jd/o1C~q\u0080qc8mw;puy?MFTUGW\u0006HT\t") + serverAddress);
			return false; 
		}
		
		System.out.println(AboutTab.A_B_C_D("Prhnbb'g)[fihi{0e\u007f3h}q7E~lm\u007fo>\u0080l") + serverAddress);
		return true;
	}
	
	/**
	 * Disconnect from remote port server
	 * @return True on success, false on failure
	 */
	protected boolean disconnectFromServer() {
		try {
			if(inputStream != null)
				inputStream.close();
			if(outputStream != null)
				outputStream.close();
			if(connection != null)
				connection.close();
		}
		catch(IOException ioe) { return false; }
		return true;
	}
	
	/**
	 * Find the server using Multicast
	 */
	private void findServer() {
		String addrString = AboutTab.A_B_C_D("33<.5,7*9");
		InetAddress addr = null;
		MulticastSocket multiSocket = null;
		byte[] datagramData = new byte[512];
		DatagramPacket datagram = new DatagramPacket(datagramData, datagramData.length);
		
		// See if received packet in 20 seconds else fail
		try {
			multiSocket = new MulticastSocket(4232);
			addr = InetAddress.getByName(addrString);
			multiSocket.joinGroup(addr);
			multiSocket.setSoTimeout(20000);
			multiSocket.receive(datagram);
			canConnect = true;
			
			System.out.println(AboutTab.A_B_C_D("Goxna&Vc{\u0080pz-m{0") + serverAddress);
		}
		catch(IOException ioe) { 
			canConnect = false; 
		}
	}
	
	/**
	 * Flush write buffer
	 */
	private void flush() throws IOException {
		Message msg = new Message(6);
		msg.addParameter(portid);
		msg.addParameter(new String(buffer));
		send(msg);
		receive();
		buffer = new StringBuffer();
	}
	
	/**
	 * Send message
	 * @param msg Message to be sent
	 */
	protected void send(Message msg) throws IOException {
		System.out.println(msg.toString());
		if(outputStream != null)
			outputStream.write(msg.toString().getBytes());
	}
	
	/**
	 * Receive message
	 * @return Message received
	 * @throws IOException Unable to read
	 */
	protected Message receive() throws IOException {
		if(inputStream != null) {
			byte[] buf = new byte[2048];
			int length = inputStream.read(buf, 0, buf.length);
			Message msg = new Message(buf, length);
			return msg;
		}
		return null;
	}
	
	/**
	 * Get type
	 * @return Remote port
	 */
	public PortType type() { return null; }
	
	/**
	 * Return true if this port is bidirectional
	 * @return True is port bidirectional
	 */
	public boolean isBiDirectional() { return bidirectional; }
	
	/**
	 * Get lang string
	 * @param code Language code
	 * @return Associated lang string
	 */
	private String getString(String code) {
		return PortManager.getString(code);
	}
	
	/**
	 * Create visual proxy
	 * @param values Property values
	 * @param uiType UI Type
	 * @return UI component
	 */
	public JComponent createProxy(UIProperty values, UIType uiType) {
		return proxyManager.addProxy(new RemoteUI());
	}
	
	/**
	 * Visual proxy for editing connection settings
	 */
	private class RemoteUI extends JPanel implements IVisualProxy, ActionListener, KeyListener, FocusListener  {
		/** Auto find option checkbox */
		private JCheckBox autoFindBox;
		
		/** IP address text field */
		private JTextField ipField;
		
		/**
		 * Dirty constructor
		 */
		public RemoteUI() {
			super();
			
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			setOpaque(false);
			
			autoFindBox = new JCheckBox(getString(AboutTab.A_B_C_D("sepmqaZg~~fUkeal")));
			autoFindBox.setFocusable(false);
			autoFindBox.setOpaque(false);
			autoFindBox.setAlignmentX(CENTER_ALIGNMENT);
			autoFindBox.addActionListener(this);
			
			JPanel ipPanel = new JPanel();
			ipPanel.setOpaque(false);
			ipPanel.setLayout(new BoxLayout(ipPanel, BoxLayout.X_AXIS));
			ipPanel.setAlignmentX(CENTER_ALIGNMENT);
			JLabel ipLabel = new JLabel(getString(AboutTab.A_B_C_D("teqvbxZoyWgkoic")));
			ipField = new JTextField();
			ipField.setEditable(false);
			ipField.setColumns(9);
			ipField.addKeyListener(this);
			ipField.addFocusListener(this);
			
			ipPanel.add(ipLabel);
			ipPanel.add(ipField);
			
			autoFindBox.setSelected(autoFind);
			
			add(autoFindBox);
			add(Box.createVerticalStrut(8));
			add(ipPanel);
		}
		
		/**
		 * Get UI proxy component
		 */
		public JComponent getComponent() {
			return this;
		}
		
		/**
		 * Set UI proxy
		 * @param pld Unused
		 */
		public void updateProxy(Object pld) {
			autoFindBox.setSelected(autoFind);
			
			if(autoFindBox.isSelected()) {
				ipField.setEditable(false);
				ipField.setText(AboutTab.A_B_C_D(""));
			}
			else {
				ipField.setEditable(true);
				ipField.setText(serverAddress);
			}
			ipField.revalidate();
		}
		
		/**
		 * Event handler
		 * @param ae Action event
		 */
		public void actionPerformed(ActionEvent ae) {
			if(ae.getSource() == autoFindBox)
				parent.performAction(new AutoFindMessage(autoFindBox.isSelected()));
		}
		
		/**
		 * Handler stubs
		 * @param ke Key Event
		 */
		public void keyTyped(KeyEvent ke) {}
		public void keyPressed(KeyEvent ke) {}
		
		/**
		 * IP address changed
		 * @param ke Key event
		 */
		public void keyReleased(KeyEvent ke) {
			if(ke.getKeyCode() == KeyEvent.VK_ENTER)
				parent.performAction(new IPMessage(ipField.getText()));
		}
		
		public void focusGained(FocusEvent fe) {}
		public void focusLost(FocusEvent fe) {
			if(ipField.isEditable())
				parent.performAction(new IPMessage(ipField.getText()));
		}
	}
	
	/**
	 * Change the IP address
	 */
	private class IPMessage implements IActiveMessage {
		/** New Ip address */
		private String newIP;
		
		/**
		 * Set new IP address
		 * @param newValue New IP address
		 */
		public IPMessage(String newValue) {
			newIP = newValue;
		}
		
		/**
		 * Perform the action
		 */
		public void performAction() {
			serverAddress = newIP;
			proxyManager.updateProxies();
		}
	}
	
	/**
	 * Change the auto find mode
	 */
	private class AutoFindMessage implements IActiveMessage {
		/** New auto find status */
		private boolean newFind;
		
		/**
		 * Set auto find mode
		 * @param newValue New auto find mode
		 */
		public AutoFindMessage(boolean newValue) {
			newFind = newValue;
		}
		
		/**
		 * Perform the action
		 */
		public void performAction() {
			autoFind = newFind;
			proxyManager.updateProxies();
		}
	}
}
