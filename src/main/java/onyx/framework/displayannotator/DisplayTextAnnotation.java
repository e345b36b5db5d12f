package onyx.framework.displayannotator;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedString;

import javax.swing.JLabel;

/**
 * Class for drawing a String to the Graphics2D context.
 */
public class DisplayTextAnnotation implements IDisplayAnnotation {
    private String string;
    private Color color;
    private RenderingHints RH;
    private Paint paint;
    private Font font;
    private float x;
    private float y;
    private int w;
    private int h;

    public DisplayTextAnnotation(String string, float x, float y) {
        this.string = string;
        this.x = x;
        this.y = y;
        this.color = null;
        this.font = null;
        this.RH = null;
        this.paint = null;
        w = 0;
        h = 0;
    }

    public DisplayTextAnnotation(String string, float x, float y, Font f, Color color) {
        this(string, x, y);
        font = f;
        this.color = color;
    }

    public DisplayTextAnnotation(String string, float x, float y, Font f, Paint paint) {
        this(string, x, y);
        font = f;
        this.paint = paint;
    }

    public DisplayTextAnnotation(String string, float x, float y, int w, int h, Font f,
                               Color color, RenderingHints RH) {
       this(string, x, y,f,color);
       this.w = w;
       this.h = h;
       this.RH = RH;
    }

    public DisplayTextAnnotation(String string, float x, float y, int w, int h, Font f,
                               Paint paint, RenderingHints RH) {
       this(string, x, y,f,paint);
       this.w = w;
       this.h = h;
       this.RH = RH;
    }

    public void paint(Graphics2D g2d) {
        //establish unique variables so global copy of g2d is unaffected.
        Color l_color = g2d.getColor();
        RenderingHints l_RH = g2d.getRenderingHints();
        Paint l_paint = g2d.getPaint();
        Font l_font = g2d.getFont();

        //Setup some defaults
        if (color != null) {
            g2d.setColor(color);
        }
        if (RH != null) {
            g2d.addRenderingHints(RH);
        }
        if(paint != null) {
            g2d.setPaint(paint);
        }
        //Use the font from an existing javax.swing.component if no font given
        if (font == null) {
            font = new JLabel().getFont();
        }
        g2d.setFont(font);

        FontRenderContext frc = g2d.getFontRenderContext();
        AttributedString styledText = new AttributedString(string);
        styledText.addAttribute(TextAttribute.FONT,font);
        LineBreakMeasurer measurer = new LineBreakMeasurer(styledText.getIterator(),frc);
        TextLayout layout;
        float yp = y;

        // Set up defaults of w and h if it wasn't filled in.
        if (w == 0) {
            if (h == 0) {
                // use width of string if neither w nor h was specified
                w = (int)font.getStringBounds(string,0,string.length(),frc).getWidth();
            }
            else w = 1; // if h is specified, and w is not, wrap at the minimal width
        }
        while ((layout = measurer.nextLayout(w)) != null) {
            yp += layout.getAscent();
                if (h != 0 && (yp + layout.getDescent() > y + h)) break;
            layout.draw(g2d, x, yp);
            yp += layout.getDescent() + layout.getLeading();
        }

        //clean up
        g2d.setColor(l_color);
        g2d.setRenderingHints(l_RH);
        g2d.setPaint(l_paint);
        g2d.setFont(l_font);
    }
}
