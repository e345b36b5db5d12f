/*
 * Provides the zoomable page preview in which placed tiles are selected, moved, resized, nudged
 * with the arrow keys and sampled for colour, and in which right-click menus act on the job. A
 * JLayeredPane stacks the page proxy (pagePreviewUI) under two palette-layer overlays: DragLayer,
 * which shows translucent snapshots of the tiles being moved or resized, and
 * ColorReplacementLayer, a circular magnifier. The mouse handlers share state through dragState,
 * the current cursor, draggingChild and the per-gesture resize cache. mouseMoved picks a cursor
 * from the spot under the mouse, and mousePressed selects and primes the drag layer. mouseDragged
 * turns the cursor into a drag state and moves the overlay, and mouseReleased commits the result
 * to pageManager and resets everything. Key presses and two Swing timers share actionPerformed
 * with the popup menu items, which tells them apart by event source.
 */
package onyx.preflight.job;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import onyx.core.padding.Padding;
import onyx.core.page.IPageTile;
import onyx.core.page.messages.ColorPickedMessage;
import onyx.core.placement.IPlacement;
import onyx.core.placement.PlacementLocation;
import onyx.core.source.ISource;
import onyx.core.source.ISourceTile;
import onyx.core.source.RefreshRequestedMessage;
import onyx.core.source.RefreshRequestedMessage.RefreshType;
import onyx.core.util.ITool;
import onyx.framework.controls.RenderLevel;
import onyx.framework.controls.RenderLevelListener;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.messenger.Messenger;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.ImageRenderingCanvas;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.OnyxAppHelper;
import onyx.framework.ui.UIType;
import onyx.framework.utils.DoubleRect;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.Resolution;
import onyx.preflight.PreflightApp$1;
import onyx.preflight.source.TileCanvas;

public class PagePreviewPanel
  extends JPanel
  implements KeyListener, ActionListener, RenderLevelListener
{

  /**
   * Builds the layered preview, cursors, menu items and timers. The page proxy is created before
   * the layers that overlay it, and pageManager gets a reference to this panel before any mouse or
   * key event can arrive.
   */
  public PagePreviewPanel(BasicPreview newbasicPreview, PageManager newPageManager)
  {
    this.basicPreview = newbasicPreview;
    pageManager = newPageManager;
    // The page proxy supplies getComponentAt, mapPointToLocation, mapLocationToPoint and
    // getDropRectangle, which every mouse and key handler below relies on to convert between
    // pixels and placement locations.
    pagePreviewUI =
      (PagePreviewUI) pageManager.createProxy(
        PageManager.PAGE_PREVIEW, UIType.UI_NORMAL);
    layeredPane = new JLayeredPane();
    this.setBackground(Color.gray);
    this.setLayout(new StackedBorderLayout());
    // Gives the page manager a back reference to this panel.
    pageManager.setPagePreviewPanel(this);

    ImageIcon icon = ImageUtil.createImageIcon(this.getClass(),
      PreflightApp$1.A_B_C_D(""));
    Image cursorImage = icon.getImage();
    // The hotspot (8,8) is the pixel of the 16-pixel-class cursor image that marks the mouse
    // position. The cursors are created once and stored, because the mouse handlers compare the
    // current cursor against these fields by identity.
    handCursor = Toolkit.getDefaultToolkit().createCustomCursor(
      cursorImage, new Point(8, 8), PreflightApp$1.A_B_C_D(""));

    icon = ImageUtil.createImageIcon(this.getClass(),
      PreflightApp$1.A_B_C_D(""));
    Image cursorClosedImage = icon.getImage();
    handCursorClosed = Toolkit.getDefaultToolkit().createCustomCursor(
      cursorClosedImage, new Point(8, 8), PreflightApp$1.A_B_C_D(""));

    icon = ImageUtil.createImageIcon(this.getClass(),
      PreflightApp$1.A_B_C_D(""));
    Image colorPickerImage = icon.getImage();
    // The colour picker cursor also doubles as a mode flag: mousePressed and mouseReleased check
    // for it to decide whether a click samples a colour instead of selecting or dragging.
    colorPickerCursor =
      Toolkit.getDefaultToolkit().createCustomCursor(
        colorPickerImage, new Point(8, 8), PreflightApp$1.A_B_C_D(""));

    // create the menu items
    showProgressMenuItem =
      new JMenuItem(JobUtil.getString(PreflightApp$1.A_B_C_D("")),
        ImageUtil.createImageIcon(this.getClass(), PreflightApp$1.A_B_C_D(""),
          new Dimension(16,
            16)));
    // Every menu item and both timers register this panel as their ActionListener, so
    // actionPerformed must compare e.getSource() by reference to find out which one fired.
    showProgressMenuItem.addActionListener(this);

    addImageMenuItem =
      new JMenuItem(JobUtil.getString(PreflightApp$1.A_B_C_D("")),
        ImageUtil.createImageIcon(this.getClass(), PreflightApp$1.A_B_C_D(""),
          new Dimension(16,
            16)));
    addImageMenuItem.addActionListener(this);

    resetImageMenuItem =
      new JMenuItem(JobUtil.getString(PreflightApp$1.A_B_C_D("")),
        ImageUtil.createImageIcon(this.getClass(), PreflightApp$1.A_B_C_D(""),
          new Dimension(16,
            16)));
    resetImageMenuItem.addActionListener(this);

    removeImageMenuItem =
      new JMenuItem(JobUtil.getString(PreflightApp$1.A_B_C_D("")),
        ImageUtil.createImageIcon(this.getClass(), PreflightApp$1.A_B_C_D(""),
          new Dimension(16,
            16)));
    removeImageMenuItem.addActionListener(this);

    clearAllMenuItem =
      new JMenuItem(JobUtil.getString(PreflightApp$1.A_B_C_D("")),
        ImageUtil.createImageIcon(this.getClass(), PreflightApp$1.A_B_C_D(""),
          new Dimension(16,
            16)));
    clearAllMenuItem.addActionListener(this);
    
    refreshMenuItem =
      new JMenuItem(JobUtil.getString(PreflightApp$1.A_B_C_D("")),
        ImageUtil.createImageIcon(this.getClass(), PreflightApp$1.A_B_C_D(""),
          new Dimension(16,
            16)));
    refreshMenuItem.addActionListener(this);

    zoomToTileMenuItem =
      new JMenuItem(JobUtil.getString(PreflightApp$1.A_B_C_D("")),
        ImageUtil.createImageIcon(this.getClass(), PreflightApp$1.A_B_C_D(""),
          new Dimension(16,
            16)));
    zoomToTileMenuItem.addActionListener(this);

    // The four arrange items carry no icon of their own; they live inside arrangeMenu, which
    // showSourcePopupMenu offers only for source tiles and only when an application property
    // parses as true.
    moveToFrontItem = new JMenuItem(JobUtil.getString(PreflightApp$1.A_B_C_D("")));
    moveToFrontItem.addActionListener(this);
    moveForwardItem = new JMenuItem(JobUtil.getString(PreflightApp$1.A_B_C_D("")));
    moveForwardItem.addActionListener(this);
    moveBackwardItem = new JMenuItem(JobUtil.getString(PreflightApp$1.A_B_C_D("")));
    moveBackwardItem.addActionListener(this);
    moveToBackItem = new JMenuItem(JobUtil.getString(PreflightApp$1.A_B_C_D("")));
    moveToBackItem.addActionListener(this);

    arrangeMenu = new JMenu(JobUtil.getString(PreflightApp$1.A_B_C_D("")));
    arrangeMenu.setIcon(ImageUtil.createImageIcon(this.getClass(),
      PreflightApp$1.A_B_C_D(""), new Dimension(16, 16)));
    arrangeMenu.add(moveToFrontItem);
    arrangeMenu.add(moveForwardItem);
    arrangeMenu.add(moveBackwardItem);
    arrangeMenu.add(moveToBackItem);

    // Screen resolution used for every millimetre-to-pixel conversion in this class; callers
    // multiply or scale it by the current zoom themselves.
    screenRes = Resolution.getScreenResolution();

    // Registers for render level changes so renderLevelChanged can repaint once high-resolution
    // rendering becomes available.
    RenderLevel.addListener(this);


    pagePreviewUI.setVisible(true);
    // The preview sits on DEFAULT_LAYER and both overlays on PALETTE_LAYER, so the drag snapshots
    // and the magnifier always paint above the tiles.
    layeredPane.add(pagePreviewUI, JLayeredPane.DEFAULT_LAYER);
    dragLayer = new DragLayer();
    layeredPane.add(dragLayer, JLayeredPane.PALETTE_LAYER);
    colorReplacementLayer = new ColorReplacementLayer();
    layeredPane.add(colorReplacementLayer, JLayeredPane.PALETTE_LAYER);

    // The empty border is BORDER_SIZE (5) on every side, which is why updateSize adds 2 *
    // BORDER_SIZE to each dimension.
    this.setBorder(BorderFactory.createEmptyBorder(
      BORDER_SIZE, BORDER_SIZE, BORDER_SIZE, BORDER_SIZE));
    this.add(layeredPane, PreflightApp$1.A_B_C_D(""));

    // keyTimer fires once, 750 ms after an arrow key press, and actionPerformed then starts
    // repeatTimer, which keeps firing every 75 ms until keyReleased stops both. Holding an arrow
    // key therefore moves the tile one step at once, pauses, then moves in larger steps at a
    // steady rate.
    keyTimer = new Timer(750, this);
    keyTimer.setRepeats(false);
    repeatTimer = new Timer(75, this);
  }

  /**
   * Update the preferred size of the Preview Panel based upon the
   * preferred size of the PreviewPanelUI.
   */
  public void updateSize()
  {
    // Takes the preview's preferred size as the new size of the layered pane so the whole page
    // stays reachable in the scroll view.
    Dimension size = pagePreviewUI.getPreferredSize();
    Dimension oldSize = layeredPane.getPreferredSize();

    if(oldSize != size)
    {
      layeredPane.setPreferredSize(size);
      // The cast requires this panel to be placed directly in a JViewport; any other parent throws
      // ClassCastException.
      JViewport parent = (JViewport) this.getParent();
      // The panel is never smaller than the visible view rectangle. Example: a 400x300 preview in
      // an 800x600 view gives 800x600, while a 1000x300 preview gives 1010x600 after the 5-pixel
      // border on each side.
      this.setSize(
        Math.max(size.width + (2 * BORDER_SIZE), parent.getViewRect().width),
        Math.max(size.height + (2 * BORDER_SIZE), parent.getViewRect().height));
      this.validate();
    }
  }

  /**
   * Returns the area of the PreviewPanelUI
   * @return the area of the PreviewPanelUI
   */
  public Rectangle getPageArea()
  {
    // The layered pane's location is in this panel's coordinates, so the returned rectangle
    // already includes the border offset.
    return new Rectangle(layeredPane.getLocation(), layeredPane.getSize());
  }

  /**
   * This offset converts between this panel's coordinates and those inside the layered pane:
   * DragLayer.adjustBounds and the drag code add it, and the single- and multi-tile drag paths
   * subtract it before mapping to placement locations.
   */
  public Point getPageLocation()
  {
    return layeredPane.getLocation();
  }

  /**
   * Returns whether the zoom box selection is in a valid location
   * @return valid location
   */
  public boolean isValidDragZoomSpot()
  {
    // mouseMoved sets this flag to true on every call.
    return validDragZoomSpot;
  }

  /**
   * Set's the drag state of the Preview Panel
   * @param newDragState new dragging state
   */
  public void setDragState(int newDragState)
  {
    // The value should be one of the dragState constants at the bottom of the class; mouseDragged
    // and mouseReleased switch on it.
    dragState = newDragState;
  }

  /**
   * Return's the current drag state.
   * @return current drag state
   */
  public int getDragState()
  {
    return dragState;
  }

  /**
   * Show the Source PopupMenu.
   * @param cmp preview panel
   * @param canvas tile that the pop up was on
   * @param x location
   * @param y location
   */
  public void showSourcePopupMenu(Component cmp, TileCanvas canvas, int x, int y)
  {
    // A new popup is built on every call, but the same JMenuItem objects are reused; Swing gives a
    // component one parent, so adding them here detaches them from any earlier popup.
    popupMenuSource = new JPopupMenu();
    popupMenuSource.add(showProgressMenuItem);
    popupMenuSource.addSeparator();
    popupMenuSource.add(addImageMenuItem);
    popupMenuSource.add(resetImageMenuItem);
    popupMenuSource.add(removeImageMenuItem);
    popupMenuSource.add(clearAllMenuItem);
    popupMenuSource.addSeparator();
    popupMenuSource.add(refreshMenuItem);
    popupMenuSource.add(zoomToTileMenuItem);

    // The flag makes sure exactly one separator precedes the first tool menu that has items, and
    // tools whose menu is null or empty are skipped, so an empty tool group adds no separator.
    boolean separator = false;

    for(ITool tool : pageManager.getNestTools())
    {
      JMenu menu = tool.getToolMenu();
      if(menu != null && menu.getItemCount() > 0)
      {
        if(separator == false)
        {
          popupMenuSource.addSeparator();
          separator = true;
        }
        popupMenuSource.add(menu);
      }
    }
    // if this is a source tile add source tools
    if(canvas.getTile() instanceof ISourceTile)
    {
      // Reset so the source tool group gets its own leading separator, independent of the nest
      // tool group above it.
      separator = false;

      for(ITool tool : pageManager.getSourceTools())
      {
        JMenu menu = tool.getToolMenu();
        if(menu != null && menu.getItemCount() > 0)
        {
          if(separator == false)
          {
            popupMenuSource.addSeparator();
            separator = true;
          }
          popupMenuSource.add(menu);
        }
      }

      // Boolean.parseBoolean returns true only for the text "true" in any letter case, so a
      // missing or different property value hides the arrange menu.
      if(Boolean.parseBoolean(OnyxApp.getProperty(
           PreflightApp$1.A_B_C_D(""), PreflightApp$1.A_B_C_D(""))) == true)
      {
        popupMenuSource.add(arrangeMenu);
      }
    }
    // Unlike the page popup, the edit items here are enabled by the total tile count rather than
    // by what is selected.
    int tileCount = pageManager.getTileCount();
    resetImageMenuItem.setEnabled(tileCount > 0);
    removeImageMenuItem.setEnabled(tileCount > 0);
    clearAllMenuItem.setEnabled(tileCount > 0);
    arrangeMenu.setEnabled(tileCount > 0);

    ArrayList<IPageTile> activeTiles = pageManager.getActiveTiles();

    // Arrange items depend on the single selected source's z-order, where 0 is the back and
    // tileCount - 1 the front. Example: with 3 tiles and zOrder 0, front and forward are enabled
    // while back and backward are disabled; with one tile all four are disabled.
    if(activeTiles.size() == 1 && (activeTiles.get(0) instanceof ISourceTile))
    {
      int zOrder = pageManager.getSourceZOrder((ISourceTile) activeTiles.get(0));
      moveToFrontItem.setEnabled(zOrder < tileCount - 1 && tileCount > 1);
      moveToBackItem.setEnabled(zOrder > 0 && tileCount > 1);
      moveForwardItem.setEnabled(zOrder < tileCount - 1 && tileCount > 1);
      moveBackwardItem.setEnabled(zOrder > 0 && tileCount > 1);
    }
    // Callers pass coordinates already shifted by getPageLocation, so x and y are in this panel's
    // space, matching cmp.
    popupMenuSource.show(cmp, x, y);
  }

  /**
   * Show the Page PopupMenu.
   * @param cmp preview panel
   * @param x location
   * @param y location
   */
  public void showPagePopupMenu(Component cmp, int x, int y)
  {
    // The page popup omits refresh, zoom-to-tile, source tools and the arrange menu, since no tile
    // was under the click.
    popupMenuPage = new JPopupMenu();
    popupMenuPage.add(showProgressMenuItem);
    popupMenuPage.addSeparator();
    popupMenuPage.add(addImageMenuItem);
    popupMenuPage.add(resetImageMenuItem);
    popupMenuPage.add(removeImageMenuItem);
    popupMenuPage.add(clearAllMenuItem);
    boolean separator = false;

    for(ITool tool : pageManager.getNestTools())
    {
      JMenu menu = tool.getToolMenu();
      if(menu != null && menu.getItemCount() > 0)
      {
        if(separator == false)
        {
          popupMenuPage.addSeparator();
          separator = true;
        }
        popupMenuPage.add(menu);
      }
    }
    // so edit commands are enabled if something is selected
    resetImageMenuItem.setEnabled(pageManager.getActiveTiles().size() > 0);
    removeImageMenuItem.setEnabled(pageManager.getActiveTiles().size() > 0);
    // Clear all depends on any tile existing, whereas reset and remove need an active selection.
    clearAllMenuItem.setEnabled(pageManager.getTileCount() > 0);
    popupMenuPage.show(cmp, x, y);
  }

  /**
   * Invoked when a mouse button has been pressed on a component.
   * @param e mouse event
   */
  public void mousePressed(MouseEvent e)
  {
    // newCursor is the cursor mouseMoved chose for this spot; prevCursor defaults to the closed
    // hand, which is what a left press on empty page ends up showing.
    Cursor newCursor = this.getCursor();
    Cursor prevCursor = handCursorClosed;
    // Reset on every press; only a right press turns it off, which makes mouseDragged ignore the
    // rest of that gesture.
    allowDragging = true;

    int x = e.getX();
    int y = e.getY();

    Component cmp = pagePreviewUI.getComponentAt(x, y);
    TileCanvas canvas = null;

    if(cmp instanceof TileCanvas)
    {
      canvas = (TileCanvas) cmp;
      // Remembered so mouseDragged knows a tile was grabbed; mouseReleased clears it again.
      draggingChild = (TileCanvas) cmp;
    }
    // Non-selectable tiles fall through to the else branch and behave like empty page: a left
    // press starts panning.
    if(canvas != null && canvas.getTile().isSelectable())
    {
      // we grabbed a source, prevent dragging on a right click
      if(e.getButton() == MouseEvent.BUTTON3)
      {
        allowDragging = false;
      }
      // With the colour picker active the press neither selects nor primes a drag; the colour is
      // read in mouseReleased.
      if(newCursor == colorPickerCursor)
      {
        prevCursor = colorPickerCursor;
      }
      else if(canvas != null)
      {
        // grabbing
        prevCursor = this.getCursor();
        boolean ctrl = false;
        boolean shift = false;
        if((e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) ==
          InputEvent.CTRL_DOWN_MASK)
        {
          ctrl = true;
        }
        if((e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) ==
          InputEvent.SHIFT_DOWN_MASK)
        {
          shift = true;
        }
        // ctrl without shift toggles the selection on release instead of grabbing
        boolean toggling = ctrl == true && shift == false;
        // An unselected tile is selected on press so it can be dragged at once; an already
        // selected tile keeps the existing multi-selection so the whole group moves.
        if(!toggling && !canvas.getTile().isSelected())
        {
          pageManager.selectTile(canvas.getTile());
        }

        // handle img progress
        if(!toggling && canvas.getTile().isSelected() && canvas.isHighRes())
        {
          if(dragLayer.isHighRes(canvas) == false)
          {
            dragLayer.updateTileCanvas(canvas);
          }
        }

        // Resynchronises the drag layer's tiles with pageManager's active tiles when the canvas
        // size object differs from the layer's.
        if(!toggling && canvas.getTile().isSelected() &&
          ((ImageRenderingCanvas)canvas).getSize() != dragLayer.getSize())
        {
          dragLayer.updateSelections();
        }

        // setTile clears the drag layer and keeps just this canvas when the grabbed tile is not
        // among the layer's tiles.
        if(canvas.getTile().isSelected() && !dragLayer.getTiles().contains(
          canvas) && !toggling)
        {
          dragLayer.setTile(canvas);
        }

        // mouseDragOffset is the press point relative to the layer's top-left, so the layer
        // follows the mouse without jumping. Example: layer at (100,50) and press at (130,90) give
        // (30,40); dragging to (200,200) places the layer at (170,160).
        dragLayer.adjustBounds();
        Rectangle layerBounds = dragLayer.getBounds();
        mouseDragOffset.x = e.getX() - layerBounds.x;
        mouseDragOffset.y = e.getY() - layerBounds.y;

        // Takes keyboard focus so arrow keys reach keyPressed and nudge the selected tile.
        this.grabFocus();
      }
    }
    else
    {
      // we are dragging
      if(e.getButton() == MouseEvent.BUTTON3)
      {
        allowDragging = false;
        prevCursor = this.getCursor();
      }
      else
      {
        // A left press on empty page starts panning, clears every selection and hides the drag
        // layer.
        setDragState(DRAGGING_PAGE);
        pageManager.deselectAllTiles();
        dragLayer.removeAllTiles();
        dragLayer.setVisible(false);
      }
    }
    // The cursor is set last, after every branch has chosen it.
    this.setCursor(prevCursor);
  }

  /**
   * Invoked when a mouse button has been released on a component.
   * @param e mouse event
   */
  public void mouseReleased(MouseEvent e)
  {
    // Clears the resize cache so the next resize gesture in mouseDragged recomputes the start box
    // and the minimum size.
    Cursor newCursor = handCursor;
    originalBounds = null;
    minWidth = -1;
    minHeight = -1;

    // Colour picking maps the mouse point into the tile's image and publishes the pixel found
    // there.
    if(this.getCursor() == colorPickerCursor)
    {
      int x = e.getX();
      int y = e.getY();
      TileCanvas canvas = null;
      double zoom = pageManager.getZoom();

      Component cmp = pagePreviewUI.getComponentAt(x, y);

      if(cmp instanceof TileCanvas)
      {
        canvas = (TileCanvas) cmp;
      }
      if(canvas != null)
      {
        if(canvas.getTile() instanceof ISourceTile)
        {
          ISourceTile tile = (ISourceTile) canvas.getTile();
          // Scaling the screen resolution by the zoom makes pixels2mm and mm2Pixels work at the
          // current magnification.
          Resolution res = screenRes.getScaledInstance(zoom, zoom);

          Padding pad = tile.getPadding().getPixelPadding(screenRes,
            basicPreview.getZoom());
          int padLeft = pad.getLeftPad();
          int padTop = pad.getTopPad();

          // Point relative to the canvas's top-left, with the left and top padding added, in
          // zoomed screen pixels.
          int xPixels = e.getX() - cmp.getLocation().x + padLeft;
          int yPixels = e.getY() - cmp.getLocation().y + padTop;

          Point offset = tile.getOffset();
          // Converts to millimetres and removes the tile's offset, then converts back to pixels
          // for getPixel.
          int xmm = res.pixels2mmX(xPixels) - offset.x;
          int ymm = res.pixels2mmY(yPixels) - offset.y;

          int [] pixelRGB = tile.getPixel(res.mm2PixelsX(xmm),
            res.mm2PixelsY(ymm));

          // A null result publishes nothing, so clicking outside usable image data has no effect.
          if(pixelRGB != null)
          {
            Messenger.publish(this,
              new ColorPickedMessage(pixelRGB));
          }
        }
      }
    }

    else if(dragState == DRAGGING_TILE)
    {
      ArrayList<IPageTile> tiles = pageManager.getActiveTiles();

      // A null list resets the state and returns before the common cleanup at the end of this
      // method, so the cursor and drag layer are left as they are.
      if(tiles == null)
      {
        setDragState(NOT_DRAGGING);
        return;
      }

      // A single tile is snapped through getDropRectangle from the layer's top-left; the key
      // modifiers are passed on, so held keys can change the result. A null rectangle leaves the
      // tile where it was.
      if(tiles.size() == 1)
      {
        Rectangle area = dragLayer.getBounds();
        PlacementLocation loc =
          pagePreviewUI.mapPointToLocation(new Point(area.x, area.y));

        Rectangle newArea = pagePreviewUI.getDropRectangle(tiles.get(0),
          new PlacementLocation(loc.getPage(), loc.getX(), loc.getY()),
          e.getModifiersEx());

        if(newArea != null)
        {
          pageManager.setTilePlacement(tiles.get(0),
            new PlacementLocation(loc.getPage(), newArea.getLocation()), true);
        }
      }
      else
      {
        // A group is placed only if the last drag step marked its position valid. Each tile goes
        // to the group location plus its stored offset. Example: group at (1000,500) and tile
        // offset (200,0) put that tile at (1200,500).
        if(dragLayer.isValidPlacement())
        {
          Rectangle area = dragLayer.getBounds();

          PlacementLocation loc =
            pagePreviewUI.mapPointToLocation(new Point(area.x, area.y));

          Set<TileCanvas> tileRects = dragLayer.getTiles();

          HashMap<IPageTile, PlacementLocation> tiles1 =
            new HashMap<IPageTile, PlacementLocation>();

          for(TileCanvas tile: tileRects)
          {
            PlacementLocation moveloc = new PlacementLocation(loc.getPage(),
              loc.getX() + dragLayer.getXHmmOffset(tile),
              loc.getY() + dragLayer.getYHmmOffset(tile));
            tiles1.put(tile.getTile(),
              new PlacementLocation(moveloc.getPage(), moveloc.getX(),
                moveloc.getY()));
          }

          // All tiles are placed in one call with a single map.
          pageManager.setTilePlacement(tiles1, true);
        }
      }
    }
    else if(dragState == DRAGGING_NW || dragState == DRAGGING_NE ||
      dragState == DRAGGING_SW || dragState == DRAGGING_SE)
    {
      if(pageManager.getActiveTiles().size() == 1)
      {
        // The drag layer's bounds hold the box the user saw while resizing.
        int x = dragLayer.getBounds().x;
        int y = dragLayer.getBounds().y;
        int width = dragLayer.getBounds().width;
        int height = dragLayer.getBounds().height;

        double zoom = pageManager.getZoom();

        // Non-source tiles have no padding, so the zero padding leaves the box unchanged.
        Padding pad = new Padding(0, 0, 0, 0);
        IPageTile tile = pageManager.getActiveTiles().get(0);

        if(tile instanceof ISourceTile)
        {
          pad = ((ISourceTile)tile).getPadding().getPixelPadding(screenRes,
            basicPreview.getZoom());
        }
        int toplx, toply;

        // Every corner but SE can move the top-left, so the placement is updated first, with the
        // padding subtracted to get the tile's outer corner. SE keeps the top-left fixed.
        if(dragState != DRAGGING_SE)
        {
          toplx = x - pad.getLeftPad();
          toply = y - pad.getTopPad();

          PlacementLocation loc = pagePreviewUI.mapPointToLocation(new Point(toplx,
            toply));

          pageManager.setTilePlacement(tile, loc, true);
        }

        if(tile instanceof ISourceTile)
        {
          ISourceTile tile1 = (ISourceTile)tile;
          Padding npad = tile1.getPadding();

          // The new content width is pixels2mmX(width) / zoom, truncated to an int, and it is
          // divided by the tile's width less horizontal padding. Example: zoom 2 and a conversion
          // of 800 give 400; a tile width of 220 with 20 of padding gives xratio 400/200 = 2.0,
          // doubling the x magnification.
          double xratio = (double)(int)(screenRes.pixels2mmX(width) / zoom) /
            (tile.getSize().width - npad.getXPad());
          // Without disproportionate scaling, y follows x so the aspect ratio is kept; with it,
          // the height gets its own ratio.
          double yratio = xratio;
          if(((ISourceTile)tile).getSourcePage().getAllowDisproScaling())
          {
            yratio = (double)(int)(screenRes.pixels2mmY(height) / zoom) /
              (tile.getSize().height - npad.getYPad());
          }

          // Magnification is scaled by the ratio rather than replaced, so the result builds on the
          // current value.
          double newXMagn = tile1.getSourcePage().getMagnification().x * xratio;
          double newYMagn = tile1.getSourcePage().getMagnification().y * yratio;

          tile1.getSourcePage().setMagnification(newXMagn, newYMagn);
        }
      }
    }
    else if(dragState == DRAGGING_W || dragState == DRAGGING_E)
    {
      // West/east resizes change only the x magnification; only the west handle moves the
      // top-left.
      if(pageManager.getActiveTiles().size() == 1)
      {
        int x = dragLayer.getBounds().x;
        int y = dragLayer.getBounds().y;
        int width = dragLayer.getBounds().width;

        double zoom = pageManager.getZoom();

        Padding pad = new Padding(0, 0, 0, 0);
        IPageTile tile = pageManager.getActiveTiles().get(0);

        if(tile instanceof ISourceTile)
        {
          pad = ((ISourceTile)tile).getPadding().getPixelPadding(screenRes,
            basicPreview.getZoom());
        }
        int toplx, toply;

        if(dragState == DRAGGING_W)
        {
          toplx = x - pad.getLeftPad();
          toply = y - pad.getTopPad();

          PlacementLocation loc = pagePreviewUI.mapPointToLocation(new Point(toplx,
            toply));

          pageManager.setTilePlacement(tile, loc, true);
        }

        if(tile instanceof ISourceTile)
        {
          ISourceTile tile1 = (ISourceTile)tile;
          Padding npad = tile1.getPadding();

          double xratio = (double)(int)(screenRes.pixels2mmX(width) / zoom) /
            (tile.getSize().width - npad.getXPad());

          double newXMagn = tile1.getSourcePage().getMagnification().x * xratio;
          double newYMagn = tile1.getSourcePage().getMagnification().y;

          tile1.getSourcePage().setMagnification(newXMagn, newYMagn);
        }
      }
    }
    else if(dragState == DRAGGING_N || dragState == DRAGGING_S)
    {
      // North/south resizes change only the y magnification; only the north handle moves the
      // top-left.
      if(pageManager.getActiveTiles().size() == 1)
      {
        int x = dragLayer.getBounds().x;
        int y = dragLayer.getBounds().y;
        int height = dragLayer.getBounds().height;

        double zoom = pageManager.getZoom();

        Padding pad = new Padding(0, 0, 0, 0);
        IPageTile tile = pageManager.getActiveTiles().get(0);

        if(tile instanceof ISourceTile)
        {
          pad = ((ISourceTile)tile).getPadding().getPixelPadding(screenRes,
            basicPreview.getZoom());
        }
        int toplx, toply;

        if(dragState == DRAGGING_N)
        {
          toplx = x - pad.getLeftPad();
          toply = y - pad.getTopPad();

          PlacementLocation loc = pagePreviewUI.mapPointToLocation(new Point(toplx,
            toply));

          pageManager.setTilePlacement(tile, loc, true);
        }

        if(tile instanceof ISourceTile)
        {
          ISourceTile tile1 = (ISourceTile)tile;
          Padding npad = tile1.getPadding();

          double yratio = (double)(int)(screenRes.pixels2mmY(height) / zoom) /
            (tile.getSize().height - npad.getYPad());

          double newXMagn = tile1.getSourcePage().getMagnification().x;
          double newYMagn = tile1.getSourcePage().getMagnification().y * yratio;

          tile1.getSourcePage().setMagnification(newXMagn, newYMagn);
        }
      }
    }

    // After any gesture the cursor reflects what lies under the release point: move over a
    // selectable tile, open hand elsewhere.
    newCursor = handCursor;
    int x = e.getX();
    int y = e.getY();

    Component cmp = pagePreviewUI.getComponentAt(x, y);
    TileCanvas canvas = null;
    if(cmp instanceof TileCanvas)
    {
      canvas = (TileCanvas) cmp;
      if(canvas != null)
      {
        if(canvas.getTile().isSelectable())
        {
          newCursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);

          if(e.getButton() != MouseEvent.BUTTON3)
          {
            // Selection changes on release only for a click that did not start a drag.
            if(dragState == NOT_DRAGGING)
            {
              boolean shift = false;
              boolean ctrl = false;
              if((e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) ==
                InputEvent.CTRL_DOWN_MASK)
              {
                ctrl = true;
              }
              if((e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) ==
                InputEvent.SHIFT_DOWN_MASK)
              {
                shift = true;
              }
              // Ctrl without shift toggles the clicked tile in or out of the selection, which
              // mousePressed skipped for this reason.
              if(ctrl == true && shift == false)
              {
                pageManager.toggleTileSelection(canvas.getTile());
              }
              // only select on release if there are already selected
              // tiles.
              else if(pageManager.getActiveTiles().size() > 1)
              {
                pageManager.selectTile(canvas.getTile());
              }
            }
          }
        }
        // The popup position is shifted by the page location into this panel's coordinates.
        if(e.getButton() == MouseEvent.BUTTON3)
        {
          showSourcePopupMenu(this, canvas,
            e.getX() + this.getPageLocation().x, e.getY() + this.getPageLocation().y);
        }
      }
    }
    else if(e.getButton() == MouseEvent.BUTTON3)
    {
      // A right click on empty page drops the selection and hides the drag layer before showing
      // the page popup.
      pageManager.deselectAllTiles();
      dragLayer.setVisible(false);
      showPagePopupMenu(this, e.getX() + this.getPageLocation().x,
        e.getY() + this.getPageLocation().y);
    }

    // Common cleanup: no drag in progress, no grabbed tile, overlay hidden and the temporary
    // highlight removed.
    setDragState(NOT_DRAGGING);
    draggingChild = null;
    dragLayer.setVisible(false);
    basicPreview.updateTempHighlightArea(null);
    this.setCursor(newCursor);
  }

  /**
   * Invoked when the mouse exits a component.
   * @param e mouse event
   */
  public void mouseExited(MouseEvent e)
  {
    // Hides the magnifier whenever the mouse leaves, so it cannot stay behind over the page.
    colorReplacementLayer.setVisible(false);
  }

  /**
   * Invoked when a mouse button is pressed on a component and then dragged.
   * Mouse drag events will continue to be delivered to the component
   * where the first originated until the mouse button is released
   * (regardless of whether the mouse position is within the bounds of the
   * component). Due to platform-dependent Drag&amp;Drop implementations,
   * <code>MOUSE_DRAGGED</code> events may not be delivered
   * during a native Drag&amp;Drop operation.
   * @param e mouse event
   */
  public void mouseDragged(MouseEvent e)
  {
    // The cursor is captured before the switch below, and the branches after it test this captured
    // value. The switch only updates the visible cursor for the state already running, so on the
    // first drag event the cursor that mouseMoved or mousePressed chose decides the gesture.
    Cursor newCursor = this.getCursor();
    // Set false by a right press; the rest of that gesture is ignored.
    if(allowDragging == false)
    {
      return;
    }
    switch(dragState)
    {
      case DRAGGING_PAGE:

        this.setCursor(handCursorClosed);
        break;
      case DRAGGING_TILE:

        this.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        break;
      case DRAGGING_ZOOM:
        this.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        break;
      case DRAGGING_NW:
        this.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
        break;
      case DRAGGING_NE:
        this.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
        break;
      case DRAGGING_SW:
        this.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
        break;
      case DRAGGING_SE:
        this.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
        break;
      case DRAGGING_N:
        this.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
        break;
      case DRAGGING_S:
        this.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
        break;
      case DRAGGING_E:
        this.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
        break;
      case DRAGGING_W:
        this.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
        break;
    }
    // A move cursor means a tile drag, or a ctrl-selection that has not yet started moving.
    if(newCursor.getType() == Cursor.MOVE_CURSOR)
    {
      boolean ctrl = false;
      boolean shift = false;
      if((e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) ==
        InputEvent.CTRL_DOWN_MASK)
      {
        ctrl = true;
      }
      if((e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) ==
        InputEvent.SHIFT_DOWN_MASK)
      {
        shift = true;
      }
      // Ctrl alone before any movement marks a selection gesture instead of a drag. Once
      // DRAGGING_TILE is set, pressing ctrl no longer stops the move.
      if(ctrl == true && shift == false && dragState != DRAGGING_TILE)
      {
        setDragState(SELECTING_TILE);
      }
      else
      {
        setDragState(DRAGGING_TILE);
        Rectangle bounds = dragLayer.getBounds();
        // The layer follows the mouse, keeping the grab offset recorded in mousePressed.
        bounds.x = e.getX() - mouseDragOffset.x;
        bounds.y = e.getY() - mouseDragOffset.y;

        if(draggingChild == null)
        {
          // Without a grabbed tile the layer collapses to an empty rectangle at the origin.
          bounds = new Rectangle(0, 0, 0, 0);
        }
        else
        {
          ArrayList<IPageTile> tiles = pageManager.getActiveTiles();

          if(tiles != null && tiles.size() > 0)
          {
            if(tiles.size() == 1)
            {
              // see if we are over the page or close
              int xpos = bounds.getLocation().x - this.getPageLocation().x;
              int ypos = bounds.getLocation().y - this.getPageLocation().y;

              PlacementLocation loc =
                pagePreviewUI.mapPointToLocation(new Point(xpos, ypos));


              int targx = loc.getX();
              int targy = loc.getY();

              Rectangle newTarget = pagePreviewUI.getDropRectangle(tiles.get(0),
                new PlacementLocation(loc.getPage(), targx, targy),
                e.getModifiersEx());

              dragLayer.setVisible(true);

              // a spot was selected
              if(newTarget != null)
              {
                bounds.setLocation(pagePreviewUI.mapLocationToPoint(
                  new PlacementLocation(loc.getPage(), newTarget.getLocation())));
              }
            }
            else
            {
              dragLayer.setVisible(true);
              // Group drag: the target location comes from the layer's top-left, like the
              // single-tile path.
              int xpos = bounds.getLocation().x - this.getPageLocation().x;
              int ypos = bounds.getLocation().y - this.getPageLocation().y;

              PlacementLocation loc =
                pagePreviewUI.mapPointToLocation(new Point(xpos, ypos));

              int targx = loc.getX();
              int targy = loc.getY();

              HashMap<IPageTile, PlacementLocation> tilesMap =
                new HashMap<IPageTile, PlacementLocation>();
              Set<TileCanvas> tileRects = dragLayer.getTiles();
              // The group's extent is gathered from each tile's offset and size. Example: tiles at
              // offsets (0,0) sized 100x50 and (120,0) sized 80x50 give an extent of 200x50. The
              // maxima start at 0.
              int minx = Integer.MAX_VALUE, miny = Integer.MAX_VALUE;
              int maxx = 0, maxy = 0;
              for(TileCanvas tile: tileRects)
              {

                minx = Math.min(minx, dragLayer.getXHmmOffset(tile));
                miny = Math.min(miny, dragLayer.getYHmmOffset(tile));
                maxx = Math.max(maxx, dragLayer.getXHmmOffset(tile) +
                  tile.getTile().getSize().width);
                maxy = Math.max(maxy, dragLayer.getYHmmOffset(tile) +
                  tile.getTile().getSize().height);

                PlacementLocation moveloc = new PlacementLocation(loc.getPage(),
                  loc.getX() + dragLayer.getXHmmOffset(tile),
                  loc.getY() + dragLayer.getYHmmOffset(tile));
                tilesMap.put(tile.getTile(), new PlacementLocation(moveloc.getPage(),
                  moveloc.getX(), moveloc.getY()));
              }

              // The group overload checks every tile's target position together and returns the
              // snapped group rectangle.
              Rectangle newTarget = pagePreviewUI.getDropRectangle(
               new PlacementLocation(loc.getPage(), targx, targy),
                new Dimension(maxx - minx, maxy - miny), tilesMap);

              // A width of -1 or a null result marks the group as not placeable; mouseReleased
              // commits only when this flag is true, and DragLayer.paint crosses out the tiles.
              if(newTarget != null && newTarget.width != -1)
              {
                dragLayer.setValidPlacement(true);
              }
              else
              {
                dragLayer.setValidPlacement(false);
              }

              Point returnLoc = null;

              // With no snap target the layer stays at the mapped mouse location, so the user
              // still sees where the group would go.
              if(newTarget == null)
              {
                returnLoc =
                  pagePreviewUI.mapLocationToPoint(new PlacementLocation(loc.getPage(),
                    loc.getLocation()));
              }
              else
              {
                returnLoc =
                  pagePreviewUI.mapLocationToPoint(new PlacementLocation(loc.getPage(),
                    newTarget.getLocation()));
              }
              bounds.setLocation(returnLoc);
            }
          }
          else
          {
            // there is a selected tile, but it must be rejected for placement
            dragLayer.setBackground(INVALID_DRAG_FILL_COLOR);
          }
        }
        // setBounds reads the rectangle's values at the call, so shifting bounds afterwards only
        // changes the highlight rectangle, which is given in this panel's coordinates.
        dragLayer.setBounds(bounds);
        bounds.x += this.getPageLocation().x;
        bounds.y += this.getPageLocation().y;
        basicPreview.updateTempHighlightArea(bounds);
      }
    }
    else if(newCursor.getType() == Cursor.E_RESIZE_CURSOR ||
      newCursor.getType() == Cursor.SE_RESIZE_CURSOR ||
      newCursor.getType() == Cursor.SW_RESIZE_CURSOR ||
      newCursor.getType() == Cursor.NW_RESIZE_CURSOR ||
      newCursor.getType() == Cursor.N_RESIZE_CURSOR ||
      newCursor.getType() == Cursor.S_RESIZE_CURSOR ||
      newCursor.getType() == Cursor.W_RESIZE_CURSOR ||
      newCursor.getType() == Cursor.NE_RESIZE_CURSOR)
    {

      // Resizing applies only when exactly one tile is active; otherwise the event is ignored.
      ArrayList<IPageTile> tiles = pageManager.getActiveTiles();
      if(tiles == null)
      {
        return;
      }
      if(tiles.size() != 1)
      {
        // only allow one tile to be resized at a time
        return;
      }

      IPageTile imgTile = tiles.get(0);

      double zoom = pageManager.getZoom();

      int page = imgTile.getPlacement().getPage();
      Rectangle pageArea = pageManager.getPlacementAreaForPage(page);

      // The tile's page placement area converted from millimetres to zoomed screen pixels; the
      // mouse is clamped to it.
      int x = (int)((double)screenRes.mm2PixelsX(pageArea.x) * zoom);
      int width = (int)((double)screenRes.mm2PixelsX(pageArea.width) * zoom);
      int y = (int)((double)screenRes.mm2PixelsY(pageArea.y) * zoom);
      int height = (int)((double)screenRes.mm2PixelsY(pageArea.height) * zoom);

      Rectangle defaultZoomBounds = new Rectangle(x, y, width, height);

      // translatePoint changes the event itself, so every later read of e.getX or e.getY sees the
      // clamped value. Example: an area spanning x 50 to 450 and a mouse at x 30 give a shift of
      // +20, moving the point to 50.
      if(e.getX() < defaultZoomBounds.x)
      {
        e.translatePoint(-(e.getX() - defaultZoomBounds.x), 0);
      }
      if(e.getX() > (defaultZoomBounds.x + defaultZoomBounds.width))
      {
        e.translatePoint((defaultZoomBounds.x + defaultZoomBounds.width) -
          e.getX(), 0);
      }
      if(e.getY() < defaultZoomBounds.y)
      {
        e.translatePoint(0, -(e.getY() - defaultZoomBounds.y));
      }
      if(e.getY() > (defaultZoomBounds.y + defaultZoomBounds.height))
      {
        e.translatePoint(0, (defaultZoomBounds.y + defaultZoomBounds.height) -
          e.getY());
      }

      // set minWidth & minHeight
      if((minWidth == -1 || minHeight == -1) && (imgTile instanceof ISourceTile))
      {
        ISourceTile tile1 = (ISourceTile)imgTile;
        ISource source = tile1.getSource();
        Dimension minMilli = IPlacement.MIN_PLACEMENT_AREA;

        // Only the first entry of the source's size list is used as the base size.
        ImageDimension base = source.getSize().get(0);

        //milli sizes for image, adjusted for current crop
        DoubleRect crop = tile1.getSourcePage().getCrop();
        double imgMillis0 = base.getWidthmm() * crop.getWidth();
        double imgMillis1 = base.getHeightmm() * crop.getHeight();
        double ratio = imgMillis0 / imgMillis1;
        if(imgMillis0 >= imgMillis1)
        {
          imgMillis1 = (double)minMilli.height;
          imgMillis0 = ratio * imgMillis1;
        }
        else
        {
          imgMillis0 = minMilli.width;
          imgMillis1 = imgMillis0 / ratio;
        }
        minWidth = (int)(screenRes.mm2PixelsX((int)imgMillis0)*zoom);
        minHeight = (int)(screenRes.mm2PixelsY((int)imgMillis1)*zoom);
        if(imgMillis0 >= imgMillis1)
        {
          minHeight = Math.max(minHeight, 20);
          minWidth = (int)(minHeight*ratio);
        }
        else
        {
          minWidth = Math.max(minWidth, 20);
          minHeight = (int)(minWidth/ratio);
        }
      }
      // The start box is computed once per gesture: the tile area converted to zoomed pixels,
      // inset by padding so it matches the image edges, then shifted by the page origin on screen.
      if(originalBounds == null)
      {
        originalBounds = new Rectangle();
        Rectangle ratioArea = imgTile.getArea();
        Padding pad = ((ISourceTile)imgTile).getPadding().getPixelPadding(
          screenRes, basicPreview.getZoom());

        originalBounds.x = (int)((double)screenRes.mm2PixelsX(ratioArea.x) *
          zoom) + pad.getLeftPad();
        originalBounds.y = (int)((double)screenRes.mm2PixelsY(ratioArea.y) *
          zoom) + pad.getTopPad();
        originalBounds.width =
          (int)((double)screenRes.mm2PixelsX(ratioArea.width) * zoom) -
          pad.getXPad();
        originalBounds.height =
          (int)((double)screenRes.mm2PixelsY(ratioArea.height) * zoom) -
          pad.getYPad();

        Point p = pagePreviewUI.mapLocationToPoint(
          new PlacementLocation(page, new Point(0, 0)));
        originalBounds.x += p.x;
        originalBounds.y += p.y;
      }

      // Aspect ratio of the start box, used when the corner resize must stay proportional.
      double w_h_ratio = (double)(originalBounds.width) / originalBounds.height;

      Rectangle bounds = new Rectangle(originalBounds);

      // Each handle records its drag state and moves only its own edges; the opposite edges keep
      // the start box values. Example NW: start (100,100,200,100) with the mouse at (150,120)
      // gives width 150 and height 80.
      if(newCursor.getType() == Cursor.SE_RESIZE_CURSOR)
      {
        setDragState(DRAGGING_SE);
        bounds.width = e.getX() - bounds.x;
        bounds.height = e.getY() - bounds.y;
      }
      else if(newCursor.getType() == Cursor.NE_RESIZE_CURSOR)
      {
        setDragState(DRAGGING_NE);
        int heightDiff = e.getY() - bounds.y;
        bounds.width = e.getX() - bounds.x;
        bounds.height -= heightDiff;
      }
      else if(newCursor.getType() == Cursor.SW_RESIZE_CURSOR)
      {
        setDragState(DRAGGING_SW);
        int widthDiff = e.getX() - bounds.x;
        bounds.width -= widthDiff;
        bounds.height = e.getY() - bounds.y;
      }
      else if(newCursor.getType() == Cursor.NW_RESIZE_CURSOR)
      {
        setDragState(DRAGGING_NW);
        int widthDiff = e.getX() - bounds.x;
        int heightDiff = e.getY() - bounds.y;
        bounds.width -= widthDiff;
        bounds.height -= heightDiff;
      }
      else if(newCursor.getType() == Cursor.N_RESIZE_CURSOR)
      {
        setDragState(DRAGGING_N);
        int heightDiff = e.getY() - bounds.y;
        bounds.height -= heightDiff;
      }
      else if(newCursor.getType() == Cursor.W_RESIZE_CURSOR)
      {
        setDragState(DRAGGING_W);
        int widthDiff = e.getX() - bounds.x;
        bounds.width -= widthDiff;
      }
      else if(newCursor.getType() == Cursor.S_RESIZE_CURSOR)
      {
        setDragState(DRAGGING_S);
        bounds.height = e.getY() - bounds.y;
      }
      else if(newCursor.getType() == Cursor.E_RESIZE_CURSOR)
      {
        setDragState(DRAGGING_E);
        bounds.width = e.getX() - bounds.x;
      }
      // The minimum size is applied before the aspect correction, so the correction can only
      // shrink one side relative to the other.
      bounds.width = Math.max(bounds.width,minWidth);
      bounds.height = Math.max(bounds.height,minHeight);
      // Corners resize proportionally unless disproportionate scaling is allowed and shift is not
      // held; holding shift forces proportional scaling. Example: ratio 2.0 and a box of 300x100
      // give 3.0 > 2.0, so the width becomes 200.
      if((newCursor.getType() == Cursor.SE_RESIZE_CURSOR ||
        newCursor.getType() == Cursor.NE_RESIZE_CURSOR ||
        newCursor.getType() == Cursor.SW_RESIZE_CURSOR ||
        newCursor.getType() == Cursor.NW_RESIZE_CURSOR) &&
        (!((ISourceTile)imgTile).getSourcePage().getAllowDisproScaling() ||
        ((e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) != 0)))
      {
        double diff_ratio = (double)(bounds.width) / bounds.height;

        if(diff_ratio > w_h_ratio)
        {
          bounds.width = (int)(bounds.height * w_h_ratio);
        }
        else if(diff_ratio < w_h_ratio)
        {
          bounds.height = (int)(bounds.width / w_h_ratio);
        }
      }
      // For handles on the top or left, the moved edge is recomputed so the opposite edge stays
      // fixed after clamping. Example: start y 100 with height 100 and a new height of 80 give y
      // 120.
      if(newCursor.getType() == Cursor.NE_RESIZE_CURSOR ||
        newCursor.getType() == Cursor.N_RESIZE_CURSOR)
      {
        bounds.y = originalBounds.y + originalBounds.height - bounds.height;
      }
      else if(newCursor.getType() == Cursor.SW_RESIZE_CURSOR ||
        newCursor.getType() == Cursor.W_RESIZE_CURSOR)
      {
        bounds.x = originalBounds.x + originalBounds.width - bounds.width;
      }
      else if(newCursor.getType() == Cursor.NW_RESIZE_CURSOR)
      {
        bounds.x = originalBounds.x + originalBounds.width - bounds.width;
        bounds.y = originalBounds.y + originalBounds.height - bounds.height;
      }

      dragLayer.setBounds(bounds);
      bounds.x += this.getPageLocation().x;
      bounds.y += this.getPageLocation().y;
      basicPreview.updateTempHighlightArea(bounds);
      if(!dragLayer.isVisible())
      {
        dragLayer.setVisible(true);
      }
    }
    else if(newCursor == handCursorClosed)
    {
      setDragState(DRAGGING_PAGE);
    }
  }

  /**
   * Invoked when the mouse button has been moved on a component
   * (with no buttons no down).
   * @param e mouse event
   */
  public void mouseMoved(MouseEvent e)
  {
    int x = e.getX();
    int y = e.getY();
    validDragZoomSpot = true;
    // During zoom-box dragging the crosshair stays and nothing else is checked.
    if(dragState == DRAGGING_ZOOM)
    {
      this.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
      return;
    }
    // can we grab something?
    Component cmp = pagePreviewUI.getComponentAt(x, y);
    TileCanvas canvas = null;

    if(cmp instanceof TileCanvas)
    {
      canvas = (TileCanvas)cmp;
    }

    // Empty space hides the magnifier and shows the open hand used for panning.
    if(canvas == null)
    {
      if(colorReplacementLayer.isVisible())
      {
        colorReplacementLayer.setVisible(false);
      }
      this.setCursor(handCursor);
      return;
    }
    else if(!canvas.getTile().isMoveable())
    {
      this.setCursor(handCursor);
      return;
    }
    //can we resize
    ISourceTile tile = null;
    if(canvas.getTile() instanceof ISourceTile)
    {
      tile = (ISourceTile)canvas.getTile();
    }

    if(tile != null)
    {
      // Only a selected source tile offers the colour picker or resize handles; other movable
      // tiles get the move cursor at the end.
      if(canvas.getTile().isSelected())
      {
        // Check for data to initiate the Color Picker Cursor
        if(tile.getSource().isPickingColor())
        {
          // The magnifier is pointed at the canvas only when the canvas, its size object or the
          // magnifier's visibility differ, so moving within one tile does not reset it.
          if(colorReplacementLayer.getTile() == canvas &&
             ((ImageRenderingCanvas)colorReplacementLayer.getTile()).getSize() ==
             ((ImageRenderingCanvas)canvas).getSize() &&
             colorReplacementLayer.isVisible())
          {
            // do nothing, we have the image
          }
          else
          {
            // get the image
            colorReplacementLayer.setTile(canvas, 
                    ((ImageRenderingCanvas)canvas).getSize());
          }
          // with padding, marks or a label, only pick inside the image area
          if(tile.getSource().getSourceBorder().getPadding().hasPadding() ||
             tile.getSource().getSourceMarks().size() > 0 ||
             tile.getSource().getSourceLabel() != null)
          {
            // The pickable area is the image within the padding, in zoomed pixels, with one extra
            // pixel allowed at the right and bottom. Example: a canvas at x 100 with 10 of left
            // padding and a 200-pixel image picks for x from 110 up to 311.
            double zoom = pageManager.getZoom();
            Resolution res = screenRes.getScaledInstance(zoom, zoom);
            Dimension imgSize = tile.getImgSize();
            // Padding offset
            Padding pad = tile.getPadding().getPixelPadding(screenRes,
                    basicPreview.getZoom());
            int padLeft = pad.getLeftPad();
            int padTop = pad.getTopPad();
            Dimension imgBounds = res.mm2Pixels(imgSize);
            int xPixel = e.getX();
            int yPixel = e.getY();
            double maxX = cmp.getLocation().x + padLeft + imgBounds.getWidth() +
                          1;
            double maxY = cmp.getLocation().y + padTop + imgBounds.getHeight() +
                          1;

            if(xPixel < cmp.getLocation().x + padLeft ||
               xPixel >= maxX ||
               yPixel < cmp.getLocation().y + padTop ||
               yPixel >= maxY)
            {
              // We're outside of the image area
              this.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
              colorReplacementLayer.setVisible(false);
              return;
            }
          }
          // The magnifier centres on the mouse. Example: with an 80-pixel magnifier and the mouse
          // at (300,200), the layer is placed at (260,160), while setOffset gives it the point
          // relative to the canvas.
          this.setCursor(colorPickerCursor);
          int xOff = e.getX() - cmp.getLocation().x;
          int yOff = e.getY() - cmp.getLocation().y;

          colorReplacementLayer.setOffset(xOff, yOff);
          Dimension size = colorReplacementLayer.getSize();
          colorReplacementLayer.setLocation(e.getX() - size.width / 2,
                  e.getY() - size.height / 2);
          colorReplacementLayer.setVisible(true);
          return;
        }
        // Make sure our color picker is disabled
        else if(colorReplacementLayer.isVisible())
        {
          colorReplacementLayer.setVisible(false);
        }
        // All other source mutations are prohibited if there is more
        // than one source tile selected
        if(pageManager.getActiveTiles().size() == 1)
        {
          boolean allowDispro = tile.getSourcePage().getAllowDisproScaling();
          Rectangle canvasBounds = cmp.getBounds();

          //don't worry about choosing a really small tile.
          if(canvasBounds.width <= 20 || canvasBounds.height <= 20)
          {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            return;
          }

          Padding pad = tile.getPadding().getPixelPadding(screenRes,
            basicPreview.getZoom());

          // Handles are measured from the image edges inside the padding, not from the canvas
          // edges.
          canvasBounds.x += pad.getLeftPad();
          canvasBounds.y += pad.getTopPad();
          canvasBounds.width -= pad.getXPad();
          canvasBounds.height -= pad.getYPad();

          // Handle zones are 10-pixel strips: corners at the ends of the left and right strips,
          // and side handles in a 10-pixel band around the midpoint only when disproportionate
          // scaling is allowed. Example: y 100 and height 200 give a west band for y from 195 up
          // to 205.
          if(x >= canvasBounds.x && (x < canvasBounds.x + 10))
          {
            if(y >= canvasBounds.y && y < canvasBounds.y + 10)
            {
              this.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
              return;
            }
            if(y < canvasBounds.y + canvasBounds.height && (y >=
              canvasBounds.y + canvasBounds.height - 10))
            {
              this.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
              return;
            }
            if(allowDispro && (y >= canvasBounds.y + canvasBounds.height / 2 -
                               5) && (y < canvasBounds.y +
                                      canvasBounds.height / 2 + 5))
            {
              this.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
              return;
            }
          }
          else if(x < canvasBounds.x + canvasBounds.width && x >= canvasBounds.x +
                  canvasBounds.width - 10)
          {
            if(y >= canvasBounds.y && y < canvasBounds.y + 10)
            {
              this.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
              return;
            }
            if(y < canvasBounds.y + canvasBounds.height && (y >=
              canvasBounds.y + canvasBounds.height - 10))
            {
              this.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
              return;
            }
            if(allowDispro && y >= canvasBounds.y + canvasBounds.height / 2 - 5)
            {
              if(y < canvasBounds.y + canvasBounds.height / 2 + 5)
              {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                return;
              }
            }
          }
          else if(allowDispro)
          {
            if(y >= canvasBounds.y && y < canvasBounds.y + 10)
            {
              if(x >= canvasBounds.x + canvasBounds.width / 2 - 5 &&
                x < canvasBounds.x + canvasBounds.width / 2 + 5)
              {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
                return;
              }
            }
            if(y < canvasBounds.y + canvasBounds.height && y >= canvasBounds.y +
               canvasBounds.height - 10)
            {
              if(x >= canvasBounds.x + canvasBounds.width / 2 - 5 &&
                x < canvasBounds.x + canvasBounds.width / 2 + 5)
              {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
                return;
              }
            }
          }
        }
      }
    }
    // Anywhere else on a movable tile, including unselected tiles and multi-selections, offers
    // moving.
    this.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
  }

  /**
   * Move the selected tile in the x and y millimeter offsets.
   * @param xOffset x offset in millimeters
   * @param yOffset y offset in millimeters
   */
  private void moveTile(int xOffset, int yOffset)
  {
    // Keyboard nudges move only a single selected source tile; anything else is ignored.
    ArrayList<IPageTile> tiles = pageManager.getActiveTiles();
    if(tiles == null || tiles.size() != 1)
    {
      return;
    }
    IPageTile imgTile = tiles.get(0);
    if(imgTile instanceof ISourceTile)
    {
      PlacementLocation placement = imgTile.getPlacement();

      // Offsets are in placement units, and getDropRectangle may snap or reject the target;
      // modifiers are passed as 0, so held keys do not change snapping. A null result leaves the
      // tile in place.
      Rectangle newArea = pagePreviewUI.getDropRectangle(imgTile,
        new PlacementLocation(placement.getPage(),
        placement.getX() + xOffset, placement.getY() + yOffset), 0);

      if(newArea != null)
      {
        pageManager.setTilePlacement(imgTile,
          new PlacementLocation(placement.getPage(), newArea.getLocation()), true);
      }
    }
  }

  /**
   * Invoked when a key has been typed.
   * @param e KeyEvent
   */
  public void keyTyped(KeyEvent e)
  {
    // do nothing
  }

  /**
   * Invoked when a key is pressed.
   * @param e KeyEvent
   */
  public void keyPressed(KeyEvent e)
  {
    // While keyPressed is set, repeated press events from holding the key are ignored, because
    // repetition is driven by the timers instead.
    if(keyPressed == false &&
      (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT ||
      e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN))
    {
      double zoom = pageManager.getZoom();
      // One step is the millimetre width of one screen pixel at the current zoom, so the tile
      // moves by one visible pixel.
      int milliInc = screenRes.getScaledInstance(zoom, zoom).pixels2mmX(1);

      keyDirection = e.getKeyCode();

      if(keyDirection == KeyEvent.VK_LEFT)
      {
        // The event is consumed so later listeners do not also act on the arrow key.
        e.consume();
        moveTile(-milliInc, 0);
      }
      else if(keyDirection == KeyEvent.VK_RIGHT)
      {
        e.consume();
        moveTile(milliInc, 0);
      }
      else if(keyDirection == KeyEvent.VK_UP)
      {
        e.consume();
        moveTile(0, -milliInc);
      }
      else if(keyDirection == KeyEvent.VK_DOWN)
      {
        e.consume();
        moveTile(0, milliInc);
      }
      keyPressed = true;
      // Starts the initial delay; actionPerformed switches to repeatTimer when it fires.
      keyTimer.start();//automatic key pressing
    }
  }

  /**
   * Invoked when a key has been released.
   * @param e KeyEvent
   */
  public void keyReleased(KeyEvent e)
  {
    // Any key release ends the repeat, stops both timers and allows the next arrow press to act
    // again.
    keyPressed = false;
    keyTimer.stop();
    repeatTimer.stop();
  }

  /**
   * Invoked when an action has been perfomed by one of the popup menus
   * or by the key repeat timers.
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e)
  {
    if(e.getSource() == showProgressMenuItem)
    {
      // A right press set allowDragging to false; these menu actions turn it back on for the next
      // gesture.
      allowDragging = true;
      // The dialog is created in a later event, after the current menu event has finished.
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          BasicDialog dlg = new JobProgressDialog(PagePreviewPanel.this,
            pageManager.createProxy(
                PageManager.UI_RIPSTATUS, UIType.UI_NORMAL));
          dlg.showDialog(true);
        }
      });
    }
    else if(e.getSource() == addImageMenuItem)
    {
      allowDragging = true;
      pageManager.showOpenFileDialog();
    }
    else if(e.getSource() == resetImageMenuItem)
    {
      allowDragging = true;
      pageManager.resetActiveSources();
    }
    else if(e.getSource() == removeImageMenuItem)
    {
      allowDragging = true;
      pageManager.deleteActiveSources();
    }
    else if(e.getSource() == clearAllMenuItem)
    {
      allowDragging = true;
      pageManager.deleteAllSources();
    }
    else if(e.getSource() == refreshMenuItem)
    {
      // Publishes a refresh request for the selected tiles instead of acting on them directly.
      Messenger.publish(this, new RefreshRequestedMessage(RefreshType.SELECTED));
    }
    else if(e.getSource() == zoomToTileMenuItem)
    {
      basicPreview.zoomTileToFit();
    }
    else if(e.getSource() == moveToFrontItem)
    {
      // The arrange actions check the same condition as the item enabling: exactly one active
      // tile, which must be a source tile.
      ArrayList<IPageTile> activeTiles = pageManager.getActiveTiles();

      if(activeTiles.size() == 1 && (activeTiles.get(0) instanceof ISourceTile))
      {
        pageManager.moveSourceToFront((ISourceTile) activeTiles.get(0));
      }
    }
    else if(e.getSource() == moveToBackItem)
    {
      ArrayList<IPageTile> activeTiles = pageManager.getActiveTiles();
      if(activeTiles.size() == 1 && (activeTiles.get(0) instanceof ISourceTile))
      {
        pageManager.moveSourceToBack((ISourceTile) activeTiles.get(0));
      }
    }
    else if(e.getSource() == moveForwardItem)
    {
      ArrayList<IPageTile> activeTiles = pageManager.getActiveTiles();

      if(activeTiles.size() == 1 && (activeTiles.get(0) instanceof ISourceTile))
      {
        pageManager.moveSourceForward((ISourceTile) activeTiles.get(0));
      }
    }
    else if(e.getSource() == moveBackwardItem)
    {
      ArrayList<IPageTile> activeTiles = pageManager.getActiveTiles();
      if(activeTiles.size() == 1 && (activeTiles.get(0) instanceof ISourceTile))
      {
        pageManager.moveSourceBackward((ISourceTile) activeTiles.get(0));
      }
    }
    else if(e.getSource() == keyTimer)
    {
      // keyTimer fires once after the initial delay and hands over to repeatTimer.
      repeatTimer.start();
    }
    else if(e.getSource() == repeatTimer)
    {
      double zoom = pageManager.getZoom();
      Resolution res = screenRes.getScaledInstance(zoom, zoom);
      // Repeated steps are five screen pixels at the current zoom, in the direction of the key
      // that started the repeat.
      int milliInc = res.pixels2mmX(5);

      if(keyDirection == KeyEvent.VK_LEFT)
      {
        moveTile(-milliInc, 0);
      }
      else if(keyDirection == KeyEvent.VK_RIGHT)
      {
        moveTile(milliInc, 0);
      }
      else if(keyDirection == KeyEvent.VK_UP)
      {
        moveTile(0, -milliInc);
      }
      else if(keyDirection == KeyEvent.VK_DOWN)
      {
        moveTile(0, milliInc);
      }
    }
  }

  /**
   * Repaint the selected tile with new RenderingLevel
   */
  public void renderLevelChanged()
  {
    // Repaints only when high resolution is now enabled; other level changes are ignored.
    if(RenderLevel.doHighRes())
    {
      this.repaint();
    }
  }

  /**
   * Update the sources that are in the Drag layer,
   * in the event that status has changed.
   */
  public void updateSelections()
  {
    dragLayer.updateSelections();
  }

  /**
   * Display drag image layer.
   */
  private class DragLayer extends JLabel
  {

    // This variable is used to create a buffered image that is
    // no larger than variable size.
    private int MAX_SIZE = 500;
    /**
     * Maps each dragged canvas to its snapshot and offsets; the keys form the group that is moved
     * or resized.
     */
    private HashMap<TileCanvas, DragTile> tileList = new HashMap<TileCanvas, DragTile>();
    private boolean valid = true; // false if the tile being moved is not currently in a place that
    //this tile could be placed

/**
     * Constuctor for DragLayer class
     */
    public DragLayer()
    {
      // Transparent and hidden until a drag makes it visible.
      this.setOpaque(false);
      this.setVisible(false);
    }

    /**
     *    Create a tile for the layer when the source is initially selected.
     *    @param  data TileCanvas image
     */
    public void setTile(TileCanvas data)
    {
      // Replaces the group with this single canvas, clears any invalid mark and resizes the layer
      // around it.
      tileList.clear();
      tileList.put(data, new DragTile(data));
      valid = true;
      adjustBounds();
    }

    /**
    *    remove a tile from the layer when the source is dragged.
    *    @param  data TileCanvas image
    */
    public void removeTile(TileCanvas data)
    {
      tileList.remove(data);
      valid = true;
      adjustBounds();
    }

    /**
    *    remove all tiles from the layer when the source is dragged.
    */
    public void removeAllTiles()
    {
      // Unlike setTile and removeTile, this leaves the layer's bounds unchanged.
      valid = true;
      tileList.clear();
    }

    /**
     *    A source may have changed it's status.
     */
    public void updateSelections()
    {
      // Brings tileList in line with pageManager's active tiles: new ones with a non-empty canvas
      // are added, and tiles no longer active are removed.
      ArrayList<IPageTile> tiles = pageManager.getActiveTiles();
      //we may have left drop operation without selecting a different source.
      if(tiles.size() == 0)
      {
        this.removeAllTiles();
        return;
      }
      ArrayList<TileCanvas> tmpCanvases = new ArrayList<TileCanvas>();
      for(IPageTile tile: tiles)
      {
        // Canvases are looked up as the tiles' proxies; containsKey matches by the canvas's
        // equals, so a tile already present keeps its existing snapshot.
        TileCanvas canvas = (TileCanvas)tile.createProxy(null, null);
        tmpCanvases.add(canvas);
        if(!tileList.containsKey(canvas))
        {
          // dont add a tiles with 0 size
          if((canvas.getBounds().width > 0) && (canvas.getBounds().height > 0))
          {
            tileList.put(canvas, new DragTile(canvas));
          }
        }
      }
      // Removals are gathered first and applied afterwards, because removing from a HashMap while
      // iterating its keySet throws ConcurrentModificationException.
      ArrayList<TileCanvas> tilesToRemove = new ArrayList<TileCanvas>();
      for(TileCanvas tile: tileList.keySet())
      {
        if(!tmpCanvases.contains(tile))
        {
          tilesToRemove.add(tile);
        }
      }
      for(TileCanvas tile: tilesToRemove)
      {
        tileList.remove(tile);
      }
    }

    /**
     *    Get the tiles that are supposed to be moved.
     *
     *    @return  the set of tiles that are moved.
     */
    public Set<TileCanvas> getTiles()
    {
      // The returned keySet is a live view of the map, so later changes to tileList show through
      // it.
      return tileList.keySet();
    }

    /**
    *    Whether the drag image of the tile was made from a high-res rendering.
    *
    *    @return  true if the drag image is high-res.
    */
    public boolean isHighRes(TileCanvas tile)
    {
      // Returns false for canvases that are not in the layer.
      if(tileList.get(tile) != null)
      {
        return tileList.get(tile).highRes;
      }
      return false;
    }

    /**
    *    Set the information for image used in dragging layer.
    *    @param tile TileCanvas image
    */
    public void updateTileCanvas(TileCanvas tile)
    {
      // Replaces the snapshot with a fresh rendering, for example once high resolution is
      // available.
      tileList.put(tile, new DragTile(tile));
    }

    /**
    *    Allow for a group of tiles to be either valid or invalid for placement.
    *
    *    @param newVal valid or invalid value.
    */
    public void setValidPlacement(boolean newVal)
    {
      valid = newVal;
    }

    /**
    *    Determine if the selected tiles are all valid for placement.
    *
    *    @return boolean
    */
    public boolean isValidPlacement()
    {
      return valid;
    }

    /**
     * Return the x offset for the tile being dragged in millimeters
     * @param tile the tile to find the offset
     * @return  the x offset for the tile being dragged
     */
    public int getXHmmOffset(TileCanvas tile)
    {
      // Offsets are 0 for canvases that are not in the layer.
      if(tileList.get(tile) != null)
      {
        return tileList.get(tile).xh;
      }
      return 0;
    }

    /**
     * Return the y offset for the tile being dragged in millimeters
     * @param tile the tile to find the offset
     * @return  the y offset for the tile being dragged
     */
    public int getYHmmOffset(TileCanvas tile)
    {
      if(tileList.get(tile) != null)
      {
        return tileList.get(tile).yh;
      }
      return 0;
    }

    /**
    *    when the source is initially selected, this will grow or shrink the
    *    dimensions of the layer.
    */
    public void adjustBounds()
    {
      // The layer becomes the bounding box of all canvases. Each tile records its pixel offset in
      // that box and its placement offset from the box corner. Example: canvases at (100,50,80,40)
      // and (200,70,60,60) give a box of (100,50,160,80), and the second offset is (100,20).
      Rectangle newBound = new Rectangle(0, 0, 0, 0);
      if(tileList.size() > 0)
      {
        int x = Integer.MAX_VALUE, y = Integer.MAX_VALUE; // starting number
        int xmax = 0, ymax = 0;
        Collection<DragTile> tiles = tileList.values();
        for(DragTile tile: tiles)
        {
          x = Math.min(x, tile.canvas.getBounds().x);
          y = Math.min(y, tile.canvas.getBounds().y);
          xmax = Math.max(xmax, tile.canvas.getBounds().x +
            tile.canvas.getBounds().width);
          ymax = Math.max(ymax, tile.canvas.getBounds().y +
            tile.canvas.getBounds().height);
        }

        newBound = new Rectangle(x, y, xmax - x, ymax - y);

        PlacementLocation loc =
          pagePreviewUI.mapPointToLocation(new Point(newBound.x, newBound.y));

        for(DragTile tile: tiles)
        {
          tile.x = tile.canvas.getBounds().x - x;
          tile.y = tile.canvas.getBounds().y - y;
          tile.xh = tile.canvas.getTile().getPlacement().getX() - loc.getX();
          tile.yh = tile.canvas.getTile().getPlacement().getY() - loc.getY();
        }
      }
      // Shifts the box from the preview's coordinates to this panel's by the page location.
      newBound.x += PagePreviewPanel.this.getPageLocation().x;
      newBound.y += PagePreviewPanel.this.getPageLocation().y;
      this.setBounds(newBound);
    }

    /**
    * Paint the tiles.  If the desired placement of the group
    * is going to be invalid, it will indicate it in an overlay.
    *
    * @param g graphics context
    */
    public void paint(Graphics g)
    {
      // Each snapshot is drawn at half opacity, and the previous composite is restored afterwards.
      if(tileList.size() > 0)
      {
        Collection<DragTile> tiles = tileList.values();
        for(DragTile tile: tiles)
        {
          if(tile.bi != null)
          {
            Graphics2D g2d = (Graphics2D)g;
            Composite comp = g2d.getComposite();
            g2d.setComposite(AlphaComposite.getInstance(
              AlphaComposite.SRC_OVER, 0.5f));
            // moving: draw each tile at its slot; resizing: stretch the image to the layer
            if(PagePreviewPanel.this.getCursor().getType() != Cursor.E_RESIZE_CURSOR &&
              PagePreviewPanel.this.getCursor().getType() != Cursor.NW_RESIZE_CURSOR &&
              PagePreviewPanel.this.getCursor().getType() !=  Cursor.SE_RESIZE_CURSOR &&
              PagePreviewPanel.this.getCursor().getType() !=  Cursor.SW_RESIZE_CURSOR &&
              PagePreviewPanel.this.getCursor().getType() !=  Cursor.N_RESIZE_CURSOR &&
              PagePreviewPanel.this.getCursor().getType() != Cursor.W_RESIZE_CURSOR &&
              PagePreviewPanel.this.getCursor().getType() !=  Cursor.S_RESIZE_CURSOR &&
              PagePreviewPanel.this.getCursor().getType() !=  Cursor.NE_RESIZE_CURSOR)
            {
              //fill in outline for position of the drag action.
              int imgW = tile.canvas.getBounds().width;
              // Snapshots can be smaller than the canvas because of MAX_SIZE, so drawing at the
              // canvas size scales them back up.
              int imgH = tile.canvas.getBounds().height;

              //draw the image at the tiles slot
              g2d.drawImage(tile.bi, //image
                tile.x,
                tile.y,
                imgW,
                imgH, null);

              g2d.setStroke(new BasicStroke());
              g.setColor(Color.BLACK);
              // The outline is inset by one pixel so it fits inside the tile's area.
              g.drawRect(tile.x, tile.y, imgW - 1, imgH - 1);

              // this instance will have two slashes through
              // the selected spot when there is an invalid place for
              // individual tiles.
              if(!valid)
              {
                // Two crossed lines, a 4-pixel white stroke under a 2-pixel black one, mark the
                // tile as not placeable against both light and dark content.
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                  RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setStroke(new BasicStroke(4));
                g2d.setColor(Color.WHITE);
                g.drawLine(tile.x + 2, tile.y + 2, tile.x + imgW - 2,
                  tile.y + imgH - 2);
                g.drawLine(tile.x + imgW - 2, tile.y + 2, tile.x + 2,
                  tile.y + imgH - 2);
                g2d.setStroke(new BasicStroke(2));
                g.setColor(Color.BLACK);
                g.drawLine(tile.x + 2, tile.y + 2, tile.x + imgW - 2,
                  tile.y + imgH - 2);
                g.drawLine(tile.x + imgW - 2, tile.y + 2, tile.x + 2,
                  tile.y + imgH - 2);
              }
            }
            else
            {
              // Padding is in screen pixels while the snapshot may be scaled, so the padding is
              // multiplied by xScale and yScale to find the image's source rectangle. Example: 10
              // pixels of left padding and an xScale of 0.5 start the source at 5.
              int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0;
              if(tile.padding != null)
              {
                paddingLeft = tile.padding.getLeftPad();
                paddingTop = tile.padding.getTopPad();
                paddingRight = tile.padding.getRightPad();
                paddingBottom = tile.padding.getBottomPad();
              }
              //think of this as 9 tiles.  the top left panel is paddingLeft x paddingTop.
              //(Padding size is in image coordinates)
              //I am then stretching out the center part to the graphics canvas size.

              g2d.drawImage(tile.bi, 0, 0, this.getBounds().width,
                this.getBounds().height, (int)(paddingLeft * tile.xScale),
                (int)(paddingTop * tile.yScale),
                (int)(tile.bi.getWidth() - paddingRight * tile.xScale),
                (int)(tile.bi.getHeight() - paddingBottom * tile.yScale),
                this);

              // The resize outline follows the layer's full bounds instead of the tile slot.
              g2d.setColor(Color.BLACK);
              g2d.setStroke(new BasicStroke());
              g.setColor(Color.BLACK);
              g.drawRect(0, 0, this.getBounds().width - 1,
                this.getBounds().height - 1);
            }
            g2d.setComposite(comp);
          }
        }
      }
    }

    /**
     * Private inner class to hold info on the tile being dragged which includes the
     * BufferedImage, the TileCanvas, and the x offset and the y offset relative to the
     * other set of tiles if multiple tiles are dragged.
     *
     */
    private class DragTile
    {
      /**
       * Snapshot of the canvas, at most MAX_SIZE pixels in each dimension.
       */
      public BufferedImage bi;
      public TileCanvas canvas;
      /**
       * Screen-pixel padding of a source tile; it stays null for other tiles.
       */
      public Padding padding = null;
      public boolean highRes = false;
      /**
       * Factors by which the snapshot was shrunk in each dimension; 1.0 when no shrinking was
       * needed.
       */
      public double xScale;
      public double yScale;
      /**
       * Pixel offset of this tile inside the drag layer, set by adjustBounds.
       */
      public int x;
      public int y;
      /**
       * Placement offset from the group's top-left, used to place each tile relative to the group
       * location.
       */
      public int xh;
      public int yh;
      /**
      * Constructor for DragTile.
      *
      * @param canvas  TileCanvas that BufferedImage will be created from
      */
      public DragTile (TileCanvas canvas)
      {
        // Renders a snapshot, capping each dimension at MAX_SIZE (500). Example: a 1000x300 canvas
        // gives a 500x300 image with xScale 0.5 and yScale 1.0.
        this.canvas = canvas;
        Rectangle dragBounds = canvas.getBounds();
        if(canvas.getTile() instanceof ISourceTile)
        {
          padding = ((ISourceTile)canvas.getTile()).getPadding().getPixelPadding(screenRes,
          PagePreviewPanel.this.basicPreview.getZoom());
        }
        bi = ImageUtil.createOnscreenImage(
          Math.min(dragBounds.width, MAX_SIZE),
          Math.min(dragBounds.height, MAX_SIZE), BufferedImage.TYPE_INT_ARGB); //translucent image

        xScale = 1.0;
        yScale = 1.0;

        Graphics2D g2d = bi.createGraphics();
        g2d.setColor(Color.WHITE);
        // The white fill happens before any transform, covering the whole image even when it is
        // shrunk.
        g2d.fillRect(0, 0, dragBounds.width, dragBounds.height);

        if(dragBounds.width > MAX_SIZE || dragBounds.height > MAX_SIZE)
        {
          //use transform when the dimensions are too big.
          AffineTransform scaleXForm = new AffineTransform();

          if(dragBounds.width > MAX_SIZE)
          {
            xScale = (double)MAX_SIZE / dragBounds.width;
          }
          if(dragBounds.height > MAX_SIZE)
          {
            yScale = (double)MAX_SIZE / dragBounds.height;
          }
          // scale each dimension down to at most MAX_SIZE
          scaleXForm.scale(xScale, yScale);
          g2d.setTransform(scaleXForm);
        }

        // The clip is set after the transform, so it is in canvas coordinates and limits drawing
        // to the canvas's own size.
        g2d.setClip(0, 0, dragBounds.width, dragBounds.height);

        canvas.paintDraggingTile(g2d);
        // Recorded so mousePressed can refresh the snapshot once the canvas can render at high
        // resolution.
        highRes = canvas.isHighRes();
      }
    }
  }

/**
 * Private inner class used to display the Color Replacement
 * Layer when the Color Replacement is active.
 */
  private class ColorReplacementLayer
    extends JComponent
  {
    /**
     * scaleFactor (default 2.0) and magSize (default 80) come from application properties; the
     * component is a magSize square.
     */
    final double scaleFactor;
    final int magSize;
    final AffineTransform paintTransform;
    final Shape circle;
    /**
     * These fields change with each mouse move, while the final ones are fixed after construction.
     */
    volatile Dimension canvasSize;
    volatile AffineTransform currTransform;
    volatile TileCanvas canvas;
    volatile BufferedImage image;

    /**
    * Constructor for ColorReplacementLayer.
    *
    */
    public ColorReplacementLayer()
    {
      this.setOpaque(false);
      this.setVisible(false);

      scaleFactor = OnyxAppHelper.
        getDoubleProperty(PreflightApp$1.A_B_C_D(""),2.0);

      magSize =
        OnyxAppHelper.getIntProperty(PreflightApp$1.A_B_C_D(""), 80);
      setSize(magSize, magSize);

      // The translation to the centre comes before the scale, so canvas point (0,0) lands at the
      // centre of the magnifier, magnified by scaleFactor.
      paintTransform = AffineTransform.getTranslateInstance(magSize/2, magSize/2);
      paintTransform.scale(scaleFactor, scaleFactor);
      currTransform = paintTransform;

      // The circle is the clip used in paintComponent; it is two pixels smaller than the component
      // so the border ring fits.
      circle = new Ellipse2D.Float(0, 0, magSize-2, magSize-2);

      // Off-screen buffer rebuilt by setOffset and copied to the screen in paintComponent.
      image = ImageUtil.createOnscreenImage(magSize, magSize, BufferedImage.TYPE_INT_RGB);
    }

    /**
    * Set the Canvas for the ColorReplacementLayer
    * 
    * @param canvas TileCanvas that this image is pointed to
    * @param canvasSize width,height of image for clipping purposes
    */
    public void setTile(TileCanvas canvas, Dimension canvasSize)
    {
      // canvasSize limits the clip in setOffset so nothing outside the canvas is magnified.
      this.canvas = canvas;
      this.canvasSize = canvasSize;
    }

    /**
    * Return the TileCanvas pointed to by the ColorReplacement Layer.
    *
    * @return TileCanvas for the image pointed to.
    */
    public TileCanvas getTile()
    {
      return canvas;
    }

    /**
     * Set the Offset for the ColorReplacementLayer component.
     * @param xOff x offset
     * @param yOff y offset
     */
    public void setOffset(int xOff, int yOff)
    {
      // Translating by the negative offset puts the canvas pixel under the mouse at the centre.
      // Example: offset (40,30), scale 2 and magSize 80 map point (40,30) to (40,40) and point
      // (45,30) to (50,40).
      currTransform = new AffineTransform(paintTransform);
      currTransform.translate(-xOff, -yOff);
      Graphics2D g = image.createGraphics();

      Shape oldClip = g.getClip();
      AffineTransform oldXform = g.getTransform();


      g.setColor(Color.WHITE);
      // The white fill is done in device space, before the transform, so the whole buffer is
      // cleared.
      g.fillRect(0,0, magSize, magSize);
      g.setTransform(currTransform);

      int translateX = magSize/2;
      int translateY = magSize/2;
      //image coordinate clip
      Rectangle clipRect = new Rectangle(xOff - translateX,
                                         yOff - translateY,
                                         Math.min(canvasSize.width - xOff + translateX,  magSize),
                                         Math.min(canvasSize.height - yOff + translateY, magSize));
      g.setClip(clipRect);
      canvas.paintDraggingTile(g);
      // The transform and clip are restored and the graphics disposed before repaint schedules
      // paintComponent.
      g.setTransform(oldXform);
      g.setClip(oldClip);
      g.dispose();
      repaint();
    }

    /**
    * Paint the ColorReplacementLayer
    * 
    * @param g Graphics2D context used to paint the Layer
    */
    protected void paintComponent(Graphics g)
    {
      // Copies the buffer into the circular clip, then draws a reticle over it, restoring the
      // colour and clip it changed.
      super.paintComponent(g);
      Graphics2D g2d = (Graphics2D)g;
      Color oldColor = g2d.getColor();
      Shape oldClip = g2d.getClip();
      g2d.setClip(circle);
      g.setColor(Color.WHITE);
      g.fillRect(0,0,80, 80);
      g2d.drawImage(image, new AffineTransform(), null);
      g2d.setClip(oldClip);
      g2d.setColor(oldColor);

      // The reticle is drawn twice, 3-pixel translucent black under 1-pixel translucent white, so
      // it stays visible on light and dark images.
      final Color solidWhite = new Color(255, 255, 255, 192);
      final Color solidBlack = new Color(0, 0, 0, 128);

      // Ticks of magSize/8 run outward from an inner circle of radius 10. Example: with magSize
      // 80, the centre is 40 and the ticks run from 10 to 20 pixels from it.
      int start = magSize/2;
      int tickSize = magSize/8;
      //inner circle size
      int innerR = 10;
      Graphics2D g2 = (Graphics2D)g;
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      //BORDER
      g2.setColor(solidBlack);
      g2.setStroke(new BasicStroke(3));
      g2.drawOval(1,1,magSize - 3, magSize - 3);
      g2.drawOval(start - innerR, start - innerR, innerR*2, innerR*2);
      g2.setStroke(new BasicStroke(3));
      g2.drawLine(start, start - innerR, (start), start - (innerR + tickSize));
      g2.drawLine(start, start + innerR, (start), start + (innerR + tickSize));
      g2.drawLine(start - innerR, start, (start - (innerR + tickSize)), start);
      g2.drawLine(start + innerR, start, (start + (innerR + tickSize)), start);


      g2.setColor(solidWhite);
      g2.setStroke(new BasicStroke(1));
      //BORDER
      g2.drawOval(1,1,magSize - 3, magSize - 3);
      g2.drawOval(start - innerR, start - innerR, innerR*2, innerR*2);
      g2.setStroke(new BasicStroke(1));
      g2.drawLine(start, start - innerR, (start), start - (innerR + tickSize));
      g2.drawLine(start, start + innerR, (start), start + (innerR + tickSize));
      g2.drawLine(start - innerR, start, (start - (innerR + tickSize)), start);
      g2.drawLine(start + innerR, start, (start + (innerR + tickSize)), start);
    }
  }

  /**
   * field keeps track of the active drag state.
   */
  private int dragState = NOT_DRAGGING;
  /**
   * Reported by isValidDragZoomSpot; mouseMoved sets it to true.
   */
  private boolean validDragZoomSpot;
  private BasicPreview basicPreview;
  private PageManager pageManager;
  private PagePreviewUI pagePreviewUI;
  private DragLayer dragLayer;
  private ColorReplacementLayer colorReplacementLayer;

  private Cursor handCursor;
  private Cursor handCursorClosed;
  private Cursor colorPickerCursor;
  private Resolution screenRes;
  /**
   * Resize cache for one gesture; null and -1 mean not yet computed, and mouseReleased resets all
   * three.
   */
  private Rectangle originalBounds;
  private int minWidth = -1, minHeight = -1;

  /**
   * Rebuilt every time a popup is shown.
   */
  private JPopupMenu popupMenuPage;
  private JPopupMenu popupMenuSource;

  /**
   * Cleared by a right press so mouseDragged ignores that gesture; reset on every press and by
   * several menu actions.
   */
  private boolean allowDragging = true;
  /**
   * Press point relative to the drag layer's top-left, set in mousePressed and used on every tile
   * drag step.
   */
  private Point mouseDragOffset = new Point(0, 0);

  private JMenuItem showProgressMenuItem;
  private JMenuItem addImageMenuItem;
  private JMenuItem resetImageMenuItem;
  private JMenuItem removeImageMenuItem;
  private JMenuItem clearAllMenuItem;
  private JMenuItem refreshMenuItem;
  private JMenuItem zoomToTileMenuItem;

  // arrange menu items
  private JMenuItem moveToFrontItem;
  private JMenuItem moveForwardItem;
  private JMenuItem moveBackwardItem;
  private JMenuItem moveToBackItem;
  private JMenu arrangeMenu;


  private TileCanvas draggingChild; //source being dragged

  /**
   * keyPressed blocks repeated press events while an arrow key is held, and keyDirection stores
   * the arrow that repeatTimer keeps applying.
   */
  private boolean keyPressed = false;
  private int keyDirection;
  private Timer keyTimer;
  private Timer repeatTimer;
  private JLayeredPane layeredPane;

  // color representing an invalid landing spot for a tile
  private static final Color INVALID_DRAG_FILL_COLOR = new Color(255, 0, 0, 32);

  // dragState mappings
  public static final int NOT_DRAGGING = 0;
  public static final int DRAGGING_PAGE = 1;
  public static final int DRAGGING_TILE = 2;
  public static final int DRAGGING_ZOOM = 3;
  public static final int DRAGGING_NW = 4;
  public static final int DRAGGING_NE = 5;
  public static final int DRAGGING_SW = 6;
  public static final int DRAGGING_SE = 7;
  /**
   * Set when ctrl is held while dragging a tile that has not started moving; mouseReleased treats
   * it like any state that is not a drag and only resets it.
   */
  public static final int SELECTING_TILE = 8;
  public static final int DRAGGING_N = 9;
  public static final int DRAGGING_S = 10;
  public static final int DRAGGING_E = 11;
  public static final int DRAGGING_W = 12;
  /**
   * Empty border around the layered pane, counted twice per dimension in updateSize.
   */
  private static final int BORDER_SIZE = 5;
}
