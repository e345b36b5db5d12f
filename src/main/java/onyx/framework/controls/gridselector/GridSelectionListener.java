/*
 * A single-method callback that receives a GridSelectionEvent for a grid cell.
 */
package onyx.framework.controls.gridselector;

import java.util.EventListener;

public interface GridSelectionListener extends EventListener
{
    void gridSelectionPerformed(GridSelectionEvent ge);
}
