// Stand-in for JAI's ColorCube: a colour cube lookup table of the given per-band sizes.
package javax.media.jai;

import java.awt.image.DataBuffer;

public class ColorCube extends LookupTableJAI {

	private static final long serialVersionUID = 1L;
	private final int[] dimension;

	private ColorCube(byte[][] data, int[] dimension) {
		super(data);
		this.dimension = dimension.clone();
	}

	/** A cube of byte values: band b takes dimension[b] levels spread evenly over 0..255. */
	public static ColorCube createColorCube(int dataType, int[] dimension) {
		int size = 1;
		for (int d : dimension) {
			size *= d;
		}
		byte[][] data = new byte[dimension.length][size];
		for (int i = 0; i < size; i++) {
			int rest = i;
			for (int b = 0; b < dimension.length; b++) {
				int level = rest % dimension[b];
				rest /= dimension[b];
				data[b][i] = (byte) Math.round(level * 255f / (dimension[b] - 1));
			}
		}
		return new ColorCube(data, dimension);
	}
}
