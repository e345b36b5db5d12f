package onyx.core.comm;

import java.awt.Container;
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

/**
 * Port implementation for using an LPT port on a remote port server
 */
public class RemoteLPTPort extends RemotePort {
	/** Selected port */
	private String portName = AboutTab.A_B_C_D("MRW3");
	
	/** Port mode */
	private int mode;
	
	/**
	 * Private constructor
	 */
	private RemoteLPTPort() {}
	
	/**
	 * Init with port and mode
	 * @param portName Port
	 * @param mode Mode
	 */
	public RemoteLPTPort(String portName, int mode) {
		// Chaining to the private constructor keeps the field defaults, including the default port
		// name, before the arguments replace them.
		this();
		this.portName = portName;
		this.mode = mode;
	}
	
	/**
	 * Init transient variables
	 */
	public void initTransients() {}
	
	/**
	 * Set name
	 * @param name Port name
	 */
	public void setPortName(String name) {
		portName = name;
	}
	
	/**
	 * Set mode
	 * @param mode Port mode
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	/**
	 * Connect to server and open the selected port
	 * @return 0 when the port was opened
	 * @throws IOException Port open failed
	 */
	public int open() throws IOException {
		// The server connection must exist before the open request, because send and receive do
		// nothing while the streams are null.
		super.open();	// Connect to server
		
		// Send msg with port parameters
		Message msg = new Message(1);
		// The parameter order is fixed: a type tag, then the port name, then the mode as a decimal
		// string, for example "3".
		msg.addParameter(AboutTab.A_B_C_D("MRW"));
		msg.addParameter(portName);
		msg.addParameter(String.valueOf(mode));
		send(msg);
		
		// Wait for response
		msg = receive();
		
		// Valid response
		if(msg.getMessageType() == 2 && msg.getParameterCount() > 0) {
			portid = msg.getParameter(0);
			
			// Check to see if server returned bidi status
			if(msg.getParameterCount() > 1)
				bidirectional = Boolean.valueOf(msg.getParameter(1));
			
			return 0;
		}
		
		// Any other reply, including one with no parameters, ends here and leaves portid
		// unchanged.
		throw new IOException(AboutTab.A_B_C_D("Teqvbx'Eh}gp-db|1_cw{6c\u0080~:Kuoj@"));
	}
	
	/**
	 * Get port type
	 * @return Port type
	 */
	public PortType type() {
		return PortType.REMOTE_LPT;
	}
	
	/**
	 * Get fancy name
	 * @return Fancy port name
	 */
	public String toString() {
		return PortType.REMOTE_LPT.toFancyString();
	}
	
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
		// The superclass panel with the server settings is nested at the top of this panel, so
		// both sets of settings appear in one proxy.
		return super.proxyManager.addProxy(new ProxyUI(super.createProxy(values, uiType)));
	}
	
	/**
	 * Panel for setting LPT properties
	 */
	private class ProxyUI extends JPanel implements IVisualProxy, ActionListener {
		/** Port combo */
		private JComboBox portCombo;
		
		/** Mode combo */
		private JComboBox modeCombo;
		
		/**
		 * Dirty constructor
		 */
		public ProxyUI(JComponent remotePortUI) {
			super();
			setOpaque(false);
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
			remotePortUI.setAlignmentX(CENTER_ALIGNMENT);
			add(remotePortUI);
			add(Box.createVerticalStrut(15));
			
			JPanel panel = new JPanel();
			panel.setOpaque(false);
			panel.setLayout(new SpringLayout());
			
			panel.add(new JLabel(getString(AboutTab.A_B_C_D("mrw]ukutXhlgj"))));
			
			portCombo = new JComboBox();
			portCombo.setOpaque(false);
			portCombo.addItem(AboutTab.A_B_C_D("MRW3"));
			portCombo.addItem(AboutTab.A_B_C_D("MRW2"));
			// If portName is not one of the two items, the combo keeps its first item selected.
			portCombo.setSelectedItem(portName);
			portCombo.addActionListener(this);
			panel.add(portCombo);
			
			panel.add(new JLabel(getString(AboutTab.A_B_C_D("mrw]jkccXhlgj"))));
			
			modeCombo = new JComboBox();
			modeCombo.setOpaque(false);
			modeCombo.addItem(getString(AboutTab.A_B_C_D("mrw]jkccXies"))); 
			modeCombo.addItem(getString(AboutTab.A_B_C_D("mrw]jkccXmj|"))); 
			modeCombo.addItem(getString(AboutTab.A_B_C_D("mrw]jkccXm{|"))); 
			modeCombo.addItem(getString(AboutTab.A_B_C_D("mrw]jkccXhdjobl"))); 
			modeCombo.addItem(getString(AboutTab.A_B_C_D("mrw]jkccXzz:"))); 
			modeCombo.addItem(getString(AboutTab.A_B_C_D("mrw]jkccX{{|")));
			modeCombo.addActionListener(this);
			// The listener is already registered at this point, so this initial selection can post
			// a ModeChangeMessage carrying the current mode.
			selectCurrentMode();
			panel.add(modeCombo);
			
			// The grid is 2 rows by 2 columns, matching the two label and combo pairs added above.
			LayoutUtil.makeCompactGrid(panel, 2, 2, 5, 5, 3, 3);
			
			JPanel subPanel = new JPanel();
			subPanel.setOpaque(false);
			subPanel.setAlignmentX(CENTER_ALIGNMENT);
			subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.X_AXIS));
			subPanel.add(Box.createHorizontalGlue());
			subPanel.add(panel);
			subPanel.add(Box.createHorizontalGlue());
			add(subPanel);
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
			// The listeners are detached so that these programmatic selections do not post change
			// messages. Each message calls updateProxies, which would call back into this method
			// again.
			portCombo.removeActionListener(this);
			modeCombo.removeActionListener(this);
			
			// Set port
			portCombo.setSelectedItem(portName);
			selectCurrentMode();
			
			portCombo.addActionListener(this);
			modeCombo.addActionListener(this);
		}
		
		/**
		 * Mode codes map to combo entries in a non-numeric order: 0, 4, 3, 5, 2, 1 follow the item
		 * order. Any other mode leaves the selection unchanged. This mapping must match
		 * getCurrentMode.
		 */
		private void selectCurrentMode() {
			// Select mode
			if(mode == 0)
				modeCombo.setSelectedItem(getString(AboutTab.A_B_C_D("mrw]jkccXies")));
			if(mode == 4)
				modeCombo.setSelectedItem(getString(AboutTab.A_B_C_D("mrw]jkccXmj|"))); 
			if(mode == 3)
				modeCombo.setSelectedItem(getString(AboutTab.A_B_C_D("mrw]jkccXm{|"))); 
			if(mode == 5)
				modeCombo.setSelectedItem(getString(AboutTab.A_B_C_D("mrw]jkccXhdjobl"))); 
			if(mode == 2)
				modeCombo.setSelectedItem(getString(AboutTab.A_B_C_D("mrw]jkccXzz:"))); 
			if(mode == 1)
				modeCombo.setSelectedItem(getString(AboutTab.A_B_C_D("mrw]jkccX{{|")));
		}
		
		/**
		 * This is the inverse of selectCurrentMode. It returns -1 when the selected text matches
		 * no entry, and that value is passed on as the mode.
		 */
		private int getCurrentMode() {
			if(((String)modeCombo.getSelectedItem()).equals(getString(AboutTab.A_B_C_D("mrw]jkccXies")))) 
				return 0;
			if(((String)modeCombo.getSelectedItem()).equals(getString(AboutTab.A_B_C_D("mrw]jkccXmj|")))) 
				return 4;
			if(((String)modeCombo.getSelectedItem()).equals(getString(AboutTab.A_B_C_D("mrw]jkccXm{|")))) 
				return 3;
			if(((String)modeCombo.getSelectedItem()).equals(getString(AboutTab.A_B_C_D("mrw]jkccXhdjobl")))) 
				return 5;
			if(((String)modeCombo.getSelectedItem()).equals(getString(AboutTab.A_B_C_D("mrw]jkccXzz:")))) 
				return 2;
			if(((String)modeCombo.getSelectedItem()).equals(getString(AboutTab.A_B_C_D("mrw]jkccX{{|"))))
				return 1;
			return -1;
		}
		
		/**
		 * Event handler
		 * @param ae Action event
		 */
		public void actionPerformed(ActionEvent ae) {
			if(ae.getSource() == portCombo) {
				// Changes go through the parent delegate as messages instead of setting the fields
				// directly, so state is modified only in performAction.
				parent.performAction(new PortChangeMessage((String)portCombo.getSelectedItem()));
			}
			else if(ae.getSource() == modeCombo) {
				parent.performAction(new ModeChangeMessage(getCurrentMode()));
			}
		}
	}
	
	/**
	 * Change the port name
	 */
	private class PortChangeMessage implements IActiveMessage {
		/** New port name */
		private String newPort;
		
		/**
		 * Set the port name
		 * @param newValue New port name
		 */
		public PortChangeMessage(String newValue) {
			newPort = newValue;
		}
		
		/**
		 * Perform the action
		 */
		public void performAction() {
			// updateProxies refreshes every panel created for this port, so all of them show the
			// new port.
			portName = newPort;
			proxyManager.updateProxies();
		}
	}
	
	/**
	 * Change the port mode
	 */
	private class ModeChangeMessage implements IActiveMessage {
		/** New port mode */
		private int newMode;
		
		/**
		 * Set port mode
		 * @param newValue New port mode
		 */
		public ModeChangeMessage(int newValue) {
			newMode = newValue;
		}
		
		/**
		 * Perform the action
		 */
		public void performAction() {
			// Any int, including -1, is stored unchecked and sent to the server on the next open.
			mode = newMode;
			proxyManager.updateProxies();
		}
	}
}
