/*
 * Keeps a remote USB port in step with a server's device list and opens the chosen device by name
 * and id. ProxyUI connects when it is built, then a Swing Timer calls scanPort every 5 seconds;
 * scanPort sends a list request, rebuilds the device list, and updates the proxies only when the
 * list or the chosen device's active flag changed. setDevice, connect, disconnect and scanPort
 * first offer themselves to parent.queueActiveMethod and run their body only when that call
 * returns false, so the connected flag, device and deviceList are written only along that path.
 * updateProxy turns deviceList into the list model, and selecting a row feeds back into setDevice.
 */
package onyx.core.comm;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import onyx.core.admin.AboutTab;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

public class RemoteUSBPort extends RemotePort {
	/**
	 * The device that open sends; it is replaced by setDevice and marked active or inactive by
	 * scanPort through checkActive.
	 */
	private UsbDevice device; //active device
	/**
	 * Latest result of scanPort; it is replaced whole rather than edited and read by updateProxy
	 * to fill the list.
	 */
	private ArrayList<UsbDevice> deviceList = new ArrayList<UsbDevice>();
	private boolean connected = false; //connection status
	
	public RemoteUSBPort() {}
	
	public RemoteUSBPort(UsbDevice dev) {
		this();
		device = dev;
	}
	
	public void initTransients() {
		super.initTransients();
	}
	
	/**
	 * A true result from queueActiveMethod means the call was passed to parent as a message that
	 * calls setDevice again, so this call returns at once; the body runs only when it returns
	 * false.
	 */
	private void setDevice(final UsbDevice dev) {
		if (parent.queueActiveMethod(new IActiveMessage() {public void performAction() {setDevice(dev); } } ) )
			return;
		
		// Views are updated only when the device or its active flag differs, which stops the
		// selection feedback from updateProxy from updating the views over and over.
		if (!device.compareTo(dev) || device.isActive() != dev.isActive()) {
			device = dev;
			proxyManager.updateProxies();
		}
	}
	
	private void connect() {
		if (parent.queueActiveMethod(new IActiveMessage() {public void performAction() {connect(); } } ) )
			return;
		
		// connected holds connectToServer's result, and scanPort does nothing while it is false.
		connected = connectToServer();
	}
	
	private void disconnect() {
		if (parent.queueActiveMethod(new IActiveMessage() {public void performAction() {disconnect(); } } ) )
			return;
		
		// disconnectFromServer is called only when a connection was made; the flag is cleared
		// either way.
		if (connected)
			disconnectFromServer();
		
		connected = false;
	}
	
	/**
	 * No scan happens when connected is false; otherwise it asks for the device list and updates
	 * the proxies only if the list or the chosen device's active state changed.
	 */
	private void scanPort() {
		if (parent.queueActiveMethod(new IActiveMessage() {public void performAction() {scanPort(); } } ) )
			return;
		
		if (!connected) //not connected to server
			return;
		
		ArrayList<UsbDevice> devices = new ArrayList<UsbDevice>();
		
		try {
			//send list command
			Message msg = new Message(8);
			msg.addParameter(AboutTab.A_B_C_D(""));
			
			send(msg);
			msg = receive();
			
			if(msg != null && msg.getMessageType() == 9) {
				for (int i = 0; i < msg.getParameterCount() - 1; i++) {
					devices.add(new UsbDevice(msg.getParameter(i), msg.getParameter(i + 1)));
				}
			}
		} catch (IOException e) {}
	
		// The flag is read before checkActive so a change made by checkActive can be detected
		// below.
		boolean deviceActive = device.isActive();
		
		//check if active device is in list
		device.checkActive(devices);
		
		// A size change or a flipped active flag replaces the list at once; for example old and
		// new lists of 3 with the flag unchanged fall through to the check for each element.
		if (devices.size() != deviceList.size() || deviceActive != device.isActive()) {
			deviceList = devices;
			proxyManager.updateProxies();
		}
		else {
			// The first pair that compareTo reports as different replaces the list and returns, so
			// the proxies are updated at most once per scan.
			for (int i = 0; i < deviceList.size(); i++) {
				if (!deviceList.get(i).compareTo(devices.get(i))){
					deviceList = devices;
					proxyManager.updateProxies();
					return;
				}
			}
		}
	}
	
	public PortType type() {
		return PortType.REMOTE_USB;
	}
	
	public String toString() {
		return PortType.REMOTE_USB.toFancyString();
	}
	
	/**
	 * Same exchange as the serial port: request type 1 with an AboutTab.A_B_C_D string, the
	 * device's text and its id; a type 2 reply with at least one parameter sets portid and, if
	 * present, bidirectional from parameter 1, and any other reply throws IOException.
	 */
	public int open() throws IOException {
		super.open();
		
		Message msg = new Message(1);
		msg.addParameter(AboutTab.A_B_C_D(""));
		msg.addParameter(device.toString());
		msg.addParameter(device.toId());
		
		send(msg);
		msg = receive();
		
		if (msg.getMessageType() == 2 && msg.getParameterCount() > 0) {
			portid = msg.getParameter(0);

			if (msg.getParameterCount() > 1)
				bidirectional = Boolean.valueOf(msg.getParameter(1));
			
			return 0;
		}
		else {
			throw new IOException(AboutTab.A_B_C_D(""));
		}
	}
	
	private String getString(String id) {
		return PortManager.getString(id);
	}
	
	public JComponent createProxy(UIProperty property, UIType type) {
		return proxyManager.addProxy(new ProxyUI(super.createProxy(property, type)));
	}

	/**
	 * Shows a header and a device list under the base component, drives periodic scanning with its
	 * timer, and passes list selections to setDevice.
	 */
	private class ProxyUI extends JPanel implements IVisualProxy, ActionListener, ListSelectionListener, HierarchyListener {
		private JList devices;
		private JLabel header;
		private Timer timer; //scan timer
	
		public ProxyUI(JComponent top) {
			setOpaque(false);
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			
			top.setAlignmentX(Component.CENTER_ALIGNMENT);
			add(top);
			add(Box.createVerticalStrut(15));
			
			JPanel combos = new JPanel();
			combos.setOpaque(false);
			
			combos.setLayout(new BoxLayout(combos, BoxLayout.Y_AXIS));	
			
			// Replaced in updateProxy with one of two strings chosen by the connected flag.
			header = new JLabel(getString(AboutTab.A_B_C_D(""))); //may change if disconnected from server
			
			combos.add(header);
			
			devices = new JList();
			devices.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			devices.setLayoutOrientation(JList.VERTICAL);
			// A visible row count of -1 with vertical orientation lets the list use as many rows
			// as fit inside the 225 by 80 scroll pane.
			devices.setVisibleRowCount(-1);
			devices.addListSelectionListener(this);
			devices.setForeground(Color.GREEN);
			devices.setSelectionForeground(Color.GREEN);
			devices.setCellRenderer(new MyCellRenderer());
			
			JScrollPane listScroll = new JScrollPane(devices);
			listScroll.setPreferredSize(new Dimension(225, 80));
			
			combos.add(listScroll);
			
			JPanel centered = new JPanel();
			centered.setOpaque(false);
			centered.setAlignmentX(0.5f);
			centered.setLayout(new BoxLayout(centered, BoxLayout.X_AXIS));
			centered.add(Box.createHorizontalGlue());
			centered.add(combos);
			centered.add(Box.createHorizontalGlue());
			
			add(centered);

			// This panel is the timer's ActionListener, so each 5000 ms tick calls actionPerformed
			// and thus scanPort.
			timer = new Timer(5000, this);		
			
			// Connect is asked for before the first scan, because scanPort does nothing until
			// connected is true.
			connect(); //connect to server
			scanPort();
			timer.start();
		}
		
		public JComponent getComponent() {
			return this;
		}
		
		/**
		 * Rebuilds the header and list model from connected and deviceList, then selects the row
		 * matching the chosen device.
		 */
		public void updateProxy(Object obj) {
			if (connected)
				header.setText(getString(AboutTab.A_B_C_D("")));
			else
				header.setText(getString(AboutTab.A_B_C_D("")));
			
			devices.removeAll();	
			DefaultListModel listModel = new DefaultListModel();
			
			int i = 0;
			// When no listed device matches the chosen one, currentInd stays 0 and the first row
			// is selected.
			int currentInd = 0;
			
			for (UsbDevice device : deviceList) {
				listModel.addElement(device);
				
				if (device.compareTo(RemoteUSBPort.this.device))
					currentInd = i;
				
				i++;
			}
			
			devices.setModel(listModel);	
			// The listener stays attached here, so this selection reaches valueChanged and
			// setDevice, which updates the views only if the device actually differs.
			devices.setSelectedIndex(currentInd);
		}
		
		public void valueChanged(ListSelectionEvent e) {
			// Ignores events during a drag in progress and events where the selection was cleared
			// to -1.
			if (!e.getValueIsAdjusting() && devices.getSelectedIndex() != -1) {
				RemoteUSBPort.this.setDevice((UsbDevice)devices.getSelectedValue());
			}
		}

		/**
		 * Fired by the timer every 5 seconds.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			RemoteUSBPort.this.scanPort();
		}
		
	    @Override
	    public void hierarchyChanged(HierarchyEvent e) {
	      // When the panel stops being displayable, the timer is stopped and the server is
	      // disconnected so no scans continue for a removed view.
	      if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) > 0 && !e.getComponent().isDisplayable()) {
	        timer.stop();
	        RemoteUSBPort.this.disconnect();
	      }
	    }
		
		/**
		 * Draws each device by its text; devices not active are drawn in red whether selected or
		 * not, and others use the list's green colors.
		 */
		private class MyCellRenderer extends JLabel implements ListCellRenderer {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				UsbDevice device = (UsbDevice)value;
				setText(device.toString());
				
				if (isSelected) {
					setBackground(list.getSelectionBackground());
					setForeground(list.getSelectionForeground());
					
					if (!device.isActive())
						setForeground(Color.RED);
				}
				else {
					setBackground(list.getBackground());
					setForeground(list.getForeground());
					
					if (!device.isActive())
						setForeground(Color.RED);
				}
		      	
				setEnabled(list.isEnabled());
				setFont(list.getFont());
		      	// Opaque is needed for a JLabel to paint the selection background set above.
		      	setOpaque(true);
		      
		      	return this;
			}
			
		}
	}

}
