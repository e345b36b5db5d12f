// Stand-in for JAI's LookupTableJAI: a byte lookup table (one band or one per band).
package javax.media.jai;

public class LookupTableJAI implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	private final byte[][] data;

	public LookupTableJAI(byte[] data) {
		this.data = new byte[][] { data.clone() };
	}

	/** A one-band table whose first entry is for the sample value offset. */
	public LookupTableJAI(byte[] data, int offset) {
		this(shift(data, offset));
	}

	private static byte[] shift(byte[] data, int offset) {
		byte[] t = new byte[offset + data.length];
		System.arraycopy(data, 0, t, offset, data.length);
		return t;
	}

	public LookupTableJAI(byte[][] data) {
		this.data = new byte[data.length][];
		for (int i = 0; i < data.length; i++) {
			this.data[i] = data[i].clone();
		}
	}
}
