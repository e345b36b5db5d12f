package onyx.cutters.summa;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.cutfile.CutFile;
import onyx.core.cutter.CutterConstraints;
import onyx.core.process.IRipable;

/**
 * Margins of the Summa F (and OptiSCOUT, ProCut) flatbed cutters. Their jobs are aligned on the marks the user
 * places (custom marks), so no mark is placed automatically (no caller asks for automatic marks).
 */
public class SummaFCutterConstraints extends CutterConstraints {

	private static final int MARGIN = 1000;

	public SummaFCutterConstraints(boolean automaticMarks, boolean customMarks) {
		super(MARGIN, MARGIN, MARGIN, MARGIN, 0, 0, 0, 0);
	}

	@Override
	public Collection<IRipable> getRipables() {
		return new LinkedList<IRipable>();
	}

	@Override
	public Collection<CutterMarkToPlace> getMarks(Rectangle bounds, Rectangle clip, CutFile cutFile) {
		return new LinkedList<CutterMarkToPlace>();
	}
}
