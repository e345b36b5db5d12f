package onyx.cutters.summa;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.cutfile.CutFile;
import onyx.core.cutter.CutterConstraints;
import onyx.core.process.IRipable;

/**
 * Margins and marks of the Summa F (and OptiSCOUT) flatbed cutters. With automatic marks a registration mark is placed
 * outside each corner of the job; otherwise the job is aligned on the marks the user places (custom marks,
 * which the second argument allows).
 */
public class SummaFCutterConstraints extends CutterConstraints {

	private static final int MARGIN = 1000;
	private static final int SPACE_AROUND_MARK = 500;
	private static final SummaRegistrationMark mark = new SummaRegistrationMark();

	private final boolean automaticMarks;

	public SummaFCutterConstraints(boolean automaticMarks, boolean customMarks) {
		super(MARGIN, MARGIN, MARGIN, MARGIN, gutter(automaticMarks), gutter(automaticMarks), gutter(automaticMarks),
				gutter(automaticMarks));
		this.automaticMarks = automaticMarks;
	}

	private static int gutter(boolean automaticMarks) {
		return automaticMarks ? SPACE_AROUND_MARK + mark.getSize().width : 0;
	}

	@Override
	public Collection<IRipable> getRipables() {
		Collection<IRipable> ripables = new LinkedList<IRipable>();
		if (automaticMarks) {
			ripables.add(mark);
		}
		return ripables;
	}

	@Override
	public Collection<CutterMarkToPlace> getMarks(Rectangle bounds, Rectangle clip, CutFile cutFile) {
		Collection<CutterMarkToPlace> marks = new LinkedList<CutterMarkToPlace>();
		if (automaticMarks) {
			Dimension d = mark.getSize();
			int left = bounds.x - SPACE_AROUND_MARK - d.width;
			int right = bounds.x + bounds.width + SPACE_AROUND_MARK;
			int top = bounds.y - SPACE_AROUND_MARK - d.height;
			int bottom = bounds.y + bounds.height + SPACE_AROUND_MARK;
			marks.add(new CutterMarkToPlace(mark, left, top));
			marks.add(new CutterMarkToPlace(mark, right, top));
			marks.add(new CutterMarkToPlace(mark, left, bottom));
			marks.add(new CutterMarkToPlace(mark, right, bottom));
		}
		return marks;
	}
}
