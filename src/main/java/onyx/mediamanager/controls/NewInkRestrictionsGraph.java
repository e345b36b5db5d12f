package onyx.mediamanager.controls;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.OnyxApp;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.utils.ChannelItem;
import onyx.mediamanager.utils.DensityPoint;

/**
 * The InkRestrictionsGraph is a custom control that shows a graph of filled curves,
 * one for each list of DensityPoints, drawn in the color of a ChannelItem.
 * The graph works on a 100% scale.
 */
@LanguageResourceKey("mediamanager/controls")
public class NewInkRestrictionsGraph extends JPanel implements MouseMotionListener
{
    private Font font;
    private Vector<GeneralPath> paths;

    // each inner list holds the points of one curve that is to be drawn
    private ArrayList<ArrayList<DensityPoint>> points = new ArrayList<ArrayList<DensityPoint>>();
    private String yAxisLabel;
    private String xAxisLabel;
    private BufferedImage image;
    private ArrayList<ControlPointWrapper> controlPointList;
    private ChannelItem colorChannel;
    private ControlPointWrapper mousePoint;
    private NumberFormat volumeFormatter;
    private NumberFormat densityFormatter;
    private boolean simpleGraph;

    private boolean showControlPoints = false;

    /** the graph needs to be redrawn */
    private boolean dirty = true;

    static int MARKER = 3;
    static int SPACER = 4;


    public NewInkRestrictionsGraph(ChannelItem colorChannel, 
                                   boolean simpleGraph) {
        this.colorChannel = colorChannel;
        this.simpleGraph = simpleGraph;

        String enabled = OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""));
        if (enabled != null) {
            showControlPoints = Boolean.valueOf(enabled);
        }

        this.volumeFormatter = NumberFormat.getPercentInstance();
        volumeFormatter.setMaximumFractionDigits(1);
        volumeFormatter.setMinimumFractionDigits(1);

        this.densityFormatter = NumberFormat.getNumberInstance();
        densityFormatter.setMaximumFractionDigits(2);
        densityFormatter.setMinimumFractionDigits(1);

        paths = new Vector<GeneralPath>();
        controlPointList = new ArrayList<ControlPointWrapper>();

        this.xAxisLabel = ResourceProvider.Factory.
            getInstance().getString(this.getClass(), MainMenuButtonInfo.A_B_C_D(""));

        this.yAxisLabel = ResourceProvider.Factory.
            getInstance().getString(this.getClass(), MainMenuButtonInfo.A_B_C_D(""));

        Font f = new JLabel().getFont();
        font = new Font(f.getName(), f.getStyle(), f.getSize() - 1);

        addComponentListener(new ComponentAdapter()
        {
            public void componentResized(ComponentEvent evt)
            {
                dirty = true;
                repaint();
            }
        });

        addMouseMotionListener(this);
    }

    /**
     * update the graph
     *
     * @param points an array of curves which need to be graphed
     */
    public void updateGraph(ArrayList<ArrayList<DensityPoint>> points) 
    {
        this.points = points;
        this.dirty = true;

        repaint();
    }

    /**
     * paint is responsible for drawing the control.
     * Draw the v-axis and h-axis, then draw all the curves that
     * need to be drawn.
     * <p>
     * Font metrics are used to measure the axis labels.  These measurements allow
     * the calculation of the plot area, which is the space where the curves are drawn.
     *
     * @param g the graphics object to draw on
     */
    public void paint(Graphics g)
    {
        super.paint(g);
        Graphics2D g2 = (Graphics2D)g;

        // enable anti-aliasing for text rendering
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        g2.setFont(font);
        FontRenderContext frc = g2.getFontRenderContext();

        int width = getWidth();
        int height = getHeight();

        int left = 0;
        int top = 0;
        int right = width - 1;
        int bottom = height - 1;
        int innerWidth;
        int innerHeight;

        Border b = getBorder();
        if (b != null) {
            Insets insets = b.getBorderInsets(this);
            if (insets != null) {
                left = insets.left;
                top = insets.top;
                right = width - insets.right;
                bottom = height - insets.bottom;
            }
        }

        innerWidth = right - left;
        innerHeight = bottom - top;

        // this flag tells us whether we're just concerned with drawing the graph, or whether
        // we need to draw the axes values as well.
        if (!simpleGraph) {
            //////////////////////////////////
            // measure the horizontal axis labels
            
            ArrayList<GlyphWrapper> vGlyphs = new ArrayList<GlyphWrapper>();
            GlyphWrapper glyph;
            String str;
            double tempHeight = 0.0;
            for (int i = 0; i <= 100; i += 10) {
                str = MainMenuButtonInfo.A_B_C_D("") + i + MainMenuButtonInfo.A_B_C_D("");
                glyph = new GlyphWrapper(str, font, frc);
                vGlyphs.add(glyph);
                tempHeight = Math.max(tempHeight, glyph.bounds.getHeight());
            }

            // round the height off to the next largest integer
            double maxHeight = Math.ceil(tempHeight);

            //////////////////////////////////
            // measure the vertical axis labels

            double tempWidth = 0.0;
            ArrayList<GlyphWrapper> hGlyphs = new ArrayList<GlyphWrapper>();
            for (int i = 0; i <= 100; i += 20) {
                str = MainMenuButtonInfo.A_B_C_D("") + i + MainMenuButtonInfo.A_B_C_D("");
                glyph = new GlyphWrapper(str, font, frc);
                hGlyphs.add(glyph);
                tempWidth = Math.max(tempWidth, glyph.bounds.getWidth());
            }

            // round the width off to the next largest integer
            double maxWidth = Math.ceil(tempWidth);

            Rectangle2D xLabelBounds = font.createGlyphVector(frc, xAxisLabel).getVisualBounds();

            Rectangle2D yLabelBounds = font.createGlyphVector(frc, yAxisLabel).getVisualBounds();


            right -= Math.ceil(vGlyphs.get(vGlyphs.size()-1).bounds.getWidth()/2.0);
            bottom -= SPACER + MARKER + 2 + maxHeight + SPACER + xLabelBounds.getHeight();
            top += Math.ceil(hGlyphs.get(hGlyphs.size()-1).bounds.getHeight()/2.0);
            left += SPACER + MARKER + 2 + Math.ceil(maxWidth) + SPACER + yLabelBounds.getHeight();

            innerWidth = right - left;
            innerHeight = bottom - top;

            if (isEnabled())
                g2.setColor(Color.black);
            else
                g2.setColor(Color.lightGray);

            // draw the horizontal axis line
            g2.drawLine(left, bottom+SPACER, right, bottom+SPACER);
            
            double start = 0;
            double fullWidth = 10;

            // horizontal
            int count = 0;
            for (GlyphWrapper tickLabel : vGlyphs) {
                start = innerWidth * count/fullWidth;
                g2.drawLine((int)(left + start), bottom+SPACER, (int)(left + start), bottom+SPACER+MARKER);

                g2.drawString(tickLabel.str, 
                              (int)(left + start) - (int)(tickLabel.bounds.getWidth()/2.0),
                              bottom+SPACER+MARKER+2+(int)maxHeight);

                count++;
            }

            // draw the xLabel
            g2.drawString(xAxisLabel, 
                          left + ((right - left)/2)
                          - (int)(g2.getFontMetrics().getStringBounds(xAxisLabel, g2).getWidth()/2.0), 
                          
                          (bottom+SPACER+MARKER+2+(int)maxHeight+4
                           +(int)xLabelBounds.getHeight()));

            // draw the vertical axis line
            g2.drawLine(left - SPACER, top, left - SPACER, bottom);

            // draw the tick marks and labels
            fullWidth = 5;
            count = 0;
            for (GlyphWrapper tickLabel : hGlyphs) {
                start = innerHeight * count/fullWidth;
                g2.drawLine(left - SPACER, (int)(bottom - start), 
                            left - SPACER - MARKER, (int)(bottom - start));

                g2.drawString(tickLabel.str, (int)(left - SPACER - MARKER - 2 - tickLabel.bounds.getWidth()), 
                              (int)((int)(bottom - start) + tickLabel.bounds.getHeight()/2.0));
                count++;
            }
            
            // draw the yLabel
            AffineTransform trans2 = g2.getTransform();
            g2.rotate(-Math.toRadians(90.0));

            // center label vertically
            int xVal2 = (int)-(bottom - (innerHeight - yLabelBounds.getWidth())/2.0);
            g2.drawString(yAxisLabel, xVal2, 
                          left - SPACER - MARKER - 2 - (int)maxWidth - SPACER);

            // return to original settings
            g2.setTransform(trans2);


        }

        // now draw grid lines
        Rectangle rect = new Rectangle(left, top, (right - left), (bottom - top));

        // fill the area with white, then draw the graph 
        g2.setColor(Color.white);
        g2.fill(rect);

        // horizontal grid lines
        g2.setColor(new Color(224, 224, 224));

        g2.setStroke(new BasicStroke(1.0f, 
                                     BasicStroke.CAP_BUTT, 
                                     BasicStroke.JOIN_BEVEL, 
                                     1.0f, 
                                     new float[] { 2.0f, 2.0f }, 
                                     0f));
                        

        for (double count = 0.0; count < 1.0; count += .2) {
            g2.drawLine(
                        left,
                        top + (int)(count * (bottom-top+1)),
                        right,
                        top + (int)(count * (bottom-top+1))
                        );
        }
            
        // now draw the vertical lines
        for (double count = 0.0; count < 1.0; count += .1) {
            g2.drawLine(
                        left + (int)(count * (right - left + 1)),
                        top,
                        left + (int)(count * (right - left + 1)),
                        bottom
                        );
        }
            
        if (isEnabled())
            g2.setColor(Color.black);
        else
            g2.setColor(Color.lightGray);
        // draw the border

        g2.setStroke(new BasicStroke(1.0f));
        g2.drawRect(left, top, right - left, bottom - top);

        if (dirty) {
            calculateCurves(right - left, 
                            bottom - top, 
                            left,
                            top);
        }

        // enable anti-aliasing
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                            RenderingHints.VALUE_ANTIALIAS_ON);
                
        g2.setComposite((AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 
                                                    .8f)));

        g2.drawImage(image, left, top, null);

        if (mousePoint != null) {
            g2.setClip(left, top, innerWidth, innerHeight);
            g2.setColor(Color.darkGray);
            g2.draw(mousePoint.controlShape);
            g2.fill(mousePoint.controlShape);

            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                                RenderingHints.VALUE_ANTIALIAS_OFF);
            String volumeString = MainMenuButtonInfo.A_B_C_D("")
                + volumeFormatter.format(mousePoint.densityPoint.getY()/100.0);
            g2.drawString(volumeString, left + 10, top + 15);
            
            String densityString = MainMenuButtonInfo.A_B_C_D("")
                + densityFormatter.format(mousePoint.densityPoint.getDensity());
            g2.drawString(densityString, left + 10, top + 15 + font.getSize() + 5);
        }
    }
    
    /**
     * calculate the location of the curves from the density points and draw them
     * into the graph image
     */
    private void calculateCurves(int width, 
                                 int height,
                                 int leftOffset,
                                 int topOffset)
    {
        paths.clear();
        controlPointList.clear();
        if ( (width <= 0) || (height <= 0))
            return;

        // because the graph paints many paths in different colors, a new image
        // is created and then updated with these paths. Once the paths have been drawn
        // to the BufferedImage, the entire image is painted on the graph in one shot.
        image = new BufferedImage(width, height, 
                                  BufferedImage.TYPE_INT_ARGB);

        // nothing to draw - return
        if (points.size() == 0)
            return;

        Graphics2D g2 = (Graphics2D)image.getGraphics();
            
        int r = colorChannel.getColor().getRed();
        int gr = colorChannel.getColor().getGreen();
        int b = colorChannel.getColor().getBlue();
        for (ArrayList<DensityPoint> controlPoints : points) {
            GeneralPath path = new GeneralPath();
            ArrayList<Rectangle2D.Double> controlRects = 
                new ArrayList<Rectangle2D.Double>();
            Rectangle2D.Double controlRect;

                // start the path at the bottom left corner
                path.moveTo(0.0f, (float)(height));
                
                for (DensityPoint controlPoint : controlPoints) {
                    
                    // flip the Y values to be relative to the bottom of the control
                    double xVal = width * controlPoint.getX()/100.0;
                    double yVal = height - (height * (controlPoint.getY())/100.0);

                    // add the points on the path to draw the line
                    path.lineTo( xVal, yVal);

                    // if this control point reaches the far right hand side of
                    // the graph and is above 0%, complete the shape by moving the point
                    // to the bottom as well.
                    if ( (controlPoint.getX() >= 100.0) && (controlPoint.getY() > 0) )
                        path.lineTo(width, height);

                    if (showControlPoints) {
                        // draw a rectangle around the controlPoints to aid in the selection
                        Rectangle2D.Double rect =
                            new Rectangle2D.Double(xVal - 2, yVal - 2, 4, 4);
                        controlRects.add(rect);

                        // add controlRect wrapped in a ControlPointWrapper - using the original DensityPoint
                        controlRect =
                            new Rectangle2D.Double(xVal - 2 + leftOffset, yVal - 2 + topOffset, 4, 4);

                        controlPointList.add(new ControlPointWrapper(controlRect,
                                                                     controlPoint));
                    }
                }
                
                // close the shape by moving the point back to the starting point
                path.closePath();

                // now fill the path area with the desired color.  if multiple
                // curves are being displayed, then the color of each curve should be slightly
                // different than the one below.

                // this is done by moving the r,g,b components of the color
                // closer to 255 to lighten the color
                
                if (points.size() == 1)
                    g2.setColor(new Color(r, gr, b, 192));
                else {
                    double percent = .7;
                    int newR = (int)(r + ((255-r) * percent)) - 
                        ((int)((255-r) * percent)
                         /(points.size()-1) 
                         * points.indexOf(controlPoints));

                    int newG = (int)(gr + ((255-gr) * percent)) - 
                        ((int)((255-gr) * percent)
                         /(points.size()-1) 
                         * points.indexOf(controlPoints));
                    
                    int newB = (int)(b + ((255-b) * percent)) - 
                        ((int)((255-b) * percent)
                         /(points.size()-1) 
                         * points.indexOf(controlPoints));

                    g2.setColor(new Color(newR, newG, newB, 164));
                }

                // draw the filled path first
                g2.fill(path);

                // now draw a line around the path
                g2.setColor(new Color(0, 0, 0, 96));

                // draw the path
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                                    RenderingHints.VALUE_ANTIALIAS_ON);
                
                g2.setStroke(new BasicStroke(1.5f));
                g2.draw(path);

                // now draw the control squares around each point
                g2.setColor(new Color(0, 0, 0, 96));
                for (Rectangle2D.Double rect : controlRects) {
                    g2.draw(rect);
                }

            paths.add(path);
        }

        dirty = false;
    }

    public void mouseDragged(MouseEvent e)
    {
    }

    public void mouseMoved(MouseEvent e)
    {
        ControlPointWrapper oldPoint = mousePoint;
        mousePoint = null;

        Rectangle mouseRect = new Rectangle(e.getX() - 4, 
                                            e.getY() - 4,
                                            8, 8);

        // walk through the list of controlPoint rectangles
        for (ControlPointWrapper cpw : controlPointList) {
            if (cpw.controlShape.intersects(mouseRect)) {
                mousePoint = cpw;
                break;
            }
        }
        
        if (mousePoint != oldPoint)
            repaint();
    }

    private class GlyphWrapper
    {
        public String str;
        public Rectangle bounds;

        public GlyphWrapper(String str, Font font, FontRenderContext frc)
        {
            this.str = str;
            GlyphVector vector = font.createGlyphVector(frc, str);
            this.bounds = vector.getPixelBounds(frc, 0.0f, 0.0f);

        }
    }

    private class ControlPointWrapper
    {
        public Shape controlShape;
        public DensityPoint densityPoint;

        public ControlPointWrapper(Shape controlShape,
                                   DensityPoint densityPoint)
        {
            this.controlShape = controlShape;
            this.densityPoint = densityPoint;

        }
    }
}
