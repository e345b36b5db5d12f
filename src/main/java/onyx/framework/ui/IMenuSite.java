/*
 * Lets owners contribute menus and items, and later remove everything added under that owner.
 */
package onyx.framework.ui;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public interface IMenuSite {

    public void addMenu(Object owner, JMenu menu, boolean top);

    public void addLineItem(Object owner, JMenuItem menuItem, String path);

    public void removeMenus(Object owner);

}
