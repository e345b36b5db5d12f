package onyx.framework.media.jai.annotations;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import javax.swing.JLabel;

import onyx.framework.utils.FontUtil;

import unnamed.Listener;

/**
 * The class that provides an Annotator for Text, annotation of Strings, see 
 * methods createTextAnnotation() as static methods with various setup for 
 * particular use
 */
public class TextAnnotation extends G2dAnnotation {
  private Color color;
  private RenderingHints RH;
  private Paint paint;
  private Font font;
  private String string;
  /**
   * This holds the same rectangle as the base placement, and the width and height changes below
   * write straight into it.
   */
  private Rectangle placement;
  private boolean outline;

  /**
   * Constructor with no size given, the placement is measured from the text.
   * 
   * @param string the actual text to be annotated
   * @param x the starting x pixel location for this
   * @param y starting y pixel location of this annotation
   * @param font the font of this annotation
   * @param color the color of this annotation
   * @param paint the paint of this annotation
   * @param renderingHints a collection of the rendering hints of this annotation
   */
  public TextAnnotation(String string, int x, int y, Font font, Color color,
                        Paint paint, RenderingHints renderingHints) {
    // Width and height of 0 select the branch of setPlacement that measures the text on one line.
    this(string, x, y, 0, 0, font, color, paint, renderingHints, false);
  }

  /**
   * Constructor just delegates to the full version, for convenience to not 
   * include wire parameter
   * 
   * @param string the actual text to be annotated
   * @param x the starting x pixel location for this
   * @param y starting y pixel location of this annotation
   * @param width the width of this annotation at most
   * @param height the height of this annotation at most
   * @param font the font of this annotation
   * @param color the color of this annotation
   * @param paint the paint of this annotation
   * @param renderingHints a collection of the rendering hints of this annotation
   */
  public TextAnnotation(String string, int x, int y, int width, int height,
                        Font font, Color color, Paint paint,
                        RenderingHints renderingHints) {
    this(string, x, y, width, height, font, color, paint, renderingHints, false);
  }

  /**
   * The full constructor, sets each the given value.
   * 
   * @param string the actual text to be annotated
   * @param x the starting x pixel location for this
   * @param y starting y pixel location of this annotation
   * @param width the width of this annotation at most
   * @param height the height of this annotation at most
   * @param font the font of this annotation
   * @param color the color of this annotation
   * @param paint the paint of this annotation
   * @param renderingHints a collection of the rendering hints of this annotation
   * @param wire whether to draw an outline around the text
   */
  public TextAnnotation(String string, int x, int y, int width, int height,
                        Font font, Color color, Paint paint,
                        RenderingHints renderingHints, boolean wire) {

    super(new Rectangle(x, y, width, height));
    this.color = color;
    RH = renderingHints;
    this.paint = paint;
    this.font = font;
    // Without a font, the default Swing label font is used, so measuring never meets a null font.
    if (font == null) {
      JLabel jl = new JLabel();
      this.font = jl.getFont();
    }
    this.string = string;
    // An empty string is replaced before measuring, since a LineBreakMeasurer over no characters
    // yields no lines.
    if (string.length() == 0) {
      this.string = unnamed.Listener.A_B_C_D("!");
    }
    this.outline = wire;
    setPlacement();
  }

  //locals..
  // Sets the Placement rectangle for this Text output
  private void setPlacement() {

    // The size is chosen by which of width and height are zero: both zero, only height zero, only
    // width zero, or both given.
    placement = getPlacement();

    if (placement.width == 0 && placement.height == 0) {
      // no bounds given, measure the text on a single line
      FontRenderContext context = 
          new FontRenderContext(null, false,
          true);
      Rectangle2D bounds = font.getStringBounds(string, context);
      Rectangle rect = new Rectangle(bounds.getBounds());
      // One extra pixel, then one maximum character width, pad the measured width so the text does
      // not wrap when painted at that width.
      placement.width = rect.width + 1;
      placement.height = rect.height;
      // add one character width into placement.
      placement.width += (int)font.getMaxCharBounds(context).getWidth();
    } else if (placement.width != 0 && placement.height == 0) {
      // no height given, measure the height of the wrapped text
      FontRenderContext frc = 
          new FontRenderContext(null, false,
          true);
      AttributedString as;
      as = new AttributedString(string);
      as.addAttribute(TextAttribute.FONT, font);
      AttributedCharacterIterator aci = as.getIterator();
      LineBreakMeasurer measurer = new LineBreakMeasurer(aci, frc);
      TextLayout layout;
      // iterate over all possible textLayouts
      int startposition = 0;
      int endposition = 0;
      double yvalue = 0;
      double maxheight;
      // The wrap width leaves room for one widest character, so lines are narrower than the given
      // width.
      int maxwrap = placement.width -
                    (int)font.getMaxCharBounds(frc).getWidth();
      while ((layout = measurer.nextLayout(maxwrap)) != null) {
        int currentCharsHandled = layout.getCharacterCount();
        endposition += currentCharsHandled;
        Rectangle2D bounds =
            font.getStringBounds(string, startposition, endposition, frc);
        // add this line's height
        maxheight = bounds.getHeight();
        yvalue += maxheight;
        startposition += currentCharsHandled;
      }
      // The height is the sum of the line heights plus one pixel; leading between lines is not
      // counted.
      placement.height = (int)yvalue + 1;
    } else if (placement.width == 0 && placement.height != 0) {
      // no width given, estimate a wrap width from the given height
      FontRenderContext frc = 
          new FontRenderContext(null, false,
          true);

      Rectangle rect = font.getStringBounds(string, frc).getBounds();
      // number of lines of rect.height that fit into the given height, at least one
      int items = Math.max(1, (int)(placement.height / rect.getHeight()));

      // a little bit of padding on the edge without wrapping
      Rectangle wrect = font.getStringBounds(Listener.A_B_C_D("X"), frc).getBounds();
      // The single-line width is split over the lines that fit, plus one character of padding; 600
      // wide over 3 lines with a 12-wide character gives 212.
      double maxwrap = (rect.getWidth() / items) + wrect.getWidth();

      // set up of a basic placement to estimate between
      AttributedString as;
      as = new AttributedString(string);
      as.addAttribute(TextAttribute.FONT, font);
      AttributedCharacterIterator aci = as.getIterator();
      LineBreakMeasurer measurer = new LineBreakMeasurer(aci, frc);
      TextLayout layout;
      // layout using the estimated placement with proper iterations
      int startposition = 0;
      int endposition = 0;
      double yvalue = 0;
      double maxheight;
      while ((layout = measurer.nextLayout((float)maxwrap)) != null) {
        int currentCharsHandled = layout.getCharacterCount();
        endposition += currentCharsHandled;
        Rectangle2D bounds =
            font.getStringBounds(string, startposition, endposition, frc);
        // add this line's height
        maxheight = bounds.getHeight();
        yvalue += maxheight;
        startposition += currentCharsHandled;
      }
      // The height stays as given; only the width is taken from the estimate.
      placement.width = (int)maxwrap;
      placement.width += (int)font.getMaxCharBounds(frc).getWidth();
    } else {
      //must make rect and measure then+ reduce font until it all fits

      // prepare to find the Font that will fit without going under
      FontRenderContext frc = 
          new FontRenderContext(null, false,
          true);
      AttributedString as;
      as = new AttributedString(string);
      as.addAttribute(TextAttribute.FONT, font);
      AttributedCharacterIterator aci = as.getIterator();
      LineBreakMeasurer measurer = new LineBreakMeasurer(aci, frc);
      TextLayout layout;
      // iterate over all possible textLayouts
      int startposition = 0;
      int endposition = 0;
      double yvalue = 0;
      double maxheight;
      // copy of the placement to measure against
      Rectangle newPlacement = new Rectangle(placement);
      while ((layout = measurer.nextLayout((float)(placement.width))) != null) {
        int currentCharsHandled = layout.getCharacterCount();
        endposition += currentCharsHandled;
        Rectangle2D bounds =
            font.getStringBounds(string, startposition, endposition, frc);
        // add this line's height
        maxheight = bounds.getHeight();
        yvalue += maxheight;
        startposition += currentCharsHandled;
      }
      newPlacement.height = (int)yvalue + 1;
      // reiterate over a smaller font until it finally fits
      int fontHeight = font.getSize();
      Font newFont = font;

      // With the text still too tall, the font drops one point per pass; if size reaches zero
      // without fitting, this never ends.
      while (newPlacement.getWidth() > placement.getWidth() ||
            newPlacement.getHeight() > placement.getHeight()) {
        startposition = 0;
        endposition = 0;
        yvalue = 0;
        maxheight = 0;
        // shrink the font by one point
        fontHeight--;
        newFont = font.deriveFont(font.getStyle(), fontHeight);
        // set this new font
        as = new AttributedString(string);
        as.addAttribute(TextAttribute.FONT, newFont);
        aci = as.getIterator();
        measurer = new LineBreakMeasurer(aci, frc);
        while ((layout = measurer.nextLayout((float)(placement.width))) !=
              null) {
          int currentCharsHandled = layout.getCharacterCount();
          endposition += currentCharsHandled;
          Rectangle2D bounds =
              newFont.getStringBounds(string, startposition, endposition, frc);
          // add this line's height
          maxheight = bounds.getHeight();
          yvalue += maxheight;
          startposition += currentCharsHandled;
        }
        newPlacement.height = (int)yvalue + 1;
      }
      // change state to newFont
      font = newFont;
    }
    // set the placement
    super.setPlacement(placement);
  }
  
  /**
   * This is the measured or given placement width, not the width of the glyphs themselves.
   */
  public int getTextWidth(){
    return placement.width;
  }
  
  public int getTextHeight(){
    return placement.height;
  }

  public void paint(Graphics2D g2d) {
    //save the original color, rendering hints, paint, font and transform
    Color origColor = g2d.getColor();
    RenderingHints origRH = g2d.getRenderingHints();
    Paint origPaint = g2d.getPaint();
    Font origFont = g2d.getFont();
    AffineTransform atransform = g2d.getTransform();
    if (color != null) {
      g2d.setColor(color);
    }
    if (RH != null) {
      g2d.addRenderingHints(RH);
    }
    if (paint != null) {
      g2d.setPaint(paint);
    }
    if (font != null) {
      g2d.setFont(font);
    }
    Rectangle placement = this.getPlacement();
    FontRenderContext frc = g2d.getFontRenderContext();

    AttributedString as;
    // construct the whole of this string with the annotation font
    as = new AttributedString(string);
    as.addAttribute(TextAttribute.FONT, font);
    AttributedCharacterIterator aci = as.getIterator();
    LineBreakMeasurer measurer = new LineBreakMeasurer(aci, frc);
    TextLayout layout = null;
    // iterate over all possible textLayouts
    float yvalue = placement.y;
    // Lines are wrapped at the placement width with the Graphics2D's own render context, which may
    // break differently from the measuring context.
    while ((layout = measurer.nextLayout((float)(placement.width))) != null) {
      // draw every textLine in textlayouts

      float yfromdescent = yvalue + layout.getAscent();
      // A zero height means no limit; otherwise the first line whose descent passes the bottom
      // ends the drawing.
      if (placement.height == 0 ||
          yfromdescent + layout.getDescent() <=
          placement.height + placement.y) {
        Shape lshape;
        layout.draw(g2d, placement.x, yfromdescent);
        if(outline){
          lshape = layout.getOutline(AffineTransform.getTranslateInstance(
            placement.x,yfromdescent));
          Color oldC = g2d.getColor();
          // The outline is drawn in half-transparent dark grey over the glyphs, whatever the text
          // color is.
          g2d.setColor(new Color(64,64,64,128));
          g2d.draw(lshape);
          g2d.setColor(oldC);
        }
      } else {
        // if out of bounds of user-specified height, get out
        break;
      }
      // The next baseline follows descent plus leading of this line.
      yvalue = yfromdescent + layout.getDescent() + layout.getLeading();
    }
    // set color back
    g2d.setColor(origColor);
    // render hints too
    g2d.setRenderingHints(origRH);
    g2d.setPaint(origPaint);
    g2d.setFont(origFont);
    // The transform is restored along with the rest, though nothing here changes it.
    g2d.setTransform(atransform);
  }


  // Static Constructors
  /**
   * Simple public constructor, builds the annotation on this basic parameters
   * 
   * @param string the String to be annotated
   * @param bounds the rectangular bounds to place the String within
   * @param alignment where horizontally on this rectangle to place it
   * @param font the Font used to format the String
   * @param color the Color used to paint the String
   * @param wire whether to draw an outline around the text
   * @return A Structured TextAnnotation
   */
  public static TextAnnotation createTextAnnotation(String string,
                                                    Rectangle bounds,
                                                    float alignment, Font font,
                                                    Color color, boolean wire) {
    Color tempWire = color;
    RenderingHints okayRH =
        new RenderingHints(RenderingHints.KEY_FRACTIONALMETRICS,
                           RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    okayRH.add(new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                                  RenderingHints.VALUE_ANTIALIAS_ON));

    // measure the text to position it in the bounds
    Dimension foo = FontUtil.getTextSize(font, string);
    // Centred by default: a 100-wide box at x 10 holding 40-wide text gives lx = 40.
    int lx = (int)(bounds.getWidth() / 2d - (foo.getWidth() / 2d)) + bounds.x;
    // Alignment 0 means left and 1 means right; any other value stays centred.
    if(alignment==0f)
      lx=bounds.x;
     else if(alignment==1f)
     lx=(int)(bounds.x+bounds.getWidth()-foo.getWidth());
    int ly = (int)(bounds.getHeight() / 2d - (foo.getHeight() / 2d)) + bounds.y;

    // Width and height 0 make the constructor measure the text itself, so the bounds only place it
    // and do not clip it.
    return new TextAnnotation(string, lx, ly, 0, 0, font, tempWire, null,
                              okayRH, wire);
  }

  /**
   * Convenience method, passes on other static Constructor, providing an default
   * Alignment
   * 
   * @param string the String to be annotated
   * @param bounds the rectangular bounds to place the String within
   * @param font the Font used to format the String
   * @param color the Color used to paint the String
   * @param wire whether to draw an outline around the text
   * @return A Structured TextAnnotation
   */

  public static TextAnnotation createTextAnnotation(String string,
                                                    Rectangle bounds, Font font,
                                                    Color color, boolean wire) {

    return createTextAnnotation(string, bounds, 0.5f, font, color, wire);
  }

  /**
   * Convenience method, passes on other static Constructor, providing an default
   * color, no wire
   * 
   * @param string the String to be annotated
   * @param bounds the rectangular bounds to place the String within
   * @param font the Font used to format the String
   * @return A Structured TextAnnotation
   */
  public static TextAnnotation createTextAnnotation(String string,
                                                    Rectangle bounds, Font font) {

    return createTextAnnotation(string, bounds, font, Color.BLACK, false);
  }

  
}
