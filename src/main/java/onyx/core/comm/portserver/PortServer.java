package onyx.core.comm.portserver;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import onyx.core.admin.AboutTab;

/**
 * This is the entry point of the process to start the PortServer.
 * PortServer will open a socket and accept incoming connections on its own thread(s).
 * For every server connection that is accepted a ClientConnection thread will be started to
 * handle port I/O.
 */
public class PortServer extends Thread {
	public static final int PORT_SERVER_PORT = 6721;
	public static final int PORT_SERVER_BROADCAST_PORT = 4232;
	public static final String PORT_SERVER_BROADCAST_IP = "";
	private ServerSocket server;
	public static final int PACKET_SIZE = 2048;
	
	public PortServer(){
		super(AboutTab.A_B_C_D(""));
		try{
			server = new ServerSocket(PORT_SERVER_PORT);
		} catch (IOException e){
			
		}
	}
	
	public void run(){
		do{
			try {
				//wait here for a connection to the server
				Socket client = server.accept();
				System.out.println(AboutTab.A_B_C_D(""));
				//spawn a new ClientConnection thread.
				ClientConnection cc = new ClientConnection(client);
				cc.start();
				
			} catch (Exception e) {
				
			}
		}while (true);
	}
	
	
	/**
	 * Starts the broadcaster and the PortServer.
	 * @param args, nothing is required
	 */
	public static void main(String[] args) {
		ServerBroadcaster sb = new ServerBroadcaster(AboutTab.A_B_C_D(""), PORT_SERVER_BROADCAST_PORT);
		
		if (!sb.canBroadcast())
			generateBroadcastError();
		
		sb.start();
		
		PortServer ps = new PortServer();
		
		ps.start();
	}
	
	private static void generateBroadcastError(){
		System.err.println(AboutTab.A_B_C_D(""));
	}
}
