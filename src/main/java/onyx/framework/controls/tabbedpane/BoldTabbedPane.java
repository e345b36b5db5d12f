package onyx.framework.controls.tabbedpane;

import java.awt.Component;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.Listener;

/**
 * Extended tabbed pane that bolds the tab that is currently selected
 */
public class BoldTabbedPane
   extends JTabbedPane
   implements ChangeListener
   {
   /**
    * -1 means no tab is bolded yet, so stateChanged has no title to restore.
    */
   private int selectedTab = -1;
   private String selectedTabName;

   public BoldTabbedPane()
      {
      this(JTabbedPane.TOP, JTabbedPane.WRAP_TAB_LAYOUT);
      }

   public BoldTabbedPane(int tabPlacement)
      {
      this(tabPlacement, JTabbedPane.WRAP_TAB_LAYOUT);
      }

   public BoldTabbedPane(int tabPlacement, int tabLayoutPolicy)
      {
      super(tabPlacement, tabLayoutPolicy);
      addChangeListener(this);
      }

   public void setTitleAt(int index, String strTitle)
      {
      if (index == this.getSelectedIndex())
         {
         // The plain title is kept so it can be restored when this tab loses the selection.
         selectedTabName = strTitle;
         super.setTitleAt(index, Listener.A_B_C_D("=jwoi<;f7") + selectedTabName + Listener.A_B_C_D("=/a>"));
         }
      else
         {
         super.setTitleAt(index, strTitle);
         }
      }

   public void remove(int index)
      {
      if (index < 0) return;
      // Indices shift after a removal, so the bolded title is restored and the stored index is
      // dropped rather than restoring a title at a stale position.
      if ((selectedTab > -1) && (getTabCount() > selectedTab)) super.setTitleAt(selectedTab, selectedTabName);
      selectedTab = -1;

      super.remove(index);
      stateChanged(new ChangeEvent(this));
      }

   public void remove(Component component)
      {
      int index = indexOfComponent(component);
      if ((selectedTab > -1) && (getTabCount() > selectedTab)) super.setTitleAt(selectedTab, selectedTabName);
      selectedTab = -1;
      super.remove(component);
      stateChanged(new ChangeEvent(this));
      }

   public void removeAll()
      {
      selectedTab = -1;
      super.removeAll();
      }

   /**
    * Invoked when the target of the listener has changed its state.
    *
    * @param e  a ChangeEvent object
    */
   public void stateChanged(ChangeEvent e)
      {
      // No tab is selected, for example after the last tab is removed.
      if (getSelectedIndex() < 0) return;

      // The bound check covers a previous index that no longer exists after tabs were removed.
      if ((selectedTab > -1) && (getTabCount() > selectedTab))
         {
         super.setTitleAt(selectedTab, selectedTabName);
         }

      selectedTab = getSelectedIndex();
      // Reads the title before wrapping it, so selectedTabName holds the plain text.
      selectedTabName = getTitleAt(selectedTab);

      String selectedTabNameBold = Listener.A_B_C_D("=jwoi<;f7") + selectedTabName + Listener.A_B_C_D("=/a>");

      super.setTitleAt(selectedTab, selectedTabNameBold);
      }

   }
