package onyx.framework.utils;

import unnamed.Listener;

/**
 * Useful math methods that are not in <code>java.lang.Math.</code>
 * 
 */
public class NumberUtils
{
	/**
	 * Clips a number to a particular range.
	 * 
	 * @param num
	 *            The number to clip.
	 * @param minValue
	 *            The minimum value.
	 * @param maxValue
	 *            The maximum value.
	 * @return The clipped value.
	 */
	public static int clipToRange(int num, int minValue, int maxValue)
	{
		if (num < minValue)
		{
			num = minValue;
		}
		
		if (num > maxValue)
		{
			num = maxValue;
		}
		
		return num;
	}
	
	/**
	 * <p>
	 * Creates a 2-byte short from a big endian array of bytes.
	 * </p>
	 * 
	 * <p>
	 * It takes the bytes and collapses them into a single 2 byte short value.
	 * The first byte in the array is the most significant one.
	 * </p>
	 * 
	 * @param buf
	 *            Each byte in the array is converted to an unsigned byte and
	 *            added to the short int. Should be no greater than 2 in length.
	 * @return The collapsed short value.
	 */
	public static short bytesToShort(byte... buf)
	{
		// Make sure the buffer meets the constraints of the algorithm.
		if ((buf == null) || (buf.length > 2))
		{
			throw new IllegalArgumentException(Listener.A_B_C_D(""));
		}

		// Go through each of the bytes and add it to "shortResult"
		short shortResult = 0;
		for (byte currByte : buf)
		{
			shortResult = (short) (shortResult << 8);

			// Each byte is masked so that its sign does not
			// spread into the higher bits of the result.
			shortResult = (short) (shortResult | (currByte & 0xFF));
		}

		shortResult = (short) (shortResult & 0xFFFF);

		return shortResult;
	}

	/**
	 * <p>
	 * Creates a 4-byte int from a big endian array of bytes.
	 * </p>
	 * 
	 * <p>
	 * It takes the bytes and collapses them into a single 4 byte int value.
	 * The first byte in the array is the most significant one.
	 * </p>
	 * 
	 * @param buf
	 *            Each byte in the array is converted to an unsigned byte and
	 *            added to the int. Should be no greater than 4 in length.
	 * @return The collapsed int value.
	 */
	public static int bytesToInt(byte... buf)
	{
		if ((buf == null) || (buf.length > 4))
		{
			throw new IllegalArgumentException(Listener.A_B_C_D(""));
		}

		int intResult = 0;
		for (byte currByte : buf)
		{
			intResult = intResult << 8;

			intResult = intResult | (currByte & 0xFF);
		}

		intResult = intResult & 0xFFFFFFFF;
		return intResult;
	}

	/**
	 * <p>
	 * Creates an 8-byte long from a big endian array of bytes.
	 * </p>
	 * 
	 * <p>
	 * It takes the bytes and collapses them into a single 8 byte long value.
	 * The first byte in the array is the most significant one.
	 * </p>
	 * 
	 * @param buf
	 *            Each byte in the array is converted to an unsigned byte and
	 *            added to the long. Should be no greater than 8 in length.
	 * @return The collapsed long value.
	 */
	public static long bytesToLong(byte... buf)
	{
		if ((buf == null) || (buf.length > 8))
		{
			throw new IllegalArgumentException(Listener.A_B_C_D(""));
		}

		long longResult = 0;
		for (byte currByte : buf)
		{
			longResult = longResult << 8;

			longResult = longResult | (currByte & 0xFF);
		}

		longResult = longResult & 0xFFFFFFFFFFFFFFFFl;
		return longResult;
	}
}
