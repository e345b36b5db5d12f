/*
 * Gives the cutter's margins and registration marks and places the marks around a job. Margins and
 * mark sizes are fixed inch values converted to millimetres, and the mark objects are static, so
 * every instance and every returned list shares them. getMarks puts the plain mark at the four
 * corners outside the working space and, when the job is wide enough, a numbered mark beside each
 * corner.
 */
package onyx.cutters.gerber;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.cutfile.CutFile;
import onyx.core.cutter.CutterConstraints;
import onyx.core.process.IRipable;
import onyx.framework.utils.UnitConvert;

public class OdysseyCutterConstraints extends CutterConstraints {
	private static final int	SIDE_MARGIN = UnitConvert.inches2mm(1.0),
								TOP_MARGIN = UnitConvert.inches2mm(3.0),
								BOTTOM_MARGIN = UnitConvert.inches2mm(4.5),
								MARK_WIDTH = UnitConvert.inches2mm(0.25),
								MARK_HEIGHT = UnitConvert.inches2mm(0.25);
	private static final NumberedRegistrationMark markOne =
			NumberedRegistrationMark.createRegMark(NumberedRegistrationMark.NUMBER.ONE);
	private static final NumberedRegistrationMark markTwo =
			NumberedRegistrationMark.createRegMark(NumberedRegistrationMark.NUMBER.TWO);
	private static final NumberedRegistrationMark markThree =
			NumberedRegistrationMark.createRegMark(NumberedRegistrationMark.NUMBER.THREE);
	private static final NumberedRegistrationMark markFour =
			NumberedRegistrationMark.createRegMark(NumberedRegistrationMark.NUMBER.FOUR);
	
	private static final OdysseyRegistrationMark mark = new OdysseyRegistrationMark();
	
	/**
	 * Passes the top margin, bottom margin, the same side margin twice, then the mark width four
	 * times.
	 */
	public OdysseyCutterConstraints() {
		super(TOP_MARGIN, BOTTOM_MARGIN, SIDE_MARGIN, SIDE_MARGIN,
				MARK_WIDTH, MARK_WIDTH, MARK_WIDTH, MARK_WIDTH);
	}
	
	/**
	 * Builds a new list on each call holding the shared corner mark and the four numbered marks.
	 */
	public Collection<IRipable> getRipables() {
		LinkedList<IRipable> ripables = new LinkedList<IRipable>();
		
		ripables.add(mark);
		ripables.add(markOne);
		ripables.add(markTwo);
		ripables.add(markThree);
		ripables.add(markFour);
		
		return ripables;
	}
	
	/**
	 * Corners sit just outside the working space. For x=100, y=50, width=400, height=300 and mark
	 * size m: bottom-left (100-m, 50-m), bottom-right (500, 50-m), top-left (100-m, 350),
	 * top-right (500, 350).
	 */
	public Collection<CutterMarkToPlace> getMarks(Rectangle machineWorkingSpace, Rectangle jobBoundingBox, CutFile file) {
		int leftMarks = machineWorkingSpace.x - MARK_WIDTH,
			bottomMarks = machineWorkingSpace.y - MARK_HEIGHT;
		int rightMarks = machineWorkingSpace.x + machineWorkingSpace.width,
			topMarks = machineWorkingSpace.y + machineWorkingSpace.height;
		
		ArrayList<CutterMarkToPlace> marks = new ArrayList<CutterMarkToPlace>(4);
		marks.add(new CutterMarkToPlace(mark, leftMarks, bottomMarks));
		marks.add(new CutterMarkToPlace(mark, rightMarks, bottomMarks));
		marks.add(new CutterMarkToPlace(mark, leftMarks, topMarks));
		marks.add(new CutterMarkToPlace(mark, rightMarks, topMarks));
		
		// Numbered marks go one mark-width inward from each corner, at (100, 50-m) and (500-m,
		// 50-m) in the example; the top row places markFour on the left and markThree on the
		// right.
		if(jobBoundingBox.width >= 2*MARK_WIDTH) {
			marks.add(new CutterMarkToPlace(markOne, leftMarks + MARK_WIDTH, bottomMarks));
			marks.add(new CutterMarkToPlace(markTwo, rightMarks - MARK_WIDTH, bottomMarks));
			marks.add(new CutterMarkToPlace(markFour, leftMarks + MARK_WIDTH, topMarks));
			marks.add(new CutterMarkToPlace(markThree, rightMarks - MARK_WIDTH, topMarks));
		}
		
		return marks;
	}
}
