/*
 * Static helpers for the key image format. They provide an element-by-element array copy,
 * conversions between primitives and their little-endian byte forms, and string conversion through
 * a charset named by SoftwareKeyFeatures.A_B_C_D. Each reader checks the array length for its type
 * and throws IllegalArgumentException when it differs. Each writer returns a new array of exactly
 * that length.
 */
package onyx.security.provider.haspsrm;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

import onyx.security.features.SoftwareKeyFeatures;

public class KeyUtils {
	/**
	 * Copies len bytes from arg1 starting at pos1 into arg0 starting at pos0. It does no range
	 * checks of its own, so a range past either end throws ArrayIndexOutOfBoundsException after
	 * the earlier bytes have already been copied.
	 */
	protected static void copyArray(byte[] arg0, int pos0, byte[] arg1,
			int pos1, int len) {

		for (int i = 0; i < len; i++) {
			arg0[i + pos0] = arg1[i + pos1];
		}
	}

	public static final int MIN_ADDRESS = 0;
	/**
	 * 0x0FBF fits within the 12-bit offset that MemoryLocation encodes.
	 */
	public static final int MAX_ADDRESS = 0x0FBF;

	public static int getInteger(byte[] array) throws IllegalArgumentException {
		int value = 0;
		if (array.length != 4)
			throw new IllegalArgumentException(SoftwareKeyFeatures.A_B_C_D(""));

		// Little-endian: {0x01, 0x00, 0x00, 0x00} reads as 1, and getBytes(1) produces that same
		// array.
		value = ByteBuffer.wrap(array).order(ByteOrder.LITTLE_ENDIAN).getInt();

		return value;
	}

	public static byte[] getBytes(int arg) {
		return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
				.putInt(arg).array();
	}

	public static short getShort(byte[] array) {
		short value = 0;
		if (array.length != 2)
			throw new IllegalArgumentException(SoftwareKeyFeatures.A_B_C_D(""));

		value = ByteBuffer.wrap(array).order(ByteOrder.LITTLE_ENDIAN)
				.getShort();

		return value;
	}

	public static byte[] getBytes(short arg) {
		return ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN)
				.putShort(arg).array();
	}

	public static String getString(byte[] array) {
		// Charset.forName throws if the named charset is unsupported.
		return new String(array, Charset.forName(SoftwareKeyFeatures.A_B_C_D("")));
	}

	public static byte[] getBytes(String arg) {
		return arg.getBytes(Charset.forName(SoftwareKeyFeatures.A_B_C_D("")));
	}

	public static double getDouble(byte[] array) {
		double value = 0;
		if (array.length != 8)
			throw new IllegalArgumentException(SoftwareKeyFeatures.A_B_C_D(""));

		value = ByteBuffer.wrap(array).order(ByteOrder.LITTLE_ENDIAN)
				.getDouble();

		return value;
	}

	public static byte[] getBytes(double arg) {
		return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
				.putDouble(arg).array();
	}

	public static long getLong(byte[] array) {
		long value = 0;
		if (array.length != 8)
			throw new IllegalArgumentException(SoftwareKeyFeatures.A_B_C_D(""));

		value = ByteBuffer.wrap(array).order(ByteOrder.LITTLE_ENDIAN).getLong();

		return value;
	}

	public static byte[] getBytes(long arg) {
		return ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
				.putLong(arg).array();
	}

	public static float getFloat(byte[] array) {
		float value = 0;
		if (array.length != 4)
			throw new IllegalArgumentException(SoftwareKeyFeatures.A_B_C_D(""));

		value = ByteBuffer.wrap(array).order(ByteOrder.LITTLE_ENDIAN)
				.getFloat();

		return value;
	}

	public static byte[] getBytes(float arg) {
		return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN)
				.putFloat(arg).array();
	}
}
