/*
 * Supplies a family of multi-channel color spaces, the RGB-based RGBW variants, the CMY/CMYK
 * variants, a single-channel K space and a spot-only space, as lazily built singletons selected by
 * CS_ codes. getInstance turns a CS_ code into its cached subclass instance or falls back to
 * Java's built-in spaces. getCompatibleColorSpace picks a space from a channel count, a spot count
 * and a variant selector, and wraps it in a SpotColorSpace when spots are present.
 * invertColorSpace swaps each RGB-based space for its CMY-based partner and back. Instances report
 * component ranges of 0 to 255, short and long component names chosen by getType(), HSV
 * conversions done through ColorUtils, and a display color for each component.
 */
package onyx.framework.color.colorspace;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;

import onyx.framework.utils.ErrorLog;

import unnamed.Listener;

/**
 * Abstract base whose constructor forwards a type code and a component count to
 * java.awt.color.ColorSpace; equality and hashing depend only on the type code and the concrete
 * class.
 */
public abstract class OnxColorSpace extends java.awt.color.ColorSpace
{
  /**
   * Cache fields for the singletons: each stays null until the matching case in getInstance first
   * builds it. They are plain static fields with no locking, so two threads asking for the same
   * space at once may each build an instance.
   */
  private static ColorSpace RGBspace;
  private static ColorSpace RGBWspace;
  private static ColorSpace RGBWMYspace;
  private static ColorSpace RGBWAYspace;
  private static ColorSpace RGBWAMYspace;
  private static ColorSpace RGBWAMspace;
  private static ColorSpace RGBWCYspace;
  private static ColorSpace RGBWCMYspace;
  private static ColorSpace Kspace;
  private static ColorSpace CMYKspace;
  private static ColorSpace CMYKOGspace;
  private static ColorSpace CMYKGBspace;
  private static ColorSpace CMYKOBspace;
  private static ColorSpace CMYKRBspace;
  private static ColorSpace CMYKRGBspace;
  private static ColorSpace CMYKOGBspace;
  private static ColorSpace CMYspace;
  private static ColorSpace CMYKRspace;
  private static ColorSpace RGBWCspace;
  private static ColorSpace CMYKOspace;
  private static ColorSpace RGBWAspace;
  private static ColorSpace SpotOnlySpace;

  /**
   * The TYPE_ codes start at 2000, well above the small TYPE_ values of java.awt.color.ColorSpace,
   * so getName, getLongName and fromHSV can mix both sets as cases in one switch without a clash.
   */
  public static final int TYPE_UNKNOWN=2000;
  public static final int TYPE_CMYKOG = 2001;
  public static final int TYPE_CMYKGB = 2002;
  public static final int TYPE_CMYKOB = 2003;
  public static final int TYPE_CMYKRB = 2004;
  public static final int TYPE_CMYKRGB = 2005;
  public static final int TYPE_CMYKOGB = 2006;
  public static final int TYPE_RGBW = 2007;
  public static final int TYPE_RGBWMY = 2008;
  public static final int TYPE_RGBWAY = 2009;
  public static final int TYPE_RGBWAMY = 2010;
  public static final int TYPE_RGBWAM = 2011;
  public static final int TYPE_RGBWCY = 2012;
  public static final int TYPE_RGBWCMY = 2013;
  public static final int TYPE_K = 2014;
  public static final int TYPE_CMYKR = 2015;
  public static final int TYPE_RGBWC = 2016;
  public static final int TYPE_CMYKO=2017;
  public static final int TYPE_RGBWA = 2018;
  public static final int TYPE_SPOT = 2019;

  /**
   * The CS_ codes start at 3000 (CS_SPOT is 90000), clear of Java's own CS_ codes, which run from
   * 1000 to 1004; getInstance hands any code not listed here to ColorSpace.getInstance.
   */
  public static final int CS_CMYK=3000;
  public static final int CS_CMYKOG = 3001;
  public static final int CS_CMYKGB = 3002;
  public static final int CS_CMYKOB = 3003;
  public static final int CS_CMYKRB = 3004;
  public static final int CS_CMYKRGB = 3005;
  public static final int CS_CMYKOGB = 3006;
  public static final int CS_RGBW = 3007;
  public static final int CS_RGBWMY = 3008;
  public static final int CS_RGBWAY = 3009;
  public static final int CS_RGBWAMY = 3010;
  public static final int CS_RGBWAM = 3011;
  public static final int CS_RGBWCY = 3012;
  public static final int CS_RGBWCMY = 3013;
  public static final int CS_RGB = 3014;
  public static final int CS_CMY = 3015;
  public static final int CS_K = 3016;
  public static final int CS_CMYKR = 3017;
  public static final int CS_RGBWC = 3018;
  public static final int CS_CMYKO = 3019;
  public static final int CS_RGBWA = 3020;
  public static final int CS_SPOT = 90000;

  /**
   * Maps a component-name key to the color that getColors shows for that component; the static
   * block fills it once, and nothing in this class changes it afterwards.
   */
  private static final HashMap<String, java.awt.Color> colorNameMap;
  static{
            colorNameMap = new HashMap<>();
            // Each key comes from the same Listener.A_B_C_D argument that getName uses for a
            // component, so the entries line up with getName: "S" is the name getName returns for
            // index 0 of the RGB-family types, and this entry gives that component Color.RED
            // whenever the upper-cased name equals the key.
            colorNameMap.put(Listener.A_B_C_D("S"), Color.RED);
            colorNameMap.put(Listener.A_B_C_D("H"), Color.GREEN);
            colorNameMap.put(Listener.A_B_C_D("C"), Color.BLUE);
            colorNameMap.put(Listener.A_B_C_D("X"), Color.WHITE);
            colorNameMap.put(Listener.A_B_C_D("D"), Color.CYAN);
            colorNameMap.put(Listener.A_B_C_D("N"), Color.MAGENTA);
            colorNameMap.put(Listener.A_B_C_D("Z"), Color.YELLOW);
            colorNameMap.put(Listener.A_B_C_D("L"), Color.BLACK);
            // Two custom colors, (255,140,0) and (46,215,255), sit under keys "P" and "B"; getName
            // returns "P" at index 4 of several CMYK variants and "B" at index 4 of several RGBW
            // variants.
            colorNameMap.put(Listener.A_B_C_D("P"), new Color(255,140,0));
            colorNameMap.put(Listener.A_B_C_D("B"), new Color(46, 215, 255));
        }
        
 /**
  * Mid gray that getColors uses for any component whose upper-cased name has no entry in
  * colorNameMap.
  */
 protected static final Color defaultColor = new Color(128,128,128);
 
 
  /**
   * Subclasses pass their type code and component count straight through to the ColorSpace
   * constructor.
   */
  public OnxColorSpace(int i, int numComp)
  {
    super(i, numComp);
  }

  /**
   * Builds a new list on every call: the five Java built-in spaces first, then 22 spaces from this
   * class requested through getInstance. One call therefore also forces every cached singleton
   * into existence.
   */
  public static Collection<ColorSpace> getAllInstances(){
                    Collection<ColorSpace> c = new LinkedList<>();
                    c.add(ColorSpace.getInstance(ColorSpace.CS_sRGB));
                    c.add(ColorSpace.getInstance(ColorSpace.CS_CIEXYZ));
                    c.add(ColorSpace.getInstance(ColorSpace.CS_PYCC));
                    c.add(ColorSpace.getInstance(ColorSpace.CS_GRAY));
                    c.add(ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB));
                    c.add(OnxColorSpace.getInstance(CS_CMYK));
                    c.add(OnxColorSpace.getInstance(CS_CMYKOG));
                    c.add(OnxColorSpace.getInstance(CS_CMYKGB));
                    c.add(OnxColorSpace.getInstance(CS_CMYKOB));
                    c.add(OnxColorSpace.getInstance(CS_CMYKRB));
                    c.add(OnxColorSpace.getInstance(CS_CMYKRGB));
                    c.add(OnxColorSpace.getInstance(CS_CMYKOGB));
                    c.add(OnxColorSpace.getInstance(CS_RGBW));
                    c.add(OnxColorSpace.getInstance(CS_RGBWMY));
                    c.add(OnxColorSpace.getInstance(CS_RGBWAY));
                    c.add(OnxColorSpace.getInstance(CS_RGBWAMY));
                    c.add(OnxColorSpace.getInstance(CS_RGBWAM));
                    c.add(OnxColorSpace.getInstance(CS_RGBWCY));
                    c.add(OnxColorSpace.getInstance(CS_RGBWCMY));
                    c.add(OnxColorSpace.getInstance(CS_RGB));
                    c.add(OnxColorSpace.getInstance(CS_CMY));
                    c.add(OnxColorSpace.getInstance(CS_K));
                    c.add(OnxColorSpace.getInstance(CS_CMYKR));
                    c.add(OnxColorSpace.getInstance(CS_RGBWC));
                    c.add(OnxColorSpace.getInstance(CS_CMYKO));
                    c.add(OnxColorSpace.getInstance(CS_RGBWA));
                    c.add(OnxColorSpace.getInstance(CS_SPOT));
                    return c;
                }
  
  /**
   * Linear search of getAllInstances() that returns the first space whose getType() matches.
   * Because the built-ins come first, they win any tie: asking for ColorSpace.TYPE_RGB returns the
   * sRGB built-in, since it is the first entry and reports that type.
   */
  public static ColorSpace getInstanceFromType(int type){
      Collection<ColorSpace> all = getAllInstances();
      for(ColorSpace c : all){
          if(c.getType() == type)
              return c;
      }
      // Any type code with no match, including an unknown one, falls back to sRGB rather than
      // returning null.
      return getInstance(ColorSpace.CS_sRGB);
  }
  
  
  /**
   * Returns one shared instance per CS_ code and builds it on first request. Repeated calls with
   * the same code give the same object, which equals relies on only loosely because it compares
   * class and type.
   */
  public static ColorSpace getInstance(int colorspace)
  {
    ColorSpace retval = null;

    switch(colorspace){
      case CS_CMYK:
        if(CMYKspace==null)
          CMYKspace=new CMYKColorSpace();
        retval=CMYKspace;
        break;
      case CS_CMYKOG:
        if(CMYKOGspace==null)
          CMYKOGspace=new CMYKOGColorSpace();
        retval=CMYKOGspace;
        break;
      case CS_CMYKGB:
        if(CMYKGBspace==null)
          CMYKGBspace=new CMYKGBColorSpace();
        retval=CMYKGBspace;
        break;
      case CS_CMYKOB:
        if(CMYKOBspace==null)
          CMYKOBspace=new CMYKOBColorSpace();
        retval=CMYKOBspace;
        break;
      case CS_CMYKRB:
        if(CMYKRBspace==null)
          CMYKRBspace=new CMYKRBColorSpace();
        retval=CMYKRBspace;
        break;
      case CS_CMYKRGB:
        if(CMYKRGBspace==null)
          CMYKRGBspace=new CMYKRGBColorSpace();
        retval=CMYKRGBspace;
        break;
      case CS_CMYKOGB:
        if(CMYKOGBspace==null)
          CMYKOGBspace=new CMYKOGBColorSpace();
        retval=CMYKOGBspace;
        break;
      case CS_RGBW:
        if(RGBWspace==null)
          RGBWspace=new RGBWColorSpace();
        retval=RGBWspace;
        break;
      case CS_RGBWMY:
        if(RGBWMYspace==null)
          RGBWMYspace=new RGBWMYColorSpace();
        retval=RGBWMYspace;
        break;
      case CS_RGBWAMY:
        if(RGBWAMYspace==null)
          RGBWAMYspace=new RGBWAMYColorSpace();
        retval=RGBWAMYspace;
        break;
      case CS_RGBWAY:
        if(RGBWAYspace==null)
          RGBWAYspace=new RGBWAYColorSpace();
        retval=RGBWAYspace;
        break;
      case CS_RGBWAM:
        if(RGBWAMspace==null)
          RGBWAMspace=new RGBWAMColorSpace();
        retval=RGBWAMspace;
        break;
      case CS_RGBWCY:
        if(RGBWCYspace==null)
          RGBWCYspace=new RGBWCYColorSpace();
        retval=RGBWCYspace;
        break;
      case CS_RGBWCMY:
        if(RGBWCMYspace==null)
          RGBWCMYspace=new RGBWCMYColorSpace();
        retval=RGBWCMYspace;
        break;
      case CS_RGB:
        if(RGBspace==null)
          RGBspace=new RGBColorSpace();
        retval=RGBspace;
        break;
      case CS_CMY:
        if(CMYspace==null)
          CMYspace=new CMYColorSpace();
        retval=CMYspace;
        break;
      case CS_K:
        if(Kspace==null)
          Kspace=new KColorSpace();
        retval=Kspace;
        break;
      case CS_CMYKR:
        if(CMYKRspace==null)
          CMYKRspace=new CMYKRColorSpace();
        retval=CMYKRspace;
        break;
      case CS_RGBWC:
        if(RGBWCspace==null)
          RGBWCspace=new RGBWCColorSpace();
        retval=RGBWCspace;
        break;
      case CS_CMYKO:
        if(CMYKOspace==null)
          CMYKOspace=new CMYKOColorSpace();
        retval=CMYKOspace;
        break;
      case CS_RGBWA:
        if(RGBWAspace==null)
          RGBWAspace=new RGBWAColorSpace();
        retval=RGBWAspace;
        break;
      case CS_SPOT:
        if(SpotOnlySpace==null)
          SpotOnlySpace=new SpotOnlyColorSpace();
        retval=SpotOnlySpace;
        break;
      default:
        // Codes not listed here go to Java's ColorSpace.getInstance, which serves its own CS_
        // codes and throws IllegalArgumentException for any other value.
        retval=ColorSpace.getInstance(colorspace);
    }
    return retval;
  }

  /**
   * Returns the minimum normalized color component value for the specified component.
   * @param idx - int
   * @return float
   */
  public float getMinValue(int idx)
  {
    // Valid indexes run from 0 to getNumComponents()-1. For a 4-component space, 0 to 3 pass and 4
    // throws IllegalArgumentException with the bad index appended to the message. getMaxValue,
    // getName and getLongName apply the same check.
    if((idx<0) || (idx>(this.getNumComponents()-1)))
      throw new IllegalArgumentException(Listener.A_B_C_D("Doptlldj}*dfiiw0\u0080eg4|t7fzx~\u007f'>")+idx);
    // The lower bound is 0 for every component in range.
    return 0.0f;
  }

  /**
   * Replaces ColorSpace's 0.0 to 1.0 upper bound with 255 for every component, the same 0 to 255
   * scale that fromHSV uses when it writes 255 minus a value.
   */
  public float getMaxValue(int idx)
  {
    if((idx<0) || (idx>(this.getNumComponents()-1)))
      throw new IllegalArgumentException(Listener.A_B_C_D("Doptlldj}*dfiiw0\u0080eg4|t7fzx~\u007f'>")+idx);
    return 255f;
  }

  /**
   * Chooses a short component name first by getType() and then by index. The variants with more
   * than four channels decide index 4, 5 and 6 by type. Whenever no branch sets a name, the method
   * falls back to super.getName, and that includes TYPE_SPOT and any type that has no case here.
   */
  public String getName(int idx)
  {
    String retval=null;
    if((idx<0) || (idx>(this.getNumComponents()-1)))
      throw new IllegalArgumentException(Listener.A_B_C_D("Doptlldj}*dfiiw0\u0080eg4|t7fzx~\u007f'>")+idx);
    // The type is read once and reused by the nested checks, which must test this same value.
    int csType=this.getType();
    switch(csType){
      case ColorSpace.TYPE_XYZ:
        if(idx==0)
          retval=Listener.A_B_C_D("Y");
        else if(idx==1)
          retval=Listener.A_B_C_D("Z");
        else if(idx==2)
          retval=Listener.A_B_C_D("[");
        break;
      case ColorSpace.TYPE_Lab:
        if(idx==0)
          retval=Listener.A_B_C_D("M,");
        else if(idx==1)
          retval=Listener.A_B_C_D("b,");
        else if(idx==2)
          retval=Listener.A_B_C_D("c,");
        break;
      case ColorSpace.TYPE_Luv:
        if(idx==0)
          retval=Listener.A_B_C_D("M,");
        else if(idx==1)
          retval=Listener.A_B_C_D("v,");
        else if(idx==2)
          retval=Listener.A_B_C_D("w,");
        break;
      case ColorSpace.TYPE_YCbCr:
        if(idx==0)
          retval=Listener.A_B_C_D("Z");
        else if(idx==1)
          retval=Listener.A_B_C_D("Dd");
        else if(idx==2)
          retval=Listener.A_B_C_D("Dt");
        break;
      case ColorSpace.TYPE_Yxy:
        if(idx==0)
          retval=Listener.A_B_C_D("Z");
        else if(idx==1)
          retval=Listener.A_B_C_D("y");
        else if(idx==2)
          retval=Listener.A_B_C_D("z");
        break;
      // All RGB-family types share the names at indexes 0 to 3 and differ only from index 4 up.
      case ColorSpace.TYPE_RGB:
      case TYPE_RGBW:
      case TYPE_RGBWMY:
      case TYPE_RGBWAY:
      case TYPE_RGBWAMY:
      case TYPE_RGBWAM:
      case TYPE_RGBWCY:
      case TYPE_RGBWCMY:
      case TYPE_RGBWC:
      case TYPE_RGBWA:
        if(idx==0)
          retval=Listener.A_B_C_D("S");
        else if(idx==1)
          retval=Listener.A_B_C_D("H");
        else if(idx==2)
          retval=Listener.A_B_C_D("C");
        else if(idx==3)
          retval=Listener.A_B_C_D("X");
        else if(idx==4){
          // Index 4 goes by which extra channel comes after the fourth. For example, TYPE_RGBWAMY
          // gets "B" here, then "N" at index 5 and "Z" at index 6.
          if(csType==TYPE_RGBWMY)
            retval=Listener.A_B_C_D("N");
          else if((csType==TYPE_RGBWAM) || (csType==TYPE_RGBWAMY)||(csType==TYPE_RGBWAY)||(csType==TYPE_RGBWA))
            retval=Listener.A_B_C_D("B");
          else if((csType==TYPE_RGBWCMY)||(csType==TYPE_RGBWCY)||(csType==TYPE_RGBWC))
            retval=Listener.A_B_C_D("D");
        }
        else if(idx==5){
          // TYPE_RGBWAM, TYPE_RGBWAMY and TYPE_RGBWCMY share "N" at index 5, while TYPE_RGBWAY,
          // TYPE_RGBWCY and TYPE_RGBWMY share "Z". Any other type leaves the name null and falls
          // back to super.getName.
          if((csType==TYPE_RGBWAM)||(csType==TYPE_RGBWAMY)||(csType==TYPE_RGBWCMY))
            retval=Listener.A_B_C_D("N");
          else if((csType==TYPE_RGBWAY)||(csType==TYPE_RGBWCY)||(csType==TYPE_RGBWMY))
            retval=Listener.A_B_C_D("Z");
        }
        else if(idx==6)
           retval=Listener.A_B_C_D("Z");
        break;
      case ColorSpace.TYPE_HSV:
        if(idx==0)
          retval=Listener.A_B_C_D("I");
        else if(idx==1)
          retval=Listener.A_B_C_D("T");
        else if(idx==2)
          retval=Listener.A_B_C_D("W");
        break;
      case ColorSpace.TYPE_HLS:
        if(idx==0)
          retval=Listener.A_B_C_D("I");
        else if(idx==1)
          retval=Listener.A_B_C_D("M");
        else if(idx==2)
          retval=Listener.A_B_C_D("T");
        break;
      // TYPE_CMY shares this branch with the four-ink variants, so its indexes 0 to 2 get the same
      // names as the first three CMYK channels.
      case ColorSpace.TYPE_CMYK:
      case ColorSpace.TYPE_CMY:
      case TYPE_CMYKOG:
      case TYPE_CMYKGB:
      case TYPE_CMYKOB:
      case TYPE_CMYKRB:
      case TYPE_CMYKRGB:
      case TYPE_CMYKOGB:
      case TYPE_CMYKR:
      case TYPE_CMYKO:
        if(idx==0)
          retval=Listener.A_B_C_D("D");
        else if(idx==1)
          retval=Listener.A_B_C_D("N");
        else if(idx==2)
          retval=Listener.A_B_C_D("Z");
        else if(idx==3)
          retval=Listener.A_B_C_D("L");
        else if(idx==4){
          // Example: TYPE_CMYKOGB gets "P" here, "H" at index 5 and "C" at index 6, while
          // TYPE_CMYKGB gets "H" here and "C" at index 5.
          if(csType==TYPE_CMYKGB)
            retval=Listener.A_B_C_D("H");
          else if((csType==TYPE_CMYKOB) || (csType==TYPE_CMYKOG)||(csType==TYPE_CMYKOGB)||(csType==TYPE_CMYKO))
            retval=Listener.A_B_C_D("P");
          else if((csType==TYPE_CMYKRB)||(csType==TYPE_CMYKRGB)||(csType==TYPE_CMYKR))
            retval=Listener.A_B_C_D("S");
        }
        else if(idx==5){
          if((csType==TYPE_CMYKGB)||(csType==TYPE_CMYKOB)||(csType==TYPE_CMYKRB))
            retval=Listener.A_B_C_D("C");
          else if((csType==TYPE_CMYKOG)||(csType==TYPE_CMYKOGB)||(csType==TYPE_CMYKRGB))
            retval=Listener.A_B_C_D("H");
        }
        else if(idx==6){
           retval=Listener.A_B_C_D("C");
        }
        break;
    // The K space returns the same name for any index that passes the range check, the same string
    // CMYK uses at index 3.
    case TYPE_K:
      retval=Listener.A_B_C_D("L");
      break;
    }
    // Null here means no branch matched this type and index, so Java's generic name for the index
    // is used instead.
    if(retval==null)
      retval=super.getName(idx);
    return retval;
  }
  /**
 * Returns full names for the color space components when possible.
 */
public String getLongName(int idx)
  {
    // Follows getName slot by slot but returns longer strings for the RGB and CMY families; the
    // XYZ, Lab, Luv, YCbCr, Yxy, HSV and HLS branches reuse the same short strings as getName.
    String retval=null;
    if((idx<0) || (idx>(this.getNumComponents()-1)))
      throw new IllegalArgumentException(Listener.A_B_C_D("Doptlldj}*dfiiw0\u0080eg4|t7fzx~\u007f'>")+idx);
    int csType=this.getType();
    switch(csType){
      case ColorSpace.TYPE_XYZ:
        if(idx==0)
          retval=Listener.A_B_C_D("Y");
        else if(idx==1)
          retval=Listener.A_B_C_D("Z");
        else if(idx==2)
          retval=Listener.A_B_C_D("[");
        break;
      case ColorSpace.TYPE_Lab:
        if(idx==0)
          retval=Listener.A_B_C_D("M,");
        else if(idx==1)
          retval=Listener.A_B_C_D("b,");
        else if(idx==2)
          retval=Listener.A_B_C_D("c,");
        break;
      case ColorSpace.TYPE_Luv:
        if(idx==0)
          retval=Listener.A_B_C_D("M,");
        else if(idx==1)
          retval=Listener.A_B_C_D("v,");
        else if(idx==2)
          retval=Listener.A_B_C_D("w,");
        break;
      case ColorSpace.TYPE_YCbCr:
        if(idx==0)
          retval=Listener.A_B_C_D("Z");
        else if(idx==1)
          retval=Listener.A_B_C_D("Dd");
        else if(idx==2)
          retval=Listener.A_B_C_D("Dt");
        break;
      case ColorSpace.TYPE_Yxy:
        if(idx==0)
          retval=Listener.A_B_C_D("Z");
        else if(idx==1)
          retval=Listener.A_B_C_D("y");
        else if(idx==2)
          retval=Listener.A_B_C_D("z");
        break;
      case ColorSpace.TYPE_RGB:
      case TYPE_RGBW:
      case TYPE_RGBWMY:
      case TYPE_RGBWAY:
      case TYPE_RGBWAMY:
      case TYPE_RGBWAM:
      case TYPE_RGBWCY:
      case TYPE_RGBWCMY:
      case TYPE_RGBWC:
      case TYPE_RGBWA:
        // Each long name here lines up with the short name getName gives the same slot; "Nafgkrh",
        // for example, appears wherever getName returns "N".
        if(idx==0)
          retval=Listener.A_B_C_D("Seg");
        else if(idx==1)
          retval=Listener.A_B_C_D("Hthgk");
        else if(idx==2)
          retval=Listener.A_B_C_D("Cnxg");
        else if(idx==3)
          retval=Listener.A_B_C_D("Xjlxb");
        else if(idx==4){
          if(csType==TYPE_RGBWMY)
            retval=Listener.A_B_C_D("Nafgkrh");
          else if((csType==TYPE_RGBWAM) || (csType==TYPE_RGBWAMY)||(csType==TYPE_RGBWAY)||(csType==TYPE_RGBWA))
            retval=Listener.A_B_C_D("Bqxc");
          else if((csType==TYPE_RGBWCMY)||(csType==TYPE_RGBWCY)||(csType==TYPE_RGBWC))
            retval=Listener.A_B_C_D("Dydn");
        }
        else if(idx==5){
          if((csType==TYPE_RGBWAM)||(csType==TYPE_RGBWAMY)||(csType==TYPE_RGBWCMY))
            retval=Listener.A_B_C_D("Nafgkrh");
          else if((csType==TYPE_RGBWAY)||(csType==TYPE_RGBWCY)||(csType==TYPE_RGBWMY))
            retval=Listener.A_B_C_D("Zeopls");
        }
        else if(idx==6)
           retval=Listener.A_B_C_D("Zeopls");
        break;
      case ColorSpace.TYPE_HSV:
        if(idx==0)
          retval=Listener.A_B_C_D("I");
        else if(idx==1)
          retval=Listener.A_B_C_D("T");
        else if(idx==2)
          retval=Listener.A_B_C_D("W");
        break;
      case ColorSpace.TYPE_HLS:
        if(idx==0)
          retval=Listener.A_B_C_D("I");
        else if(idx==1)
          retval=Listener.A_B_C_D("M");
        else if(idx==2)
          retval=Listener.A_B_C_D("T");
        break;
      case ColorSpace.TYPE_CMYK:
      case ColorSpace.TYPE_CMY:
      case TYPE_CMYKOG:
      case TYPE_CMYKGB:
      case TYPE_CMYKOB:
      case TYPE_CMYKRB:
      case TYPE_CMYKRGB:
      case TYPE_CMYKOGB:
      case TYPE_CMYKR:
      case TYPE_CMYKO:
        if(idx==0)
          retval=Listener.A_B_C_D("Dydn");
        else if(idx==1)
          retval=Listener.A_B_C_D("Nafgkrh");
        else if(idx==2)
          retval=Listener.A_B_C_D("Zeopls");
        else if(idx==3)
          retval=Listener.A_B_C_D("Cndap");
        else if(idx==4){
          if(csType==TYPE_CMYKGB)
            retval=Listener.A_B_C_D("Hthgk");
          else if((csType==TYPE_CMYKOB) || (csType==TYPE_CMYKOG)||(csType==TYPE_CMYKOGB)||(csType==TYPE_CMYKO))
            retval=Listener.A_B_C_D("Ptdnda");
          else if((csType==TYPE_CMYKRB)||(csType==TYPE_CMYKRGB)||(csType==TYPE_CMYKR))
            retval=Listener.A_B_C_D("Seg");
        }
        else if(idx==5){
          if((csType==TYPE_CMYKGB)||(csType==TYPE_CMYKOB)||(csType==TYPE_CMYKRB))
            retval=Listener.A_B_C_D("Cnxg");
          else if((csType==TYPE_CMYKOG)||(csType==TYPE_CMYKOGB)||(csType==TYPE_CMYKRGB))
            retval=Listener.A_B_C_D("Hthgk");
        }
        else if(idx==6){
           retval=Listener.A_B_C_D("Cnxg");
        }
        break;
    // TYPE_K uses the same long string as CMYK index 3, just as its short name matches CMYK index
    // 3.
    case TYPE_K:
      retval=Listener.A_B_C_D("Cndap");
      break;
    }
    // The fallback calls super.getName, as getName does, so an unmatched slot gets Java's generic
    // component name.
    if(retval==null)
      retval=super.getName(idx);
    return retval;
  }
  /**
   * Returns a 5-element array filled by ColorUtils.RGBWtoHSV. Plain RGB values go in as they are,
   * with a fixed fourth argument of 255, and RGBW supplies its own fourth component, so both
   * expect input on the 0 to 255 scale.
   */
  public float[] toHSV(float colorvalue[])
  {
        float retval[]=new float[5];
    float sensitivity[] = new float[3];
    switch(this.getType()){
      case ColorSpace.TYPE_RGB:
        ColorUtils.RGBWtoHSV(colorvalue[0], colorvalue[1], colorvalue[2], (float)255.0, retval);
        break;
      case TYPE_RGBW:
        ColorUtils.RGBWtoHSV(colorvalue[0], colorvalue[1], colorvalue[2], colorvalue[3], retval);
        break;
      // Every other type goes through toRGB, which under the ColorSpace contract yields values
      // from 0 to 1. They are scaled to 0 to 255 here: an RGB result of {1, 0.5, 0} is passed as
      // 255, 127.5, 0 with 255 as the fourth argument.
      default:
        float []value = this.toRGB(colorvalue);
        ColorUtils.RGBWtoHSV(value[0]*255, value[1]*255, value[2]*255, (float)255.0, retval);
    }
    return retval;
  }

  /**
   * Expects at least five entries in hsv. hsv[0] is cast to long and hsv[1] and hsv[2] to short,
   * which truncates fractions toward zero, so 120.9 becomes 120; hsv[3] and hsv[4] pass through as
   * floats. The result has getNumComponents() entries, and any type without a case, including
   * TYPE_SPOT, comes back as all zeros.
   */
  public float[] fromHSV(float hsv[])
  {
        float retval[]=new float[this.getNumComponents()];
    // Seven-slot scratch array for the subtractive cases, which need room for the widest
    // RGB-family result before inverting it.
    float value[] = new float[7];
    switch(this.getType()){
      case ColorSpace.TYPE_RGB:
        ColorUtils.HSVtoRGB((long)hsv[0], (short)hsv[1], (short)hsv[2], hsv[3], hsv[4], retval);
        break;
      // Each CMY-based type runs the conversion routine of its RGB-based partner and then inverts
      // every channel as 255 minus the value, so an additive 200 becomes 55 and 0 becomes a full
      // 255.
      case ColorSpace.TYPE_CMYK:
        ColorUtils.HSVtoRGBW((long)hsv[0], (short)hsv[1], (short)hsv[2], hsv[3], hsv[4], value);
        retval[0]=255-value[0];
        retval[1]=255-value[1];
        retval[2]=255-value[2];
        retval[3]=255-value[3];
        break;
      // CMY runs the three-channel RGB routine and inverts only the first three slots.
      case ColorSpace.TYPE_CMY:
        ColorUtils.HSVtoRGB((long)hsv[0], (short)hsv[1], (short)hsv[2], hsv[3], hsv[4], value);
        retval[0] = 255-value[0];
        retval[1] = 255-value[1];
        retval[2] = 255-value[2];
        break;
      case TYPE_K:
        ColorUtils.HSVtoRGB((long)hsv[0], (short)hsv[1], (short)hsv[2], hsv[3], hsv[4], value);
        // The luminance weights sum to about 1. A white input of 255,255,255 gives an ink value
        // of about 0.
        retval[0] = 255-(0.2125f * value[0] + 0.7154f * value[1] + 0.0721f * value[2]);
        break;
      // RGB-based types let ColorUtils write straight into retval, whose length comes from
      // getNumComponents().
      case TYPE_RGBW:
        ColorUtils.HSVtoRGBW((long)hsv[0], (short)hsv[1], (short)hsv[2], hsv[3], hsv[4], retval);
        break;
      case TYPE_RGBWMY:
        ColorUtils.HSVtoRGBWMY((long)hsv[0], (short)hsv[1], (short)hsv[2], hsv[3], hsv[4], retval);
        break;
      case TYPE_RGBWAY:
        ColorUtils.HSVtoRGBWAY((long)hsv[0], (short)hsv[1], (short)hsv[2], hsv[3], hsv[4], retval);
        break;
      case TYPE_RGBWAM:
        ColorUtils.HSVtoRGBWAM((long)hsv[0], (short)hsv[1], (short)hsv[2], hsv[3], hsv[4], retval);
        break;
      case TYPE_RGBWAMY:
        ColorUtils.HSVtoRGBWAMY((long)hsv[0], (short)hsv[1], (short)hsv[2], hsv[3], hsv[4], retval);
        break;
      case TYPE_RGBWCY:
        ColorUtils.HSVtoRGBWCY((long)hsv[0], (short)hsv[1], (short)hsv[2], hsv[3], hsv[4], retval);
        break;
      case TYPE_RGBWCMY:
        ColorUtils.HSVtoRGBWCMY((long)hsv[0], (short)hsv[1], (short)hsv[2], hsv[3], hsv[4], retval);
        break;
      // The partner pairs used below are CMYKGB with RGBWMY, CMYKOB with RGBWAY, CMYKRB with
      // RGBWCY, CMYKOG with RGBWAM, CMYKOGB with RGBWAMY, CMYKRGB with RGBWCMY, CMYKR with RGBWC
      // and CMYKO with RGBWA. invertColorSpace maps between the same pairs.
      case TYPE_CMYKGB:
        ColorUtils.HSVtoRGBWMY((long)hsv[0], (short)hsv[1], (short)hsv[2], hsv[3], hsv[4], value);
        retval[0]=255-value[0];
        retval[1]=255-value[1];
        retval[2]=255-value[2];
        retval[3]=255-value[3];
        retval[4]=255-value[4];
        retval[5]=255-value[5];
        break;
      case TYPE_CMYKOB:
        ColorUtils.HSVtoRGBWAY((long)hsv[0], (short)hsv[1], (short)hsv[2], hsv[3], hsv[4], value);
        retval[0]=255-value[0];
        retval[1]=255-value[1];
        retval[2]=255-value[2];
        retval[3]=255-value[3];
        retval[4]=255-value[4];
        retval[5]=255-value[5];
        break;
       case TYPE_CMYKRB:
        ColorUtils.HSVtoRGBWCY((long)hsv[0], (short)hsv[1], (short)hsv[2], hsv[3], hsv[4], value);
        retval[0]=255-value[0];
        retval[1]=255-value[1];
        retval[2]=255-value[2];
        retval[3]=255-value[3];
        retval[4]=255-value[4];
        retval[5]=255-value[5];
        break;
      case TYPE_CMYKOG:
        ColorUtils.HSVtoRGBWAM((long)hsv[0], (short)hsv[1], (short)hsv[2], hsv[3], hsv[4], value);
        retval[0]=255-value[0];
        retval[1]=255-value[1];
        retval[2]=255-value[2];
        retval[3]=255-value[3];
        retval[4]=255-value[4];
        retval[5]=255-value[5];
        break;
      // The two seven-channel variants invert all seven scratch slots; the six-channel ones above
      // stop at index 5.
      case TYPE_CMYKOGB:
        ColorUtils.HSVtoRGBWAMY((long)hsv[0], (short)hsv[1], (short)hsv[2], hsv[3], hsv[4], value);
        retval[0]=255-value[0];
        retval[1]=255-value[1];
        retval[2]=255-value[2];
        retval[3]=255-value[3];
        retval[4]=255-value[4];
        retval[5]=255-value[5];
        retval[6]=255-value[6];
        break;
      case TYPE_CMYKRGB:
        ColorUtils.HSVtoRGBWCMY((long)hsv[0], (short)hsv[1], (short)hsv[2], hsv[3], hsv[4], value);
        retval[0]=255-value[0];
        retval[1]=255-value[1];
        retval[2]=255-value[2];
        retval[3]=255-value[3];
        retval[4]=255-value[4];
        retval[5]=255-value[5];
        retval[6]=255-value[6];
        break;
      // The five-channel variants invert slots 0 to 4 from the RGBWC and RGBWA routines.
      case TYPE_CMYKR:
        ColorUtils.HSVtoRGBWC((long)hsv[0], (short)hsv[1], (short)hsv[2], hsv[3], hsv[4], value);
        retval[0] = 255-value[0];
        retval[1] = 255-value[1];
        retval[2] = 255-value[2];
        retval[3] = 255-value[3];
        retval[4] = 255-value[4];
        break;
      case TYPE_RGBWC:
        ColorUtils.HSVtoRGBWC((long)hsv[0], (short)hsv[1], (short)hsv[2], hsv[3], hsv[4], retval);
        break;
      case TYPE_CMYKO:
        ColorUtils.HSVtoRGBWA((long)hsv[0], (short)hsv[1], (short)hsv[2], hsv[3], hsv[4], value);
        retval[0] = 255-value[0];
        retval[1] = 255-value[1];
        retval[2] = 255-value[2];
        retval[3] = 255-value[3];
        retval[4] = 255-value[4];
        break;
      case TYPE_RGBWA:
        ColorUtils.HSVtoRGBWA((long)hsv[0], (short)hsv[1], (short)hsv[2], hsv[3], hsv[4], retval);
        break;
    }
    return retval;
  }

  /**
   * Java's ColorSpace.isCS_sRGB is true only for its own sRGB instance, so for these subclasses
   * the result comes from the instanceof chain. That chain lists the ten RGB-based classes and
   * none of the CMY-based ones, K or spot.
   */
  public boolean isCS_sRGB()
  {
    boolean retval=super.isCS_sRGB();
    if(retval)
      return true;
    // Any of the RGB-based color spaces is treated as sRGB
    return ((this instanceof RGBColorSpace) || (this instanceof RGBWAMColorSpace) ||
                (this instanceof RGBWAMYColorSpace)||(this instanceof RGBWAYColorSpace)||
                (this instanceof RGBWCMYColorSpace)||(this instanceof RGBWColorSpace)||
                (this instanceof RGBWCYColorSpace) || (this instanceof RGBWMYColorSpace)||
                (this instanceof RGBWCColorSpace))||(this instanceof RGBWAColorSpace);
  }

  /**
   * Simply delegates, so a subclass that overrides isCS_sRGB also changes what isRGB returns.
   */
  public boolean isRGB()
  {
      return this.isCS_sRGB();
  }
  /**
   * This is a dynamic creation method that builds colorspace based on the number of channels and the the base colorspace type
   */
  public static ColorSpace getCompatibleColorSpace(int numChannels, int spots, int baseType, int RGBWChannelType)
  {
    // A baseType of 1 selects the RGB-based families, and any other value selects the CMY-based
    // ones. The base channel count is numChannels minus spots, and RGBWChannelType picks among
    // variants with the same count. Example: numChannels 8, spots 2, baseType 0 and type 3 give
    // base 6, which selects CMYKRB, and the spot step then wraps it with 2 spots.
    ColorSpace retval=null;
    if(baseType==1){
      // Additive base counts outside 3 to 7 leave retval null here and are handled after the
      // switch.
      switch (numChannels-spots){
        case 3:
          retval=OnxColorSpace.getInstance(OnxColorSpace.CS_RGB);
          break;
        case 4:
          retval=OnxColorSpace.getInstance(OnxColorSpace.CS_RGBW);
          break;
        case 5:
          // With five base channels, selectors 1, 11 and 21 give RGBWA, and every other value, the
          // listed 2, 12 and 22 included, gives RGBWC.
          switch(RGBWChannelType){
            case 11:
            case 1:
            case 21:
              retval=OnxColorSpace.getInstance(OnxColorSpace.CS_RGBWA);
              break;
            case 2:
            case 12:
            case 22:
            default:
              retval=OnxColorSpace.getInstance(OnxColorSpace.CS_RGBWC);
              break;
          }
          break;
        case 6:
          // With six base channels, 1 or 11 gives RGBWMY, 2 gives RGBWAY and 3 gives RGBWCY;
          // anything else gives RGBWAM.
          switch(RGBWChannelType){
            case 11:
            case 1:
              retval=OnxColorSpace.getInstance(OnxColorSpace.CS_RGBWMY);
              break;
            case 2:
              retval=OnxColorSpace.getInstance(OnxColorSpace.CS_RGBWAY);
              break;
            case 3:
              retval=OnxColorSpace.getInstance(OnxColorSpace.CS_RGBWCY);
              break;
            default:
              retval=OnxColorSpace.getInstance(OnxColorSpace.CS_RGBWAM);
          }
          break;
        case 7:
            // With seven base channels, only 0 selects RGBWCMY, and every other value gives
            // RGBWAMY.
            switch(RGBWChannelType){
                case 0:
                    retval=OnxColorSpace.getInstance(OnxColorSpace.CS_RGBWCMY);
                    break;
                case 1:
                default:
                    retval=OnxColorSpace.getInstance(OnxColorSpace.CS_RGBWAMY);
                break;
            }
          break;
      }
    }
    else{
        // On the subtractive side, 0 base channels gives the spot-only space, 1 gives K, 3 gives
        // plain RGB when the selector is 1 and CMY otherwise, and 4 gives CMYK. Base counts of 2,
        // 8 or more, or below 0 leave retval null.
        switch (numChannels-spots){
        case 0:
            retval = OnxColorSpace.getInstance(OnxColorSpace.CS_SPOT);
            break;
        case 1:
          retval=OnxColorSpace.getInstance(OnxColorSpace.CS_K);
          break;
        case 3:
          if(RGBWChannelType==1)
            retval=OnxColorSpace.getInstance(OnxColorSpace.CS_RGB);
          else
            retval=OnxColorSpace.getInstance(OnxColorSpace.CS_CMY);
          break;
        case 4:
          retval=OnxColorSpace.getInstance(OnxColorSpace.CS_CMYK);
          break;
        case 5:
          // With five base channels, only selector 1 picks CMYKO; every other value picks CMYKR.
          switch(RGBWChannelType){
            case 1:
              retval=OnxColorSpace.getInstance(OnxColorSpace.CS_CMYKO);
              break;
            default:
              retval=OnxColorSpace.getInstance(OnxColorSpace.CS_CMYKR);
              break;
          }
          break;
        case 6:
          // Six base channels follow the additive mapping: 1 or 11 gives CMYKGB, 2 CMYKOB, 3
          // CMYKRB, and anything else CMYKOG.
          switch(RGBWChannelType){
            case 11:
            case 1:
              retval=OnxColorSpace.getInstance(OnxColorSpace.CS_CMYKGB);
              break;
            case 2:
              retval=OnxColorSpace.getInstance(OnxColorSpace.CS_CMYKOB);
              break;
            case 3:
              retval=OnxColorSpace.getInstance(OnxColorSpace.CS_CMYKRB);
              break;
            default:
              retval=OnxColorSpace.getInstance(OnxColorSpace.CS_CMYKOG);
          }
         break;
        case 7:
          // Seven base channels: 0 gives CMYKRGB and anything else CMYKOGB.
          switch(RGBWChannelType){
            case 0:
              retval=OnxColorSpace.getInstance(OnxColorSpace.CS_CMYKRGB);
              break;
            default:
              retval=OnxColorSpace.getInstance(OnxColorSpace.CS_CMYKOGB);
          }
       }
    }
    // With spots present, the chosen space is wrapped in a new SpotColorSpace, so even the
    // all-spot case wraps the spot-only space again. When no space was chosen, the recursive call
    // repeats the same base count with no spots, so it logs and returns CMYK, which is then
    // wrapped. Example: 10 channels with 2 spots gives base 8, then CMYK, then
    // SpotColorSpace(CMYK, 2).
    if(spots>0){
        ColorSpace cs = retval;
        if(cs==null)
            cs = getCompatibleColorSpace(numChannels-spots, 0, baseType, RGBWChannelType);
        retval = new SpotColorSpace(cs, spots);
    }
    // Only reached with spots of 0 or less and an unsupported combination. All four inputs are
    // logged and CMYK is returned, so callers never receive null from this method.
    if(retval==null){
      ErrorLog.getInstance().logError(Listener.A_B_C_D("Vpkckbkcm*jeac}}aqrw/6?uxvvjp>$@")+numChannels+Listener.A_B_C_D("-\"rtlrv(6*")+spots+Listener.A_B_C_D("-\"kkcm';)")+RGBWChannelType+Listener.A_B_C_D("-\"sllrj(6*")+baseType+Listener.A_B_C_D("*"));
      retval=OnxColorSpace.getInstance(OnxColorSpace.CS_CMYK);
    }
    return retval;
  }

  /**
   * Returns null for any space that is not an OnxColorSpace, Java's built-ins included. Otherwise
   * it removes a SpotColorSpace wrapper, swaps the backing space for its partner, and wraps the
   * result again with the same spot count. Classes not listed below, such as K or the spot-only
   * space, come back unchanged.
   */
  public static ColorSpace invertColorSpace(ColorSpace cs)
  {
      if(!(cs instanceof OnxColorSpace)){
          return null;
      }
      ColorSpace retval = cs;
      int spots = 0;
      if(retval instanceof SpotColorSpace){
          SpotColorSpace scs = (SpotColorSpace)retval;
          spots = scs.getNumSpotColors();
          retval = scs.getBackingColorSpace();
      }
      // Each swap uses the partner pairs from fromHSV, in both directions. Once past the
      // OnxColorSpace check, for example, a spot wrapper over RGBWAY with 2 spots comes back as a
      // new wrapper over CMYKOB with 2 spots.
      if(retval instanceof RGBColorSpace)
          retval = getInstance(CS_CMY);
      else if(retval instanceof RGBWColorSpace)
          retval = getInstance(CS_CMYK);
      else if(retval instanceof RGBWAMColorSpace)
          retval = getInstance(CS_CMYKOG);
      else if(retval instanceof RGBWAMYColorSpace)
          retval = getInstance(CS_CMYKOGB);
      else if(retval instanceof RGBWAYColorSpace)
          retval = getInstance(CS_CMYKOB);
      else if(retval instanceof RGBWCMYColorSpace)
          retval = getInstance(CS_CMYKRGB);
      else if(retval instanceof RGBWCYColorSpace)
          retval = getInstance(CS_CMYKRB);
      else if(retval instanceof RGBWMYColorSpace)
          retval = getInstance(CS_CMYKGB);
      else if(retval instanceof RGBWCColorSpace)
          retval = getInstance(CS_CMYKR);
      else if(retval instanceof RGBWAColorSpace)
          retval = getInstance(CS_CMYKO);
      else if(retval instanceof CMYColorSpace)
          retval = getInstance(CS_RGB);
      else if(retval instanceof CMYKColorSpace)
          retval = getInstance(CS_RGBW);
      else if(retval instanceof CMYKOGColorSpace)
          retval = getInstance(CS_RGBWAM);
      else if(retval instanceof CMYKOGBColorSpace)
          retval = getInstance(CS_RGBWAMY);
      else if(retval instanceof CMYKOBColorSpace)
          retval = getInstance(CS_RGBWAY);
      else if(retval instanceof CMYKRGBColorSpace)
          retval = getInstance(CS_RGBWCMY);
      else if(retval instanceof CMYKRBColorSpace)
          retval = getInstance(CS_RGBWCY);
      else if(retval instanceof CMYKGBColorSpace)
          retval = getInstance(CS_RGBWMY);
      else if(retval instanceof CMYKRColorSpace)
          retval = getInstance(CS_RGBWC);
      else if(retval instanceof CMYKOColorSpace)
          retval = getInstance(CS_RGBWA);
      // A new wrapper is built on each call, so inverting a spot-wrapped space never returns the
      // object passed in.
      if(spots>0)
          retval = new SpotColorSpace(retval, spots);
      return retval;
  }
  
  /**
   * Two spaces are equal only when both are OnxColorSpace instances of the exact same runtime
   * class that also report the same type code. A subclass instance never equals its parent's
   * instance, and a null argument fails the instanceof test.
   */
  public boolean equals(Object obj) {

            if (!(obj instanceof OnxColorSpace)) {
                return false;
            }
            OnxColorSpace cs2 = (OnxColorSpace) obj;

            return ((cs2.getType() == this.getType()) && (this.getClass().equals(cs2.getClass())));
  }

  /**
   * Hashes the same two values that equals compares, so equal spaces get equal hashes. Starting
   * from 17, the type contributes 629 plus its code before the class hash is mixed in.
   */
  public int hashCode() {
        int hc = 17;
        hc = 37 * hc + this.getType();
        hc = 37 * hc + this.getClass().hashCode();
        return hc;
  }

  /**
   * Builds one color per component in index order by upper-casing getName(i) and looking the
   * result up in colorNameMap. An upper-cased name that matches no key gets the gray defaultColor,
   * so the list always holds exactly getNumComponents() entries.
   */
  public Collection<Color> getColors(){
      ArrayList<Color> retval = new ArrayList<>();
      int numComps = this.getNumComponents();
      for(int i=0; i<numComps; i++){
          String key = this.getName(i).toUpperCase();
          Color c = colorNameMap.get(key);
          retval.add(c==null?defaultColor:c);
      }
      return retval;
  }
 
  /**
   * Colors for spaces outside this class: TYPE_RGB gets red, green and blue, CMY gets cyan,
   * magenta and yellow, and CMYK adds black. Every other type gets one (128,128,128) gray per
   * component.
   */
  private static Collection<Color> getDefaultColorSpaceColors(ColorSpace cs){
    if(cs==null)
        return null;
    ArrayList<Color> retval = new ArrayList<>();
    int type = cs.getType();
    switch(type){
        case ColorSpace.TYPE_RGB:
            retval.add(Color.RED);
            retval.add(Color.GREEN);
            retval.add(Color.BLUE);
            break;
        case ColorSpace.TYPE_CMY:
        case ColorSpace.TYPE_CMYK:
            retval.add(Color.CYAN);
            retval.add(Color.MAGENTA);
            retval.add(Color.YELLOW);
            if(type==ColorSpace.TYPE_CMYK)
                retval.add(Color.BLACK);
            break;
        default:
            int numComps = cs.getNumComponents();
            for(int i=0; i<numComps; i++){
                retval.add(new Color(128,128,128));
            }
    }
    return retval;
  }
  
  /**
   * Returns null for a null space, the instance's own component colors for an OnxColorSpace, and
   * the type-based defaults for anything else.
   */
  public static Collection<Color> getColors(ColorSpace cs){
    if(cs==null)
        return null;
    if(cs instanceof OnxColorSpace){
        return ((OnxColorSpace)cs).getColors();
    }else{
        return getDefaultColorSpaceColors(cs);
    }
  }
}
