package onyx.cutters.mutohscpro;

import java.awt.Component;

/**
 * The line type dialog for a ValueCut layer setting: the SC Pro dialog on the ValueCut setting's pattern.
 */
public class ValueCutLineTypeDialog extends SCProLineTypeDialog {

	public ValueCutLineTypeDialog(Component parent, boolean modal, ValueCutCutLayerSetting setting) {
		// The callback writes the chosen spreading back into the setting, so the dialog edits the
		// setting in place.
		super(parent, modal, pattern(setting.PatternDef, setting.PatternSpreading), s -> setting.PatternSpreading = s);
	}
}
