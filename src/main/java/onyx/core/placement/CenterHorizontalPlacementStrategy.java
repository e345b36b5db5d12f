package onyx.core.placement;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import onyx.core.source.ISourceTile;
import onyx.framework.localization.LanguageResourceKey;

@LanguageResourceKey("core/placement")
public class CenterHorizontalPlacementStrategy extends BasicPlacement implements IPlacementStrategy {

	public CenterHorizontalPlacementStrategy() {
	}

	/*
	 * Public Interface methods
	 */
	public boolean placeAll(IPlacementContainer target) {
		ArrayList<IPlacementTile> tiles = sortTiles(target.getAllPlacementTiles());
		
		invalidateAll(target, tiles);

		int tileCounter = tiles.size();

		Rectangle r = null;
		for (int page = 0; tiles.size() > 0; page++) {
			// Get the largest area for this page
			r = getLargestArea(target, page, null, null);

			// Place the first tile on this page and returns an ArrayList of
			// upper-left points of the unused space
			ArrayList<Point> ul;

			ul = putFirst(target, page, tiles, r);

			if (ul != null) {
				// While we still have available spots
				while (ul != null && ul.size() != 0) {
					// Generate all Rectangles for each UL
					Rectangle[] subRects = getAllRectangles(target, ul, r, true, true);

					// for each subRect
					for (Rectangle subRect : subRects) {
						// Put it in;
						ul = putFirst(target, page, tiles, subRect);

						// We succeeded!
						if (ul != null)
							break;
					}
				}
			}

			// Now check how many items are left on targetlist
			if (tileCounter == tiles.size()) {
				// We were unable to place an image, force a retile.
				for (IPlacementTile tile : tiles) {
					((ISourceTile) tile).getSource().retileRequested();
				}
			}
			tileCounter = tiles.size();
		}
		return true;
	}

	/*
	 * Private Interface methods
	 */
	private ArrayList<Point> putFirst(IPlacementContainer target, int runningPage, ArrayList<IPlacementTile> unplaced, Rectangle startRect) {
		ArrayList<Point> ulList = new ArrayList<Point>();

		IPlacementTile tile = null;

		// Check if we fit!
		int i;
		for (i = 0; i < unplaced.size(); i++) {
			if (doesFit(unplaced.get(i), startRect)) {
				tile = unplaced.get(i);
				break;
			}
		}

		// Nothing left to place!
		if (tile == null)
			return null;

		// Place our first Tile
		int centeringSpaceBetweenTilesLeftSide = (((int) target.getPlacementArea(runningPage).get(0).getWidth() - (int) tile.getSize().width) / 2);
		int centeringSpaceBetweenTilesRightSide = ((int) target.getPlacementArea(runningPage).get(0).getWidth() - (int) tile.getSize().width - centeringSpaceBetweenTilesLeftSide);
		Point ulPoint = new Point(centeringSpaceBetweenTilesLeftSide + (int) startRect.getX(), (int) startRect.getY());
		target.setTilePlacement(tile, new PlacementLocation(runningPage, ulPoint));
		unplaced.remove(tile);

		int spaceBetweenTiles = target.getHorizontalSpaceBetweenTiles();
		Rectangle centeringRectangleLeftSide = new Rectangle((int) startRect.getX(), (int) startRect.getY(), (int) centeringSpaceBetweenTilesLeftSide - spaceBetweenTiles, (int) tile.getSize().height);
		Rectangle centeringRectangleRightSide = new Rectangle((int) startRect.getX() + centeringSpaceBetweenTilesLeftSide + (int) tile.getSize().width + spaceBetweenTiles, (int) startRect.getY(), centeringSpaceBetweenTilesRightSide - spaceBetweenTiles, (int) tile.getSize().height);

		// Place Rectangle to the left of first tile on scratch
		ArrayList<Point> returnLeft;
		// Place a tile within that Rectangle and return the remaining upper-left points
		returnLeft = put(target, runningPage, unplaced, centeringRectangleLeftSide, true);
		// While we still have available spots
		while (returnLeft != null && returnLeft.size() != 0) {
			// Generate all Rectangles for each ReturnLeft
			Rectangle[] subRects;
			subRects = getAllRectangles(target, returnLeft, centeringRectangleLeftSide, true, true);

			// for each subRect
			for (Rectangle subRect : subRects) {
				// Put it in;
				returnLeft = put(target, runningPage, unplaced, subRect, true);
				// We succeeded!
				if (returnLeft != null)
					break;
			}
		}

		ArrayList<Point> returnRight;
		// Place a tile within that Rectangle and return the remaining upper-left points
		returnRight = put(target, runningPage, unplaced, centeringRectangleRightSide, false);
		// While we still have available spots
		while (returnRight != null && returnRight.size() != 0) {
			// Generate all Rectangles for each ReturnRight
			Rectangle[] subRects;
			subRects = getAllRectangles(target, returnRight, centeringRectangleRightSide, false, true);

			// for each subRect
			for (Rectangle subRect : subRects) {
				// Put it in;
				returnRight = put(target, runningPage, unplaced, subRect, false);
				// We succeeded!
				if (returnRight != null)
					break;
			}
		}

		// We failed to place anything
		if (returnRight == null) {
			returnRight = new ArrayList<Point>();
		}

		// Save UL Point
		int X = (int) startRect.getX();
		int Y = (int) startRect.getY() + (int) tile.getSize().height;
		returnRight.add(new Point(X, Y));

		return returnRight;
	}
	
	// Fills the rectangle using recursion. Returns the upper-left points of
	// the remaining free space after placing, and can be called recursively
	// if necessary.
	private ArrayList<Point> put(IPlacementContainer target, int runningPage, ArrayList<IPlacementTile> unplaced, Rectangle freeSpace, boolean justified) {
		IPlacementTile tile = null;

		// Check if we fit
		int i;
		for (i = 0; i < unplaced.size(); i++) {
			if (doesFit(unplaced.get(i), freeSpace)) {
				tile = unplaced.get(i);
				break;
			}
		}

		// Nothing left to place!
		if (tile == null)
			return null;

		// Place our tile.
		if (justified) {
			Point pt = new Point((int) freeSpace.getX() + (int) freeSpace.getWidth() - (int) tile.getSize().width, (int) freeSpace.getY());
			target.setTilePlacement(tile, new PlacementLocation(runningPage, pt));
		} else {
			target.setTilePlacement(tile, new PlacementLocation(runningPage, freeSpace.getLocation()));
		}
		unplaced.remove(tile);

		// Generate 2 rectangles for placement
		Rectangle adjustedRect = getAdjustedBounds(tile.getSize(), freeSpace);
		Rectangle newInnerRect = getInnerBounds(target, tile.getSize(), adjustedRect, justified);

		// Place Rectangle to the right on scratch
		ArrayList<Point> returnRight = put(target, runningPage, unplaced, newInnerRect, justified);

		// While we still have available spots
		while (returnRight != null && returnRight.size() != 0) {
			Rectangle[] subRects;
			
			// Shrink the area by the placed tile's width to prevent justified
			// tiles from just being placed aligned to the right and within the
			// bottommost tile in the column.
			if (justified) {
				Rectangle newTopRect = new Rectangle(adjustedRect);
				newTopRect.setSize((int) adjustedRect.getWidth() - (int) tile.getSize().getWidth(), (int) adjustedRect.getHeight());
				subRects = getAllRectangles(target, returnRight, newTopRect, justified, false);
			} else {
				// Generate all Rectangles for each UL
				subRects = getAllRectangles(target, returnRight, adjustedRect, justified, false);
			}
			// for each subRect
			for (Rectangle subRect : subRects) {
				// Put it in;
				returnRight = put(target, runningPage, unplaced, subRect, justified);

				// We succeeded!
				if (returnRight != null)
					break;
			}
		}

		// We failed to place anything
		if (returnRight == null) {
			returnRight = new ArrayList<Point>();
		}

		// Save UL Point
		int X = (int) adjustedRect.getX();
		int Y = (int) adjustedRect.getY() + (int) tile.getSize().height;
		returnRight.add(new Point(X, Y));

		return returnRight;
	}

	private void invalidateAll(IPlacementContainer target, ArrayList<IPlacementTile> tiles) {
		PlacementLocation invalidLoc = new PlacementLocation(IPlacement.UNPLACED_PAGE, new Point(0, 0));
		for (IPlacementTile tile : tiles) {
			target.setTilePlacement(tile, invalidLoc);
		}
	}

	private boolean doesFit(IPlacementTile tile, Rectangle space) {
		if (space.getWidth() >= tile.getSize().getWidth() && space.getHeight() >= tile.getSize().getHeight())
			return true;
		return false;
	}

	private Rectangle getInnerBounds(IPlacementContainer target, Dimension tileSize, Rectangle freeSpace, boolean justifyRight) {
		int x, y, width, height;
		int spaceBetweenTiles = target.getHorizontalSpaceBetweenTiles();

		if (justifyRight)
			x = (int) freeSpace.getX();
		else
			x = (int) freeSpace.getX() + (int) tileSize.getWidth() + spaceBetweenTiles;

		y = (int) freeSpace.getY();
		width = (int) freeSpace.getWidth() - (int) tileSize.getWidth() - spaceBetweenTiles;
		height = (int) tileSize.getHeight();

		return new Rectangle(x, y, width, height);
	}

	// Limit the free space to the height of the last placed item.
	private Rectangle getAdjustedBounds(Dimension size, Rectangle freeSpace) {
		int x, y, width, height;

		x = (int) freeSpace.getX();
		y = (int) freeSpace.getY();
		width = (int) freeSpace.getWidth();
		height = Math.min((int) size.getHeight(), (int) freeSpace.getHeight());

		return new Rectangle(x, y, width, height);
	}

	// Generate a Rectangle Array from an UL ArrayList. This will be used after
	// each tile is placed in order to generate the new free space.
	private Rectangle[] getAllRectangles(IPlacementContainer target, ArrayList<Point> ul, Rectangle oldRect, boolean justifyRight, boolean widthLimit) {
		// Declare our rectangles
		Rectangle[] rects = new Rectangle[ul.size()];

		int x, y, width, height;
		int spaceBetweenTiles = target.getHorizontalSpaceBetweenTiles();
		for (int i = 0; i < ul.size(); i++) {
			// get X, get Y, get Width, get Height
			x = (int) ul.get(i).getX();
			y = (int) ul.get(i).getY() + target.getVerticalSpaceBetweenTiles();
			if (justifyRight == true && !widthLimit) {
				width = (int) (oldRect.getWidth() - (x - oldRect.getX()) - spaceBetweenTiles);
			} else
				width = (int) (oldRect.getWidth() - (x - oldRect.getX()));
			height = (int) (oldRect.getHeight() - (y - oldRect.getY()));

			rects[i] = new Rectangle(x, y, width, height);
		}
		return rects;
	}

	private Rectangle getLargestArea(IPlacementContainer target, int runningPage, Rectangle startRect, Dimension aspectRatio) {
		if (startRect == null)
			startRect = target.getPlacementArea(runningPage).get(0);
		ArrayList<Rectangle> returnRects;
		returnRects = getAllRectangles(target, runningPage, startRect);
		Collections.sort(returnRects, new RectangleSizeRatioComparator(aspectRatio, true));
		if (returnRects.size() > 0) {
			return returnRects.get(0);
		} else
			return null;
	}
	
	private ArrayList<Rectangle> getAllRectangles(IPlacementContainer target, int runningPage, Rectangle startRect) {
		if (startRect == null)
			startRect = target.getPlacementArea(runningPage).get(0);

		ArrayList<Rectangle> rectReturn = new ArrayList<Rectangle>();
		ArrayList<IPlacementTile> preplaced = target.getAllPlacementTiles(runningPage);
		if (preplaced.size() > 0) {
			IPlacementTile tile = preplaced.get(0);
			PlacementLocation loc = tile.getPlacement();
			rectReturn = getRects(target, runningPage, startRect, new Rectangle(loc.getLocation(), tile.getSize()));
		} else
			rectReturn.add(startRect);
		return rectReturn;
	}
	
	private ArrayList<Rectangle> getRects(IPlacementContainer target, int runningPage, Rectangle parentRect, Rectangle boundingRect) {
		ArrayList<Rectangle> rectReturn = new ArrayList<Rectangle>();
		if (boundingRect == null) {
			rectReturn.add(parentRect);
			return rectReturn;
		}
		Rectangle[] rects = new Rectangle[4];
		rects[0] = new Rectangle((int) parentRect.getX(), (int) parentRect.getY(), (int) parentRect.getWidth(), (int) boundingRect.getY() - (int) parentRect.getY());
		rects[1] = new Rectangle((int) parentRect.getX(), (int) parentRect.getY(), (int) boundingRect.getX() - (int) parentRect.getX(), (int) parentRect.getHeight());
		rects[2] = new Rectangle((int) boundingRect.getX() + (int) boundingRect.getWidth(), (int) parentRect.getY(), (int) parentRect.getX() + (int) parentRect.getWidth() - (int) boundingRect.getX() - (int) boundingRect.getWidth(), (int) parentRect.getHeight());
		rects[3] = new Rectangle((int) parentRect.getX(), (int) boundingRect.getY() + (int) boundingRect.getHeight(), (int) parentRect.getWidth(), (int) parentRect.getY() + (int) parentRect.getHeight() - (int) boundingRect.getY() - (int) boundingRect.getHeight());
		for (Rectangle r : rects) {
			if (r.getWidth() > IPlacement.MIN_PLACEMENT_AREA.getWidth() && r.getHeight() > IPlacement.MIN_PLACEMENT_AREA.getHeight()) {
				if (isChildInRectangle(target, runningPage, null, r)) {
					IPlacementTile[] children = getChildrenInRectangle(target, runningPage, r);
					if (children != null && children.length > 0) {
						rectReturn.addAll(getRects(target, runningPage, r, getArea(children[0])));
					}
				} else {
					rectReturn.add(r);
				}
			}
		}
		return rectReturn;
	}
	
	private IPlacementTile[] getChildrenInRectangle(IPlacementContainer target, int runningPage, Rectangle parentRect) {
		ArrayList<IPlacementTile> preplaced = target.getAllPlacementTiles(runningPage);
		ArrayList<IPlacementTile> returnChildren = new ArrayList<IPlacementTile>();
		Rectangle testRect = new Rectangle();
		try {
			for (IPlacementTile tile : preplaced) {
				testRect.setLocation(tile.getPlacement().getLocation());
				testRect.setSize(tile.getSize());
				if (testRect.intersects(parentRect))
					returnChildren.add(tile);
			}
			IPlacementTile[] returnVector = new IPlacementTile[returnChildren.size()];
			for (int i = 0; i < returnVector.length; i++) {
				returnVector[i] = returnChildren.get(i);
			}
			return returnVector;
		} catch (NullPointerException e) {
			return null;
		}
	}
	
	private boolean isChildInRectangle(IPlacementContainer target, int runningPage, IPlacementTile me, Rectangle parentRect) {
		ArrayList<IPlacementTile> siblings = target.getAllPlacementTiles(runningPage);
		for (IPlacementTile tile : siblings) {
			if (tile != me) {
				Rectangle testRect = new Rectangle(tile.getPlacement().getLocation(), tile.getSize());
				if (testRect.intersects(parentRect))
					return true;
			}
		}
		return false;
	}
	
	public static class RectangleComparator implements Comparator<Rectangle> {
		public int compare(Rectangle first, Rectangle second) {
			if (first.y == second.y)
				return first.x - second.x;
			else
				return first.y - second.y;
		}
	}
	
	protected ArrayList<IPlacementTile> sortTiles(ArrayList<IPlacementTile> tiles) {
		ArrayList<IPlacementTile> sortedTiles = new ArrayList<IPlacementTile>();
		for (IPlacementTile tile : tiles) {
			sortedTiles.add(tile);
		}
		Collections.sort(sortedTiles, new TileComparator());
		return sortedTiles;
	}
	
	private Rectangle getArea(IPlacementTile tile) {
		return new Rectangle(tile.getPlacement().getLocation(), tile.getSize());
	}
	
	public static class TileComparator implements Comparator<IPlacementTile> {
		public int compare(IPlacementTile first, IPlacementTile second) {
			int result = compareHeight(first, second);
			if (result == 0) {
				result = compareWidth(first, second);
			}
			if (result == 0) {
				return 0;
			} else if (result < 0) {
				return 1;
			} else if (result > 0) {
				return -1;
			}
			return 0;
		}
		
		protected int compareHeight(IPlacementTile first, IPlacementTile second) {
			return (int) first.getSize().getHeight() - (int) second.getSize().getHeight();
		}
		
		protected int compareWidth(IPlacementTile first, IPlacementTile second) {
			return (int) first.getSize().getWidth() - (int) second.getSize().getWidth();
		}
	}
	
	public static class RectangleSizeRatioComparator implements Comparator<Rectangle> {
		double aspect;
		boolean descending;
		
		public RectangleSizeRatioComparator(Dimension contentsAspectRatio, boolean descending) {
			if (contentsAspectRatio != null)
				this.aspect = contentsAspectRatio.getWidth() / contentsAspectRatio.getHeight();
			else
				this.aspect = 0.0;
			this.descending = descending;
		}
		
		public int compare(Rectangle first, Rectangle second) {
			Rectangle myRect = null;
			Rectangle itsRect = null;
			if (aspect > 0.0) {
				myRect = adjustedRect(first);
				itsRect = adjustedRect(second);
			} else {
				myRect = new Rectangle(first);
				itsRect = new Rectangle(second);
			}
			
			double myArea = myRect.getWidth() * myRect.getHeight();
			double itsArea = itsRect.getWidth() * itsRect.getHeight();
			if (myArea > itsArea) {
				if (descending)
					return -1;
				else
					return 1;
			} else if (myArea < itsArea) {
				if (descending)
					return 1;
				else
					return -1;
			} else
				return 0;
		}
		
		public Rectangle adjustedRect(Rectangle r) {
			Rectangle rect = new Rectangle(r);
			if (rect.getWidth() < rect.getHeight() * aspect) {
				rect.height = (int) (rect.getWidth() / aspect);
			} else {
				rect.width = (int) (rect.getHeight() * aspect);
			}
			return rect;
		}
	}
}
