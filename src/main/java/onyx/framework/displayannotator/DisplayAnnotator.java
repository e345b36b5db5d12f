/*
 * Shows an image through DisplayJAI and then paints each added annotation over it, in the order
 * added, so later annotations overdraw earlier ones.
 */
package onyx.framework.displayannotator;

import com.sun.media.jai.widget.DisplayJAI;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.RenderedImage;
import java.util.ArrayList;

/**
 *
 * DisplayAnnotator extends DisplayJAI by enabling multiple annotations, classes
 * which implement IDisplayAnnotations, to be drawn to the Graphics2D context.
 */
public class DisplayAnnotator extends DisplayJAI
    {
    private ArrayList<IDisplayAnnotation> annotations;

    public DisplayAnnotator(RenderedImage image)
        {
        super(image);
        annotations = new ArrayList<IDisplayAnnotation>();
        }

    @Override
    public void paint(Graphics g) {
        // The image is drawn first so that annotations land on top of it.
        super.paint(g);
        // The cast relies on Swing passing a Graphics2D to paint.
        Graphics2D g2d = (Graphics2D) g;
        for (int i = 0; i < annotations.size(); i++) {
            annotations.get(i).paint(g2d);
        }
    }

    public void addAnnotation(IDisplayAnnotation annotation)
        {
        annotations.add(annotation);
        }

    public int annotationsSize()
        {
        return annotations.size();
        }
    }
