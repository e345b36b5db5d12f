/*
 * Builds a 4-by-4 drop-down table of toggle buttons, one for each pairing of a vertical and a
 * horizontal Justification value, and uses two constructor flags to narrow which cells stay
 * enabled. The static builder runs first, inside the super call, and gives each button its own
 * normal and selected icons, a composed tooltip and a fixed row and column. The two private
 * helpers feed that builder by resolving icons and localized text relative to this class. Row and
 * column restrictions are applied only after the superclass has received the full grid and the
 * initial value.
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
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.Justification;

/**
 * getString passes JustifyButton.class, the class carrying this annotation, to the resource
 * provider for every text lookup.
 */
@LanguageResourceKey("framework/controls/fonts")
public class JustifyButton extends DropToggleTable
{
	/**
	 * Grid rows follow the first Justification argument (TOP 0, CENTER 1, BOTTOM 2, FULL 3) and
	 * columns follow the second (LEFT 0, CENTER 1, RIGHT 2, FULL 3). With allowHorizontal false,
	 * only column 0 stays enabled, so each row keeps just its LEFT cell. With allowVertical false,
	 * only row 0, the TOP choices, stays. With both false, only TOP-LEFT stays.
	 */
	public JustifyButton(boolean allowHorizontal, boolean allowVertical, Justification init)
	{
		// getAllJustifyButtons must be static because it runs before the instance exists. All
		// sixteen buttons reach the superclass, and the flags below only disable cells rather than
		// leaving any out.
		super(getAllJustifyButtons(), init);
		
		// When both flags are false, the TOP-LEFT cell is named directly as the only enabled item
		// instead of disabling rows and columns.
		if(!allowHorizontal && !allowVertical)
			setOnlyEnabledItem(new Justification(Justification.Justify.TOP, Justification.Justify.LEFT));
		else
		{
			// Columns 1 to 3 hold horizontal CENTER, RIGHT and FULL. Column 0 (LEFT) is untouched,
			// so for example BOTTOM-LEFT at (2, 0) remains selectable.
			if(!allowHorizontal)
			{
				setEnabledCol(1, false);
				setEnabledCol(2, false);
				setEnabledCol(3, false);
			}
			else if(!allowVertical)
			{
				// Reached only when horizontal is allowed but vertical is not. Rows 1 to 3
				// (CENTER, BOTTOM, FULL) are disabled, and row 0 keeps all four TOP choices.
				setEnabledRow(1, false);
				setEnabledRow(2, false);
				setEnabledRow(3, false);
			}
		}
	}
	
	/**
	 * Returns the sixteen buttons in row-major order, row 0 first, in a new list on each call.
	 * Every button triggers its own pair of icon lookups rather than reusing the previous button's
	 * icons.
	 */
	private static Collection<ToggleTableButton> getAllJustifyButtons()
	{
		Collection<ToggleTableButton> jbs = new LinkedList<ToggleTableButton>();
		
		// Each AboutTab.A_B_C_D result here is the path handed to getImageIcon, and the same
		// pattern repeats before every button.
		ImageIcon normalIcon = getImageIcon(AboutTab.A_B_C_D(""));
		ImageIcon selectedIcon = getImageIcon(AboutTab.A_B_C_D(""));
		
		// The last two arguments are the row and column. They must agree with the Justification so
		// that the constructor's setEnabledRow and setEnabledCol calls hit the matching
		// alignments.
		ToggleTableButton jb = new ToggleTableButton(new Justification(Justification.Justify.TOP, Justification.Justify.LEFT), normalIcon, selectedIcon, 0, 0);
		// The tooltip joins three getString results with two raw AboutTab.A_B_C_D results between
		// them. Only the three outer pieces are localized through getString.
		jb.setToolTipText(getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")));
		jbs.add(jb);
		normalIcon = getImageIcon(AboutTab.A_B_C_D(""));
		selectedIcon = getImageIcon(AboutTab.A_B_C_D(""));
		jb = new ToggleTableButton(new Justification(Justification.Justify.TOP, Justification.Justify.CENTER), normalIcon, selectedIcon, 0, 1);
		jb.setToolTipText(getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")));
		jbs.add(jb);
		normalIcon = getImageIcon(AboutTab.A_B_C_D(""));
		selectedIcon = getImageIcon(AboutTab.A_B_C_D(""));
		jb = new ToggleTableButton(new Justification(Justification.Justify.TOP, Justification.Justify.RIGHT), normalIcon, selectedIcon, 0, 2);
		jb.setToolTipText(getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")));
		jbs.add(jb);
		normalIcon = getImageIcon(AboutTab.A_B_C_D(""));
		selectedIcon = getImageIcon(AboutTab.A_B_C_D(""));
		jb = new ToggleTableButton(new Justification(Justification.Justify.TOP, Justification.Justify.FULL), normalIcon, selectedIcon, 0, 3);
		jb.setToolTipText(getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")));
		jbs.add(jb);
		
		// Row 1 holds vertical CENTER, with columns 0 to 3 in the same horizontal order as row 0.
		normalIcon = getImageIcon(AboutTab.A_B_C_D(""));
		selectedIcon = getImageIcon(AboutTab.A_B_C_D(""));
		jb = new ToggleTableButton(new Justification(Justification.Justify.CENTER, Justification.Justify.LEFT), normalIcon, selectedIcon, 1, 0);
		jb.setToolTipText(getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")));
		jbs.add(jb);
		normalIcon = getImageIcon(AboutTab.A_B_C_D(""));
		selectedIcon = getImageIcon(AboutTab.A_B_C_D(""));
		jb = new ToggleTableButton(new Justification(Justification.Justify.CENTER, Justification.Justify.CENTER), normalIcon, selectedIcon, 1, 1);
		jb.setToolTipText(getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")));
		jbs.add(jb);
		normalIcon = getImageIcon(AboutTab.A_B_C_D(""));
		selectedIcon = getImageIcon(AboutTab.A_B_C_D(""));
		jb = new ToggleTableButton(new Justification(Justification.Justify.CENTER, Justification.Justify.RIGHT), normalIcon, selectedIcon, 1, 2);
		jb.setToolTipText(getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")));
		jbs.add(jb);
		normalIcon = getImageIcon(AboutTab.A_B_C_D(""));
		selectedIcon = getImageIcon(AboutTab.A_B_C_D(""));
		jb = new ToggleTableButton(new Justification(Justification.Justify.CENTER, Justification.Justify.FULL), normalIcon, selectedIcon, 1, 3);
		jb.setToolTipText(getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")));
		jbs.add(jb);
		
		// Row 2 holds vertical BOTTOM, with the same column order.
		normalIcon = getImageIcon(AboutTab.A_B_C_D(""));
		selectedIcon = getImageIcon(AboutTab.A_B_C_D(""));
		jb = new ToggleTableButton(new Justification(Justification.Justify.BOTTOM, Justification.Justify.LEFT), normalIcon, selectedIcon, 2, 0);
		jb.setToolTipText(getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")));
		jbs.add(jb);
		normalIcon = getImageIcon(AboutTab.A_B_C_D(""));
		selectedIcon = getImageIcon(AboutTab.A_B_C_D(""));
		jb = new ToggleTableButton(new Justification(Justification.Justify.BOTTOM, Justification.Justify.CENTER), normalIcon, selectedIcon, 2, 1);
		jb.setToolTipText(getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")));
		jbs.add(jb);
		normalIcon = getImageIcon(AboutTab.A_B_C_D(""));
		selectedIcon = getImageIcon(AboutTab.A_B_C_D(""));
		jb = new ToggleTableButton(new Justification(Justification.Justify.BOTTOM, Justification.Justify.RIGHT), normalIcon, selectedIcon, 2, 2);
		jb.setToolTipText(getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")));
		jbs.add(jb);
		normalIcon = getImageIcon(AboutTab.A_B_C_D(""));
		selectedIcon = getImageIcon(AboutTab.A_B_C_D(""));
		jb = new ToggleTableButton(new Justification(Justification.Justify.BOTTOM, Justification.Justify.FULL), normalIcon, selectedIcon, 2, 3);
		jb.setToolTipText(getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")));
		jbs.add(jb);
		
		// Row 3 holds vertical FULL and ends with FULL-FULL at (3, 3), the sixteenth and last
		// button.
		normalIcon = getImageIcon(AboutTab.A_B_C_D(""));
		selectedIcon = getImageIcon(AboutTab.A_B_C_D(""));
		jb = new ToggleTableButton(new Justification(Justification.Justify.FULL, Justification.Justify.LEFT), normalIcon, selectedIcon, 3, 0);
		jb.setToolTipText(getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")));
		jbs.add(jb);
		normalIcon = getImageIcon(AboutTab.A_B_C_D(""));
		selectedIcon = getImageIcon(AboutTab.A_B_C_D(""));
		jb = new ToggleTableButton(new Justification(Justification.Justify.FULL, Justification.Justify.CENTER), normalIcon, selectedIcon, 3, 1);
		jb.setToolTipText(getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")));
		jbs.add(jb);
		normalIcon = getImageIcon(AboutTab.A_B_C_D(""));
		selectedIcon = getImageIcon(AboutTab.A_B_C_D(""));
		jb = new ToggleTableButton(new Justification(Justification.Justify.FULL, Justification.Justify.RIGHT), normalIcon, selectedIcon, 3, 2);
		jb.setToolTipText(getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")));
		jbs.add(jb);
		normalIcon = getImageIcon(AboutTab.A_B_C_D(""));
		selectedIcon = getImageIcon(AboutTab.A_B_C_D(""));
		jb = new ToggleTableButton(new Justification(Justification.Justify.FULL, Justification.Justify.FULL), normalIcon, selectedIcon, 3, 3);
		jb.setToolTipText(getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")) + AboutTab.A_B_C_D("") + getString(AboutTab.A_B_C_D("")));
		jbs.add(jb);
		
		return jbs;
	}

	/**
	 * Resolves a key through the shared ResourceProvider instance, scoped to JustifyButton.class
	 * rather than to any caller's class, so every tooltip piece comes from this class's resources.
	 */
	private static String getString(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(JustifyButton.class, key);
	}
	/**
	 * Loads an icon relative to JustifyButton.class through ImageUtil. It is called twice per
	 * button, thirty-two times for a full grid.
	 */
	private static ImageIcon getImageIcon(String imageUrl)
	{
		return ImageUtil.createImageIcon(JustifyButton.class, imageUrl);
	}
}
