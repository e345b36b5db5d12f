package onyx.framework.controls.checkboxes;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ActionMapUIResource;

import unnamed.Listener;

/**
 * A check box with three states: not selected, selected and "Dont Care" (neutral).
 * 
 *         Clicking a not selected box selects it. Clicking a selected box turns it back to not selected
 *         if "isUsingDefaultBehavior" is true, otherwise it goes to the "Dont Care" state. Clicking a
 *         "Dont Care" box turns it to not selected.
 * 
 *         Unless another state is given, the box starts in the "Dont Care" state.
 */
public class TristateCheckBox extends JCheckBox
{
   //
   //  Define the states
   //
   /**
    * state not selected
    */
   public static final State NOT_SELECTED = new State();
   /**
    * state selected
    */
   public static final State SELECTED = new State();
   /**
    * state dont care
    */
   public static final State DONT_CARE = new State();

   //
   //  The current state is used by all AbstractButton classes
   //
   private final TristateDecorator model;

   private boolean usingDefaultBehavior = true;

   /** create a TriState CheckBox
    * @param text  text
    * @param icon  icon
    */
   public TristateCheckBox(String text, Icon icon, State initial)
   {
      super(text, icon);
      
      //
      //  Add a listener for when the mouse is pressed
      //
      super.addMouseListener( new MouseAdapter()
      {
         public void mousePressed(MouseEvent e)
         {
            if (isEnabled())
            {
               grabFocus();
               model.nextState();
            }
         }
      });

      //
      //  Reset the keyboard action map
      //
      ActionMap map = new ActionMapUIResource();
      map.put( Listener.A_B_C_D(""), new AbstractAction()
      {
         public void actionPerformed(ActionEvent e)
         {
            if (isEnabled())
            {
               grabFocus();
               model.nextState();
            }
         }
      });
      map.put( Listener.A_B_C_D(""), null );
      SwingUtilities.replaceUIActionMap(this, map);

      //
      //  Set the model to the adapted model
      //
      model = new TristateDecorator( getModel() );
      setModel(model);
      setState(initial);
   }

   /**
    * @param text  text
    * @param initial
    */
   public TristateCheckBox(String text, State initial)
   {
      this(text, null, initial);
   }

   /**
    * @param text
    */
   public TristateCheckBox(String text)
   {
      this(text, DONT_CARE);
   }

   /** creates a tristate checkbox
    * 
    */
   public TristateCheckBox()
   {
      this(null);
   }

   /*
    * No one may add mouse listeners, not even Swing!
    */
   public void addMouseListener(MouseListener l)
   {
   }

   /**
    * Set the new state to either SELECTED, NOT_SELECTED or DONT_CARE. If state == null, it is treated as DONT_CARE.
    */
   public void setState(State state)
   {
      if (state != model.getState())
      {
         model.setState(state);
      }
   }

   /**
    * Return the current state, which is determined by the selection status of the model.
    */
   public State getState()
   {
      return model.getState();
   }

   /* (non-Javadoc)
    * @see javax.swing.AbstractButton#setSelected(boolean)
    */
   public void setSelected(boolean b)
   {
      if (b)
      {
         setState(SELECTED);
      }
      else
      {
         setState(NOT_SELECTED);
      }
   }

   /*
    * Exactly which Design Pattern is this? Is it an Adapter, a Proxy or a Decorator? In this case,
    * my vote lies with the Decorator, because we are extending functionality and "decorating" the
    * original model with a more powerful model.
    */
   private class TristateDecorator implements ButtonModel
   {
      private final ButtonModel other;

      private TristateDecorator(ButtonModel other)
      {
         this.other = other;
      }

      private void setState(State state)
      {
         if (state == NOT_SELECTED)
         {
            other.setArmed(false);
            setPressed(false);
            setSelected(false);
            fireActionPerformed(new ActionEvent(TristateCheckBox.this, 0, Listener.A_B_C_D("")));
         }
         else if (state == SELECTED)
         {
            other.setArmed(false);
            setPressed(false);
            setSelected(true);
            fireActionPerformed(new ActionEvent(TristateCheckBox.this, 0, Listener.A_B_C_D("")));
         }
         else
         { // either "null" or DONT_CARE
            other.setArmed(true);
            setPressed(true);
            setSelected(true);
            fireActionPerformed(new ActionEvent(TristateCheckBox.this, 0, Listener.A_B_C_D("")));
         }
      }

      /*
       * The current state is embedded in the selection / armed state of the model. <p> We return
       * the SELECTED state when the checkbox is selected but not armed, DONT_CARE state when the
       * checkbox is selected and armed (grey) and NOT_SELECTED when the checkbox is deselected.
       */
      private State getState()
      {
         if (isSelected() && !isArmed())
         {
            // normal black tick
            return SELECTED;
         }
         else if (isSelected() && isArmed())
         {
            // don't care grey tick
            return DONT_CARE;
         }
         else
         {
            // normal deselected
            return NOT_SELECTED;
         }
      }

      /**
       * Advance to the next state: NOT_SELECTED goes to SELECTED, DONT_CARE goes to NOT_SELECTED, and SELECTED goes to
       * NOT_SELECTED with the default behavior or to DONT_CARE otherwise.
       */
      private void nextState()
      {
         State current = getState();
         if (current == NOT_SELECTED)
         {
            setState(SELECTED);
         }
         else if (current == SELECTED)
         {
            if (!usingDefaultBehavior)
            {
               setState(DONT_CARE);
            }
            else
            {
               setState(NOT_SELECTED);
            }
         }
         else if (current == DONT_CARE)
         {
            setState(NOT_SELECTED);
         }
      }

      /**
       * Filter: No one may change the armed status except us.
       */
      public void setArmed(boolean b)
      {
      }

      /**
       * We disable focusing on the component when it is not enabled.
       */
      public void setEnabled(boolean b)
      {
         setFocusable(b);
         other.setEnabled(b);
      }

      /* ***** all methods from here down simply delegate to the "other" model ***** */
      /**
       * @return boolean if check box is armed
       */
      public boolean isArmed()
      {
         return other.isArmed();
      }

      /**
       * @return boolean if selected
       */
      public boolean isSelected()
      {
         return other.isSelected();
      }

      /**
       * @return boolean if check box enabled
       */
      public boolean isEnabled()
      {
         return other.isEnabled();
      }

      /**
       * @return boolean if pressed
       */
      public boolean isPressed()
      {
         return other.isPressed();
      }

      /**
       * @return boolean if rolled over
       */
      public boolean isRollover()
      {
         return other.isRollover();
      }

      /**
       * @param b selection status
       */
      public void setSelected(boolean b)
      {
         other.setSelected(b);
      }

      /* (non-Javadoc)
       * @see javax.swing.ButtonModel#setPressed(boolean)
       */
      public void setPressed(boolean b)
      {
         other.setPressed(b);
      }

      /* (non-Javadoc)
       * @see javax.swing.ButtonModel#setRollover(boolean)
       */
      public void setRollover(boolean b)
      {
         other.setRollover(b);
      }

      /* (non-Javadoc)
       * @see javax.swing.ButtonModel#setMnemonic(int)
       */
      public void setMnemonic(int key)
      {
         other.setMnemonic(key);
      }

      /* (non-Javadoc)
       * @see javax.swing.ButtonModel#getMnemonic()
       */
      public int getMnemonic()
      {
         return other.getMnemonic();
      }

      /* (non-Javadoc)
       * @see javax.swing.ButtonModel#setActionCommand(java.lang.String)
       */
      public void setActionCommand(String s)
      {
         other.setActionCommand(s);
      }

      /* (non-Javadoc)
       * @see javax.swing.ButtonModel#getActionCommand()
       */
      public String getActionCommand()
      {
         return other.getActionCommand();
      }

      /* (non-Javadoc)
       * @see javax.swing.ButtonModel#setGroup(javax.swing.ButtonGroup)
       */
      public void setGroup(ButtonGroup group)
      {
         other.setGroup(group);
      }

      /* (non-Javadoc)
       * @see javax.swing.ButtonModel#addActionListener(java.awt.event.ActionListener)
       */
      public void addActionListener(ActionListener l)
      {
         other.addActionListener(l);
      }

      /* (non-Javadoc)
       * @see javax.swing.ButtonModel#removeActionListener(java.awt.event.ActionListener)
       */
      public void removeActionListener(ActionListener l)
      {
         other.removeActionListener(l);
      }

      /* (non-Javadoc)
       * @see javax.swing.ButtonModel#addItemListener(java.awt.event.ItemListener)
       */
      public void addItemListener(ItemListener l)
      {
         other.addItemListener(l);
      }

      /* (non-Javadoc)
       * @see javax.swing.ButtonModel#removeItemListener(java.awt.event.ItemListener)
       */
      public void removeItemListener(ItemListener l)
      {
         other.removeItemListener(l);
      }

      /* (non-Javadoc)
       * @see javax.swing.ButtonModel#addChangeListener(javax.swing.event.ChangeListener)
       */
      public void addChangeListener(ChangeListener l)
      {
         other.addChangeListener(l);
      }

      /* (non-Javadoc)
       * @see javax.swing.ButtonModel#removeChangeListener(javax.swing.event.ChangeListener)
       */
      public void removeChangeListener(ChangeListener l)
      {
         other.removeChangeListener(l);
      }

      /* (non-Javadoc)
       * @see javax.swing.ButtonModel#getSelectedObjects()
       */
      public Object[] getSelectedObjects()
      {
         return other.getSelectedObjects();
      }
   }

   /**
    * Identifies one of the three check box states; only the constants of this class exist.
    */
   public static class State
   {
      private State()
      {
      }
   }

   /**
    * @return the usingDefaultBehaviour
    */
   public boolean isUsingDefaultBehavior()
   {
      return usingDefaultBehavior;
   }

   /**
    * If set to true it will use default behaviour. Means if a not selected state is clicked it then goes to selected. If
    * it is then clicked again it goes back to not selected mode. If set to false the second click goes to dont care mode.
    * @param usingDefaultBehaviour the usingDefaultBehaviour to set
    */
   public void setUsingDefaultBehavior(boolean usingDefaultBehaviour)
   {
      usingDefaultBehavior = usingDefaultBehaviour;
   }
}
