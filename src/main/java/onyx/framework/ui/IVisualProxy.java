/*
 * Wraps a Swing component and refreshes it from a supplied value.
 */
package onyx.framework.ui;

import javax.swing.JComponent;

public interface IVisualProxy {

    public JComponent getComponent();

    public void updateProxy(Object value);
}
