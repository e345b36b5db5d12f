package onyx.cutters.procut;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.cutfile.CutFile;
import onyx.core.cutter.CutterConstraints;
import onyx.core.process.IRipable;

/**
 * Margins of the ProCut flatbed cutters. ProCut jobs are aligned on the marks the user places
 * ({@link ProCutMark}, custom marks), so no mark is placed automatically, whatever the arguments say.
 */
public class ProCutCutterConstraints extends CutterConstraints {

	private static final int MARGIN = 1000;

	public ProCutCutterConstraints(boolean automaticMarks, boolean customMarks) {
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
