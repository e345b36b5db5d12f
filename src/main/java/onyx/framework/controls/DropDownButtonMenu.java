/*
 * A drop-down button whose down action shows a JPopupMenu right below it. The button is marked
 * selected while the menu is open. When the menu hides or is cancelled, the popup listener clears
 * the selected and pressed states again.
 */
package onyx.framework.controls;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class DropDownButtonMenu extends DropDownButton implements PopupMenuListener
{
    private JPopupMenu menu;
    
    public DropDownButtonMenu(final JPopupMenu menu) {
        // DropDownButton's own configure has already run in the super constructor, so
        // defaultInsets is set before setDrawDropArrow uses it here.
        this.configure(menu);
    }
    
    public DropDownButtonMenu(final Icon icon, final JPopupMenu menu) {
        super(icon);
        this.configure(menu);
    }
    
    public DropDownButtonMenu(final String s, final JPopupMenu menu) {
        super(s);
        this.configure(menu);
    }
    
    public DropDownButtonMenu(final Action action, final JPopupMenu menu) {
        super(action);
        this.configure(menu);
    }
    
    public DropDownButtonMenu(final String s, final Icon icon, final JPopupMenu menu) {
        super(s, icon);
        this.configure(menu);
    }
    
    private void configure(final JPopupMenu menu) {
        this.menu = menu;
        // Without a menu, both the arrow and the line are hidden, and the margin goes back to its
        // default.
        if (menu != null) {
            this.menu.addPopupMenuListener(this);
            this.setDrawDropArrow(true);
            this.setDrawVerticalLine(true);
        }
        else {
            this.setDrawDropArrow(false);
            this.setDrawVerticalLine(false);
        }
    }
    
    public void setMenu(final JPopupMenu menu) {
        if (this.menu != null) {
            this.menu.removePopupMenuListener(this);
        }
        this.menu = menu;
        if (this.menu != null) {
            // Here the arrow is shown only when the menu holds more than one item, unlike in the
            // constructors. Swapping menus moves the popup listener from the old menu to the new
            // one.
            this.setDrawDropArrow(this.menu.getComponentCount() > 1);
            this.menu.addPopupMenuListener(this);
        }
    }
    
    public void performDownAction() {
        this.setSelected(true);
        // The menu opens at (0, button height), so it sits directly under the button. It opens
        // only while the button is enabled and the menu is not empty.
        if (this.menu != null && this.isEnabled() && this.menu.getComponentCount() > 0) {
            this.menu.show(this, 0, this.getHeight());
        }
    }
    
    public void popupMenuWillBecomeVisible(final PopupMenuEvent popupMenuEvent) {
    }
    
    public void popupMenuWillBecomeInvisible(final PopupMenuEvent popupMenuEvent) {
        this.setSelected(false);
        this.getModel().setPressed(false);
    }
    
    public void popupMenuCanceled(final PopupMenuEvent popupMenuEvent) {
        this.setSelected(false);
        this.getModel().setPressed(false);
    }
}
