// Stand-in for JAI's ShearDir: the direction of a shear.
package javax.media.jai.operator;

public final class ShearDir implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	public static final ShearDir HORIZONTAL = new ShearDir(0);
	public static final ShearDir VERTICAL = new ShearDir(1);

	private final int value;

	private ShearDir(int value) {
		this.value = value;
	}
}
