/*
 * Holds the settings for one serial port, opens the port through javax.comm and moves bytes
 * through its streams, and also supplies a Swing panel for editing those settings. Each setter
 * first offers itself to the active-object delegate; if the delegate queues it, the call returns
 * at once and the queued message calls the setter again, and only a call that is not queued writes
 * the field and refreshes every panel made by createProxy. open must run before read or write: it
 * resolves the name, opens the port, applies the timeout, line parameters and flow control, then
 * takes the streams. Failures are logged and rethrown as IOException.
 */
package onyx.core.comm.RS232;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Formatter;
import java.util.Vector;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.UnsupportedCommOperationException;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import onyx.core.admin.AboutTab;
import onyx.core.comm.IPort;
import onyx.core.comm.PortManager;
import onyx.core.comm.PortType;
import onyx.core.util.ByteString;
import onyx.framework.activeobject.ActiveObjectDelegate;
import onyx.framework.activeobject.IActiveMessage;
import onyx.framework.activeobject.IActiveObjectDelegate;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.LayoutUtil;

public class RS232Port implements IPort
{
    /**
     * Decides whether a setter call is queued or applied in place; transient fields are not
     * serialized, so initTransients must run after deserialization before any setter or
     * createProxy uses them.
     */
    private transient IActiveObjectDelegate activeDelegate;
    /**
     * Tracks each panel returned by createProxy, so a setter can refresh all of them after a
     * change.
     */
    private transient VisualProxyManager proxyManager;

    // User dynamic properties
    private String portName;
    /**
     * Baud rate, data bits and stop bits go unchanged to SerialPort.setSerialPortParams inside
     * open; changing them later does not touch an already open port until it is opened again.
     */
    private int baudRate;
    private int dataBits;
    private int stopBits;
    private ParityType parity;
    private FlowControlType flowControl;

    /**
     * Set by open; sPort, os and is stay null before then, and write and close check for null so
     * they do nothing on a port that was never opened.
     */
    private transient SerialPort sPort;
    private transient OutputStream os;
    private transient InputStream is;
    
    /**
     * Receive timeout in milliseconds; the default -1, or any value up to 0, leaves the driver's
     * receive timeout untouched in open.
     */
    private int timeoutValue;
    
    public RS232Port()
    {
        timeoutValue = -1;
        // Runs before the defaults are set so the delegate and proxy manager exist before any
        // setter can be called on the new object.
        initTransients();
        portName = AboutTab.A_B_C_D("");
        baudRate = 9600;
        dataBits = 8;
        // Defaults: 9600 baud, 8 data bits, 1 stop bit, no parity, RTS/CTS flow control.
        stopBits = SerialPort.STOPBITS_1;
        parity = ParityType.NONE;
        flowControl = FlowControlType.HARDWARE;
    }

    public RS232Port(String pName, int baud, int data, int stop, ParityType par, FlowControlType flow)
    {
        // Runs the default constructor first so the transients and timeout are in place, then
        // overwrites the defaults by direct assignment; no message is queued and no proxy is
        // refreshed.
        this();
        portName = pName;
        baudRate = baud;
        dataBits = data;
        stopBits = stop;
        parity = par;
        flowControl = flow;
    }

    public void initTransients()
    {
        activeDelegate = ActiveObjectDelegate.getActiveDelegate();
        // A fresh manager starts with no proxies, so panels registered before this call are no
        // longer refreshed by the setters.
        proxyManager = new VisualProxyManager();
    }
    
    // Accessors
    public void setPortName(final String pName)
    {
        // If the delegate queues the anonymous message, return now; the message calls setPortName
        // again later, and the field is written only on a call the delegate does not queue. The
        // other setters follow the same pattern.
        if(activeDelegate.queueActiveMethod(new IActiveMessage()
        {
            public void performAction()
            {
                setPortName(pName);
            }
        }))
            return;
        
        portName = pName;
        // Pushes the new value into every registered panel; ProxyUI.updateProxy ignores the combo
        // events this causes.
        proxyManager.updateProxies();
    }
    public void setBaudRate(final int baud)
    {
        if(activeDelegate.queueActiveMethod(new IActiveMessage()
        {
            public void performAction()
            {
                setBaudRate(baud);
            }
        }))
            return;
        
        baudRate = baud;
        proxyManager.updateProxies();
    }
    public void setDataBits(final int data)
    {
        if(activeDelegate.queueActiveMethod(new IActiveMessage()
        {
            public void performAction()
            {
                setDataBits(data);
            }
        }))
            return;
        
        dataBits = data;
        proxyManager.updateProxies();
    }
    public void setStopBits(final int stop)
    {
        if(activeDelegate.queueActiveMethod(new IActiveMessage()
        {
            public void performAction()
            {
                setStopBits(stop);
            }
        }))
            return;
        
        stopBits = stop;
        proxyManager.updateProxies();
    }
    public void setParity(final ParityType par)
    {
        if(activeDelegate.queueActiveMethod(new IActiveMessage()
        {
            public void performAction()
            {
                setParity(par);
            }
        }))
            return;
        
        parity = par;
        proxyManager.updateProxies();
    }
    public void setFlowControl(final FlowControlType flow)
    {
        if(activeDelegate.queueActiveMethod(new IActiveMessage()
        {
            public void performAction()
            {
                setFlowControl(flow);
            }
        }))
            return;
        
        flowControl = flow;
        proxyManager.updateProxies();
    }
    
    public void setReadTimeout(final int millis)
    {
        if(activeDelegate.queueActiveMethod(new IActiveMessage()
        {
            public void performAction()
            {
                setReadTimeout(millis);
            }
        }))
            return;
        
        // Unlike the other setters this one refreshes no panel, since no combo shows the timeout;
        // the value is read only when open runs.
        timeoutValue = millis;
    }
    
    // IPort methods
    
    public void init()
    {
    }

    public int open() throws IOException
    {
        CommPortIdentifier portIdentifier;
        try
        {
            // Resolves the configured name; an unknown name is logged and turned into an
            // IOException whose message comes from formatting the getString text with the port
            // name.
            portIdentifier = CommPortIdentifier.getPortIdentifier(portName);
        }
        catch (NoSuchPortException e)
        {
            ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + portName + AboutTab.A_B_C_D(""));
            StringBuffer sb = new StringBuffer();
            Formatter formatter = new Formatter(sb);
            formatter.format(getString(AboutTab.A_B_C_D("")), portName);
            formatter.close();     
            throw new IOException(sb.toString());
        }

        // Waits up to 30000 ms for the port; if another owner still holds it, the
        // PortInUseException is logged with that owner's name and rethrown as IOException.
        try
        {
            // 30 sec timeout
            sPort = (SerialPort)portIdentifier.open(AboutTab.A_B_C_D(""), 30000);
        }
        catch (PortInUseException e)
        {
            ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + portIdentifier.getName() + AboutTab.A_B_C_D("") + portIdentifier.getCurrentOwner());
            throw new IOException(e.getMessage());
        }

        // The receive timeout is enabled only for positive values; otherwise reads keep the
        // driver's default behaviour.
        if(timeoutValue > 0)
        {
            try
            {
                sPort.enableReceiveTimeout(timeoutValue);
            }
            catch(UnsupportedCommOperationException e)
            {
                ErrorLog.getInstance().logError(AboutTab.A_B_C_D(""));
                throw new IOException(e.getMessage());
            }
        }
        
        try
        {
            // Line parameters are applied after the port opens and before the streams are taken;
            // parity goes in as its int through ParityType.getValue.
            sPort.setSerialPortParams(baudRate, dataBits, stopBits, parity.getValue());
        }
        catch(UnsupportedCommOperationException e)
        {
            ErrorLog.getInstance().logError(AboutTab.A_B_C_D(""));
            throw new IOException(e.getMessage());
        }
        
        try
        {
            // Applies the combined bit mask held by the FlowControlType; an unsupported mode ends
            // open with an IOException.
            sPort.setFlowControlMode(flowControl.getValue());
        }
        catch(UnsupportedCommOperationException e)
        {
            ErrorLog.getInstance().logError(AboutTab.A_B_C_D(""));
            throw new IOException(e.getMessage());
        }
        
        try
        {
            // isBiDirectional returns true in this class, so the input stream is taken as well; if
            // either stream cannot be obtained, the port is closed before the IOException is
            // rethrown.
            os = sPort.getOutputStream();
            if(isBiDirectional())
                is = sPort.getInputStream();
        }
        catch (IOException e)
        {
            ErrorLog.getInstance().logError(AboutTab.A_B_C_D(""));
            sPort.close();
            throw new IOException(e.getMessage());
        }

        // Returns 0 on success; each failure path above leaves by exception instead.
        return 0;
    }

    public byte[] read() throws IOException, InterruptedException
    {
        if(isBiDirectional())
        {
            // Reads at most 1024 bytes per call, so longer data arrives over several calls.
            byte[] buffer = new byte[1024];

            // A null input stream is treated like a negative count, so calling read before open
            // ends in InterruptedException, just as a timeout or end of stream does.
            try
            {
                // read bytes from the port
                int count = (is == null) ? -1 : is.read(buffer, 0, buffer.length);

                // if negative, timeout/interruption has occurred
                if(count < 0)
                    throw new InterruptedException();

                // return the appropriate bytes
                byte[] retBuff = new byte[count];
                // Copies only the bytes actually read into an array of exactly that length; for
                // example, a read that returns 5 gives a 5-element array, and a count of 0 gives
                // an empty one.
                System.arraycopy(buffer, 0, retBuff, 0, count);
                return retBuff;
            }
            catch (IOException e)
            {
                ErrorLog.getInstance().logError(AboutTab.A_B_C_D(""));
                throw new IOException(e.getMessage());
            }
        }
        else
        {
            // Reached only when isBiDirectional returns false.
            throw new IOException(AboutTab.A_B_C_D(""));
        }
    }

    public int write(byte[] buff) throws IOException
    {
        try
        {
            // With no open stream the bytes are dropped and 0 is still returned.
            if(os != null)
            {
                os.write(buff);                     // write to serial port
            }
            return 0;
        }
        catch(IOException e)
        {
            ErrorLog.getInstance().logError(AboutTab.A_B_C_D(""));
            throw new IOException(e.getMessage());
        }
    }
    
    public int write(ByteString buff) throws IOException
    {
        // Sends the bytes from ByteString.getBytes through the byte-array write, so both overloads
        // share its logging and error handling.
        return write(buff.getBytes());
    }
    
    public int close() throws IOException
    {
        try
        {
            // The streams close before the port they came from; a failure here is logged and
            // rethrown as IOException.
            if(os != null)
                os.close();
            if(is != null)
                is.close();
        }
        catch (IOException e)
        {
            ErrorLog.getInstance().logError(AboutTab.A_B_C_D(""));
            throw new IOException(e.getMessage());
        }

        // The null check lets close run on a port that was never opened.
        if(sPort != null)
            sPort.close();
        return 0;
    }

    public PortType type()
    {
        return PortType.RS232;
    }

    public boolean isBiDirectional()
    {
        return true;
    }

    public String toString()
    {
        // Shows the port type's display text, not the configured port name.
        return PortType.RS232.toFancyString();
    }

    private static String getString(String key)
    {
        return PortManager.getString(key);
    }

    // Create UI proxies
    public JComponent createProxy(UIProperty property, UIType type)
    {
        // Each call builds a new panel and registers it with the proxy manager, so later setter
        // calls keep it in step.
        return proxyManager.addProxy(new ProxyUI());
    }

    /**
     * Settings panel of six label and combo rows, each combo bound to one field of the enclosing
     * port; user choices go out through the port's setters, and setter changes come back in
     * through updateProxy.
     */
    private class ProxyUI extends JPanel implements IVisualProxy, ActionListener
    {
        private JComboBox portCombo;
        private JComboBox baudCombo;
        private JComboBox dataCombo;
        private JComboBox stopCombo;
        private JComboBox parityCombo;
        private JComboBox flowControlCombo;
        /**
         * True while updateProxy copies fields into the combos, so the action events fired by
         * setSelectedItem do not call the setters again.
         */
        private boolean updating = false;

        public ProxyUI()
        {
            setOpaque(false);
            setLayout(new SpringLayout());

            add(new JLabel(getString(AboutTab.A_B_C_D(""))));
            portCombo = new JComboBox();
            portCombo.setOpaque(false);
            // Lists only the serial ports javax.comm reports, sorted by name; if the stored name
            // is not among them, setSelectedItem leaves the default selection in place.
            Enumeration pIds = CommPortIdentifier.getPortIdentifiers();
            Vector<String> pNames = new Vector<String>();
            while (pIds.hasMoreElements())
            {
                CommPortIdentifier pId = (CommPortIdentifier) pIds.nextElement();
                if (pId.getPortType() == CommPortIdentifier.PORT_SERIAL)
                {
                    pNames.add(pId.getName());
                }
            }
            Collections.sort(pNames);
            for (String port : pNames)
            {
                portCombo.addItem(port);
            }
            portCombo.setSelectedItem(portName);
            // Listeners are added after the first selection, so building the panel triggers no
            // setter calls.
            portCombo.addActionListener(this);
            add(portCombo);

            add(new JLabel(getString(AboutTab.A_B_C_D(""))));
            baudCombo = new JComboBox();
            baudCombo.setOpaque(false);
            // Baud choices are fixed; a rate outside this list, set through the constructor or
            // setBaudRate, is not shown as selected.
            baudCombo.addItem(new Integer(4800));
            baudCombo.addItem(new Integer(9600));
            baudCombo.addItem(new Integer(19200));
            baudCombo.addItem(new Integer(38400));
            baudCombo.addItem(new Integer(57600));
            baudCombo.addItem(new Integer(115200));
            // Integer.equals, not identity, lets a new Integer match the item already in the list.
            baudCombo.setSelectedItem(new Integer(baudRate));
            baudCombo.addActionListener(this);
            add(baudCombo);

            add(new JLabel(getString(AboutTab.A_B_C_D(""))));
            dataCombo = new JComboBox();
            dataCombo.setOpaque(false);
            dataCombo.addItem(new Integer(SerialPort.DATABITS_5));
            dataCombo.addItem(new Integer(SerialPort.DATABITS_6));
            dataCombo.addItem(new Integer(SerialPort.DATABITS_7));
            dataCombo.addItem(new Integer(SerialPort.DATABITS_8));
            dataCombo.setSelectedItem(new Integer(dataBits));
            dataCombo.addActionListener(this);
            add(dataCombo);

            add(new JLabel(getString(AboutTab.A_B_C_D(""))));
            stopCombo = new JComboBox();
            stopCombo.setOpaque(false);
            // The items are the javax.comm constants themselves, so the selected Integer can go
            // straight to setStopBits.
            stopCombo.addItem(new Integer(SerialPort.STOPBITS_1));
            stopCombo.addItem(new Integer(SerialPort.STOPBITS_2));
            stopCombo.addItem(new Integer(SerialPort.STOPBITS_1_5));
            stopCombo.setSelectedItem(new Integer(stopBits));
            stopCombo.addActionListener(this);
            add(stopCombo);

            add(new JLabel(getString(AboutTab.A_B_C_D(""))));
            parityCombo = new JComboBox();
            parityCombo.setOpaque(false);
            parityCombo.addItem(ParityType.NONE); 
            parityCombo.addItem(ParityType.EVEN); 
            parityCombo.addItem(ParityType.ODD); 
            parityCombo.addItem(ParityType.MARK); 
            parityCombo.addItem(ParityType.SPACE);
            // Selection relies on ParityType.equals comparing values rather than references.
            parityCombo.setSelectedItem(parity);
            parityCombo.addActionListener(this);
            add(parityCombo);

            add(new JLabel(getString(AboutTab.A_B_C_D(""))));
            flowControlCombo = new JComboBox();
            flowControlCombo.setOpaque(false);
            flowControlCombo.addItem(FlowControlType.NONE); 
            flowControlCombo.addItem(FlowControlType.HARDWARE); 
            flowControlCombo.addItem(FlowControlType.SOFTWARE);
            flowControlCombo.setSelectedItem(flowControl);
            flowControlCombo.addActionListener(this);
            add(flowControlCombo);

            // Arranges the twelve children added above, each label followed by its combo, into a
            // grid of 6 rows and 2 columns.
            LayoutUtil.makeCompactGrid(this, 6, 2, 5, 5, 3, 3);
        }

        public JComponent getComponent()
        {
            return this;
        }

        public void updateProxy(Object component)
        {
            // The flag is set before the selections and cleared after, so actionPerformed does not
            // treat these programmatic changes as user edits, which would call the setters and
            // refresh every panel again.
            updating = true;
            portCombo.setSelectedItem(portName);
            baudCombo.setSelectedItem(new Integer(baudRate));
            stopCombo.setSelectedItem(new Integer(stopBits));
            dataCombo.setSelectedItem(new Integer(dataBits));
            parityCombo.setSelectedItem(parity);
            flowControlCombo.setSelectedItem(flowControl);
            updating = false;
        }

        public void actionPerformed(ActionEvent ae)
        {
            if(updating)
                return;
            
            // Each branch casts or unboxes the selected item and passes it to the matching setter,
            // which may queue the change through the active-object delegate.
            if(ae.getSource() == portCombo)
            {
                setPortName((String)portCombo.getSelectedItem());
            }
            else if(ae.getSource() == dataCombo)
            {
                setDataBits((Integer)dataCombo.getSelectedItem());
            }
            else if(ae.getSource() == baudCombo)
            {
                setBaudRate((Integer)baudCombo.getSelectedItem());
            }
            else if(ae.getSource() == stopCombo)
            {
                setStopBits((Integer)stopCombo.getSelectedItem());
            }
            else if(ae.getSource() == parityCombo)
            {
                setParity((ParityType)parityCombo.getSelectedItem());
            }
            else if(ae.getSource() == flowControlCombo)
            {
                setFlowControl((FlowControlType)flowControlCombo.getSelectedItem());
            }
        }
    }
}
