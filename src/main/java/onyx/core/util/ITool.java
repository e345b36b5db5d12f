package onyx.core.util;

import javax.swing.ImageIcon;
import javax.swing.JMenu;

import onyx.framework.ui.IVisualProxy;

/**
 * ITool is an interface that defines a tool in the
 * Onyx design window as a component of a single tabbed
 * pane. They are usually designer tools and such.
 * 
 * It should be used with caution in the onyx framework.
 * 
 */
public interface ITool extends IVisualProxy {
	/**
	 * Returns the name of this tool
	 * 
	 * @return The name
	 */
	String getToolName();
	
	/**
	 * Returns the icon for this tool
	 * 
	 * @return The icon
	 */
	ImageIcon getToolIcon();
	
	/**
	 * Returns a menu that this tool contributes
	 * to the commands menu
	 * 
	 * @return The menu
	 */
	JMenu getToolMenu();
}
