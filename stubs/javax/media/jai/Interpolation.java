// Stand-in for JAI's Interpolation: names the interpolation kind (nearest, bilinear, bicubic) that the
// project hands to resampling operations.
package javax.media.jai;

public abstract class Interpolation implements java.io.Serializable {

	public static final int INTERP_NEAREST = 0;
	public static final int INTERP_BILINEAR = 1;
	public static final int INTERP_BICUBIC = 2;
	public static final int INTERP_BICUBIC_2 = 3;

	protected Interpolation() {
	}

	public static Interpolation getInstance(int type) {
		switch (type) {
		case INTERP_NEAREST:
			return new InterpolationNearest();
		case INTERP_BILINEAR:
		case INTERP_BICUBIC:
		case INTERP_BICUBIC_2:
			// JAI returns its own bilinear or bicubic subclasses instead.
			return new Interpolation() {
				private static final long serialVersionUID = 1L;
			};
		default:
			throw new IllegalArgumentException("unknown interpolation type " + type);
		}
	}
}
