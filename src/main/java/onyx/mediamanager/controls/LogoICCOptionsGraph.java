package onyx.mediamanager.controls;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import onyx.framework.localization.LanguageResourceKey;
import onyx.mediamanager.utils.SortablePoint;

@LanguageResourceKey("mediamanager/controls")
public class LogoICCOptionsGraph extends JPanel implements MouseMotionListener,
            MouseListener
{
    private LogoICCOptionsDlg dlg;
    private Font font;
    private ArrayList<ArrayList<SortablePoint>> points =
            new ArrayList<ArrayList<SortablePoint>>();
    private BufferedImage image;
    private Rectangle graphBounds = new Rectangle();

    private boolean dirty = true;

    // The length of the markers and spacers drawn next to the axis.
    static int MARKER = 3;
    static int SPACER = 4;

    /**
     * Construct an instance of the ICC Curve Graph.
     * @param dlg The parent curve options dialog.
     */
    public LogoICCOptionsGraph(LogoICCOptionsDlg dlg)
    {
        this.dlg = dlg;
        setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        Font font = new JLabel().getFont();
        this.font = new Font(font.getName(), font.getStyle(), font.getSize() - 1);

        // Add a component listener to repaint the graph when it resizes.
        this.addComponentListener(
                new ComponentAdapter()
                {
                    public void componentResized(ComponentEvent evt)
                    {
                        dirty = true;
                        repaint();
                    }
                });

        addMouseMotionListener(this);
        addMouseListener(this);
    }

    /**
     * Update the graph along with the points in the list.
     *
     * @param points A list of points in an array list for each channel.
     */
    public void updateGraph(ArrayList<ArrayList<SortablePoint>> points)
    {
        this.points = points;
        dirty = true;
        repaint();
    }

    /* Repaint the graph. This also recalculates the label locations for
     * the axis and scales the curves to the size of the display area.
     */
    public void paint(Graphics graphics)
    {
        super.paint(graphics);

        Graphics2D g = (Graphics2D)graphics;
        g.setFont(font);
        FontRenderContext frc = g.getFontRenderContext();

        int width = getWidth();
        int height = getHeight();

        // Set the default graph layout extents.
        int l = 0;
        int t = 0;
        int r = width - 1;
        int b = height - 1;

        // Adjust the layout extents to factor in the panel's border.
        Border border = getBorder();
        if( border != null )
        {
            Insets insets = border.getBorderInsets(this);
            if( insets != null )
            {
                l = insets.left;
                t = insets.top;
                r = width - insets.right;
                b = height - insets.bottom;
            }
        }

        // Determine the dimensions of the label glyphs.
        double height_glyphX = 0;
        ArrayList<GlyphWrapper> xGlyph_list = new ArrayList<GlyphWrapper>();
        for (int i = 0; i <= 100; i += 10)
        {
            String s = Integer.toString(i);
            GlyphWrapper w = new GlyphWrapper(s, font, frc);
            xGlyph_list.add(w);
            height_glyphX = Math.max(height_glyphX, w.bounds.getHeight());
        }
        height_glyphX = Math.ceil(height_glyphX);

        double width_glyphY = 0;
        ArrayList<GlyphWrapper> yGlyph_list = new ArrayList<GlyphWrapper>();
        for (int i = 0; i <= 100; i += 10)
        {
            String s = Integer.toString(i);
            GlyphWrapper w = new GlyphWrapper(s, font, frc);
            yGlyph_list.add(w);
            width_glyphY = Math.max(width_glyphY, w.bounds.getWidth());
        }
        width_glyphY = Math.ceil(width_glyphY);

        // Determine the location of the graph's axes.
        int minX = (int)(r - Math.ceil(xGlyph_list.get(xGlyph_list.size() - 1).bounds.getWidth()/2));
        int maxY = (int)(b - (SPACER + MARKER + 2 + height_glyphX));
        int minY = (int)(t +  Math.ceil(yGlyph_list.get(yGlyph_list.size() - 1).bounds.getHeight()/2));
        int maxX = (int)(l +  (SPACER + MARKER + 2 + Math.ceil(width_glyphY)));

        // Set the dimensions for the graph.
        int dx = minX - maxX;
        int dy = maxY - minY;

        graphBounds.setBounds(maxX, minY, dx, dy);

        if( isEnabled() )
        {
            // Draw axis in black
            g.setColor(Color.black);
        }
        else
        {
            // Draw the axis in light gray when disabled.
            g.setColor(Color.lightGray);
        }

        // Draw X axis
        int x = 0;
        g.drawLine(maxX, maxY + SPACER, minX, maxY + SPACER);
        for (GlyphWrapper w : xGlyph_list)
        {
            int _x = (int)(maxX + (dx * x)/10.0);
            g.drawLine(_x, maxY + SPACER, _x, maxY + SPACER + MARKER);
            g.drawString(w.str, _x - (int)(w.bounds.getWidth()/2),
                    (int)(maxY + SPACER + MARKER + 2 + height_glyphX));
            x++;
        }

        // Draw Y axis
        int y = 0;
        g.drawLine(maxX - SPACER, minY, maxX - SPACER, maxY);
        for (GlyphWrapper w : yGlyph_list)
        {
            int _y = (int)(maxY - (dy * y)/10.0);
            g.drawLine(maxX - SPACER, _y, maxX - SPACER - MARKER, _y);
            g.drawString(w.str,
                    (int)(maxX - SPACER - MARKER - 2 - w.bounds.getWidth()),
                    (int)(_y + w.bounds.getHeight()/2));
            y++;
        }


        // Fill the drawing area with white and draw the drawing area border.
        Rectangle drawArea = new Rectangle(maxX, minY, minX-maxX, maxY-minY);
        g.setColor(Color.white);
        g.fill(drawArea);

        // Draw grid lines 10 divisions going up and over.
        g.setColor(new Color(224,224,224));
        g.setStroke(new BasicStroke(1,
                          BasicStroke.CAP_BUTT,
                          BasicStroke.JOIN_BEVEL, 1,
                          new float[]{2,2}, 0));
        
        // Draw horizontal lines.
        for (double i = 0; i < 1.0; i+=.1)
            g.drawLine(maxX, minY + (int)(i*((maxY-minY)+1)),
                             minX, minY + (int)(i*((maxY-minY)+1)));
        // Draw vertical lines.
        for (double i = 0; i < 1.0; i+=.1)
            g.drawLine(maxX + (int)(i*((minX-maxX)+1)), minY, 
                             maxX + (int)(i*((minX-maxX)+1)), maxY);

        if (isEnabled())
            g.setColor(Color.black); // Make graph black
        else
            g.setColor(Color.lightGray);

        // Recalculate the graph curves when dirty.
        if (dirty)
            calculateCurves(minX - maxX, maxY - minY);

        // Draw the curve image slightly translucent.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
        g.drawImage(image, maxX, minY, null);
        g.setStroke(new BasicStroke(1));
        g.drawRect(maxX, minY, minX - maxX, maxY - minY);
    }

    private void calculateCurves(int width, int height)
    {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        if (points.size() == 0)
            return;
        Graphics2D g = (Graphics2D)image.getGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g.setStroke(new BasicStroke(1.5f)); // Use 1.5 pixel width lines
        Color drawColor = new Color(220, 220, 0);

        int index = 0;
        for (int curveIndex = 0; curveIndex < points.size(); curveIndex++)
        {
            // Start a point list.
            ArrayList<SortablePoint> curve = points.get(curveIndex);

            // Creates a path and begins with the minimum x and y coordinates.
            GeneralPath path = new GeneralPath();
            path.moveTo(0, height);

            for (SortablePoint point : curve)
            {
                // Draw a line for each of the curve points.
                path.lineTo((width * point.getX()/100.0),
                          (height - ((height * point.getY())/100.0)));
            }

            // Draw in the specified color for K, C, M, Y.
            if (curveIndex == 0)
            {
                g.setColor(Color.black);
            }
            else if (curveIndex == 1)
            {
                g.setColor(Color.cyan);
            }
            else if (curveIndex == 2)
            {
                g.setColor(Color.magenta);
            }
            else if (curveIndex == 3)
            {
                g.setColor(drawColor);
            }

            g.draw(path);
            index ++;
        }
        dirty = false;
    }

    /** Return the preferred size of the graph.
     * @return The preferred size of the graph, 275x275.
     */
    public Dimension getPreferredSize()
    {
        return new Dimension(275, 275);
    }

    /** Create a glyph which represents the size of a String when rendered
     *  using the current Font.
     */
    private class GlyphWrapper
    {

        public Rectangle bounds;
        public String str;

        public GlyphWrapper(String str, Font font, FontRenderContext frc)
        {
            this.str = str;
            this.bounds =
                font.createGlyphVector(frc, str).getPixelBounds(frc, 0, 0);
        }
    }

    /** Set the mouse position. Positions that are not contained in the graph
     * clear the point display. This is used to update the point display.
     * @param e The MouseEvent.
     */
    private void setMousePos(MouseEvent e)
    {
        if (graphBounds.contains(e.getPoint()))
        {
            long x = Math.round((100d*(e.getX() - graphBounds.x))/(double)graphBounds.width);
            long y = Math.round(100d * (1 - (e.getY() - graphBounds.y)/(double)graphBounds.height));
            dlg.setMousePos(x,y);
        }
        else
            dlg.clearMousePos();
    }

    /** Mouse drags are ignored.
     * @param e MouseEvent.
     */
    public void mouseDragged(MouseEvent e)
    {

    }

    /** Track mouse movement.
     * @param e MouseEvent.
     */
    public void mouseMoved(MouseEvent e)
    {
        setMousePos(e);
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
        setMousePos(e);
    }

    public void mouseExited(MouseEvent e)
    {
        setMousePos(e);
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }
}
