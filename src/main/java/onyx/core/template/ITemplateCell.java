/*
 * A named template cell positioned by a placement Rectangle, which can clone itself.
 */
package onyx.core.template;

import java.awt.Rectangle;

public interface ITemplateCell {
    public ITemplateCell clone();
    
    public void setName(String name);

    public String getName();

    public void setPlacement(Rectangle rect);

    public Rectangle getPlacement();
}
