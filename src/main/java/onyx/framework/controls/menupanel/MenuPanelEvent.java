package onyx.framework.controls.menupanel;

import java.util.EventObject;

/**
 * Event object used in MenuPanel to change menus (to the current one).
 */
public class MenuPanelEvent extends EventObject
{
	private int selectedMenu;
	
	public MenuPanelEvent( Object source, int menu )
	{
		super( source );
		selectedMenu = menu;
	}
	
	/**
	 * Get the selected menu.
	 */
	public int getSelectedMenu()
	{
		return selectedMenu;
	}
}
