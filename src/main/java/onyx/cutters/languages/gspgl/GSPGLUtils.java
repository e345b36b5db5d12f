/*
 * Static byte helpers: an 8-bit additive checksum, integer scaling by 2540/100000 and its inverse,
 * single-bit tests, and big-endian packing of an int into four bytes.
 */
package onyx.cutters.languages.gspgl;

import onyx.core.util.ByteString;

public class GSPGLUtils {

	public static byte calculateChecksum(ByteString bytes) {
		// Byte addition wraps, so the sum is kept mod 256; for example 0x80 + 0x90 gives 0x10.
		byte checksum = 0;
		byte[] byteArray = bytes.getBytes();
		for (byte b : byteArray) 
			checksum += b;
		return checksum;
	}

	public static int convertFromUnits(int i) {
		// The product is taken in long to avoid int overflow, and the division truncates toward
		// zero: 1000 gives 25, not 25.4.
		return (int) (  ((long)i * 2540L) / 100000L );
	}
	
	public static int convertToUnits(int i) {
		return (int) (  ((long)i * 100000L) / 2540L );
	}
	
	public static boolean getBitValue(byte b, int bit) {
		switch (bit) {
			case 0: if ((b & 0x01) == 0x01) return true; else return false;
			case 1: if ((b & 0x02) == 0x02) return true; else return false;
			case 2: if ((b & 0x04) == 0x04) return true; else return false;
			case 3: if ((b & 0x08) == 0x08) return true; else return false;
			case 4: if ((b & 0x10) == 0x10) return true; else return false;
			case 5: if ((b & 0x20) == 0x20) return true; else return false;
			case 6: if ((b & 0x40) == 0x40) return true; else return false;
			case 7: if ((b & 0x80) == 0x80) return true; else return false;
			default: return false;
		}
	}
	
	public static int shiftByte(byte b, int index) {
		int result = (int) b;
		result = result << 24;
		// For example, (byte)0xAB with index 2 gives 0xAB000000 >>> 16 = 0x0000AB00.
		result = result >>> (index <<3); // unsigned shift right, zero-fill, by 8 for each index (0-3)
		return result;
	}
	
	public static byte[] encodePlotData(int i) {
		byte[] bytes = new byte[4];
		bytes[0] = (byte) (i>>24); // MSB
		bytes[1] = (byte) (i>>16);
		bytes[2] = (byte) (i>>8);
		bytes[3] = (byte) (i); // LSB
		return bytes;
	}
	
}
