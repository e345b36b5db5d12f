// Stand-in for JAI's LookupTableJAI: a byte lookup table handed to JAI operations. No operation of this
// stand-in applies a table, so its entries are not kept.
package javax.media.jai;

public class LookupTableJAI implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null passes here; JAI's constructor throws.
	 */
	public LookupTableJAI(byte[] data) {
	}

	public LookupTableJAI(byte[] data, int offset) {
	}
}
