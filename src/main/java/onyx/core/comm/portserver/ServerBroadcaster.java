/*
 * Sends this host's own address as a UDP datagram to a given address and port every 100
 * milliseconds, on its own thread, until the process ends. The constructor resolves the local
 * address, and if that fails canBroadcast becomes false and run returns at once. run also clears
 * the flag and stops if it cannot bind the datagram socket.
 */
package onyx.core.comm.portserver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import onyx.core.admin.AboutTab;

public class ServerBroadcaster extends Thread {

	private String myIP = null;
	private String broadcastIP = null;
	private int port = -1;
	/**
	 * Cleared when the local address can't be resolved or the socket can't be bound; callers can
	 * check canBroadcast() before start().
	 */
	private boolean canBroadcast = true;
	
	/**
	 * Milliseconds between sends, so about ten datagrams a second.
	 */
	private static final int sleepTime = 100;
	
	/** Constructor
	 * 
	 * @param BroadcastIP : IP Address to send the broadcasts to
	 * @param Port : Port to send the UDP packets to
	 */
	public ServerBroadcaster(String BroadcastIP, int Port){
		super(AboutTab.A_B_C_D(""));
		port = Port;
		broadcastIP = BroadcastIP;
		
		try{
			InetAddress temp = InetAddress.getLocalHost();
			myIP = temp.getHostAddress();
		}
		catch(UnknownHostException e){
			canBroadcast = false;
		}
	}
	
	public boolean canBroadcast(){
		return canBroadcast;
	}
	
	public void run(){
		//Get out if canBroadcast is false
		if(canBroadcast == false)
			return;
		
		
		DatagramSocket socket = null;
		try{
			// The socket binds to the same port the packets are sent to.
			socket = new DatagramSocket(port);
		}
		catch(SocketException e){
			canBroadcast = false;
			return;
		}
		
		byte[] msg = myIP.getBytes();

		
		InetAddress group = null;
		DatagramPacket packet = null;

		do{
			try{
				// The target is resolved again on each pass, so a failed lookup or send only skips
				// that datagram and is retried after the pause.
				group = InetAddress.getByName(broadcastIP);
				packet = new DatagramPacket(msg, msg.length, group, port);
				socket.send(packet);
			}
			catch (UnknownHostException e)	{
				System.out.println(e);
			}
			catch (IOException e)	{
				System.out.println(e);
			}
			

			
			try{
				sleep(sleepTime);
			}
			catch (InterruptedException e){
				//sleep interrupted
			}
			
		}while (true);
	}
		
	
}
