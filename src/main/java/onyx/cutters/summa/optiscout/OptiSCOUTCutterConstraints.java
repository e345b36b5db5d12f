package onyx.cutters.summa.optiscout;

import onyx.cutters.summa.SummaFCutterConstraints;

/**
 * Margins and marks of the OptiSCOUT flatbed cutters: those of the Summa F flatbeds.
 */
public class OptiSCOUTCutterConstraints extends SummaFCutterConstraints {

	public OptiSCOUTCutterConstraints(boolean automaticMarks, boolean customMarks) {
		// The gutter is reserved when either flag is set, exactly as for the Summa F.
		super(automaticMarks, customMarks);
	}
}
