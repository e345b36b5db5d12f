// Stand-in for JAI's TransposeDescriptor: only the transpose kinds the project names.
package javax.media.jai.operator;

public final class TransposeDescriptor {

	public static final TransposeType FLIP_VERTICAL = new TransposeType("FLIP_VERTICAL", 0);
	public static final TransposeType FLIP_HORIZONTAL = new TransposeType("FLIP_HORIZONTAL", 1);
	public static final TransposeType FLIP_DIAGONAL = new TransposeType("FLIP_DIAGONAL", 2);
	public static final TransposeType FLIP_ANTIDIAGONAL = new TransposeType("FLIP_ANTIDIAGONAL", 3);
	public static final TransposeType ROTATE_90 = new TransposeType("ROTATE_90", 4);
	public static final TransposeType ROTATE_180 = new TransposeType("ROTATE_180", 5);
	public static final TransposeType ROTATE_270 = new TransposeType("ROTATE_270", 6);

	private TransposeDescriptor() {
	}
}
