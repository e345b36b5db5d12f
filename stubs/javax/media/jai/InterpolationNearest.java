// Stand-in for JAI's InterpolationNearest: nearest-neighbour interpolation.
package javax.media.jai;

public final class InterpolationNearest extends Interpolation {

	private static final long serialVersionUID = 1L;

	public InterpolationNearest() {
		super();
	}
}
