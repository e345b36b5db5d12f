package onyx.framework.controls.comboboxes;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import onyx.framework.utils.Customizer;

import unnamed.Listener;

/**
 * ColorSelectionComboBox displays a colors list in a combo box so that it can be used to select color attributes.
 * 
 */
public class ColorSelectionComboBox extends JComboBox
{
   /**
    * Default Constructor.
    */
   public ColorSelectionComboBox()
   {
      super();
      setup();
   }

   /**
    * Constructor with default set of colors.
    * 
    * @param vector
    *           Vector default vector of colors
    */
   public ColorSelectionComboBox(Vector<Color> vector)
   {
      super(vector);
      setup();
   }

   /**
    * Set up method. Sets up the combo box to display the colors.
    * 
    */
   private void setup()
   {
      // we are not setting the default items on this
      setEditable(false);
      setRenderer(new ColorComboBoxRenderer());
   }

   /**
    * The colour list renderer class displays a list of colours in a combo box.
    * 
    * 
    */
   private class ColorComboBoxRenderer extends DefaultListCellRenderer
   {
      private JPanel colorPanel;
      private static final int BORDER = 2;
      private Color highlight;
      private Color nonhighlight;
      private Color bgColor;

      /**
       * Standard constructor. Sets up an opaque colour panel showing the current item's colour.
       * 
       */
      @SuppressWarnings("synthetic-access")
      ColorComboBoxRenderer()
      {

         super();

         // Set up the colour panel
         colorPanel = new JPanel()
         {

            public boolean isOpaque()
            {

               return true;
            }

            // only the colour of the rendered item may become the background
            public void setBackground(Color c)
            {

               if (c != null && c.equals(bgColor))
               {
                  super.setBackground(c);
               }
            }

            protected void paintComponent(Graphics g)
            {

               g.setColor(bgColor);
               g.fillRect(0, 0, getWidth(), getHeight());
               super.paintComponent(g);

            }
         };
         int comboBoxEditorHeight = new JLabel(Listener.A_B_C_D("")).getPreferredSize().height;
         colorPanel.setMinimumSize(new Dimension(75, comboBoxEditorHeight));
         colorPanel.setPreferredSize(colorPanel.getMinimumSize());

         // Set colours from customizer
         highlight = Customizer.getInstance().getColor(Listener.A_B_C_D(""));
         nonhighlight = Customizer.getInstance().getColor(Listener.A_B_C_D(""));

         // Set panel to current item
         Color item = (Color) getSelectedItem();
         if (item != null)
         {
            colorPanel.setBackground(item);
         }
      }

      /**
       * Points the colour panel to the next colour in the set and updates its background colour accordingly. Checks
       * whether the panel is highlighted and sets its border accordingly.
       * 
       * @param list
       *           JList
       * @param value
       *           Object listed object
       * @param index
       *           int index position
       * @param isSelected
       *           boolean selection status
       * @param cellHasFocus
       *           boolean focus status
       * @return Component
       */
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus)
      {

         bgColor = (Color) value;
         colorPanel.setBackground(bgColor);
         if (isSelected)
         {
            colorPanel.setBorder(BorderFactory.createLineBorder(highlight, BORDER));
         }
         else
         {
            colorPanel.setBorder(BorderFactory.createLineBorder(nonhighlight, BORDER));
         }
         return colorPanel;

      }
   }
}
