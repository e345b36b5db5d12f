package onyx.core.cutfile.viewer;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JScrollPane;

/**
 * A scroll pane that should hold a <code>CutFileDisplayPanel</code>.
 *
 */
public class CutFileScrollPane extends JScrollPane {

   /**
    * Constructor.
    */
   public CutFileScrollPane() {
      super();
   }

   /**
    * Constructor.
    * @param component The component to place inside this scroll pane.
    */
   public CutFileScrollPane(Component component) {
      // The given component becomes the viewport view, so its preferred size drives the
      // scrollbars.
      super(component);
   }

   /**
    * Constructor.
    * @param component The component to place inside this scroll pane.
    * @param vsbPolicy The vertical scroll policy.
    * @param hsbPolicy The horizontal scroll policy.
    */
   public CutFileScrollPane(Component component, int vsbPolicy, int hsbPolicy) {
      super(component, vsbPolicy, hsbPolicy);
   }

   /**
    * Constructor.
    * @param vsbPolicy The vertical scroll policy.
    * @param hsbPolicy The horizontal scroll policy.
    */
   public CutFileScrollPane(int vsbPolicy, int hsbPolicy) {
      super(vsbPolicy, hsbPolicy);
   }

   /**
    * Painting is handed to JScrollPane unchanged. This override adds no behaviour of its own and
    * exists only as a point where painting can be extended.
    */
   @Override
   public void paint(Graphics g) {
      super.paint(g);
   }
}
