// Stand-in for JAI's BorderExtenderConstant: a border of constant band values.
package javax.media.jai;

public final class BorderExtenderConstant extends BorderExtender {

	private static final long serialVersionUID = 1L;

	/**
	 * Constants dropped here; JAI keeps them.
	 */
	public BorderExtenderConstant(double[] constants) {
	}
}
