package onyx.cutters.mimaki;

/**
 * Margins and marks of the Mimaki CG-FX and CJV cutters: the four corner marks of the Mimaki CF constraints.
 */
public class MimakiCutterConstraints extends MimakiCFCutterConstraints {

	public MimakiCutterConstraints() {
		// Adds nothing; margins and marks all come from MimakiCFCutterConstraints.
		super();
	}
}
