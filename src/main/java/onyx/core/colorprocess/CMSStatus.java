package onyx.core.colorprocess;

/**
 * The result of a call into the native colour management library, mapped from the library's return code.
 */
public enum CMSStatus
{
	/** The call succeeded. */
	OK(0),
	/** The call succeeded and a new swatch is to be printed. */
	OKPRINT(1),
	/** The user cancelled the call. */
	CANCEL(2),
	/** The native library is not loaded. */
	NODLL(-1),
	/** Any other return code: the call failed. */
	UNKNOWN(-2);

	private final int code;

	private CMSStatus(int code)
	{
		this.code = code;
	}

	/**
	 * @return the status of a native return code; UNKNOWN for a code the library does not define
	 */
	public static CMSStatus getType(int code)
	{
		// The code -2 finds UNKNOWN by its own value, and any code no constant declares falls
		// through to UNKNOWN as well.
		for (CMSStatus s : values())
			if (s.code == code)
				return s;
		return UNKNOWN;
	}

	public String getMessage()
	{
		// This is the constant's name, for example "OKPRINT", not a localized text.
		return name();
	}
}
