package onyx.framework.color.colorspace;

import java.awt.Color;
import java.awt.color.ColorSpace;

/**
 * A color whose components lie in any color space, OnxColorSpaces included. The components are
 * fractions 0..1 of each component's range (an OnxColorSpace component runs 0..255, so 1 stands
 * for 255); the RGB value shown for the color comes from the space's toRGB.
 */
public class OnxColor extends Color {

	private static final long serialVersionUID = 1L;

	/** The space and components given, or null for a plain sRGB color. */
	private final ColorSpace colorSpace;
	private final float[] components;

	public OnxColor(ColorSpace cs, float[] comps, float alpha) {
		// The RGB value must be known before super runs, which is why a static helper feeds the
		// private constructor.
		this(toRGB(cs, comps), alpha, cs, comps);
	}

	private OnxColor(float[] rgb, float alpha, ColorSpace cs, float[] comps) {
		super(rgb[0], rgb[1], rgb[2], alpha);
		this.colorSpace = cs;
		// The array is cloned so that later changes to the caller's array can't alter this colour.
		this.components = comps.clone();
	}

	public OnxColor(int r, int g, int b) {
		super(r, g, b);
		// A null space marks a plain sRGB colour, and the overrides then defer to Color.
		colorSpace = null;
		components = null;
	}

	public OnxColor(int r, int g, int b, int a) {
		super(r, g, b, a);
		colorSpace = null;
		components = null;
	}

	public OnxColor(int rgb) {
		super(rgb);
		colorSpace = null;
		components = null;
	}

	/** The sRGB value (0..1, clamped) of components given as fractions of each component's range. */
	private static float[] toRGB(ColorSpace cs, float[] comps) {
		float[] values = new float[cs.getNumComponents()];
		for (int i = 0; i < values.length; i++) {
			float min = cs.getMinValue(i);
			// This maps a fraction onto the component's range. In a 0..255 space, 0.5 gives 127.5.
			values[i] = min + comps[i] * (cs.getMaxValue(i) - min);
		}
		float[] rgb = cs.toRGB(values);
		for (int i = 0; i < 3; i++) {
			// The values are clamped because Color's float constructor throws when a value lies
			// outside 0..1.
			rgb[i] = Math.max(0f, Math.min(1f, rgb[i]));
		}
		return rgb;
	}

	/** The color with each RGB value turned over (255 - value), alpha kept. */
	public static OnxColor inverse(Color c) {
		// For example, (255, 128, 0) gives (0, 127, 255). The result is plain sRGB, and the source
		// space isn't kept.
		return new OnxColor(255 - c.getRed(), 255 - c.getGreen(), 255 - c.getBlue(), c.getAlpha());
	}

	@Override
	public ColorSpace getColorSpace() {
		return colorSpace != null ? colorSpace : super.getColorSpace();
	}

	@Override
	public float[] getColorComponents(float[] compArray) {
		if (colorSpace == null) {
			return super.getColorComponents(compArray);
		}
		if (compArray == null) {
			compArray = new float[components.length];
		}
		// The caller gets a copy, so the stored components can't be changed through it.
		System.arraycopy(components, 0, compArray, 0, components.length);
		return compArray;
	}

	@Override
	public float[] getComponents(float[] compArray) {
		if (colorSpace == null) {
			return super.getComponents(compArray);
		}
		if (compArray == null) {
			compArray = new float[components.length + 1];
		}
		System.arraycopy(components, 0, compArray, 0, components.length);
		// Alpha is appended last, as a fraction of 255.
		compArray[components.length] = getAlpha() / 255f;
		return compArray;
	}

	/**
	 * The components in another space, through RGB, as fractions of each component's range.
	 */
	@Override
	public float[] getColorComponents(ColorSpace cspace, float[] compArray) {
		float[] result;
		// In the colour's own space, the stored fractions are returned with no round trip through
		// RGB.
		if (cspace.equals(getColorSpace())) {
			result = getColorComponents(null);
		} else {
			result = cspace.fromRGB(getRGBColorComponents(null));
			for (int i = 0; i < result.length; i++) {
				float min = cspace.getMinValue(i);
				// This is the inverse of toRGB's scaling, so 127.5 in a 0..255 range gives 0.5.
				result[i] = (result[i] - min) / (cspace.getMaxValue(i) - min);
			}
		}
		if (compArray == null) {
			return result;
		}
		// compArray must hold at least as many components as cspace has.
		System.arraycopy(result, 0, compArray, 0, result.length);
		return compArray;
	}
}
