package onyx.framework.color.swatch;

import static org.junit.Assert.assertArrayEquals;

import java.util.Locale;

import org.junit.Test;

import onyx.framework.color.colorspace.OnxColorSpace;

/**
 * The patches a swatch image is drawn from: one row a component, one column a percentage.
 */
public class ColorSpaceSwatchTest {

	private static final String[] COLUMNS = { "0", "40", "100" };

	@Test
	public void colorantSwatchRaisesOnlyTheRowsComponent() {
		ColorSpaceSwatch swatch = new ColorSpaceSwatch(OnxColorSpace.getInstance(OnxColorSpace.CS_CMYK), 3, COLUMNS);
		assertArrayEquals(new float[] { 0, 0.4f, 0, 0 }, swatch.getColorComponentsAt(1, 1, false), 1e-6f);
		assertArrayEquals(new float[] { 0, 0, 0, 1, 1 }, swatch.getColorComponentsAt(2, 3, true), 1e-6f);
	}

	@Test
	public void rangeSwatchBuildsUnderADecimalCommaLocale() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			ColorSpaceSwatch swatch = new ColorSpaceSwatch(OnxColorSpace.getInstance(OnxColorSpace.CS_CMYK), 4, 0, 100, 1);
			// column 1 is 25.0
			assertArrayEquals(new float[] { 0.25f, 0, 0, 0 }, swatch.getColorComponentsAt(1, 0, false), 1e-6f);
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void rgbSwatchLowersTheOtherComponents() {
		ColorSpaceSwatch swatch = new ColorSpaceSwatch(OnxColorSpace.getInstance(OnxColorSpace.CS_RGBW), 3, COLUMNS);
		// row 0 (red) at 40: red full, green and blue 0.6, white full
		assertArrayEquals(new float[] { 1, 0.6f, 0.6f, 1 }, swatch.getColorComponentsAt(1, 0, false), 1e-6f);
		// the white row keeps the others full
		assertArrayEquals(new float[] { 1, 1, 1, 1 }, swatch.getColorComponentsAt(2, 3, false), 1e-6f);
	}
}
