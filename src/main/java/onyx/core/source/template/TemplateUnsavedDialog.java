package onyx.core.source.template;

import java.awt.Component;

import onyx.core.admin.AboutTab;
import onyx.framework.controls.dialogs.YesNoCancelDialog;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;

/**
 * Asks whether the changed template is to be saved before going on: yes saves it, no drops the
 * changes, cancel stays.
 */
@LanguageResourceKey("core/source/template")
public class TemplateUnsavedDialog extends YesNoCancelDialog
{
	private static final long serialVersionUID = 1L;

	public enum Pressed
	{
		YES, NO, CANCEL
	}

	/**
	 * @param parent the component the question is about
	 */
	public TemplateUnsavedDialog(Component parent)
	{
		// Modal; the title and the question come from this class's language resources.
		super(true, getText(AboutTab.A_B_C_D("")), getText(AboutTab.A_B_C_D("")));
	}

	/**
	 * @return the button the user pressed; closing the dialog counts as no
	 */
	public Pressed buttonPressed()
	{
		// Yes is checked before cancel. Any other way out, closing included, falls through to NO.
		if (yesPressed())
			return Pressed.YES;
		if (cancelPressed())
			return Pressed.CANCEL;
		return Pressed.NO;
	}

	private static String getText(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(TemplateUnsavedDialog.class, key);
	}
}
