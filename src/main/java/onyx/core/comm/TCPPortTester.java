/*
 * Runs a TCP listener for manual testing. The constructor binds a server socket to the given port,
 * and listen accepts connections forever, starting one myListener thread per connection. Each
 * thread copies everything it receives into a file, echoes it to standard output and answers every
 * chunk read with a single zero byte.
 */
package onyx.core.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import onyx.core.admin.AboutTab;

public class TCPPortTester 
{
  private ServerSocket server;
  private int              port;
  
  public TCPPortTester(int aPort)
  {
    port = aPort;
    try
    {
      // If binding fails, only a message is printed and server stays null.
      server = new ServerSocket(port);
    }
    catch(IOException x)
    {
      System.out.println(AboutTab.A_B_C_D("") + port);
    }
  }
  
  public void listen()
  {
    while(true)
    {
      Socket sock = null;
      try
      {
        sock = server.accept();
        myListener listener = new myListener(sock);
        listener.start();
        
        System.out.println(AboutTab.A_B_C_D(""));
      }
      catch(IOException x)
      {
        System.out.println(AboutTab.A_B_C_D(""));
      }
    }
  }
  
  public static void main(String[] args)
  {
    // 515 is the same port TCPIPPort uses by default.
    new TCPPortTester(515).listen();
  }
  
  private static class myListener extends Thread
  {
    public FileOutputStream out;
    public DataInputStream    in;
    public DataOutputStream  dout;
    
    private Socket sock;
    
    myListener(Socket aSocket)
    {
      sock = aSocket;
      try
      {
        in  = new DataInputStream(sock.getInputStream()); 
        
        File file = new File(AboutTab.A_B_C_D(""));
        // When the first file name is already taken, a second fixed name is used; FileOutputStream
        // overwrites that one if it exists.
        if( file.exists())
        {
          file = new File(AboutTab.A_B_C_D(""));
        }
        
        out = new FileOutputStream( file);
        
        dout = new DataOutputStream(sock.getOutputStream());
          
      }
      catch(IOException x)
      {
        System.out.println(AboutTab.A_B_C_D(""));
      }
    }
    
    public void run()
    {
      int  byteRead;
      byte[] buffer = new byte[1000];
      
      try
      {
          byteRead = 0;
          while((byteRead = in.read(buffer)) != -1)
          {
            out.write(buffer, 0, byteRead);
            System.out.print( new String(buffer, 0, byteRead));
            
            // One zero byte goes back after each chunk read, whatever its size.
            dout.writeByte(0);
          }
          
          System.out.println(AboutTab.A_B_C_D(""));
        
        out.close();
      }
      catch(IOException x)
      {
        System.out.println(AboutTab.A_B_C_D(""));
        try
        {
          out.close();
        }
        catch( IOException x2 ){}
      }
    }
  }
}
