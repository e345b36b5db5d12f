package onyx.cutters.languages.gspgl;

/**
 * Makes the adjustable parameters of the GSPGL cutters from (value, min, max, step, userConfigurable). The
 * command bytes are this stand-in's choice (the product names none).
 */
public class GSPGL$SettingFactory {

	public static GSPGLSetting SPEED(float value, float min, float max, float step, boolean userConfigurable) {
		return new GSPGLSetting("SPEED", "SPEED_UNITS", (byte) 0x56, value, min,
				max, step, userConfigurable);
	}

	public static GSPGLSetting FORCE(float value, float min, float max, float step, boolean userConfigurable) {
		return new GSPGLSetting("FORCE", "FORCE_UNITS", (byte) 0x50, value, min,
				max, step, userConfigurable);
	}

	public static GSPGLSetting ACCELERATION(float value, float min, float max, float step, boolean userConfigurable) {
		return new GSPGLSetting("ACCELERATION", "ACCELERATION_UNITS", (byte) 0x47,
				value, min, max, step, userConfigurable);
	}

	public static GSPGLSetting OFFSET(float value, float min, float max, float step, boolean userConfigurable) {
		return new GSPGLSetting("OFFSET", "OFFSET_UNITS", (byte) 0x4F, value, min,
				max, step, userConfigurable);
	}
}
