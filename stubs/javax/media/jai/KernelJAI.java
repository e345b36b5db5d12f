// Stand-in for JAI's KernelJAI: a kernel handed to JAI operations, and the predefined kernels the project
// names. No operation of this stand-in applies a kernel, so its values are not kept.
package javax.media.jai;

public class KernelJAI implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	public static final KernelJAI GRADIENT_MASK_SOBEL_HORIZONTAL = new KernelJAI(3, 3, null);
	public static final KernelJAI GRADIENT_MASK_SOBEL_VERTICAL = new KernelJAI(3, 3, null);
	public static final KernelJAI[] DITHER_MASK_441 = { new KernelJAI(4, 4, null) };

	/**
	 * Null data passes here; JAI's KernelJAI throws.
	 */
	public KernelJAI(int width, int height, float[] data) {
	}
}
