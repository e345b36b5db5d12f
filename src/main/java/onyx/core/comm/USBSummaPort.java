/*
 * USBSumma-based counterpart of USBPort with the same handler wrapping, model-thread dispatch and
 * device-list scanning, but open uses portName, a name the user picks from a combo box, rather
 * than the selected device. Picking a combo entry sends a PortChangeMessage through parent, which
 * stores the name and refreshes every proxy; updateProxy then re-selects that name in each combo.
 * handle holds the native handle between open and close and is 0 otherwise.
 */
package onyx.core.comm;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.Timer;

import onyx.core.admin.AboutTab;
import onyx.core.util.ByteString;
import onyx.framework.activeobject.ActiveObjectDelegate;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.activeobject.IActiveObjectDelegate;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;
import onyx.framework.utils.LayoutUtil;

public class USBSummaPort implements IPort {
    private String portName;
    private transient USBSummaPort pPort;

    /**
     * initTransients builds this again along with parent and proxyManager; these transient fields
     * are null after deserialization until initTransients runs.
     */
    protected transient USBSummaHandler USBSumma;
    protected	transient IActiveObjectDelegate parent;
    protected	transient VisualProxyManager proxyManager;


    protected ArrayList<USBSummaDevice> deviceList = new ArrayList<USBSummaDevice>();
    protected USBSummaDevice device;
    protected transient int handle = 0;

    private boolean b_biDirectional = true;


    public USBSummaPort() {
	initTransients();
    }


    public USBSummaPort(USBSummaDevice device) {
	this();

	this.device = device;
    }


    public void initTransients() {
	USBSumma = new USBSummaHandler();
	parent = ActiveObjectDelegate.getActiveDelegate();
	proxyManager = new VisualProxyManager();
	handle = 0;
    }


    /**
     * Runs on the model thread via queueActiveMethod and skips the proxy refresh when the same id
     * is picked again with an unchanged active flag.
     */
    private void setDevice(final USBSummaDevice device) {

	if(parent.queueActiveMethod(new IActiveMessage() {
		public void performAction() {
		    setDevice(device);
		}
	    } ))
	    return;

	if (this.device != null)
	    if (this.device.compareTo(device))
		if (this.device.isActive() == device.isActive())
		    return;

	this.device = device;

	proxyManager.updateProxies();
    } // end setDevice


    private void setDeviceInList() {
	if (deviceList == null || device == null)
	    return;

	for (USBSummaDevice d : deviceList) {
	    if (d.compareTo(device)) {
		this.device = d;
		return;
	    }
	} // end for
    } // end setDeviceInList


    /**
     * Here checkActive appends the current device to the fresh list when that list has no active
     * entry with its id. For example, two listed devices plus a selected one that vanished give a
     * list of three, and the size check against the old list then decides whether to replace it.
     */
    private void scanPort() {
	//force method to run in model thread
	if(parent.queueActiveMethod(new IActiveMessage() {
		public void performAction() {
		    scanPort();
		}
	    } ))
	    return;

	USBSummaXMLParser p = new USBSummaXMLParser();

	ArrayList list = p.parse(USBSumma.getDevices());

	//Check if new list of ports and current port list are the same
	boolean active = false;
	if (device != null) {
	    active = device.isActive();
	    device.checkActive(list);
	}

	if ((list.size() != deviceList.size() || ((device != null) && (active != device.isActive())))) {
	    deviceList = list;
	    setDeviceInList();
	    proxyManager.updateProxies();

	} else {

	    for (int i = 0; i < deviceList.size(); ++i) {
		if (!deviceList.get(i).compareTo((USBSummaDevice)list.get(i))) {
		    deviceList = list;
		    setDeviceInList();
		    proxyManager.updateProxies();
		    break;
		}
	    }

	}

    } // end scanPort


    @Override
    public void init() {
    }


    public PortType type() {
	return PortType.SUMMAUSB;
    }


    public boolean isBiDirectional() {
        return b_biDirectional;
    }


    public void setBiDirectional(boolean b_biDirectional) {
        this.b_biDirectional = b_biDirectional;
    }


    @Override
    public String toString() {
	return PortType.SUMMAUSB.toFancyString();
    }

    /**
     * When no portName has been chosen, the result of AboutTab.A_B_C_D is opened instead; the
     * bidirectional attempt comes first, and a handle at or below 0 from both attempts raises
     * IOException.
     */
    public int open() throws IOException, InterruptedException
	{
	String portName;

	if (this.portName != null)
	  portName = this.portName;
	else
	portName = AboutTab.A_B_C_D("");
	handle = USBSumma.open(portName, true);

	if (handle <= 0) {
	    handle = USBSumma.open(portName, false);

	    if (handle <= 0)
		throw new IOException(AboutTab.A_B_C_D(""));
	}


	return 0;
    } // end open


    public byte[] read() throws IOException {
        return USBSumma.read(handle);
    }


    /**
     * A short write closes the port before throwing, so handle is 0 afterwards.
     */
    public int write(byte data[]) throws IOException {
        if (USBSumma.write(handle, data, data.length) != data.length) {
            close();
            throw new IOException(AboutTab.A_B_C_D(""));
        } else {
            return 0;
        }
    }


    public int write(ByteString data) throws IOException {
        return write(data.getBytes());
    }


    public int close() throws IOException {
        USBSumma.close(handle);
        handle = 0;

        return 0;
    }


    private String getString(String key) {
	return PortManager.getString(key);
    }



    /**
     * Creates and returns a JComponent for choosing the port.
     */
    public JComponent createProxy(UIProperty prop, UIType type) {
	return proxyManager.addProxy(new ProxyUI());
    }



    /**
     * Carries the newly chosen name so that setting portName and refreshing the proxies run
     * together in parent's performAction.
     */
    private class PortChangeMessage implements IActiveMessage {

	private String newPort;

	public PortChangeMessage(String newPort) {
	    this.newPort = newPort;
	}

    	public void performAction() {
    	    portName = newPort;
    	    proxyManager.updateProxies();
    	}
    } // end PortChangeMessage



    /**
     * The visual component of the proxy.
     */
    private class ProxyUI extends JPanel implements IVisualProxy, ActionListener {
	private JComboBox portCombo;

	private Timer timer;


	/**
	 * One row holds the label and a combo of four entries from PortManager.getString; the combo
	 * starts on portName, and the listener is added after that so the initial selection sends no
	 * PortChangeMessage.
	 */
	public ProxyUI() {
	    setOpaque(false);
	    setLayout(new SpringLayout());


	    JLabel label;


	    label = new JLabel(getString(AboutTab.A_B_C_D("")));
	    add(label);

	    portCombo = new JComboBox();
	    portCombo.setOpaque(false);
	    portCombo.addItem(getString(AboutTab.A_B_C_D("")));
	    portCombo.addItem(getString(AboutTab.A_B_C_D("")));
	    portCombo.addItem(getString(AboutTab.A_B_C_D("")));
	    portCombo.addItem(getString(AboutTab.A_B_C_D("")));

	    portCombo.setSelectedItem(portName);
	    portCombo.addActionListener(this);
	    add(portCombo);

	    LayoutUtil.makeCompactGrid(this, 1, 2,   // rows, cols
				   5, 5,        // initX, initY
				   3, 3);       // xPad, yPad

	}



	public JComponent getComponent() {
	    return this;
	}


	/**
	 * Detaches the listener while re-selecting portName so this change made in code does not send
	 * another PortChangeMessage and start a refresh loop.
	 */
	public void updateProxy(Object proxyData) {
	    portCombo.removeActionListener(this);
	    portCombo.setSelectedItem(portName);
	    portCombo.addActionListener(this);
	}


	/**
	 * Reacts only to the combo; the selected item is cast to String, matching the getString
	 * entries added in the constructor.
	 */
	public void actionPerformed(ActionEvent e) {
	    if (e.getSource() == portCombo) {
    		parent.performAction(new PortChangeMessage((String) portCombo.getSelectedItem()));
	    }
	}

    } // end ProxyUI

} // end USBSummaPort
