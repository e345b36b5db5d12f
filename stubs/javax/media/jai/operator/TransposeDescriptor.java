// Stand-in for JAI's TransposeDescriptor: only the transpose kinds the project names.
package javax.media.jai.operator;

public final class TransposeDescriptor {

	public static final TransposeType FLIP_HORIZONTAL = new TransposeType();
	public static final TransposeType ROTATE_90 = new TransposeType();
	public static final TransposeType ROTATE_180 = new TransposeType();
	public static final TransposeType ROTATE_270 = new TransposeType();

	private TransposeDescriptor() {
	}
}
