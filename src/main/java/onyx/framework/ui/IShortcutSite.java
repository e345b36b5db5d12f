/*
 * Removes all keyboard shortcuts registered under a given owner object.
 */
package onyx.framework.ui;

public interface IShortcutSite {

    public void removeShortcuts(Object owner);
}
