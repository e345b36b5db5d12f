package onyx.cutters.procut;

import onyx.cutters.summa.SummaFCutterConstraints;

/**
 * Margins of the ProCut flatbed cutters: those of the Summa F flatbeds. ProCut jobs are aligned on the marks
 * the user places ({@link ProCutMark}, custom marks).
 */
public class ProCutCutterConstraints extends SummaFCutterConstraints {

	public ProCutCutterConstraints(boolean automaticMarks, boolean customMarks) {
		// A mark gutter is reserved when either flag is set.
		super(automaticMarks, customMarks);
	}
}
