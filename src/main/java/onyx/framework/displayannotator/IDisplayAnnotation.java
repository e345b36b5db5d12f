package onyx.framework.displayannotator;

import java.awt.Graphics2D;

/**
 * Interface for drawing annotations to a Graphics2D context.
 */
public interface IDisplayAnnotation {
    public void paint(Graphics2D g2d);
}
