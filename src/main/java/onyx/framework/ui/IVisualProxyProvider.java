/*
 * Builds the Swing component that presents a property for a type.
 */
package onyx.framework.ui;

import javax.swing.JComponent;

public interface IVisualProxyProvider {

    public JComponent createProxy(UIProperty property, UIType type);
}
