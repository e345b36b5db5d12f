package onyx.framework.ui;

/**
 * Names a view that an {@link IVisualProxyProvider} can create. Properties are told apart by
 * identity: each is a constant of the class that offers the view.
 */
public class UIProperty
{
	private final String name;

	public UIProperty(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
