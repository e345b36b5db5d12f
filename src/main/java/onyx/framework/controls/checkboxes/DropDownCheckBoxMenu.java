/*
 * Ties a DropDownCheckBox to a popup menu: a press in the arrow strip shows the menu just below
 * the button, and the button's pressed state is cleared whenever the menu closes or is cancelled.
 */
package onyx.framework.controls.checkboxes;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class DropDownCheckBoxMenu extends DropDownCheckBox implements PopupMenuListener {

   private JPopupMenu menu;      // the menu associated with this button
   
   public DropDownCheckBoxMenu(JPopupMenu menu) {
		super();
		configure(menu);
   }
   
   public DropDownCheckBoxMenu(Icon icon, JPopupMenu menu) {
		super(icon);
		configure(menu);
   }
   
   public DropDownCheckBoxMenu(String text, JPopupMenu menu) {
		super(text);
		configure(menu);
   }
	
   public DropDownCheckBoxMenu(Action a, JPopupMenu menu){
		super(a);
		configure(menu);
   }
	
   public DropDownCheckBoxMenu(String text, Icon icon, JPopupMenu menu) {
		super(text, icon);
		configure(menu);
   }
   
   private void configure(JPopupMenu menu) {
		this.menu = menu;
		this.menu.addPopupMenuListener(this);
   }
   
   public void setMenu(JPopupMenu menu){
	   this.menu = menu;
	   // The arrow shows only for menus with more than one component, the same test
	   // performDownAction uses.
	   this.setDrawDropArrow(menu.getComponentCount() > 1);
   }
   
   public void performDownAction( ) {
		if( (menu == null) || !isEnabled() ) return;
		// The menu opens at the button's lower left corner, x 0 and y getHeight().
		if( menu.getComponentCount() > 1)  menu.show( this, 0, getHeight() );
   }

   public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}
   
   public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
      getModel().setPressed(false);
   }
   
   public void popupMenuCanceled(PopupMenuEvent e) {
      getModel().setPressed(false);
   }
   
}
