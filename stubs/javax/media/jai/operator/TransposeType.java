// Stand-in for JAI's TransposeType: the kind of flip or right-angle rotation.
package javax.media.jai.operator;

public final class TransposeType implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	TransposeType() {
	}
}
