/*
 * Builds a drop-down toggle table offering three text-fit choices for a paragraph annotation:
 * single line, wrap on X and shrink to fill. Each choice gets its own normal icon, selected icon
 * and localized tooltip. The constructor hands these buttons and the initial selection to the
 * DropToggleTable base. It then disables the choices the caller can't support.
 */
package onyx.core.controls.dialogs;

import java.util.Collection;
import java.util.LinkedList;

import javax.swing.ImageIcon;

import onyx.core.admin.AboutTab;
import onyx.framework.controls.DropToggleTable;
import onyx.framework.controls.ToggleTableButton;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.media.jai.annotations.ParagraphAnnotation.Fit;
import onyx.framework.utils.ImageUtil;

@LanguageResourceKey("framework/controls/fonts")
public class FitButton extends DropToggleTable<Fit>
{
	public FitButton(boolean canWrapX, boolean canShrinkFill, Fit selection)
	{
		super(getAllFitButtons(), selection);
		
		if(!canWrapX)
			setEnabled(Fit.WrapX, false);
		
		// ShrinkFill is disabled when either flag is false; with canWrapX true and canShrinkFill
		// false, only SingleLine and WrapX stay enabled.
		if(!canWrapX || !canShrinkFill)
			setEnabled(Fit.ShrinkFill, false);
	}

	private static Collection<ToggleTableButton<Fit>> getAllFitButtons()
	{
		// A LinkedList keeps insertion order, so the collection holds SingleLine, WrapX,
		// ShrinkFill in that order.
		Collection<ToggleTableButton<Fit>> images = new LinkedList<ToggleTableButton<Fit>>();
		
		ImageIcon icon = FitButton.getImageIcon(AboutTab.A_B_C_D(""));
		ImageIcon select = FitButton.getImageIcon(AboutTab.A_B_C_D(""));
		
		// icon and select are reused for each button, so each pair is fetched just before the
		// button that uses it is built.
		ToggleTableButton<Fit> button = new ToggleTableButton<Fit>(Fit.SingleLine, icon, select, 0, 0);
		button.setToolTipText(FitButton.getString(AboutTab.A_B_C_D("")));
		
		images.add(button);
		
		icon = FitButton.getImageIcon(AboutTab.A_B_C_D(""));
		select = FitButton.getImageIcon(AboutTab.A_B_C_D(""));
		
		button = new ToggleTableButton<Fit>(Fit.WrapX, icon, select, 1, 0);
		button.setToolTipText(FitButton.getString(AboutTab.A_B_C_D("")));
		
		images.add(button);
		
		icon = FitButton.getImageIcon(AboutTab.A_B_C_D(""));
		select = FitButton.getImageIcon(AboutTab.A_B_C_D(""));
		
		button = new ToggleTableButton<Fit>(Fit.ShrinkFill, icon, select, 2, 0);
		button.setToolTipText(FitButton.getString(AboutTab.A_B_C_D("")));
		
		images.add(button);
		
		return images;
	}
	
	/**
	 * Get the localized string with the key k
	 * @param k
	 * 			String, the key value
	 * @return String containing content
	 */
	private static String getString(String k) {
		// Strings are looked up against FitButton's class.
		return ResourceProvider.Factory.getInstance().getString(FitButton.class, k);
	}

	/**
	 * Create an ImageIcon.
	 * 
	 * @param path the path.
	 * 
	 * @return the ImageIcon.
	 */
	private static ImageIcon getImageIcon(String path) {
		// Image paths are resolved against FitButton's class.
		return ImageUtil.createImageIcon(FitButton.class, path);
	}
}
