package onyx.core.comm.portserver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

import onyx.core.comm.Message;

/**
 * The thread destined to handle an individual connected client.  Creates a seperate MessageHandler for each
 * incoming connection.
 */
public class ClientConnection extends Thread {
	
	private DataInputStream in = null; //input from the socket client.
	private DataOutputStream out = null; //output to the socket client.
	private MessageHandler handler = null; // handles incoming client messages.
	
	private static final int sleepTime = 15; // how long the thread sleeps when there is no new data.
	
	
	/**
	 * This is the only constructor and object is constructed by the PortServer upon a new Socket connection attempt.
	 * It requires the Socket that connected to the server. The streams of the socket are stored locally and the thread can be started.
	 * @param connection, the socket of the client that connects to the PortServer. 
	 */
	public ClientConnection(Socket connection) {
		
		try {
			in = new DataInputStream(connection.getInputStream());
			out = new DataOutputStream(connection.getOutputStream());
			
			// a read that gets no data from the client within 5 seconds times out.
			connection.setSoTimeout(5000);
		} catch (SocketException e) {
		} catch (IOException e) {
			//if there is an error creating this socket, there is no reason to continue.
			in = null;
			out = null;
		}
		
		handler = new MessageHandler(out);
	}
	
	
	public void run(){
		
		do{
			try {
				
				byte[] buff = new byte[PortServer.PACKET_SIZE];
				
				int read = -1;
				
				while ((read = in.read(buff)) > -1) {
					Message m = new Message(buff, read);
					
					handler.handleMessage(m);
					
					//if we receive a close message (type 3) we have to stop this thread.  The client will
					//have to relaunch to continue.
					if (m.getMessageType() == 3)
						return;
				}
				
				//no data available, wait before reading again.
				sleep(sleepTime);
				
			} catch (IOException e) {
			} catch (InterruptedException e) {
				//the sleep function was interrupted, keep going.
			}
		}while(true);
	}
	
}
