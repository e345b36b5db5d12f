/*
 * Configures a remote serial port and opens it by sending its settings to the far side in a
 * request message, then reading back the port id and a bidirectional flag from the reply. The six
 * settings live in fields that are set by the constructors or setters, sent by open, and shown by
 * ProxyUI. ProxyUI does not write those fields itself: each combo change becomes an IActiveMessage
 * passed to parent.performAction, and when that message runs it stores the value and asks
 * proxyManager to update its proxies, whose updateProxy reloads the combos without echoing new
 * messages.
 */
package onyx.core.comm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import onyx.core.admin.AboutTab;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.utils.LayoutUtil;

public class RemoteRS232Port extends RemotePort {
	/**
	 * Serial settings sent by open; they are written by the setters and the change messages below,
	 * and read by each ProxyUI to choose its combo selections.
	 */
	private String portName;
	private int baudRate;
	private int dataBits;
	private int stopBits;
	private int parity;
	private int flowControl;
	
	/**
	 * The numeric defaults are all among the items the combos offer (9600 baud, 8 data bits, 1
	 * stop bit, parity code 0), so a fresh port shows a matching selection in each combo.
	 */
	public RemoteRS232Port() {
		portName = AboutTab.A_B_C_D("");
		baudRate = 9600;
		dataBits = 8;
		stopBits = 1;
		parity = 0;
		flowControl = 0;
	}
	
	/**
	 * Values are stored as given with no range check; a value not among a combo's items leaves
	 * that combo on its prior selection, since setSelectedItem on a non-editable JComboBox ignores
	 * items it does not hold.
	 */
	public RemoteRS232Port(String serialPort, int serialBaudRate, int serialDataBits, int serialStopBits, int serialParity, int serialFlowControl) {
		portName = serialPort;
		baudRate = serialBaudRate;
		dataBits = serialDataBits;
		stopBits = serialStopBits;
		parity = serialParity;
		flowControl = serialFlowControl;
	}
	
	public void initTransients() {
		super.initTransients();
	}
	
	public void setPortName(String newPort) {
		portName = newPort;
	}
	
	public void setBaudRate(int newRate) {
		baudRate = newRate;
	}
	
	public void setDataBits(int newBits) {
		dataBits = newBits;
	}
	
	public void setStopBits(int newBits) {
		stopBits = newBits;
	}
	
	public void setParity(int newParity) {
		parity = newParity;
	}
	
	public void setFlowControl(int newControl) {
		flowControl = newControl;
	}
	
	/**
	 * Runs the base open first, then does one request and reply exchange; returns 0 on success and
	 * throws IOException on any reply it does not accept.
	 */
	public int open() throws IOException {
		super.open();
		
		// Request type 1 carries a leading AboutTab.A_B_C_D string, the port name, then baud, data
		// bits, stop bits, parity code and flow control in that fixed order; concatenating onto a
		// String turns each int into decimal text, so a baudRate of 19200 is sent as 19200.
		Message msg = new Message(1);
		msg.addParameter(AboutTab.A_B_C_D(""));
		msg.addParameter(portName);
		msg.addParameter(AboutTab.A_B_C_D("") + baudRate);
		msg.addParameter(AboutTab.A_B_C_D("") + dataBits);
		msg.addParameter(AboutTab.A_B_C_D("") + stopBits);
		msg.addParameter(AboutTab.A_B_C_D("") + parity);
		msg.addParameter(AboutTab.A_B_C_D("") + flowControl);
		
		send(msg);
		msg = receive();
		
		// Only a type 2 reply with at least one parameter counts as success; parameter 0 becomes
		// portid.
		if (msg.getMessageType() == 2 && msg.getParameterCount() > 0) {
			portid = msg.getParameter(0);

			// Boolean.valueOf gives true only for the text true in any letter case, so any other
			// second parameter sets bidirectional to false; with no second parameter the flag
			// keeps its earlier value.
			if (msg.getParameterCount() > 1)
				bidirectional = Boolean.valueOf(msg.getParameter(1));
			
			return 0;
		}
		else {
			// Reached for every other reply type, and for a type 2 reply with no parameters.
			throw new IOException(AboutTab.A_B_C_D(""));
		}
	}
	
	public PortType type() {
		return PortType.REMOTE_RS232;
	}

	public String toString() {
		return PortType.REMOTE_RS232.toFancyString();
	}
	
	private String getString(String key) {
		return PortManager.getString(key);
	}
	
	/**
	 * The base class builds the top component; ProxyUI places the serial controls under it, and
	 * the panel is registered with proxyManager, which the change messages ask to update.
	 */
	public JComponent createProxy(UIProperty property, UIType type) {
		return proxyManager.addProxy(new ProxyUI(super.createProxy(property, type)));
	}
	
	/**
	 * Vertical panel: the base component on top, then a centered grid of five label and combo
	 * pairs for port, baud, data bits, stop bits and parity.
	 */
	private class ProxyUI extends JPanel implements IVisualProxy, ActionListener {
		private JComboBox portCombo;
		private JComboBox baudCombo;
		private JComboBox dataCombo;
		private JComboBox stopCombo;
		private JComboBox parityCombo;		

		public ProxyUI(JComponent top) {
			setOpaque(false);
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			
			top.setAlignmentX(0.5f);
			add(top);
			add(Box.createVerticalStrut(15));
			
			JPanel combos = new JPanel();
			combos.setOpaque(false);
			combos.setLayout(new SpringLayout());
			
			combos.add(new JLabel(getString(AboutTab.A_B_C_D(""))));
			
			portCombo = new JComboBox();
			portCombo.setOpaque(false);
			
			// Only these two port names are offered; the first one added becomes the default
			// selection if portName matches neither.
			portCombo.addItem(AboutTab.A_B_C_D(""));
			portCombo.addItem(AboutTab.A_B_C_D(""));
			
			// The listener is added only after the initial selection, since setSelectedItem fires
			// an ActionEvent and would otherwise post a change message while the panel is being
			// built; every combo below follows the same order.
			portCombo.setSelectedItem(portName);
			portCombo.addActionListener(this);
			combos.add(portCombo);
			
			combos.add(new JLabel(getString(AboutTab.A_B_C_D(""))));
			
			baudCombo = new JComboBox();
			baudCombo.setOpaque(false);
			
			baudCombo.addItem(new Integer(2400));
			baudCombo.addItem(new Integer(9600));
			baudCombo.addItem(new Integer(19200));
			
			// JComboBox finds items by equals, so a new Integer with the same value selects the
			// listed item.
			baudCombo.setSelectedItem(new Integer(baudRate));
			baudCombo.addActionListener(this);
			combos.add(baudCombo);
			
			combos.add(new JLabel(getString(AboutTab.A_B_C_D(""))));
			
			dataCombo = new JComboBox();
			dataCombo.setOpaque(false);
			
			dataCombo.addItem(new Integer(5));
			dataCombo.addItem(new Integer(6));
			dataCombo.addItem(new Integer(7));
			dataCombo.addItem(new Integer(8));
			
			dataCombo.setSelectedItem(new Integer(dataBits));
			dataCombo.addActionListener(this);
			combos.add(dataCombo);
			
			combos.add(new JLabel(getString(AboutTab.A_B_C_D(""))));
			
			stopCombo = new JComboBox();
			stopCombo.setOpaque(false);
			
			stopCombo.addItem(new Integer(1));
			stopCombo.addItem(new Integer(2));
			stopCombo.addItem(new Integer(3));
			
			stopCombo.setSelectedItem(new Integer(stopBits));
			stopCombo.addActionListener(this);
			combos.add(stopCombo);
			
			combos.add(new JLabel(getString(AboutTab.A_B_C_D(""))));
			
			parityCombo = new JComboBox();
			parityCombo.setOpaque(false);
			
			// The five parity labels are added in the order that selectCurrentParity and
			// getSelectedParity test them, which maps the codes 0, 2, 1, 3, 4 to positions one to
			// five.
			parityCombo.addItem(getString(AboutTab.A_B_C_D("")));
			parityCombo.addItem(getString(AboutTab.A_B_C_D("")));
			parityCombo.addItem(getString(AboutTab.A_B_C_D("")));
			parityCombo.addItem(getString(AboutTab.A_B_C_D("")));
			parityCombo.addItem(getString(AboutTab.A_B_C_D("")));
			selectCurrentParity();
			
			parityCombo.addActionListener(this);
			combos.add(parityCombo);
			
			// The 5 by 2 grid matches the ten children added above, each row a label followed by
			// its combo.
			LayoutUtil.makeCompactGrid(combos, 5, 2, 5, 5, 3, 3);
			
			// Horizontal glue on both sides keeps the grid at its preferred width and centered
			// under the top component.
			JPanel centered = new JPanel();
			centered.setOpaque(false);
			centered.setAlignmentX(0.5f);
			centered.setLayout(new BoxLayout(centered, BoxLayout.X_AXIS));
			centered.add(Box.createHorizontalGlue());
			centered.add(combos);
			centered.add(Box.createHorizontalGlue());
			
			add(centered);
		}

		public JComponent getComponent() {
			return this;
		}
		
		/**
		 * All listeners are removed while the stored values are loaded and added back afterwards;
		 * otherwise each setSelectedItem would fire actionPerformed, post a change message, and
		 * that message would update the proxies again.
		 */
		public void updateProxy(Object obj) {
			parityCombo.removeActionListener(this);
			baudCombo.removeActionListener(this);
			dataCombo.removeActionListener(this);
			stopCombo.removeActionListener(this);
			portCombo.removeActionListener(this);
			
			portCombo.setSelectedItem(portName);
			baudCombo.setSelectedItem(new Integer(baudRate));
			stopCombo.setSelectedItem(new Integer(stopBits));
			dataCombo.setSelectedItem(new Integer(dataBits));
			selectCurrentParity();
			
			parityCombo.addActionListener(this);
			baudCombo.addActionListener(this);
			dataCombo.addActionListener(this);
			stopCombo.addActionListener(this);
			portCombo.addActionListener(this);
		}
		
		/**
		 * Maps the stored parity code to its label; a code outside 0 to 4 leaves the current
		 * selection unchanged.
		 */
		private void selectCurrentParity() {
			if (parity == 0)
				parityCombo.setSelectedItem(getString(AboutTab.A_B_C_D("")));
			else if (parity == 2)
				parityCombo.setSelectedItem(getString(AboutTab.A_B_C_D("")));
			else if (parity == 1)
				parityCombo.setSelectedItem(getString(AboutTab.A_B_C_D("")));
			else if (parity == 3)
				parityCombo.setSelectedItem(getString(AboutTab.A_B_C_D("")));
			else if (parity == 4)
				parityCombo.setSelectedItem(getString(AboutTab.A_B_C_D("")));
		}
		
		/**
		 * Inverse of selectCurrentParity: the label tested second yields 2, so a stored parity of
		 * 2 shown by selectCurrentParity reads back as 2. If no label matches, the result is -1,
		 * which is then sent on as the new parity.
		 */
		private int getSelectedParity() {
			String parityString = (String)parityCombo.getSelectedItem();
			int parity = -1;
			
			if (parityString.equals(getString(AboutTab.A_B_C_D("")))) parity = 0;
			if (parityString.equals(getString(AboutTab.A_B_C_D("")))) parity = 2;
			if (parityString.equals(getString(AboutTab.A_B_C_D(""))))  parity = 1;
			if (parityString.equals(getString(AboutTab.A_B_C_D("")))) parity = 3;
			if (parityString.equals(getString(AboutTab.A_B_C_D("")))) parity = 4;

			return parity;
		}

		/**
		 * Does not write the port fields directly; it wraps the new value in a message for
		 * parent.performAction, and the field changes only when that message's performAction runs.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == portCombo)
				parent.performAction(new PortChangeMessage((String)portCombo.getSelectedItem()));
			if (e.getSource() == dataCombo)
				parent.performAction(new DataChangeMessage(((Integer)dataCombo.getSelectedItem()).intValue()));
			if (e.getSource() == baudCombo)
				parent.performAction(new BaudChangeMessage(((Integer)baudCombo.getSelectedItem()).intValue()));
			if (e.getSource() == stopCombo)
				parent.performAction(new StopChangeMessage(((Integer)stopCombo.getSelectedItem()).intValue()));
			if (e.getSource() == parityCombo)
				parent.performAction(new ParityChangeMessage(getSelectedParity()));
		}

		/**
		 * Stores the chosen port name when performed, then has proxyManager update every
		 * registered view so all of them show the same name.
		 */
		private class PortChangeMessage implements IActiveMessage {
			private String newPort;
			
			public PortChangeMessage(String p) {
				newPort = p;
			}
			
			public void performAction() {
				portName = newPort;
				proxyManager.updateProxies();
			}
		}
	}
	
	/**
	 * Like the other change messages: when parent performs it, it stores one setting and then asks
	 * proxyManager to update the views, so each ProxyUI reloads the value through updateProxy.
	 */
	private class DataChangeMessage implements IActiveMessage {
		private int newVal;
		
		public DataChangeMessage(int val){
			newVal = val;
		}
		
		public void performAction() {
			dataBits = newVal;
			proxyManager.updateProxies();
		}
	}
	
	private class BaudChangeMessage implements IActiveMessage {
		private int newVal;
		
		public BaudChangeMessage(int val){
			newVal = val;
		}
		
		public void performAction() {
			baudRate = newVal;
			proxyManager.updateProxies();
		}
	}
	
	private class StopChangeMessage implements IActiveMessage {
		private int newVal;
		
		public StopChangeMessage(int val){
			newVal = val;
		}
		
		public void performAction() {
			stopBits = newVal;
			proxyManager.updateProxies();
		}
	}
	
	private class ParityChangeMessage implements IActiveMessage {
		private int newVal;
		
		public ParityChangeMessage(int val){
			newVal = val;
		}
		
		public void performAction() {
			parity = newVal;
			proxyManager.updateProxies();
		}
	}
	
}
