package onyx.framework.color.colorspace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.color.ColorSpace;

import org.junit.Test;

/**
 * The colour spaces as the program reaches them (OnxColorSpace.getInstance) and the conversions
 * it makes with them: RGB to HSV and on into a colorant space, and colorant values back to RGB.
 */
public class ColorSpacesTest {

	private static final int[] RGB_FAMILY = { OnxColorSpace.CS_RGBW, OnxColorSpace.CS_RGBWA, OnxColorSpace.CS_RGBWC,
			OnxColorSpace.CS_RGBWAM, OnxColorSpace.CS_RGBWAY, OnxColorSpace.CS_RGBWAMY, OnxColorSpace.CS_RGBWCY,
			OnxColorSpace.CS_RGBWCMY, OnxColorSpace.CS_RGBWMY };

	/** The colour a colorant space shows for an RGB value taken through HSV into it. */
	private static int[] throughSpace(OnxColorSpace cs, int r, int g, int b) {
		float[] comps = cs.fromHSV(new RGBColorSpace().toHSV(new float[] { r, g, b }));
		float[] rgb = cs.toRGB(comps);
		return new int[] { Math.round(rgb[0] * 255), Math.round(rgb[1] * 255), Math.round(rgb[2] * 255) };
	}

	@Test
	public void primariesComeBackFromEveryRgbFamilySpace() {
		int[][] colors = { { 255, 0, 0 }, { 0, 255, 0 }, { 0, 0, 255 }, { 255, 255, 255 }, { 128, 128, 128 } };
		for (int type : RGB_FAMILY) {
			OnxColorSpace cs = (OnxColorSpace) OnxColorSpace.getInstance(type);
			assertTrue(cs.isRGB());
			for (int[] c : colors) {
				int[] back = throughSpace(cs, c[0], c[1], c[2]);
				for (int i = 0; i < 3; i++) {
					assertEquals(cs.getClass().getSimpleName() + " " + java.util.Arrays.toString(c), c[i], back[i], 1);
				}
			}
		}
	}

	@Test
	public void instancesAreSharedAndFoundByType() {
		ColorSpace rgbwc = OnxColorSpace.getInstance(OnxColorSpace.CS_RGBWC);
		assertTrue(rgbwc == OnxColorSpace.getInstance(OnxColorSpace.CS_RGBWC));
		assertEquals(5, rgbwc.getNumComponents());
		assertTrue(OnxColorSpace.getInstanceFromType(OnxColorSpace.TYPE_RGBWAMY) instanceof RGBWAMYColorSpace);
		assertTrue(OnxColorSpace.getInstance(OnxColorSpace.CS_RGB) instanceof RGBColorSpace);
		assertEquals(ColorSpace.TYPE_RGB, OnxColorSpace.getInstance(OnxColorSpace.CS_RGB).getType());
	}

	@Test
	public void onxColorShowsColorantComponentsAsRgb() {
		ColorSpace cmyk = OnxColorSpace.getInstance(OnxColorSpace.CS_CMYK);
		OnxColor red = new OnxColor(cmyk, new float[] { 0, 1, 1, 0 }, 0.5f);
		assertEquals(255, red.getRed());
		assertEquals(0, red.getGreen());
		assertEquals(128, red.getAlpha());
		assertTrue(red.getColorSpace() == cmyk);
		assertArrayEquals(new float[] { 0, 1, 1, 0, 128 / 255f }, red.getComponents(null), 1e-6f);
		assertArrayEquals(new float[] { 1, 0, 0 }, red.getColorComponents(new RGBColorSpace(), null), 1e-6f);
		assertEquals(new java.awt.Color(0, 255, 255, 128), OnxColor.inverse(red));
	}
}
