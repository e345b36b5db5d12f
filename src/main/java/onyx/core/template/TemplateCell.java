/*
 * A template cell holding a name and a placement rectangle. Rectangles are copied on the way in
 * and on the way out, so callers never share the stored placement. Equality and hashing use both
 * fields, and equals accepts any ITemplateCell by comparing its getName and getPlacement.
 */
package onyx.core.template;

import java.awt.Rectangle;

import onyx.core.admin.AboutTab;

/**
 * Represents a cell in the image template
 */
public class TemplateCell implements ITemplateCell {
    private String name;

    private Rectangle placementRect;

    public TemplateCell() {
        this(new Rectangle());
    }

    public TemplateCell(Rectangle rect) {
        this(AboutTab.A_B_C_D(""), rect);
    }
    
    public TemplateCell(String name, Rectangle placementRect) {
        this.name = name;
        // A null rectangle here becomes an empty one at the origin, while setPlacement rejects
        // null.
        this.placementRect = (placementRect == null) ? new Rectangle() : new Rectangle(placementRect);
    }

    public TemplateCell(TemplateCell tc) {
        this(tc.name, tc.placementRect);
    }
    
    public TemplateCell(ITemplateCell tc) { 
        this(tc.getName(), tc.getPlacement());
    }
    
    @Override
    public TemplateCell clone() {
        // Goes through the copy constructor, so the clone gets its own Rectangle.
        return new TemplateCell(this);
    }

    public void setName(String name) {
        if (name == null)
            throw new IllegalArgumentException(AboutTab.A_B_C_D(""));
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlacement(Rectangle rect) {
        if (rect == null)
            throw new IllegalArgumentException(AboutTab.A_B_C_D(""));
        placementRect = new Rectangle(rect);
    }

    public Rectangle getPlacement() {
        return new Rectangle(placementRect);
    }

    @Override
    public String toString() {
        // The text is a prefix from AboutTab.A_B_C_D, then the name, then the Rectangle's own
        // toString.
        return new StringBuilder(AboutTab.A_B_C_D("")).append(name)
                .append(placementRect).toString();
    }

    @Override
    public boolean equals( Object obj) {
        if (obj == null || !(obj instanceof ITemplateCell)) {
            return false;
        }
        ITemplateCell cell = (ITemplateCell)obj;
        if (name.equals(cell.getName()) && placementRect.equals(cell.getPlacement())) {
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + name.hashCode();
        result = PRIME * result + placementRect.hashCode();
        return result;
    }
}
