package onyx.cutters.languages.gspgl;

/**
 * Makes the features of the GSPGL cutters, each with whether it is on and whether the user may switch it. The
 * feature IDs are this stand-in's numbering (the product names none).
 */
public class GSPGL$FeatureFactory {

	private static GSPGLFeature feature(String key, int id, boolean enabled, boolean userConfigurable) {
		return new GSPGLFeature(key, id, enabled, userConfigurable);
	}

	public static GSPGLFeature AUTO_TARGET(boolean enabled, boolean userConfigurable) {
		return feature("AUTO_TARGET", 1, enabled, userConfigurable);
	}

	public static GSPGLFeature MULTI_TARGET(boolean enabled, boolean userConfigurable) {
		return feature("MULTI_TARGET", 2, enabled, userConfigurable);
	}

	public static GSPGLFeature SKEW_CONTROL(boolean enabled, boolean userConfigurable) {
		return feature("SKEW_CONTROL", 3, enabled, userConfigurable);
	}

	public static GSPGLFeature COVER_OPEN_SENSOR(boolean enabled, boolean userConfigurable) {
		return feature("COVER_OPEN_SENSOR", 4, enabled, userConfigurable);
	}

	public static GSPGLFeature MATERIAL_PRESENT_DETECTOR(boolean enabled, boolean userConfigurable) {
		return feature("MATERIAL_PRESENT_DETECTOR", 5, enabled, userConfigurable);
	}

	public static GSPGLFeature MULTI_JOB_RUN_MODE(boolean enabled, boolean userConfigurable) {
		return feature("MULTI_JOB_RUN_MODE", 6, enabled, userConfigurable);
	}

	public static GSPGLFeature JOB_SCALING(boolean enabled, boolean userConfigurable) {
		return feature("JOB_SCALING", 7, enabled, userConfigurable);
	}

	public static GSPGLFeature SKEW_CONTROL_METHOD(boolean enabled, boolean userConfigurable) {
		return feature("SKEW_CONTROL_METHOD", 8, enabled, userConfigurable);
	}
}
