package onyx.core.cutfile;

/**
 * How a cut file is aligned on the cutter: by reading its registration marks (AUTOMATIC), by the operator
 * (MANUAL), or not at all (NONE).
 */
public enum CutAlignmentMethod {
	AUTOMATIC("automatic"), MANUAL("manual"), NONE("none");

	private final String storageValue;

	private CutAlignmentMethod(String storageValue) {
		this.storageValue = storageValue;
	}

	/** The value written to a cut file. */
	public String getStorageValue() {
		return storageValue;
	}

	/**
	 * @throws IllegalArgumentException if the value is not a stored value
	 */
	public static CutAlignmentMethod fromStorageValue(String value) {
		for (CutAlignmentMethod m : values()) {
			// Case is ignored, so "Manual" reads as MANUAL. A null value matches nothing and also
			// throws.
			if (m.storageValue.equalsIgnoreCase(value)) {
				return m;
			}
		}
		throw new IllegalArgumentException(value);
	}
}
