package onyx.framework.utils;

/**
 * A name with a value (a string or a number).
 */
public class NameValuePair
{
	private String name;
	/**
	 * Typed Object and not checked, so callers test what kind of value it is.
	 */
	private Object value;

	public NameValuePair(String name, Object value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}
}
