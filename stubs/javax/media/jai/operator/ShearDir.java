// Stand-in for JAI's ShearDir: the direction of a shear (the project only hands one on).
package javax.media.jai.operator;

public final class ShearDir implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private ShearDir() {
	}
}
