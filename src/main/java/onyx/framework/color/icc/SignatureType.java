package onyx.framework.color.icc;

/**
 * The tag types of an ICC profile, each named by the four-character signature that starts the
 * tag's data.
 */
public enum SignatureType {
	icSigChromaticityType("chrm"),
	icSigColorantOrderType("clro"),
	icSigColorantTableType("clrt"),
	icSigCurveType("curv"),
	icSigDataType("data"),
	icSigDateTimeType("dtim"),
	icSigLut16Type("mft2"),
	icSigLut8Type("mft1"),
	icSigLutAtoBType("mAB "),
	icSigLutBtoAType("mBA "),
	icSigMeasurementType("meas"),
	icSigMultiLocalizedUnicodeType("mluc"),
	icSigNamedColor2Type("ncl2"),
	icSigParametricCurveType("para"),
	icSigS15Fixed16ArrayType("sf32"),
	icSigSignatureType("sig "),
	icSigTextDescriptionType("desc"),
	icSigTextType("text"),
	icSigU16Fixed16ArrayType("uf32"),
	icSigUInt32ArrayType("ui32"),
	icSigViewingConditionsType("view"),
	icSigXYZType("XYZ ");

	private final String signature;

	private SignatureType(String signature) {
		this.signature = signature;
	}

	/** The type whose signature is the given four characters, or null when none is. */
	public static SignatureType getType(String signature) {
		for (SignatureType t : values()) {
			if (t.signature.equals(signature)) {
				return t;
			}
		}
		return null;
	}
}
