package onyx.cutters.summa;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.cutfile.CutFile;
import onyx.core.cutter.CutterConstraints;
import onyx.core.process.IRipable;
import onyx.framework.utils.UnitConvert;

/**
 * Margins of the Summa F (and OptiSCOUT, ProCut) flatbed cutters: the physical margins of the Summa cutters
 * (SummaCutterConstraints, P2CCutterConstraints) and, for jobs aligned on marks (automatic or custom), their
 * mark gutters. The marks are the ones the user places (no caller asks for automatic marks), so none is
 * placed here.
 */
public class SummaFCutterConstraints extends CutterConstraints {

	/**
	 * This is a quarter inch, in the units UnitConvert.inches2mm returns.
	 */
	private static final int MARK_WIDTH = UnitConvert.inches2mm(0.25d);

	private static final int spaceAroundMark = 4 * MARK_WIDTH;

	public SummaFCutterConstraints(boolean automaticMarks, boolean customMarks) {
		// The gutter is the mark plus four mark widths of space, so 5 × MARK_WIDTH. It is 0 when
		// neither automatic nor custom marks are used.
		this(automaticMarks || customMarks ? spaceAroundMark + MARK_WIDTH : 0);
	}

	private SummaFCutterConstraints(int markGutter) {
		// The first four values are the fixed physical margins. The mark gutter is the same on all
		// four sides.
		super(2000, 8000, 2000, 2000, markGutter, markGutter, markGutter, markGutter);
	}

	@Override
	public Collection<IRipable> getRipables() {
		return new LinkedList<IRipable>();
	}

	@Override
	public Collection<CutterMarkToPlace> getMarks(Rectangle bounds, Rectangle clip, CutFile cutFile) {
		// This is always empty, because the user places the marks.
		return new LinkedList<CutterMarkToPlace>();
	}
}
