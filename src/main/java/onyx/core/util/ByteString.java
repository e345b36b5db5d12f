package onyx.core.util;

import onyx.core.admin.AboutTab;

/**
 * This class must replace the onyx String class for representing String values
 * in strictly defined protocols mainly. The encoding of characters in a Java String
 * may vary between the pc native encoding and the UTF-8 or 16 bit internal encoding.
 * As a result, it is impossible to ensure a total conversion between what you send as a 
 * string to a protocol and what the server receives as a string.
 * 
 * This class is also valuable in areas where String manipulations and conversions
 * slow down the performace of such things as Image handling code, where the fastest
 * possible dynamic Java byte array manipulations should occur.
 * 
 */
public class ByteString
{
	//.........................................................................
	/*
	 * Instance fields.
	 * ------------------------------------------------------------------------
	 */
	/**
	 * The buffer containing text encoded as bytes.
	 */
	private byte[] buffer;
	/**
	 * The current position in the buffer.
	 */
	private int index = 0;
	
	//.........................................................................
	/*
	 * Constructors.
	 * ------------------------------------------------------------------------
	 */
	/**
	 * Construct a ByteString with the given initial size.
	 * 
	 * @param size The expected size of this byte string.
	 */
	public ByteString(final int size) {
		buffer = new byte[size];
	}
	/**
	 * Construct a ByteString with the given initial byte.
	 * 
	 * @param b The initial byte.
	 */
	public ByteString(final byte b) {
		buffer = new byte[1];
		add(b);
	}
	/**
	 * Construct a ByteString with the given initial String.
	 * 
	 * @param s The initial String.
	 */
	public ByteString(final String s) {
		if (s.length() < 1) {
			buffer = new byte[8];
		} else {
			buffer = new byte[s.length()];
			add(s);
		}
	}
	/**
	 * Construct a ByteString with the given initial byte array.
	 * 
	 * @param b The initial bytes.
	 */
	public ByteString(final byte[] b) {
		if (b.length == 0) {
			buffer = new byte[8];
		} else {
			buffer = new byte[b.length];
			add(b);
		}
	}
	
	//.........................................................................
	/*
	 * Methods.
	 * ------------------------------------------------------------------------
	 */
	/**
	 * Return a byte array of only the bytes in the buffer. 
	 * 
	 * @return A byte array.
	 */
	public byte[] getBytes() {
		final byte[] b = new byte[index];
		System.arraycopy(buffer, 0, b, 0, index);
		return b;
	}
	/**
	 * Adds the String to the current buffer.
	 * 
	 * @param str The String to add.
	 * 
	 * @return This ByteString
	 */
	public ByteString add(final String str) {
		final byte[] bytes = str.getBytes();
		grow(bytes.length);
		System.arraycopy(bytes, 0, buffer, index, bytes.length);
		index += bytes.length;
		return this;
	}
	/**
	 * Adds the byte to the current buffer.
	 * 
	 * @param b The byte to add.
	 * 
	 * @return This ByteString
	 */
	public ByteString add(final byte b) {
		grow(1);
		buffer[index] = b;
		index++;
		return this;
	}
	/**
     * Adds the byte to the current buffer. WARNING: Be wary of casting
     * a char to an int, and passing it as the equivalent byte of that char.
     * The resulting byte may actually have a different bit value because
     * a char is 16 bits and an int is 32 bits.
     * <pre>
     * char ch = 'd';
     * ByteString temp1 = (new ByteString(1)).add((int)ch);
     * ByteString temp2 = (new ByteString(1)).add(ch);
     * </pre>
     * temp1 and temp2 are different.
     *
     * @param b The byte to add.
     *
     * @return This ByteString
     */
	public ByteString add(final int b) {
	    return add((byte)b);
    }
	/**
     * Adds the char to the current buffer, high byte first.
     *
     * @param c The char to add.
     *
     * @return This ByteString
     */
    public ByteString add(final char c) {
        final byte msb = (byte) c;
        add((byte) (c >>> 8));
        add(msb);
        return this;
    }
	/**
	 * Adds the byte array to the current buffer.
	 * 
	 * @param b The byte array to add.
	 * 
	 * @return This ByteString
	 */
	public ByteString add(final byte[] b) {
		grow(b.length);
		System.arraycopy(b, 0, buffer, index, b.length);
		index += b.length;
		return this;
	}
	/**
	 * Adds part of the byte array to the current buffer starting at the
	 * position.
	 * 
	 * @param b The byte array to add.
	 * @param start The starting position.
	 * @param end The number of bytes to add.
	 * 
	 * @return This ByteString, or null if the range exceeds the array.
	 */
	public ByteString add(final byte[] b, final int start, final int end) {
		if (start + end > b.length) {
			return null;
		}
		grow(end);
		System.arraycopy(b, start, buffer, index, end);
		index += end;
		return this;
	}
	/**
	 * Adds the ByteString to the current buffer.
	 * 
	 * @param b The ByteString to add.
	 * 
	 * @return This ByteString
	 */
	public ByteString add(final ByteString b) {
		for (int i = 0; i < b.length(); i++) {
			add(b.get(i));
		}
		return this;
	}
	/**
	 * Clears this ByteString by setting the index back to 0.
	 */
	public void clear() {
		index = 0;
	}
	/**
	 * Shrink the size of this ByteString if it is empty.
	 * @param atleast The smallest this ByteString is allowed to be.
	 * 
	 * @return True if ByteString was shrunk, false otherwise.
	 */
	public boolean shrink(final int atleast) {
		if (index > 0) {
			return false;
		} else {
			buffer = new byte[atleast];
		}
		return true;
	}
	/**
	 * Return the length of this String.
	 * 
	 * @return The length.
	 */
	public int length() {
		return index;
	}
	/**
	 * The total memory size allocated to this ByteString.
	 * 
	 * @return The size in bytes.
	 */
	public int getSize() {
		return buffer.length;
	}
	/**
	 * Grows the size of the buffer byte array if needed.
	 * 
	 * @param length The length needed.
	 */
	private void grow(final int length) {
		if (index + length < buffer.length) { return; }
		int size = buffer.length * 2;
		while (size < buffer.length + length) {
			size += Math.max(buffer.length, 1);
		}
		final byte[] b = new byte[size];
		System.arraycopy(buffer, 0, b, 0, buffer.length);
		buffer = b;
	}
	/**
	 * Main for testing purposes.
	 * @param args The args (unused).
	 */
	public static void main(final String[] args) {
		ByteString bytes = new ByteString(1);
		bytes.add(AboutTab.A_B_C_D(""));
		bytes.add((byte)-127);
		byte[] b = new byte[] {1, 2, 3, 4, 5};
		bytes.add(b);
		bytes.add(AboutTab.A_B_C_D(""));
		System.out.println(new String(bytes.getBytes()));
		System.out.println(AboutTab.A_B_C_D("") + bytes.getSize());
		System.out.println(AboutTab.A_B_C_D("") + bytes.length());
		bytes.clear();
		bytes.shrink(1);
		System.out.println(AboutTab.A_B_C_D("") + bytes.length());
		
		bytes.add(AboutTab.A_B_C_D("")).add((byte)27).add(AboutTab.A_B_C_D(""));
		
		System.out.println(new String(bytes.getBytes()));
		System.out.println(AboutTab.A_B_C_D("") + bytes.getSize());
		System.out.println(AboutTab.A_B_C_D("") + bytes.length());
		bytes.clear();
		bytes.shrink(1);
		System.out.println(AboutTab.A_B_C_D("") + bytes.length());
		
		bytes.add(b, 1, 3);
		
		System.out.println(new String(bytes.getBytes()));
	}
	/**
	 * Gets the byte in this byte string at the given position.
	 * 
	 * @param b The byte position.
	 * @return The byte.
	 */
	public byte get(final int b) {
		return buffer[b];
	}
	/**
     * Returns this ByteString as a String.
     */
    public String toString() {
        return new String(buffer, 0, index);
    }
}
