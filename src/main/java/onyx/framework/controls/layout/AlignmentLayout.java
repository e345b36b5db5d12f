/*
 * Positions at most one child inside its container according to a string constraint naming one of
 * nine anchor positions, and always gives the child its preferred size. addLayoutComponent checks
 * the constraint and records the child and its position in two shared fields. layoutContainer
 * later reads those fields to compute bounds inside the container's insets, and the size queries
 * report the child's preferred or minimum size plus the insets. Adding another child with a valid
 * constraint overwrites both fields, so only the most recent one is positioned.
 */
package onyx.framework.controls.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

import unnamed.Listener;

/**
 * This layout manager lays out components based on the alignment.
 * 
 * A component can be added in one of the following locations within it's 
 * parent container :
 * - Top Left
 * - Top Center
 * - Top Right
 * - Left Center
 * - Center
 * - Right Center
 * - Bottom Left
 * - Bottom Center
 * - Bottom Right
 * 
 * When adding a component to the container use the appropriate constraints.
 * For example <br>
 * container.add(component, AlignmentLayout.RIGHT);
 * 
 */
public class AlignmentLayout implements LayoutManager2
{
   //Alignment
   public static final String TOP_LEFT = "TopLeft";
   public static final String TOP = "Top";
   public static final String TOP_RIGHT = "TopRight";
   public static final String LEFT = "Left";
   public static final String CENTER = "Center";
   public static final String RIGHT = "Right";
   public static final String BOTTOM_LEFT = "BottomLeft";
   public static final String BOTTOM = "Bottom";
   public static final String BOTTOM_RIGHT = "BottomRight";

   /**
    * The one child being positioned and the constraint it was added with; while the component is
    * null, layout and size queries ignore it.
    */
   private Component component;
   private String type = Listener.A_B_C_D("");

   /**
    * @see LayoutManager2#addLayoutComponent(Component, Object)
    */
   public void addLayoutComponent(Component component, Object constraints)
   {
      // Locks on the added component's tree lock while both fields are updated.
      synchronized (component.getTreeLock())
      {
         // Rejects non-null, non-String constraints before any matching is tried.
         if ((constraints == null)||(constraints instanceof String))
            ;//do nothing
         else
            throw new IllegalArgumentException(Listener.A_B_C_D(""));


         // A null constraint resets only the type; the component field keeps its earlier value,
         // and the newly added component is not recorded.
         if (constraints == null)
            this.type = Listener.A_B_C_D("");
         else if (constraints.equals(Listener.A_B_C_D("")) || constraints.equals(Listener.A_B_C_D(""))
                  || constraints.equals(Listener.A_B_C_D("UosRncot")) || constraints.equals(Listener.A_B_C_D("Meex"))
                  || constraints.equals(Listener.A_B_C_D("")) || constraints.equals(Listener.A_B_C_D(""))
                  || constraints.equals(Listener.A_B_C_D("CowxliKco~")) || constraints.equals(Listener.A_B_C_D("Cowxli"))
                  || constraints.equals(Listener.A_B_C_D("")))
         {
            // Stored only when the constraint matched one of the accepted names, replacing any
            // earlier child.
            this.component = component;
            type = (String) constraints;
         }
         else
            throw new IllegalArgumentException(Listener.A_B_C_D("") + constraints);
      }
   }

   /**
    * Unsupported. The constraints specified in {@link #addLayoutComponent(Component, Object)} method
    * replaces the name specified.
    * 
    * @see java.awt.LayoutManager#addLayoutComponent(String, Component)
    * @see {@link #addLayoutComponent(Component, Object)}
    */
   @Deprecated
   public void addLayoutComponent(String name, Component comp)
   {
   }

   /**
    * @see java.awt.LayoutManager#removeLayoutComponent(Component)
    */
   public void removeLayoutComponent(Component component)
   {
      synchronized (component.getTreeLock())
      {
         // Clears the field only when the removed component is the one being tracked; removals of
         // other children are ignored.
         if (this.component != null && this.component.equals(component))
            this.component = null;
      }
   }

   /**
    * @see java.awt.LayoutManager#preferredLayoutSize(Container)
    */
   public Dimension preferredLayoutSize(Container container)
   {
      synchronized (container.getTreeLock())
      {
         // Without a tracked child the result is just the insets, so an empty container still
         // reports its border size.
         Dimension dim = new Dimension(0, 0);

         if (component != null)
            dim = component.getPreferredSize();

         Insets insets = container.getInsets();

         dim.width += insets.left + insets.right;
         dim.height += insets.top + insets.bottom;

         return dim;
      }
   }

   /**
    * @see java.awt.LayoutManager#minimumLayoutSize(Container)
    */
   public Dimension minimumLayoutSize(Container container)
   {
      synchronized (container.getTreeLock())
      {
         Dimension dim = new Dimension(0, 0);

         if (component != null)
            dim = component.getMinimumSize();

         Insets insets = container.getInsets();

         dim.width += insets.left + insets.right;
         dim.height += insets.top + insets.bottom;

         return dim;
      }
   }

   /**
    * @see LayoutManager2#maximumLayoutSize(Container)
    */
   public Dimension maximumLayoutSize(Container container)
   {
      // Imposes no upper limit in either direction.
      return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
   }

   /**
    * @see java.awt.LayoutManager#layoutContainer(Container)
    */
   public void layoutContainer(Container container)
   {
      synchronized (container.getTreeLock())
      {
         Insets insets = container.getInsets();

         //define the rectangle of the container
         int top = insets.top;
         // top/left/bottom/right start as the container's area inside its insets, and each branch
         // below narrows them to the child's slot.
         int bottom = container.getHeight() - insets.bottom;
         int left = insets.left;
         int right = container.getWidth() - insets.right;

         if (component != null)
         {
            // The child always gets its preferred size, even when that exceeds the container; the
            // container's size is used only for placement.
            Dimension dim = component.getPreferredSize();
            if (type.equals(Listener.A_B_C_D("")))
            {
               // Keeps the top and left edges, pinning the child to the upper-left corner.
               right = left + dim.width;
               bottom = top + dim.height;
            }
            else if (type.equals(Listener.A_B_C_D("")))
            {
               // Centers horizontally with integer division, e.g. a 640-wide area and a 100-wide
               // child give left = 320 - 50 = 270 and right = 370.
               left += (right - left) / 2 - dim.width / 2;
               right = left + dim.width;
               bottom = top + dim.height;
            }
            else if (type.equals(Listener.A_B_C_D("UosRncot")))
            {
               // Aligns the child's right edge with the inner right edge, at the top.
               left = right - dim.width;
               bottom = top + dim.height;
            }
            else if (type.equals(Listener.A_B_C_D("Meex")))
            {
               // Left edge, centered vertically by the same half-difference rule used for width.
               right = left + dim.width;
               top += (bottom - top) / 2 - dim.height / 2;
               bottom = top + dim.height;
            }
            else if (type.equals(Listener.A_B_C_D("")))
            {
               // Centered on both axes.
               left += (right - left) / 2 - dim.width / 2;
               right = left + dim.width;
               top += (bottom - top) / 2 - dim.height / 2;
               bottom = top + dim.height;
            }
            else if (type.equals(Listener.A_B_C_D("")))
            {
               // Right edge, centered vertically.
               left = right - dim.width;
               top += (bottom - top) / 2 - dim.height / 2;
               bottom = top + dim.height;
            }
            else if (type.equals(Listener.A_B_C_D("CowxliKco~")))
            {
               // Bottom edge, left side.
               right = left + dim.width;
               top = bottom - dim.height;
            }
            else if (type.equals(Listener.A_B_C_D("Cowxli")))
            {
               // Bottom edge, centered horizontally.
               left += (right - left) / 2 - dim.width / 2;
               right = left + dim.width;
               top = bottom - dim.height;
            }
            else if (type.equals(Listener.A_B_C_D("")))
            {
               // Lower-right corner.
               left = right - dim.width;
               top = bottom - dim.height;
            }

            // If no branch matched, the bounds stay the whole inset rectangle, so the child is
            // stretched to fill it.
            component.setBounds(left, top, right - left, bottom - top);
         }
      }
   }

   /**
    * @see LayoutManager2#getLayoutAlignmentX(Container)
    */
   public float getLayoutAlignmentX(Container target)
   {
      // Reports center alignment on both axes whatever the target.
      return Component.CENTER_ALIGNMENT;
   }

   /**
    * @see LayoutManager2#getLayoutAlignmentY(Container)
    */
   public float getLayoutAlignmentY(Container target)
   {
      return Component.CENTER_ALIGNMENT;
   }

   /**
    * @see LayoutManager2#invalidateLayout(Container)
    */
   public void invalidateLayout(Container container)
   {
      // do nothing
   }

   /**
    * Demo entry point that lays out a single button inside a 640x480 frame.
    */
   public static void main(String[] args)
   {
      JFrame frame = new JFrame();
      frame.setTitle(Listener.A_B_C_D(""));
      frame.setSize(new Dimension(640, 480));
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

      JPanel panel = new JPanel();

      panel.setLayout(new AlignmentLayout());
      // The second argument is the constraint checked by addLayoutComponent; an unmatched one
      // would throw here.
      panel.add(new JButton(Listener.A_B_C_D("")), Listener.A_B_C_D(""));
      frame.getContentPane().add(panel);

      frame.setVisible(true);
   }
}
