package onyx.core.comm;

/**
 * Port for the GCC cutters' USB devices. It is a USB printer port of the same
 * design as {@link MimakiUSBPort} (device list, scan and open through the USB
 * printer handler) and differs only in its port type.
 */
public class GCCUSBPort extends MimakiUSBPort {

	@Override
	public PortType type() {
		return PortType.GCCUSB;
	}

	@Override
	public String toString() {
		// This shows the GCC type's localized name rather than the one inherited from
		// MimakiUSBPort.
		return PortType.GCCUSB.toFancyString();
	}
}
