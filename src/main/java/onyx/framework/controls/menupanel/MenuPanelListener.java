package onyx.framework.controls.menupanel;

import java.util.EventListener;

/**
 * Listener for use by the list of tabs in the MenuPanel.
 */
public interface MenuPanelListener extends EventListener
{
	/**
	 * Called when they select a new menu.
	 */
	public void menuPanelChanged( MenuPanelEvent e );
}
