package onyx.framework.controls.comboboxes;

import java.util.Vector;

import javax.swing.JComboBox;

/**
 * A JComboBox with generic support for the item types. To use the preferred method of determining the class of the
 * item, subclass this with the type:
 * 
 * public class StringOnlyComboBox extends GenericComboBox<String> ...
 * 
 * 
 * @param <T>
 */
@SuppressWarnings({"unchecked","rawtypes"})//unchecked because using inexact vector types on their constructor
public class GenericComboBox<T> extends JComboBox
{

   /**
    * Creates an empty JComboBox with a default data model.
    * 
    */
   public GenericComboBox()
   {
   }

   /**
    * Creates a JComboBox that contains the elements in the specified array. By default the first item in the array (and
    * therefore the data model) becomes selected.
    * 
    * @param items
    *           an array of objects to insert into the combo box
    * 
    * @see DefaultComboBoxModel
    */
   public GenericComboBox(Object[] items)
   {
      super(items);
   }

   /**
    * Creates a JComboBox that contains the elements in the specified Vector. By default the first item in the vector
    * and therefore the data model) becomes selected.
    * 
    * @param items
    *           an array of vector to insert into the combo box
    * 
    * @see DefaultComboBoxModel
    */
   public GenericComboBox(Vector items)
   {
      super(items);
   }

   /**
    * Returns the current selected item (casted).
    * 
    */
   public T getSelectedItem()
   {
      return (T) super.getSelectedItem();
   }

   /**
    * Returns the list item at the specified index (casted).
    * 
    * @param index
    *           an integer indicating the list position, where the first item starts at zero
    * @return the item at that list position
    * 
    * @see #getItemCount
    */
   public T getItemAt(int index)
   {
      return (T) super.getItemAt(index);
   }

}
