/*
 * Supplies color spaces with between 1 and 32 components, each identified by an integer type code
 * above a shared base value. The static getInstance maps a code to a lazily built, cached instance
 * whose component count equals the code minus the base, and passes any other code to
 * OnxColorSpace.getInstance. Each instance stores a bit depth and one generated name per
 * component. Instances answer name, range and conversion queries from those stored values and the
 * component count.
 */
package onyx.framework.color.colorspace;

import java.awt.color.ColorSpace;

import unnamed.Listener;

public class NWayColorSpace extends OnxColorSpace {
  /**
   * One lazily created cache slot per type code; getInstance fills a slot on its first request for
   * that code and returns the same object on every later request.
   */
  private static NWayColorSpace cs_01CLR;
  private static NWayColorSpace cs_02CLR;
  private static NWayColorSpace cs_03CLR;
  private static NWayColorSpace cs_04CLR;
  private static NWayColorSpace cs_05CLR;
  private static NWayColorSpace cs_06CLR;
  private static NWayColorSpace cs_07CLR;
  private static NWayColorSpace cs_08CLR;
  private static NWayColorSpace cs_09CLR;
  private static NWayColorSpace cs_10CLR;
  private static NWayColorSpace cs_11CLR;
  private static NWayColorSpace cs_12CLR;
  private static NWayColorSpace cs_13CLR;
  private static NWayColorSpace cs_14CLR;
  private static NWayColorSpace cs_15CLR;
  private static NWayColorSpace cs_16CLR;
  private static NWayColorSpace cs_17CLR;
  private static NWayColorSpace cs_18CLR;
  private static NWayColorSpace cs_19CLR;
  private static NWayColorSpace cs_20CLR;
  private static NWayColorSpace cs_21CLR;
  private static NWayColorSpace cs_22CLR;
  private static NWayColorSpace cs_23CLR;
  private static NWayColorSpace cs_24CLR;
  private static NWayColorSpace cs_25CLR;
  private static NWayColorSpace cs_26CLR;
  private static NWayColorSpace cs_27CLR;
  private static NWayColorSpace cs_28CLR;
  private static NWayColorSpace cs_29CLR;
  private static NWayColorSpace cs_30CLR;
  private static NWayColorSpace cs_31CLR;
  private static NWayColorSpace cs_32CLR;
  
  private static final int DEFAULT_NUM_BITS = 8;

  /**
   * Base for the type codes below, so that subtracting it from a code yields the component count,
   * as in 5007 - 5000 = 7.
   */
  private static final int ZERO_VAL = 5000;
  /**
   * Codes run from 5001 to 5032 and each one selects a case in getInstance; any code outside this
   * range falls through to the parent lookup.
   */
  public static final int TYPE_01CLR = ZERO_VAL+1;
  public static final int TYPE_02CLR = ZERO_VAL+2;
  public static final int TYPE_03CLR = ZERO_VAL+3;
  public static final int TYPE_04CLR = ZERO_VAL+4;
  public static final int TYPE_05CLR = ZERO_VAL+5;
  public static final int TYPE_06CLR = ZERO_VAL+6;
  public static final int TYPE_07CLR = ZERO_VAL+7;
  public static final int TYPE_08CLR = ZERO_VAL+8;
  public static final int TYPE_09CLR = ZERO_VAL+9;
  public static final int TYPE_10CLR = ZERO_VAL+10;
  public static final int TYPE_11CLR = ZERO_VAL+11;
  public static final int TYPE_12CLR = ZERO_VAL+12;
  public static final int TYPE_13CLR = ZERO_VAL+13;
  public static final int TYPE_14CLR = ZERO_VAL+14;
  public static final int TYPE_15CLR = ZERO_VAL+15;
  public static final int TYPE_16CLR = ZERO_VAL+16;
  public static final int TYPE_17CLR = ZERO_VAL+17;
  public static final int TYPE_18CLR = ZERO_VAL+18;
  public static final int TYPE_19CLR = ZERO_VAL+19;
  public static final int TYPE_20CLR = ZERO_VAL+20;
  public static final int TYPE_21CLR = ZERO_VAL+21;
  public static final int TYPE_22CLR = ZERO_VAL+22;
  public static final int TYPE_23CLR = ZERO_VAL+23;
  public static final int TYPE_24CLR = ZERO_VAL+24;
  public static final int TYPE_25CLR = ZERO_VAL+25;
  public static final int TYPE_26CLR = ZERO_VAL+26;
  public static final int TYPE_27CLR = ZERO_VAL+27;
  public static final int TYPE_28CLR = ZERO_VAL+28;
  public static final int TYPE_29CLR = ZERO_VAL+29;
  public static final int TYPE_30CLR = ZERO_VAL+30;
  public static final int TYPE_31CLR = ZERO_VAL+31;
  public static final int TYPE_32CLR = ZERO_VAL+32;
  
  /**
   * Per-component labels, read by index in getName; their length can differ from the component
   * count when the constructor is called directly.
   */
  private String[] componentNames;
  /**
   * Bit depth that sets the upper bound reported by getMaxValue.
   */
  private int numBits;
  
  /**
   * Stores the arrays and depth as given, with no check that the name count matches numComponents;
   * getName's double bound check covers a mismatch.
   */
  public NWayColorSpace(int type, int numComponents, int numBits,
      String[] componentNames) {
    super(type, numComponents);
    this.numBits = numBits;
    this.componentNames = componentNames;
  }

  /**
   * Returns the cached instance for codes 5001 to 5032 and delegates every other code to
   * OnxColorSpace.getInstance, so callers can pass parent codes through the same entry point.
   */
  public static ColorSpace getInstance(int type) {
    ColorSpace color8CLR = null;
    // Every case follows one pattern: create the slot if it is null, with the component count
    // equal to the code offset and 8 bits, then return the slot.
    switch (type) {
      case TYPE_01CLR:
        // For example, the first call with 5003 builds a 3-component space labelled by
        // getLabels(5003), and later calls return that same object.
        if (cs_01CLR == null)
          cs_01CLR = new NWayColorSpace(TYPE_01CLR, 1, 8, getLabels(type));
        color8CLR = cs_01CLR;
        break;
      case TYPE_02CLR:
        if (cs_02CLR == null)
          cs_02CLR = new NWayColorSpace(TYPE_02CLR, 2, 8, getLabels(type));
        color8CLR = cs_02CLR;
        break;
      case TYPE_03CLR:
        if (cs_03CLR == null)
          cs_03CLR = new NWayColorSpace(TYPE_03CLR, 3, 8, getLabels(type));
        color8CLR = cs_03CLR;
        break;
      case TYPE_04CLR:
        if (cs_04CLR == null)
          cs_04CLR = new NWayColorSpace(TYPE_04CLR, 4, 8, getLabels(type));
        color8CLR = cs_04CLR;
        break;
      case TYPE_05CLR:
        if (cs_05CLR == null)
          cs_05CLR = new NWayColorSpace(TYPE_05CLR, 5, 8, getLabels(type));
        color8CLR = cs_05CLR;
        break;
      case TYPE_06CLR:
        if (cs_06CLR == null)
          cs_06CLR = new NWayColorSpace(TYPE_06CLR, 6, 8, getLabels(type));
        color8CLR = cs_06CLR;
        break;
      case TYPE_07CLR:
        if (cs_07CLR == null)
          cs_07CLR = new NWayColorSpace(TYPE_07CLR, 7, 8, getLabels(type));
        color8CLR = cs_07CLR;
        break;
      case TYPE_08CLR:
        if (cs_08CLR == null)
          cs_08CLR = new NWayColorSpace(TYPE_08CLR, 8, 8, getLabels(type));
        color8CLR = cs_08CLR;
        break;
      case TYPE_09CLR:
        if (cs_09CLR == null)
          cs_09CLR = new NWayColorSpace(TYPE_09CLR, 9, 8, getLabels(type));
        color8CLR = cs_09CLR;
        break;
      case TYPE_10CLR:
        if (cs_10CLR == null)
          cs_10CLR = new NWayColorSpace(TYPE_10CLR, 10, 8, getLabels(type));
        color8CLR = cs_10CLR;
        break;
      case TYPE_11CLR:
        if (cs_11CLR == null)
          cs_11CLR = new NWayColorSpace(TYPE_11CLR, 11, 8, getLabels(type));
        color8CLR = cs_11CLR;
        break;
      case TYPE_12CLR:
        if (cs_12CLR == null)
          cs_12CLR = new NWayColorSpace(TYPE_12CLR, 12, 8, getLabels(type));
        color8CLR = cs_12CLR;
        break;
      case TYPE_13CLR:
        if (cs_13CLR == null)
          cs_13CLR = new NWayColorSpace(TYPE_13CLR, 13, 8, getLabels(type));
        color8CLR = cs_13CLR;
        break;
      case TYPE_14CLR:
        if (cs_14CLR == null)
          cs_14CLR = new NWayColorSpace(TYPE_14CLR, 14, 8, getLabels(type));
        color8CLR = cs_14CLR;
        break;
      case TYPE_15CLR:
        if (cs_15CLR == null)
          cs_15CLR = new NWayColorSpace(TYPE_15CLR, 15, 8, getLabels(type));
        color8CLR = cs_15CLR;
        break;
      case TYPE_16CLR:
        if (cs_16CLR == null)
          cs_16CLR = new NWayColorSpace(TYPE_16CLR, 16, 8, getLabels(type));
        color8CLR = cs_16CLR;
        break;
      case TYPE_17CLR:
        if (cs_17CLR == null)
          cs_17CLR = new NWayColorSpace(TYPE_17CLR, 17, 8, getLabels(type));
        color8CLR = cs_17CLR;
        break;
      case TYPE_18CLR:
        if (cs_18CLR == null)
          cs_18CLR = new NWayColorSpace(TYPE_18CLR, 18, 8, getLabels(type));
        color8CLR = cs_18CLR;
        break;
      case TYPE_19CLR:
        if (cs_19CLR == null)
          cs_19CLR = new NWayColorSpace(TYPE_19CLR, 19, 8, getLabels(type));
        color8CLR = cs_19CLR;
        break;
      case TYPE_20CLR:
        if (cs_20CLR == null)
          cs_20CLR = new NWayColorSpace(TYPE_20CLR, 20, 8, getLabels(type));
        color8CLR = cs_20CLR;
        break;
      case TYPE_21CLR:
        if (cs_21CLR == null)
          cs_21CLR = new NWayColorSpace(TYPE_21CLR, 21, 8, getLabels(type));
        color8CLR = cs_21CLR;
        break;
      case TYPE_22CLR:
        if (cs_22CLR == null)
          cs_22CLR = new NWayColorSpace(TYPE_22CLR, 22, 8, getLabels(type));
        color8CLR = cs_22CLR;
        break;
      case TYPE_23CLR:
        if (cs_23CLR == null)
          cs_23CLR = new NWayColorSpace(TYPE_23CLR, 23, 8, getLabels(type));
        color8CLR = cs_23CLR;
        break;
      case TYPE_24CLR:
        if (cs_24CLR == null)
          cs_24CLR = new NWayColorSpace(TYPE_24CLR, 24, 8, getLabels(type));
        color8CLR = cs_24CLR;
        break;
      case TYPE_25CLR:
        if (cs_25CLR == null)
          cs_25CLR = new NWayColorSpace(TYPE_25CLR, 25, 8, getLabels(type));
        color8CLR = cs_25CLR;
        break;
      case TYPE_26CLR:
        if (cs_26CLR == null)
          cs_26CLR = new NWayColorSpace(TYPE_26CLR, 26, 8, getLabels(type));
        color8CLR = cs_26CLR;
        break;
      case TYPE_27CLR:
        if (cs_27CLR == null)
          cs_27CLR = new NWayColorSpace(TYPE_27CLR, 27, 8, getLabels(type));
        color8CLR = cs_27CLR;
        break;
      case TYPE_28CLR:
        if (cs_28CLR == null)
          cs_28CLR = new NWayColorSpace(TYPE_28CLR, 28, 8, getLabels(type));
        color8CLR = cs_28CLR;
        break;
      case TYPE_29CLR:
        if (cs_29CLR == null)
          cs_29CLR = new NWayColorSpace(TYPE_29CLR, 29, 8, getLabels(type));
        color8CLR = cs_29CLR;
        break;
      case TYPE_30CLR:
        if (cs_30CLR == null)
          cs_30CLR = new NWayColorSpace(TYPE_30CLR, 30, 8, getLabels(type));
        color8CLR = cs_30CLR;
        break;
      case TYPE_31CLR:
        if (cs_31CLR == null)
          cs_31CLR = new NWayColorSpace(TYPE_31CLR, 31, 8, getLabels(type));
        color8CLR = cs_31CLR;
        break;
      case TYPE_32CLR:
        if (cs_32CLR == null)
          cs_32CLR = new NWayColorSpace(TYPE_32CLR, 32, 8, getLabels(type));
        color8CLR = cs_32CLR;
        break;
      // Codes this class does not define are resolved by the parent class, so the result is not
      // necessarily an NWayColorSpace.
      default: 
        color8CLR = OnxColorSpace.getInstance(type);
    }
    return color8CLR;
  }
  
  /**
   * Builds the default component names for a type code, one per component.
   */
  private static String[] getLabels(int type) {
    // The array length is the code minus the base, so 5004 gives four labels; only the cases in
    // getInstance call this, so the length is always between 1 and 32.
    String[] labels = new String[type - ZERO_VAL];
    for (int i = 0; i < labels.length; i++) {
      // Each label is the same prefix from Listener.A_B_C_D followed by the component index,
      // giving suffixes 0, 1 and so on up to the count minus one.
      labels[i] = Listener.A_B_C_D("Doomw") + i;
    }
    return labels;
  }
  
  /**
   * Returns the stored label for a component index, or a fixed fallback string otherwise.
   */
  public String getName(int idx) {
    // Both limits are checked because a name array supplied to the constructor may be shorter or
    // longer than the component count; an index at or past either limit gets the fallback.
    if ((idx < getNumComponents()) && (idx < componentNames.length))
      return componentNames[idx];
    return Listener.A_B_C_D("vpjnlsi");
  }

  /**
   * Answers with a new three-element array whose entries keep Java's default value of 0.0f,
   * whatever the input holds.
   */
  public float[] toRGB(float[] colorvalue) {
    return new float[3];
  }

  /**
   * Result length follows the component count, so a 5-component space returns five entries, all
   * 0.0f.
   */
  public float[] fromRGB(float[] rgbvalue) {
    return new float[getNumComponents()];
  }

  /**
   * Like toRGB, this returns a fresh three-element array of zeros whatever the input.
   */
  public float[] toCIEXYZ(float[] colorvalue) {
    return new float[3];
  }

  /**
   * The returned length matches getNumComponents, as in fromRGB.
   */
  public float[] fromCIEXYZ(float[] xyzvalue) {
    return new float[getNumComponents()];
  }

  /**
   * Valid components are 0 through getNumComponents() - 1; anything else throws, with the bad
   * index appended to the message.
   */
  public float getMinValue(int component) {
    if ((component < 0) || (component > getNumComponents() - 1))
      throw new IllegalArgumentException(Listener.A_B_C_D("Doptlldj}*dfiiw0\u0080eg4|t7fzx~\u007f'>")
          + component);
    // Every component's lower bound is zero.
    return 0.0f;
  }

  /**
   * Uses the same range check as getMinValue, then derives the upper bound from the stored bit
   * depth.
   */
  public float getMaxValue(int component) {
    if ((component < 0) || (component > (getNumComponents() - 1)))
      throw new IllegalArgumentException(Listener.A_B_C_D("Doptlldj}*dfiiw0\u0080eg4|t7fzx~\u007f'>")
          + component);
    // With the 8 bits that getInstance passes, this is 2^8 = 256.0, the same for every component.
    return (float) Math.pow(2.0, numBits);
  }
}
