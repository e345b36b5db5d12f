/*
 * Holds the menu, toolbar and shortcut sites in final fields, so all three can be handed together
 * to a connecting component.
 */
package onyx.framework.ui;

public class ApplicationConnectionSites {

    public final IMenuSite menuSite;

    public final IToolbarSite toolbarSite;

    public final IShortcutSite shortcutSite;

    public ApplicationConnectionSites(IMenuSite menuSite, IToolbarSite toolbarSite, IShortcutSite shortcutSite) {
        this.menuSite = menuSite;
        this.toolbarSite = toolbarSite;
        this.shortcutSite = shortcutSite;
    }
}
