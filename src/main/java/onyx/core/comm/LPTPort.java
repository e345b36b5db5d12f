/*
 * Wraps a javax.comm ParallelPort as an output-only IPort. open() resolves the port name, claims
 * the port, applies the mode and takes its output stream; write() forwards bytes to that stream;
 * close() releases both. open() must come before write() or close(). The settings panel (ProxyUI)
 * lists the parallel ports it finds and the six modes. A user's choice is not applied on the Swing
 * thread: it is posted as a message to the active-object delegate, which updates the field and
 * refreshes every registered panel. A new port name or mode takes effect only at the next open().
 */
package onyx.core.comm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Formatter;
import java.util.Vector;

import javax.comm.CommPortIdentifier;
import javax.comm.NoSuchPortException;
import javax.comm.ParallelPort;
import javax.comm.PortInUseException;
import javax.comm.UnsupportedCommOperationException;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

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
import onyx.framework.utils.LayoutUtil;

/**
 * LPT parallel port
 */
public class LPTPort implements IPort
{
    /**
     * The value passed to ParallelPort.setMode in open(). The panel maps the values 0 to 5 to its
     * combo entries.
     */
    private int mode;
    private String portName;
    /**
     * The port and stream exist only between open() and close(). Being transient, they are not
     * serialized, so a restored instance has neither until it is opened again.
     */
    private transient ParallelPort pPort;
    private transient OutputStream os;

    /**
     * The active-object delegate.
     */
    private transient IActiveObjectDelegate parent;

    /**
     * The proxy-panel manager.
     */
    private transient VisualProxyManager proxyManager;

    /**
     * Default constructor 
     */
    public LPTPort()
    {
        // Runs first so the delegate and proxy manager exist before any panel is built or message
        // is posted.
        initTransients();
        mode = 1;
        portName = AboutTab.A_B_C_D("");
    }
    
    /**
     * Constructor 
     */
    public LPTPort(String portName, int mode) 
    {
        // this() sets the default name and mode, which are then overwritten here.
        this();
        this.portName = portName;
        this.mode = mode;
    }
    
    /**
     * @see onyx.core.comm.IPort#initTransients()
     */
    @Override
    public void initTransients()
    {
        // Captures whichever delegate is active at call time; every panel message is routed
        // through it.
        parent = ActiveObjectDelegate.getActiveDelegate();
        proxyManager = new VisualProxyManager();
    }
    
    /**
     * Set mode
     */
    public void setMode(int mode)
    {
        this.mode = mode;
    }
    
    /**
     * Set port name
     */
    public void setPortName(String portName)
    {
        this.portName = portName;
    }
    
    /**
     * @see onyx.core.comm.IPort#init()
     */
    @Override
    public void init()
    {
    }
    
    /**
     * @see onyx.core.comm.IPort#open()
     */
    @Override
    public int open() throws IOException
    {
    	CommPortIdentifier ppi;
    	try
    	{
    		// An unknown name is logged, then rethrown as IOException with a message formatted
    		// from a bundled pattern and the port name.
    		ppi = CommPortIdentifier.getPortIdentifier(portName);
    	}
    	catch (NoSuchPortException e)
    	{
    		ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + portName + AboutTab.A_B_C_D(""));
        	StringBuffer sb = new StringBuffer();
        	Formatter f = new Formatter(sb);
        	f.format(getString(AboutTab.A_B_C_D("")), portName);
        	f.close();
            throw new IOException(sb.toString());
    	}
    	
    	try
    	{
    		// Waits up to 30000 ms for a current owner to release the port before
    		// PortInUseException is thrown.
    		pPort = (ParallelPort)ppi.open(AboutTab.A_B_C_D(""), 30000);
    	}
    	catch (PortInUseException e)
    	{
    		// The owner goes to stdout only; the rethrown IOException carries just the original
    		// message.
    		System.out.println(ppi.getName() + AboutTab.A_B_C_D("") + ppi.getCurrentOwner());
    		throw new IOException(e.getMessage());
    	}
    	
    	try
    	{
    		pPort.setMode(mode);
    	}
    	catch (UnsupportedCommOperationException e)
    	{
    		ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + getModeString(mode) + AboutTab.A_B_C_D(""));
    		// The port is closed before throwing, so a failed mode change does not leave it
    		// claimed.
    		pPort.close();
    		StringBuffer sb = new StringBuffer();
			Formatter f = new Formatter(sb);
			f.format(getString(AboutTab.A_B_C_D("")), getModeString(mode));
			f.close();
			throw new IOException(sb.toString());
    	}
    	
    	try
    	{
    		os = pPort.getOutputStream();
    	}
    	catch (IOException e)
    	{
    		ErrorLog.getInstance().logError(AboutTab.A_B_C_D(""));
    		// Same release-before-throw as the mode failure above.
    		pPort.close();
            throw new IOException(e.getMessage());
    	}
        // Always 0 on success; every failure leaves by an exception instead.
        return 0;
    }

    /**
     * @see onyx.core.comm.IPort#read()
     */
    @Override
    public byte[] read() throws IOException
    {
        // There is no input path: callers get null rather than an array, in line with
        // isBiDirectional() returning false.
        return null;
    }
    
    /**
     * @see onyx.core.comm.IPort#write(byte[])
     */
    @Override
    public int write(byte[] b) throws IOException
    {
    	try
    	{
    		// Needs a prior successful open(). On failure only the message is kept in the new
    		// IOException, not the cause.
    		os.write(b);
    	}
    	catch (IOException e)
		{
    		ErrorLog.getInstance().logError(AboutTab.A_B_C_D(""));
    		throw new IOException(e.getMessage());
    	}
        return 0;
    }
    
    @Override   
    public int write(ByteString data) throws IOException
    {
        // Converts to a byte array and reuses write(byte[]), including its logging.
        return write(data.getBytes());
    }
    
    /**
     * @see onyx.core.comm.IPort#close()
     */
    @Override
    public int close() throws IOException
    {
    	try
    	{
    		// The stream is closed first; if that throws, the exception propagates and
    		// pPort.close() below is never reached.
    		os.close();
    	}
    	catch (IOException e)
		{
			ErrorLog.getInstance().logError(AboutTab.A_B_C_D(""));
			throw new IOException(e.getMessage());
		}
        pPort.close();
        return 0;
    }

    /**
     * @see onyx.core.comm.IPort#type()
     */
    @Override
    public PortType type()
    {
        return PortType.LPT;
    }
    
    /**
     * @see onyx.core.comm.IPort#isBiDirectional()
     */
    @Override
    public boolean isBiDirectional()
    {
        return false;
    }
    
    /**
     * @see onyx.core.comm.IPort#toString()
     */
    @Override
    public String toString()
    {
        // The text is the same for every instance, whatever port name is set.
        return PortType.LPT.toFancyString();
    }
    
	/**
	 * Gets the bundled string
	 */
	private static String getString(String key)
	{
		// Keys are resolved through PortManager's shared lookup.
		return PortManager.getString(key);
	}
    
	/**
	 * Creates the settings panel for this port
	 */
    @Override
	public JComponent createProxy(UIProperty attr, UIType type)
	{
		// Each call builds a fresh panel and registers it, so later updateProxies() calls refresh
		// it along with any earlier ones.
		return proxyManager.addProxy( new ProxyUI() );
	}
	
	/**
	 * Private class for Mode Change message.
	 */
	private class ModeChangeMessage implements IActiveMessage
	{
		private int newMode;
		public ModeChangeMessage(int newMode)
		{
			this.newMode = newMode;
		}

		/**
		 * performAction()
		 */
		@Override
		public void performAction()
		{
			// Runs on the delegate: it only changes the stored mode and refreshes the panels, and
			// does not reconfigure an already open port.
			mode = newMode;
			proxyManager.updateProxies();
		}

	}
	
	/**
	 * Private class for Port Change message.
	 */
	private class PortChangeMessage implements IActiveMessage
	{
		private String newPort;

		public PortChangeMessage(String port)
		{
			newPort = port;
		}

		/**
		 * performAction()
		 */
		@Override
		public void performAction()
		{
			// Same pattern as the mode message: store the field, then resync every panel; an open
			// port keeps the port it was opened on.
			portName = newPort;
			proxyManager.updateProxies();
		}
	}
	
	/**
	 * Private class for Proxy UI.
	 */
	private class ProxyUI extends JPanel implements IVisualProxy, ActionListener
	{
		private JComboBox portCombo;
		private JComboBox modeCombo;
		
		public ProxyUI()
		{
			setOpaque(false);
			setLayout(new SpringLayout());
			
			//Port Name
			add(new JLabel(getString(AboutTab.A_B_C_D(""))));
			portCombo = new JComboBox();
			portCombo.setOpaque(false);
			// Lists every identifier, keeps only the parallel ones and sorts them by name. A
			// portName missing from this list leaves the combo's default selection in place.
			Enumeration<?> e = CommPortIdentifier.getPortIdentifiers(); 
			Vector<String> v = new Vector<String>(); 
			while (e.hasMoreElements()) 
			{ 
				CommPortIdentifier pid = (CommPortIdentifier) e.nextElement(); 
				if(pid.getPortType() == CommPortIdentifier.PORT_PARALLEL)
				{
					v.add(pid.getName()); 
				}
			} 
			Collections.sort(v);
			for (String name : v)
			{
				portCombo.addItem(name);
			}
			// The selection is made before the listener is attached, so building the panel posts
			// no change message.
			portCombo.setSelectedItem(portName);
			portCombo.addActionListener(this);
			add(portCombo);
			
			// mode
			add(new JLabel(getString(AboutTab.A_B_C_D(""))));
			modeCombo = new JComboBox();
			modeCombo.setOpaque(false);
			// Six mode entries; selectCurrentMode() and getCurrentMode() map each entry's text to
			// and from an int in 0 to 5.
			modeCombo.addItem(getString(AboutTab.A_B_C_D("")));
			modeCombo.addItem(getString(AboutTab.A_B_C_D("")));
			modeCombo.addItem(getString(AboutTab.A_B_C_D("")));
			modeCombo.addItem(getString(AboutTab.A_B_C_D("")));
			modeCombo.addItem(getString(AboutTab.A_B_C_D("")));
			modeCombo.addItem(getString(AboutTab.A_B_C_D("")));
			selectCurrentMode();
			modeCombo.addActionListener(this);
			add(modeCombo);
			
			// Lays out 2 rows by 2 columns (label, combo), starting at 5,5 with 3-pixel gaps.
			LayoutUtil.makeCompactGrid(this, 2, 2, 5, 5, 3, 3);
		}
		
		@Override
		public JComponent getComponent()
		{
			return this;
		}

		/**
		 * updateProxy - This method have to be overridden.
		 */
		@Override
		public void updateProxy(Object param)
		{
			// Not to dispatch the action events.
			portCombo.removeActionListener(this);
			// Detaching both listeners stops the programmatic selections below from posting
			// messages, which would otherwise run updateProxies() again and loop.
			modeCombo.removeActionListener(this);
			
			portCombo.setSelectedItem(portName);
			selectCurrentMode();
			
			// Add event listeners again
			portCombo.addActionListener(this);
			modeCombo.addActionListener(this);
		}
		private void selectCurrentMode()
		{
			// The checks are independent ifs; a mode outside 0 to 5 matches none, and the previous
			// selection stays.
			if (mode == 0)
			{
				modeCombo.setSelectedItem(getString(AboutTab.A_B_C_D("")));
			}
			if (mode == 4)
			{
				modeCombo.setSelectedItem(getString(AboutTab.A_B_C_D("")));
			}
			if (mode == 3)
			{
				modeCombo.setSelectedItem(getString(AboutTab.A_B_C_D("")));
			}
			if (mode == 5)
			{
				modeCombo.setSelectedItem(getString(AboutTab.A_B_C_D("")));
			}
			if (mode == 2)
			{
				modeCombo.setSelectedItem(getString(AboutTab.A_B_C_D("")));
			}
			if (mode == 1)
			{
				modeCombo.setSelectedItem(getString(AboutTab.A_B_C_D("")));
			}
		}
		private int getCurrentMode()
		{
			// Compares the selected text with each bundled label in turn. If none match, it
			// returns -1, and ModeChangeMessage will store that as the mode.
			if (((String)modeCombo.getSelectedItem()).equals(getString(AboutTab.A_B_C_D(""))))
			{
				return 0;
			}
			else if (((String)modeCombo.getSelectedItem()).equals(getString(AboutTab.A_B_C_D(""))))
			{
				return 4;
			}
			else if (((String)modeCombo.getSelectedItem()).equals(getString(AboutTab.A_B_C_D(""))))
			{
				return 3;
			}
			else if (((String)modeCombo.getSelectedItem()).equals(getString(AboutTab.A_B_C_D(""))))
			{
				return 5;
			}
			else if (((String)modeCombo.getSelectedItem()).equals(getString(AboutTab.A_B_C_D(""))))
			{
				return 2;
			}
			else if (((String)modeCombo.getSelectedItem()).equals(getString(AboutTab.A_B_C_D(""))))
			{
				return 1;
			}
			else
			{
				// Unexpected
				return -1;
			}
		}

		/**
		 * actionPerformed - send a message if the combo is selected
		 */
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// post a message
			if (e.getSource() == portCombo)
			{
				// Posted rather than applied here, so portName changes only when the delegate runs
				// the message.
				parent.performAction(new PortChangeMessage((String) portCombo.getSelectedItem()));
			}
			else if (e.getSource() == modeCombo)
			{
				parent.performAction(new ModeChangeMessage(getCurrentMode()));
			}
		}
	}
	
	/**
	 * Returns a string representation of a mode
	 */
	private static String getModeString(int mode)
	{
		// Returns null for any value outside 0 to 5; open() concatenates that null straight into
		// its log text.
		switch (mode)
		{
			case 0:
				return getString(AboutTab.A_B_C_D(""));
			case 1:
				return getString(AboutTab.A_B_C_D(""));
			case 2:
				return getString(AboutTab.A_B_C_D(""));
			case 3:
				return getString(AboutTab.A_B_C_D(""));
			case 4:
				return getString(AboutTab.A_B_C_D(""));
			case 5:
				return getString(AboutTab.A_B_C_D(""));
		}
		return null;
	}
	
}
