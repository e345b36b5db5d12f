/*
 * Lays out registration marks and barcodes around a job for cutting, with an 800 gutter and 500
 * image spacing. getMarks enlarges the bounds through calculateAdjustedMinRect, resizes the edge
 * and corner marks, adds side-mark pairs on tall jobs, and returns every mark with its position.
 * The six edge and corner marks are static and shared by all instances, while the side-mark list,
 * its count and the barcode are per instance. getRipables reflects the sizes from the latest
 * getMarks call, so call order matters.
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

public class MutohSCProCutterConstraints extends CutterConstraints {
    // Layout distances:
    private static final int MARGIN_TOP = 3000;
    private static final int MARGIN_BOTTOM = 1000;
    private static final int MARGIN_LEFT = 1000;
    private static final int MARGIN_RIGHT = 1000;
    private static final int SPACE_TO_IMAGE = 500;
    private static final int SPACE_TO_BARCODE_TOP = 1000;
    private static final int SPACE_TO_BARCODE_SIDE = 4000;

    // Mark dimensions:
    private static final int MARK_THICKNESS = 300;
    private static final int BARCODE_WIDTH = 24600;
    private static final int BARCODE_HEIGHT = 2000;
    private static final int BARCODE2_WIDTH = 24600;
    private static final int BARCODE2_HEIGHT = 2000;
    private static final int MARK_GUTTER =800;
    /**
     * MARK_MIN_WIDTH is 33200 and MARK_MIN_HEIGHT 30300. Less two 800 gutters, the adjusted area
     * is at least 31600 wide, and 23300 tall after a further 5400 is taken from the height.
     */
    private static final int MARK_MIN_WIDTH = 32000 + 2*MARK_THICKNESS + 600;
    private static final int MARK_MIN_HEIGHT = 30000 + MARK_THICKNESS;
    private static final int MARK_MAX_SEG_INTRVL = 120000;
    private static final int MARK_SIDE_SEG_LENGTH = 1100;

    private static final SCProRegistrationMark topMark = new SCProRegistrationMark (SCProRegistrationMark.Location.TOP);
    private static final SCProRegistrationMark topLeftMark = new SCProRegistrationMark (SCProRegistrationMark.Location.TOP_LEFT);
    private static final SCProRegistrationMark topRightMark = new SCProRegistrationMark (SCProRegistrationMark.Location.TOP_RIGHT);
    private static final SCProRegistrationMark bottomLeftMark = new SCProRegistrationMark (SCProRegistrationMark.Location.BOTTOM_LEFT);
    private static final SCProRegistrationMark bottomRightMark = new SCProRegistrationMark (SCProRegistrationMark.Location.BOTTOM_RIGHT);
    private static final SCProRegistrationMark bottomMark = new SCProRegistrationMark(SCProRegistrationMark.Location.BOTTOM);
    /**
     * Cleared and refilled by each getMarks call, after which nSideMarks matches its size.
     */
    private ArrayList <SCProRegistrationMark> sideRegistrationMark = new ArrayList <SCProRegistrationMark> ();
    private int nSideMarks = 0;

    private boolean cutToCutServer;
    
    /**
     * Must come before barcode, whose initializer reads it, so the first barcode uses zoom 1.
     */
    private double zoom = 1;
    private SCProBarcodeMark barcode = new SCProBarcodeMark(zoom);

    public MutohSCProCutterConstraints() {
        super(MARGIN_TOP, MARGIN_BOTTOM, MARGIN_LEFT, MARGIN_RIGHT,
                MARGIN_TOP + MARK_GUTTER,
                MARGIN_TOP + MARK_GUTTER,
                MARK_GUTTER, MARK_GUTTER);
        // Compares an application property, read via OnyxApp.getProperty, case-insensitively
        // against a third string. The key and all values pass through decodeString.
        cutToCutServer = OnyxApp.getProperty(KONACutterType.decodeString("duw]qkZe~~zo\u007f|l~"), KONACutterType.decodeString("gaoqb")).equalsIgnoreCase(KONACutterType.decodeString("utxg"));
        // On a match, both the top and bottom mark gutters set by the superclass grow by 2000.
        if(cutToCutServer){
            super.topMarkGutter+=2000;
            super.bottomMarkGutter+=2000;
        }
    }

    /**
     * Returns a collection of IRipable objects that will be used
     */
    public Collection <IRipable> getRipables()
    {
        LinkedList <IRipable> ripables = new LinkedList <IRipable> ();
        ripables.add(topMark);
        ripables.add(topLeftMark);
        ripables.add(topRightMark);
        ripables.add(bottomMark);
        // The lower corner marks count only when getMarks gave them a positive gap height, the
        // same test it uses to place them.
        if (bottomRightMark.getSize().height > 0)
        {
            ripables.add(bottomRightMark);
            ripables.add(bottomLeftMark);
        }
        // Lists the side marks of the last getMarks call.
        for (int i = 0; i < nSideMarks; i++)
        {
            ripables.add(sideRegistrationMark.get(i));
        }
        return ripables;
    }


    /**
     * Returns the marks to place around the given object bounds.
     */
    public Collection <CutterConstraints.CutterMarkToPlace> getMarks(Rectangle objectBounds, Rectangle allowable, CutFile cf)
    {
        LinkedList <CutterMarkToPlace> marks = new LinkedList <CutterMarkToPlace> ();
        // All positions below are offsets from adjustedSize, so shifting or enlarging the area
        // moves every mark.
        Rectangle adjustedSize = calculateAdjustedMinRect(objectBounds, allowable);

        //place the horizontal marks based on the width
        int horizontalWidth = adjustedSize.width + 2*MARK_GUTTER;
        topMark.setWidth(horizontalWidth);
        bottomMark.setWidth(horizontalWidth);

        //place the vertical marks based on the height
        int verticalHeight = MARK_MIN_HEIGHT;
        int gap = 0;

        // At the 23300 minimum height, verticalHeight stays 30300 and gap is 0. From 23301 to
        // 54199 the upper side marks gain 300 and gap is height - 23600, so 30000 gives 6400. Any
        // height below 23600 gives a gap of zero or less, and the lower corner marks are then left
        // out.
        if (adjustedSize.height > MARK_MIN_HEIGHT-2*MARK_GUTTER-5400 &&
                adjustedSize.height < MARK_MIN_HEIGHT + 25500 - 2*MARK_GUTTER)
        {
            verticalHeight += MARK_THICKNESS;
            gap = adjustedSize.height + 2*MARK_GUTTER-verticalHeight+5400;
        }

        else if (adjustedSize.height >= MARK_MIN_HEIGHT + 25500 - 2*MARK_GUTTER-1200)
        {
            verticalHeight += MARK_THICKNESS;
            gap = 30600;
        }

        // These static marks keep the sizes from the latest call for all instances.
        topLeftMark.setHeight(verticalHeight);
        topRightMark.setHeight(verticalHeight);
        bottomLeftMark.setHeight(gap);
        bottomRightMark.setHeight(gap);

        // The top bar starts one gutter left of the area and 3800 above it.
        marks.add(new CutterMarkToPlace(topMark, adjustedSize.x - MARK_GUTTER,
                adjustedSize.y - MARK_GUTTER- (BARCODE_HEIGHT+1000)));

        // The upper side marks begin 3500 above the area, where the 300-thick top bar ends; the
        // right one is 500 past the area's right edge.
        marks.add(new CutterMarkToPlace(topLeftMark, adjustedSize.x - MARK_GUTTER,
                adjustedSize.y - SPACE_TO_IMAGE - (BARCODE_HEIGHT+1000)));

        marks.add(new CutterMarkToPlace(topRightMark, adjustedSize.x+adjustedSize.width+SPACE_TO_IMAGE,
                adjustedSize.y - SPACE_TO_IMAGE - (BARCODE_HEIGHT+1000)));

        // Each lower corner mark ends at y + height + 3500, the top of the bottom bar, and extends
        // up by gap.
        if(gap>0) {
            marks.add(new CutterMarkToPlace(bottomLeftMark, adjustedSize.x - MARK_GUTTER,
                adjustedSize.y + adjustedSize.height + SPACE_TO_IMAGE + (SPACE_TO_BARCODE_TOP + BARCODE_HEIGHT - gap)));

            marks.add(new CutterMarkToPlace(bottomRightMark, adjustedSize.x+adjustedSize.width+SPACE_TO_IMAGE,
                adjustedSize.y + adjustedSize.height + SPACE_TO_IMAGE + (SPACE_TO_BARCODE_TOP + BARCODE_HEIGHT - gap)));

        }
        // distToBarcodes is the height plus 7600, so side marks need an adjusted height above
        // 112400.
        int distToBarcodes = adjustedSize.height+(MARK_GUTTER+BARCODE_HEIGHT+SPACE_TO_BARCODE_TOP)*2;
       sideRegistrationMark.clear();
       nSideMarks = 0;
       if (distToBarcodes > MARK_MAX_SEG_INTRVL)
       {
            // Divides the distance into nSegments + 1 equal parts, dropping one pair when it
            // divides by 120000 exactly. For example, 257600 gives 2 pairs with segments of 85866
            // after the float result is truncated.
            int nSegments = 0;
            nSegments = distToBarcodes/MARK_MAX_SEG_INTRVL;
            if(distToBarcodes%MARK_MAX_SEG_INTRVL == 0)
            {
                nSegments--;
            }

            int segmentLength = (int)((float)distToBarcodes/(float)(nSegments+1));
            for (int i = 0; i<nSegments; i++)
            {
                sideRegistrationMark.add(new SCProRegistrationMark(SCProRegistrationMark.Location.SIDE_LEFT));
                // The side marks are 1100 tall, and the -550 below centres each one on its
                // division point below the top bar's y.
                sideRegistrationMark.get(nSideMarks).setHeight(1100);
                // The post-increment picks the mark just added, so the list alternates left and
                // right marks.
                marks.add(new CutterMarkToPlace(sideRegistrationMark.get(nSideMarks++), adjustedSize.x - MARK_GUTTER,
                adjustedSize.y - MARK_GUTTER- (BARCODE_HEIGHT+1000)+((segmentLength*(i+1)-550))));

                sideRegistrationMark.add(new SCProRegistrationMark(SCProRegistrationMark.Location.SIDE_RIGHT));
                sideRegistrationMark.get(nSideMarks).setHeight(1100);
                marks.add(new CutterMarkToPlace(sideRegistrationMark.get(nSideMarks++), adjustedSize.x+adjustedSize.width+SPACE_TO_IMAGE,
                adjustedSize.y - MARK_GUTTER - (BARCODE_HEIGHT+1000)+((segmentLength*(i+1)-550))));
            }
        }

        // One barcode object is placed twice: 28600 in from the right edge and 2500 above the
        // area, then 4000 in from the left and 500 below it.
        marks.add(new CutterMarkToPlace(barcode,
           adjustedSize.x + adjustedSize.width - BARCODE_WIDTH - SPACE_TO_BARCODE_SIDE, adjustedSize.y -
           (SPACE_TO_IMAGE + BARCODE_HEIGHT)));

        marks.add(new CutterMarkToPlace(barcode,
            adjustedSize.x + SPACE_TO_BARCODE_SIDE,
            adjustedSize.y + adjustedSize.height + SPACE_TO_IMAGE));

        // The bottom bar sits 3500 below the area, under the lower barcode.
        marks.add(new CutterMarkToPlace(bottomMark, adjustedSize.x - MARK_GUTTER,
                adjustedSize.y + adjustedSize.height + SPACE_TO_BARCODE_TOP + BARCODE_HEIGHT + SPACE_TO_IMAGE));

        return marks;
    }

    /**
     * Enlarges the bounds to the minimum mark area, shifting them left or up
     * where they would reach past the allowable area.
     */
    private Rectangle calculateAdjustedMinRect(Rectangle minimum, Rectangle allowable)
    {
        // Raises the width to at least 31600 and the height to at least 23300; larger bounds stay
        // as they are.
        int newWidth = Math.max(minimum.width, MARK_MIN_WIDTH-2*MARK_GUTTER);
        int newHeight = Math.max(minimum.height, MARK_MIN_HEIGHT-2*MARK_GUTTER-5400);

        int newX, newY;
        // An area that would reach or pass the allowable right edge is shifted left to end on it.
        // For example, allowable x 0 and width 40000 with bounds at x 20000 gives width 31600 and
        // newX 8400. Left and top edges are not checked.
        if (minimum.x + newWidth >= allowable.x + allowable.width)
        {
            newX = allowable.x + allowable.width - newWidth;
        }
        else
        {
            newX = minimum.x;
        }

        // Applies the same shift upward against the allowable bottom edge.
        if (minimum.y + newHeight >= allowable.y + allowable.height)
        {
            newY = allowable.y + allowable.height - newHeight;
        }
        else
        {
            newY = minimum.y;
        }

        return new Rectangle(newX, newY, newWidth, newHeight);
    }

    public void setZoom(double zoom)
    {
    	// An exact double match skips the update, so the barcode is told only of real changes.
    	if(this.zoom == zoom){
    		return;
    	}
    	this.zoom = zoom;
    	barcode.zoomChanged(zoom);
    }
    public void incrementBarcodeID()
    {
    	// Builds a fresh barcode at the current zoom, so it needs no zoomChanged call. Marks from
    	// earlier getMarks calls keep the previous barcode.
    	this.barcode = new SCProBarcodeMark(this.zoom);
    }
    public String getBarcodeID()
    {
    	// Returns the message of the barcode that both placements share; it changes after
    	// incrementBarcodeID.
    	return this.barcode.getBarcodeMessage();
    }

}
