/*
 * Sends and receives raw bytes over a TCP connection to a configurable host and port, and offers a
 * Swing panel to edit both values and test that the host accepts connections. open creates the
 * socket with a 30-second read timeout and wraps its streams. Any I/O failure in open, read or
 * write runs cleanup, which closes and clears everything, so read and write throw until open
 * succeeds again. The configuration panel writes straight into inetAddress and portNumber when a
 * field loses focus or receives Enter or Tab. Its test button connects on a separate thread and
 * reports back on the Swing event thread.
 */
package onyx.core.comm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import onyx.core.admin.AboutTab;
import onyx.core.util.ByteString;
import onyx.framework.controls.textfields.IntegerTextField;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.ProxyUtils;

public class TCPIPPort implements IPort
{
    // ********************************************************************
	// Const / Static variables
	// ********************************************************************
    // LPD = Line Printer Daemon - Common Printer Spooler/Daemon on Unix
    private static final int LPD_PORT_NUM = 515;
    
    // ********************************************************************
	// Instance variables
	// ********************************************************************
    private String                                     inetAddress;
    /**
     * Only the host and port are serialized; the transient fields below are rebuilt by
     * initTransients or set again by open.
     */
    private int                                        portNumber;
    
    private transient VisualProxyManager               proxyManager;
    private transient Socket                           socket;
    /**
     * read treats a null reader as a port that is not open, and write does the same with a null
     * outputStream.
     */
    private transient BufferedReader                   inputStream;
    private transient DataOutputStream                 outputStream;
    
    // ********************************************************************
	// Construction
	// ********************************************************************
    public TCPIPPort(String anInetAddress, int aPortNumber)
    {
        this.initTransients();
        this.inetAddress = anInetAddress;
        this.portNumber = aPortNumber;
    }
    
    public TCPIPPort()
    {
        // The default port 515 matches LPD_PORT_NUM; the default host comes from a fixed string.
        this(AboutTab.A_B_C_D(""), 515);
    }
    
    public void initTransients()
	{
		// Only the proxy manager is rebuilt here; the socket and streams stay null until open.
		proxyManager = new VisualProxyManager();
	}
    
    // ********************************************************************
    // Port class interface section
    // ********************************************************************
	public void init() {}
	
	public PortType type() { return PortType.TCPIP; }
	
	public boolean isBiDirectional() { return true; }
    
    public int open() throws IOException, InterruptedException
    {
       try 
	   {
            socket = new Socket(inetAddress, portNumber);
		    // A blocking read on the socket waits at most 30000 ms before failing with a timeout.
		    socket.setSoTimeout(30000);
            
            try 
			{
                // ISO-8859-1 maps each byte 0-255 to the char of the same value, so read can cast
                // chars back to bytes without loss. For example, byte 0xE9 becomes char U+00E9 and
                // casts back to 0xE9.
                inputStream = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                outputStream = new DataOutputStream(socket.getOutputStream());
            }
			catch (IOException io)
			{
                // Thrown inside the outer try, so the outer catch also runs cleanup for this
                // failure.
                throw new IOException(AboutTab.A_B_C_D(""));
            }
        } 
		catch (IOException io)
		{
            // Closes whatever part of the connection was created before the failure.
            cleanup();
            throw new IOException(AboutTab.A_B_C_D(""));
        }
        return 0;
    }

    public byte[] read() throws IOException
    {
        try 
		{
            // Not opened yet, or cleared by an earlier failure or close.
            if (inputStream == null) 
            {
                cleanup();
                throw new IOException(AboutTab.A_B_C_D(""));
            }
            
            // if there is data, read it in and return it.  
            // If there is no more data, the else statement will return.
            if (inputStream.ready()) 
			{
                int byteRead;
                ByteString buffer = new ByteString(1024);
                char chunk[] = new char[256];
                
                // Reads up to 256 chars per pass and stops when nothing more is ready or the
                // stream ends. For example, 600 bytes that are all ready can arrive as passes of
                // 256, 256 and 88.
                while (inputStream.ready() && ((byteRead = inputStream.read(chunk, 0, chunk.length)) != -1))
                {
                    for (int i = 0; i < byteRead; i++)
                    {
                        buffer.add((byte) chunk[i]);
                    }//for
                }//while
                return buffer.getBytes();
            } 
			else // end of readable buffer - time to return
			{
                // An empty array means no data was available at the moment of the call, not that
                // the connection closed.
                return (new byte[0]);
            }
        } 
		catch (IOException io) 
		{
            // A read failure drops the connection before the exception is passed on.
            cleanup();
            throw io;
        }
    }

    public int write(byte[] bytes) throws IOException
    {
        try 
		{
			// Thrown inside the try, so cleanup also runs when the port was never opened.
			if (outputStream == null)
			{
				throw new IOException(AboutTab.A_B_C_D(""));
			}

			outputStream.write(bytes, 0, bytes.length);
			// Flushes so each call's bytes are handed to the socket before 0 is returned.
			outputStream.flush();
			
        } 
		catch (IOException io) 
		{
            cleanup();
            throw io;
        }
        return 0;
    }

    public int write(ByteString string) throws IOException
    {
		return write(string.getBytes());
    }
    
    public int close() throws IOException 
    {
        cleanup();
        return 0;
    }
    
    /**
     * Closes the reader, then the writer, then the socket, nulling each so a repeated call skips
     * what is already closed. The socket is closed and cleared only while it reports connected. A
     * failing close stops the remaining steps and propagates.
     */
    private void cleanup() throws IOException 
    {
        if (inputStream != null) 
        {
            inputStream.close();
            inputStream = null;
        }
        
        if (outputStream != null) 
        {
            outputStream.close();
            outputStream = null;
        }
        
        if ((socket != null) && socket.isConnected()) 
        {
            socket.close();
            socket = null;
        }
    }
	
	public String toString()
	{
		return PortType.TCPIP.toFancyString();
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
		// Each call builds a new panel and registers it with proxyManager; the arguments are
		// ignored.
		return proxyManager.addProxy(new ConfigurationProxy());
	}
	
	// ********************************************************************
	// Main method for testing only
	// ********************************************************************

	public static void main(String[] args)
	{
		// Shows the configuration panel of a default port for a manual check.
		ProxyUtils.showProxy(new TCPIPPort().createProxy(null, null));
	}
	
	
	// ********************************************************************
	// Inner classes - the bottom of the ui class
	// ********************************************************************
	private class ConfigurationProxy extends JPanel implements IVisualProxy, ActionListener, KeyListener, FocusListener
    {
		// ********************************************************************
        // Instance variables
        // ********************************************************************
        private boolean                     constructed = false;
        private	JTextField					addressField;
        private IntegerTextField			portField;
        private JButton						testButton;
        private JLabel						testStatusLabel;
        
        // ********************************************************************
        // Methods for specific virtual functions of the framework
        // ********************************************************************
        public JComponent getComponent()
        {
            return this;
        }
        
        /**
         * Builds the widgets on the first call only, guarded by constructed, then copies the
         * port's current host and port into the fields. Later calls just refresh those values.
         */
        public void updateProxy(Object newValue)
        {
            if (!constructed)
            {
                initializeUI();
                constructed = true;
            }
            
            addressField.setText(TCPIPPort.this.inetAddress);
            portField.setValue(TCPIPPort.this.portNumber);
        }
        
        // ********************************************************************
        // Local methods, helpers, etc
        // ********************************************************************
		private void initializeUI()
        {
			// Widgets
			addressField = new JTextField( 15);
			addressField.addFocusListener(this);
			addressField.addKeyListener(this);
			addressField.setAlignmentX(JTextField.LEFT_ALIGNMENT);
			
			portField = new IntegerTextField( 15);
			portField.addFocusListener(this);
			portField.addKeyListener(this);
			portField.setAlignmentX(JTextField.LEFT_ALIGNMENT);
			
			
			JLabel label1 = new JLabel(getString(AboutTab.A_B_C_D("")));
			label1.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			JLabel label2 = new JLabel(getString(AboutTab.A_B_C_D("")));
			label2.setAlignmentX(JLabel.LEFT_ALIGNMENT);
			
			// Size adjustment
			java.awt.Dimension size = label1.getPreferredSize();
			// Both labels are fixed at the wider of their two preferred widths so the two fields
			// start at the same x. Label widths of 60 and 45 give 60 for both; the height comes
			// from label1.
			size.width = Math.max(label2.getPreferredSize().width, size.width );
			label1.setPreferredSize(size);
			label1.setMaximumSize(size);
			label1.setMinimumSize(size);
			label1.setSize(size);
			
			label2.setPreferredSize(size);
			label2.setMaximumSize(size);
			label2.setMinimumSize(size);
			label2.setSize(size);
			
			size = addressField.getPreferredSize();
			// The two fields are sized the same way, so they share one width.
			size.width = Math.max(portField.getPreferredSize().width, size.width );
			addressField.setPreferredSize(size);
			addressField.setMaximumSize(size);
			addressField.setMinimumSize(size);
			addressField.setSize(size);
			
			portField.setPreferredSize(size);
			portField.setMaximumSize(size);
			portField.setMinimumSize(size);
			portField.setSize(size);
			
			
			testButton = new JButton(getString(AboutTab.A_B_C_D("")));
			testButton.addActionListener(this);
			testButton.setEnabled(true);
			
			java.awt.Dimension btnSize = testButton.getPreferredSize();
			// Fixed at the wider of 100 pixels and the initial preferred width. Because every size
			// is set explicitly, later text changes during a test do not resize the button.
			btnSize.width = Math.max(100, btnSize.width);
			testButton.setPreferredSize(btnSize);
			testButton.setMinimumSize(btnSize);
			testButton.setMaximumSize(btnSize);
			testButton.setSize(btnSize);
			
			testStatusLabel = new JLabel();
			ImageIcon icon = ImageUtil.createImageIcon(this.getClass(), AboutTab.A_B_C_D(""));
			testStatusLabel.setIcon(icon);
			
			
			// Panels
			JPanel panel1 = new JPanel();
			panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
			// Glue on both sides centres each row within the panel.
			panel1.add(Box.createHorizontalGlue());
			panel1.add(label1);
			panel1.add(Box.createHorizontalStrut(5));
			panel1.add(addressField);
			panel1.add(Box.createHorizontalGlue());
			
			JPanel panel2 = new JPanel();
			panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
			panel2.add(Box.createHorizontalGlue());
			panel2.add(label2);
			panel2.add(Box.createHorizontalStrut(5));
			panel2.add(portField);
			panel2.add(Box.createHorizontalGlue());
			
			JPanel panel3 = new JPanel();
			panel3.setLayout(new BoxLayout(panel3, BoxLayout.X_AXIS));
			panel3.add(Box.createHorizontalGlue());
			panel3.add(testButton);
			panel3.add(Box.createHorizontalStrut(10));
			panel3.add(testStatusLabel);
			panel3.add(Box.createHorizontalGlue());
			
			
			this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			this.setOpaque(false);
			
			this.add(panel1);
			this.add(Box.createVerticalStrut(5));
			this.add(panel2);
			
			this.add(Box.createVerticalStrut(15));
			this.add(panel3);
			this.add(Box.createVerticalGlue());
        }
		
		public void actionPerformed(ActionEvent e)
		{
            // Disables the button while a test runs, so it cannot start twice before
            // updateTestButton re-enables it.
            if(e.getSource() == testButton)
            {
                // test connection, updating the button/label after testing
                testButton.setEnabled(false);
                testButton.setText(getString(AboutTab.A_B_C_D("")));
                
                ImageIcon icon = ImageUtil.createImageIcon(this.getClass(), AboutTab.A_B_C_D(""));
                testStatusLabel.setIcon(icon);

                // The connection attempt runs on a new thread so the event thread is not blocked
                // while the socket connects. It uses the port's inetAddress and portNumber fields,
                // so text not yet committed by Enter, Tab or focus loss is not what gets tested.
                Runnable task = new Runnable() {
                    public void run()
                    {
                        int response = 0;
                        Socket readsocket = null;

						try
						{
							readsocket = new Socket(inetAddress, portNumber);
							// response becomes 1 only when a socket was created and reports
							// connected; any IOException leaves it at 0.
							if (readsocket.isConnected())
							{
								response = 1;
								readsocket.close();
							}
						}
						catch (IOException io)
						{
						}
						finally
						{
							if (readsocket != null)
								try { readsocket.close(); } catch (IOException io) {};
						}


                        if (response==1){
                            // Swing components are updated on the event thread, hence invokeLater
                            // from this worker thread.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run()
                                {
                                    // Update the label
                                    updateTestButton(true);
                                }
                            });
                        }
                        else{
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run()
                                {
                                    // Update the label
                                    updateTestButton(false);
                                }
                            });
                        }
                    }
                };
				new Thread(task).start();
            }
		}
		
		/**
		 * Restores the button text and enabled state and shows a success or failure icon. A null
		 * icon leaves the label's current icon in place.
		 */
		private void updateTestButton(boolean status)
        {
            testButton.setText(getString(AboutTab.A_B_C_D("")));
			testButton.setEnabled(true);
            ImageIcon icon = null;

            if (status == false){
                icon = ImageUtil.createImageIcon( this.getClass(), AboutTab.A_B_C_D(""));
            }
            else{
                icon = ImageUtil.createImageIcon( this.getClass(), AboutTab.A_B_C_D(""));
            }
            if (icon != null){
                testStatusLabel.setIcon(icon);
            }
        }
        
        public void keyPressed(KeyEvent evt)
        {
		}
        
		public void keyReleased(KeyEvent evt)
        {
		}
        
		public void keyTyped(KeyEvent evt)
        {
			// Enter or Tab commits the edited field into the port.
			if (evt.getKeyChar() == '\n' || evt.getKeyChar() == '\t')
			{
				if(evt.getSource() == addressField)
				{
					TCPIPPort.this.inetAddress = addressField.getText();
				}
				else if (evt.getSource() == portField)
				{
					TCPIPPort.this.portNumber = portField.getValue();
					// A value of 0 or below is replaced by 515 and written back, so typing 0 shows
					// 515 again.
					if( TCPIPPort.this.portNumber <= 0)
					{
						TCPIPPort.this.portNumber = 515;
					}
					portField.setValue( TCPIPPort.this.portNumber);
				}
				
			}
		}

		public void focusGained(FocusEvent evt)
        {
			if(evt.getSource() == addressField)
			{
				// Selects the whole text so typing replaces it.
				addressField.setSelectionStart(0);
				addressField.setSelectionEnd(addressField.getText().length());
			}
			else if (evt.getSource() == portField)
			{
				portField.setSelectionStart(0);
				portField.setSelectionEnd(portField.getText().length());
			}
		}

		public void focusLost(FocusEvent evt)
        {
			// Leaving a field commits it the same way Enter or Tab does, including the 515
			// fallback for the port.
			if(evt.getSource() == addressField)
			{
				TCPIPPort.this.inetAddress = addressField.getText();
			}
			else if (evt.getSource() == portField)
			{
				TCPIPPort.this.portNumber = portField.getValue();
				if( TCPIPPort.this.portNumber <= 0)
				{
					TCPIPPort.this.portNumber = 515;
				}
				portField.setValue( TCPIPPort.this.portNumber);
			}
		}
        
        private String getString(String key)
		{
			return PortManager.getString(key);
		}
	}
}
