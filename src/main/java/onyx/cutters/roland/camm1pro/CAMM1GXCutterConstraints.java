/*
 * Layout rules for this cutter. Every side gets a fixed margin of 250 units, and the mark-related
 * values come from the size of one shared Roland10mmRegistrationMark. getRipables lists that mark
 * as the only item to rip, and getMarks places four copies of it around a job's bounding box.
 */
package onyx.cutters.roland.camm1pro;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.cutfile.CutFile;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.CutterRegistrationMark;
import onyx.core.process.IRipable;
import onyx.cutters.roland.Roland10mmRegistrationMark;

public class CAMM1GXCutterConstraints extends CutterConstraints
{
	/**
	 * One static mark is shared by all instances; its size feeds both the super constructor and
	 * getMarks.
	 */
	private static final CutterRegistrationMark mark = new Roland10mmRegistrationMark();
	
	private static final int TOP_MARGIN = 250; // 250 units
	private static final int BOTTOM_MARGIN = 250; // 250 units
	private static final int LEFT_MARGIN = 250; // 250 units
	private static final int RIGHT_MARGIN = 250; // 250 units
	
	public CAMM1GXCutterConstraints()
	{
		// The four margins are followed by the mark height twice and the mark width twice.
		super(TOP_MARGIN,
			BOTTOM_MARGIN,
			LEFT_MARGIN,
			RIGHT_MARGIN,
			mark.getSize().height,
			mark.getSize().height,
			mark.getSize().width,
			mark.getSize().width);
	}

	
	public Collection<IRipable> getRipables()
	{
		LinkedList<IRipable> result = new LinkedList<IRipable>();
		result.add(mark);
		return result;
	}


	/**
	 * Offsets are in the bbox's units. Example: bbox x=1000, y=2000, 5000 wide, 3000 high, with a
	 * 400 x 400 mark, gives (600,1600), (6000,1600), (600,5400) and (6000,5400). completeBBox and
	 * file are not read.
	 */
	public Collection<CutterMarkToPlace> getMarks(Rectangle bbox, Rectangle completeBBox, CutFile file)
	{
		int markWidth = mark.getSize().width;
		int markHeight = mark.getSize().height;

		LinkedList<CutterMarkToPlace> result = new LinkedList<CutterMarkToPlace>();
		result.add(new CutterMarkToPlace(mark, bbox.x - markWidth, bbox.y - markHeight));
		result.add(new CutterMarkToPlace(mark, bbox.x + bbox.width, bbox.y - markHeight));
		result.add(new CutterMarkToPlace(mark, bbox.x - markWidth, bbox.y + bbox.height + markHeight));
		result.add(new CutterMarkToPlace(mark, bbox.x + bbox.width, bbox.y + bbox.height + markHeight));
		return result;
	}
}
