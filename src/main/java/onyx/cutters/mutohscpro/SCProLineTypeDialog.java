package onyx.cutters.mutohscpro;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import onyx.cutters.mutoh.ultima.UltimaCutterSetting;
import onyx.cutters.mutoh.ultima.UltimaLineTypeDialog;

/**
 * The line type dialog of the Ultima cutters for an SC Pro layer setting: the dialog edits a pattern holder
 * that shares the setting's pattern array, and its spreading choice is handed back to the setting.
 */
public class SCProLineTypeDialog extends UltimaLineTypeDialog {

	private final UltimaCutterSetting pattern;
	private final Consumer<Boolean> spreading;

	public SCProLineTypeDialog(Component parent, boolean modal, SCProCutLayerSetting setting) {
		// The holder shares the setting's PatternDef array, so pattern edits reach the setting
		// directly. The spreading flag is a copied boolean and must be written back through the
		// consumer.
		this(parent, modal, pattern(setting.PatternDef, setting.PatternSpreading), s -> setting.PatternSpreading = s);
	}

	protected SCProLineTypeDialog(Component parent, boolean modal, UltimaCutterSetting pattern,
			Consumer<Boolean> spreading) {
		super(parent, modal, pattern);
		this.pattern = pattern;
		this.spreading = spreading;
	}

	protected static UltimaCutterSetting pattern(double[] patternDef, boolean patternSpreading) {
		UltimaCutterSetting pattern = new UltimaCutterSetting(false, false, 0, 0, 0);
		// The array itself is stored, not a copy.
		pattern.PatternDef = patternDef;
		pattern.PatternSpreading = patternSpreading;
		return pattern;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		// Runs after every action the superclass handles, copying the holder's spreading flag back
		// even when it is unchanged.
		spreading.accept(pattern.PatternSpreading);
	}
}
