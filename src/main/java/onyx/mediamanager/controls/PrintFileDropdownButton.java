/*
 * Builds a dropdown button whose label is looked up as a localized string and whose popup menu
 * starts empty.
 */
package onyx.mediamanager.controls;

import javax.swing.JPopupMenu;

import onyx.framework.controls.DropDownButtonMenu;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.mediamanager.MainMenuButtonInfo;

/**
 * Print dropdown button whose popup menu starts out empty.
 */
@LanguageResourceKey("mediamanager/controls")
public class PrintFileDropdownButton extends DropDownButtonMenu
{
    /**
     * Creates a new PrintFileDropdownButton
     */
    public PrintFileDropdownButton()
    {
        // The label helper is static because it must run before the superclass constructor
        // returns.
        super(getString(MainMenuButtonInfo.A_B_C_D("")), null);
        
        this.setMenu(new JPopupMenu());
    }

    private static String getString(String key)
    {
        // The lookup is keyed by this class.
        return ResourceProvider.Factory.getInstance().getString(PrintFileDropdownButton.class, key);

    }
}
