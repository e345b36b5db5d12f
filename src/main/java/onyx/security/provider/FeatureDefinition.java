package onyx.security.provider;

/**
 * The features (licence areas) a key can hold. Each has the number under which the key stores
 * it (a 16-bit value, see haspsrm.Feature); NOTAFEATURE stands for a number that names none.
 */
public enum FeatureDefinition {
	/**
	 * These numbers are stored on keys. Changing one makes existing keys read as another feature.
	 */
	NOTAFEATURE(0),
	LICENSE(1),
	PROCESSING(2),
	CUTTER(3),
	POSTSCRIPTRIP(4),
	JOBSUPPORT(5),
	PRINTERS(6),
	SERVER(7),
	PREFLIGHT(8),
	LAYOUT(9),
	MEDIAMANAGER(10),
	LIGHTJETFPS(11),
	STEPREPEAT(12),
	CADPRINT(13),
	WEBUI(14),
	DASHBOARD(15),
	CADPRINTXT(16),
	CUSTOMONDEMAND(17),
	APPE(18),
	GLOBAL_JAWS(19),
	PRINTER_GROUPA(20),
	PRINTER_GROUPB(21),
	PRINTER_GROUPC(22),
	PROFILE_OPTIMIZER(23),
	PROFILE_GENERATOR(24),
	POSTERGENIE(25),
	TEST(26);

	private final int id;

	private FeatureDefinition(int id) {
		this.id = id;
	}

	/** @return the number of the feature on the key */
	public int getId() {
		return id;
	}

	/** @return the number of the given feature on the key */
	public static int get(FeatureDefinition feature) {
		// A null feature throws NullPointerException.
		return feature.id;
	}

	/** @return the feature with the given number, or null if none has it */
	public static FeatureDefinition getDefinition(int id) {
		// Linear search. A number outside 0 to 26 gives null, not NOTAFEATURE.
		for (FeatureDefinition feature : values()) {
			if (feature.id == id) {
				return feature;
			}
		}
		return null;
	}
}
