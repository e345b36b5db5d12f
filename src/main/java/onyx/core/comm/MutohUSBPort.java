/*
 * Lets the user pick a Mutoh USB device and does its I/O through MutohUSBHandler, which retries
 * failed native opens and logs each device listing. scanPort logs the raw listing, parses it with
 * USBXMLParser, replaces deviceList only on a change, and asks proxyManager to refresh. Each
 * ProxyUI panel lists the devices, returns the user's pick through setDevice, and rescans every
 * five seconds while showing. scanPort and setDevice run their bodies only when the active-object
 * delegate declines to queue them. read and write use the handle that open stores.
 */
package onyx.core.comm;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.io.IOException;
import java.util.ArrayList;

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
import onyx.core.util.ByteString;
import onyx.framework.activeobject.ActiveObjectDelegate;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.activeobject.IActiveObjectDelegate;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;
import onyx.framework.utils.ErrorLog;

public class MutohUSBPort extends GCCUSBPort {

	protected transient MutohUSBHandler usb;
	protected transient IActiveObjectDelegate parent;
	protected transient VisualProxyManager proxyManager;
	protected ArrayList<UsbDevice> deviceList;
	/**
	 * Current choice. setDeviceInList points it at the equal entry of each new deviceList, and
	 * leaves it as it was if none matches.
	 */
	protected UsbDevice device;
	protected transient int handle = 0;
	private boolean b_biDirectional = true;

	public MutohUSBPort() {
		deviceList = new ArrayList<UsbDevice>();
		initTransients();
	}

	public MutohUSBPort(UsbDevice device) {
		this();
		this.device = device;
	}

	public void initTransients() {
		usb = new MutohUSBHandler();
		parent = ActiveObjectDelegate.getActiveDelegate();
		proxyManager = new VisualProxyManager();
		handle = 0;
	}

	/**
	 * A queued call returns here and runs again when the delegate delivers it. The equality and
	 * active-flag check keeps reselection of the same device from causing another proxy update.
	 */
	private void setDevice(final UsbDevice device) {
		if (parent.queueActiveMethod(new IActiveMessage() {
			public void performAction() {
				setDevice(device);
			}
		})) {
			return;
		}

		// if the updated device is the same as the current one, don't update
		if ((this.device != null) && this.device.compareTo(device) && (this.device.isActive() == device.isActive())) {
			return;
		}

		this.device = device;
		proxyManager.updateProxies();
	}

	private void setDeviceInList() {
		if ((deviceList == null) || (device == null)) {
			return;
		}
		// in case the device is an old reference, make it the most current one
		for (UsbDevice newDevice : deviceList) {
			if (newDevice.compareTo(device)) {
				device = newDevice;
				return;
			}
		}
	}

	/**
	 * Replaces deviceList when the size changes, when checkActive flips the selected device's
	 * active flag, or when any position holds a non-equal device. Example: [A, B] then [A, C] has
	 * equal sizes but differs at position 1, so it is swapped; [A, B] then [A, B] leaves the list
	 * and views alone.
	 */
	@SuppressWarnings("unchecked")
	private void scanPort() {
		if (parent.queueActiveMethod(new IActiveMessage() {
			public void performAction() {
				scanPort();
			}
		})) {
			return;
		}

		// Read once and logged before parsing, so the log shows exactly the text that was parsed.
		String allDevices = usb.getDevices();
		ErrorLog.getInstance().logError (AboutTab.A_B_C_D("") + allDevices);
		USBXMLParser parser = new USBXMLParser();
		ArrayList<UsbDevice> newList = parser.parse(allDevices);

		// Captured before checkActive changes it, so a flip in the selected device's state
		// triggers a refresh even if all entries compare equal. It is false and unused when
		// nothing is selected.
		boolean isActive = false;
		if (device != null) {
			isActive = device.isActive();
			device.checkActive(newList);
		}

		if ((newList.size() != deviceList.size())
				|| ((device != null) && (isActive != device.isActive()))) {
			deviceList = newList;
			setDeviceInList();
			proxyManager.updateProxies();
		} else {
			boolean hasChanged = false;
			for (int c = 0; c < deviceList.size(); c++) {
				UsbDevice old = deviceList.get(c);
				UsbDevice imp = newList.get(c);
				if (!old.compareTo(imp)) {
					hasChanged = true;
					break;
				}
			}
			if (hasChanged) {
				deviceList = newList;
				setDeviceInList();
				proxyManager.updateProxies();
			}
		}
	}

	public void init() {

	}

	public PortType type() {
		return PortType.MUTOHUSB;
	}

	public boolean isBiDirectional (){
		return b_biDirectional;
	}
	public void setBiDirectional (boolean b_biDirectional) {
		this.b_biDirectional = b_biDirectional;
	}

	public String toString() {
		return PortType.MUTOHUSB.toFancyString();
	}

	/**
	 * MutohUSBHandler makes up to 101 native attempts per mode and returns -1 if all throw, or 0
	 * without its library. Any handle of 0 or less fails both modes and ends in the IOException,
	 * which also covers an unset device. Returns 0 on success.
	 */
	public int open() throws IOException, InterruptedException {
		if (device != null) {
			String address = device.toId();
			handle = usb.open(address, true);
			if (handle <= 0) {
				handle = usb.open(address, false);
				if (handle <= 0) {
					throw new IOException(AboutTab.A_B_C_D("Prhnnlb(g}gh-A||\u0080zHAW6ssoqz\u007f"));
				}
			}
			return 0;
		}
		throw new IOException(AboutTab.A_B_C_D("Prhnnlb(g}gh-A||\u0080zHAW6ssoqz\u007f"));
	}

	public byte[] read() throws IOException {
		return usb.read(handle);
	}

	/**
	 * Any count other than data.length closes the port, leaving handle at 0, before the exception
	 * is thrown.
	 */
	public int write(byte[] data) throws IOException {
		if (usb.write(handle, data, data.length) != data.length) {
			close();
			throw new IOException(AboutTab.A_B_C_D("EAWC\\SUO]MVO_`B^"));
		}
		return 0;
	}

	public int write(ByteString str) throws IOException {
		return write(str.getBytes());
	}

	public int close() throws IOException {
		usb.close(handle);
		handle = 0;
		return 0;
	}

	private String getString(String str) {
		return PortManager.getString(str);
	}

	public JComponent createProxy(UIProperty property, UIType uiType) {
		return proxyManager.addProxy(new ProxyUI());
	}

	private class ProxyUI extends JPanel implements IVisualProxy, ListSelectionListener, ActionListener, HierarchyListener {
		private JList devices;
		private Timer timer;
		public ProxyUI() {
			super();
			setOpaque(false);
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			addHierarchyListener(this);

			JLabel label = new JLabel (getString(AboutTab.A_B_C_D("duwxbxZs|lVhnpld")));
			label.setAlignmentX (0.5f);
			add (label);

			devices = new JList();
			devices.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			devices.setLayoutOrientation(JList.VERTICAL);
			devices.setVisibleRowCount(-1);
			devices.addListSelectionListener(this);
			devices.setForeground (Color.GREEN);
			devices.setSelectionForeground(Color.GREEN);
			devices.setCellRenderer(new MyCellRenderer());

			JScrollPane scrollPane = new JScrollPane(devices);
			scrollPane.setPreferredSize(new Dimension(225, 80));
			add(scrollPane);
			timer = new Timer (5000, this);
			scanPort();
			timer.start();
		}

		public JComponent getComponent() {
			return this;
		}

		/**
		 * Picks the index of the entry equal to device, falling back to 0; with [A, B] and device
		 * equal to B, index 1 is chosen. Because setModel cleared the selection, this fires
		 * valueChanged, so on no match the first entry becomes the port's device.
		 */
		public void updateProxy(Object hint) {
			devices.removeAll();
			int loc = 0;
			int selected = 0;

			DefaultListModel model = new DefaultListModel();
			for (UsbDevice device : deviceList) {
				model.addElement (device);
				if ((MutohUSBPort.this.device != null) && device.compareTo(MutohUSBPort.this.device)) {
					selected = loc;
				}
				++loc;
			}
			devices.setModel(model);
			devices.setSelectedIndex(selected);
		}

		public void valueChanged (ListSelectionEvent event) {
			if (event.getValueIsAdjusting() == false &&
					devices.getSelectedIndex() != -1) {
				setDevice((UsbDevice) devices.getSelectedValue());
			}
		}

		public void actionPerformed (ActionEvent e) {
			// The first tick with the panel hidden stops the timer; hierarchyChanged starts it
			// again when the panel is shown again.
			if (isShowing()) {
				scanPort();
			} else {
				timer.stop();
			}
		}

		/**
		 * The listener is added before the timer exists, hence the null check. Becoming
		 * undisplayable stops scanning.
		 */
		public void hierarchyChanged (HierarchyEvent e) {
			if (((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED ) > 0) &&
				(!e.getComponent().isDisplayable()) && (timer != null)) {
				timer.stop();
			}
			// scanning goes on once the panel shows again
			if (((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) > 0) && isShowing()) {
				timer.start();
			}
		}

		class MyCellRenderer extends JLabel implements ListCellRenderer {
			public Component getListCellRendererComponent (
					JList list,
					Object value,
					int index,
					boolean isSelected,
					boolean cellHasFocus) {
				UsbDevice entry = ((UsbDevice) value);
				setText (entry.toString());

				if (isSelected) {
					setBackground(list.getSelectionBackground());
					setForeground(list.getSelectionForeground());
					if (!entry.isActive()) {
						//red on the selection background - this shows an inactive, selected port
						setForeground (Color.RED);
					}
				} else {
					setBackground(list.getBackground());
					setForeground(list.getForeground());
					if (!entry.isActive()) {
						//red, for an inactive port
						setForeground (Color.RED);
					}
				}
				setEnabled(list.isEnabled());
				setFont(list.getFont());
				setOpaque(true);
				return this;
			}
		}
	}
}
