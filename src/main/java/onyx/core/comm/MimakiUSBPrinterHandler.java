package onyx.core.comm;

import onyx.core.admin.AboutTab;

/**
 * Wraps the native library; if it fails to load, every call falls back to a harmless result
 * instead of throwing.
 */
public class MimakiUSBPrinterHandler {

	private MimakiUSB usb;
	private static final int MAX_TRIES = 100;

	public MimakiUSBPrinterHandler() {
		MimakiUSB.initialize();

		if (MimakiUSB.loaded) {
			usb = new MimakiUSB ();
		}
	}

	/**
	 * Returns 0 when the library is missing, which open in the port treats as a failure.
	 */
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
		} catch (Exception e) {
			// Each exception costs one try; after MAX_TRIES (100) retries the first value, -1, is
			// returned. Each retry recurses, so the stack grows with the number of tries.
			if (tries <= MAX_TRIES) {
				Thread.sleep (0);
				device = openSafe (address, switchMode, tries);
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
		// With no library, a write reports every byte as sent, so writes succeed silently.
		return cnt;
	}

	public void close (int handle) {
		if (usb != null) {
			usb.close (handle);
		}
	}

	public String getDevices () {
		if (usb != null) {
			return usb.getDevices ();
		}
		return AboutTab.A_B_C_D("=urb;:*s|l5");
	}
}
