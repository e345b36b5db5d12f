package onyx.framework.controls.tabbedpane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * Special TabbedPaneUI for use with OpenCloseTabbedPane.  Overrides
 * some TabbedPaneUI methods and creates a special LayoutManager to
 * open and close buttons.
 * @see onyx.framework.controls.tabbedpane.OpenCloseTabbedPane
 */

public class OpenCloseTabbedPaneUIBasic
   extends BasicTabbedPaneUI
   {
   protected ActionListener[] buttonListeners;

   /**
    * Creates LayoutManager used with Open and Close buttons.
    */
   protected LayoutManager createLayoutManager()
      {
      // The layout places the open and close buttons after the standard tab layout has run.
      return new OpenCloseTabbedLayout(tabPane);
      }

   /**
    * Installs Open/Close buttons to JTabbedPane.
    */
   protected void installComponents()
      {
      // The pane must be an OpenCloseTabbedPane; any other JTabbedPane throws ClassCastException
      // here.
      ArrayList buttonList = ((OpenCloseTabbedPane)tabPane).getButtons();
      for (int i = 0;i < buttonList.size();i++)
         {
         tabPane.add((Component)buttonList.get(i));
         }
      }

   /**
    * Removes Open/Close buttons from JTabbedPane.
    */
   protected void uninstallComponents()
      {
      ArrayList buttonList = ((OpenCloseTabbedPane)tabPane).getButtons();
      for (int i = 0;i < buttonList.size();i++)
         {
         tabPane.remove((Component)buttonList.get(i));
         }
      }

   /**
    * Returns calculated tab area insets.  Calculated to sandwich the
    * open and close buttons between the ends of the tab area and the
    * tabs.  Left and right insets are adjusted to allow for the open
    * and close button size and the gap between components.
    */
   protected Insets getTabAreaInsets( int tabPlacement )
      {
      OpenCloseTabbedPane open = ((OpenCloseTabbedPane)tabPane);
      Dimension bSize = open.getButtonPreferredSize();
      int nButtons    = open.getButtonCount();
      OpenCloseTabbedPane.ButtonPlacement place  =
         open.getButtonPlacement();

      Insets returnValue = new Insets(0,0,0,0);
      if( tabPlacement == JTabbedPane.TOP )
         {  // Top positioning
         returnValue.top = tabAreaInsets.top;
         returnValue.bottom  = tabAreaInsets.bottom;
         }
      else
         {  // Bottom and left/right NOT supported!
         // For any non-TOP placement the top and bottom insets are swapped, treating it as BOTTOM.
         returnValue.top = tabAreaInsets.bottom;
         returnValue.bottom  = tabAreaInsets.top;
         }

      if( place == OpenCloseTabbedPane.ButtonPlacement.RIGHT )
         {
         // Basic Insets plus button width and 3 pixel gap before each button
         returnValue.left = tabAreaInsets.left;
         // The button strip needs a 3 pixel gap before each button and one after the last, e.g. 2
         // buttons of 16 px need 2*16 + 3*3 = 41 px.
         returnValue.right = tabAreaInsets.right + (nButtons * bSize.width) + (3*(nButtons + 1));
         }
      else
         {
         // Same width as the right-hand case, reserved on the left instead.
         returnValue.left = tabAreaInsets.left + nButtons * bSize.width + 3 * (nButtons + 1);
         returnValue.right = tabAreaInsets.right;
         }

      return returnValue;
      }

   /**
    * LayoutManager used with OpenCloseTabbedPane.  Looks like a basic
    * TabbedPaneLayout.  It adds calculations for positioning Open and Close
    * buttons.
    */
   class OpenCloseTabbedLayout
      extends BasicTabbedPaneUI.TabbedPaneLayout
      {
      JTabbedPane tabPane;
      /**
       * Creates new OpenCloseTabbedLayout manager.
       * @param pane reference to JTabbedPane
       */
      OpenCloseTabbedLayout(JTabbedPane pane)
         {
         super();
         tabPane = pane;
         }

      /**
       * Lays out JTabbedPane, tabs, and Open/Close buttons.
       * @param parent Container
       */
      public void layoutContainer(Container parent)
         {
         // Tabs are laid out first; the buttons are then placed in the space reserved by
         // getTabAreaInsets.
         super.layoutContainer( parent );

         //short circuit if no tabs
         if(tabPane.getComponentCount() < 1)
            return;

         int    tPlacement = tabPane.getTabPlacement();
         int    maxHeight  = calculateMaxTabHeight(tPlacement);
         Insets bi         = getTabAreaInsets( tPlacement );
         Insets ti         = tabPane.getInsets();

         Rectangle r = tabPane.getBounds();

         OpenCloseTabbedPane open = ((OpenCloseTabbedPane)tabPane);
         Dimension bSize = open.getButtonPreferredSize();
         ArrayList buttons = open.getButtons();
         OpenCloseTabbedPane.ButtonPlacement place  = open.getButtonPlacement();

         int containerY;
         if( tPlacement == JTabbedPane.TOP )
            {
            // Centres the button in the tallest tab, e.g. (24 - 16) / 2 - 1 = 3 px below the tab
            // area top.
            int vertical = (maxHeight - bSize.height) / 2 - 1;
            containerY = ti.top + bi.top + vertical;
            }
         else // Any placement other than TOP is laid out as BOTTOM
            {
            // This adds 2 px where the Alloy version adds 1, so bottom buttons sit 1 px lower
            // here.
            int vertical = (maxHeight - bSize.height) / 2 + 2;
            containerY = r.height - ti.bottom - bi.bottom - maxHeight + vertical;
            }

         int containerX;
         if( place == OpenCloseTabbedPane.ButtonPlacement.RIGHT )
            {
            // Starts 3 px in from the right inset and steps left, so the last button in the list
            // sits rightmost.
            containerX = r.width - ti.right - 3;
            for( int i = buttons.size() - 1; 0 <= i; i-- )
               {
               containerX -= bSize.width + 3;
               ((JButton)buttons.get(i)).setBounds( containerX, containerY, bSize.width, bSize.height );
               }
            }
         else
            {
            // Starts 3 px in from the left inset and steps right in list order.
            containerX = ti.left + 3;
            for( int i = 0; i < buttons.size(); i++ )
               {
               ((JButton)buttons.get(i)).setBounds( containerX, containerY, bSize.width, bSize.height );
               containerX += bSize.width + 3;
               }
            }
         }
      }
   }
