package onyx.core.comm;

import onyx.core.admin.AboutTab;
import onyx.framework.utils.ErrorLog;

/**
 * Opens, reads, writes and closes GCC USB devices through the GCCUSB native
 * library; without the library it finds no device and writes nothing.
 */
public class GCCUSBHandler {

	private GCCUSB usb;
	private static final int MAX_TRIES = 100;

	public GCCUSBHandler() {
		GCCUSB.initialize();

		if (GCCUSB.loaded) {
			usb = new GCCUSB ();
		}
	}

	public int open (String address, boolean switchMode) throws InterruptedException {
		//attempt opening the device repeatedly, counting the tries to prevent infinite recursion
		return usb != null ? openSafe (address, switchMode, 0) : 0;
	}

	/**
	 * openSafe
	 * This will call the "open" routine on the USB dll repeatedly until it either
	 *  1) returns successfully or
	 *  2) until MAX_TRIES have been made to open the device
	 *
	 * @param address the device id
	 * @param switchMode the switch mode passed to the dll
	 * @param tries the number of calls at this level
	 */
	private int openSafe (String address, boolean switchMode, int tries) throws InterruptedException {
		int device= -1;
		tries++;
		try {
			device = usb.open (address, switchMode);
			if (tries > 1) {
				ErrorLog.getInstance().logInfo (AboutTab.A_B_C_D("Tubabaccm*f|jdhbx2HAW6gykn;us>knZ\u0003") + tries + AboutTab.A_B_C_D("/"));
			}
		} catch (Exception e) {
			if (tries <= MAX_TRIES) {
				Thread.sleep (0);
				device = openSafe (address, switchMode, tries);
			} else {
				ErrorLog.getInstance().logInfo (AboutTab.A_B_C_D("Marx%ru\u007f)~f,d~lb1EBR5fzfm8;<iph=") +
						tries + AboutTab.A_B_C_D("/\"0>%") + address);
			}
		}

		return device;
	}

	public byte[] read (int handle) {
		if (usb != null) {
			return usb.read (handle);
		}
		return null;
	}

	public int write (int handle, byte [] buf, int cnt) {
		if (usb != null) {
			return usb.write (handle, buf, cnt);
		}
		return cnt;
	}

	public void close (int handle) {
		if (usb != null) {
			usb.close (handle);
		}
	}

	public String getDevices () {
		if (usb != null) {
            String devices = usb.getDevices ();
			ErrorLog.getInstance().logError (AboutTab.A_B_C_D("NuwmmQVFAiepj.") + devices);
            return devices;
		}
		return AboutTab.A_B_C_D("=urb;:*s|l5");
	}
}
