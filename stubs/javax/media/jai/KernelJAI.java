// Stand-in for JAI's KernelJAI: a width x height kernel of floats, and the predefined kernels the project
// names (the stand-in operations that would apply them hand their source on).
package javax.media.jai;

public class KernelJAI implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	public static final KernelJAI GRADIENT_MASK_SOBEL_HORIZONTAL = new KernelJAI(3, 3,
			new float[] { -1, -2, -1, 0, 0, 0, 1, 2, 1 });
	public static final KernelJAI GRADIENT_MASK_SOBEL_VERTICAL = new KernelJAI(3, 3,
			new float[] { -1, 0, 1, -2, 0, 2, -1, 0, 1 });
	/** A 4x4x1 ordered dither mask (Bayer). */
	public static final KernelJAI[] DITHER_MASK_441 = { new KernelJAI(4, 4, new float[] {
			0f / 16, 8f / 16, 2f / 16, 10f / 16,
			12f / 16, 4f / 16, 14f / 16, 6f / 16,
			3f / 16, 11f / 16, 1f / 16, 9f / 16,
			15f / 16, 7f / 16, 13f / 16, 5f / 16 }) };

	public KernelJAI(int width, int height, float[] data) {
	}
}
