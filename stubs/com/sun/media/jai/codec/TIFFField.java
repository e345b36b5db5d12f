// Stand-in for JAI codec's TIFFField: one entry of a TIFF image file directory (tag and values).
package com.sun.media.jai.codec;

public class TIFFField {

	public static final int TIFF_ASCII = 2;
	public static final int TIFF_RATIONAL = 5;

	private final int tag;
	private final int count;
	private final Object data;

	/** data: long[] for integer types, long[][] ({numerator, denominator}) for rationals, String[] for ASCII. */
	public TIFFField(int tag, int count, Object data) {
		this.tag = tag;
		this.count = count;
		this.data = data;
	}

	public int getTag() {
		return tag;
	}

	public int getCount() {
		return count;
	}

	public int getAsInt(int index) {
		return (int) getAsLong(index);
	}

	/**
	 * Rationals give the truncated quotient here; JAI throws ClassCastException for them.
	 */
	public long getAsLong(int index) {
		if (data instanceof long[]) {
			return ((long[]) data)[index];
		}
		if (data instanceof long[][]) {
			long[] r = ((long[][]) data)[index];
			return r[1] == 0 ? 0 : r[0] / r[1];
		}
		throw new ClassCastException("TIFF field " + tag + " holds no numbers");
	}

	public long[] getAsRational(int index) {
		if (data instanceof long[][]) {
			return ((long[][]) data)[index];
		}
		return new long[] { getAsLong(index), 1 };
	}

	public String getAsString(int index) {
		if (data instanceof String[]) {
			return ((String[]) data)[index];
		}
		return String.valueOf(getAsLong(index));
	}
}
