package onyx.core.cutfile.viewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.JPanel;

import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutfile.CutPath;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutfile.CutShape;
import onyx.framework.utils.Resolution;

/**
 * A visual component capable of displaying <code>CutFile</code> objects
 * on the screen.  This component can be used to show whole <code>CutFile</code>
 * objects or can be used to show cropped areas of a <code>CutFile</code>.
 *
 */
public class CutFileDisplayPanel extends JPanel implements MouseListener,
                                 MouseMotionListener {

   /* object data */
   private CutFile cutFile; // file being displayed
   private CutLayer activeCutLayer; // active layer to display
   private Rectangle cropRegion; // area being highlighted
   private double zoom; // zoom factor for display
   private Color normalColor; // shape color
   private Color croppedColor; // cropped shape color
   private Color dragRectColor; // drag region color
   private Color currShapeColor; // active layer shape color
   private Color regMarkColor;
   private boolean isDragging; // is the mouse being dragged on this component?
   private Point dragStart = null; // starting point of drag event
   private Point dragStop = null; // ending point of drag event
   private boolean showCroppedFile; // show the cropped area on the screen?
   private boolean showOriginalFile; // show the original file on the screen?
   private int currPathToShow = -1; // index of the path selected by showNextPath
   private int totalPaths = -1; // number of shapes in the current file
   private AffineTransform transform; // transform shapes

   /** 
    * Constructor.
    */
   public CutFileDisplayPanel() {
      setBackground(Color.WHITE);
      addMouseListener(this);
      addMouseMotionListener(this);
      cutFile = null;
      cropRegion = null;
      normalColor = Color.GRAY;
      croppedColor = Color.BLUE;
      dragRectColor = Color.RED;
      currShapeColor = Color.GREEN;
      regMarkColor = Color.DARK_GRAY;
      zoom = 1;
      currPathToShow = -1;
      transform = new AffineTransform();
      showCroppedFile = true;
      showOriginalFile = true;
      isDragging = false;
      dragStart = null;
      dragStop = null;
   }

   /**
    * Sets the file to be displayed.
    * @param cutFile The file to display.
    */
   public void setCutFile(CutFile cutFile) {
      this.cutFile = cutFile;

      if (this.cutFile != null) {
         // The path count is refreshed only for a non-null file. Clearing the file keeps the
         // previous count.
         totalPaths = this.cutFile.getShapes().size();
      }

      // The panel is resized to its preferred size so that an enclosing scroll pane picks up the
      // new extent.
      setSize(getPreferredSize());
      validate();
      repaint();
   }

   /**
    * Retrieves the file currently being displayed.
    * @return The current <code>CutFile</code> being displayed, or <code>null</code>
    *         if no file is being displayed.
    */
   public CutFile getCutFile() {
      return cutFile;
   }

   /**
    * Sets the area of interest that will be highlighted on the display.
    * @param cropRegion The area of interest to highlight on the screen.
    */
   public void setCropRegion(Rectangle cropRegion) {
      this.cropRegion = cropRegion;
      repaint();
   }

   /**
    * Sets the factor by which the display will be zoomed when rendered.
    * @param zoom The desired zoom factor.
    */
   public void setZoom(double zoom) {
      this.zoom = zoom;
      setSize(getPreferredSize());
      validate();
      repaint();
   }

   /**
    * Retrieves the factor by which the final display is being zoomed when
    * rendered.
    * @return The current zoom factor.
    */
   public double getZoom() {
      return zoom;
   }

   /**
    * Sets the transform to apply to each shape before its contents are
    * displayed.
    * @param transform The transform to apply to each shape before it is
    *                  rendered.
    */
   public void setTransform(AffineTransform transform) {
      this.transform = transform;
      validate();
      repaint();
   }


   /**
    * Advances the selected path index, wrapping around after the last shape.
    */
   public void showNextPath() {
      if (currPathToShow == -1) {
         currPathToShow = 0;
      } else if (currPathToShow + 1 >= totalPaths) {
         currPathToShow = 0;
      } else {
         ++currPathToShow;
      }

      repaint();
   }

   /**
    * Sets the layer that will be rendered at a different color from the
    * other layers.
    * @param activeCutLayer The layer to highlight on the screen.
    */
   public void setActiveLayer(CutLayer activeCutLayer) {
      this.activeCutLayer = activeCutLayer;
      repaint();
   }

   /**
    * Sets whether the <code>CutFileDisplayPanel</code> should render the highlighted
    * region on the screen.
    * @param showCroppedFile <code>True</code> if the cropped area should be rendered,
    *                        <code>false</code> otherwise.
    */
   public void showCroppedFile(boolean showCroppedFile) {
      this.showCroppedFile = showCroppedFile;
      repaint();
   }

   /**
    * Sets whether the <code>CutFileDisplayPanel</code> should render the original CAD
    * file on the screen.
    * @param showOriginalFile <code>True</code> if the original CAD file should be rendered,
    *                         <code>false</code> otherwise.
    */
   public void showOriginalFile(boolean showOriginalFile) {
      this.showOriginalFile = showOriginalFile;
      repaint();
   }

   /**
    * Retrieves the preferred size for this <code>CutFileDisplayPanel</code>.  The preferred
    * size is determined by the degree of zoom applied to this <code>CutFileDisplayPanel</code>
    * and the physical size of the current <code>CutFile</code>.
    * @return The preferred size of this <code>CutFileDisplayPanel</code>.
    */
   @Override
   public Dimension getPreferredSize() {
      // check if any file is being displayed
      if (cutFile == null) {
         return super.getPreferredSize();
      }

      // return the preferred size
      Resolution res = Resolution.getScreenResolution().getScaledInstance(zoom, zoom);
      Rectangle bounds = cutFile.calculateBoundingBox(true);
      // The panel covers the far corner of the bounding box, measured from the origin, plus a
      // 10-pixel margin on each axis.
      return new Dimension(res.mm2PixelsX(bounds.x + bounds.width) + 10, res.mm2PixelsY(bounds.y
                                                                                        + bounds.height) + 10);
   }

   public void mouseClicked(MouseEvent event) {
      // A single click clears the crop region and any drag in progress. A double click leaves the
      // crop region as it is and changes only the zoom.
      if (event.getClickCount() <= 1) {
         setCropRegion(null);
         isDragging = false;
         dragStart = null;
         dragStop = null;
      } else {
         // The first branch zooms in only when the modifiers are exactly Ctrl or none, the second
         // zooms out only on exactly Shift. Any other modifier combination leaves the zoom
         // unchanged.
         if (event.getModifiersEx() == (event.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK)) {
            setZoom(zoom + 0.25);
         } else if (event.getModifiersEx() == (event.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK)) {
            // Zooming out stops at 0.1, so the scale never reaches zero or goes negative.
            setZoom(Math.max(0.1, zoom - 0.25));
         }
      }
   }

   public void mousePressed(MouseEvent event) {
      // The start point is taken only before a drag begins. mouseDragged then sets isDragging on
      // its first event.
      if (!isDragging) {
         dragStart = event.getPoint();
      }
   }

   public void mouseReleased(MouseEvent event) {
      // check if this panel is being dragged in order to highlight an area
      if (isDragging) {
         // Pixels are converted back to millimetres at the same zoom used to size the panel, so
         // the crop region is stored in file coordinates.
         Resolution res = Resolution.getScreenResolution().getScaledInstance(zoom, zoom);
         int minX = Math.min(dragStart.x, dragStop.x);
         int minY = Math.min(dragStart.y, dragStop.y);
         int w = Math.abs(dragStart.x - dragStop.x);
         int h = Math.abs(dragStart.y - dragStop.y);
         Rectangle newCropRegion = new Rectangle(res.pixels2mmX(minX), res.pixels2mmY(minY),
                                                 res.pixels2mmX(w), res.pixels2mmY(h));

         // take the affine transform into account
         if (!transform.isIdentity()) {
            try {
               Shape inverseBounds = transform.createInverse().createTransformedShape(newCropRegion);
               newCropRegion = inverseBounds.getBounds();
            } catch (NoninvertibleTransformException ex) {
               ;
            }
         }

         setCropRegion(newCropRegion);
         isDragging = false;
         dragStart = null;
         dragStop = null;
         repaint();
      }
   }

   public void mouseEntered(MouseEvent event) {
      // do nothing
   }

   public void mouseExited(MouseEvent event) {
      // do nothing
   }

   /**
    * Every drag event moves the end point and repaints, so the rubber-band rectangle follows the
    * pointer.
    */
   public void mouseDragged(MouseEvent event) {
      if (!isDragging) {
         isDragging = true;
      }

      dragStop = event.getPoint();
      repaint();
   }

   public void mouseMoved(MouseEvent event) {
      // do nothing
   }

   /**
    * Renders the contents of this <code>CutFile</code> on the screen.
    * @param g The object which renders this <code>CutFileDisplayPanel</code>. 
    */
   @Override
   public void paint(Graphics g) {
      super.paint(g);

      if (cutFile == null) {
         return;
      }

      Graphics2D g2d = (Graphics2D) g;

      // Save the current graphics context for later restoration
      Color oldColor = g2d.getColor();
      AffineTransform oldTransform = g2d.getTransform();

      // draw the region the user is defining to crop
      if (dragStart != null && dragStop != null) {
         g2d.setColor(dragRectColor);
         g2d.drawRect(Math.min(dragStart.x, dragStop.x), Math.min(dragStart.y, dragStop.y),
                      Math.abs(dragStart.x - dragStop.x), Math.abs(dragStart.y - dragStop.y));
      }

      // build a sane transform for displaying the file at the desired zoom factor
      AffineTransform displayTransform = new AffineTransform(oldTransform);
      Resolution res = Resolution.getScreenResolution();

      // scale file units to screen pixels at the current zoom
      displayTransform.scale((res.getResX() / 2540.0) * zoom, (res.getResY() / 2540.0) * zoom);
      // The user transform is concatenated after the scale, so it is applied in file units before
      // those units are scaled to pixels.
      displayTransform.concatenate(transform);
      g2d.setTransform(displayTransform);

      // render any registration marks present in the file
      Collection<CutRegMark> regMarks = cutFile.getRegistrationMarks();
      g2d.setColor(regMarkColor);
      for (CutRegMark regMark : regMarks) {
         // registration marks are drawn at a fixed size
         g2d.fillOval(regMark.x - 250, regMark.y - 250, 500, 500);
      }

      // render the visible shapes of each layer, highlighting the active layer
      g2d.setColor(normalColor);
      CutShape shape = null;
      LinkedList<CutShape> indvShapes = null;
      HashMap<CutLayer, Collection<CutShape>> shapesByLayer = new HashMap<CutLayer, Collection<CutShape>>();
      if (showOriginalFile) {
         for (CutLayer layer : cutFile.getLayers()) {
            indvShapes = new LinkedList<CutShape>();
            Collection<CutShape> visibleShapes = new LinkedList<CutShape>();

            // wrap each path in a CutShape
            for (CutPath path : layer.getPaths()) {
               shape = new CutShape(path.createShape(), path, layer);
               indvShapes.add(shape);
            }

            // only hold onto the visible portions of them
            Rectangle clip = g2d.getClipBounds();
            if (clip == null) {
               visibleShapes.addAll(indvShapes);
            } else {
               for (CutShape displayShape : indvShapes) {
                  if (displayShape.getShape().intersects(clip)) {
                     visibleShapes.add(displayShape);
                  }
               }
            }

            // save the shapes for this layer
            shapesByLayer.put(layer, visibleShapes);
         }

         // HashMap iteration order is not defined, so the order in which layers are drawn, and
         // therefore which layer ends up on top, is not fixed.
         for (Map.Entry<CutLayer, Collection<CutShape>> entry : shapesByLayer.entrySet()) {
            // equals is called on the layer key, so a null active layer simply highlights nothing.
            if (entry.getKey().equals(activeCutLayer)) {
               g2d.setColor(currShapeColor);
            } else {
               g2d.setColor(normalColor);
            }

            for (CutShape displayShape : entry.getValue()) {
               g2d.draw(displayShape.getShape());
            }
         }
      }

      // if the user is highlighting a region, then render the region in a
      // different color like above
      if (showCroppedFile && cropRegion != null) {
         g2d.setColor(croppedColor);
         // Cropped shapes are translated back by the crop origin, so they are drawn where they sit
         // in the whole file.
         CutFile croppedBox = cutFile.cropToBox(cropRegion);

         // setup a transform for translating the shapes across as necessary
         // in order to render them properly
         AffineTransform croppedTransform = AffineTransform.getTranslateInstance(cropRegion.x, cropRegion.y);
         for (CutShape displayShape : croppedBox.getShapes()) {
            g2d.draw(croppedTransform.createTransformedShape(displayShape.getShape()));
         }
      }

      // restore the previous graphics context 
      g2d.setColor(oldColor);
      g2d.setTransform(oldTransform);
   }

   /**
    * Reset all variables to defaults and prepare for rendering again.
    */
   public void reset() {
      zoom = 1;
      cropRegion = null;
      currPathToShow = -1;
      validate();
      repaint();
   }
}
