/*
 * Supplies Swing components keyed by string, kept in insertion order.
 */
package onyx.printer;

import java.util.LinkedHashMap;

import javax.swing.JComponent;

public interface IPropertyDetail
{
    public LinkedHashMap<String, JComponent> getPropertyDetails();
}
