/*
 * Provides a combo box whose list can contain separator rows for grouping items. addSeparator
 * appends a SeparatorPanel as an ordinary item, and SeparatorComboRenderer returns that panel
 * itself as the row's component. setSelectedIndex ignores any index holding a separator, so
 * choosing one by index keeps the current selection.
 */
package onyx.framework.controls.comboboxes;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

import onyx.framework.controls.layout.StackedBorderLayout;

import unnamed.Listener;

/**
 * A JComboBox that supports separators (for grouping items).
 * 
 * 
 */
public class SeparatorComboBox extends JComboBox
{
   public SeparatorComboBox()
   {
      setRenderer(new SeparatorComboRenderer());
   }

   public void addSeparator()
   {
      // Each call appends a new panel instance, so separators may repeat.
      addItem(new SeparatorPanel());
   }

   /**
    * This ensures we cant select the separator.
    */
   public void setSelectedIndex(int selectedIndex)
   {
      // For -1 or an index past the end, getItemAt yields null, not a separator, so the call
      // reaches super.
      Object object = getItemAt(selectedIndex);
      if (object instanceof SeparatorPanel)
      {
         return;
      }
      else
      {
         super.setSelectedIndex(selectedIndex);
      }
   }

   /**
    * The separator display component.
    * 
    * 
    */
   private class SeparatorPanel extends JPanel
   {
      /**
       * Constructor.
       * 
       */
      public SeparatorPanel()
      {
         super();

         setLayout(new StackedBorderLayout());

         // Not opaque so the list background shows around the line; the two struts leave 3 pixels
         // above and below it.
         setOpaque(false);
         add(Box.createVerticalStrut(3), Listener.A_B_C_D(""));
         add(new JSeparator(SwingConstants.HORIZONTAL), Listener.A_B_C_D(""));
         add(Box.createVerticalStrut(3), Listener.A_B_C_D(""));
      }
   }

   /**
    * Separator Renderer.
    * 
    * 
    */
   public static class SeparatorComboRenderer extends BasicComboBoxRenderer implements ListCellRenderer<Object>
   {
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus)
      {
         if (value instanceof SeparatorPanel)
         {
            // Returned unchanged, so a separator row gets no selection highlight.
            return (SeparatorPanel) value;
         }
         else if(value instanceof JLabel)
         {
            // super sets the text from the label's toString; the next lines replace it with the
            // label's own text.
            Component component = super.getListCellRendererComponent(list, ((JLabel) value), index, isSelected, cellHasFocus);
            if(component instanceof JLabel)
            {
               ((JLabel)component).setText(((JLabel)value).getText());
            }
            return component;
         }
         else
         {
            Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // BasicComboBoxRenderer is itself a JLabel and returns itself, so this cast holds.
            return (JLabel) component;
         }
      }
   }
}
