/*
 * Holds the settings for one text field of variable data: where it sits, how the text fits and is
 * justified, the font, the colours and an extended-font flag. getAnnotation turns these settings
 * into a ParagraphAnnotation for given content at a given resolution. The copy constructor, clone
 * and setProperties all go through setProperties, which copies the placement rectangle but shares
 * the Justification and Color objects. equals and hashCode cover all ten settings, so two
 * instances with the same settings compare equal.
 */
package onyx.core.source.variabledata;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;

import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.media.jai.annotations.ParagraphAnnotation;
import onyx.framework.utils.FontUtil;
import onyx.framework.utils.Justification;
import onyx.framework.utils.Resolution;

public class TextAnnotationProperties implements IVariableDataFactory.IVariableDataProperty, Cloneable {
  /**
   * Used by getAnnotation when no resolution is given, so one unit maps to one point.
   */
  protected final static Resolution pointResolution = new Resolution(72.0, 72.0); //dpi
  public Rectangle placement = new Rectangle();
  public ParagraphAnnotation.Fit placeFit = ParagraphAnnotation.Fit.WrapX;
  public Justification justification = new Justification();
  public String fontName = defaultFontName;
  public float fontWeight = TextAttribute.WEIGHT_REGULAR;
  public float fontPosture = TextAttribute.POSTURE_REGULAR;
  public int fontSize = 12; //default point size
  public Color foregroundColor = Color.BLACK;
  public boolean extendedFont;
  public Color backgroundColor = null;
  /**
   * Read once when the class loads, from a new Swing label's font. Instance initializers run
   * later, so fontName gets this value even though this field is declared below it.
   */
  private static String defaultFontName = new JLabel().getFont().getFontName();

  public TextAnnotationProperties() {
    extendedFont = false;
  }

  /**
   * Null references and zero numbers mean "not given" and keep the defaults. For example, fontSize
   * 0 leaves 12, and fontWeight 0 leaves TextAttribute.WEIGHT_REGULAR. extendedFont is always
   * taken as passed.
   */
  public TextAnnotationProperties(Rectangle placement, ParagraphAnnotation.Fit placeFit, Justification justification,
                                  String fontName, float fontWeight, float fontPosture, int fontSize,
                                  Color foregroundColor, Color backgroundColor, boolean extendedFont) {
    this();
    // Copies the rectangle, so later changes to the caller's rectangle do not move this placement.
    if (placement != null)
      this.placement = new Rectangle(placement);
    if (placeFit != null)
      this.placeFit = placeFit;
    if (justification != null)
      this.justification = justification;
    if (fontName != null)
      this.fontName = fontName;
    if (fontWeight != 0)
      this.fontWeight = fontWeight;
    if (fontPosture != 0)
      this.fontPosture = fontPosture;
    if (fontSize != 0)
      this.fontSize = fontSize;
    if (foregroundColor != null)
      this.foregroundColor = foregroundColor;
    if (backgroundColor != null)
      this.backgroundColor = backgroundColor;
    this.extendedFont = extendedFont;
  }

  public TextAnnotationProperties(TextAnnotationProperties properties) {
    this();
    if (properties != null)
      setProperties(properties);
  }

  /**
   * Converts placement with mm2Pixels at the chosen resolution. It sizes a plain 12-point font of
   * fontName through FontUtil using fontSize, then rebuilds it with the weight, posture, colour,
   * size and transform set as attributes.
   */
  public Annotation getAnnotation(String contents, Resolution resolution) {
    Resolution useResolution = (resolution == null) ? pointResolution : resolution;
    // Restores an empty placement if a caller set the public field to null, so the conversion
    // below has a rectangle to work on.
    if (placement == null)
      placement = new Rectangle();
    Rectangle placeRect = useResolution.mm2Pixels(placement);
    Font placeFont = FontUtil
        .getFont(new Font(fontName, Font.PLAIN, 12), fontSize, useResolution);
    Map<TextAttribute, Object> mapFont = new HashMap<TextAttribute, Object>();
    mapFont.put(TextAttribute.FONT, placeFont);
    mapFont.put(TextAttribute.FAMILY, placeFont.getFamily());
    mapFont.put(TextAttribute.FOREGROUND, foregroundColor);
    mapFont.put(TextAttribute.WEIGHT, fontWeight);
    mapFont.put(TextAttribute.POSTURE, fontPosture);
    mapFont.put(TextAttribute.SIZE, placeFont.getSize());
    mapFont.put(TextAttribute.TRANSFORM, placeFont.getTransform());
    // The attribute map sets weight and posture on top of the FontUtil result, whose style came
    // from a PLAIN base font.
    placeFont = new Font(mapFont);
    return new ParagraphAnnotation(contents, placeFont, placeRect, backgroundColor, placeFit,
                                   justification);
  }

  public IVariableDataFactory.Type getType() {
    return IVariableDataFactory.Type.text;
  }

  /**
   * A null placement gives a new empty rectangle without storing it. Otherwise the live field is
   * returned, so a caller's edits change this object.
   */
  public Rectangle getPlacement() {
    if (placement == null)
      return new Rectangle();
    return placement;
  }

  public void setPlacement(Rectangle placement) {
    this.placement = new Rectangle(placement);
  }

  /**
   * The argument must be a TextAnnotationProperties, or the cast throws ClassCastException. A null
   * argument leaves everything unchanged.
   */
  @Override
  public void setProperties(IVariableDataFactory.IVariableDataProperty properties) {
    if (properties == null)
      return;
    TextAnnotationProperties textProperties = (TextAnnotationProperties) properties;
    this.placement = new Rectangle(textProperties.placement);
    this.placeFit = textProperties.placeFit;
    this.justification = textProperties.justification;
    this.fontName = textProperties.fontName;
    this.fontWeight = textProperties.fontWeight;
    this.fontPosture = textProperties.fontPosture;
    this.fontSize = textProperties.fontSize;
    this.foregroundColor = textProperties.foregroundColor;
    this.backgroundColor = textProperties.backgroundColor;
    this.extendedFont = textProperties.extendedFont;
  }

  @Override
  public TextAnnotationProperties clone() {
    try {
      // super.clone gives a shallow copy. setProperties then gives the clone its own placement
      // rectangle.
      TextAnnotationProperties properties = (TextAnnotationProperties) super.clone();
      properties.setProperties(this);
      return properties;
    } catch (CloneNotSupportedException e) {
      // Cannot be reached, because the class implements Cloneable.
      throw new InternalError();//should never happen
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    TextAnnotationProperties that = (TextAnnotationProperties) o;

    if (extendedFont != that.extendedFont)
      return false;
    // Float.compare is used instead of == so that NaN values count as equal here.
    if (Float.compare(that.fontPosture, fontPosture) != 0)
      return false;
    if (fontSize != that.fontSize)
      return false;
    if (Float.compare(that.fontWeight, fontWeight) != 0)
      return false;
    if (backgroundColor != null ? !backgroundColor.equals(that.backgroundColor)
                                : that.backgroundColor != null)
      return false;
    if (fontName != null ? !fontName.equals(that.fontName) : that.fontName != null)
      return false;
    if (foregroundColor != null ? !foregroundColor.equals(that.foregroundColor)
                                : that.foregroundColor != null)
      return false;
    if (justification != null ? !justification.equals(that.justification)
                              : that.justification != null)
      return false;
    if (placeFit != that.placeFit)
      return false;
    if (placement != null ? !placement.equals(that.placement) : that.placement != null)
      return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = placement != null ? placement.hashCode() : 0;
    result = 31 * result + (placeFit != null ? placeFit.hashCode() : 0);
    result = 31 * result + (justification != null ? justification.hashCode() : 0);
    result = 31 * result + (fontName != null ? fontName.hashCode() : 0);
    result = 31 * result + fontWeight != 0 ? Float.floatToIntBits(fontWeight) : 0;
    result = 31 * result + fontPosture != 0 ? Float.floatToIntBits(fontPosture) : 0;
    // The remaining fields are folded in with the usual multiply-by-31 step. A null colour adds 0
    // and extendedFont adds 1 or 0.
    result = 31 * result + fontSize;
    result = 31 * result + (foregroundColor != null ? foregroundColor.hashCode() : 0);
    result = 31 * result + (extendedFont ? 1 : 0);
    result = 31 * result + (backgroundColor != null ? backgroundColor.hashCode() : 0);
    return result;
  }
}
