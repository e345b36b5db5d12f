package onyx.framework.color.colorspace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.color.ColorSpace;

import org.junit.Test;

/**
 * The colour spaces as the program reaches them (OnxColorSpace.getInstance) and the conversions
 * it makes with them: RGB to HSV and on into a colorant space, colorant values back to RGB, and
 * the pairing of each RGB-family space with its CMY-family partner (invertColorSpace).
 */
public class ColorSpacesTest {

	private static final int[] RGB_FAMILY = { OnxColorSpace.CS_RGB, OnxColorSpace.CS_RGBW, OnxColorSpace.CS_RGBWA, OnxColorSpace.CS_RGBWC,
			OnxColorSpace.CS_RGBWAM, OnxColorSpace.CS_RGBWAY, OnxColorSpace.CS_RGBWAMY, OnxColorSpace.CS_RGBWCY,
			OnxColorSpace.CS_RGBWCMY, OnxColorSpace.CS_RGBWMY };

	@Test
	public void rgbFamilySpacesShowWhatTheirInkPartnerShowsForTheComplement() {
		java.util.Random random = new java.util.Random(7);
		for (int type : RGB_FAMILY) {
			OnxColorSpace cs = (OnxColorSpace) OnxColorSpace.getInstance(type);
			assertTrue(cs.isRGB());
			ColorSpace partner = OnxColorSpace.invertColorSpace(cs);
			assertEquals(cs.getNumComponents(), partner.getNumComponents());
			for (int n = 0; n < 20; n++) {
				float[] values = new float[cs.getNumComponents()];
				float[] complement = new float[values.length];
				for (int i = 0; i < values.length; i++) {
					values[i] = random.nextInt(256);
					complement[i] = 255 - values[i];
				}
				assertArrayEquals(cs.getClass().getSimpleName(), partner.toRGB(complement), cs.toRGB(values), 1e-4f);
			}
		}
	}

	@Test
	public void rgbColourComesBackFromTheSpaceItWasPutInto() {
		// fromRGB takes sRGB 0..1, as OnxColor.getColorComponents hands it, and gives 0..255 components
		float[] rgb = { 1, 0.5f, 0.25f };
		for (int type : new int[] { OnxColorSpace.CS_RGB, OnxColorSpace.CS_RGBW, OnxColorSpace.CS_CMY,
				OnxColorSpace.CS_CMYK }) {
			ColorSpace cs = OnxColorSpace.getInstance(type);
			assertArrayEquals(cs.getClass().getSimpleName(), rgb, cs.toRGB(cs.fromRGB(rgb)), 1e-4f);
		}
	}

	@Test
	public void hsvFromRgbGivesTheColorantsOfTheColour() {
		// pure red through HSV: in RGBWC the cyan filter closes, in CMYK magenta and yellow are full
		float[] hsv = new RGBColorSpace().toHSV(new float[] { 255, 0, 0 });
		assertArrayEquals(new float[] { 255, 255, 255, 255, 0 },
				((OnxColorSpace) OnxColorSpace.getInstance(OnxColorSpace.CS_RGBWC)).fromHSV(hsv), 0.5f);
		assertArrayEquals(new float[] { 0, 255, 255, 0 },
				((OnxColorSpace) OnxColorSpace.getInstance(OnxColorSpace.CS_CMYK)).fromHSV(hsv), 0.5f);
		float[] rgb = OnxColorSpace.getInstance(OnxColorSpace.CS_RGBWC).toRGB(new float[] { 255, 255, 255, 255, 0 });
		assertArrayEquals(new float[] { 1, 0, 0 }, rgb, 1e-4f);
	}

	@Test
	public void whiteNeedsNoBlackInk() {
		float[] hsv = new RGBColorSpace().toHSV(new float[] { 255, 255, 255 });
		assertArrayEquals(new float[] { 0 }, ((OnxColorSpace) OnxColorSpace.getInstance(OnxColorSpace.CS_K)).fromHSV(hsv), 0.5f);
		assertArrayEquals(new float[] { 0 }, new KColorSpace().fromRGB(new float[] { 1, 1, 1 }), 0.5f);
	}
}
