package onyx.framework.color.icc;

/**
 * The tag types of an ICC profile that ProfileTag tells apart, each known by the 32-bit signature
 * (four characters, big-endian) that starts the tag's data.
 */
public enum SignatureType {
	icSigMultiLocalizedUnicodeType(0x6D6C7563),
	icSigTextDescriptionType(0x64657363),
	icSigTextType(0x74657874);

	private final int signature;

	private SignatureType(int signature) {
		this.signature = signature;
	}

	/** The type whose signature the four characters spell, or null when none does. */
	public static SignatureType getType(String signature) {
		int value = 0;
		for (int i = 0; i < signature.length(); i++) {
			// The first character ends up in the highest byte, so "abcd" gives 0x61626364. Only
			// each character's low byte counts, and with more than four characters the earlier
			// ones are shifted out.
			value = (value << 8) | (signature.charAt(i) & 0xff);
		}
		for (SignatureType t : values()) {
			if (t.signature == value) {
				return t;
			}
		}
		// Any tag type that isn't listed gives null.
		return null;
	}
}
