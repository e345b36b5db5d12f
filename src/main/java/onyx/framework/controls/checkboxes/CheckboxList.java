/*
 * Turns a JList into a list of check boxes: each model element is a JCheckBox that the renderer
 * returns directly as the cell component, styled from the list's colours, font and enabled state.
 * A mouse listener toggles a box only when the press lands on its check icon, and in SINGLE_CHECK
 * mode it unchecks every other box. setListData wraps plain values in new JCheckBox instances, so
 * the other methods can cast model elements to JCheckBox. List selection stays single and separate
 * from the checked state, which is read and written through setChecked, isChecked and
 * getCheckedCount.
 */
package onyx.framework.controls.checkboxes;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import unnamed.Listener;

/**
 * A List (JList) where the elements are JCheckBox buttons (with both icon and text)
 */
public class CheckboxList extends JList {
	/**
	 * Border the renderer gives to unselected cells.
	 */
	protected static final Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);
	  
	/** 
	 * Selection mode where only a single element may selected.
	 * Upon clicking on check box in the list, all other checkbox elements shall be unchecked
	 */
	public static final int SINGLE_CHECK = 0;
	    
	/** 
	 * Check mode where multiple elements may be checked.
	 * Clicking on checkbox element shall toggle its state
	 */    
	public static final int MULTI_CHECK = 1;
	  
	/**
	 * Only SINGLE_CHECK is tested for, so any other value behaves as multi-check.
	 */
	protected int checkMode = MULTI_CHECK;
	  
	public CheckboxList() {
		super();
	    init();
	}
	  
	/**
	 * Calls the overriding setListData, so plain values are wrapped as check boxes before init
	 * runs.
	 */
	public CheckboxList(Object[] objs) {
	    super();
	    setListData(objs);
	    init();
	}
	  
	public CheckboxList(Vector vec) {
	    this(vec.toArray());
	}
	  
	public CheckboxList(ListModel listElements) {
	    super(listElements);
	    init();
	}
	  
	protected void init() {
	    setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
	    setCellRenderer(new CellRenderer());
	    addMouseListener(new MouseAdapter() {
	      public void mousePressed(MouseEvent ev) {
	        JList list = (JList)ev.getSource();
	        int index = list.locationToIndex(ev.getPoint());
	        // locationToIndex gives -1 only for an empty list; a point below the last row maps to
	        // the nearest row.
	        if (index == -1) return;
	        Object obj = list.getModel().getElementAt(index);
	        if (!(obj instanceof JCheckBox)) return;
	          JCheckBox checkbox = (JCheckBox)obj;
	          Icon check = UIManager.getIcon(Listener.A_B_C_D(""));//$NON-NLS-1$
	          // The toggle zone starts at x=2, matching the 2-pixel left border set in init, and
	          // spans the icon width; e.g. for a 13-pixel icon, presses at x 2..15 toggle and
	          // others only move focus. If the icon lookup returns null, nothing toggles.
	          if (check != null && 2 <= ev.getX() && ev.getX() <= 2 + check.getIconWidth()) {
	            checkbox.setSelected(!checkbox.isSelected());
	            
	            // if single selection, then all other items shall be deselected
	            if( checkMode == SINGLE_CHECK && checkbox.isSelected() ) {
	                // The cast relies on every element being a JCheckBox, which setListData
	                // ensures when it built the data.
	                for( int i = 0; i < list.getModel().getSize(); i++){
	                    JCheckBox  item = (JCheckBox)list.getModel().getElementAt(i);
	                    if( item == checkbox) item.setSelected( true );
	                    else item.setSelected( false );
	                }
	            }
	            
	            // The check boxes are renderer components rather than live children, so the list
	            // must repaint to show the new state.
	            list.repaint();
	          }
	          checkbox.grabFocus();
	      }
	    });
	    // Row selection is limited to one row; the checked state is kept separately on each box.
	    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
	
	/**
	 * Given either a list of JCheckBox objects or a list of string values,
	 *  create corresponding list of JCheckBox objects and add
	 *  to the list
	 */
	public void setListData(Object[] objs) {
		if( objs != null) {
			int size = objs.length;
			// Only the first element is tested: if it is a JCheckBox the whole array is used as
			// given, otherwise every element is wrapped using its toString text. A null array
			// leaves the current data unchanged.
			if ((size > 0) && !(objs[0] instanceof JCheckBox)) {
				JCheckBox[] chkBData = new JCheckBox[size];
		    	for (int i = 0; i < size; i++) {
		          chkBData[i] = new JCheckBox(objs[i].toString());
		    	}
		    	super.setListData(chkBData);
		    } else {
		    	super.setListData(objs);
		    }
		}
	}
		  
	/**
	* @see #setListData(Object[])
	*/
	public void setListData(Vector listData) {
		setListData(listData.toArray());
	}

    public void setCheckSelectionMode( int mode) {
        checkMode = mode;
    }
	  
	public void setChecked(int index, boolean isChecked) {
	    ListModel model = getModel();
	    if( model != null) {
	    	// Throws for an index outside 0..size-1 instead of ignoring it.
	    	if( (index < 0) || (index >= model.getSize()) )  throw new IndexOutOfBoundsException();
	    	JCheckBox checkbox = (JCheckBox)model.getElementAt(index);
		    if( checkbox != null)  checkbox.setSelected( isChecked );
		}
	}
	  
	public void setChecked(Object o, boolean isChecked) {
	    ListModel model = getModel();
	    if( model != null) {
	    	int size = model.getSize();
		    for( int i = 0; i < size; i++) {
		        JCheckBox checkbox = (JCheckBox)model.getElementAt(i);
		        // Only String arguments can match, by exact text; the first matching box is
		        // changed and later boxes with the same text are left alone.
		        if ((checkbox != null) && (o instanceof String) && (checkbox.getText().equals(o))) {
		          checkbox.setSelected(isChecked);
		          break;
		        }
		    }
	    }
	}
	  
	public boolean isChecked(int index) {
	    ListModel model = getModel();
	    if( model != null) {
	    	if( (index < 0) || (index >= model.getSize()) )  throw new IndexOutOfBoundsException();
	    	JCheckBox checkbox = (JCheckBox)model.getElementAt(index);
	    	// A null element reads as unchecked.
	    	if( checkbox != null)  return(checkbox.isSelected());
	    }
	    return( false );
	}
	  
	public int getRowCount() {
	    ListModel model = getModel();
	    return (model == null) ? 0 : model.getSize();
	}
	  
	public int getCheckedCount() {
		int checkCount = 0;
		ListModel model = getModel();
		if( model != null) {
			int size = model.getSize();
			for( int i = 0; i < size; i++) {
				JCheckBox checkbox = (JCheckBox)model.getElementAt(i);
				if( (checkbox != null) && checkbox.isSelected())  checkCount++;
			}
		}
	    return( checkCount );
	}
	  
	protected static class CellRenderer implements ListCellRenderer {  
		/**
		 * Returns the model's own check box as the cell, so the styling below is applied to the
		 * stored object itself.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		    JCheckBox checkbox = (JCheckBox) value;
		    checkbox.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		    checkbox.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		    checkbox.setEnabled(list.isEnabled());
		    checkbox.setFont(list.getFont());
		    checkbox.setFocusPainted(false);
		    checkbox.setBorderPainted(true);
		    checkbox.setBorderPaintedFlat(true);
		    // Selected rows get a border looked up from UIManager; other rows get noFocusBorder.
		    checkbox.setBorder(isSelected ? UIManager.getBorder(Listener.A_B_C_D("")) : noFocusBorder);//$NON-NLS-1$
		    return checkbox;
		}
	}
}
