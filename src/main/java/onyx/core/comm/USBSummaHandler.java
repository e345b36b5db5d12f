/*
 * Null-guarded wrapper over the USBSumma native binding, using the same retry scheme as USBHandler
 * plus error-log entries around each open attempt and when a read finds no library. USBSummaPort
 * calls it to open, read, write and close.
 */
package onyx.core.comm;

import onyx.core.admin.AboutTab;
import onyx.framework.utils.ErrorLog;

public class USBSummaHandler
{

	private USBSumma summa;

	private final static int MAX_TRIES = 100;

	public USBSummaHandler()
	{
		USBSumma.initialize();

		if (USBSumma.loaded)
			summa = new USBSumma();
	}

    public int open(String device, boolean bidirectional) throws InterruptedException
	{
        int result = 0;
		if (summa != null)
			result = openSafe(device, bidirectional, 0);

        return result;
	}

    /**
     * Logs before every attempt and logs each exception's message, so a device that keeps failing
     * leaves up to 101 attempt entries and 101 exception entries before the final -1.
     */
    private int openSafe(String device, boolean bidirectional, int tries) throws InterruptedException
	{
		tries++;

		try
		{
			ErrorLog.getInstance().logError(AboutTab.A_B_C_D("")+device+bidirectional+AboutTab.A_B_C_D(""));
			int result = summa.open(device, bidirectional);
			if ( tries > 1 )
				ErrorLog.getInstance().logInfo(AboutTab.A_B_C_D("")+tries+AboutTab.A_B_C_D(""));
			return result;
		}
		catch (Exception e)
		{
			ErrorLog.getInstance().logError(AboutTab.A_B_C_D("")+ e.getMessage() + AboutTab.A_B_C_D(""));
			if (tries <= MAX_TRIES)
			{
				Thread.sleep(0);
				return openSafe(device, bidirectional, tries);
			}
			else
			{
				ErrorLog.getInstance().logInfo(AboutTab.A_B_C_D("")+tries+AboutTab.A_B_C_D("")+device);
				return -1;
			}
		}
	}


	public byte[] read(int handle)
	{
		if (summa != null)
			return summa.read(handle);
		else {
			ErrorLog.getInstance().logError(AboutTab.A_B_C_D(""));
			return null;
		}
	}

	/**
	 * Reports the full len when the library is absent, which satisfies the length check in
	 * USBSummaPort.write.
	 */
	public int write(int handle, byte buf[], int len)
	{
		if (summa != null)
			return summa.write(handle, buf, len);
		else
			return len;
	}


	public void close(int handle)
	{
		if(summa != null)
			summa.close(handle);
	}


	public String getDevices()
	{
		if( summa != null)
			return summa.getDevices();
		else
			return AboutTab.A_B_C_D("");
	}


}
