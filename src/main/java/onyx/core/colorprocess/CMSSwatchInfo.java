package onyx.core.colorprocess;

/**
 * What swatch information the native colour library is asked for; its code is passed to the library.
 */
public enum CMSSwatchInfo
{
	;

	/**
	 * This is the value handed to the native library for this request.
	 */
	private final long code;

	private CMSSwatchInfo(long code)
	{
		this.code = code;
	}

	public long getCode()
	{
		return code;
	}
}
