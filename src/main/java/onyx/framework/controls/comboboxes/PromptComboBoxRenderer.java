package onyx.framework.controls.comboboxes;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * A ListCellRenderer that displays a prompt when no item is selected.
 * 
 * 
 */
public class PromptComboBoxRenderer extends DefaultListCellRenderer
{
   private static final long serialVersionUID = 1L;

   private String prompt;

   public PromptComboBoxRenderer(String prompt)
   {
      this.prompt = prompt;
   }

   /*
    * (non-Javadoc)
    * 
    * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean,
    * boolean)
    */
   public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
   {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (value == null)
      {
         this.setText(prompt);
      }
      return this;
   }
}
