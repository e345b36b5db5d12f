/*
 * Shows a print job as a stack of pages in one Swing layered pane. updateProxy sizes a one-column
 * page grid from the printer page type, zoom and the highest page used. It then places each tile's
 * proxy component at its placement converted from millimetres to pixels. paint draws white pages,
 * an optional grid, device margins and roll marks before the child components. The point/location
 * conversions and getPageAt use the same row-major grid walk, so updateProxy must run before them
 * to set uiPageSize, pageLayoutGrid and pageLayoutSize. Selection messages bring selected proxies
 * to the front when tile overlap is off.
 */
package onyx.preflight.job;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

import onyx.core.page.IPageTile;
import onyx.core.page.SelectionEventMessage;
import onyx.core.placement.Grid;
import onyx.core.placement.PlacementLocation;
import onyx.core.source.ISourceTile;
import onyx.framework.messenger.ISubscriber;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.Messenger;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.utils.Customizer;
import onyx.framework.utils.Resolution;
import onyx.preflight.PreflightApp$1;
import onyx.printer.PageType;

public class PagePreviewUI extends JLayeredPane implements IVisualProxy, ISubscriber {
   /**
    * Pixel size of one page at the current zoom; zero by zero until updateProxy runs.
    */
   private Dimension uiPageSize;
   /**
    * Pixel gap between neighbouring pages; getPageAt counts the gap after a page as part of that
    * page.
    */
   private int pageSpace;
   /**
    * Page grid as columns (width) by rows (height); updateProxy always sets one column.
    */
   private Dimension pageLayoutGrid;
   /**
    * Total pixel size of the laid-out pages; stays null until the first updateProxy.
    */
   private Dimension pageLayoutSize;
   /**
    * Screen resolution scaled by zoom in both axes, set in updateProxy and used by paint and
    * drawBorder for millimetre-to-pixel conversion.
    */
   private Resolution res;
   private PageManager pageManager;
   private Grid grid;
   /**
    * Colour for areas outside the printable tile area, looked up once from Customizer by key when
    * the pane is built.
    */
   private Color deviceMarginColor = Customizer.getInstance().getColor(PreflightApp$1.A_B_C_D("eeukhaZkj|nccSna}\u007fa"));

   public PagePreviewUI(PageManager pageManager) {
      this.pageManager = pageManager;
      this.setOpaque(false);
      this.uiPageSize = new Dimension(0, 0);
      this.pageSpace = 5;
      this.pageLayoutGrid = new Dimension(1, 1);
      this.grid = new Grid();
      // Subscribing here means receiveMessage can run as soon as the pane exists, even before
      // updateProxy.
      Messenger.subscribe(this, SelectionEventMessage.MESSAGE_SELECTION_EVENT);
   }

   public JComponent getComponent() {
      return this;
   }

   public void updateProxy(Object parentLayout) {
      // Every millimetre-to-pixel conversion below and in paint goes through this zoomed
      // resolution.
      this.res = Resolution.getScreenResolution().getScaledInstance(this.pageManager.getZoom(), this.pageManager.getZoom());
      Dimension printerDimension = this.pageManager.getPrinterSettings().getPageSize().getPaperSize();
      // Both values are in millimetres and derive from paper width: for 100 mm wide paper, padding
      // is 100 mm and the minimum roll height is 200 mm.
      int minHeight = 2 * printerDimension.width;
      int heightPadding = printerDimension.width;
      int pageCount = 0;
      this.pageLayoutGrid = new Dimension(1, 1);

      // Finds the highest page index any source tile uses; after the increment below it becomes a
      // page count, which is 1 when there are no tiles.
      for(ISourceTile tile : this.pageManager.getAllSourceTiles()) {
         if(tile.getPlacement().getPage() > pageCount) {
            pageCount = tile.getPlacement().getPage();
         }
      }

      ++pageCount;
      this.uiPageSize = new Dimension(this.res.mm2PixelsX(printerDimension.width), this.res.mm2PixelsY(printerDimension.height));
      int layoutWidth;
      int layoutHeight;
      // An infinite roll is a single page whose height follows the printed extent of page 0 rather
      // than the paper height.
      if(this.pageManager.getPrinterSettings().getPageSize().getType() == PageType.INFINITE_ROLL) {
         this.pageLayoutGrid.setSize(1, 1);
         // With one column this reduces to uiPageSize.width; the gap term only matters for wider
         // grids.
         layoutWidth = this.uiPageSize.width * this.pageLayoutGrid.width + (this.pageLayoutGrid.width - 1) * this.pageSpace;
         Rectangle page = this.pageManager.getPrintBoundingBox(0);
         // printed extent plus padding, but never shorter than the minimum height
         int printedHeight = page.y + page.height;
         // For 100 mm paper with printing ending at 50 mm, 50 + 100 = 150 is under 200, so the
         // height becomes 200 mm; printing ending at 300 mm gives 400 mm.
         if(printedHeight + heightPadding < minHeight) {
            printedHeight = minHeight;
         } else {
            printedHeight += heightPadding;
         }

         layoutHeight = this.res.mm2PixelsY(printedHeight);
      } else if(this.pageManager.getPrinterSettings().getPageSize().getType() == PageType.ROLL) {
         // A cut roll gets one row per used page, with the last page shortened below.
         this.pageLayoutGrid.setSize(1, pageCount);
         layoutWidth = this.uiPageSize.width * this.pageLayoutGrid.width + (this.pageLayoutGrid.width - 1) * this.pageSpace;
         Rectangle lastPage = this.pageManager.getPrintBoundingBox(pageCount - 1);
         int printedHeight = lastPage.y + lastPage.height;
         if(printedHeight + heightPadding < minHeight) {
            printedHeight = minHeight;
         } else {
            printedHeight += heightPadding;
         }

         // Padding may not push the last roll page past the full paper height.
         if(printedHeight > printerDimension.height) {
            printedHeight = printerDimension.height;
         }

         // full pages for all but the last one, which is cut to its printed height
         layoutHeight = this.uiPageSize.height * (this.pageLayoutGrid.height - 1) + this.res.mm2PixelsY(printedHeight) + (this.pageLayoutGrid.height - 1) * this.pageSpace;
      } else {
         // Sheets reserve one row more than the used page count, so an empty page appears after
         // the last used one.
         this.pageLayoutGrid.setSize(1, pageCount + 1);
         layoutWidth = this.uiPageSize.width * this.pageLayoutGrid.width + (this.pageLayoutGrid.width - 1) * this.pageSpace;
         layoutHeight = this.uiPageSize.height * this.pageLayoutGrid.height + (this.pageLayoutGrid.height - 1) * this.pageSpace;
      }

      this.pageLayoutSize = new Dimension(layoutWidth, layoutHeight);
      // Pinning preferred, minimum, maximum and actual size to the same value keeps any parent
      // layout from resizing the pane.
      this.setPreferredSize(this.pageLayoutSize);
      this.setMinimumSize(this.pageLayoutSize);
      this.setMaximumSize(this.pageLayoutSize);
      this.setSize(this.pageLayoutSize);
      // Old proxies are dropped so each call rebuilds the children from the current tiles.
      this.removeAll();
      LinkedList<IPageTile> pageTiles = new LinkedList<>(this.pageManager.getAllPageTiles());
      ArrayList<Integer> zOrderKeys = new ArrayList<>();
      HashMap<Integer, Component> componentsByKey = new HashMap<>();

      // The loop places proxies in two JLayeredPane layers: source tiles in layer 0 and other
      // tiles in layer 1, which paints above layer 0.
      for(IPageTile pageTile : pageTiles) {
         PlacementLocation placement = pageTile.getPlacement();
         int pageX = 0;
         int pageY = 0;
         int pageIndex = 0;

         // Row-major walk that counts cells to find the pixel origin of the tile's page; the inner
         // loop advances pageIndex in its header and col in its body. If the page is not in the
         // grid, both offsets stay 0.
         for(int row = 0; row < this.pageLayoutGrid.height; ++row) {
            for(int col = 0; col < this.pageLayoutGrid.width; ++pageIndex) {
               if(pageIndex == placement.getPage()) {
                  pageX = col * this.uiPageSize.width + col * this.pageSpace;
                  pageY = row * this.uiPageSize.height + row * this.pageSpace;
               }

               ++col;
            }
         }

         int tileWidth = this.res.mm2PixelsX(pageTile.getSize().width);
         int tileHeight = this.res.mm2PixelsY(pageTile.getSize().height);
         // Tiles with a negative page get no proxy and are not shown.
         if(placement.getPage() >= 0) {
            Component component = pageTile.createProxy(null, null);
            component.setBounds(this.res.mm2PixelsX(placement.getLocation().x) + pageX, this.res.mm2PixelsY(placement.getLocation().y) + pageY, tileWidth, tileHeight);
            // With overlap allowed, source proxies are collected first and added after sorting.
            // Higher z-order gives a smaller key: with 5 tiles, z-order 0 gets key 4 and z-order 4
            // gets key 0.
            if(pageTile instanceof ISourceTile && this.pageManager.getAllowTileOverlap()) {
               int zOrder = this.pageManager.getJobList().getSourceZOrder((ISourceTile)pageTile);
               Integer key = Integer.valueOf(this.pageManager.getJobList().getTileCount() - 1 - zOrder);
               zOrderKeys.add(key);
               componentsByKey.put(key, component);
            } else if(pageTile instanceof ISourceTile) {
               // Without overlap, a selected source tile is inserted at position 0, the front of
               // layer 0; others go at position 1, behind it.
               if(pageTile.isSelected()) {
                  this.add(component, Integer.valueOf(0), 0);
               } else {
                  this.add(component, Integer.valueOf(0), 1);
               }
            } else {
               this.add(component, Integer.valueOf(1), this.pageManager.getJobList().getTileCount());
            }
         }
      }

      // Adding in ascending key order at each key as position puts key 0, the highest z-order, at
      // the front of layer 0.
      if(zOrderKeys.size() > 0) {
         Collections.sort(zOrderKeys);

         for(Integer key : zOrderKeys) {
            this.add(componentsByKey.get(key), Integer.valueOf(0), key.intValue());
         }
      }

      // The new children are laid out and the pane redrawn at once.
      this.validate();
      this.repaint();
   }

   /**
    * Gives the page's grid origin plus the placement's millimetre offset in pixels. The resolution
    * is rebuilt from the current zoom instead of reusing res.
    */
   public Point mapLocationToPoint(PlacementLocation location) {
      int pageX = 0;
      int pageY = 0;
      int pageIndex = 0;

      for(int row = 0; row < this.pageLayoutGrid.height; ++row) {
         for(int col = 0; col < this.pageLayoutGrid.width; ++pageIndex) {
            if(location.getPage() == pageIndex) {
               pageX = col * this.uiPageSize.width + col * this.pageSpace;
               pageY = row * this.uiPageSize.height + row * this.pageSpace;
            }

            ++col;
         }
      }

      Resolution resolution = Resolution.getResolutionScale(Resolution.getScreenResolution(), this.pageManager.getZoom(), this.pageManager.getZoom());
      return new Point(resolution.mm2PixelsX(location.getLocation().x) + pageX, resolution.mm2PixelsY(location.getLocation().y) + pageY);
   }

   /**
    * The caller's Point is clamped in place to the layout bounds, then converted to a page index
    * and a millimetre offset from that page's origin. For 400x600 px pages and a 5 px gap, y 610
    * falls in page 1, whose origin is 605, so local y is 5 px.
    */
   public PlacementLocation mapPointToLocation(Point pt) {
      if(pt.x < 0) {
         pt.x = 0;
      }

      if(pt.x > this.pageLayoutSize.width - 1) {
         pt.x = this.pageLayoutSize.width - 1;
      }

      if(pt.y < 0) {
         pt.y = 0;
      }

      if(pt.y > this.pageLayoutSize.height - 1) {
         pt.y = this.pageLayoutSize.height - 1;
      }

      // A point in the gap after a page resolves to that page, so its local coordinate can exceed
      // the page's own size.
      int pageIndex = this.getPageAt(pt);
      int pageX = 0;
      int pageY = 0;
      int index = 0;

      for(int row = 0; row < this.pageLayoutGrid.height; ++row) {
         for(int col = 0; col < this.pageLayoutGrid.width; ++index) {
            if(index == pageIndex) {
               pageX = col * this.uiPageSize.width + col * this.pageSpace;
               pageY = row * this.uiPageSize.height + row * this.pageSpace;
            }

            ++col;
         }
      }

      Resolution resolution = Resolution.getResolutionScale(Resolution.getScreenResolution(), this.pageManager.getZoom(), this.pageManager.getZoom());
      Point point = new Point(resolution.pixels2mmX(pt.x - pageX), resolution.pixels2mmY(pt.y - pageY));
      return new PlacementLocation(pageIndex, point);
   }

   /**
    * Clamps the given Point in place, then scans cells row by row, each covering its page plus the
    * following gap. With 600 px pages and a 5 px gap, y 0 to 604 is page 0 and 605 to 1209 is page
    * 1. If no cell matches, it returns the number of cells.
    */
   public int getPageAt(Point pt) {
      int pageIndex = 0;
      if(pt.x < 0) {
         pt.x = 0;
      }

      if(pt.x > this.pageLayoutSize.width - 1) {
         pt.x = this.pageLayoutSize.width - 1;
      }

      if(pt.y < 0) {
         pt.y = 0;
      }

      if(pt.y > this.pageLayoutSize.height - 1) {
         pt.y = this.pageLayoutSize.height - 1;
      }

      int top = 0;
      int bottom = top + this.uiPageSize.height - 1;

      for(int row = 0; row < this.pageLayoutGrid.height; ++row) {
         int left = 0;
         int right = left + this.uiPageSize.width - 1;

         for(int col = 0; col < this.pageLayoutGrid.width; ++col) {
            // the gap after a page counts as part of that page
            if(pt.x >= left && pt.x <= right + this.pageSpace && pt.y >= top && pt.y <= bottom + this.pageSpace) {
               return pageIndex;
            }

            left += this.uiPageSize.width + this.pageSpace;
            right = left + this.uiPageSize.width - 1;
            ++pageIndex;
         }

         top += this.uiPageSize.height + this.pageSpace;
         bottom = top + this.uiPageSize.height - 1;
      }

      return pageIndex;
   }

   /**
    * Turns off auto-arrange in the layout manager before asking it for a drop rectangle. The
    * location snaps to the grid only when the grid is both shown and snapping.
    */
   public Rectangle getDropRectangle(IPageTile tile, PlacementLocation location, int page) {
      this.pageManager.getPageLayoutManager().setAutoArrange(false, null, false);
      if(this.grid.showGrid() && this.grid.snapToGrid()) {
         Point point = this.grid.snapToGrid(new Point(location.getX(), location.getY()));
         location = new PlacementLocation(location.getPage(), point);
      }

      Rectangle dropRect = this.pageManager.getPageLayoutManager().getDropRectangle(tile, location, page);
      return dropRect;
   }

   /**
    * Group variant: when snapping applies, every tile in the placement map moves by the same
    * offset as the anchor location. This keeps the tiles' relative positions; the caller's map is
    * left unchanged because a new map replaces it.
    */
   public Rectangle getDropRectangle(PlacementLocation location, Dimension requestedSize, HashMap<IPageTile, PlacementLocation> placement) {
      this.pageManager.getPageLayoutManager().setAutoArrange(false, null, false);
      if(this.grid.showGrid() && this.grid.snapToGrid()) {
         Point point = this.grid.snapToGrid(new Point(location.getX(), location.getY()));
         int xOffset = point.x - location.getX();
         int yOffset = point.y - location.getY();
         HashMap<IPageTile, PlacementLocation> offsets = new HashMap<>();

         for(IPageTile tile : placement.keySet()) {
            PlacementLocation tileLocation = placement.get(tile);
            PlacementLocation newLocation = new PlacementLocation(tileLocation.getPage(), tileLocation.getX() + xOffset, tileLocation.getY() + yOffset);
            offsets.put(tile, newLocation);
         }

         placement = new HashMap<>(offsets);
         location = new PlacementLocation(location.getPage(), point);
      }

      Rectangle dropRect = this.pageManager.getPageLayoutManager().getDropRectangle(location, requestedSize, placement);
      return dropRect;
   }

   /**
    * For page 0 or a cut roll the tile area is returned unchanged. Otherwise the page's pixel
    * origin is converted to millimetres and added to the tile area's position. A page outside the
    * grid also gets the unshifted area.
    */
   public Rectangle getPlacementAreaForPage(int page) {
      if(page != 0 && this.pageManager.getPrinterSettings().getPageSize().getType() != PageType.ROLL) {
         int pageIndex = 0;

         for(int row = 0; row < this.pageLayoutGrid.height; ++row) {
            for(int col = 0; col < this.pageLayoutGrid.width; ++pageIndex) {
               if(pageIndex == page) {
                  Rectangle area = this.pageManager.getTileArea();
                  int tileX = col * this.uiPageSize.width + col * this.pageSpace;
                  int tileY = row * this.uiPageSize.height + row * this.pageSpace;
                  Resolution resolution = Resolution.getResolutionScale(Resolution.getScreenResolution(), this.pageManager.getZoom(), this.pageManager.getZoom());
                  area.x += resolution.pixels2mmX(tileX);
                  area.y += resolution.pixels2mmY(tileY);
                  return area;
               }

               ++col;
            }
         }

         return this.pageManager.getTileArea();
      } else {
         return this.pageManager.getTileArea();
      }
   }

   /**
    * Draws page backgrounds, the grid, margins and roll marks first. super.paint comes last so
    * child proxies are drawn over them.
    */
   @Override
   public void paint(Graphics g) {
      Graphics2D g2d = (Graphics2D)g;
      g.setColor(Color.WHITE);

      for(int i = 0; i < this.pageLayoutGrid.width; ++i) {
         for(int j = 0; j < this.pageLayoutGrid.height; ++j) {
            AffineTransform current = g2d.getTransform();
            AffineTransform translated = new AffineTransform(current);
            Rectangle pageRect = new Rectangle(i * this.uiPageSize.width + i * this.pageSpace, j * this.uiPageSize.height + j * this.pageSpace, this.uiPageSize.width, this.uiPageSize.height);
            // The rectangle is moved to the origin because the translated transform below already
            // supplies the page offset.
            pageRect.setLocation(0, 0);
            translated.translate(i * this.uiPageSize.width + i * this.pageSpace, j * this.uiPageSize.height + j * this.pageSpace);
            g2d.setTransform(translated);
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0, 0, pageRect.width, pageRect.height);
            if(this.grid.showGrid()) {
               Rectangle tileArea = this.pageManager.getTileArea();
               // The grid's offsets follow the tile area, and its drawing is clipped to the part
               // of the tile area inside the page.
               this.grid.setGridOffsets(tileArea.x, tileArea.y);
               Rectangle clipRect = new Rectangle(this.res.mm2PixelsX(tileArea.x), this.res.mm2PixelsY(tileArea.y), this.res.mm2PixelsX(tileArea.width), this.res.mm2PixelsY(tileArea.height));
               clipRect = clipRect.intersection(pageRect);
               this.grid.paintGrid(g, this.res, clipRect);
            }

            // Restoring the saved transform keeps each page's translation from adding to the
            // previous one.
            g2d.setTransform(current);
         }
      }

      this.drawBorder(g);
      // Because && binds tighter than ||, marks appear for any infinite roll, but for a cut roll
      // only when it has more than one page.
      if(this.pageManager.getPrinterSettings().getPageSize().getType().equals(PageType.INFINITE_ROLL) || this.pageManager.getPrinterSettings().getPageSize().getType().equals(PageType.ROLL) && this.pageLayoutGrid.height > 1) {
         this.drawRollMarks(g);
      }

      super.paint(g);
   }

   /**
    * Builds four margin strips around the printable tile area in page-local pixels. The side
    * strips span the full pane height on an infinite roll and one page height otherwise.
    */
   private void drawBorder(Graphics g) {
      Rectangle tileRect = this.pageManager.getTileArea();
      Rectangle printArea = new Rectangle(this.res.mm2PixelsX(tileRect.x), this.res.mm2PixelsY(tileRect.y), this.res.mm2PixelsX(tileRect.width), this.res.mm2PixelsY(tileRect.height));
      Dimension pageSize = this.getSize();
      Rectangle leftRect = new Rectangle(0, 0, printArea.x, this.pageManager.getPrinterSettings().getPageSize().getType().equals(PageType.INFINITE_ROLL)?pageSize.height:this.uiPageSize.height);
      int rightX = printArea.x + printArea.width + 1;
      Rectangle rightRect = new Rectangle(rightX, 0, this.uiPageSize.width - rightX - 1, this.pageManager.getPrinterSettings().getPageSize().getType().equals(PageType.INFINITE_ROLL)?pageSize.height:this.uiPageSize.height);
      Rectangle topRect = new Rectangle(leftRect.x + leftRect.width, 0, rightRect.x - (leftRect.x + leftRect.width), printArea.y);
      Rectangle bottomRect;
      // Only sheet and cut-roll pages get a bottom strip; an infinite roll has none.
      if(this.pageManager.getPrinterSettings().getPageSize().getType() != PageType.SHEET && this.pageManager.getPrinterSettings().getPageSize().getType() != PageType.ROLL) {
         bottomRect = null;
      } else {
         bottomRect = new Rectangle(leftRect.x + leftRect.width, printArea.y + printArea.height + 1, rightRect.x - (leftRect.x + leftRect.width), this.uiPageSize.height - (printArea.y + printArea.height + 1) - 1);
      }

      // On an infinite roll, only the parts of the strips inside the current clip are filled. The
      // border is drawn one pixel outside the printable area.
      if(this.pageManager.getPrinterSettings().getPageSize().getType().equals(PageType.INFINITE_ROLL)) {
         g.setColor(this.deviceMarginColor);
         Rectangle clip = g.getClipBounds();
         Rectangle topMargin = clip.intersection(topRect);
         Rectangle leftMargin = clip.intersection(leftRect);
         Rectangle rightMargin = clip.intersection(rightRect);
         Rectangle bottomMargin = null;
         if(bottomRect != null) {
            bottomMargin = clip.intersection(bottomRect);
         }

         if(!topMargin.isEmpty()) {
            g.fillRect(topMargin.x, topMargin.y, topMargin.width, topMargin.height);
         }

         if(!leftMargin.isEmpty()) {
            g.fillRect(leftMargin.x, leftMargin.y, leftMargin.width, leftMargin.height);
         }

         if(!rightMargin.isEmpty()) {
            g.fillRect(rightMargin.x, rightMargin.y, rightMargin.width, rightMargin.height);
         }

         if(bottomMargin != null && !bottomMargin.isEmpty()) {
            g.fillRect(bottomMargin.x, bottomMargin.y, bottomMargin.width, bottomMargin.height);
         }

         g.setColor(Color.BLACK);
         g.drawRect(printArea.x - 1, printArea.y - 1, printArea.width + 1, printArea.height + 1);
      } else {
         // For page types other than sheet, roll and infinite roll, the top strip is copied in
         // place of a bottom strip, so the top margin is painted twice.
         if(bottomRect == null) {
            bottomRect = new Rectangle(topRect);
         }

         // The starting y values are kept so each column restarts its strips at the first row.
         int originalTopY = topRect.y;
         int originalLeftY = leftRect.y;
         int originalRightY = rightRect.y;
         int originalBottomY = bottomRect.y;
         int originalPrintAreaY = printArea.y;

         for(int i = 0; i < this.pageLayoutGrid.width; ++i) {
            topRect.y = originalTopY;
            leftRect.y = originalLeftY;
            rightRect.y = originalRightY;
            bottomRect.y = originalBottomY;
            printArea.y = originalPrintAreaY;

            // Each page cell gets its margins filled and a border inside the printable area. All
            // rectangles then shift by one page plus the gap.
            for(int j = 0; j < this.pageLayoutGrid.height; ++j) {
               g.setColor(this.deviceMarginColor);
               g.fillRect(topRect.x, topRect.y, topRect.width, topRect.height);
               g.fillRect(leftRect.x, leftRect.y, leftRect.width, leftRect.height);
               g.fillRect(rightRect.x, rightRect.y, rightRect.width, rightRect.height);
               g.fillRect(bottomRect.x, bottomRect.y, bottomRect.width, bottomRect.height);
               g.setColor(Color.BLACK);
               g.drawRect(printArea.x, printArea.y, printArea.width - 1, printArea.height - 1);
               topRect.y += this.uiPageSize.height + this.pageSpace;
               bottomRect.y += this.uiPageSize.height + this.pageSpace;
               leftRect.y += this.uiPageSize.height + this.pageSpace;
               rightRect.y += this.uiPageSize.height + this.pageSpace;
               printArea.y += this.uiPageSize.height + this.pageSpace;
            }

            topRect.x += this.uiPageSize.width + this.pageSpace;
            bottomRect.x += this.uiPageSize.width + this.pageSpace;
            leftRect.x += this.uiPageSize.width + this.pageSpace;
            rightRect.x += this.uiPageSize.width + this.pageSpace;
            printArea.x += this.uiPageSize.width + this.pageSpace;
         }
      }

   }

   /**
    * Draws a row of gray upward triangles along the pane's bottom edge, each 24 px wide and 7 px
    * tall, skipping any outside the clip. For a 100 px wide pane they start at x 0, 24, 48, 72 and
    * 96, and the last one reaches past the edge.
    */
   private void drawRollMarks(Graphics g) {
      Graphics2D g2d = (Graphics2D)g;
      Rectangle clipBounds = g.getClipBounds();
      int spacing = 24;
      int height = 7;
      Area clipArea = new Area(clipBounds);
      g.setColor(Color.GRAY);
      Polygon triangle = new Polygon();
      int yStart = this.getSize().height;

      for(int i = 0; (double)i < this.getSize().getWidth(); i += spacing) {
         triangle.reset();
         triangle.addPoint(i, yStart);
         triangle.addPoint(i + (spacing >> 1), yStart - height);
         triangle.addPoint(i + spacing, yStart);
         if(clipArea.intersects(triangle.getBounds2D())) {
            g2d.fill(triangle);
         }
      }

   }

   /**
    * Acts only on selection events and only when overlap is off. For each selected tile it gets
    * the proxy through createProxy and moves it to the front of its layer.
    */
   public void receiveMessage(Object sender, Message msg) {
      if(msg.type.equals(SelectionEventMessage.MESSAGE_SELECTION_EVENT) && !this.pageManager.getAllowTileOverlap()) {
         for(IPageTile tile : new LinkedList<>(this.pageManager.getAllPageTiles())) {
            JComponent proxy = tile.createProxy(null, null);
            if(tile.isSelected()) {
               this.moveToFront(proxy);
            }
         }
      }

   }
}
