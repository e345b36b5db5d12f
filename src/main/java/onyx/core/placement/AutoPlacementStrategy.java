/*
 * Lays tiles out on successive pages using greedy row packing. Tiles are sorted largest first, and
 * each row starts at the left edge of a free area, or at its right edge under AUTO_RIGHT. placeAll
 * picks the largest free rectangle on the page. put places the first tile that fits, recursively
 * fills the rest of that tile's row and the gaps under shorter tiles in it, and returns the
 * bottom-left points where the next row may start. getAllRectangles turns those points into
 * candidate areas reaching to the far edges of the enclosing area, while getRects carves free
 * bands around tiles already placed. Positions are written into the shared IPlacementContainer,
 * and a working list of unplaced tiles shrinks until it is empty.
 */
package onyx.core.placement;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import onyx.core.source.ISourceTile;
import onyx.framework.localization.LanguageResourceKey;

@LanguageResourceKey("core/placement")
public class AutoPlacementStrategy extends BasicPlacement
	implements IPlacementStrategy
{
    /**
     * Minimum band size for getRects: a band is kept only if its width and height are both
     * strictly greater than 317, so a band exactly 317 wide is dropped.
     */
    public static final Dimension MIN_PLACEMENT_AREA = new Dimension(317, 317);

    /**
     * AUTO_RIGHT anchors each row's first tile to the right edge of its area and fills leftwards;
     * any other value anchors left and fills rightwards.
     */
    private PlacementStrategy placementStrategy;

    public AutoPlacementStrategy(PlacementStrategy strategy)
    {
        placementStrategy = strategy;
    }

    public PlacementStrategy getStrategy()
    {
        return placementStrategy;
    }

    /**
     * The only result is true. Pages are filled one at a time from page 0, and the page index
     * advances only once the current page accepts no further tile.
     */
    public boolean placeAll(IPlacementContainer newPlacementContainer)
    {
        ArrayList allTiles = newPlacementContainer.getAllPlacementTiles();
        // Works on a sorted copy, so removing placed tiles below leaves the container's list
        // untouched; the tallest tiles are tried first.
        allTiles = sortTiles(allTiles);
        // Each tile is first given page -1 at (0,0), so a tile that never gets placed keeps an
        // invalid location rather than one from an earlier layout.
        invalidateAll(newPlacementContainer, allTiles);
        int numTiles = allTiles.size();
        int pageIndex = 0;
        while (allTiles.size() > 0) 
        {
            // Size is passed as null, so free rectangles are ranked by plain area and the largest
            // is used as the page's working area.
            Rectangle totalArea = getLargestArea(newPlacementContainer, pageIndex, null, null);
            ArrayList childBoundaries = put(newPlacementContainer, pageIndex, allTiles, totalArea);
            if (childBoundaries != null) 
            {
                Rectangle areas[];
                do {
                    // Each successful put returns the bottom-left point of the row it filled, and
                    // areas below those points are tried until one accepts a tile, which stacks
                    // the next row. Example: totalArea (0,0,1000,800), first row 200 tall,
                    // vertical spacing 10: point (0,200) gives area (0,210,1000,590).
                    areas = getAllRectangles(newPlacementContainer, childBoundaries, totalArea, true);
                    
                    for(Rectangle area : areas)
					{
                        childBoundaries = put(newPlacementContainer, pageIndex, allTiles, area);
                        if(childBoundaries != null)
                            break;
					}

                } while (childBoundaries != null &&
                		 childBoundaries.size() != 0);
            }
            
            // nothing could be placed on this page: ask the sources to retile
			if (numTiles == allTiles.size())
			{
				for (IPlacementTile tileToPlace : (ArrayList<IPlacementTile>)allTiles)
					((ISourceTile)tileToPlace).getSource().retileRequested();
			}
			
			// Reset so that the next page's check compares only against the tiles left after this
			// page.
			numTiles = allTiles.size();
			pageIndex++;
        }
        return true;
    }

	/**
	 * Places the first tile, in sorted order, that fits totalArea and removes it from allTiles,
	 * then fills the rest of its row. Returns null when no tile fits. Otherwise it returns a
	 * non-empty list whose last point is the row's bottom-left corner, at the area's x and y plus
	 * the tile height.
	 */
	private ArrayList<Point> put(IPlacementContainer newPlacementContainer, int pageIndex, ArrayList<IPlacementTile> allTiles, Rectangle totalArea)
    {
        IPlacementTile spot = null;
        int i = 0;
        do
        {
            if(i >= allTiles.size())
                break;
            if(doesFit(allTiles.get(i), totalArea))
            {
                spot = allTiles.get(i);
                break;
            }
            i++;
        } while(true);
        if(spot == null)
            return null;
        if(placementStrategy == PlacementStrategy.AUTO_RIGHT)
        {
            // Example: area x=100 with width 900 and tile width 300 puts the tile at x=700, flush
            // with the right edge.
            Point rightPoint = new Point(totalArea.x + totalArea.width - spot.getSize().width, totalArea.y);
            newPlacementContainer.setTilePlacement(spot, new PlacementLocation(pageIndex, rightPoint));
        } else
        {
            newPlacementContainer.setTilePlacement(spot, new PlacementLocation(pageIndex, totalArea.getLocation()));
        }
        allTiles.remove(spot);
        ArrayList<Point> childBoundaries = null;
        // The row is the area's full width clipped to the tile height; since the tile fits, this
        // height is the tile's own.
        Rectangle adjustText = getAdjustedBounds(spot.getSize(), totalArea);
        // Fills the strip of the row beside the tile. Example: area (0,0,1000,800), tile 300x200,
        // horizontal spacing 10: the left strategy gives (310,0,690,200) and AUTO_RIGHT gives
        // (0,0,690,200).
        childBoundaries = put(newPlacementContainer, pageIndex, allTiles, getInnerBounds(newPlacementContainer, spot.getSize(), adjustText));
        // Fills gaps under shorter tiles inside the row: each area starts below a returned point
        // and is bounded by the row. It stops once no area takes a tile and childBoundaries
        // becomes null.
        while (childBoundaries != null &&
        	   childBoundaries.size() != 0) 
        {
            Rectangle areas[];

            if(placementStrategy == PlacementStrategy.AUTO_RIGHT)
            {
                Rectangle modifiedArea = new Rectangle(adjustText);
                // Under AUTO_RIGHT the anchor tile occupies the row's right end, so its width is
                // removed from the area that points are measured against.
                modifiedArea.width = adjustText.width - spot.getSize().width;
                areas = getAllRectangles(newPlacementContainer, childBoundaries, modifiedArea, false);
            } else
            {
                areas = getAllRectangles(newPlacementContainer, childBoundaries, adjustText, false);
            }
            for(Rectangle area : areas)
			{
                childBoundaries = put(newPlacementContainer, pageIndex, allTiles, area);
                if(childBoundaries != null)
                    break;
			}
        }
        // Only the points from the last successful inner placement remain here, because earlier
        // ones were overwritten in the loop.
        if(childBoundaries == null)
            childBoundaries = new ArrayList<Point>();
        
        int px = adjustText.x;
        int py = adjustText.y + spot.getSize().height;
        childBoundaries.add(new Point(px, py));
        return childBoundaries;
    }

    private void invalidateAll(IPlacementContainer newPlacementContainer, ArrayList<IPlacementTile> allTiles)
    {
        // The same PlacementLocation instance is handed to every tile.
        PlacementLocation invalidLocation = new PlacementLocation(-1, new Point(0, 0));
        for(Iterator<IPlacementTile> i = allTiles.iterator(); i.hasNext();)
            newPlacementContainer.setTilePlacement(i.next(), invalidLocation);

    }

    /**
     * A tile fits when the area's width and height are both at least the tile's, so an exact match
     * counts as a fit.
     */
    private boolean doesFit(IPlacementTile spot, Rectangle listing)
    {
        boolean retVal = false;
        if(listing.getWidth() >= spot.getSize().getWidth() && listing.getHeight() >= spot.getSize().getHeight())
            retVal = true;
        return retVal;
    }

    /**
     * Returns the strip of selectedArea beside the tile, as tall as the tile. Its width is zero or
     * negative when the tile nearly fills the row, and doesFit then rejects any tile of positive
     * size.
     */
    private Rectangle getInnerBounds(IPlacementContainer newPlacementContainer, Dimension spot, Rectangle selectedArea)
    {
        int px = 0;
        int py = 0;
        int width = 0;
        int height = 0;
        int xOffset = newPlacementContainer.getHorizontalSpaceBetweenTiles();
        if(placementStrategy == PlacementStrategy.AUTO_RIGHT)
            px = selectedArea.x;
        else
            px = selectedArea.x + spot.width + xOffset;
        py = selectedArea.y;
        width = selectedArea.width - spot.width - xOffset;
        height = spot.height;
        return new Rectangle(px, py, width, height);
    }

    private Rectangle getAdjustedBounds(Dimension spot, Rectangle selectedArea)
    {
        int px = 0;
        int py = 0;
        int width = 0;
        int height = 0;
        px = selectedArea.x;
        py = selectedArea.y;
        width = selectedArea.width;
        height = Math.min(spot.height, selectedArea.height);
        return new Rectangle(px, py, width, height);
    }

    /**
     * For each point, builds a rectangle starting one vertical spacing below it and reaching the
     * right and bottom edges of baseRect. Under AUTO_RIGHT with retrieve false, one horizontal
     * spacing is also cut from the width. Example: base (0,0,1000,200), point (310,120), vertical
     * spacing 10: (310,130,690,70). A point on the base's bottom edge yields a negative height, so
     * nothing fits there.
     */
    private Rectangle[] getAllRectangles(IPlacementContainer newPlacementContainer, ArrayList<Point> coOrds, Rectangle baseRect, boolean retrieve)
    {
        Rectangle result[] = new Rectangle[coOrds.size()];
        int xOffset = newPlacementContainer.getHorizontalSpaceBetweenTiles();
        for(int i = 0; i < coOrds.size(); i++)
        {
            int px = (int)(coOrds.get(i)).getX();
            int py = (int)(coOrds.get(i)).getY() + newPlacementContainer.getVerticalSpaceBetweenTiles();
            int width;
            if (placementStrategy == PlacementStrategy.AUTO_RIGHT &&
            	retrieve == false)
            	width = (int)(baseRect.getWidth() - (px - baseRect.getX()) - xOffset);
            else
            	width = (int)(baseRect.getWidth() - (px - baseRect.getX()));
            int height = (int)(baseRect.getHeight() - (py - baseRect.getY()));
            result[i] = new Rectangle(px, py, width, height);
        }

        return result;
    }

    /**
     * A null pageArea means the page's first placement area, and a null size means ranking by
     * plain area. Returns null when no free rectangle is found.
     */
    private Rectangle getLargestArea(IPlacementContainer newPlacementContainer, int pageIndex, Rectangle pageArea, Dimension size)
    {
    	if(pageArea == null)
		{
			pageArea = newPlacementContainer.getPlacementArea(pageIndex).get(0);
		}
        ArrayList rectList = getAllRectangles(newPlacementContainer, pageIndex, pageArea);
        Collections.sort(rectList, new RectangleSizeRatioComparator(size, true));
        Rectangle result;
        if(rectList.size() > 0)
            result = (Rectangle)rectList.get(0);
        else
            result = null;
        return result;
    }

    /**
     * If the container lists tiles on this page, the first one is treated as the obstacle and the
     * page is split around it; otherwise the whole page area is free.
     */
    private ArrayList<Rectangle> getAllRectangles(IPlacementContainer newPlacementContainer, int pageIndex, Rectangle pageArea)
    {
    	if(pageArea == null)
		{
			pageArea = newPlacementContainer.getPlacementArea(pageIndex).get(0);
		}
        PlacementLocation pl = null;
        Rectangle r1 = null;
        ArrayList children = newPlacementContainer.getAllPlacementTiles(pageIndex);
        ArrayList rectangles = new ArrayList();
        if(children.size() > 0)
        {
            IPlacementTile firstTile = (IPlacementTile)children.get(0);
            pl = firstTile.getPlacement();
            r1 = new Rectangle(pl.getLocation(), firstTile.getSize());
            rectangles = getRects(newPlacementContainer, pageIndex, pageArea, r1);
        } else
        {
            rectangles.add(pageArea);
        }
        return rectangles;
    }

    /**
     * Splits r1 into up to four bands around r2: above, left, right and below. Top and bottom span
     * r1's full width and left and right its full height, so bands overlap at the corners.
     * Example: r1 (0,0,1000,800), r2 (0,0,300,200): top and left have zero size and are dropped,
     * leaving right (300,0,700,800) and bottom (0,200,1000,600) if they are free.
     */
    private ArrayList<Rectangle> getRects(IPlacementContainer newPlacementContainer, int pageIndex, Rectangle r1, Rectangle r2)
    {
        ArrayList list = new ArrayList();
        if(r2 == null)
        {
            list.add(r1);
            return list;
        }
        Rectangle topR2r1 = new Rectangle(r1.x, r1.y, r1.width, r2.y - r1.y);
        if(topR2r1.width > MIN_PLACEMENT_AREA.width &&
           topR2r1.height > MIN_PLACEMENT_AREA.height)
        {
            // Every call passes null as from, so no tile is excluded from the test.
            if(isChildInRectangle(newPlacementContainer, pageIndex, null, topR2r1))
            {
                IPlacementTile innerChildren[] = getChildrenInRectangle(newPlacementContainer, pageIndex, topR2r1);
                // A band that some tile hits is split again around the first such tile; a null or
                // empty result drops the band without adding anything.
                if(innerChildren != null &&
                   innerChildren.length > 0)
                {
                    Rectangle innerR2 = innerChildren[0].getArea();
                    list.addAll(getRects(newPlacementContainer, pageIndex, topR2r1, innerR2));
                }
            } else
            {
                list.add(topR2r1);
            }
        }
        Rectangle leftR2r1 = new Rectangle(r1.x, r1.y, r2.x - r1.x, r1.height);
        if(leftR2r1.width > MIN_PLACEMENT_AREA.width &&
           leftR2r1.height > MIN_PLACEMENT_AREA.height)
        {
            if(isChildInRectangle(newPlacementContainer, pageIndex, null, leftR2r1))
            {
                IPlacementTile innerChildren[] = getChildrenInRectangle(newPlacementContainer, pageIndex, leftR2r1);
                if(innerChildren != null &&
                   innerChildren.length > 0)
                {
                    Rectangle innerR2 = innerChildren[0].getArea();
                    list.addAll(getRects(newPlacementContainer, pageIndex, leftR2r1, innerR2));
                }
            } else
            {
                list.add(leftR2r1);
            }
        }
        Rectangle rightR2r1 = new Rectangle(r2.x + r2.width, r1.y, (r1.x + r1.width) - r2.x - r2.width, r1.height);
        if(rightR2r1.width > MIN_PLACEMENT_AREA.width &&
           rightR2r1.height > MIN_PLACEMENT_AREA.height)
        {
            if(isChildInRectangle(newPlacementContainer, pageIndex, null, rightR2r1))
            {
                IPlacementTile innerChildren[] = getChildrenInRectangle(newPlacementContainer, pageIndex, rightR2r1);
                if(innerChildren != null &&
                   innerChildren.length > 0)
                {
                    Rectangle innerR2 = innerChildren[0].getArea();
                    list.addAll(getRects(newPlacementContainer, pageIndex, rightR2r1, innerR2));
                }
            } else
            {
                list.add(rightR2r1);
            }
        }
        Rectangle bottomR2r1 = new Rectangle(r1.x, r2.y + r2.height, r1.width, (r1.y + r1.height) - r2.y - r2.height);
        if(bottomR2r1.width > MIN_PLACEMENT_AREA.width &&
           bottomR2r1.height > MIN_PLACEMENT_AREA.height)
        {
            if(isChildInRectangle(newPlacementContainer, pageIndex, null, bottomR2r1))
            {
                IPlacementTile innerChildren[] = getChildrenInRectangle(newPlacementContainer, pageIndex, bottomR2r1);
                if(innerChildren != null &&
                   innerChildren.length > 0)
                {
                    Rectangle innerR2 = innerChildren[0].getArea();
                    list.addAll(getRects(newPlacementContainer, pageIndex, bottomR2r1, innerR2));
                }
            } else
            {
                list.add(bottomR2r1);
            }
        }
        return list;
    }

    /*
     * Get an array of all the children intersecting this rectangle
     * 
     */
    private IPlacementTile[] getChildrenInRectangle(IPlacementContainer newPlacementContainer, int pageIndex, Rectangle r)
    {
        ArrayList childList = newPlacementContainer.getAllPlacementTiles(pageIndex);
        ArrayList resultList = new ArrayList<IPlacementTile>();
        Rectangle currentRect = new Rectangle();
        try {
        	for (IPlacementTile tile : (ArrayList<IPlacementTile>)childList)
        	{
                currentRect.setLocation(tile.getPlacement().getLocation());
                currentRect.setSize(tile.getSize());               
                if(currentRect.intersects(r))
                    resultList.add(tile);
			}
            
            IPlacementTile[] resultArray = new IPlacementTile[resultList.size()];
            for(int i = 0; i < resultArray.length; i++)
                resultArray[i] = (IPlacementTile)resultList.get(i);
            
            return resultArray;
        }
        /**
         * It happens when some tile are not yet correctly initialized.
         */
        catch (NullPointerException e) {
        	
        }
        // Reached only after a NullPointerException in the scan; getRects then adds nothing for
        // that band.
        return null;
    }

    
    /**
     * True as soon as any page tile other than from intersects r; with java.awt.Rectangle,
     * rectangles that only share an edge do not intersect.
     */
    private boolean isChildInRectangle(IPlacementContainer newPlacementContainer, int pageIndex, IPlacementTile from, Rectangle r)
    {
        for (IPlacementTile child : newPlacementContainer.getAllPlacementTiles(pageIndex))
		{
            if(child != from)
            {
                Rectangle tmpRect = new Rectangle(child.getPlacement().getLocation(), child.getSize());
                if(tmpRect.intersects(r))
                    return true;
            }
		}
        return false;
    }

    /*
     * Sort tiles. This method can be overriden in case of different strategy.
     * By default, sort will occurs by descending size.
     *
     */
    protected ArrayList<IPlacementTile> sortTiles(ArrayList<IPlacementTile> allTiles)
    {
    	// Copies the tiles into a new list so the caller's list keeps its order.
    	ArrayList<IPlacementTile> list = new ArrayList<IPlacementTile>();
		for (IPlacementTile tile : allTiles)
			list.add(tile);
        TileComparator tileComparator = new TileComparator();
        Collections.sort(list, tileComparator);

        return list;
    }

    /*
     * Compare tiles by height, then by width, ordering larger tiles first.
     */
    public static class TileComparator
    	implements Comparator<IPlacementTile>  
    {
		public TileComparator()
		{
		}
	
		/**
		 * Reverses the natural order so larger tiles come first: height decides, and width breaks
		 * ties. Example: heights 200 and 150 give a difference of 50, which becomes -1, so the
		 * 200-tall tile sorts first. Equal sizes return 0.
		 */
		public int compare(IPlacementTile tile0, IPlacementTile tile1)
		{
		    int result = compareHeight(tile0, tile1);
		    if(result == 0)
		        result = compareWidth(tile0, tile1);
		    if(result == 0)
		        return 0;
		    if(result < 0)
		        return 1;
		    
		    if(result > 0)
		        return -1;
		    else
		        return 0;
		}
	
		protected int compareHeight(IPlacementTile tile0, IPlacementTile tile1)
		{
		    return (int)tile0.getSize().getHeight() - (int)tile1.getSize().getHeight();
		}
	
		protected int compareWidth(IPlacementTile tile0, IPlacementTile tile1)
		{
		    return (int)tile0.getSize().getWidth() - (int)tile1.getSize().getWidth();
		}
		
	}

    /*
     * Compare area of 2 rectangles. This method can be used to sort a list of rectangles.
     */
    public static class RectangleSizeRatioComparator
    	implements Comparator<Rectangle>
    {
	
		double aspectRatio;
		boolean descending;
	
		/**
		 * aspectRatio is width divided by height of the given size, or 0 when none is given, which
		 * turns off the shrinking in compare.
		 */
		public RectangleSizeRatioComparator(Dimension aspectRatio, boolean descending)
		{
		    if(aspectRatio != null)
		        this.aspectRatio = (double)aspectRatio.width / (double)aspectRatio.height;
		    else
		        this.aspectRatio = 0.0D;
		    this.descending = descending;
		}
	
		/**
		 * Compares areas after shrinking each rectangle to the largest rectangle of the target
		 * ratio that fits inside it; descending puts the larger area first.
		 */
		public int compare(Rectangle rec1, Rectangle rec2)
		{
		    Rectangle modRec1, modRec2;
		    if(aspectRatio > 0.0D)
		    {
		        modRec1 = adjustedRect(rec1);
		        modRec2 = adjustedRect(rec2);
		    } else
		    {
		        modRec1 = new Rectangle(rec1);
		        modRec2 = new Rectangle(rec2);
		    }
		    double area1 = (double)modRec1.width * (double)modRec1.height;
		    double area2 = (double)modRec2.width * (double)modRec2.height;
		    if(area1 > area2)
		    {
		        if(descending)
		            return -1;
		        else
		            return 1;
		    }
		    if(area1 < area2)
		    {
		        if(descending)
		            return 1;
		        else
		            return -1;
		    } else
		    {
		        return 0;
		    }
		}
	
		/**
		 * Example: ratio 2.0 and a 300x300 rectangle: 300 < 600, so the height becomes 150, giving
		 * 300x150. The int cast truncates, so a pixel may be lost.
		 */
		public Rectangle adjustedRect(Rectangle rec)
		{
		    Rectangle adjRect = new Rectangle(rec);
		    if((double)adjRect.width < (double)adjRect.height * aspectRatio)
		        adjRect.height = (int)((double)adjRect.width / aspectRatio);
		    else
		        adjRect.width = (int)((double)adjRect.height * aspectRatio);
		    return adjRect;
		}		
	}

    /*
     * Compare location of 2 rectangles. This method can be used to sort a list of rectangles.
     */
	public static class RectangleComparator 
		implements Comparator<Rectangle>
	{
		 /**
		  * Orders top to bottom by y, then left to right by x when y is equal, using coordinate
		  * differences as the result.
		  */
		 public int compare(Rectangle a, Rectangle b)
		    {
		        if(a.y == b.y)
		            return a.x - b.x;
		        else
		            return a.y - b.y;
		    }
	}
}
