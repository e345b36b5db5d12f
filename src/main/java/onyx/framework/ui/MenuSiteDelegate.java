package onyx.framework.ui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import unnamed.Listener;

/**
 * Tracks which menus and items each requestor added, so they can later be removed together.
 */
public class MenuSiteDelegate implements IMenuSite {
    private final JFrame frame;
    private JMenuBar menuBar;
    private Hashtable<Object,Vector<Item>> requestors;
    // we maintain a list of what is in the menu bar contents so that we dont
    // have to probe for this every time the menu bar is regenerated
    private final LinkedList<Item> menuBarContents = new LinkedList<Item>();

    /** Constructs a new MenuSiteDelegate.
      * @param ownerFrame The owner frame for the MenuBar (required)
      */
    public MenuSiteDelegate (JFrame ownerFrame) {
        this.frame      = ownerFrame;
        this.requestors = new Hashtable<Object,Vector<Item>>();
        this.menuBar    = null;
    }

    private final class Item {
        private final JMenuItem lineItem;
        private Object container;
        private final boolean lastMenu;

        public Item (JMenuItem lineItem, Object container, boolean lastMenu) {
            this.lineItem  = lineItem;
            this.container = container;
            this.lastMenu  = lastMenu;
        }

        /**
         * For a bar, menuBarContents mirrors the bar's order; when the last menu in it is marked
         * as last, the new menu goes before it and the whole bar is rebuilt, for example bar
         * [File, Help*] plus Edit becomes [File, Edit, Help*].
         */
        public final void attachMenuToContainer() {
            if (container instanceof JMenu) {
                ((JMenu)container).add(lineItem);
            } else { // bar
                // a menu marked as last stays at the end of the bar
                if (menuBarContents.size()<=0) {
                    menuBarContents.add(this);
                    ((JMenuBar)container).add(lineItem);
                } else {
                    Item lastItem = menuBarContents.getLast();
                    if (!lastItem.lastMenu) {
                        menuBarContents.add(this);
                        ((JMenuBar)container).add(lineItem);
                    } else {
                        // insert before the last menu, then destroy & recreate the menu bar.
                        menuBarContents.removeLast();
                        menuBarContents.add(this);
                        menuBarContents.add(lastItem);

                        // The bar is replaced, so container must point at the new bar for a later
                        // detach.
                        container = regenerate();

                    }
                }
            }
        }

        public final void detachMenuFromContainer() {
            if (container instanceof JMenu) {
                ((JMenu)container).remove(lineItem);
            } else {
                ((JMenuBar)container).remove(lineItem);

                // Removing from the list and rebuilding keeps the list and the frame's bar in the
                // same order.
                menuBarContents.remove(this);
                container = regenerate();


            }
        }

        private JMenuBar regenerate() {
            // Replacing the outer menuBar field makes addMenu and addLineItem use the rebuilt bar;
            // older Items still hold their old container until they regenerate.
            menuBar = new JMenuBar(); // create a new one
            ListIterator<Item> contentsIterator = menuBarContents.listIterator(0);
            while (contentsIterator.hasNext()) {
                menuBar.add(contentsIterator.next().lineItem);
            }
            frame.setJMenuBar(menuBar);
            // Makes the frame visible after every rebuild, including one caused only by removing a
            // menu.
            frame.setVisible(true);
            return menuBar;
        }



    }
    /** Adds a menu under a given key.
      * @param requestor The key under which the menu can be later retrieved
      * @param menu The JMenu to add.
      * @param lastItem When true, the menu stays at the end of the menu bar as later menus are added.
      */
    public void addMenu (Object requestor, JMenu menu, boolean lastItem) {
        if (this.menuBar==null) {
            // The bar is created lazily on the first menu; addLineItem before any addMenu fails
            // because menuBar is still null.
            frame.setJMenuBar(menuBar = new JMenuBar());
        }
        Item item = new Item(menu,menuBar,lastItem);
        requestorMenus(requestor).addElement(item);
        item.attachMenuToContainer();
    }

    public void addLineItem (Object requestor, JMenuItem lineItem, String menuName) {
        int menuIndex;
        JMenu menu = null;
        // Menus are matched by component name, not label, and the first match wins; a null
        // menuName throws.
        for (menuIndex=0;menuIndex<menuBar.getMenuCount();menuIndex++) {
            menu = menuBar.getMenu(menuIndex);
            if (menuName.equals(menu.getName())) {
                break;
            }
        }
        if (menuIndex>=menuBar.getMenuCount()) {
            throw new IllegalArgumentException(Listener.A_B_C_D("bfgPnldO}mh$&.no\u007f7g4s}yt9u\u0080vj>7")+menuName+')');
        }
        // we now have the menu in question, so we add it to it
        Item item = new Item(lineItem,menu,false);
        requestorMenus(requestor).addElement(item);
        item.attachMenuToContainer();
    }

    /** Removes the menus previously attached by the given requestor
      */
    public void removeMenus (Object requestor) {
        // The entry is removed first, so a second call for the same requestor does nothing.
        Vector v = requestors.remove(requestor);

        if (v!=null) {
            Enumeration eachMenuRequest = v.elements();
            while (eachMenuRequest.hasMoreElements()) {
                Item item = (Item)eachMenuRequest.nextElement();
                item.detachMenuFromContainer();
            }
        }
    }

    private Vector<Item> requestorMenus (Object requestor) {
        Vector<Item> result = requestors.get(requestor);
        if (result==null) {
            result = new Vector<Item>();
            requestors.put(requestor,result);
        }
        return result;
    }


}
