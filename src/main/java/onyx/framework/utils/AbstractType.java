package onyx.framework.utils;

/**
 * Base of the named type constants (e.g. message types): told apart by identity, shown by name.
 */
public abstract class AbstractType
{
	private final String name;

	protected AbstractType(String name)
	{
		this.name = name;
	}

	@Override
	public String toString()
	{
		// The name is for display only; AbstractType keeps Object's identity equality.
		return name;
	}
}
