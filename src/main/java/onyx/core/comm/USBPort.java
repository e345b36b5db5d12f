/*
 * Presents one USB device as an IPort: a Swing proxy lists the devices reported by the native
 * layer, the picked one becomes device, and open, read, write and close pass handle to a
 * USBHandler. Model changes made by setDevice and scanPort are forced onto the active-object
 * thread and then refresh every proxy through proxyManager. The proxy's timer rescans every five
 * seconds while the panel is showing, so added or removed devices show up in the list. handle
 * holds the native handle from open and goes back to 0 on close.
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

public class USBPort implements IPort {

    protected transient USBHandler usb;
	protected	transient IActiveObjectDelegate parent;
	protected	transient VisualProxyManager proxyManager;


	/**
	 * scanPort replaces this list as a whole rather than editing it, and proxies redraw from
	 * whichever list is current.
	 */
	protected ArrayList<UsbDevice> deviceList = new ArrayList<UsbDevice>();
	protected UsbDevice device;
	protected transient int handle = 0;

    private boolean b_biDirectional = true;


	public USBPort()
	{
		initTransients();
	}


	public USBPort(UsbDevice device)
	{
		this();

		this.device = device;
	}


	public void initTransients()
	{
		usb = new USBHandler();
		parent = ActiveObjectDelegate.getActiveDelegate();
		proxyManager = new VisualProxyManager();
		handle = 0;
	}


	private void setDevice(final UsbDevice device)
	{

		// When queueActiveMethod accepts the message, this call returns at once and the queued
		// message repeats the call on the model thread, where the real work happens.
		if(parent.queueActiveMethod(new IActiveMessage() {
		   public void performAction() {
			   setDevice(device);
		   }
		} ))
			return;

		// Skips the refresh when the same device is chosen again with an unchanged active state,
		// which also keeps updateProxy's reselection from calling updateProxies again.
		if (this.device != null)
			if (this.device.compareTo(device))
				if (this.device.isActive() == device.isActive())
					return;

		this.device = device;

		proxyManager.updateProxies();
	} // end setDevice


	/**
	 * Points device at the matching object in the fresh list so its name and active flag come from
	 * the latest scan; if nothing matches, device stays as it is.
	 */
	private void setDeviceInList()
	{
		if (deviceList == null || device == null)
			return;

		for (UsbDevice d : deviceList) {
			if (d.compareTo(device))
			{
				this.device = d;
				return;
			}
		} // end for
	} // end setDeviceInList


	private void scanPort()
	{
		//force method to run in model thread
		if(parent.queueActiveMethod(new IActiveMessage() {
		   public void performAction() {
			   scanPort();
		   }
		} ))
			return;

		USBXMLParser p = new USBXMLParser();

		ArrayList list = p.parse(usb.getDevices());

		//Check if new list of ports and current port list are the same
		boolean active = false;
		if (device != null) {
			active = device.isActive();
			// checkActive may change device's active flag and the list itself, so it has to run
			// before the comparison below.
			device.checkActive(list);
		}

		// A size change or a flipped active flag replaces the list outright; otherwise entries are
		// compared position by position, and the first mismatch triggers the same replacement.
		if ((list.size() != deviceList.size() || ((device != null) && (active != device.isActive())))) {
			deviceList = list;
			setDeviceInList();
			proxyManager.updateProxies();

		} else {

			for (int i = 0; i < deviceList.size(); ++i) {
				if (!deviceList.get(i).compareTo((UsbDevice)list.get(i))) {
					deviceList = list;
					setDeviceInList();
					proxyManager.updateProxies();
					break;
				}
			}

		}

	} // end scanPort


	@Override
    public void init()
    {
    }


	public PortType type()
	{
		return PortType.USB;
	}


    public boolean isBiDirectional() {
        return b_biDirectional;
    }


    public void setBiDirectional(boolean b_biDirectional) {
        this.b_biDirectional = b_biDirectional;
    }


    @Override
	public String toString()
	{
		return PortType.USB.toFancyString();
	}

	/**
	 * Tries a bidirectional open first and falls back to one-way; no device, or a handle at or
	 * below 0 from both attempts, raises IOException.
	 */
	public int open() throws IOException, InterruptedException
	{
		if (device != null) {

			String deviceId = device.toId();
			handle = usb.open(deviceId, true);

			if (handle <= 0) {
				handle = usb.open(deviceId, false);

				if (handle <= 0)
					throw new IOException(AboutTab.A_B_C_D(""));
			}

		} else
			throw new IOException(AboutTab.A_B_C_D(""));

		return 0;
	}


	public byte[] read() throws IOException
	{
		return usb.read(handle);
	}


	/**
	 * A short write closes the port, which resets handle to 0, before the error is thrown.
	 */
	public int write(byte data[]) throws IOException
	{
		if (usb.write(handle, data, data.length) != data.length)
		{
			close();
			throw new IOException(AboutTab.A_B_C_D(""));
		}
		else
		{
			return 0;
		}
	}


	public int write(ByteString data) throws IOException
	{
		return write(data.getBytes());
	}


	public int close() throws IOException
	{
		usb.close(handle);
		handle = 0;

		return 0;
	}


    private String getString(String key)
	{
	    return PortManager.getString(key);
	}



	/**
	 * Shows each device's toString text and paints inactive devices red whether or not the row is
	 * selected; it is made opaque so the chosen background shows.
	 */
	private class MyCellRenderer extends JLabel implements ListCellRenderer
	{


		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			UsbDevice d = (UsbDevice)value;

			setText(d.toString());

			if (isSelected) {
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
				if (!d.isActive()) {
					setForeground(Color.RED);
				}
			}
			else {
				setBackground(list.getBackground());
				setForeground(list.getForeground());
				if (!d.isActive())
					setForeground(Color.RED);
			}

			setEnabled(list.isEnabled());
			setFont(list.getFont());
			setOpaque(true);

			return this;
		}

	} // end MyCellRenderer



	/**
	 * Creates and returns a JComponent showing the available USB devices.
	 */

	public JComponent createProxy(UIProperty prop, UIType type)
	{
		return proxyManager.addProxy(new ProxyUI());
	}


  /**
	 * The visual component of the proxy.
	 */
	private class ProxyUI extends JPanel implements IVisualProxy, ListSelectionListener, ActionListener, HierarchyListener
	{


		private JList devices;
		private Timer timer;


		/**
		 * Builds the label and the single-selection list, fills it with an immediate scan, then
		 * starts a five-second rescan timer.
		 */
		public ProxyUI()
		{
			setOpaque(false);
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

			addHierarchyListener(this);

			JLabel label = new JLabel(getString(AboutTab.A_B_C_D("")));
			label.setAlignmentX(0.5f);
			add(label);

			devices = new JList();
			devices.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			devices.setLayoutOrientation(JList.VERTICAL);
			devices.setVisibleRowCount(-1);
			devices.addListSelectionListener(this);

			devices.setForeground(Color.GREEN);
			devices.setSelectionForeground(Color.GREEN);
			devices.setCellRenderer(new MyCellRenderer());

			JScrollPane listScroller = new JScrollPane(devices);
			listScroller.setPreferredSize(new Dimension(225, 80));
			add(listScroller);

			timer = new Timer(5000, this);

			scanPort();
			timer.start();

		}



		public JComponent getComponent()
		{
			return this;
		}


		/**
		 * Rebuilds the model from deviceList and selects the row matching device, with row 0 as
		 * the default; with three devices where the second matches, row 1 is selected, and with an
		 * empty list JList ignores setSelectedIndex(0).
		 */
		public void updateProxy(Object proxyData)
		{

			devices.removeAll();
			int index = 0;
			int selected = 0;

		DefaultListModel model = new DefaultListModel();
			for (UsbDevice d : deviceList) {
				model.addElement(d);

				if (device != null) {
					if (d.compareTo(device))
						selected = index;
				}

				index++;
			}

			devices.setModel(model);
			devices.setSelectedIndex(selected);
		}


		/**
		 * Acts only on the final event of a selection change and ignores a cleared selection, so
		 * each pick reaches setDevice once.
		 */
		public void valueChanged(ListSelectionEvent e)
		{
			if (e.getValueIsAdjusting() == false && devices.getSelectedIndex() != -1)
			{
			    	setDevice((UsbDevice)devices.getSelectedValue());
			}
		} // end valueChanged


    // Timer has fired, it is time to do the scan.
    public void actionPerformed(ActionEvent e)
    {
    	// Once the panel is off screen the timer stops instead of scanning, so a hidden proxy
    	// stops polling the native layer.
    	if( isShowing() ) {
      	scanPort();
    	} else {
    		timer.stop();
    	}
    } // end actionPerformed



    /**
     * Stops the timer when the panel is no longer displayable and restarts it whenever the panel
     * shows again, working alongside the stop in actionPerformed.
     */
    public void hierarchyChanged(HierarchyEvent ev) {
      if (((ev.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) > 0)) {
          Component c = ev.getComponent();
          if (!c.isDisplayable() && timer != null) {
          	timer.stop();
          }
      }
      // scanning goes on once the panel shows again
      if (((ev.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) > 0) && isShowing()) {
          timer.start();
      }

    } // end hierarchyChanged

  } // end ProxyUI


} // end USBPort
