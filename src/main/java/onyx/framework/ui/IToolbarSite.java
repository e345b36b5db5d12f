/*
 * Removes all toolbar buttons registered under a given owner object.
 */
package onyx.framework.ui;

public interface IToolbarSite {

    public void removeToolbarButtons(Object owner);

}
