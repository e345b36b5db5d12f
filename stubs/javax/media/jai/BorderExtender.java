// Stand-in for JAI's BorderExtender: the kind of border added around an image.
package javax.media.jai;

public abstract class BorderExtender implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Type ignored here; JAI refuses unknown types.
	 */
	public static BorderExtender createInstance(int extenderType) {
		return new BorderExtender() {
			private static final long serialVersionUID = 1L;
		};
	}
}
