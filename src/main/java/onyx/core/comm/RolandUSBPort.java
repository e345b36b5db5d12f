/*
 * Exposes a USB-attached printer as a port. A native USBPrinterHandler lists devices, and opens,
 * reads, writes and closes them by integer handle, while a Swing panel lets the user pick the
 * device. The panel's five-second timer calls scanPort, which parses the handler's device list
 * with USBXMLParser. It replaces deviceList when the contents or the held device's active state
 * change, and then asks proxyManager to refresh every panel. Selecting a row calls setDevice,
 * which stores the choice and also refreshes the panels. setDevice and scanPort first offer
 * themselves to the parent's active-object queue and do their work only when that call returns
 * false, and open must succeed before read, write or close use the stored handle.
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
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;

public class RolandUSBPort extends USBPort
{
    /**
     * Transient, so it is not serialized; initTransients rebuilds it.
     */
    private transient USBPrinterHandler usb;

    // ********************************************************************
	// Construction
	// ********************************************************************

    public RolandUSBPort()
    {
        initTransients();
    }

    public RolandUSBPort(UsbDevice device)
    {
        this();
        // Set after this() so initTransients has already run; the field itself lives in USBPort.
        super.device = device;
    }

    /**
     * Runs the superclass setup first, then creates a new native handler. The no-argument
     * constructor calls it, and an instance restored by serialization needs it again because
     * transient fields come back null.
     */
    public void initTransients()
    {
        super.initTransients();
        usb = new USBPrinterHandler();
    }

    // ********************************************************************
	// Methods
	// ********************************************************************
    private void setDevice(final UsbDevice device)
    {
        // When queueActiveMethod returns true, the message was taken and this call returns. The
        // message's performAction calls setDevice again with the same device, and only a call for
        // which queueActiveMethod returns false reaches the code below.
        if (super.parent.queueActiveMethod(new IActiveMessage()
        {
            public void performAction()
            {
                setDevice(device);
            }
        })) return;
        //if i have a device and the new one isn't different, do nothing
        if (super.device != null && super.device.compareTo(device) && super.device.isActive() == device.isActive())
            return;
        //else set new device and update handlers
        else
        {
            // Reached when no device is held, the new one differs, or its active flag differs from
            // the held one. For example, the same printer reported first inactive and then active
            // still refreshes the panels, so its row is recoloured.
            super.device = device;
            super.proxyManager.updateProxies();
        }
    }

    /**
     * Swaps the held device for the matching instance from the freshly scanned list, so later
     * checks of its active state use the new scan. If nothing matches, the old instance is kept.
     */
    private void setDeviceInList()
    {
        //this method is for when the list is changed
        if(super.deviceList != null && super.device != null)
        {
            //if device exists uses the new identified one
            for(UsbDevice d : super.deviceList)
            {
                if(d.compareTo(super.device))
                {
                    super.device = d;
                    break;
                }
            }
        }
    }

    private void scanPort()
    {
        // Same queueing as setDevice: the body runs only when queueActiveMethod returns false.
        if (super.parent.queueActiveMethod(new IActiveMessage()
        {
            public void performAction()
            {
                scanPort();
            }
        })) return;

        USBXMLParser parser = new USBXMLParser();
        
        ArrayList<UsbDevice> newList = parser.parse(usb.getDevices());
        // Stores the held device's state from before checkActive updates it against the new list,
        // so a change in activity can be detected below.
        boolean isActive = false;
        //remember the current activity state before refreshing it
        if(super.device != null)
        {
            isActive = super.device.isActive();
            super.device.checkActive(newList);
        }
        // deviceList is read without a null check, so it must already hold a list here. Same size
        // and unchanged activity lead to a position-by-position comparison; a different size or a
        // flip in activity replaces the list at once.
        if(newList.size() == super.deviceList.size()
            && (super.device == null || isActive == super.device.isActive()))
        {
            boolean areEqual = true;
            // Order matters: the same devices in a different order count as a change and trigger a
            // refresh.
            for(int i = 0; i < super.deviceList.size(); i++)
            {
                if(!(super.deviceList.get(i).compareTo(newList.get(i))))
                {
                    areEqual = false;
                    break;
                }
            }
            if(!areEqual)
            {
                super.deviceList = newList;
                // Runs after the list swap so the held device points into the new list before the
                // panels redraw.
                setDeviceInList();
                super.proxyManager.updateProxies();
            }
        }
        //list size or activity state changed
        else
        {
            super.deviceList = newList;
            setDeviceInList();
            super.proxyManager.updateProxies();
        }
    }

    // ********************************************************************
    // Port class interface section
    // ********************************************************************

    public PortType type() { return PortType.ROLANDUSB; }
    public String toString() { return PortType.ROLANDUSB.toFancyString(); }

    /**
     * Tries usb.open in the true mode first and falls back to false. A handle of zero or below
     * means failure, so results of -1 then 0 end in IOException, while -1 then 5 stores 5. Returns
     * 0 on success.
     */
    public int open() throws IOException, InterruptedException
    {
        if(super.device != null)
        {
            String dev = super.device.toString();
            super.handle = usb.open(dev, true);
            if(super.handle <= 0)
            {
                super.handle = usb.open(dev,false);
                if(super.handle <= 0) throw new IOException(AboutTab.A_B_C_D(""));
            }
        }
        else
        {
            //device is null, report the error
            throw new IOException(AboutTab.A_B_C_D(""));
        }
        return 0;
    }

    public byte[] read() throws IOException
    {
        return usb.read(super.handle);
    }

    public int write(byte[] bytes) throws IOException
    {
        // Success means every byte was accepted. Writing 10 bytes and getting 10 back returns 0;
        // getting 7 closes the port and throws.
        if(usb.write(super.handle, bytes, bytes.length) == bytes.length) return 0;
        else
        {
            this.close();
            throw new IOException(AboutTab.A_B_C_D(""));
        }
    }

    public int write(ByteString string) throws IOException
    {
        return write(string.getBytes());
    }

    public int close() throws IOException
    {
        usb.close(super.handle);
        // Resetting to 0 leaves a value that open itself treats as failed.
        super.handle = 0;
        return 0;
    }
    
    /**
     * Looks up display text from PortManager by key; ProxyUI uses it for its label.
     */
    private String getString(String key)
	{
		return PortManager.getString(key);
	}

    // ********************************************************************
	// Proxy creation and manipulation
	// ********************************************************************

	/**
	 * Method - createProxy
	 *
	 * This method allows a visual representation of an object to be created.
	 * The subclass must override this method in order to provide a proxy to
	 * represent whatever UI the object has.
	 *
	 * @param aProperty
	 *		a property to get a label for
	 * @param aType
	 *		a type used to construct a proxy
	 */
	public JComponent createProxy(UIProperty aProperty, UIType aType)
	{
		// Each call makes a new ProxyUI and registers it, so updateProxies reaches it; both
		// arguments are ignored.
		return super.proxyManager.addProxy(new ProxyUI());
	}


	// ********************************************************************
	// Inner classes - the bottom of the ui class
	// ********************************************************************
    private class ProxyUI extends JPanel implements IVisualProxy, ListSelectionListener, ActionListener, HierarchyListener
    {
        // ********************************************************************
        // Instance variables
        // ********************************************************************
        private JList devices;

        /**
         * Fires actionPerformed every 5000 ms to rescan. It is stopped when the panel is hidden or
         * no longer displayable, and hierarchyChanged restarts it when the panel shows again.
         */
        private Timer timer;

        // ********************************************************************
        // Construction
        // ********************************************************************

        public ProxyUI()
        {
            super.setOpaque(false);
            super.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            addHierarchyListener(this);
            JLabel info = new JLabel(getString(AboutTab.A_B_C_D("")));
            info.setAlignmentX(JLabel.CENTER_ALIGNMENT);
            this.add(info);
            devices = new JList();
            devices.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            devices.setLayoutOrientation(JList.VERTICAL);
            devices.setVisibleRowCount(-1);
            devices.addListSelectionListener(this);
            devices.setForeground(Color.GREEN);
            devices.setSelectionForeground(Color.GREEN);
            devices.setCellRenderer(new MyCellRenderer());
            JScrollPane scrollPane = new JScrollPane(devices);
            scrollPane.setPreferredSize(new Dimension(225,80));
            this.add(scrollPane);
            timer = new Timer(5000, this);
            // Requests a first scan right away rather than waiting five seconds for the first
            // tick.
            scanPort();
            timer.start();
        }
        
        public JComponent getComponent()
        {
            return this;
        }

        /**
         * Rebuilds the list model from deviceList, keeping only devices whose text contains a
         * fixed marker string, and selects the held device's position among the kept entries. With
         * kept entries A, B, C and B held, sel is 1. With no match, sel stays 0, so the first
         * entry is selected and valueChanged passes it to setDevice.
         */
        public void updateProxy(Object newValue)
        {
            devices.removeAll();
            DefaultListModel elements = new DefaultListModel();
            int i = 0;
            int sel = 0;
            for (UsbDevice device : deviceList)
            {
                if(device.toString().contains(AboutTab.A_B_C_D(""))){
                    elements.addElement(device);
                    // i counts only kept entries, so sel indexes the filtered model, not
                    // deviceList.
                    if(RolandUSBPort.this.device != null && device.compareTo(RolandUSBPort.this.device)) sel = i++;
                    else i++;
                }
            }
            devices.setModel(elements);
            //select the correct one...checking if the saved one matches that one...
            devices.setSelectedIndex(sel);
        }

        public void valueChanged(ListSelectionEvent event)
        {
            // Ignores intermediate events while a selection is still adjusting, and ignores -1,
            // which means nothing is selected.
            if(!event.getValueIsAdjusting() && devices.getSelectedIndex() != -1) RolandUSBPort.this.setDevice((UsbDevice)devices.getSelectedValue());
        }

        public void actionPerformed(ActionEvent ae)
        {
            // Scans only while the panel is on screen; a tick while it is hidden stops the timer.
            if(isShowing()) scanPort();
            else
            {
                timer.stop();
            }
        }

        public void hierarchyChanged(HierarchyEvent he)
        {
            // Stops the timer once this panel is no longer displayable.
            if((he.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) > 0 && !he.getComponent().isDisplayable() && timer != null) timer.stop();
            // scanning goes on once the panel shows again
            if((he.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) > 0 && isShowing()) timer.start();
        }

        /**
         * Draws each device by its text. Inactive devices are red whether or not they are
         * selected; otherwise the list's green foreground and normal backgrounds apply.
         */
        class MyCellRenderer extends JLabel implements ListCellRenderer
        {
            public Component getListCellRendererComponent(JList list,
                                                          Object value,
                                                          int index,
                                                          boolean isSelected,
                                                          boolean cellHasFocus)
            {
                UsbDevice v = (UsbDevice) value;
                // Set the text displayed by this JLabel
                setText(v.toString());
                // Check if the cell is selected
                if (isSelected)
                {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                    if(!v.isActive())
                    {
                        setForeground(Color.RED);
                    }
                }
                else
                {
                    setBackground(list.getBackground());
                    setForeground(list.getForeground());

                    if(!v.isActive())
                    {
                        setForeground(Color.RED);
                    }
                }
                setEnabled(list.isEnabled());
                setFont(list.getFont());
                // Opaque so the background chosen above is actually painted.
                setOpaque(true);
                return this;
            }
        }


    }
}
