package onyx.framework.color.swatch;

import java.awt.color.ColorSpace;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;

import onyx.framework.color.colorspace.OnxColor;
import onyx.framework.color.colorspace.OnxColorSpace;
import onyx.framework.controls.gridselector.GridColorSelectable;

/**
 * Swatch with one row per color-space component and one column per tick label, each patch being a
 * single-component ramp.
 */
public class ColorSpaceSwatch extends BasicSwatch {
  // row headers should be color component names, e.g. "red", "green", "blue"
  // column headers should be numeric values in the range 0-100.

  private ColorSpace colorSpace;

  /**
   * Column labels must parse as floats in 0-100, because the patch builder reads them as
   * percentages.
   */
  public ColorSpaceSwatch(ColorSpace colorSpace, int columns, String[] tickLabels) {
    this(colorSpace);
    setColumns(columns, tickLabels);
    createPatches();
  }

  /**
   * Take a range of numbers and convert to string representation. Use this, so we can "format" this
   * properly.
   *
   * @param colorSpace
   * @param columns
   * @param rangeMin
   * @param rangeMax
   * @param precision How many digits after the decimal point to keep.
   */
  public ColorSpaceSwatch(ColorSpace colorSpace, int columns, double rangeMin, double rangeMax, int precision) {
    this(colorSpace);
    String[] labels = new String[columns];
    // Labels start at rangeMin and step by span/columns, so rangeMax itself is never printed; for
    // 0..100 with 4 columns the labels are 0, 25, 50, 75.
    double itemSpan = (rangeMax - rangeMin) / columns;

    // Uses the root locale, so the decimal point is the one Float.parseFloat reads in the patch
    // builder, whatever the default locale.
    NumberFormat numberFormat = DecimalFormat.getInstance(Locale.ROOT);
    numberFormat.setMaximumFractionDigits(precision);
    numberFormat.setMinimumFractionDigits(precision);

    double currentLabel = rangeMin;
    for (int i = 0; i < columns; i++) {
      labels[i] = numberFormat.format(currentLabel);
      currentLabel += itemSpan;
    }
    setColumns(columns, labels);
    createPatches();
  }

  public ColorSpaceSwatch(ColorSpace colorSpace) {
    this.colorSpace = colorSpace;

    // Row headers are taken from the component names, and rows follows their count.
    rowHeaders = new String[colorSpace.getNumComponents()];
    for (int i = 0; i < colorSpace.getNumComponents(); i++) {
      rowHeaders[i] = colorSpace.getName(i);
    }

    rows = this.rowHeaders.length;
  }

  public ColorSpace getColorSpace() {
    return colorSpace;
  }

  /**
   * get raw component values for this colorant. Either we want to raw component values (those
   * stored) or the components relative to this color space. That is, we use the component values to
   * create an OnxColor, so the color picker can edit colorant mixes in additive and subtractive
   * color space
   *
   * @param acolumn
   * @param arow
   * @param raw
   * @return the components, or null if the position is outside the swatch
   */
  public float[] getColorComponentsAt(int acolumn, int arow, boolean raw) {
    // Checks against the full rows count, ignoring the visible subset, so arow is a raw row index.
    if ((arow < 0) || (arow >= rows) || (acolumn < 0) || (acolumn >= columns)) {
      return null;
    }

    if (raw) {
      return patches[arow][acolumn].getColor().getComponents(null);
    }
    return patches[arow][acolumn].getColor().getColorComponents(null);
  }

  /**
   * colorSpace must be an OnxColorSpace, since the cast below fails for any other ColorSpace.
   */
  private void createPatches() {
    patches = new GridColorSelectable[rows][columns];

    float[] baseComponents = new float[rowHeaders.length];

    for (int rw = 0; rw < rows; rw++) {
      for (int cl = 0; cl < columns; cl++) {
        OnxColor colorant;
        colorant = new OnxColor(0);

        // column headers are numerical, with a range 0-100

        // creates a value that goes from 1 to 0 as the column increases from 0 to 100
        float incValue = 1 - (Float.parseFloat(columnHeaders[cl]) / 100);

        // used for RGB colorspaces
        // creates a value that decrements from 1 to 0 as the column increases from 0 to 100
        float decValue;

        // For RGB the other channels follow the label, giving 40 -> 0.6, and the row's own channel
        // stays at 1; a fourth component, where present, is held at 1.
        if (((OnxColorSpace) colorSpace).isRGB()) {
          decValue = incValue;
          Arrays.fill(baseComponents, (rw == 3) ? 1 : decValue);
          if (baseComponents.length > 3) {
            baseComponents[3] = 1;
          }
          baseComponents[rw] = 1;
        } else {
          // For other spaces only the row's component is set, to label/100, so 40 -> 0.4, and all
          // others are zero.
          Arrays.fill(baseComponents, 0);
          baseComponents[rw] = 1 - incValue;
        }

        colorant = new OnxColor(colorSpace, baseComponents, 1F);

        patches[rw][cl] = new GridColorSelectable(colorant);
      }
    }
  }

}
