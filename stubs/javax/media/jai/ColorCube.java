// Stand-in for JAI's ColorCube: a colour cube lookup table. No operation of this stand-in applies a table,
// so nothing of the cube is kept.
package javax.media.jai;

public class ColorCube extends LookupTableJAI {

	private static final long serialVersionUID = 1L;

	private ColorCube() {
		super((byte[]) null);
	}

	public static ColorCube createColorCube(int dataType, int[] dimension) {
		return new ColorCube();
	}
}
