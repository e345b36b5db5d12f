/*
 * Computes where the registration marks and barcodes go around a job and which mark objects must
 * be ripped. getMarks first enlarges the job bounds to a minimum mark area and pulls that
 * rectangle back inside the available area. It then sizes the shared top, bottom, corner-triangle
 * and bottom-line marks, adds evenly spaced side segments on tall jobs, and returns placements as
 * offsets from that rectangle. getRipables hands back the same mark objects, so what it returns
 * depends on the sizes and side-mark count left by the most recent getMarks call.
 * incrementBarcodeID swaps the barcode object and setZoom rescales it.
 */
package onyx.cutters.mutoh.ultima;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.cutfile.CutFile;
import onyx.core.cutter.CutterConstraints;
import onyx.core.process.IRipable;
import onyx.cutters.mutoh.sc.GerberFasTrack1000CutterType;
import onyx.cutters.mutohscpro.SCProBarcodeMark;
import onyx.cutters.mutohscpro.SCProRegistrationMark;
import onyx.framework.ui.OnyxApp;

public class UltimaCutterConstraints extends CutterConstraints {

	/**
	 * Margins handed to the superclass; getMarks also reuses MARGIN_BOTTOM as a vertical offset
	 * both above and below the image.
	 */
	private static final int MARGIN_TOP = 3000;
	private static final int MARGIN_BOTTOM = 1000;
	private static final int MARGIN_LEFT = 1000;
	private static final int MARGIN_RIGHT = 1000;
	private static final int SPACE_TO_IMAGE = 500;  
	private static final int SPACE_TO_BARCODE_TOP = 1000;
	private static final int SPACE_TO_BARCODE_SIDE = 4000;
	/**
	 * Added to MARK_MIN_HEIGHT for medium-height jobs, which makes the triangle marks 30600 long.
	 */
	private static final int MARK_THICKNESS = 300;
	
	private static final int BARCODE_WIDTH = 24600;
	private static final int BARCODE_HEIGHT = 2000;
	private static final int BARCODE2_WIDTH = 24600;
	private static final int BARCODE2_HEIGHT = 2000;
	
	private static final int MARK_GUTTER = 800;
	private static final int MARK_MIN_WIDTH = 33200;
	private static final int MARK_MIN_HEIGHT = 30300;
	//Max side length before switching to segmented side marks
	private static final int MARK_MAX_SEG_INTRVL = 120000;
	//side wing length for segmented marks
	private static final int MARK_SIDE_SEG_LENGTH = 1100;

	/**
	 * These six marks are static, so every instance of this class shares them and the sizes
	 * getMarks sets on them.
	 */
	private static final SCProRegistrationMark topMark = 
		new SCProRegistrationMark(SCProRegistrationMark.Location.TOP);
	private static final SCProRegistrationMark topLeftMark =
		new SCProRegistrationMark(SCProRegistrationMark.Location.TOP_LEFT);
	private static final SCProRegistrationMark topRightMark =
		new SCProRegistrationMark(SCProRegistrationMark.Location.TOP_RIGHT);
	private static final SCProRegistrationMark bottomLeftMark =
		new SCProRegistrationMark(SCProRegistrationMark.Location.BOTTOM_LEFT);
	private static final SCProRegistrationMark bottomRightMark =
		new SCProRegistrationMark(SCProRegistrationMark.Location.BOTTOM_RIGHT);
	private static final SCProRegistrationMark bottomMark =
		new SCProRegistrationMark(SCProRegistrationMark.Location.BOTTOM);
	/**
	 * Rebuilt by each getMarks call with one left and one right segment per division, so its size
	 * is always even.
	 */
	private ArrayList<SCProRegistrationMark> sideRegistrationMark = new ArrayList<SCProRegistrationMark>();

	
	/**
	 * Number of entries getRipables reads from sideRegistrationMark; getMarks keeps it equal to
	 * that list's size.
	 */
	private int nSideMarks = 0;
	private boolean cutToCutServer;
	
	private double zoom = 1.00;	//default zoom of the preview panel, passed to the barcode
	
	/**
	 * Declared after zoom so that the initializer sees 1.00; above zoom it would get 0.0.
	 */
	private SCProBarcodeMark barcode = new SCProBarcodeMark(zoom);
	
	public UltimaCutterConstraints() {
		super(
			MARGIN_TOP, MARGIN_BOTTOM, MARGIN_LEFT, MARGIN_RIGHT, 
			3800, 
			3800, 
			MARK_GUTTER, MARK_GUTTER
		);
		
		// Compares a stored property, or its default when the property is unset,
		// case-insensitively against a fixed value; on a match both inherited mark gutters grow by
		// 2000.
		cutToCutServer = 
			OnyxApp.getProperty(GerberFasTrack1000CutterType.A_B_C_D(""), 
					GerberFasTrack1000CutterType.A_B_C_D("")).
				equalsIgnoreCase(GerberFasTrack1000CutterType.A_B_C_D(""));
		if (cutToCutServer) {
			topMarkGutter += 2000;
			bottomMarkGutter += 2000;
		}
	}

	/**
	 * The mark sizes and the side-mark count come from the last getMarks call, so call getMarks
	 * before this for the current job.
	 */
	public Collection<IRipable> getRipables() {
		LinkedList<IRipable> list = new LinkedList<IRipable> ();
		list.add(topMark);
		list.add(topLeftMark);
		list.add(topRightMark);
		list.add(bottomMark);
		// the bottom side marks are only used when they have a length
		if (bottomRightMark.getSize().height > 0) {
			list.add(bottomRightMark);
			list.add(bottomLeftMark);
		}
		// Only the first nSideMarks entries are read, which are the segments the last getMarks
		// call made.
		for (int i = 0; i < nSideMarks; ++i)
			list.add(sideRegistrationMark.get(i));
		
		return list;
	}

	public Collection<CutterMarkToPlace> getMarks(
			Rectangle minBounds, Rectangle availableArea, CutFile tiles)
			{
		LinkedList<CutterMarkToPlace> list = new LinkedList<CutterMarkToPlace> ();
		
		// All later positions are offsets from this adjusted rectangle, not from minBounds.
		Rectangle tempRect = calculateAdjustedMinRect(minBounds, availableArea);
		
	
		// With the minimum width of 31600 this gives 31600 + 2 * 800 = 33200.
		int horizontalMarkWidth = tempRect.width + MARK_GUTTER*2;

		topMark.setWidth(horizontalMarkWidth);
		bottomMark.setWidth(horizontalMarkWidth);
		
		int tempTriangMarkLength;
		int tempLineMarkLength;
		
		// At the minimum height of 23300 neither branch below runs: the triangles stay 30300 long
		// and the line marks get length 0, which keeps them out of the list and out of
		// getRipables.
		tempLineMarkLength = 0;
		tempTriangMarkLength = MARK_MIN_HEIGHT;
		
		// medium heights: the bottom line marks cover the rest of the side
		if(tempRect.height > 23300 && tempRect.height < 54200 )
		{
			tempTriangMarkLength = MARK_MIN_HEIGHT + MARK_THICKNESS;
			tempLineMarkLength = tempRect.height +7000 - tempTriangMarkLength;
		}
		else if (tempRect.height >= 53000) {

			tempTriangMarkLength = 30600;
			tempLineMarkLength = 30600;
		}
		topLeftMark.setHeight(tempTriangMarkLength);
		bottomLeftMark.setHeight(tempLineMarkLength);
		topRightMark.setHeight(tempTriangMarkLength);
		bottomRightMark.setHeight(tempLineMarkLength);	

		// Build up the list of things to place
		list.add(new CutterMarkToPlace(topMark, 
				tempRect.x
				- MARK_GUTTER,
				tempRect.y
				- MARK_GUTTER - BARCODE2_HEIGHT - MARGIN_BOTTOM
				));
				
	
		//Top triangle marks
		list.add(new CutterMarkToPlace(
				topLeftMark,
				tempRect.x 
				- MARK_GUTTER,
				tempRect.y 
				- SPACE_TO_IMAGE - BARCODE2_HEIGHT - MARGIN_BOTTOM
				));
		// The top mark row is 3800 above the rectangle (800 + 2000 + 1000) and the triangles are
		// 3500 above it; right-hand marks start 500 past the right edge, left-hand ones 800 before
		// the left edge.
		list.add(new CutterMarkToPlace(
				topRightMark,
				tempRect.x + tempRect.width + SPACE_TO_IMAGE,
				tempRect.y 
				- SPACE_TO_IMAGE - BARCODE2_HEIGHT - MARGIN_BOTTOM
				));
	
		//bottom side marks
		if(tempLineMarkLength > 0)
		{
			// The line length is subtracted so that each mark's far end lands at y + height +
			// 3500, the row where the bottom mark is placed. Example: y 0, height 30000, length
			// 6400 gives 33500 - 6400 = 27100.
			list.add( new CutterMarkToPlace(
			bottomLeftMark,
			tempRect.x 
			- MARK_GUTTER,
			tempRect.y + tempRect.height + SPACE_TO_IMAGE 
			+ MARGIN_BOTTOM + BARCODE_HEIGHT
			- tempLineMarkLength
			)
			);
			list.add(	new CutterMarkToPlace(
			bottomRightMark,
			tempRect.x + tempRect.width + SPACE_TO_IMAGE,
			tempRect.y + tempRect.height + SPACE_TO_IMAGE + MARGIN_BOTTOM + BARCODE_HEIGHT - tempLineMarkLength
			));
		}

		//side segments if needed
		sideRegistrationMark.clear();
		// Cleared on every call so that segments from an earlier, taller job never reach
		// getRipables.
		nSideMarks = 0;
		if(tempRect.height + 7600 > MARK_MAX_SEG_INTRVL){
			// Segments start once the height exceeds 112400. Height 200000 gives 207600 / 120000 =
			// 1 pair spaced 207600 / 2 = 103800; an exact multiple such as 240000 steps down to 1
			// pair spaced 120000, so no gap exceeds MARK_MAX_SEG_INTRVL.
			int  nMarks = ((tempRect.height + 7600) / MARK_MAX_SEG_INTRVL);
			if((tempRect.height + 7600) % MARK_MAX_SEG_INTRVL == 0) 
				nMarks -= 1;
			int segYIntervals = (int)((tempRect.height +7600)/(float)(nMarks + 1 ));
			for(int i = 0; i < nMarks; i ++){
				sideRegistrationMark.add(new SCProRegistrationMark(SCProRegistrationMark.Location.SIDE_LEFT));
				sideRegistrationMark.get(nSideMarks).setHeight(MARK_SIDE_SEG_LENGTH);
				// Offsets are measured from the top mark row and shifted up by 550, half of the
				// 1100 segment length.
				list.add(new CutterMarkToPlace(sideRegistrationMark.get(nSideMarks++), 
						tempRect.x
						- MARK_GUTTER, 
						tempRect.y
						- MARK_GUTTER - BARCODE2_HEIGHT - MARGIN_BOTTOM + segYIntervals*(i + 1)- 550
						));
				
				sideRegistrationMark.add(new SCProRegistrationMark(SCProRegistrationMark.Location.SIDE_RIGHT));
				sideRegistrationMark.get(nSideMarks).setHeight(MARK_SIDE_SEG_LENGTH);
				list.add(new CutterMarkToPlace(sideRegistrationMark.get(nSideMarks++), 
						tempRect.x + tempRect.width + SPACE_TO_IMAGE, 
						tempRect.y
						- MARK_GUTTER - BARCODE2_HEIGHT - MARGIN_BOTTOM + segYIntervals*(i + 1) -550
						));
			}
			
		}

		// The same barcode object is placed twice: above the rectangle at y - 2500, ending 4000
		// short of its right edge, and below it at y + height + 500, starting 4000 in from its
		// left edge.
		list.add( new CutterMarkToPlace(barcode, tempRect.x + tempRect.width - BARCODE_WIDTH - SPACE_TO_BARCODE_SIDE,
				tempRect.y
				- SPACE_TO_IMAGE - BARCODE2_HEIGHT));
		list.add( new CutterMarkToPlace(barcode, tempRect.x + SPACE_TO_BARCODE_SIDE, 
				tempRect.y + tempRect.height + SPACE_TO_IMAGE
				));
	
		// y + height + 3500, the row where the bottom line marks end.
		list.add(new CutterMarkToPlace(bottomMark, 
				tempRect.x
				- MARK_GUTTER, 
				tempRect.y + tempRect.height + SPACE_TO_BARCODE_TOP + BARCODE_HEIGHT + SPACE_TO_IMAGE
				));
			
		return list;
	}

	// enforces a minimum mark area, even if the object is smaller
	private Rectangle calculateAdjustedMinRect(Rectangle minRect, Rectangle imageArea) {
		// Example: a 10000 x 5000 job at x 25000 in an area spanning 0 to 40000 becomes 31600 x
		// 23300; 25000 + 31600 passes 40000, so x becomes 40000 - 31600 = 8400.
		int w = Math.max(minRect.width, 31600);
		int h = Math.max(minRect.height, 23300);

		int x, y;
		if (minRect.x + w >= imageArea.x + imageArea.width)
			x = imageArea.x + imageArea.width - w;
		else
			x = minRect.x;
		
		if (minRect.y + h >= imageArea.y + imageArea.height)
			y = imageArea.y + imageArea.height - h;
		else
			y = minRect.y;
		return new Rectangle(x, y, w, h);
	}

	public void setZoom(double zoom){
		// Exact double comparison; only a changed value reaches the barcode's zoomChanged.
		if(this.zoom == zoom)//it's already set
		{
			return;
		}
		this.zoom = zoom;
		barcode.zoomChanged(zoom);
	}
	
	
	/**
	 * Replaces the barcode with a fresh one at the current zoom; placements from earlier getMarks
	 * calls still refer to the old object until getMarks runs again.
	 */
	public void incrementBarcodeID() {
		barcode = new SCProBarcodeMark(zoom);
	}
		
	/**
	 * Reads whichever barcode is current, so the value changes after incrementBarcodeID.
	 */
	public String getBarcodeID() {
		return barcode.getBarcodeMessage();
		}
}
