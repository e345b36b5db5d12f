/*
 * Uses the same null-guarded wrapping and retry logic as USBHandler, but open, read, write and
 * close go to the printer entry points of the USB binding, while the device list comes from its
 * shared getDevices.
 */
package onyx.core.comm;

import onyx.core.admin.AboutTab;
import onyx.framework.utils.ErrorLog;

public class USBPrinterHandler
{

	private USB usb;

	private final static int MAX_TRIES = 100;

	public USBPrinterHandler()
	{
		USB.initialize();

		if (USB.loaded)
			usb = new USB();
	}

    public int open(String device, boolean bidirectional) throws InterruptedException
	{
        int result = 0;
		if (usb != null)
			result = openSafe(device, bidirectional, 0);

        return result;
	}

    /**
     * Each attempt increments tries first, and exceptions recurse until tries exceeds MAX_TRIES,
     * so the 101st failure in a row logs the count and device and returns -1.
     */
    private int openSafe(String device, boolean bidirectional, int tries) throws InterruptedException
	{
		tries++;

		try
		{
			int result = usb.openprinter(device, bidirectional);
			if ( tries > 1 )
				ErrorLog.getInstance().logInfo(AboutTab.A_B_C_D("")+tries+AboutTab.A_B_C_D(""));
			return result;
		}
		catch (Exception e)
		{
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
		if (usb != null)
			return usb.readprinter(handle);
		else
			return null;
	}

	/**
	 * Without the library the full len is reported as written, so a length check like the one in
	 * USBPort.write sees success.
	 */
	public int write(int handle, byte buf[], int len)
	{
		if (usb != null)
			return usb.writeprinter(handle, buf, len);
		else
			return len;
	}


	public void close(int handle)
	{
		if(usb != null)
			usb.closeprinter(handle);
	}


	public String getDevices()
	{
		if( usb != null)
			return usb.getDevices();
		else
			return AboutTab.A_B_C_D("");
	}


}
