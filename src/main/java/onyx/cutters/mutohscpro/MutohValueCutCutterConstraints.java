/*
 * Works out where the SCPro registration marks and barcodes go around a requested image rectangle,
 * and supplies the mark objects to rip. getMarks first enlarges and clamps the request through
 * calculateAdjustedMinRect, then resizes the mark objects and rebuilds the side-mark list.
 * getRipables reads those sizes and the side-mark count, so it reflects the latest getMarks call.
 * The top, bottom and corner marks are static, so sizes set by one instance are seen by every
 * instance. setZoom and incrementBarcodeID act on the one barcode object that getMarks places
 * twice.
 */
package onyx.cutters.mutohscpro;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.cutfile.CutFile;
import onyx.core.cutter.CutterConstraints;
import onyx.core.process.IRipable;
import onyx.framework.ui.OnyxApp;

/**
 * The SCPro's required margin, mark, and barcode constraints are defined here.
 */
public class MutohValueCutCutterConstraints extends CutterConstraints
{
	/**
	 * These four margins go straight to the superclass constructor.
	 */
	private static final int MARGIN_TOP = 3000;
	private static final int MARGIN_BOTTOM = 5000;
	private static final int MARGIN_LEFT = 2000;
	private static final int MARGIN_RIGHT = 2000;

	private static final int SPACE_TO_IMAGE = 600; // reg. mark to image
	private static final int SPACE_TO_BARCODE_TOP = 1000; // top mark to top
															// barcode
	private static final int SPACE_TO_BARCODE_SIDE = 4000; // reg. mark to side
															// barcode

	private static final int MARK_THICKNESS = 300;
	private static final int BARCODE_WIDTH = 24600;
	private static final int BARCODE_HEIGHT = 2000;
	private static final int BARCODE2_WIDTH = 24600; // second barcode, if
														// exists
	private static final int BARCODE2_HEIGHT = 2000; // second barcode, if
														// exists
	private static final int MARK_GUTTER = 900;
	/**
	 * After subtracting both gutters this gives the minimum adjusted width, 33200 - 1800 = 31400.
	 */
	private static final int MARK_MIN_WIDTH = 33200; // bar code, gutters, etc
	/**
	 * After subtracting 7200 this gives the minimum adjusted height of 23100, which is also the
	 * lower bound tested in getMarks.
	 */
	private static final int MARK_MIN_HEIGHT = 30300; // top / bottom marks
														// (aka, corner
														// registration mark)
	private static final int MARK_MAX_SEG_INTRVL = 120000; // if more then,
															// break into
															// segments
	private static final int MARK_SIDE_SEG_LENGTH = 1100; // length for side
															// segments

	private static final SCProRegistrationMark topMark = new SCProRegistrationMark(SCProRegistrationMark.Location.TOP);
	private static final SCProRegistrationMark topLeftMark = new SCProRegistrationMark(
			SCProRegistrationMark.Location.TOP_LEFT);
	private static final SCProRegistrationMark topRightMark = new SCProRegistrationMark(
			SCProRegistrationMark.Location.TOP_RIGHT);
	private static final SCProRegistrationMark bottomLeftMark = new SCProRegistrationMark(
			SCProRegistrationMark.Location.BOTTOM_LEFT);
	private static final SCProRegistrationMark bottomRightMark = new SCProRegistrationMark(
			SCProRegistrationMark.Location.BOTTOM_RIGHT);
	private static final SCProRegistrationMark bottomMark = new SCProRegistrationMark(
			SCProRegistrationMark.Location.BOTTOM);
	/**
	 * Rebuilt from scratch by each getMarks call; nSideMarks always equals its size afterwards.
	 */
	private ArrayList<SCProRegistrationMark> sideRegistrationMark = new ArrayList<SCProRegistrationMark>();
	private int nSideMarks = 0;

	/**
	 * Set once in the constructor and not read elsewhere in this class.
	 */
	private boolean cutToCutServer; // if true, we need to increase top/bottom
									// mark gutters downloading to a cut server
	private double zoom = 1d;
	private SCProBarcodeMark barcode = new SCProBarcodeMark(zoom);

	public MutohValueCutCutterConstraints()
	{
		super(MARGIN_TOP, MARGIN_BOTTOM, MARGIN_LEFT, MARGIN_RIGHT, 3900, 3900, MARK_GUTTER, MARK_GUTTER);

		// The value from OnyxApp.getProperty is compared, ignoring case, with a decoded string;
		// only a match turns on the wider gutters.
		cutToCutServer = OnyxApp.getProperty(KONACutterType.A_B_C_D("duw]qkZe~~zo\u007f|l~"), KONACutterType.A_B_C_D("gaoqb")).
				equalsIgnoreCase(KONACutterType.A_B_C_D("utxg"));
		if (cutToCutServer)
		{
			// Widens both inherited mark gutters by 2000 each.
			super.topMarkGutter += 2000;
			super.bottomMarkGutter += 2000;
		}
	}

	@Override
	public Collection<IRipable> getRipables()
	{
		LinkedList<IRipable> rtn = new LinkedList<IRipable>();

		rtn.add(topMark);
		rtn.add(topLeftMark);
		rtn.add(topRightMark);

		rtn.add(bottomMark);
		// Bottom corners are included only when the last getMarks gave them a nonzero height,
		// matching the placement test in getMarks.
		if (bottomRightMark.getSize().height > 0)
		{
			rtn.add(bottomRightMark);
			rtn.add(bottomLeftMark);
		}

		// Uses the count from the last getMarks call, so getMarks must run first for side marks to
		// appear.
		for (int i = 0; i < nSideMarks; i++)
			rtn.add(sideRegistrationMark.get(i));

		return rtn;
	}

	@Override
	public Collection<CutterMarkToPlace> getMarks(Rectangle req, Rectangle available, CutFile file)
	{
		LinkedList<CutterMarkToPlace> rtn = new LinkedList<CutterMarkToPlace>();
		// Each placement below is measured from this enlarged and clamped rectangle, not from req.
		Rectangle adjustedRect = calculateAdjustedMinRect(req, available);

		// top and bottom marks span the image plus both gutters
		int longWidth = adjustedRect.width + 2 * MARK_GUTTER;
		topMark.setWidth(longWidth);
		bottomMark.setWidth(longWidth);

		int corner_height = MARK_MIN_HEIGHT;
		int outer_bottom_height = 0;

		// The adjusted height is at least 23100, so an exactly minimum height takes neither branch
		// and the bottom corners get height 0. For height 40000: corner 30600, outer 40000 + 7200
		// - 30600 = 16600. The else branch can only fire at 54000 or more, since the first range
		// ends at 53999.
		if (adjustedRect.height > MARK_MIN_HEIGHT - 7200 && adjustedRect.height < 54000)
		{ // increase by the mark thickness
			corner_height += MARK_THICKNESS;
			outer_bottom_height = adjustedRect.height + 7200 - corner_height;
		}
		else if (adjustedRect.height >= 52800)
		{ // increase by the mark thickness
			corner_height += MARK_THICKNESS;
			outer_bottom_height = MARK_MIN_HEIGHT + MARK_THICKNESS;
		}
		topLeftMark.setHeight(corner_height);
		topRightMark.setHeight(corner_height);
		bottomLeftMark.setHeight(outer_bottom_height);
		bottomRightMark.setHeight(outer_bottom_height);

		// place top mark and corners
		rtn.add(new CutterMarkToPlace(topMark, adjustedRect.x - MARK_GUTTER,
				adjustedRect.y - MARK_GUTTER - BARCODE_HEIGHT - SPACE_TO_BARCODE_TOP));
		// The top mark sits at y - 3900 and the top corners at y - 3600, 300 lower; the left
		// corner starts at the gutter and the right one 600 past the image.
		rtn.add(new CutterMarkToPlace(topLeftMark, adjustedRect.x - MARK_GUTTER,
				adjustedRect.y - SPACE_TO_IMAGE - BARCODE_HEIGHT - SPACE_TO_BARCODE_TOP));
		rtn.add(new CutterMarkToPlace(topRightMark, adjustedRect.x + adjustedRect.width + SPACE_TO_IMAGE,
				adjustedRect.y - SPACE_TO_IMAGE - BARCODE_HEIGHT - SPACE_TO_BARCODE_TOP));
		
		// A zero height means the bottom corners are left out here, just as in getRipables.
		if (outer_bottom_height > 0)
		{
			// Subtracting the corner height makes its lower edge meet y + height + 3600, where the
			// bottom mark is placed.
			rtn.add(new CutterMarkToPlace(bottomLeftMark, adjustedRect.x - MARK_GUTTER, adjustedRect.y
					+ adjustedRect.height + SPACE_TO_IMAGE + BARCODE_HEIGHT + SPACE_TO_BARCODE_TOP - outer_bottom_height));
			rtn.add(new CutterMarkToPlace(bottomRightMark, adjustedRect.x + adjustedRect.width + SPACE_TO_IMAGE,
					adjustedRect.y + adjustedRect.height + SPACE_TO_IMAGE + BARCODE_HEIGHT + SPACE_TO_BARCODE_TOP
							- outer_bottom_height));
		}

		// add side marks, based on the maximum segment interval
		int longest_edge = adjustedRect.height + 2 * (MARK_GUTTER + BARCODE_HEIGHT + SPACE_TO_BARCODE_TOP);
		// Clearing here drops the side marks of an earlier call so they are not placed twice.
		sideRegistrationMark.clear();
		nSideMarks = 0;
		// Example: height 120000 gives an edge of 127800, so total = 1 and step = 63900, giving
		// one mark per side near the middle. An edge of exactly 240000 gives total 2, reduced to
		// 1, with step 120000.
		if (longest_edge > MARK_MAX_SEG_INTRVL)
		{
			int total = longest_edge / MARK_MAX_SEG_INTRVL;
			if (longest_edge % MARK_MAX_SEG_INTRVL == 0)
				total--; // if exact multiple, go down 1 notch
			// The float quotient is truncated, so the last interval can be slightly longer than
			// the others.
			int step = (int) (((float) longest_edge) / (total + 1));
			for (int i = 0; i < total; i++)
			{

				// add left marks
				sideRegistrationMark.add(new SCProRegistrationMark(SCProRegistrationMark.Location.SIDE_LEFT));
				// Subtracting half the segment length, 550, centers each 1100-long segment on its
				// step point.
				sideRegistrationMark.get(nSideMarks).setHeight(MARK_SIDE_SEG_LENGTH);
				rtn.add(new CutterMarkToPlace(sideRegistrationMark.get(nSideMarks++), adjustedRect.x
						- MARK_GUTTER, adjustedRect.y - MARK_GUTTER - BARCODE_HEIGHT - SPACE_TO_BARCODE_TOP
						+ (step * (i + 1) - MARK_SIDE_SEG_LENGTH / 2)));

				// add right marks
				sideRegistrationMark.add(new SCProRegistrationMark(SCProRegistrationMark.Location.SIDE_RIGHT));
				sideRegistrationMark.get(nSideMarks).setHeight(MARK_SIDE_SEG_LENGTH);
				rtn.add(new CutterMarkToPlace(sideRegistrationMark.get(nSideMarks++),
						adjustedRect.x + adjustedRect.width + SPACE_TO_IMAGE, adjustedRect.y - MARK_GUTTER
								- BARCODE_HEIGHT - SPACE_TO_BARCODE_TOP + (step * (i + 1) - MARK_SIDE_SEG_LENGTH / 2)));
			}
		}

		// place barcodes next to top mark
		rtn.add(new CutterMarkToPlace(barcode, adjustedRect.x + adjustedRect.width - BARCODE_WIDTH
				- SPACE_TO_BARCODE_SIDE, adjustedRect.y - SPACE_TO_IMAGE - BARCODE_HEIGHT));

		// place second required barcode next to bottom mark
		rtn.add(new CutterMarkToPlace(barcode, adjustedRect.x + SPACE_TO_BARCODE_SIDE, adjustedRect.y
				+ adjustedRect.height + SPACE_TO_IMAGE));

		// place bottom mark
		rtn.add(new CutterMarkToPlace(bottomMark, adjustedRect.x - MARK_GUTTER, adjustedRect.y + adjustedRect.height
				+ SPACE_TO_BARCODE_TOP + BARCODE_HEIGHT + SPACE_TO_IMAGE));

		return rtn;
	}

	/**
	 * Returns the required rectangle based on a requested rectangle.
	 */
	private Rectangle calculateAdjustedMinRect(Rectangle req, Rectangle available)
	{
		// A request smaller than the minimum is enlarged, and a larger one is kept as is.
		int adjWidth = Math.max(req.width, MARK_MIN_WIDTH - 2 * MARK_GUTTER);
		int adjHeight = Math.max(req.height, MARK_MIN_HEIGHT - 7200);

		// If the rectangle reaches or passes the available right edge, it is shifted so it ends
		// there; e.g. available 0..50000 with x 30000 and width 31400 moves x to 18600.
		int adjX = (req.x + adjWidth >= available.x + available.width) ? available.x + available.width - adjWidth
				: req.x;
		int adjY = (req.y + adjHeight >= available.y + available.height) ? available.y + available.height - adjHeight
				: req.y;

		return new Rectangle(adjX, adjY, adjWidth, adjHeight);
	}

	public void setZoom(double _zoom)
	{
		// An unchanged zoom skips rebuilding the barcode image.
		if (zoom == _zoom)
			return;

		zoom = _zoom;
		barcode.zoomChanged(zoom);
	}

	public void incrementBarcodeID()
	{
		// The new mark builds a new message from the current time and date in its constructor and
		// keeps the current zoom; placements from earlier getMarks calls still refer to the old
		// object.
		barcode = new SCProBarcodeMark(zoom);
	}

	public String getBarcodeID()
	{
		// Returns the message of the current barcode object, so it changes after
		// incrementBarcodeID.
		return barcode.getBarcodeMessage();
	}
}
