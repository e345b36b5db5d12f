package onyx.mediamanager.controls;

import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import onyx.printer.InkRestriction;
import onyx.printer.Transition;

import org.junit.Test;

/**
 * The ink restriction graph fills the area under the restriction curves of the channels.
 */
public class InkRestrictionGraphTest
{
    private static int filledPixels(int restriction)
    {
        Vector<InkRestriction> restrictions = new Vector<InkRestriction>();
        restrictions.add(new InkRestriction("D1", restriction));
        Vector<Transition> transitions = new Vector<Transition>();
        transitions.add(new Transition("D1", 5));

        InkRestrictionGraph graph = new InkRestrictionGraph(restrictions, transitions, Color.CYAN);
        graph.setSize(300, 200);
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 300, 200);
        graph.paint(g);
        g.dispose();

        int count = 0;
        for (int y = 0; y < image.getHeight(); y++)
        {
            for (int x = 0; x < image.getWidth(); x++)
            {
                // The fill is a translucent cyan over white: less red, full green and blue.
                Color c = new Color(image.getRGB(x, y));
                if (c.getRed() < 250 && c.getGreen() > 250 && c.getBlue() > 250)
                {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void higherRestrictionFillsMore()
    {
        int low = filledPixels(60);
        int high = filledPixels(255);
        assertTrue("nothing filled", low > 0);
        assertTrue(low + " >= " + high, high > low);
    }
}
