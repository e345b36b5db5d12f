/*
 * Models the one-byte link control field: factories build outgoing command and probe bytes, and
 * the byte constructor decodes the top four bits of a received byte into flags. The low four bits
 * give the frame type, tested by the is methods against the stored raw byte.
 */
package onyx.cutters.languages.gspgl;

public class LinkControlByte {

	/**
	 * Bit 7 carries the toggle and the low nibble 0001 marks a command, so true gives 0x81 and
	 * false 0x01.
	 */
	public static LinkControlByte Command(boolean toggleValue) {
		LinkControlByte lcb = new LinkControlByte();
		lcb.toggleValue = toggleValue;
		if (toggleValue == true)
			lcb.controlByte = (byte) 0x81;
		else
			lcb.controlByte = (byte) 0x01;
		return lcb;
	}
	
	public static LinkControlByte Probe() {
		LinkControlByte lcb = new LinkControlByte();
		lcb.controlByte = (byte) 0x06;
		return lcb;
	}
	
	// the single Control Byte is interpreted bit oriented 
	
	public boolean toggleValue;
	public boolean bufferFull;
	public boolean jobRunning;
	public boolean jobAborted;
	
	private byte controlByte;
	
	private LinkControlByte() {
		toggleValue = false;
		bufferFull = false;
		jobRunning = false;
		jobAborted = false;
	}
	
	public LinkControlByte(byte b) {
		controlByte = b;
		
		toggleValue = false;
		bufferFull = false;
		jobRunning = false;
		jobAborted = false;
		
		if ((b & (byte)0x80) == (byte)0x80) toggleValue = true;
		if ((b & (byte)0x40) == (byte)0x40) bufferFull = true;
		if ((b & (byte)0x20) == (byte)0x20) jobRunning = true;
		if ((b & (byte)0x10) == (byte)0x10) jobAborted = true;
	}
	
	public byte getByte() {
		return controlByte;
	}

	// bit pattern xxxx 0001
	public boolean isCOMMAND() {
		// Masking with 0xF ignores the flag bits, so 0x81 still counts as a command.
		if ((controlByte & (byte)0xF) == (byte)0x1)
			return true;
		else
			return false;
	}

	// bit pattern xxxx 0011
	public boolean isACKCMD() {
		if ((controlByte & (byte)0xF) == (byte)0x3)
			return true;
		else
			return false;
	}

	// bit pattern xxxx 0100
	public boolean isACK() {
		if ((controlByte & (byte)0xF) == (byte)0x4)
			return true;
		else
			return false;
	}

	// bit pattern xxxx 0101
	public boolean isNAK() {
		if ((controlByte & (byte)0xF) == (byte)0x5)
			return true;
		else
			return false;
	}

	public boolean isPROBE() {
		// Compares the whole byte, unlike the other tests, so 0x86 with the toggle bit set is not
		// a probe.
		if (controlByte == (byte)0x6)
			return true;
		else
			return false;
	}

}
