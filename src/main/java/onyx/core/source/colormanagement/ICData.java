/*
 * Keeps two correction chains and a set of preview widgets, and applies the corrections pixel by
 * pixel as an IColorCorrection. colorChain is the chain as built. optimizedColorChain is what
 * colorAdjustPixel and hasCorrection read; copy fills it from the source's colorChain. createProxy
 * builds one ColorCorrector per UIProperty, gives it the current image and this model, and
 * registers it with proxyManager. The reset and refresh methods redraw those previews through the
 * manager. colorAdjustPixel takes a pixel through toRGB, scales it to 0..255, and runs the
 * optimized chain, which yields five values. The color space type then picks a ColorUtils
 * conversion that writes the output channels back into the caller's array, inverted for some
 * types.
 */
package onyx.core.source.colormanagement;

import java.awt.Image;
import java.awt.color.ColorSpace;
import java.awt.image.RGBImageFilter;

import javax.swing.JComponent;

import onyx.core.admin.AboutTab;
import onyx.core.source.colormanagement.messages.BrightnessSliderChangedMessage;
import onyx.core.source.colormanagement.messages.ColorSliderChangedMessage;
import onyx.core.source.colormanagement.messages.ContrastSliderChangedMessage;
import onyx.core.source.colormanagement.messages.HueSliderChangedMessage;
import onyx.core.source.colormanagement.messages.SaturationSliderChangedMessage;
import onyx.framework.color.IColorCorrection;
import onyx.framework.color.colorspace.ColorUtils;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;

/**
 * Color correction model. Holds the correction chains and the preview proxies.
 */
@LanguageResourceKey("core/sourcetool/colormanagment")
public final class ICData implements IVisualProxyProvider , IColorCorrection {

	/**
	 * Application chain
	 */
	ColorCorrectionChain			colorChain				= new ColorCorrectionChain();

	/**
	 * Read by colorAdjustPixel and hasCorrection instead of colorChain. resetAllCorrectors clears
	 * it together with colorChain, and copy rebuilds it from colorChain.getOptimizedCopy().
	 */
	ColorCorrectionChain			optimizedColorChain		= new ColorCorrectionChain();

	/**
	 * Each UIProperty constant is an identity key: createProxy matches with ==, so callers must
	 * pass these exact static instances, not equal copies.
	 */
	public static final UIProperty	UI_CYAN					= new UIProperty(AboutTab.A_B_C_D("DYDN"));

	public static final UIProperty	UI_GREEN				= new UIProperty(AboutTab.A_B_C_D("HTHGK"));

	public static final UIProperty	UI_YELLOW				= new UIProperty(AboutTab.A_B_C_D("ZEOPLS"));

	public static final UIProperty	UI_RED					= new UIProperty(AboutTab.A_B_C_D("SEG"));

	public static final UIProperty	UI_MAGENTA				= new UIProperty(AboutTab.A_B_C_D("NAFGKRH"));

	public static final UIProperty	UI_BLUE					= new UIProperty(AboutTab.A_B_C_D("CNXG"));

	public static final UIProperty	UI_LIGHTER				= new UIProperty(AboutTab.A_B_C_D("MIFLQAU"));

	public static final UIProperty	UI_DARKER				= new UIProperty(AboutTab.A_B_C_D("EAQIBX"));

	public static final UIProperty	UI_DESATURATE			= new UIProperty(AboutTab.A_B_C_D("EERCQQUG]M"));

	public static final UIProperty	UI_SATURATE				= new UIProperty(AboutTab.A_B_C_D("TAWWWESC"));

	public static final UIProperty	UI_LESS_CONTRAST		= new UIProperty(AboutTab.A_B_C_D("MERQ\\GJJ]\\LYY"));

	public static final UIProperty	UI_MORE_CONTRAST		= new UIProperty(AboutTab.A_B_C_D("NOQG\\GJJ]\\LYY"));

	public static final UIProperty	UI_LESS_HUE				= new UIProperty(AboutTab.A_B_C_D("MERQ\\NTC"));

	public static final UIProperty	UI_MORE_HUE				= new UIProperty(AboutTab.A_B_C_D("NOQG\\NTC"));

	/**
	 * UI_ORIGINAL and UI_CURRENT build GENERIC_CORRECTOR previews, which refreshTypeCorrectors
	 * redraws whatever type it is given.
	 */
	public static final UIProperty	UI_ORIGINAL				= new UIProperty(AboutTab.A_B_C_D("PTLENLHL"));
	public static final UIProperty	UI_CURRENT				= new UIProperty(AboutTab.A_B_C_D("DUQRBLS"));

	/**
	 * Visual widgets
	 */
	private transient VisualProxyManager	proxyManager			= new VisualProxyManager();

	/**
	 * Image for visualization
	 */
	public transient Image			originalImage			= null;

	public static final int			IMAGE_WIDTH				= 120;

	public static final int			IMAGE_HEIGHT			= 110;

	/**
	 * Default constructor
	 */
	public ICData()
	{
		// create chain
		colorChain = new ColorCorrectionChain();
	}

	/**
	 * Constructor with initial image
	 * 
	 * @param image
	 *            image
	 */
	public ICData(Image image)
	{
		// The image is stored as given, possibly null. Every corrector that createProxy builds
		// later receives this reference.
		this();
		originalImage = image;
	}

	/**
	 * Only swaps the reference. Proxies created earlier were constructed with the previous image,
	 * and this method does not touch them.
	 */
	public void setImage(Image originalImage)
	{
		this.originalImage = originalImage;
	}

	/**
	 * Both chains are cleared before updateProxies so the redrawn previews see the emptied chains,
	 * not the old corrections.
	 */
	public void resetAllCorrectors()
	{
		// reset parameters for correctors
		colorChain.clear();
		// reset parameters for corrector
		optimizedColorChain.clear();

		// reset all
		proxyManager.updateProxies();
	}

	/**
	 * Redraws every registered proxy and leaves both chains as they are. ImageClickListener calls
	 * it after one corrector has adjusted.
	 */
	public void refreshAllCorrectors()
	{
		// reset all
		proxyManager.updateProxies();
	}

	/**
	 * Redraws only the proxies that are ColorCorrectors whose type matches correctorType or is
	 * GENERIC_CORRECTOR. Proxies of other classes are skipped.
	 */
	public void refreshTypeCorrectors(ColorCorrector.CorrectorType correctorType)
	{
		// reset all
		IVisualProxy[] proxies = proxyManager.getProxies();
		for (IVisualProxy proxy : proxies)
		{
			// get type
			if (proxy instanceof ColorCorrector)
			{
				ColorCorrector example = (ColorCorrector) proxy;
				ColorCorrector.CorrectorType type = example.getType();

				// With BRIGHTNESS_CORRECTOR, for example, the lighter and darker previews redraw,
				// plus original and current because they are generic. Color, saturation, contrast
				// and hue previews keep their old image.
				if (type == correctorType || type == ColorCorrector.CorrectorType.GENERIC_CORRECTOR)
					example.updateProxy(null);
			}
		}
	}

	/**
	 * Looks up localized text through the shared ResourceProvider, scoped to ICData.class.
	 * createProxy uses it for each corrector's label.
	 */
	private static String getString(final String key)
	{
		String result = ResourceProvider.Factory.getInstance().getString(ICData.class, key);
		return result;
	}

	/**
	 * Ignores width and always reports success. No per-row setup is needed because
	 * colorAdjustPixel allocates its buffers on every call.
	 */
	public boolean initColorAdjust(int width)
	{
		return true;
	}

	/**
	 * pix is both input and output: it is overwritten in place and returned. Its length must match
	 * the components arg0.toRGB expects and cover every channel the chosen case writes. No state
	 * is kept between calls except the chain itself.
	 */
	public int[] colorAdjustPixel(int[] pix, ColorSpace arg0)
	{
		// check if we can skip any calculation
		if (this.optimizedColorChain.isEmpty())
		{
			// Fast path: with nothing to apply, the caller's own array comes back untouched and no
			// color space conversion runs.
			return pix;
		}

		// convert
		float[] ichannels = new float[pix.length];
		// The chain writes exactly five outputs here. Every case below passes them to ColorUtils
		// as (long, short, short, float, float), so the first three are truncated toward zero.
		float[] ochannels = new float[5];
		for (int ki = 0; ki < ichannels.length; ki++)
		{
			ichannels[ki] = pix[ki];
		}

		// convert to RGB
		float[] rgb = arg0.toRGB(ichannels);
		for (int ki = 0; ki < 3; ki++)
		{
			rgb[ki] = rgb[ki] * 255.0f;
		}

		// apply corrections
		this.optimizedColorChain.correct(rgb, ochannels);

		// convert back to the channels of the color space
		float[] channels = new float[7];
		// The type picks both the ColorUtils conversion and how many pix entries are written.
		// Besides the standard ColorSpace constants, numeric codes 2001 to 2018 (except 2014) are
		// handled. Pairs of codes share one conversion and differ only in inversion, for example
		// 2004 and 2012 both call HSVtoRGBWCY.
		switch (arg0.getType())
		{
		// Three channels are copied straight back. The int cast truncates, so 200.9 becomes 200.
		case ColorSpace.TYPE_RGB:
		{
			// RGB
			ColorUtils.HSVtoRGB((long) ochannels[0], (short) ochannels[1], (short) ochannels[2], ochannels[3],
					ochannels[4], channels);

			pix[0] = (int) (channels[0]);
			pix[1] = (int) (channels[1]);
			pix[2] = (int) (channels[2]);
			break;
		}
		// Four channels are stored as 255 minus the value, so 255 becomes 0 and 55 becomes 200.
		case ColorSpace.TYPE_CMYK:
		{
			// RGBW, inverted
			ColorUtils.HSVtoRGBW((long) ochannels[0], (short) ochannels[1], (short) ochannels[2], ochannels[3],
					ochannels[4], channels);

			pix[0] = (int) (255.0f - channels[0]);
			pix[1] = (int) (255.0f - channels[1]);
			pix[2] = (int) (255.0f - channels[2]);
			pix[3] = (int) (255.0f - channels[3]);
			break;
		}
		// Same conversion as the RGB case, but each of the three outputs is stored as 255 minus
		// the value.
		case ColorSpace.TYPE_CMY:
		{
			// RGB, inverted
			ColorUtils.HSVtoRGB((long) ochannels[0], (short) ochannels[1], (short) ochannels[2], ochannels[3],
					ochannels[4], channels);

			pix[0] = (int) (255.0f - channels[0]);
			pix[1] = (int) (255.0f - channels[1]);
			pix[2] = (int) (255.0f - channels[2]);
			break;
		}
		// Codes 2001 to 2006, 2015 and 2017 store 255 minus each channel, as the CMYK case does.
		// The other numeric codes copy channels directly.
		case 2001:
		{
			// RGBWAM, inverted
			ColorUtils.HSVtoRGBWAM((long) ochannels[0], (short) ochannels[1], (short) ochannels[2], ochannels[3],
					ochannels[4], channels);

			pix[0] = (int) (255.0f - channels[0]);
			pix[1] = (int) (255.0f - channels[1]);
			pix[2] = (int) (255.0f - channels[2]);
			pix[3] = (int) (255.0f - channels[3]);
			pix[4] = (int) (255.0f - channels[4]);
			pix[5] = (int) (255.0f - channels[5]);
			break;
		}
		case 2002:
		{
			// RGBWMY, inverted
			ColorUtils.HSVtoRGBWMY((long) ochannels[0], (short) ochannels[1], (short) ochannels[2], ochannels[3],
					ochannels[4], channels);

			pix[0] = (int) (255.0f - channels[0]);
			pix[1] = (int) (255.0f - channels[1]);
			pix[2] = (int) (255.0f - channels[2]);
			pix[3] = (int) (255.0f - channels[3]);
			pix[4] = (int) (255.0f - channels[4]);
			pix[5] = (int) (255.0f - channels[5]);
			break;
		}
		case 2003:
		{
			// RGBWAY, inverted
			ColorUtils.HSVtoRGBWAY((long) ochannels[0], (short) ochannels[1], (short) ochannels[2], ochannels[3],
					ochannels[4], channels);

			pix[0] = (int) (255.0f - channels[0]);
			pix[1] = (int) (255.0f - channels[1]);
			pix[2] = (int) (255.0f - channels[2]);
			pix[3] = (int) (255.0f - channels[3]);
			pix[4] = (int) (255.0f - channels[4]);
			pix[5] = (int) (255.0f - channels[5]);
			break;
		}
		case 2004:
		{
			// RGBWCY, inverted
			ColorUtils.HSVtoRGBWCY((long) ochannels[0], (short) ochannels[1], (short) ochannels[2], ochannels[3],
					ochannels[4], channels);

			pix[0] = (int) (255.0f - channels[0]);
			pix[1] = (int) (255.0f - channels[1]);
			pix[2] = (int) (255.0f - channels[2]);
			pix[3] = (int) (255.0f - channels[3]);
			pix[4] = (int) (255.0f - channels[4]);
			pix[5] = (int) (255.0f - channels[5]);
			break;
		}
		// Seven channels are written here, so pix must hold at least seven entries or this throws
		// ArrayIndexOutOfBoundsException.
		case 2005:
		{
			// RGBWCMY, inverted
			ColorUtils.HSVtoRGBWCMY((long) ochannels[0], (short) ochannels[1], (short) ochannels[2], ochannels[3],
					ochannels[4], channels);

			pix[0] = (int) (255.0f - channels[0]);
			pix[1] = (int) (255.0f - channels[1]);
			pix[2] = (int) (255.0f - channels[2]);
			pix[3] = (int) (255.0f - channels[3]);
			pix[4] = (int) (255.0f - channels[4]);
			pix[5] = (int) (255.0f - channels[5]);
			pix[6] = (int) (255.0f - channels[6]);
			break;
		}
		case 2006:
		{
			// RGBWAMY, inverted
			ColorUtils.HSVtoRGBWAMY((long) ochannels[0], (short) ochannels[1], (short) ochannels[2], ochannels[3],
					ochannels[4], channels);

			pix[0] = (int) (255.0f - channels[0]);
			pix[1] = (int) (255.0f - channels[1]);
			pix[2] = (int) (255.0f - channels[2]);
			pix[3] = (int) (255.0f - channels[3]);
			pix[4] = (int) (255.0f - channels[4]);
			pix[5] = (int) (255.0f - channels[5]);
			pix[6] = (int) (255.0f - channels[6]);
			break;
		}
		// Same conversion as the CMYK case but without inversion: four channels are copied as
		// computed.
		case 2007:
		{
			// RGBW
			ColorUtils.HSVtoRGBW((long) ochannels[0], (short) ochannels[1], (short) ochannels[2], ochannels[3],
					ochannels[4], channels);

			pix[0] = (int) (channels[0]);
			pix[1] = (int) (channels[1]);
			pix[2] = (int) (channels[2]);
			pix[3] = (int) (channels[3]);
			break;
		}
		case 2008:
		{
			// RGBWMY
			ColorUtils.HSVtoRGBWMY((long) ochannels[0], (short) ochannels[1], (short) ochannels[2], ochannels[3],
					ochannels[4], channels);

			pix[0] = (int) (channels[0]);
			pix[1] = (int) (channels[1]);
			pix[2] = (int) (channels[2]);
			pix[3] = (int) (channels[3]);
			pix[4] = (int) (channels[4]);
			pix[5] = (int) (channels[5]);
			break;
		}
		case 2009:
		{
			// RGBWAY
			ColorUtils.HSVtoRGBWAY((long) ochannels[0], (short) ochannels[1], (short) ochannels[2], ochannels[3],
					ochannels[4], channels);

			pix[0] = (int) (channels[0]);
			pix[1] = (int) (channels[1]);
			pix[2] = (int) (channels[2]);
			pix[3] = (int) (channels[3]);
			pix[4] = (int) (channels[4]);
			pix[5] = (int) (channels[5]);
			break;
		}
		case 2010:
		{
			// RGBWAMY
			ColorUtils.HSVtoRGBWAMY((long) ochannels[0], (short) ochannels[1], (short) ochannels[2], ochannels[3],
					ochannels[4], channels);

			pix[0] = (int) (channels[0]);
			pix[1] = (int) (channels[1]);
			pix[2] = (int) (channels[2]);
			pix[3] = (int) (channels[3]);
			pix[4] = (int) (channels[4]);
			pix[5] = (int) (channels[5]);
			pix[6] = (int) (channels[6]);
			break;
		}
		case 2011:
		{
			// RGBWAM
			ColorUtils.HSVtoRGBWAM((long) ochannels[0], (short) ochannels[1], (short) ochannels[2], ochannels[3],
					ochannels[4], channels);

			pix[0] = (int) (channels[0]);
			pix[1] = (int) (channels[1]);
			pix[2] = (int) (channels[2]);
			pix[3] = (int) (channels[3]);
			pix[4] = (int) (channels[4]);
			pix[5] = (int) (channels[5]);
			break;
		}
		case 2012:
		{
			// RGBWCY
			ColorUtils.HSVtoRGBWCY((long) ochannels[0], (short) ochannels[1], (short) ochannels[2], ochannels[3],
					ochannels[4], channels);

			pix[0] = (int) (channels[0]);
			pix[1] = (int) (channels[1]);
			pix[2] = (int) (channels[2]);
			pix[3] = (int) (channels[3]);
			pix[4] = (int) (channels[4]);
			pix[5] = (int) (channels[5]);
			break;
		}
		case 2013:
		{
			// RGBWCMY
			ColorUtils.HSVtoRGBWCMY((long) ochannels[0], (short) ochannels[1], (short) ochannels[2], ochannels[3],
					ochannels[4], channels);

			pix[0] = (int) (channels[0]);
			pix[1] = (int) (channels[1]);
			pix[2] = (int) (channels[2]);
			pix[3] = (int) (channels[3]);
			pix[4] = (int) (channels[4]);
			pix[5] = (int) (channels[5]);
			pix[6] = (int) (channels[6]);
			break;
		}
		// Five channels are written in this case and in 2016, 2017 and 2018, so pix needs at least
		// five entries.
		case 2015:
		{
			// RGBWC, inverted
			ColorUtils.HSVtoRGBWC((long) ochannels[0], (short) ochannels[1], (short) ochannels[2], ochannels[3],
					ochannels[4], channels);

			pix[0] = (int) (255.0f - channels[0]);
			pix[1] = (int) (255.0f - channels[1]);
			pix[2] = (int) (255.0f - channels[2]);
			pix[3] = (int) (255.0f - channels[3]);
			pix[4] = (int) (255.0f - channels[4]);
			break;
		}
		case 2016:
		{
			// RGBWC
			ColorUtils.HSVtoRGBWC((long) ochannels[0], (short) ochannels[1], (short) ochannels[2], ochannels[3],
					ochannels[4], channels);

			pix[0] = (int) (channels[0]);
			pix[1] = (int) (channels[1]);
			pix[2] = (int) (channels[2]);
			pix[3] = (int) (channels[3]);
			pix[4] = (int) (channels[4]);
			break;
		}
		case 2017:
		{
			// RGBWA, inverted
			ColorUtils.HSVtoRGBWA((long) ochannels[0], (short) ochannels[1], (short) ochannels[2], ochannels[3],
					ochannels[4], channels);

			pix[0] = (int) (255.0f - channels[0]);
			pix[1] = (int) (255.0f - channels[1]);
			pix[2] = (int) (255.0f - channels[2]);
			pix[3] = (int) (255.0f - channels[3]);
			pix[4] = (int) (255.0f - channels[4]);
			break;
		}
		case 2018:
		{
			// RGBWA
			ColorUtils.HSVtoRGBWA((long) ochannels[0], (short) ochannels[1], (short) ochannels[2], ochannels[3],
					ochannels[4], channels);

			pix[0] = (int) (channels[0]);
			pix[1] = (int) (channels[1]);
			pix[2] = (int) (channels[2]);
			pix[3] = (int) (channels[3]);
			pix[4] = (int) (channels[4]);
			break;
		}
		// Any other type leaves pix as it came in, even though the chain already ran.
		default:
		{
		}
		}

		// This is the same array object the caller passed in, not a new one.
		return pix;
	}

	/**
	 * Each call builds a new ColorCorrector with the image current at call time, this model, a
	 * localized label and the slider message for its type, then registers it. Calling twice with
	 * one property therefore registers two proxies. The integer argument differs for each
	 * property, from 0 to 15.
	 */
	public JComponent createProxy(UIProperty visual, UIType type)
	{
		JComponent visualComponent = null;
		// Reference comparison, so only the static UI_ constants declared above can match.
		if (visual == UI_CYAN)
		{
			visualComponent = proxyManager
					.addProxy(new ColorCorrector(ColorCorrector.CorrectorType.COLOR_CORRECTOR, 3, originalImage, this, getString(AboutTab.A_B_C_D("noqg\\g\u0080gg")), ColorSliderChangedMessage.MESSAGE_SLIDER_CHANGED, null));
		}
		else if (visual == UI_GREEN)
		{
			visualComponent = proxyManager
					.addProxy(new ColorCorrector(ColorCorrector.CorrectorType.COLOR_CORRECTOR, 2, originalImage, this, getString(AboutTab.A_B_C_D("noqg\\cucnh")), ColorSliderChangedMessage.MESSAGE_SLIDER_CHANGED, null));
		}
		else if (visual == UI_YELLOW)
		{
			visualComponent = proxyManager
					.addProxy(new ColorCorrector(ColorCorrector.CorrectorType.COLOR_CORRECTOR, 1, originalImage, this, getString(AboutTab.A_B_C_D("noqg\\}dleg~")), ColorSliderChangedMessage.MESSAGE_SLIDER_CHANGED, null));
		}
		else if (visual == UI_RED)
		{
			visualComponent = proxyManager
					.addProxy(new ColorCorrector(ColorCorrector.CorrectorType.COLOR_CORRECTOR, 0, originalImage, this, getString(AboutTab.A_B_C_D("noqg\\xdd")), ColorSliderChangedMessage.MESSAGE_SLIDER_CHANGED, null));
		}
		else if (visual == UI_MAGENTA)
		{
			visualComponent = proxyManager
					.addProxy(new ColorCorrector(ColorCorrector.CorrectorType.COLOR_CORRECTOR, 5, originalImage, this, getString(AboutTab.A_B_C_D("noqg\\ihanh\u007fk")), ColorSliderChangedMessage.MESSAGE_SLIDER_CHANGED, null));
		}
		else if (visual == UI_BLUE)
		{
			visualComponent = proxyManager
					.addProxy(new ColorCorrector(ColorCorrector.CorrectorType.COLOR_CORRECTOR, 4, originalImage, this, getString(AboutTab.A_B_C_D("noqg\\hksn")), ColorSliderChangedMessage.MESSAGE_SLIDER_CHANGED, null));
		}
		else if (visual == UI_LIGHTER)
		{
			// The brightness, saturation, contrast and hue branches below pair each constant with
			// its own CorrectorType and slider message. The color branches above all share
			// COLOR_CORRECTOR with ColorSliderChangedMessage.
			visualComponent = proxyManager
					.addProxy(new ColorCorrector(ColorCorrector.CorrectorType.BRIGHTNESS_CORRECTOR, 7, originalImage, this, getString(AboutTab.A_B_C_D("miflqai")), BrightnessSliderChangedMessage.MESSAGE_SLIDER_CHANGED, null));
		}
		else if (visual == UI_DARKER)
		{
			visualComponent = proxyManager
					.addProxy(new ColorCorrector(ColorCorrector.CorrectorType.BRIGHTNESS_CORRECTOR, 6, originalImage, this, getString(AboutTab.A_B_C_D("eaqibl")), BrightnessSliderChangedMessage.MESSAGE_SLIDER_CHANGED, null));
		}
		else if (visual == UI_DESATURATE)
		{
			visualComponent = proxyManager
					.addProxy(new ColorCorrector(ColorCorrector.CorrectorType.SATURATION_CORRECTOR, 10, originalImage, this, getString(AboutTab.A_B_C_D("eercqqug}m")), SaturationSliderChangedMessage.MESSAGE_SLIDER_CHANGED, null));
		}
		else if (visual == UI_SATURATE)
		{
			visualComponent = proxyManager
					.addProxy(new ColorCorrector(ColorCorrector.CorrectorType.SATURATION_CORRECTOR, 11, originalImage, this, getString(AboutTab.A_B_C_D("tawwwesc")), SaturationSliderChangedMessage.MESSAGE_SLIDER_CHANGED, null));
		}
		else if (visual == UI_LESS_CONTRAST)
		{
			visualComponent = proxyManager
					.addProxy(new ColorCorrector(ColorCorrector.CorrectorType.CONTRAST_CORRECTOR, 8, originalImage, this, getString(AboutTab.A_B_C_D("merq\\gjj")), ContrastSliderChangedMessage.MESSAGE_SLIDER_CHANGED, null));
		}
		else if (visual == UI_MORE_CONTRAST)
		{
			visualComponent = proxyManager
					.addProxy(new ColorCorrector(ColorCorrector.CorrectorType.CONTRAST_CORRECTOR, 9, originalImage, this, getString(AboutTab.A_B_C_D("noqg\\gjj")), ContrastSliderChangedMessage.MESSAGE_SLIDER_CHANGED, null));
		}
		else if (visual == UI_LESS_HUE)
		{
			visualComponent = proxyManager
					.addProxy(new ColorCorrector(ColorCorrector.CorrectorType.HUE_CORRECTOR, 13, originalImage, this, getString(AboutTab.A_B_C_D("merq\\ntc")), HueSliderChangedMessage.MESSAGE_SLIDER_CHANGED, null));
		}
		else if (visual == UI_MORE_HUE)
		{
			visualComponent = proxyManager
					.addProxy(new ColorCorrector(ColorCorrector.CorrectorType.HUE_CORRECTOR, 12, originalImage, this, getString(AboutTab.A_B_C_D("noqg\\ntc")), HueSliderChangedMessage.MESSAGE_SLIDER_CHANGED, null));
		}
		else if (visual == UI_ORIGINAL)
		{
			// Only this preview gets a filter: OriginalFilter returns each pixel unchanged, so it
			// shows the image as loaded.
			visualComponent = proxyManager
					.addProxy(new ColorCorrector(ColorCorrector.CorrectorType.GENERIC_CORRECTOR, 14, originalImage, this, getString(AboutTab.A_B_C_D("ptlenlhl")), ColorSliderChangedMessage.MESSAGE_SLIDER_CHANGED, new OriginalFilter()));
		}
		else if (visual == UI_CURRENT)
		{
			visualComponent = proxyManager
					.addProxy(new ColorCorrector(ColorCorrector.CorrectorType.GENERIC_CORRECTOR, 15, originalImage, this, getString(AboutTab.A_B_C_D("duqrbls")), ColorSliderChangedMessage.MESSAGE_SLIDER_CHANGED, null));
		}
		// null when visual matches none of the constants. In that case nothing is registered.
		return visualComponent;
	}

	/**
	 * Holds every proxy registered by createProxy until clearProxies runs. ImageClickListener
	 * searches this array by tooltip.
	 */
	public IVisualProxy[] getProxies()
	{
		return proxyManager.getProxies();
	}

	public void clearProxies()
	{
		proxyManager.clearProxies();
	}

	/**
	 * Tests the optimized chain, not colorChain, so it reflects what colorAdjustPixel will
	 * actually apply.
	 */
	public boolean hasCorrection()
	{
		return !this.optimizedColorChain.isEmpty();
	}

	/**
	 * Builds a new instance with the same image reference and its own new proxy manager, so no
	 * proxies carry over. colorChain is copied exactly, and the optimized chain is derived from
	 * this instance's colorChain rather than from its optimizedColorChain.
	 */
	public ICData copy()
	{
		// initialize
		ICData result = new ICData(this.originalImage);
		result.colorChain = this.colorChain.getExactCopy();
		result.optimizedColorChain = this.colorChain.getOptimizedCopy();

		return result;
	}

	/**
	 * Identity RGBImageFilter used for the original-image preview.
	 */
	private static class OriginalFilter extends RGBImageFilter {
		
		/**
		 * Constructor
		 *
		 */
		public OriginalFilter()
		{
			// Lets RGBImageFilter transform an indexed image's palette instead of every pixel.
			// This is valid here because filterRGB ignores x and y.
			this.canFilterIndexColorModel = true;
		}

		@Override
		public int filterRGB(int x, int y, int rgb)
		{
			return rgb;
		}
	}
}
