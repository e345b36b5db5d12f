package onyx.core.comm.portserver;

import java.awt.List;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import onyx.core.admin.AboutTab;
import onyx.core.comm.IPort;
import onyx.core.comm.LPTPort;
import onyx.core.comm.Message;
import onyx.core.comm.RS232.RS232Port;
import onyx.core.comm.USB;
import onyx.core.comm.USBPort;
import onyx.core.comm.USBXMLParser;
import onyx.core.comm.UsbDevice;
import onyx.framework.utils.ErrorLog;

/**
 * Handles messages from a socket.  Creates responses.  Also, stores the open ports of the Socket that are currently
 * in use.  A generic ClientConnection can instantiate a MessageHandler by passing it's DataOutputStream.
 */
public class MessageHandler {

	private DataOutputStream out = null;
	
	private static int nextPortID = 1;
	public static final byte ERROR_CODE = 0;
	public static final byte SUCCESS_CODE = 1;
	
	private static List USB_DEVICE_NAMES = null;
	
	private static HashMap<Integer, IPort> ports = new HashMap<Integer, IPort>();
	
	public MessageHandler(DataOutputStream out){	
		this.out = out;
	}
	
	/**
	 * Handles a Message object by evaluating what the client sent.  Also responds to the
	 * clients request.
	 * @param m, the Message the client has sent.
	 */
	public void handleMessage(Message m){
		ErrorLog.getInstance().logInfo(AboutTab.A_B_C_D("") + m.toString());
		
		int type = m.getMessageType();
		
		if (type == 1){
			handleOpenMessage(m);
		} else if (type == 6){
			handleWriteMessage(m);
		} else if (type == 4){
			handleReadMessage(m);
		} else if (type == 3){
			handleCloseMessage(m);
		} else if (type == 8){
			handleQueryMessage(m);
		}	
	}
	
	/**
	 * When the port server receives a request for a query of a certain type of port this function searches
	 * for that information and returns a QUERY Message.  Only USB queries are answered.
	 * @param m, the QUERY Message.
	 */
	private void handleQueryMessage(Message m){
		String PortTypeToQuery = m.getParameter(0);
		
		if (!PortTypeToQuery.equals(AboutTab.A_B_C_D("")) && PortTypeToQuery.equals(AboutTab.A_B_C_D(""))){
			queryUsb(m);
		}		
	}
	
	/**
	 * When the port server receives a close message the port is removed and closed.  No response is sent.
	 * @param m
	 */
	private void handleCloseMessage(Message m){
		// should close this port so it can be used by another process.
		
		Integer portID = Integer.valueOf(m.getParameter(0));
		IPort port = ports.remove(new Integer(portID));
		
		//We don't have this port...
		if (port == null){
			return;
		}
		
		try {
			port.close();
		} catch (IOException e) {
		}
		
	}
	
	/**
	 * When the port server receives a READ the data read from the port is sent back to the client.
	 * @param m
	 */
	private void handleReadMessage(Message m){
		
		// we should have access to the correct port object
		// by looking at the parameter in the message and looking
		// into the hastable for the created port identified by this parameter.
		
		Integer portID = Integer.valueOf(m.getParameter(0));
		
		//is there really an object at this key?
		IPort port = ports.get(new Integer(portID));
		
		// this is the message we will send back.
		Message responseMessage = null;
		
		//unknown port, respond with an error code.
		if (port == null){
			responseMessage = new Message(5);
			byte[] errorCode = {ERROR_CODE};
			responseMessage.addParameter(new String(errorCode));
		} 
		//if we have an instance of this port object, return what has been read from it.
		else {
			try {
				byte[] bytes = port.read();
				
				String read = new String(bytes);
				
				responseMessage = new Message(5);
				responseMessage.addParameter(read);
				
			} catch (IOException e1) {
				responseMessage = new Message(5);
				byte[] errorCode = {ERROR_CODE};
				responseMessage.addParameter(new String(errorCode));
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
	
		if (responseMessage != null){
			if (responseMessage.toString() != null){
				byte[] mess = responseMessage.toString().getBytes();
				try {
					out.write(mess, 0, mess.length);
				} catch (IOException e) {
				}
			} 
		}
	}
	
	/**
	 * When another handler receives a WRITE a message it is sent to this function to handle it.
	 * @param m
	 */
	private void handleWriteMessage(Message m){
		
		//get the port from the ports table, and write to it.
		Integer portID = Integer.valueOf(m.getParameter(0));
		
		//is there really an object at this key?
		IPort port = ports.get(new Integer(portID));
		
		if (port == null){
			//there was an issue here, this is a bogus connection Session.
			return;
		}
		
		try {
			port.write(m.getParameter(1).getBytes());
			Message responseMessage = new Message(7);
			byte[] mess = responseMessage.toString().getBytes();
			out.write(mess, 0, mess.length);
		} catch (IOException e) {
		}
	}
	
	
	/**
	 * When an OPEN_PORT message is received by the function open port it calls the appropriate function based on the type
	 * of port that is being opened.  If the message does not describe an available port type nothing occurs.
	 * @param m, the Message that describes how to open the port.
	 */
	private void handleOpenMessage(Message m){
		
		// if the type of the open message is USB, RS232, or LPT return the appropriate port.
		
		String type = m.getParameter(0);
		
		if (type.equals(AboutTab.A_B_C_D(""))){
		
			openRS232(m);
			
		} else if (type.equals(AboutTab.A_B_C_D(""))){
			
			openLPT(m);
			
		} else if (type.equals(AboutTab.A_B_C_D(""))){
			
			openUSB(m);
		}
	}
	
	/**
	 * If the message OPEN_PORT message is received for RS232 this constructs an RS232Port object and stores it in the handler's hash table ports.  The
	 * final thing this function does is create a RESPONSE message and then writes this Message to the output stream of the client that is on the other
	 * end of the TCP connection.
	 * @param m
	 */
	private void openRS232(Message m){
		String serialName = m.getParameter(1);
		int deviceBaudRate = new Integer(m.getParameter(2));
		int dataBits = new Integer(m.getParameter(3));
		int stopBits = new Integer(m.getParameter(4));
	
		IPort port = new RS232Port(serialName, deviceBaudRate, dataBits, stopBits, null, null);

		// this is the message we will send back.
		Message responseMessage = new Message(2);

		try {
			port.open();
			
			Integer id = new Integer(nextPortID);
			nextPortID++;
			
			ports.put(id, port);
			
			responseMessage.addParameter(Integer.toString(id.intValue()));
			responseMessage.addParameter(AboutTab.A_B_C_D(""));
			
		} catch (IOException e) {
			byte[] array = { ERROR_CODE };
			responseMessage.addParameter(new String(array));
		} catch (InterruptedException e) {
			
			e.printStackTrace();
		}

		byte[] mess = responseMessage.toString().getBytes();

		try {
			out.write(mess, 0, mess.length);
		} catch (IOException e) {
		}
	}
	

	/**
	 * If the message OPEN_PORT message is received for LPT this constructs an LPTPort object and stores it in the handler's hash table ports.  The
	 * final thing this function does is create a RESPONSE message and then writes this Message to the output stream of the client that is on the other
	 * end of the TCP connection.
	 * @param m
	 */
	private void openLPT(Message m){
		
		String parallelName = m.getParameter(1);
		int portNumber = Integer.valueOf(m.getParameter(2)).intValue();
		IPort port = new LPTPort(parallelName, portNumber);
		// this is the message we will send back.
		Message responseMessage = new Message(2);

		try {
			port.open();
			
			Integer id = new Integer(nextPortID);
			nextPortID++;
			
			ports.put(id, port);
			
			responseMessage.addParameter(Integer.toString(id.intValue()));
			responseMessage.addParameter(AboutTab.A_B_C_D(""));
			
		} catch (IOException e) {
			byte[] array = { ERROR_CODE };
			responseMessage.addParameter(new String(array));
		} catch (InterruptedException e) {
			
			e.printStackTrace();
		}

		byte[] mess = responseMessage.toString().getBytes();

		try {
			out.write(mess, 0, mess.length);
		} catch (IOException e) {
		}
	}
	
	
	/**
	 * If the message OPEN_PORT message is received for USB this constructs an USBPort object and stores it in the handler's hash table ports.  The
	 * final thing this function does is create a RESPONSE message and then writes this Message to the output stream of the client that is on the other
	 * end of the TCP connection.
	 * @param m
	 */
	private void openUSB(Message m){
		
		ErrorLog.getInstance().logInfo(AboutTab.A_B_C_D("") + m.toString());
		String manufacturer = m.getParameter(1);
		String product = m.getParameter(2);
		
		//construct a temporary USBDevice here...
		IPort port = new USBPort(new UsbDevice(manufacturer, product));
		
		// this is the message we will send back.
		Message responseMessage = new Message(2);

		try {
			port.open();
			
			Integer id = new Integer(nextPortID);
			nextPortID++;
			
			ports.put(id, port);
			
			responseMessage.addParameter(Integer.toString(id.intValue()));
			responseMessage.addParameter(AboutTab.A_B_C_D(""));
			
		} catch (IOException e) {
			byte[] array = { ERROR_CODE };
			responseMessage.addParameter(new String(array));
		} catch (InterruptedException e) {
			
			e.printStackTrace();
		}

		byte[] mess = responseMessage.toString().getBytes();

		try {
			out.write(mess, 0, mess.length);
		} catch (IOException e) {
		}
		
	}
	
	/**
	 * When a QUERY message for USB is received this function is called.  Creates a QUERY message that contains
	 * the description and id of all USB devices on the system.  These are added to the message as parameters and the message
	 * itself is written out to the device client.
	 * @param m, a QUERY_PORTS message describing the type to search for.
	 */
	private void queryUsb(Message m){
		ErrorLog.getInstance().logInfo(AboutTab.A_B_C_D("") + m.toString());
		
		//search for all USB devices that could be connected here.
		
		Message responseMessage = new Message(9);
		//parse all available devices
		ArrayList<UsbDevice> ds = refreshUSBDevices();
		
		//add all of them to the message we will send back.
		for (UsbDevice temp : ds){
			responseMessage.addParameter(temp.toString());
			responseMessage.addParameter(temp.toId());
		}
			
		byte[] mess = responseMessage.toString().getBytes();
		
		try {
			out.write(mess, 0, mess.length);
		} catch (IOException e) {
		}
		
	}
	
	/**
	 * Helper method that asks the USB library to list the USB devices.
	 */
	private static ArrayList<UsbDevice> refreshUSBDevices(){
		USBXMLParser p = new USBXMLParser();
		USB usb = new USB();
		
		//pass the USB devices XML to the parser.
		return p.parse(usb.getDevices());
	}

}
