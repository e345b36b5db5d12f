/*
 * Sets fixed page margins and registration-mark sizes for this cutter. It supplies a single shared
 * Roland10mmRegistrationMark for ripping, and places four copies of it around a job's bounding
 * box.
 */
package onyx.cutters.roland.camm1;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import onyx.core.cutfile.CutFile;
import onyx.core.cutter.CutterConstraints;
import onyx.core.process.IRipable;
import onyx.cutters.roland.Roland10mmRegistrationMark;

public class CAMM1CutterConstraints extends CutterConstraints
{
	private static final Roland10mmRegistrationMark mark = new Roland10mmRegistrationMark();
	/**
	 * Margin and diameter values are in the same integer units as the bounding boxes passed to
	 * getMarks.
	 */
	private static final int TOP_MARGIN = 2000;
	private static final int SIDE_MARGIN = 3000;
	private static final int BOTTOM_MARGIN = 5500;
	private static final int MARK_DIAM =  1000;

	public CAMM1CutterConstraints()
	{
		super(TOP_MARGIN,
			BOTTOM_MARGIN,
			SIDE_MARGIN,
			SIDE_MARGIN,
			MARK_DIAM,
			MARK_DIAM,
			MARK_DIAM,
			MARK_DIAM);
	}

	@Override
	public Collection<IRipable> getRipables()
	{
		List<IRipable> ripables = new LinkedList<>();
		// The same static mark instance is returned on every call.
		ripables.add(mark);

		return ripables;
	}

	@Override
	public Collection<CutterMarkToPlace> getMarks(Rectangle boundingBox, Rectangle rip, CutFile file)
	{
		List<CutterMarkToPlace> marks = new LinkedList<CutterMarkToPlace>();

		// Marks sit just outside the four corners, offset by MARK_DIAM on the left and top. For
		// x=10000, y=20000, width=50000 and height=30000, the marks land at (9000,19000),
		// (60000,19000), (9000,50000) and (60000,50000).
		marks.add(new CutterMarkToPlace(mark, boundingBox.x - MARK_DIAM, boundingBox.y - MARK_DIAM));
		marks.add(new CutterMarkToPlace(mark, boundingBox.x + boundingBox.width, boundingBox.y - MARK_DIAM));
		marks.add(new CutterMarkToPlace(mark, boundingBox.x - MARK_DIAM, boundingBox.y + boundingBox.height));
		marks.add(new CutterMarkToPlace(mark, boundingBox.x + boundingBox.width, boundingBox.y + boundingBox.height));

		return marks;
	}
}
