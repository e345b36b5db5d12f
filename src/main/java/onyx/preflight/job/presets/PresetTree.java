/*
 * Shows the preset hierarchy from PresetManager's root container as a tree, and draws
 * drag-and-drop feedback over it. The model builds children on demand, listing sub-containers
 * first and presets after them. A reused renderer labels each node and tints the container named
 * by the highlight path. A selection model limits multi-selection to presets under the same
 * parent. The drag setters hold the shared state that paint reads: start and end points, the
 * dragging flag, and the drop path with its before/after side.
 */
package onyx.preflight.job.presets;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import onyx.framework.utils.ImageUtil;
import onyx.preflight.PreflightApp$1;

public class PresetTree extends JTree 
{
  /**
   * Row that the drop line is drawn against; dropBefore picks whether the line sits at its top or
   * its bottom edge.
   */
  private TreePath dropPath;
  private boolean dropBefore;
  private PresetTreeRenderer renderer;    
  /**
   * When dragging is true, paint needs both drag points to be non-null.
   */
  private Point  startDrag;
  private Point  endDrag;
  /**
   * Snapshot of the tree, taken once per drag; paint clears it whenever dragging is false, so the
   * next drag takes a fresh one.
   */
  private BufferedImage image = null;
  private Composite alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.4f);
  /**
   * True only while the snapshot is being printed. This stops the nested paint call from drawing
   * drag overlays into the snapshot.
   */
  private boolean isPrinting = false;
  private boolean dragging = false;
  
  public PresetTree()
  {
    this.setModel(new PresetTreeModel());
    
    renderer = new PresetTreeRenderer();
    this.setCellRenderer(renderer);

    this.setSelectionModel(new PresetTreeSelectionModel());
    
    this.setRootVisible(false);
    
    this.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    
    this.setShowsRootHandles(true);
  }

  /**
   * Override default JTree to activate expansion of unloaded leaves
   */
  public boolean hasBeenExpanded(TreePath path)
  {
    // always expand leaves
    return true;
  }
  
  public void setDropPath(TreePath dropPath, boolean before) 
  {
    this.dropPath = dropPath;
    dropBefore = before;
  }
  
  public TreePath getDropPath() 
  {
    return dropPath;
  }
  
  public void setHighlightPath(TreePath highlightPath)
  {
    renderer.setHighlightPath(highlightPath);
  }
  
  public boolean isBefore() 
  {
    return dropBefore;
  }

  public void setStartDrag(Point p)
  {
    startDrag = p;
  }

  public Point getStartDrag()
  {
    return startDrag;
  }

  public void setEndDrag(Point p)
  {
    endDrag = p;
  }

  public Point getEndDrag()
  {
    return endDrag;
  }

  public void setDragging(boolean b)
  {
    dragging = b;
  }

  public boolean isDragging()
  {
    return dragging;
  }

  public void paint(Graphics g)
  {
    // NullPointerException and InternalError thrown by the standard paint are dropped here, so the
    // drag overlay below still gets drawn.
    try {
      super.paint(g);
    } catch (NullPointerException ex) {
    } catch (InternalError ex) {
    }
    
    int width;
    TreePath[] selectedPaths = this.getSelectionPaths();
    int dx;
    int dy;

    if (dragging) {     
      if (image == null) {
        // create a moveable image
        isPrinting = true;
        // The image is assigned before print runs. The nested paint that print triggers therefore
        // skips this block and, because of isPrinting, draws no overlay.
        image = ImageUtil.createOnscreenImage(getWidth(),getHeight(),BufferedImage.TRANSLUCENT);
        Graphics g2d = image.getGraphics();
        this.print(image.getGraphics());
        g2d.dispose();
        isPrinting = false;
      }
      
      // The drag offset: a start of (10,20) and an end of (15,60) gives dx 5 and dy 40.
      dx = endDrag.x - startDrag.x; 
      dy = endDrag.y - startDrag.y;

      if (image != null && !isPrinting) {
        ((Graphics2D)g).setComposite(alphaComposite);
        // Each selected row's rectangle is copied from the snapshot, shifted by the offset, and
        // drawn at 40% opacity. A selection must exist while dragging, or this loop fails on null.
        for (TreePath p : selectedPaths) {
          Rectangle r = this.getPathBounds(p);
          g.drawImage(image,r.x+dx,r.y+dy,
              r.x+dx+r.width,r.y+dy+r.height, 
              r.x,r.y,r.x+r.width,r.y+r.height,
              null);
        }
      }
      // draw a line to indicate the new position
      if (dropPath != null && !isPrinting) {
        Rectangle pathBounds = getPathBounds(dropPath);
        // The drop line starts at the left edge of the highlighted row; with no highlight, no line
        // is drawn.
        Rectangle rootBounds = getPathBounds(renderer.getHighlightPath());
       
        if (rootBounds != null) {
          g.setColor(Color.black);
          
          int x;
          int y;
          
          if (dropBefore) {
            y = (int)pathBounds.getY();
          } else {
            y = (int)(pathBounds.getY() + pathBounds.getHeight());
          }
          
          x = (int)rootBounds.getX();
          
          width = getBounds().getSize().width;
          
          // Two lines one pixel apart form a two-pixel rule that stops 10 pixels before the tree's
          // right edge.
          g.drawLine(x,y,width - 10,y);
          y += 1;
          g.drawLine(x,y,width - 10, y);
        }
      }
    } else {
      image = null;
    }
  }

  private class PresetTreeModel extends DefaultTreeModel 
  {
    public PresetTreeModel()
    {
      // The null root passed to the superclass is never used, since getRoot always asks
      // PresetManager for the current root container.
      super(null);
    }
    
    public Object getRoot()
    {
      return PresetManager.getInstance().getRootContainer();
    }

    public Object getChild(Object parent, int index)
    {
      if (parent instanceof PresetContainer) {
        PresetContainer pc = (PresetContainer)parent;
        ArrayList containers = pc.getContainers();
        ArrayList presets = pc.getPresets();

        // With 2 containers and 3 presets, index 1 is the second container and index 3 is
        // presets.get(1).
        if (index < containers.size())
          return containers.get(index);
        else
          return presets.get(index - containers.size());
      }
      return null;
    }

    public int getChildCount(Object parent)
    {
      if (parent instanceof PresetContainer) {
        PresetContainer pc = (PresetContainer)parent;
        return pc.getContainers().size() + pc.getPresets().size();
      }
      return 0;
    }

    public int getIndexOfChild(Object parent, Object child)
    {
      if (parent instanceof PresetContainer) {
        PresetContainer pc = (PresetContainer)parent;

        if (child instanceof PresetContainer) {
          return pc.getContainers().indexOf(child);
        } else if (child instanceof Preset) {
          // presets follow the containers, as in getChild
          int index = pc.getPresets().indexOf(child);
          // Keeps -1 for a preset that is not found; otherwise the offset matches getChild, so
          // with 2 containers, preset index 1 maps to 3. Parents that are not containers, and
          // other child types, fall through to 0.
          return index < 0 ? index : pc.getContainers().size() + index;
        }
      }
      
      return 0;
    }

    public boolean isLeaf(Object node)
    {
      // Only presets are leaves, so an empty container still shows as a branch.
      return (node instanceof Preset);
    }
  }
  
  /**
   * Define custom renderer for Preset trees
   * @category GUI
   */
  private 
  class PresetTreeRenderer extends DefaultTreeCellRenderer 
  {
    private TreePath highlightPath;
    private Color selectionColor = null;
    private Color nonSelectionColor = null;
    private Icon presetIcon = null;
    
    public PresetTreeRenderer()
    {
      // Loaded once and reused for every preset row.
      this.presetIcon = ImageUtil.createImageIcon(PresetTree.class,PreflightApp$1.A_B_C_D("jmdebw*x{mzoyEna\u007f@c~t"));
    }

    /**
     * Sets the path of the node that is highlighted
     */
    public void setHighlightPath(TreePath path)
    {
      highlightPath = path;
    }
    
    /**
     * Gets the path of the node that is highlighted
     */
    public TreePath getHighlightPath()
    {
      return highlightPath;
    }

    public 
    Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
      super.getTreeCellRendererComponent(tree,value,sel,expanded,leaf,row,hasFocus);
      
      // The base colors are captured on the first call only; the selection color is rebuilt with
      // alpha 192.
      if (selectionColor == null) {
        selectionColor = getBackgroundSelectionColor();
        selectionColor = new Color(selectionColor.getRed(),
            selectionColor.getGreen(),
            selectionColor.getBlue(),
            192);
        nonSelectionColor = getBackgroundNonSelectionColor();
      }
      
      // highlight the container matching the highlight path
      if (highlightPath != null &&
          value == highlightPath.getLastPathComponent() &&
          highlightPath.getLastPathComponent() instanceof PresetContainer) {
        // The renderer is reused for every row, so the non-selected background is set again on
        // each call; otherwise one highlight would spread to later rows.
        this.setBackgroundNonSelectionColor(selectionColor.brighter());
      } else {
        this.setBackgroundNonSelectionColor(nonSelectionColor);
      }
      
      if (value instanceof PresetContainer) {
        PresetContainer pc = (PresetContainer)value;
        this.setText(pc.getName());
        
      } else if (value instanceof Preset) {
        this.setText(((Preset)value).getName());
        // Only presets get this icon; containers keep whatever icon the superclass call set.
        this.setIcon(presetIcon);
      }
      return this;
    }
  }
  
  /**
   * Implement custom selection for Preset tree
   */
  private 
  class PresetTreeSelectionModel extends DefaultTreeSelectionModel 
  {
    /**
     * Ends with either the new path alone or the new path added. Paths are added only when the
     * existing selection and the new path are non-container siblings.
     */
    public void addSelectionPath(TreePath path) 
    {
      if (path == null) return;
      
      TreePath[] selectedPaths;
             
      selectedPaths =  this.getSelectionPaths();
      if (selectedPaths == null || selectedPaths.length == 0) {
        // set new selection path
        super.setSelectionPath(path);
        return;        
      }
      
      // if different parents, don't attempt to add
      if (selectedPaths[0].getParentPath() != path.getParentPath()) {
        // set new selection path
        super.setSelectionPath(path);
        return;
      }
      
      // if adding a preset container, don't allow multi-select
      if (path.getLastPathComponent() instanceof PresetContainer) {
        super.setSelectionPath(path);
        
        // a Preset can't be added to a selected container
      } else if (path.getLastPathComponent() instanceof Preset &&
          selectedPaths[0].getLastPathComponent() instanceof PresetContainer) {
        super.setSelectionPath(path);
      } else {
        // otherwise allow multi-select
        super.addSelectionPath(path);
      }
    }

    public void addSelectionPaths(TreePath[] paths) 
    {
      TreePath path;
      TreePath parentPath;
      
      if (paths == null || paths.length == 0) return;
      
      TreePath[] selectedPaths = this.getSelectionPaths();

      // if there is not an existing selection, only a single distinct path may be added
      if (selectedPaths == null || selectedPaths.length == 0) {
        ArrayList containers = new ArrayList();
        for (TreePath p : paths) {
          // Duplicates are found with contains, which uses equals, so the same path repeated still
          // counts as one.
          if (!containers.contains(p)) containers.add(p);
        }
        if (containers.size() > 1) {
          path = paths[paths.length-1];
          // just select the LAST path
            super.setSelectionPaths(new TreePath[]{path});
          return;
        }
        
        super.addSelectionPaths(paths);
        return;
      }
      
      // if trying to add at a different level than the existing selection, select only the first such path
      parentPath = selectedPaths[0].getParentPath();

      for (int i = 0; i < paths.length; i++) {
        // Parents are compared by reference against the first selected path's parent. The first
        // mismatch replaces the whole selection with that one path.
        if (paths[i].getParentPath() != parentPath) {
          // set new selection path
          path = paths[i];
          super.setSelectionPaths(new TreePath[]{path});
          return;
        }
      }

      super.addSelectionPaths(paths);
    }
  }  
}
