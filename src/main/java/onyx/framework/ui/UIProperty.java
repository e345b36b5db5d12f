package onyx.framework.ui;

import onyx.framework.utils.AbstractType;

/**
 * Names a view that an {@link IVisualProxyProvider} can create. Properties are told apart by
 * identity: each is a constant of the class that offers the view.
 */
public class UIProperty extends AbstractType
{
	/**
	 * There is no equals, so two properties with the same name are still different.
	 */
	public UIProperty(String name)
	{
		super(name);
	}
}
