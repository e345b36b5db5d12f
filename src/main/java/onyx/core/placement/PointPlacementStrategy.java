/*
 * Places tiles on paged rectangular areas, finding for each tile a spot inside the page's first
 * placement area that keeps a margin of free space from other tiles. placeAll first restores tiles
 * at their stored positions page by page, retries the ones that failed on a grid of candidate
 * coordinates, and then puts the tiles returned for page -1 on the first page where they fit. The
 * grid is kept per page as sorted x and y sets, seeded with the area's top-left corner and grown
 * with the edges of each placed tile. The getRectangle methods answer drag queries: one finds the
 * nearest free spot for a single tile, the other clamps a moved group to the page and tests it.
 * existingTiles must be refreshed for the page before any overlap test, because those tests read
 * it.
 */
package onyx.core.placement;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import onyx.core.admin.AboutTab;
import onyx.core.page.IPageTile;
import onyx.core.source.ISourceTile;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.utils.ErrorLog;

/**
 * Instances keep grid, distance and pointer state between calls, so results of getRectangle depend
 * on earlier calls on the same object.
 */
@LanguageResourceKey("core/placement")
public class PointPlacementStrategy extends BasicPlacement implements IPlacementStrategy {

    /**
     * Pointer distance, in placement units, that the drop point must move from currentPoint before
     * getRectangle rebuilds distanceMap.
     */
    private static final int DISTANCE_TOLERANCE = 500;

    /**
     * Per page, the sorted candidate x coordinates scanned by place; yCoordsMap holds the matching
     * y values, and both start with the placement area's top-left corner.
     */
    private HashMap<Integer, NavigableSet<Integer>> xCoordsMap = new HashMap<Integer, NavigableSet<Integer>>();
    private HashMap<Integer, NavigableSet<Integer>> yCoordsMap = new HashMap<Integer, NavigableSet<Integer>>();

    /**
     * Per page, the top-left corner of every tile placed by place; getRectangle creates the set
     * together with the grid.
     */
    private HashMap<Integer, Set<Point>> excludedPointsMap = new HashMap<Integer, Set<Point>>();
    /**
     * Maps a distance from the drop point to a grid point, sorted by distance; points at equal
     * distance replace one another, so one point remains per distance.
     */
    private NavigableMap<Double, Point> distanceMap = new TreeMap<Double, Point>();

    /**
     * Tiles already on the page being tested; place and both getRectangle methods load it before
     * calling the overlap checks.
     */
    private ArrayList<IPlacementTile> existingTiles;

    /**
     * Spacing cached by placeAll and used by place and the single-tile getRectangle; both stay
     * zero until placeAll has run.
     */
    private int hspace;
    private int vspace;

    /**
     * Drop point that distanceMap was last built around; null until the first single-tile
     * getRectangle call.
     */
    private Point currentPoint;

    /**
     * Returns false only when the container has no tiles at all; otherwise it returns true after
     * every tile has been tried.
     */
    public boolean placeAll(IPlacementContainer container)
    {
        ArrayList<IPlacementTile> remainingTiles = container.getAllPlacementTiles();

        if (remainingTiles == null || remainingTiles.isEmpty())
            return false;

        int maxPage = container.getMaxPage();
        ArrayList<IPlacementTile> tilesToPlace;

        hspace = container.getHorizontalSpaceBetweenTiles();
        vspace = container.getVerticalSpaceBetweenTiles();

        // Grids are rebuilt from scratch on each call, so nothing carries over from an earlier
        // layout.
        xCoordsMap.clear();
        yCoordsMap.clear();
        excludedPointsMap.clear();

        // Place tiles with location first
        for (int page = 0; page <= maxPage; ++page)
        {
            // Because the maps were just cleared and each page is visited once, this branch runs
            // for every page and gives it a fresh grid seeded with the area's top-left corner.
            if (!xCoordsMap.containsKey(page) || container.getAllPlacementTiles(0).isEmpty())
            {
                NavigableSet<Integer> xCoords = new TreeSet<Integer>();
                NavigableSet<Integer> yCoords = new TreeSet<Integer>();
                Set<Point> excludedPoints = new HashSet<Point>();

                xCoords.add(container.getPlacementArea(page).get(0).x);
                yCoords.add(container.getPlacementArea(page).get(0).y);

                xCoordsMap.put(page, xCoords);
                yCoordsMap.put(page, yCoords);
                excludedPointsMap.put(page, excludedPoints);
            }

            NavigableSet<Integer> xCoords = xCoordsMap.get(page);
            NavigableSet<Integer> yCoords = yCoordsMap.get(page);

            // Adding the corner again has no effect, because the sets ignore duplicates.
            xCoords.add(container.getPlacementArea(page).get(0).x);
            yCoords.add(container.getPlacementArea(page).get(0).y);

            tilesToPlace = new ArrayList<IPlacementTile>();
            HashMap<IPlacementTile, PlacementLocation> placementMap = new HashMap<IPlacementTile, PlacementLocation>();

            for (IPlacementTile t : container.getAllPlacementTiles(page))
            {
                tilesToPlace.add(t);
            }

            // Tiles are restored from top to bottom and then from left to right, so higher tiles
            // claim their stored positions first.
            Collections.sort(tilesToPlace, new PositionComparator());

            // The stored locations are saved before the tiles are removed from the container, so
            // each tile can be put back at its own position and is not counted as an obstacle to
            // itself or to tiles restored earlier.
            for (IPlacementTile tile : tilesToPlace)
            {
                placementMap.put(tile, tile.getPlacement());
                container.removePlacementTile(tile);
            }

            // Iterates over a copy, because successfully placed tiles are removed from
            // tilesToPlace inside the loop.
            for (IPlacementTile tile : new ArrayList<IPlacementTile>(tilesToPlace))
            {
                ErrorLog.getInstance().logDebug(tilesToPlace.size() + AboutTab.A_B_C_D(""));

                // Tries the tile at its stored location; tiles that allow overlap are accepted
                // there as long as they fit inside the page.
                if (place(container, page, tile, placementMap.get(tile).getLocation(), true))
                {
                    tilesToPlace.remove(tile);
                }
            }

            // L counts the tiles not yet re-placed and is only used in the debug message.
            int L = tilesToPlace.size();

            // Try to place tiles previously placed in a suboptimal or invalid place
            for (IPlacementTile tile : tilesToPlace)
            {
                ErrorLog.getInstance().logDebug(L + AboutTab.A_B_C_D(""));

                // A null point makes place scan the page grid for the first free spot, including
                // the edges of tiles restored above.
                if (place(container, page, tile, null, true))
                {
                    --L;
                }
            }

            // Place tiles without location next
        }

        // Tiles returned for page -1 are handled one at a time, always starting from page 0.
        tilesToPlace = container.getAllPlacementTiles(-1);

        while (!tilesToPlace.isEmpty())
        {
            int page = 0;

            ErrorLog.getInstance().logDebug(tilesToPlace.size() + AboutTab.A_B_C_D(""));

            IPlacementTile tile = tilesToPlace.remove(0);

            while (true)
            {
                // Overlap is not allowed here, so each tile needs free space; on failure the
                // search moves to the next page and creates its grid if needed.
                if (place(container, page, tile, null, false))
                {
                    break;
                }

                ++page;

                if (!xCoordsMap.containsKey(page))
                {
                    NavigableSet<Integer> xCoords = new TreeSet<Integer>();
                    NavigableSet<Integer> yCoords = new TreeSet<Integer>();
                    Set<Point> excludedPoints = new HashSet<Point>();

                    xCoords.add(container.getPlacementArea(page).get(0).x);
                    yCoords.add(container.getPlacementArea(page).get(0).y);

                    xCoordsMap.put(page, xCoords);
                    yCoordsMap.put(page, yCoords);
                    excludedPointsMap.put(page, excludedPoints);
                }

                // After 20000 pages without a fit, the tile is cast to ISourceTile, its source is
                // asked to retile, and the tile is skipped.
                if (page == 20000)
                {
                    ((ISourceTile) tile).getSource().retileRequested();
                    break;
                }
            }
        }

        return true;
    }

    /**
     * On success, records the placement in the container and adds the tile's edges to the page
     * grid; returns false and changes nothing when no spot fits.
     */
    public boolean place(IPlacementContainer container, int page, final IPlacementTile tile, Point p, boolean exactYFirst)
    {
        NavigableSet<Integer> xCoords = xCoordsMap.get(page);
        NavigableSet<Integer> yCoords = yCoordsMap.get(page);
        Set<Point> excludedPoints = excludedPointsMap.get(page);

        if (p == null)
        {
            // Rows are scanned from the smallest y upward and each row from the smallest x, so the
            // first free point is the top-most, then left-most grid point.
            existingTiles = container.getAllPlacementTiles(page);

            for (Integer y : yCoords)
            {
                for (Integer x : xCoords)
                {
                    p = new Point(x, y);

                    if (!isPlaceable(container, page, tile, p, exactYFirst))
                    {
                        continue;
                    }

                    // It's possible that the dragged tile has already been placed in the container, and that it has
                    // another placement.
                    PlacementLocation oldPlacement = tile.getPlacement();

                    // A tile whose stored placement is at (0,0) gets the grid point snapped to the
                    // increments; any other tile keeps its stored coordinates on the new page.
                    if (oldPlacement.getX() == 0 && oldPlacement.getY() == 0)
                    {
                        container.setTilePlacement(tile, new PlacementLocation(page, snapTo(container, p)));
                    }

                    else
                    {
                        container.setTilePlacement(tile, new PlacementLocation(page, oldPlacement.getX(),
                                oldPlacement.getY()));
                    }

                    // Adds the tile's left edge, right edge plus hspace, top edge and bottom edge
                    // plus vspace, so later tiles can be tried beside and below it; for example a
                    // tile at (10,20) sized 100x50 with spacing 5 adds x 10 and 115 and y 20 and
                    // 75.
                    Rectangle tileArea = tile.getArea();
                    xCoords.add(tileArea.x);
                    xCoords.add(tileArea.x + tileArea.width + hspace);
                    yCoords.add(tileArea.y);
                    yCoords.add(tileArea.y + tileArea.height + vspace);
                    excludedPoints.add(tileArea.getLocation());

                    return true;
                }
            }
        }

        else
        {
            // A given point is tested only as it is; no grid search is made when it fails.
            existingTiles = container.getAllPlacementTiles(page);

            if (isPlaceable(container, page, tile, p, exactYFirst))
            {
                PlacementLocation oldPlacement = tile.getPlacement();

                if (oldPlacement.getX() == 0 && oldPlacement.getY() == 0)
                {
                    container.setTilePlacement(tile, new PlacementLocation(page, snapTo(container, p)));
                }

                else
                {
                    container.setTilePlacement(tile, new PlacementLocation(page, oldPlacement.getX(),
                            oldPlacement.getY()));
                }

                Rectangle tileArea = tile.getArea();
                xCoords.add(tileArea.x);
                xCoords.add(tileArea.x + tileArea.width + hspace);
                yCoords.add(tileArea.y);
                yCoords.add(tileArea.y + tileArea.height + vspace);
                excludedPoints.add(tileArea.getLocation());

                return true;
            }
        }

        return false;
    }

    /**
     * True when the tile fits inside the page area and its spacing-expanded rectangle touches no
     * other existing tile, or, with exactYFirst, when it fits and is allowed to overlap.
     */
    public boolean isPlaceable(IPlacementContainer container, int page, IPlacementTile tile, Point p, boolean exactYFirst)
    {
        Rectangle pageRect = container.getPlacementArea(page).get(0);
        boolean placeable = false;

        if (((p.x + tile.getSize().getWidth()) <= pageRect.x + pageRect.width) &&
                ((p.y + tile.getSize().getHeight()) <= pageRect.y + pageRect.height) &&
                    (p.x >= pageRect.x) &&
                    (p.y >= pageRect.y))
        {
            int hspace = container.getHorizontalSpaceBetweenTiles();
            int vspace = container.getVerticalSpaceBetweenTiles();

            // The test rectangle grows by the spacing on every side; for example p (100,50), size
            // 80x40, hspace 10 and vspace 5 give (90,45) sized 100x50.
            Rectangle checkArea = new Rectangle();
            checkArea.x = p.x - hspace;
            checkArea.y = p.y - vspace;
            checkArea.width = tile.getSize().width + 2 * hspace;
            checkArea.height = tile.getSize().height + 2 * vspace;

            if (exactYFirst && tile.isAbleToOverlap())
                return true;

            if (!isChildInRectangle(page, tile, checkArea))
            {
                placeable = true;
            }
        }

        return placeable;
    }

    /**
     * Tests a group of tiles at new points, ignoring collisions among the group itself; a tile
     * whose point lies outside the page is not tested for overlap.
     */
    public boolean isPlaceable(IPlacementContainer container, int page, HashMap<IPageTile, Point> map, boolean exactYFirst)
    {
        Rectangle pageRect = container.getPlacementArea(page).get(0);
        boolean placeable = true;

        for (IPlacementTile tile : map.keySet())
        {
            Point p = map.get(tile);

            if (((p.x + tile.getSize().getWidth()) <= pageRect.x + pageRect.width) &&
                    ((p.y + tile.getSize().getHeight()) <= pageRect.y + pageRect.height) &&
                        (p.x >= pageRect.x) &&
                        (p.y >= pageRect.y))
            {
                int hspace = container.getHorizontalSpaceBetweenTiles();
                int vspace = container.getVerticalSpaceBetweenTiles();

                Rectangle checkArea = new Rectangle();
                checkArea.x = p.x - hspace;
                checkArea.y = p.y - vspace;
                checkArea.width = tile.getSize().width + 2 * hspace;
                checkArea.height = tile.getSize().height + 2 * vspace;

                // A single overlap-capable tile, with exactYFirst, makes the whole group pass at
                // once.
                if (exactYFirst && tile.isAbleToOverlap())
                    return true;

                if (isChildInRectangle(page, map.keySet(), checkArea))
                {
                    placeable = false;
                    break;
                }
            }
        }

        return placeable;
    }

    /**
     * Returns true when any existing tile other than child intersects rect; it reads
     * existingTiles, so the caller must have loaded it for the page.
     */
    private boolean isChildInRectangle(int page, IPlacementTile child, Rectangle rect)
    {
        boolean placeable = true;

        for (IPlacementTile tile : existingTiles)
        {
            if (tile != child && tile.getArea().intersects(rect))
            {
                placeable = false;
                break;
            }
        }

        return !placeable;
    }

    private boolean isChildInRectangle(int page, Set<IPageTile> set, Rectangle rect)
    {
        boolean placeable = true;
        // Works on a copy, so removing the group's own tiles leaves existingTiles intact for later
        // checks.
        ArrayList<IPlacementTile> arr = new ArrayList<IPlacementTile>(existingTiles);

        arr.removeAll(set);

        for (IPlacementTile tile : arr)
        {
            if (tile.getArea().intersects(rect))
            {
                placeable = false;
                break;
            }
        }

        return !placeable;
    }

    /**
     * Same bounds and spacing test as isPlaceable, but the overlap step goes through
     * isChildInDragRectangle.
     */
    public boolean isDragPlaceable(IPlacementContainer container, int page, IPlacementTile tile, Point p, boolean exactYFirst)
    {
        Rectangle pageRect = container.getPlacementArea(page).get(0);
        boolean placeable = false;

        if (((p.x + tile.getSize().getWidth()) <= pageRect.x + pageRect.width) &&
                ((p.y + tile.getSize().getHeight()) <= pageRect.y + pageRect.height) &&
                    (p.x >= pageRect.x) &&
                    (p.y >= pageRect.y))
        {
            int hspace = container.getHorizontalSpaceBetweenTiles();
            int vspace = container.getVerticalSpaceBetweenTiles();

            Rectangle checkArea = new Rectangle();
            checkArea.x = p.x - hspace;
            checkArea.y = p.y - vspace;
            checkArea.width = tile.getSize().width + 2 * hspace;
            checkArea.height = tile.getSize().height + 2 * vspace;

            if (exactYFirst && tile.isAbleToOverlap())
                return true;

            if (!isChildInDragRectangle(page, tile, checkArea))
            {
                placeable = true;
            }
        }

        return placeable;
    }

    /**
     * Returns true when any existing tile other than child intersects rect.
     */
    private boolean isChildInDragRectangle(int page, IPlacementTile child, Rectangle rect)
    {
        boolean placeable = true;

        for (IPlacementTile tile : existingTiles)
        {

            if (tile != child && tile.getArea().intersects(rect))
            {
                placeable = false;
                break;
            }
        }

        return !placeable;
    }

    /**
     * Snaps the point up to the next increments.
     */
    private static Point snapTo(IPlacementContainer container, Point p)
    {
        int x;

        if (container.getHorizontalIncrement() != 0) {
            int remainder = p.x % container.getHorizontalIncrement();

            if (remainder != 0){
                x = p.x - remainder + container.getHorizontalIncrement();
            }

            else
            {
                x = p.x;
            }
        }

        else
        {
            x = p.x;
        }

        int y;

        if (container.getVerticalIncrement() != 0) {
            int remainder = p.y % container.getVerticalIncrement();

            if (remainder != 0){
                y = p.y - remainder + container.getVerticalIncrement();
            }

            else
            {
                y = p.y;
            }
        }

        else
        {
            y = p.y;
        }

        return new Point(x, y);
    }

    /**
     * Returns the rectangle where the dragged tile would land, or null when neither a neighbour
     * candidate nor a grid point fits. It tries the clamped or snapped drop point first, then
     * spots next to other tiles, then a grid point closer to the drop point.
     */
    public Rectangle getRectangle(IPlacementContainer container, int page, IPlacementTile tileToPlace, Point p, int extraSpaceBetweenTiles)
    {
        // Creates the page grid when placeAll has not made one, because the later steps read it.
        if (!xCoordsMap.containsKey(page))
        {
            NavigableSet<Integer> xCoords = new TreeSet<Integer>();
            NavigableSet<Integer> yCoords = new TreeSet<Integer>();
            Set<Point> excludedPoints = new HashSet<Point>();

            xCoords.add(container.getPlacementArea(page).get(0).x);
            yCoords.add(container.getPlacementArea(page).get(0).y);

            xCoordsMap.put(page, xCoords);
            yCoordsMap.put(page, yCoords);
            excludedPointsMap.put(page, excludedPoints);
        }

        // The rectangle has the tile's size and is moved to whichever point is accepted.
        Rectangle rect = new Rectangle(new Point(0, 0), tileToPlace.getSize());

        // Do not modify the passed Point object. Create a new snapTo Point.
        Point snapPoint = snapTo(container, p);

        existingTiles = container.getAllPlacementTiles(page);

        Rectangle pageRect = container.getPlacementArea(page).get(0);

        // Out of bounds
        if (snapPoint.x + tileToPlace.getSize().getWidth() >= pageRect.width)
        {
            snapPoint.setLocation(pageRect.width + pageRect.x - tileToPlace.getSize().width, snapPoint.y);

            if (isPlaceable(container, page, tileToPlace, snapPoint, true))
            {
                rect.setLocation(snapPoint);
                return rect;
            }
        }

        if (snapPoint.x < pageRect.x)
        {
            snapPoint.setLocation(pageRect.x, snapPoint.y);

            if (isPlaceable(container, page, tileToPlace, snapPoint, true))
            {
                rect.setLocation(snapPoint);
                return rect;
            }
        }

        // Out of bounds
        if (snapPoint.y + tileToPlace.getSize().getHeight() >= pageRect.height)
        {
            snapPoint.setLocation(snapPoint.x, pageRect.height + pageRect.y - tileToPlace.getSize().height);

            if (isPlaceable(container, page, tileToPlace, snapPoint, true))
            {
                rect.setLocation(snapPoint);
                return rect;
            }
        }

        if (snapPoint.y < pageRect.y)
        {
            snapPoint.setLocation(snapPoint.x, pageRect.y);

            if (isPlaceable(container, page, tileToPlace, snapPoint, true))
            {
                rect.setLocation(snapPoint);
                return rect;
            }
        }

        double closestDistance = Double.MAX_VALUE;

        if (isPlaceable(container, page, tileToPlace, snapPoint, true))
        {
            rect.setLocation(snapPoint);
            return rect;
        }

        // For every other tile, four neighbours are proposed: to its right and left, level with
        // the drop point when the two vertical spans overlap and otherwise level with the tile's
        // top, and above and below it, lined up with the drop point's x when the two horizontal
        // spans overlap and otherwise with the tile's x.
        ArrayList<Point> candidates = new ArrayList<Point>();

        for (IPlacementTile tile : existingTiles) {

            if (tile == tileToPlace)
                continue;

            PlacementLocation placement = tile.getPlacement();
            Dimension size = tile.getSize();

            if (placement.getY() - tileToPlace.getSize().height < snapPoint.y && placement.getY() + size.height > snapPoint.y)
            {
                candidates.add(new Point(placement.getX() + size.width + hspace, snapPoint.y));
                candidates.add(new Point(placement.getX() - tileToPlace.getSize().width - hspace, snapPoint.y));
            }

            else
            {
                candidates.add(new Point(placement.getX() + size.width + hspace, placement.getY()));
                candidates.add(new Point(placement.getX() - tileToPlace.getSize().width - hspace, placement.getY()));
            }

            if (placement.getX() - tileToPlace.getSize().width < snapPoint.x && placement.getX() + size.width > snapPoint.x)
            {
                candidates.add(new Point(snapPoint.x, placement.getY() - tileToPlace.getSize().height - vspace));
                candidates.add(new Point(snapPoint.x, placement.getY() + size.height + vspace));
            }

            else
            {
                candidates.add(new Point(placement.getX(), placement.getY() - tileToPlace.getSize().height - vspace));
                candidates.add(new Point(placement.getX(), placement.getY() + size.height + vspace));
            }
        }

        // Nearest candidates come first, measured between tile centres, so the loop below keeps
        // the closest free one.
        Collections.sort(candidates, new PointComparator(
                snapPoint, tileToPlace.getSize()));

        for (Point point : candidates)
        {
            if (!isDragPlaceable(container, page, tileToPlace, point, true))
                continue;

            point = snapTo(container, point);
            rect.setLocation(point);
            // closestDistance becomes the distance from the raw drop point to the chosen candidate
            // and bounds the grid search below; it stays at the maximum when no candidate fits.
            closestDistance = p.distance(point);

            // The chosen candidate joins the page grid, so it is offered again as a grid point on
            // later drag calls.
            xCoordsMap.get(page).add(point.x);
            yCoordsMap.get(page).add(point.y);

            break;
        }

        if (currentPoint == null)
        {
            // The drop point and the point offset by half the tile size are added to the grid only
            // while distanceMap is built, then removed, so the map also covers points near the
            // pointer without keeping them in the grid.
            currentPoint = new Point(p);

            xCoordsMap.get(page).add(currentPoint.x + tileToPlace.getSize().width / 2);
            yCoordsMap.get(page).add(currentPoint.y + tileToPlace.getSize().height / 2);
            xCoordsMap.get(page).add(currentPoint.x);
            yCoordsMap.get(page).add(currentPoint.y);

            // Create a tree map of distances mapped to coordinates.

            distanceMap.clear();

            for (Integer y : yCoordsMap.get(page))
            {
                for (Integer x : xCoordsMap.get(page))
                {
                    distanceMap.put(Math.sqrt(Math.pow(p.y - y, 2) + Math.pow(p.x - x, 2)), new Point(x, y));
                }
            }

            xCoordsMap.get(page).remove(currentPoint.x + tileToPlace.getSize().width / 2);
            yCoordsMap.get(page).remove(currentPoint.y + tileToPlace.getSize().height / 2);
            xCoordsMap.get(page).remove(currentPoint.x);
            yCoordsMap.get(page).remove(currentPoint.y);
        }

        // distanceMap is rebuilt only after the pointer has moved at least 500 from where it was
        // last built; for example currentPoint (100,100) and p (400,500) are exactly 500 apart,
        // which triggers a rebuild.
        if (p.distance(currentPoint) >= DISTANCE_TOLERANCE)
        {
            currentPoint.setLocation(p);

            xCoordsMap.get(page).add(currentPoint.x + tileToPlace.getSize().width / 2);
            yCoordsMap.get(page).add(currentPoint.y + tileToPlace.getSize().height / 2);
            xCoordsMap.get(page).add(currentPoint.x);
            yCoordsMap.get(page).add(currentPoint.y);

            // Create a tree map of distances mapped to coordinates.

            distanceMap.clear();

            for (Integer y : yCoordsMap.get(page))
            {
                for (Integer x : xCoordsMap.get(page))
                {
                    distanceMap.put(Math.sqrt(Math.pow(p.y - y, 2) + Math.pow(p.x - x, 2)), new Point(x, y));
                }
            }

            xCoordsMap.get(page).remove(currentPoint.x + tileToPlace.getSize().width / 2);
            yCoordsMap.get(page).remove(currentPoint.y + tileToPlace.getSize().height / 2);
            xCoordsMap.get(page).remove(currentPoint.x);
            yCoordsMap.get(page).remove(currentPoint.y);
        }

        // Keys come in ascending order, so the first drag-placeable grid point is the nearest one,
        // and it wins only when it is no farther than the neighbour candidate.
        for (double key : distanceMap.keySet())
        {
             // Once a stored coordinate is farther from the mouse location than the closest candidate found above,
             // return that candidate. The keySet of the TreeMap is ordered such that each subsequent value is at
             // least as large as the current value.
             if (key > closestDistance)
                 return rect;

             Point r = distanceMap.get(key);

             if (isDragPlaceable(container, page, tileToPlace, r, true))
             {
                 rect.setLocation(snapTo(container, r));
                 return rect;
             }
        }

        return null;
    }

    /**
     * Clamps a dragged group's anchor location into the page, shifts every selected child by the
     * same amount, and returns the anchor rectangle; a size of -1 by -1 marks a group that does
     * not fit.
     */
    public Rectangle getRectangle(IPlacementContainer container, PlacementLocation location, Dimension size,
                                    HashMap<IPageTile, PlacementLocation> selectedChildren)
    {
        // The rectangle keeps the unsnapped location unless one of the clamps below moves it.
        Rectangle rect = new Rectangle(location.getLocation(), size);
        Point p = snapTo(container, location.getLocation());

        existingTiles = container.getAllPlacementTiles(location.getPage());

        int deltaX = 0;
        int deltaY = 0;

        Rectangle pageRect = container.getPlacementArea(location.getPage()).get(0);

        // Out of bounds
        if ((p.x + size.getWidth()) >= pageRect.width)
        {
            // The delta is the distance the anchor was pushed back; for example a page width of
            // 1000, p.x 950 and width 100 give deltaX -50 and a new x of 900.
            deltaX = (int) (pageRect.width - (p.x + size.getWidth()));
            p.setLocation(pageRect.width + pageRect.x - size.width, p.y);
            rect.setLocation(p);
        }

        if (p.x < pageRect.x)
        {
            deltaX = pageRect.x - p.x;
            p.setLocation(pageRect.x, p.y);
            rect.setLocation(p);
        }

        if ((p.y + size.getHeight()) >= pageRect.height)
        {
             deltaY = (int) (pageRect.height - (p.y + size.getHeight()));
             p.setLocation(p.x, pageRect.height + pageRect.y - size.height);
             rect.setLocation(p);
         }

        if (p.y < pageRect.y)
        {
            deltaY = pageRect.y - p.y;
            p.setLocation(p.x, pageRect.y);
            rect.setLocation(p);
        }

        // Each child's new point is its stored location plus the anchor's deltas, so the group
        // keeps its shape while moving back inside the page.
        HashMap<IPageTile, Point> map = new HashMap<IPageTile, Point>();

        for (IPageTile ip : selectedChildren.keySet())
        {
            Point pt = selectedChildren.get(ip).getLocation();
            map.put(ip, new Point(pt.x + deltaX, pt.y + deltaY));
        }

        if (!isPlaceable(container, location.getPage(), map, true))
            rect.setSize(-1, -1);

        return rect;
    }

    /**
     * Sort source candidates based on the distances between each candidate's center and the drop point.
     */
    public static class PointComparator implements Comparator<Point>
    {
        Point2D centerDropPoint;
        Dimension size;

        /**
         * The drop point is stored as the centre of a tile of the given size placed there, so
         * candidates are compared centre to centre.
         */
        public PointComparator(Point drop, Dimension size) {
            this.size = size;
            this.centerDropPoint = new Point2D.Double(drop.x + this.size.width / 2.0, drop.y + this.size.height / 2.0);
        }

        /**
         * Compares by distance from the dropPoint using {@link Point2D#distance(double, double)}.
         */
        @Override
        public int compare(Point o1, Point o2)
        {
            // The difference is rounded to an int, so candidates whose distances differ by less
            // than 0.5 count as equal and keep their order under Collections.sort.
            return (int) Math.round(centerDropPoint.distance(o1.x + this.size.width / 2.0, o1.y + this.size.height / 2.0) -
                    centerDropPoint.distance(o2.x + this.size.width / 2.0, o2.y + this.size.height / 2.0));
        }
    }

    /**
     * Sorts tiles by their placement position.
     */
    public static class PositionComparator implements Comparator<IPlacementTile>
    {
        /**
         * Compares by position. Tiles that start higher up are first, followed by any tiles that start more left.
         */
        public int compare(IPlacementTile tile1, IPlacementTile tile2)
        {
            // For example, tiles at (50,10) and (20,10) share y, so the one at x 20 sorts first;
            // otherwise the smaller y wins.
            PlacementLocation location1 = tile1.getPlacement();
            PlacementLocation location2 = tile2.getPlacement();

            if (location1.getY() == location2.getY())
            {
                return location1.getX() - location2.getX();
            }

            return location1.getY() - location2.getY();
        }
    }
}
