package onyx.framework.controls.comboboxes;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

import unnamed.Listener;

/**
 * An extension of the JComboBox that will resize its popup to be the width of its widest item.
 * 
 */
public class ExpandingComboBox extends JComboBox
{
   private static final long serialVersionUID = 1L;

   /** A flag to indicate whether we are currently being layed out */
   private boolean layingOut = false;

   /** The desired width of the popup */
   private Dimension popupSize = new Dimension(1, 1);

   /** The desired size of the control */
   private Dimension controlSize = null;

   /**
    * Default constructor
    * 
    * 
    */
   public ExpandingComboBox()
   {
   }

   /**
    * Constructor that takes an array of objects.
    * 
    * @param items
    *           Object[]
    */
   public ExpandingComboBox(Object[] items)
   {
      super(items);
   }

   /**
    * Constructor that takes a vector.
    * 
    * @param items
    *           Vector
    */
   public ExpandingComboBox(Vector<?> items)
   {
      super(items);
   }

   /**
    * Constructor that takes a ComboBoxModel.
    * 
    * @param aModel
    *           ComboBoxModel
    */
   public ExpandingComboBox(ComboBoxModel aModel)
   {
      super(aModel);
   }

   /**
    * Resizes the popup in the event that the widest item is no longer in the combo.
    * 
    */
   public void resizePopup()
   {
      super.setPreferredSize(null);
      popupSize = getPreferredSize();
      if (controlSize != null)
         super.setPreferredSize(controlSize);
   }

   /**
    * A helper function that returns the selected item as a String.
    * 
    * @return String
    */
   public String getSelectedItemString()
   {
      Object selected = getSelectedItem();
      if (selected != null)
      {
         return selected.toString();
      }
      else
      {
         return Listener.A_B_C_D("");
      }
   }

   /**
    * A helper function that gets an item at a certain index and returns it as a string.
    * 
    * @param index
    *           int the index
    * @return String
    */
   public String getItemStringAt(int index)
   {
      Object item = getItemAt(index);
      if (item != null)
      {
         return item.toString();
      }
      else
      {
         return Listener.A_B_C_D("");
      }
   }

   /** When the combo box is cleared, reset its width. */
   @Override
   public void removeAllItems()
   {
      super.removeAllItems();
      if (popupSize != null)
         setPreferredSize(null);
   }

   @Override
   public void setPreferredSize(Dimension aSize)
   {
      super.setPreferredSize(aSize);
      if (controlSize == null && aSize != null)
         controlSize = aSize;
   }

   /**
    * Called when the layout manager starts laying out all of the components. Sets the layingOut flag.
    */
   @Override
   public void doLayout()
   {
      try
      {
         layingOut = true;
         super.doLayout();
      }
      finally
      {
         layingOut = false;
      }
   }

   /**
    * Returns the size of the combo box, taking into considation the desired width of the popup. In the event this is a big number, the size is
    * compared to the screen width. If the width is wider, the screen width is returned instead.
    * 
    * @return Dimension
    */
   @Override
   public Dimension getSize()
   {
      Dimension dim = super.getSize();

      // Our trick here is to return the size of this combo box
      // unless its width is less than our desired "popup list"
      // width. Basically, we're trying to find the best width for
      // the given situation.
      if (!layingOut)
      {
         dim.width = Math.max(dim.width, popupSize.width);

         // Get the size of the screen.
         Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

         // Compare this with our desired dimension and return
         // the smaller of the two.
         dim.width = Math.min(dim.width, screenSize.width);
      }
      return dim;
   }
}
