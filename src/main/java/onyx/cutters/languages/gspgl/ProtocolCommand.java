package onyx.cutters.languages.gspgl;

import onyx.core.util.ByteString;

public class ProtocolCommand {

	public boolean singleByteCommand;
	public LinkControlByte linkControlByte;
	public byte commandByte;
	public byte[] data;

	
	public static final byte COMMAND_CONFIG_REQUEST = 0x12;
	public static final byte COMMAND_CONFIG_RESPONSE = 0x13;
	public static final byte COMMAND_STATUS_REQUEST = 0x14;
	public static final byte COMMAND_STATUS_RESPONSE = 0x15;	
	public static final byte COMMAND_ABORT_JOB_REQUEST = 0x16;
	public static final byte COMMAND_POSITION_RESPONSE = 0x17;
	public static final byte COMMAND_KEYPRESS_RESPONSE = 0x1B;
	
	public static final byte COMMAND_PROTOCOL_REQUEST = 0x20;
	public static final byte COMMAND_PROTOCOL_RESPONSE = 0x21;
	
	public static final byte COMMAND_SUPPORTED_FEATURE_REQUEST = 0x22;
	public static final byte COMMAND_SUPPORTED_FEATURE_RESPONSE = 0x23;
	public static final byte COMMAND_FEATURE_ENABLE = 0x24;

	public static final byte COMMAND_PLOT_DATA = 0x32;
	
	/**
	 * Generates a single byte command
	 * @param linkControlByte to be packaged into this command
	 */
	public ProtocolCommand(LinkControlByte linkControlByte) {
		singleByteCommand = true;
		this.linkControlByte = linkControlByte;
		data = null;
	}
	
	/**
	 * Generates a multi-byte command.
	 * 
	 * @param linkControlByte to be packaged with the data
	 * @param commandByte a command handled by the GS-PGL protocol
	 * @param data
	 */
	public ProtocolCommand(LinkControlByte linkControlByte, byte commandByte, byte[] data) {
		singleByteCommand = false;
		this.linkControlByte = linkControlByte;
		this.commandByte = commandByte;
		this.data = data;
	}
	
	/**
	 * Parses a received frame; null or empty input leaves every field at its default, including a
	 * null linkControlByte.
	 */
	public ProtocolCommand(byte[] bytes) {
		if (bytes == null || bytes.length < 1)
			return; // invalid byte array
				
		if (bytes.length > 0) {
			// first byte must be Link Control Byte
			singleByteCommand = true;
			linkControlByte = new LinkControlByte(bytes[0]);
		}
		if (bytes.length > 1) {
			// Must be a multi-byte command, check the checksum
			byte[] commandBytes = new byte[bytes.length-1];
			// Copies all bytes but the last, so the checksum covers the link control byte too,
			// matching getBytes.
			System.arraycopy(bytes, 0, commandBytes, 0, commandBytes.length);
			byte checksum = GSPGLUtils.calculateChecksum(new ByteString(commandBytes));
			// A mismatch discards the frame: the command byte and data stay at their defaults.
			if (checksum != bytes[bytes.length-1]) {
				// invalid checksum
				singleByteCommand = false;
				return;
			}
			
			singleByteCommand = false;
			commandByte = bytes[1];
			// Byte 0 is the link control byte, byte 1 the command and the last byte the checksum,
			// so data exists only with more than 3 bytes; e.g. 6 bytes give 3 data bytes.
			if (bytes.length > 3) {
				// move the command data out of the byte array and into data[]
				data = new byte[bytes.length-3];
				// Offset 2 skips the link control and command bytes; the checksum is not in
				// commandBytes.
				System.arraycopy(commandBytes, 2, data, 0, data.length);
			}
		}
	}
	
	public byte[] getBytes() {
		ByteString bs = new ByteString(2000);
		if (singleByteCommand==true) {
			bs.add(linkControlByte.getByte());
		} else {
			bs.add(linkControlByte.getByte());
			bs.add(commandByte);
			// Plot data alone carries a little-endian length before the payload.
			if (commandByte == COMMAND_PLOT_DATA) {
				// special byte count format.  the data is preceded by a word which refers to the
				// byte count in this section + the stuff before the data (3 bytes).
				if (data != null && data.length > 0) {
					// Counts the payload plus 3 bytes; e.g. 10 data bytes give 13 as 0x0D 0x00.
					// Plot data without a payload gets no count.
					bs.add((byte) (data.length+3));    // LSB Byte Count
					bs.add((byte) ((data.length+3)>>8));   // MSB Byte Count
					bs.add(data);
				}
				// otherwise, nothing.
			} else {
				if (data != null && data.length > 0) {
					bs.add(data);
				}
			}
			// The checksum covers every byte already written, link control byte included, and is
			// left out for single-byte commands.
			bs.add(GSPGLUtils.calculateChecksum(bs));
		}
		return bs.getBytes();
	}
	
	
	
	// COMMAND_CONFIG_RESPONSE = 0x13;
	public boolean isConfigurationResponse(){
		if (commandByte == COMMAND_CONFIG_RESPONSE)
			return true;
		else
			return false;
	}

	// COMMAND_STATUS_RESPONSE = 0x15
	public boolean isStatusResponse() {
		if (commandByte == COMMAND_STATUS_RESPONSE)
			return true;
		else
			return false;
	}

	// COMMAND_POSITION_RESPONSE = 0x17;
	public boolean isPositionResponse() {
		if (commandByte == COMMAND_POSITION_RESPONSE)
			return true;
		else
			return false;
	}

	// COMMAND_PROTOCOL_RESPONSE = 0x21;
	public boolean isProtocolResponse() {
		if (commandByte == COMMAND_PROTOCOL_RESPONSE)
			return true;
		else
			return false;
	}

	// COMMAND_KEYPRESS_RESPONSE = 0x1B;
	public boolean isKeypressResponse() {
		if (commandByte == COMMAND_KEYPRESS_RESPONSE)
			return true;
		else
			return false;
	}

	// COMMAND SUPPORTED_FEATURE_RESPONSE = 0x23;
	public boolean isSupportedFeatureResponse() {
		if (commandByte == COMMAND_SUPPORTED_FEATURE_RESPONSE)
			return true;
		else
			return false;
	}

}
