package onyx.core.comm;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;

import onyx.core.admin.AboutTab;
import onyx.core.util.ByteString;
import onyx.framework.utils.ErrorLog;

/**
 * Helper class to extend line printer functionality to IPort interface
 */
public class LinePrinter
{
	/**
	 * Start print job
	 */
	public static void start(IPort p) throws IOException, InterruptedException
	{
		int iJobId = 1;
		
		// get hostname
		String sHostName = AboutTab.A_B_C_D("");
		String sUserName = System.getProperty(AboutTab.A_B_C_D(""));
		
		try
        {
			sHostName = InetAddress.getLocalHost().getHostName();
			sHostName = sHostName.toUpperCase();
        }
        catch (UnknownHostException e)
        {
        	ErrorLog.getInstance().logInfo(AboutTab.A_B_C_D(""));
        }
        
		DecimalFormat df = new DecimalFormat(AboutTab.A_B_C_D(""));
		String sJobName = AboutTab.A_B_C_D("") + df.format(iJobId) + sHostName;
		String sControlFileName = AboutTab.A_B_C_D("") + df.format(iJobId) + sHostName;
		
		// construct commands ..
		ByteString cmdSetup = new ByteString(256);
		
		// Setup the Daemon Control File
        cmdSetup.add('H' + sHostName + '\n');
        cmdSetup.add('P' + sUserName + '\n');
        cmdSetup.add('T');
        cmdSetup.add('l' + sControlFileName + '\n');
        cmdSetup.add('U' + sControlFileName + '\n');
        cmdSetup.add(AboutTab.A_B_C_D(""));
        cmdSetup.add((byte)0);
		
        // construct init and setup connection
        ByteString cmdInit = new ByteString(32);
        
        cmdInit.add((byte)2);
        cmdInit.add(AboutTab.A_B_C_D(""));
        cmdInit.add(AboutTab.A_B_C_D(""));

        LinePrinter.sendCommand(p, cmdInit);
        
        // create job
        cmdInit.clear();
        cmdInit.add((byte)2);
        cmdInit.add(AboutTab.A_B_C_D("") + (cmdSetup.length() - 1));  // length of file without terminator
        cmdInit.add(' ' + sJobName);// NOTE the space
        cmdInit.add(AboutTab.A_B_C_D(""));

        sendCommand(p, cmdInit);

        // complete setup
        sendCommand(p, cmdSetup);

        // run print job
        cmdInit.clear();
        cmdInit.add((byte)3);
        cmdInit.add(AboutTab.A_B_C_D(""));
        cmdInit.add(sControlFileName);
        cmdInit.add(AboutTab.A_B_C_D(""));

        sendCommand(p, cmdInit);
	}
	
	/**
	 * Send a command and wait for reply byte
	 */
	private static void sendCommand(IPort p, ByteString sCommand) throws IOException, InterruptedException
	{
		p.write(sCommand);
		
		if(!LinePrinter.waitForReady(p))
		{
			throw new IOException(AboutTab.A_B_C_D(""));
		}
	}
	
	/**
	 * Wait for reply byte from device, polling up to 100 times
	 */
	private static boolean waitForReady(IPort p)
	{
		int iCount = 0;
		
		try
        {
			byte[] b;
			
			while((b = p.read()).length == 0 && iCount < 100)
			{
				Thread.sleep(50);
				iCount++;
			}
			
			if(iCount == 100)
			{
				return false;
			}
			
			if(b[0] != 0x00)
			{
				return false;
			}
        }
        catch (InterruptedException e)
        {
        	return false;
        }
        catch (IOException e)
        {
        	return false;
        }
        
		return true;
	}

}
