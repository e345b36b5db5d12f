/*
 * Places a tile on a page's first placement area. It tries, in order, the requested point, that
 * point pushed inside the area, points beside the tiles that block it, and the corner of the best
 * open region. place(container, page, tile) feeds candidate origins to place(..., dropPoint),
 * which resolves them with getRectangle, checks them with isPlaceable and records the result
 * through setTilePlacement. Open regions come from getRects, which recursively cuts an area into
 * bands around tiles. Coordinates are snapped up to the container's grid increments, and nested
 * comparators order the regions, candidate points and tiles.
 */
package onyx.core.placement;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 *  Place tile in the first free available space if possible.
 *  If cannot place in the first free available space,
 *  try to resolve conflict by moving the tile next to the conflict tiles.
 */
public class BasicPlacement implements IPlacement {

    /**
     * Attempts to place a tile in the first open area of the given page.
     */
    public boolean place(IPlacementContainer container, int page, IPlacementTile tile) {
        ArrayList placementTiles = container.getAllPlacementTiles(page);
        ArrayList placementAreas = container.getPlacementArea(page);
        // Only the first placement area of the page is used, here and in every other method of
        // this class.
        Rectangle rect = (Rectangle) placementAreas.get(0);

        if (rect == null) {
            // Not a valid placement area to add tiles.
            return false;
        }

        // The snapped corner of the area is used directly only when the page has no tiles;
        // getRectangle snaps it again and may still move it if it does not fit.
        Point dropPoint = snapTo(container, rect.getLocation());

        // If there are no tiles placed, go ahead and place it
        // at the origin
        if (placementTiles.size() == 0) {
            if (place(container, page, tile, dropPoint)) {
                return true;
            }
        }

        // Otherwise the open regions around existing tiles are tried top to bottom, then left to
        // right, and the first one at least as large as the tile where placement succeeds wins.
        // Because place goes through getRectangle, a region whose corner is blocked can still lead
        // to a placement elsewhere on the page.
        ArrayList openRects = getAllRectangles(container, page, rect);
        Collections.sort(openRects, new RectangleComparator());
        Iterator i = openRects.iterator();

        while (i.hasNext()) {
            rect = (Rectangle) i.next();

            if ((rect.width >= tile.getSize().width) && (rect.height >= (tile.getSize().height))) {
                if (place(container, page, tile, rect.getLocation())) {
                    return true;
                }
            }
        }
        // Reached when no region is large enough or every attempt failed.
        return false;
    }

    /**
     * Resolves dropPoint to a free origin with getRectangle, checks it again and records the
     * placement.
     */
    public boolean place(IPlacementContainer container, int page, IPlacementTile tile, Point dropPoint) {
        Rectangle origin = getRectangle(container, page, tile, dropPoint);
        if (origin == null) {
            // no more rooms to place the tile
            return false;
        }
        if (isPlaceable(container, page, tile, origin.getLocation())) {
            PlacementLocation l = tile.getPlacement();
            // A tile whose current placement has x and y both zero counts as not yet positioned
            // and gets the snapped origin that was found. Any other tile keeps its current x and y
            // and only changes page, even when the origin found differs.
            if ((l.getX() == 0) && (l.getY() == 0)) {
                container.setTilePlacement(tile, new PlacementLocation(page, snapTo(container, origin.getLocation())));
            } else {
                // keep the tile's existing coordinates on the new page
                container.setTilePlacement(tile, new PlacementLocation(page, l.getX(), l.getY()));
            }
            return true;
        }

        return false;
    }

    /**
     * True when the tile, with its top-left corner at origin, lies fully inside the page's first
     * area and, unless it may overlap, no other tile's area meets the tile grown by the spacing.
     * The bounds test runs first, so even overlapping tiles must stay inside. Example: area
     * (0,0,200,100) and a 50x40 tile at (160,10) give 160+50 = 210 > 200, so false.
     */
    public boolean isPlaceable(IPlacementContainer container, int page, IPlacementTile tile, Point origin) {
        Rectangle rect = (container.getPlacementArea(page)).get(0);

        if (origin.x + ((int) tile.getSize().getWidth()) > rect.x + rect.width
                || origin.y + ((int) tile.getSize().getHeight()) > rect.y + rect.height || origin.x < rect.x || origin.y < rect.y) {
            return false;
        }
        int xSpacing = container.getHorizontalSpaceBetweenTiles();
        int ySpacing = container.getVerticalSpaceBetweenTiles();
        Rectangle testRect = new Rectangle();

        // Growing the tile by the spacing on every side makes a neighbour closer than the spacing
        // a collision; with spacing 5, a 40x30 tile at (100,100) is tested as (95,95,50,40).
        testRect.x = origin.x - xSpacing;
        testRect.y = origin.y - ySpacing;
        testRect.width = tile.getSize().width + 2 * xSpacing;
        testRect.height = tile.getSize().height + 2 * ySpacing;
        if (tile.isAbleToOverlap()) {
            return true;
        }
        // The tile itself is skipped, so moving a tile that is already placed does not collide
        // with its own old area.
        if (!isChildInRectangle(container, page, tile, testRect)) {
            return true;
        }
        return false;
    }

    /**
     *  Returns the rectangle where this tile will be placed. If no space is available
     *  to place the tile null is returned.
     */
    public Rectangle getRectangle(IPlacementContainer container, int page, IPlacementTile tile, Point origin) {
        // Candidates are tried in this order: the snapped drop point, the drop point clamped into
        // the area, points beside the tiles that conflict there, and the corner of the best open
        // region. The first one that passes isPlaceable wins. The returned rectangle always has
        // the tile's size.
        Rectangle rect = new Rectangle(new Point(0, 0), tile.getSize());
        Point dropPoint = snapTo(container, origin);

        // We are first trying if the dropPoint is the best place to place
        // the tile. If this is not placeable, find the nearest point
        // to the dropPoint that is placeable.

        if (isPlaceable(container, page, tile, dropPoint)) {
            rect.setLocation(dropPoint);
            return rect;
        }

        //
        // Move the tile as inside the page as much as possible.
        //
        Rectangle pageRect = container.getPlacementArea(page).get(0);
        // Clamping starts from the unsnapped origin and moves each axis to at most one edge.
        // Example: area (0,0,200,100) and a 50x40 tile at (180,-10) give x = 200 - 50 = 150 and y
        // = 0.
        int x = (int) origin.getX();
        int y = (int) origin.getY();
        int tileWidth = (int) tile.getSize().getWidth();
        int tileHeight = (int) tile.getSize().getHeight();
        boolean changed = false;

        if (x < pageRect.x) {
            x = pageRect.x;
            changed = true;
        } else if (x + tileWidth > pageRect.width + pageRect.x) {
            x = pageRect.width + pageRect.x - tileWidth;
            changed = true;
        }

        if (y < pageRect.y) {
            y = pageRect.y;
            changed = true;
        } else if (y + tileHeight > pageRect.height + pageRect.y) {
            y = pageRect.height + pageRect.y - tileHeight;
            changed = true;
        }
        // The changed flag skips this test when nothing was clamped, because that point equals the
        // snapped drop point that was already rejected.
        Point p = snapTo(container, new Point(x, y));
        // This is a nice place to be. Place the tile here.
        if (changed && isPlaceable(container, page, tile, p)) {
            rect.setLocation(p);
            return rect;
        }

        //
        // Now we will loop through the conflict children and try the points
        // next to them, nearest to the drop point first.
        //
        Rectangle convert = adjustForSpacing(container, new Rectangle(p, tile.getSize()));
        IPlacementTile[] children = getChildrenInRectangle(container, page, convert);

        if (children != null && children.length != 0) {
            ArrayList fixPoints = new ArrayList();

            for (int i = 0; i < children.length; i++) {
                if (children[i] != tile) {
                    // getConflictFixPoints receives the whole children array each time and returns
                    // only placeable points, each list sorted nearest to p first.
                    fixPoints.addAll(getConflictFixPoints(container, page, tile, p, children));
                }
            }

            if (fixPoints.size() > 0) {
                Iterator j = fixPoints.iterator();

                while (j.hasNext()) {
                    // Fix points passed isPlaceable at their exact coordinates, but they are
                    // snapped first, so a point off the grid is tested again at its rounded-up
                    // position.
                    Point point = snapTo(container, (Point) j.next());

                    if (isPlaceable(container, page, tile, point)) {
                        rect.setLocation(point);
                        return rect;
                    }
                }
            }
        }

        // As a last resort, the open region whose crop to the tile's shape has the largest area is
        // used, and only its top-left corner is tried.
        Rectangle br = getLargestArea(container, page, pageRect, tile.getSize());

        if ((br != null) && isPlaceable(container, page, tile, br.getLocation())) {
            rect.setLocation(br.getLocation());
            return rect;
        }
        // Can't find a place to insert - cry uncle...

        return null;
    }

    /**
     * Returns the open region of testRect, or of the page's first area when testRect is null, that
     * holds the largest rectangle with size's aspect ratio. The descending comparator puts that
     * region first; the result is null when no region exists.
     */
    private Rectangle getLargestArea(IPlacementContainer container, int page, Rectangle testRect, Dimension size) {
        if (testRect == null) {
            testRect = (container.getPlacementArea(page)).get(0);
        }
        ArrayList openRects = getAllRectangles(container, page, testRect);

        Collections.sort(openRects, new RectangleSizeRatioComparator(size, true));

        Rectangle rr = null;

        if (openRects.size() > 0) {
            rr = (Rectangle) openRects.get(0);
        }

        return rr;
    }

    /**
     *  Returns the total bounding rectangle for every tile on the
     *  given page.
     */
    private Rectangle getTileBoundingBox(IPlacementContainer container, int page) {
        ArrayList placementTiles = container.getAllPlacementTiles(page);
        Rectangle bounds = container.getPlacementArea(page).get(0);

        if (placementTiles.size() == 0) {
            return new Rectangle(bounds.x, bounds.y, 0, 0);
        }

        int minX = bounds.x;
        int minY = bounds.y;
        int maxX = bounds.x;
        int maxY = bounds.y;

        for (Iterator i = container.getAllPlacementTiles(page).iterator(); i.hasNext(); ) {
            Rectangle rc = ((IPlacementTile) i.next()).getArea();

            minX = Math.min(minX, rc.x);
            minY = Math.min(minY, rc.y);
            maxX = Math.max(maxX, rc.x + rc.width);
            maxY = Math.max(maxY, rc.y + rc.height);
        }

        return new Rectangle(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * Rounds each coordinate up to the next multiple of the container's increment and leaves exact
     * multiples and axes with a zero increment unchanged. Example: increment 10 and x = 23 give 23
     * % 10 = 3, so x = 23 - 3 + 10 = 30, while x = 30 stays 30. A new Point is returned and the
     * argument is not changed.
     */
    private Point snapTo(IPlacementContainer container, Point point) {
        int x;
        int y;

        if (container.getHorizontalIncrement() != 0) {
            int multiple = (point.x % container.getHorizontalIncrement());

            if (multiple != 0) {
                x = point.x - multiple + container.getHorizontalIncrement();
            } else {
                x = point.x;
            }
        } else {
            x = point.x;
        }

        if (container.getVerticalIncrement() != 0) {
            int multiple = (point.y % container.getVerticalIncrement());

            if (multiple != 0) {
                y = point.y - multiple + container.getVerticalIncrement();
            } else {
                y = point.y;
            }
        } else {
            y = point.y;
        }

        Point p = new Point(x, y);

        return p;
    }

    /**
     * True when any tile on the page other than tile meets testRect; passing null for tile, as
     * getRects does, makes every tile count. Rectangle.intersects is false when edges only touch,
     * so touching areas are not conflicts.
     */
    private boolean isChildInRectangle(IPlacementContainer container, int page, IPlacementTile tile, Rectangle testRect) {
        ArrayList children = container.getAllPlacementTiles(page);

        for (Iterator i = children.iterator(); i.hasNext(); ) {
            IPlacementTile child = (IPlacementTile) i.next();

            if (child == tile) {
                continue;
            }

            Rectangle rect = child.getArea();

            if (rect.intersects(testRect)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects every tile whose area meets testRect, including the tile being placed. A
     * NullPointerException during the scan makes it return null, and each caller checks for that.
     */
    private IPlacementTile[] getChildrenInRectangle(IPlacementContainer container, int page, Rectangle testRect) {
        ArrayList children = container.getAllPlacementTiles(page);
        ArrayList list = new ArrayList();
        try {
            for (Iterator i = children.iterator(); i.hasNext(); ) {
                IPlacementTile child = (IPlacementTile) i.next();
                Rectangle rect = child.getArea();

                if (rect.intersects(testRect)) {
                    list.add(child);
                }
            }

            IPlacementTile[] aryChildren = new IPlacementTile[list.size()];

            for (int i = 0; i < aryChildren.length; i++) {
                aryChildren[i] = (IPlacementTile) list.get(i);
            }
            return aryChildren;
        } catch (NullPointerException npe) {
            return null;
        }
    }

    /**
     * This method add spacing in all 4 directions of the rectangle
     */
    private Rectangle adjustForSpacing(IPlacementContainer container, Rectangle rect) {
        // Builds the same grown rectangle that isPlaceable builds inline, so the conflicts found
        // here match that test.
        Rectangle rr = new Rectangle();
        int xSpacing = container.getHorizontalSpaceBetweenTiles();
        int ySpacing = container.getVerticalSpaceBetweenTiles();

        rr.x = rect.x - xSpacing;
        rr.y = rect.y - ySpacing;
        rr.width = rect.width + 2 * xSpacing;
        rr.height = rect.height + 2 * ySpacing;
        return rr;
    }

    /**
     * Returns an ArrayList of placeable Point(s) for the given tile, built from the
     * points next to the tiles that are conflicting with it, sorted by distance
     * from the origin.
     */
    protected ArrayList<Point> getConflictFixPoints(IPlacementContainer container, int page, IPlacementTile tile,
                                                    Point origin, IPlacementTile[] children) {
        Set xPoints = new HashSet();
        Set yPoints = new HashSet();

        ArrayList conflictPoints = new ArrayList();
        ArrayList fixPoints = new ArrayList();

        //
        // Get all the possible conflicting points for all the children.
        //
        for (int i = 0; i < children.length; i++) {
            IPlacementTile child = children[i];

            // Every conflict point is measured from the tile's rectangle at origin against one
            // neighbour's area.
            if (child != tile) {
                conflictPoints.addAll(getConflictPoints(container, tile, new Rectangle(origin, tile.getSize()),
                        child.getArea()));
            }
        }

        //
        // Extract the X, Y values from the conflicting points into Sets. This eliminates
        // the values that are duplicates.
        //
        Iterator j = conflictPoints.iterator();

        while (j.hasNext()) {
            Point point = (Point) j.next();

            xPoints.add(point.x);
            yPoints.add(point.y);
        }

        //
        // Now loop through the Sets of X and Y components of the points that were calculated.
        // and see if we get any possible fix points.
        //
        Point point = new Point();
        // The x and y values are crossed, so candidates can mix a coordinate from one neighbour
        // with one from another. With the four points from the getConflictPoints example, x
        // {50,105,15} and y {5,85,50} give nine candidates, such as (105,5).
        Iterator i = xPoints.iterator();

        while (i.hasNext()) {
            Integer x = (Integer) i.next();
            Iterator m = yPoints.iterator();

            while (m.hasNext()) {
                Integer y = (Integer) m.next();

                point.x = x.intValue();
                point.y = y.intValue();
                // One Point is reused for every test and copied when kept, so later iterations do
                // not change the stored entries.
                if (isPlaceable(container, page, tile, point)) {
                    fixPoints.add(new Point(point));
                }
            }
        }
        // Nearest to origin first, by PointComparator.
        Collections.sort(fixPoints, new PointComparator(origin, tile.getSize()));
        return fixPoints;
    }

    /**
     * Returns possible conflict points between the original rectangle
     * and the conflict rectangle: above, below, right of and left of
     * the conflict rectangle, including the spacing between tiles.
     */
    protected ArrayList<Point> getConflictPoints(IPlacementContainer container, IPlacementTile tile, Rectangle p, Rectangle content) {
        // Builds four origins that clear content by the spacing: two keep p's x and sit just above
        // and just below it, and two keep p's y and sit just right and just left of it. The
        // variable x holds a y value for the first two. Example: p = (50,50,40,30), content =
        // (60,40,40,40) and spacing 5 give (50,5), (50,85), (105,50) and (15,50).
        ArrayList<Point> points = new ArrayList<Point>();

        int xSpacing = container.getHorizontalSpaceBetweenTiles();
        int ySpacing = container.getVerticalSpaceBetweenTiles();

        int originY = p.y;
        int originX = p.x;

        int x = content.y - p.height - ySpacing;
        Point point = new Point(originX, x);
        points.add(point);
        x = content.y + content.height + ySpacing;
        point = new Point(originX, x);
        points.add(point);
        x = content.x + content.width + xSpacing;
        point = new Point(x, originY);
        points.add(point);
        x = content.x - p.width - xSpacing;
        point = new Point(x, originY);
        points.add(point);
        return points;
    }

    /**
     * Only the first tile in the page's list seeds the split; other tiles are handled when
     * getRects finds them inside a band. With no tiles, the whole testRect is the one open region.
     */
    private ArrayList<Rectangle> getAllRectangles(IPlacementContainer container, int page, Rectangle testRect) {
        if (testRect == null) {
            testRect = (container.getPlacementArea(page)).get(0);
        }
        ArrayList placementTiles = container.getAllPlacementTiles(page);
        ArrayList<Rectangle> openRects = new ArrayList<Rectangle>();

        if (placementTiles.size() > 0) {
            // now break up the desired space into several rectangles...
            openRects = getRects(container, page, testRect, ((IPlacementTile) placementTiles.get(0)).getArea());
        } else {
            openRects.add(testRect);
        }
        return openRects;
    }

    /**
     * Cuts testRect into four bands around tileRect. The top and bottom bands span the full width
     * and the left and right bands the full height, so the bands overlap at the corners. Example:
     * testRect (0,0,100,100) and tileRect (30,40,20,10) give top (0,0,100,40), left (0,0,30,100),
     * right (50,0,50,100) and bottom (0,50,100,50).
     */
    private ArrayList<Rectangle> getRects(IPlacementContainer container, int page, Rectangle testRect, Rectangle tileRect) {
        Rectangle openSpace;
        ArrayList<Rectangle> list = new ArrayList<Rectangle>();

        // With no tile area to cut around, the whole testRect is open.
        if (tileRect == null) {
            list.add(testRect);
            return list;
        }

        // top
        openSpace = new Rectangle(testRect.x, testRect.y, testRect.width, tileRect.y - testRect.y);

        // Both sides must be strictly greater than MIN_PLACEMENT_AREA. A band that still meets a
        // tile is cut again around the first such tile, recursively, and is dropped if that lookup
        // returns null or nothing.
        if (openSpace.width > MIN_PLACEMENT_AREA.width && openSpace.height > MIN_PLACEMENT_AREA.height) {
            if (isChildInRectangle(container, page, null, openSpace)) {
                IPlacementTile[] children = getChildrenInRectangle(container, page, openSpace);
                if (children != null && children.length > 0) {
                    list.addAll(getRects(container, page, openSpace, children[0].getArea()));
                }
            } else {
                list.add(openSpace);
            }
        }
        // left
        openSpace = new Rectangle(testRect.x, testRect.y, tileRect.x - testRect.x, testRect.height);
        if (openSpace.width > MIN_PLACEMENT_AREA.width && openSpace.height > MIN_PLACEMENT_AREA.height) {
            if (isChildInRectangle(container, page, null, openSpace)) {
                IPlacementTile[] children = getChildrenInRectangle(container, page, openSpace);
                if (children != null && children.length > 0) {
                    list.addAll(getRects(container, page, openSpace, children[0].getArea()));
                }
            } else {
                list.add(openSpace);
            }
        }
        // right
        openSpace = new Rectangle(tileRect.x + tileRect.width, testRect.y, testRect.x + testRect.width - tileRect.x - tileRect.width,
                testRect.height);
        if (openSpace.width > MIN_PLACEMENT_AREA.width && openSpace.height > MIN_PLACEMENT_AREA.height) {
            if (isChildInRectangle(container, page, null, openSpace)) {
                IPlacementTile[] children = getChildrenInRectangle(container, page, openSpace);
                if (children != null && children.length > 0) {
                    list.addAll(getRects(container, page, openSpace, children[0].getArea()));
                }
            } else {
                list.add(openSpace);
            }
        }
        // bottom
        openSpace = new Rectangle(testRect.x, tileRect.y + tileRect.height, testRect.width, testRect.y + testRect.height - tileRect.y
                - tileRect.height);
        if (openSpace.width > MIN_PLACEMENT_AREA.width && openSpace.height > MIN_PLACEMENT_AREA.height) {
            if (isChildInRectangle(container, page, null, openSpace)) {
                IPlacementTile[] children = getChildrenInRectangle(container, page, openSpace);
                if (children != null && children.length > 0) {
                    list.addAll(getRects(container, page, openSpace, children[0].getArea()));
                }
            } else {
                list.add(openSpace);
            }
        }
        return list;
    }

    /**
     * Orders regions top to bottom and, at equal y, left to right; place tries regions in this
     * order.
     */
    public static class RectangleComparator implements Comparator<Rectangle> {
    	public int compare(Rectangle a, Rectangle b) {
            if (a.y == b.y) {
                return a.x - b.x;
            } else {
                return a.y - b.y;
            }
        }
    }

    /**
     * Ranks regions by the area of the largest rectangle with the item's width-to-height ratio
     * that fits inside them; descending puts the biggest first.
     */
    public static class RectangleSizeRatioComparator implements Comparator<Rectangle> {
        double aspectRatio = 0.0;
        boolean descending = true;

        /**
         * @param size size of the item
         */
        public RectangleSizeRatioComparator(Dimension size, boolean descending) {
            if (size != null) {
                aspectRatio = (double) size.width / (double) size.height;
            }

            this.descending = descending;
        }

        public int compare(Rectangle a, Rectangle b) {
            Rectangle aa;
            Rectangle bb;

            // Example with ratio 2 (a 40x20 item): a 100x30 region crops to 60x30, area 1800, and
            // a 50x80 region crops to 50x25, area 1250, so the 100x30 region comes first despite
            // its smaller raw area. With no size or a zero ratio, raw areas are compared.
            if (aspectRatio > 0.0) {
                aa = adjustedRect(a);
                bb = adjustedRect(b);
            }
            // if any one of the elements in bounds is 0 then there can be no meaningful concept of ratio
            // so we'll take the area instead of a ratio
            else {
                aa = new Rectangle(a);
                bb = new Rectangle(b);
            }

            double aRatio = (double) aa.width * (double) aa.height;
            double bRatio = (double) bb.width * (double) bb.height;

            if (aRatio > bRatio) {
                return descending ? -1 : 1;
            } else if (aRatio < bRatio) {
                return descending ? 1 : -1;
            } else {
                return 0;
            }
        }

        /**
         * Shrinks one side of a copy to match the ratio: when width is the limit, height becomes
         * width / ratio, otherwise width becomes height * ratio, and fractions are dropped.
         */
        public Rectangle adjustedRect(Rectangle rect) {
            Rectangle aa = new Rectangle(rect);

            if (aa.width < (aa.height * aspectRatio)) {
                aa.height = (int) (aa.width / aspectRatio);
            } else {
                aa.width = (int) (aa.height * aspectRatio);
            }
            return aa;
        }
    }

    /**
     * Orders points by the distance from the centre of a tile at dropPoint to the centre of a tile
     * at the point. Both centres shift by the same half size, so this equals the distance between
     * top-left corners. The difference is rounded, so distances less than about half a unit apart
     * compare as equal.
     */
    public static class PointComparator implements Comparator<Point> {
        Point2D centerDropPoint;
        Dimension size;

        public PointComparator(Point dropPoint, Dimension size) {
            this.size = size;
            this.centerDropPoint = new Point2D.Double(dropPoint.x + this.size.width / 2.0, dropPoint.y + this.size.height / 2.0);
        }

        public int compare(Point a, Point b) {
            return (int) Math.round(centerDropPoint.distance(a.x + size.width / 2.0, a.y + size.height / 2.0)
                    - centerDropPoint.distance(b.x + size.width / 2.0, b.y + size.height / 2.0));
        }
    }

    /**
     * Sorts tiles tallest first and, at equal height, widest first by turning the sign of the size
     * difference around. Example: heights 50 and 30 give 20, which is returned as -1, so the
     * 50-high tile comes first.
     */
    public static class TileComparator implements Comparator<IPlacementTile> {
        public int compare(IPlacementTile a, IPlacementTile b) {
            IPlacementTile aIntf = a;
            IPlacementTile bIntf = b;
            int result = compareHeight(aIntf, bIntf);

            if (result == 0) {
                result = compareWidth(aIntf, bIntf);
            }

            if (result == 0) {
                return 0;
            }

            return (result < 0) ? 1 : ((result > 0) ? -1 : 0);
        }

        protected int compareHeight(IPlacementTile a, IPlacementTile b) {
            return ((int) a.getSize().getHeight() - (int) b.getSize().getHeight());
        }

        protected int compareWidth(IPlacementTile a, IPlacementTile b) {
            return ((int) a.getSize().getWidth() - (int) b.getSize().getWidth());
        }
    }

}
