package onyx.core.cutfile;

/**
 * The rotation of a cut file, in degrees counter-clockwise, as stored in the cut file.
 */
public enum CutRotation {
	ROTATE_0(0), ROTATE_90(90), ROTATE_180(180), ROTATE_270(270);

	private final int rotationValue;

	private CutRotation(int rotationValue) {
		this.rotationValue = rotationValue;
	}

	public int getRotationValue() {
		return rotationValue;
	}

	/**
	 * @throws IllegalArgumentException if the value is none of 0, 90, 180, 270
	 */
	public static CutRotation fromRotationValue(int value) {
		// Searches the four constants; any other value, such as -90 or 360, ends in the exception.
		for (CutRotation r : values()) {
			if (r.rotationValue == value) {
				return r;
			}
		}
		throw new IllegalArgumentException(Integer.toString(value));
	}
}
