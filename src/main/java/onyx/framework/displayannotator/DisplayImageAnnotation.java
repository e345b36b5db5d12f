/*
 * Draws one image at a fixed position and size. The constructors chain, each adding width and
 * height, a background colour or an observer on top of the defaults set by the three-argument one.
 */
package onyx.framework.displayannotator;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * Class for drawing an image to the Graphics2D context.
 */
public class DisplayImageAnnotation implements IDisplayAnnotation {
    private Image image;
    private int x;
    private int y;
    private int w;
    private int h;

    //optional parameters
    private Color bgcolor;
    private ImageObserver observer;

    public DisplayImageAnnotation(Image image, int x, int y) {
        this.image = image;
        this.x = x;
        this.y = y;

        //default values
        w = image.getWidth(null);
        h = image.getHeight(null);
        observer = null;
        bgcolor = null;
    }

    public DisplayImageAnnotation(Image image, int x, int y, int w, int h) {
        this(image, x, y);
        this.w = w;
        this.h = h;
    }

    public DisplayImageAnnotation(Image image, int x, int y, int w, int h,
                                  Color bgcolor) {
        this(image, x, y, w, h);
        this.bgcolor = bgcolor;
    }

    public DisplayImageAnnotation(Image image, int x, int y, int w, int h,
                                  Color bgcolor, ImageObserver observer) {
        // This chains to the five-argument constructor rather than the six-argument one and sets
        // the background colour itself.
        this(image, x, y, w, h);
        this.bgcolor = bgcolor;
        this.observer = observer;
    }

    public void paint(Graphics2D g2d) {
        // With a background colour, transparent pixels are filled with it; without one, whatever
        // lies beneath shows through.
        if (bgcolor != null) {
            g2d.drawImage(image, x, y, w, h, bgcolor, observer);
        } else {
            g2d.drawImage(image, x, y, w, h, observer);
        }
    }
}
