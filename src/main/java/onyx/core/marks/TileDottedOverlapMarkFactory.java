/*
 * Builds annotation shapes that outline chosen edges of an image tile with dashed lines, with
 * solid end marks that run out into the padding around the tile. The caller enables edges through
 * the mark setters. getPadding reports how much padding those edges need, and getAnnotations
 * places one line per enabled edge relative to the destination padding. For each edge,
 * getAnnotations works out two end points in the millimetre space of the ImageDimension.
 * getDashedLine converts them to pixels and splits the line into dash and gap segments,
 * getOverlapEndMarks adds the two end extensions, and getDashAnnotations wraps every segment in a
 * one-pixel ShapeAnnotation.
 */
package onyx.core.marks;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.admin.AboutTab;
import onyx.core.padding.Padding;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.media.jai.annotations.ShapeAnnotation;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

/**
 * This class implements a ISourceMarkFactory that creates 'dashed' lines consisting of dashes and some empty space between the dashes.
 */

public class TileDottedOverlapMarkFactory implements ISourceMarkFactory {
	
	/**
	 * Millimetre-space offset used three ways: each padded side gets this much in getPadding, the
	 * tile's image starts this far in from the padding origin, and each end mark has this length.
	 */
	private static final int halfSize = 635;

	/**
	 * Measured in pixels, because getDashedLine applies it after converting the end points with
	 * mm2Pixels.
	 */
	private int dashlength; // length of a dashed line
	private int spacelength;// length of empty space between points of a dashed line
	
	/**
	 * Each enabled edge gets a line, and each also widens the padding on its own side and on both
	 * perpendicular sides.
	 */
	private boolean topMark, leftMark, rightMark, bottomMark;
	
	/**
	 * Draws the dashes and end marks; spaceColor is only used for the gap segments on edges that
	 * report an overlap.
	 */
	private Color markColor;
	private Color spaceColor;
	
	/**
	 * Defaults are 10-pixel dashes, 5-pixel gaps, black marks and transparent gaps; no edge is
	 * enabled, so getAnnotations returns an empty list until a mark setter is called.
	 */
	public TileDottedOverlapMarkFactory() {
		
		// constructor creates dashed lines with empty space between the dashes
		dashlength = 10;
		spacelength = 5;
		topMark = false;
		leftMark = false;
		rightMark = false;
		bottomMark = false;
		markColor = Color.BLACK;
		spaceColor = new Color(255, 255, 255, 0); // fully transparent white
	}
	
	public TileDottedOverlapMarkFactory(Color color) {
		// Chaining to the no-argument constructor keeps every other default and replaces only the
		// mark colour.
		this();
		markColor = color;
	}
	
	/**
	 * Draws each enabled edge in the order top, bottom, left, right, and returns the dash, gap and
	 * end-mark annotations of all of them in one list. dotpoints is cleared after each edge,
	 * because getDashedLine and getOverlapEndMarks only read its first two entries.
	 */
	public Collection<Annotation> getAnnotations(ImageDimension dimension, OverlapMarkInfo infoOverlap, Padding paddingDestination, boolean exportImage, double overlap) {

		ArrayList<Annotation> annotationlist = new ArrayList<Annotation>(); // the list with all annotations that have to be returned
		ArrayList<Point> dotpoints = new ArrayList<Point>(); // list with two points: the left and the right one or the upper and lower one

		// IMPORTANT: in this method the mm->pixel space is used!
		Dimension imageSize = new Dimension(dimension.getWidthmm(), dimension.getHeightmm());
		Resolution resolution = dimension.getResolution();
		// One pixel's width, converted by pixels2mmX. It is subtracted to shift a line by one
		// pixel in the top, left and bottom-overlap cases.
		int temp = resolution.pixels2mmX(1);
		
		// The cast drops any fractional part of the overlap size.
		int overlapValue = (int)infoOverlap.getOverlapSize();
		
		// we have to check for padding. The annotations on this tile have to be placed according to this extra padding.
		int xpaddingleft=0;
		int yPaddingTop=0;
		
		// Only padding beyond halfSize moves the lines. For example, a left pad of 1000 gives
		// xpaddingleft 365, so the line starts at 365 + 635 = 1000. A left pad of 600 gives 0, so
		// the line starts at 635.
		if(paddingDestination.getLeftPad()>halfSize) xpaddingleft=paddingDestination.getLeftPad()-halfSize;
		if(paddingDestination.getTopPad()>halfSize) yPaddingTop=paddingDestination.getTopPad()-halfSize;
		
		if (topMark == true) {
			if (infoOverlap.isOverlapTop() == true) {
				// An overlapping top edge is drawn lower by the overlap size, inside the image,
				// and one pixel up.
				Point p1 = new Point(xpaddingleft+halfSize, (int) (yPaddingTop+halfSize+overlapValue-temp));
				Point p2 = new Point(xpaddingleft+halfSize + imageSize.width, (int) (yPaddingTop+halfSize+overlapValue-temp));
				dotpoints.add(p1);
				dotpoints.add(p2);
				ArrayList<Collection<Shape>> shapes = this.getDashedLine(dotpoints, resolution, dashlength, spacelength);
				annotationlist.addAll(this.getDashAnnotations(shapes.get(0), markColor));
				annotationlist.addAll(this.getDashAnnotations(shapes.get(1), spaceColor));
				annotationlist.addAll(this.getDashAnnotations(this.getOverlapEndMarks(dotpoints, resolution), markColor));
				dotpoints.clear();
			} else { 
				// Without overlap, the line sits one pixel above the image's top edge, which
				// begins at yPaddingTop + halfSize.
				Point p1 = new Point(xpaddingleft+halfSize, (int) (yPaddingTop+halfSize-temp));
				Point p2 = new Point(xpaddingleft + halfSize + imageSize.width, (int) (yPaddingTop+halfSize-temp));
				dotpoints.add(p1);
				dotpoints.add(p2);
				ArrayList<Collection<Shape>> shapes = this.getDashedLine(dotpoints, resolution, dashlength, spacelength);
				annotationlist.addAll(this.getDashAnnotations(shapes.get(0), markColor));
				// Gaps here get a fully transparent black, not spaceColor.
				annotationlist.addAll(this.getDashAnnotations(shapes.get(1), new Color(0,0,0,0)));
				annotationlist.addAll(this.getDashAnnotations(this.getOverlapEndMarks(dotpoints, resolution), markColor));
				dotpoints.clear();
			}
		}
		if (bottomMark == true) {
			int bottomMarkTop=0;
			// The tile's top is at yPaddingTop + halfSize only when getPadding added top padding.
			// If only bottomMark is set, the top padding is zero and the start stays 0, and the
			// next line raises it to at least the destination's top pad.
			if(topMark==true||leftMark==true||rightMark==true) bottomMarkTop=yPaddingTop+halfSize;
			if(bottomMarkTop<paddingDestination.getTopPad()) bottomMarkTop=paddingDestination.getTopPad();
			
			if (infoOverlap.isOverlapBottom() == true) {
				// An overlapping bottom edge is moved up by the overlap size and one pixel.
				Point p1 = new Point(xpaddingleft+halfSize, (int) (bottomMarkTop + imageSize.height - temp-overlapValue));
				Point p2 = new Point(xpaddingleft+halfSize + imageSize.width, (int) (bottomMarkTop + imageSize.height - temp-overlapValue));
				dotpoints.add(p1);
				dotpoints.add(p2);
				ArrayList<Collection<Shape>> shapes = this.getDashedLine(dotpoints, resolution, dashlength, spacelength);
				annotationlist.addAll(this.getDashAnnotations(shapes.get(0), markColor));
				annotationlist.addAll(this.getDashAnnotations(shapes.get(1), spaceColor));
				annotationlist.addAll(this.getDashAnnotations(this.getOverlapEndMarks(dotpoints, resolution), markColor));
				dotpoints.clear();
			} else {
				// Without overlap, the line sits exactly at the image's bottom edge, with no
				// one-pixel correction.
				Point p1 = new Point(xpaddingleft+halfSize, (int) (bottomMarkTop + imageSize.height));
				Point p2 = new Point(xpaddingleft+halfSize + imageSize.width, (int) (bottomMarkTop + imageSize.height));
				dotpoints.add(p1);
				dotpoints.add(p2);
				ArrayList<Collection<Shape>> shapes = this.getDashedLine(dotpoints, resolution, dashlength, spacelength);
				annotationlist.addAll(this.getDashAnnotations(shapes.get(0), markColor));
				annotationlist.addAll(this.getDashAnnotations(shapes.get(1), new Color(0,0,0,0)));
				annotationlist.addAll(this.getDashAnnotations(this.getOverlapEndMarks(dotpoints, resolution), markColor));
				dotpoints.clear();
			}
		}
		if (leftMark == true) {
			if (infoOverlap.isOverlapLeft() == true) {
				
				// An overlapping left edge moves right by the overlap size, less one pixel.
				Point p1 = new Point(xpaddingleft+halfSize + overlapValue-temp, (int) (yPaddingTop+halfSize));
				Point p2 = new Point(xpaddingleft+halfSize + overlapValue-temp, (int) (yPaddingTop+halfSize + imageSize.height));
				dotpoints.add(p1);
				dotpoints.add(p2);
				ArrayList<Collection<Shape>> shapes = this.getDashedLine(dotpoints, resolution, dashlength, spacelength);
				annotationlist.addAll(this.getDashAnnotations(shapes.get(0), markColor));
				annotationlist.addAll(this.getDashAnnotations(shapes.get(1), spaceColor));
				annotationlist.addAll(this.getDashAnnotations(this.getOverlapEndMarks(dotpoints, resolution), markColor));
				dotpoints.clear();
			} else {
				Point p1 = new Point(xpaddingleft+halfSize - temp, (int) (yPaddingTop+halfSize));
				Point p2 = new Point(xpaddingleft+halfSize - temp, (int) (yPaddingTop+halfSize + imageSize.height));
				dotpoints.add(p1);
				dotpoints.add(p2);
				ArrayList<Collection<Shape>> shapes = this.getDashedLine(dotpoints, resolution, dashlength, spacelength);
				annotationlist.addAll(this.getDashAnnotations(shapes.get(0), markColor));
				annotationlist.addAll(this.getDashAnnotations(shapes.get(1), new Color(0,0,0,0)));
				annotationlist.addAll(this.getDashAnnotations(this.getOverlapEndMarks(dotpoints, resolution), markColor));
				dotpoints.clear();
			}
		}
		if (rightMark == true) {
			
			int rightMarkLeft=0;
			// Mirrors the bottom case: the image's left edge is at xpaddingleft + halfSize only
			// when left padding exists, and it is never placed before the destination's left pad.
			if(leftMark==true||topMark==true||bottomMark==true) rightMarkLeft=xpaddingleft+halfSize;
			if(rightMarkLeft<paddingDestination.getLeftPad()) rightMarkLeft=paddingDestination.getLeftPad();
			
			if (infoOverlap.isOverlapRight() == true) {
				// An overlapping right edge moves left by the overlap size, with no one-pixel
				// correction.
				Point p1 = new Point(rightMarkLeft + imageSize.width-overlapValue, (int) (yPaddingTop+halfSize));
				Point p2 = new Point(rightMarkLeft + imageSize.width-overlapValue, (int) (yPaddingTop+halfSize + imageSize.height));
				dotpoints.add(p1);
				dotpoints.add(p2);
				ArrayList<Collection<Shape>> shapes = this.getDashedLine(dotpoints, resolution, dashlength, spacelength);
				annotationlist.addAll(this.getDashAnnotations(shapes.get(0), markColor));
				annotationlist.addAll(this.getDashAnnotations(shapes.get(1), spaceColor));
				annotationlist.addAll(this.getDashAnnotations(this.getOverlapEndMarks(dotpoints, resolution), markColor));
				dotpoints.clear();
			} else {
				Point p1 = new Point(rightMarkLeft + imageSize.width, (int) (yPaddingTop+halfSize));
				Point p2 = new Point(rightMarkLeft + imageSize.width, (int) (yPaddingTop+halfSize + imageSize.height));
				dotpoints.add(p1);
				dotpoints.add(p2);
				ArrayList<Collection<Shape>> shapes = this.getDashedLine(dotpoints, resolution, dashlength, spacelength);
				annotationlist.addAll(this.getDashAnnotations(shapes.get(0), markColor));
				annotationlist.addAll(this.getDashAnnotations(shapes.get(1), new Color(0,0,0,0)));
				annotationlist.addAll(this.getDashAnnotations(this.getOverlapEndMarks(dotpoints, resolution), markColor));
				dotpoints.clear();
			}
		}

		return annotationlist;
	}
	
	public Padding getPadding(Resolution resolution, boolean exportImage)
	{
		// A side is padded when its own mark is on or when a perpendicular mark is on, because
		// that mark's end extensions reach halfSize beyond the tile. For example, topMark alone
		// gives t, l and r of 635 and b of 0.
		int t = (topMark==true||leftMark==true||rightMark==true) ? halfSize : 0;
		int b = (bottomMark==true||leftMark==true||rightMark==true) ? halfSize : 0;
		int l = (leftMark==true||topMark==true||bottomMark==true) ? halfSize : 0;
		int r = (rightMark==true||topMark==true||bottomMark==true) ? halfSize : 0;
		return new Padding(t, b, l, r);
	}
	
	// creates a dashed line (in pixels), starting at the first and ending at the second of the marker points. The length of the dashes and the space between them is given by dashlength and spacelength.
	private ArrayList<Collection<Shape>> getDashedLine(ArrayList<Point> markerpoints, Resolution res, int dashlength, int spacelength) {
		LinkedList<Shape> dashes = new LinkedList<Shape>();
		LinkedList<Shape> spaces = new LinkedList<Shape>();
		// Index 0 holds the dashes and index 1 the gaps, and getAnnotations relies on that order
		// to colour them.
		ArrayList<Collection<Shape>> result = new ArrayList<Collection<Shape>>();
		
		Point point1 = res.mm2Pixels(markerpoints.get(0));
		Point point2 = res.mm2Pixels(markerpoints.get(1));
		
		// determine distance between points and the per-dash steps along the line
		double dis = Math.sqrt((point2.x-point1.x)*(point2.x-point1.x) + (point2.y-point1.y)*(point2.y-point1.y));
		// The number of complete dash-plus-gap periods. The length fields are the per-axis steps
		// of one dash and one gap along the line's direction.
		int temp = (int)(dis/(double)(dashlength+spacelength));
		double length1x = (dashlength/dis)*(point2.x-point1.x);
		double length2x = (spacelength/dis)*(point2.x-point1.x);
		double length1y = (dashlength/dis)*(point2.y-point1.y);
		double length2y = (spacelength/dis)*(point2.y-point1.y);
		
		double temp1x = length1x;
		// Each nonzero step is shortened by one pixel toward the start, so a segment ends one
		// pixel before the next one begins. For example, a 10-pixel horizontal dash is drawn from
		// x to x + 9.
		if (length1x > 0) temp1x -=1; else if (length1x < 0) temp1x +=1;
		double temp2x = length2x;
		if (length2x > 0) temp2x -=1; else if (length2x < 0) temp2x +=1;
		double temp1y = length1y;
		if (length1y > 0) temp1y -=1; else if (length1y < 0) temp1y +=1;
		double temp2y = length2y;
		if (length2y > 0) temp2y -=1; else if (length2y < 0) temp2y +=1;
		
		// add dashes
		double startx = (double)point1.x;
		double starty = (double)point1.y;
		// Worked case: from (0,0) to (100,0) with lengths 10 and 5, temp is 6. Dashes start at x =
		// 0, 15, …, 75 and run 0–9, 15–24, and so on.
		for (int i = 0; i < temp; i++) {
			dashes.add(new Line2D.Double(new Point((int)startx, (int)starty), new Point((int)(startx + temp1x), (int)(starty + temp1y))));
			startx += length1x + length2x;
			starty += length1y + length2y;
		}
		// add space between dashes
		startx = (double)point1.x+length1x;
		starty = (double)point1.y+length1y;
		
		for (int i = 0; i < temp; i++) {
			spaces.add(new Line2D.Double(new Point((int)startx, (int)starty), new Point((int)(startx + temp2x), (int)(starty + temp2y))));
			startx += length1x + length2x;
			starty += length1y + length2y;
		}
		// in case the line isn't entirely consumed, check if an extra dash can be added
		double test = dis - temp*(dashlength + spacelength);
		if (test > 0) {
			startx = (double)point1.x + temp*(length1x + length2x);
			starty = (double)point1.y + temp*(length1y + length2y);
			// A leftover of 10 is not more than 10, so the example ends with one dash from 90 to
			// the end point. A leftover of 12 would give a dash from 90 to 99 and a gap from 100
			// to the end point.
			if (test > dashlength) { // a dash and extra free space can be added 
				dashes.add(new Line2D.Double(new Point((int)startx, (int)starty), new Point((int)(startx + temp1x), (int)(starty + temp1y))));
				startx += length1x;
				starty += length1y;
				if ((test - dashlength) > 0) {
					spaces.add(new Line2D.Double(new Point((int)startx, (int)starty), point2));
				}
			} else { // just add an extra dash
				dashes.add(new Line2D.Double(new Point((int)startx, (int)starty), point2));
			}
		}
		result.add(dashes);
		result.add(spaces);
		return result;
	}
	
	// returns the markers (in pixels) at the ends of an overlap region
	private Collection<Shape> getOverlapEndMarks(ArrayList<Point> markerpoints, Resolution res) {
		// Works on the millimetre-space points and converts each mark's two ends with mm2Pixels.
		// The first mark runs from halfSize before the line's start to one pixel before it, and
		// the second runs from the line's end to halfSize beyond it.
		LinkedList<Shape> marks = new LinkedList<Shape>();
		Point pointtemp1 = markerpoints.get(0);
		Point pointtemp2 = markerpoints.get(1);
		
		int overlap = halfSize;
		int temp = res.pixels2mmX(1);
		
		// Equal x values mean a vertical line, so the marks extend it up and down; any other pair
		// is treated as horizontal, and the marks extend it left and right.
		if (pointtemp1.x == pointtemp2.x) { // vertical marks
			// first mark
			Point overlapPointUp = new Point(pointtemp1.x, pointtemp1.y-overlap);
			Point overlapPointDown = new Point(pointtemp1.x, pointtemp1.y-temp);
			marks.add(new Line2D.Double(res.mm2Pixels(overlapPointUp), res.mm2Pixels(overlapPointDown)));
			
			// second mark
			Point p2 = new Point (pointtemp2.x, pointtemp2.y);
			Point p3 = new Point (pointtemp2.x, pointtemp2.y+overlap);
			marks.add(new Line2D.Double(res.mm2Pixels(p2), res.mm2Pixels(p3)));
			
		} else { // horizontal marks
			// first mark
			Point overlapPointLeft = new Point(pointtemp1.x-overlap, pointtemp1.y);
			Point overlapPointRight = new Point(pointtemp1.x-temp, pointtemp1.y);
			marks.add(new Line2D.Double(res.mm2Pixels(overlapPointLeft), res.mm2Pixels(overlapPointRight)));
			
			// second mark
			Point p2 = new Point (pointtemp2.x, pointtemp2.y);
			Point p3 = new Point (pointtemp2.x+overlap, pointtemp2.y);
			marks.add(new Line2D.Double(res.mm2Pixels(p2), res.mm2Pixels(p3)));
		}
		return marks;	
	}
	
	private Collection<Annotation> getDashAnnotations(Collection<Shape> shapes, Color color) {
		LinkedList<Annotation> result = new LinkedList<Annotation>();
		for (Shape s : shapes) {
			// Each shape becomes a separate annotation, drawn in the given colour with a 1-pixel
			// BasicStroke.
			result.add(new ShapeAnnotation(s, null, color, new BasicStroke(1), false, null));
		}
		return result;
	}
	
	@Override
	public String toString() {
		// The text comes from CustomMarkProvider.getString, applied to the result of
		// AboutTab.A_B_C_D on a fixed literal.
		return CustomMarkProvider.getString(AboutTab.A_B_C_D("uiog\\bjt}moUd|l~}qc"));
	}
	
	// GETTERS AND SETTERS
	public void setDashLength(int d) {
		// No range check is made here; getDashedLine uses the value as a pixel length.
		dashlength = d;
	}
	
	public void setSpaceLength (int s) {
		spacelength = s;
	}
	
	public int getDashLength() {
		return dashlength;
	}
	
	public int getSpaceLength() {
		return spacelength;
	}
	
	public void setBottomMark (boolean b) {
		bottomMark = b;
	}
	
	public void setLeftMark (boolean b) {
		leftMark = b;
	}
	
	public void setRightMark (boolean b) {
		rightMark = b;
	}
	
	public void setTopMark (boolean b) {
		topMark = b;
	}
	
	public boolean isBottomMark() {
		return bottomMark;
	}
	
	public boolean isLeftMark() {
		return leftMark;
	}
	
	public boolean isRightMark() {
		return rightMark;
	}
	
	public boolean isTopMark() {
		return topMark;
	}
	
	public void setMarkColor(Color color) {
		markColor = color;
	}

	@Override
	public TileDottedOverlapMarkFactory clone() {
		try {
			// Object.clone copies every field, so the copy shares the same Color instances as the
			// original.
			TileDottedOverlapMarkFactory result = (TileDottedOverlapMarkFactory) super.clone();
			result.markColor = markColor;
			return result;
		} catch (CloneNotSupportedException e) {
			throw new InternalError();
		} 
	}
	
	@Override
	public boolean equals(Object o) {
		// Two factories are equal when their class, both lengths, all four edge flags and
		// markColor match.
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		TileDottedOverlapMarkFactory that = (TileDottedOverlapMarkFactory) o;

		if (bottomMark != that.bottomMark) return false;
		if (dashlength != that.dashlength) return false;
		if (leftMark != that.leftMark) return false;
		if (rightMark != that.rightMark) return false;
		if (spacelength != that.spacelength) return false;
		if (topMark != that.topMark) return false;
		if (!markColor.equals(that.markColor)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Combines the same fields that equals compares, using multiplier 31, so equal factories
		// give equal hash codes.
		int result = dashlength;
		result = 31 * result + spacelength;
		result = 31 * result + (topMark == true ? 1 : 0);
		result = 31 * result + (leftMark == true ? 1 : 0);
		result = 31 * result + (rightMark == true ? 1 : 0);
		result = 31 * result + (bottomMark == true ? 1 : 0);
		result = 31 * result + markColor.hashCode();
		return result;
	}
}
