package onyx.core.source.colormanagement;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import onyx.core.source.colormanagement.messages.BrightnessSliderChangedMessage;
import onyx.core.source.colormanagement.messages.ColorSliderChangedMessage;
import onyx.core.source.colormanagement.messages.ContrastSliderChangedMessage;
import onyx.core.source.colormanagement.messages.HueSliderChangedMessage;
import onyx.core.source.colormanagement.messages.ModeChangedMessage;
import onyx.core.source.colormanagement.messages.SaturationSliderChangedMessage;
import onyx.framework.color.colorspace.ColorUtils;
import onyx.framework.messenger.ISubscriber;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.MessageType;
import onyx.framework.messenger.Messenger;
import onyx.framework.ui.IVisualProxy;

/**
 * One colour correction of an {@link ICData} (more red, lighter, more contrast, ...), shown as a preview
 * of the image with the correction added. Clicking it (see {@link ImageClickListener}) adds the
 * correction to the image's correction chain. The step of each kind of correction and the tonal range
 * (shadows, midtones, highlights) follow the sliders of the adjustment windows.
 */
public class ColorCorrector implements IVisualProxy, ISubscriber
{
	/**
	 * The kind of correction; a change of one kind's slider refreshes the previews of that kind.
	 */
	public enum CorrectorType
	{
		COLOR_CORRECTOR, BRIGHTNESS_CORRECTOR, CONTRAST_CORRECTOR, SATURATION_CORRECTOR, HUE_CORRECTOR, GENERIC_CORRECTOR
	}

	/** The step of a colour correction, from its slider. */
	public static int currentColorStep = 25;
	public static int currentBrightnessStep = 25;
	public static int currentContrastStep = 25;
	public static int currentSaturationStep = 25;
	public static int currentHueStep = 25;

	/** The tonal range of colour corrections: 1 shadows, 2 midtones, 3 highlights. */
	public static int currentMode = 2;

	/** Weight (0 to 255) of a brightness change by the saturation of a pixel: grey changes most. */
	public static final float[] hsvslu = new float[256];

	/** Weight (0 to 255) of a brightness change by the value of a pixel: midtones change most. */
	public static final float[] hsvvlu = new float[256];

	/** The contrast the gamma table was made for. */
	public static int lastGamma = 0;

	/** Maps a value (0 to 255) to its value at the contrast lastGamma. */
	public static final float[] gammaLUT = new float[256];

	static
	{
		for (int i = 0; i < 256; i++)
		{
			// hsvslu runs from 255 at i = 0 down to 127.5 at i = 255. hsvvlu is 127.5 at i = 0 and
			// i = 255, and 254.5 at i = 127 and i = 128.
			hsvslu[i] = 255.0f - i / 2.0f;
			hsvvlu[i] = 255.0f - Math.abs(2 * i - 255) / 2.0f;
			// The gamma table starts as the identity.
			gammaLUT[i] = i;
		}
	}

	/**
	 * The value of i (0 to 255) on an S-shaped contrast curve through the middle grey: a gamma below 1
	 * raises the contrast, above 1 lowers it, 1 keeps it.
	 */
	public static float contrast(double gamma, int i)
	{
		// Gamma is held at 0.01 or more, so the power is at most 100. For example, gamma 0.5 gives
		// power 2, and i = 64 maps to about 32.1.
		double power = 1.0 / Math.max(gamma, 0.01);
		double x = i / 255.0;
		double y;
		if (x < 0.5)
			y = 0.5 * Math.pow(2 * x, power);
		else
			y = 1 - 0.5 * Math.pow(2 * (1 - x), power);
		return (float) Math.max(0, Math.min(255, y * 255.0));
	}

	private final CorrectorType type;
	private final int correction;
	private final Image originalImage;
	private final ICData data;
	private final RGBImageFilter filter;
	private final JLabel label;

	/**
	 * @param type the kind of correction
	 * @param correction the correction, one of ColorCorrectionChain's *_CORRECTION values
	 * @param originalImage the image the preview is made from; null for none
	 * @param data the corrections of the image
	 * @param toolTip the name of the correction
	 * @param sliderMessage the message of the slider that sets the step of this kind of correction
	 * @param filter a filter that makes the preview instead of the corrections; null to use them
	 */
	public ColorCorrector(CorrectorType type, int correction, Image originalImage, ICData data, String toolTip,
			MessageType sliderMessage, RGBImageFilter filter)
	{
		this.type = type;
		this.correction = correction;
		this.originalImage = originalImage;
		this.data = data;
		this.filter = filter;
		this.label = new JLabel();
		label.setToolTipText(toolTip);
		// The preview is redrawn when this kind's slider or the tonal range changes.
		Messenger.subscribe(this, sliderMessage);
		Messenger.subscribe(this, ModeChangedMessage.MESSAGE_MODE_CHANGED);
		updateProxy(null);
	}

	public CorrectorType getType()
	{
		return type;
	}

	public JComponent getComponent()
	{
		return label;
	}

	private int currentStep()
	{
		switch (type)
		{
		case BRIGHTNESS_CORRECTOR:
			return currentBrightnessStep;
		case CONTRAST_CORRECTOR:
			return currentContrastStep;
		case SATURATION_CORRECTOR:
			return currentSaturationStep;
		case HUE_CORRECTOR:
			return currentHueStep;
		default:
			// COLOR_CORRECTOR and GENERIC_CORRECTOR both use the colour step.
			return currentColorStep;
		}
	}

	/**
	 * Adds this correction, at the current step, to the image's corrections.
	 * 
	 * @param refresh true to make the previews again
	 */
	public void adjust(boolean refresh)
	{
		adjustAdvanced(refresh, currentStep());
	}

	/**
	 * Adds this correction at the given step to the image's corrections.
	 * 
	 * @param refresh true to make the previews again
	 */
	public void adjustAdvanced(boolean refresh, int step)
	{
		// A generic corrector adds nothing to the chain.
		if (type == CorrectorType.GENERIC_CORRECTOR)
			return;
		data.colorChain.add(currentMode, correction, step);
		// The optimized chain is rebuilt after each change so that it matches colorChain.
		data.optimizedColorChain = data.colorChain.getOptimizedCopy();
		if (refresh)
			data.refreshAllCorrectors();
	}

	/**
	 * Removes this correction of the current tonal range from the image's corrections.
	 * 
	 * @param refresh true to make the previews again
	 */
	public void removeCommand(boolean refresh)
	{
		// The optimized chain is rebuilt only if something was removed.
		if (data.colorChain.removeCommand(currentMode, correction))
			data.optimizedColorChain = data.colorChain.getOptimizedCopy();
		if (refresh)
			data.refreshAllCorrectors();
	}

	/**
	 * Makes the preview again: the image with the image's corrections and this one added.
	 */
	public void updateProxy(Object value)
	{
		if (originalImage == null)
		{
			label.setIcon(null);
			return;
		}
		RGBImageFilter previewFilter = filter;
		if (previewFilter == null)
		{
			// This works on a copy, so the preview's extra correction is not added to the image's
			// own chain.
			ColorCorrectionChain chain = data.colorChain.getExactCopy();
			if (type != CorrectorType.GENERIC_CORRECTOR)
				chain.add(currentMode, correction, currentStep());
			previewFilter = new ChainFilter(chain.getOptimizedCopy());
		}
		Image preview = Toolkit.getDefaultToolkit().createImage(
			new FilteredImageSource(originalImage.getSource(), previewFilter));
		label.setIcon(new ImageIcon(preview));
		label.repaint();
	}

	public void receiveMessage(Object sender, Message message)
	{
		if (message instanceof ColorSliderChangedMessage)
			currentColorStep = ((ColorSliderChangedMessage) message).getValue();
		else if (message instanceof BrightnessSliderChangedMessage)
			currentBrightnessStep = ((BrightnessSliderChangedMessage) message).getValue();
		else if (message instanceof ContrastSliderChangedMessage)
			currentContrastStep = ((ContrastSliderChangedMessage) message).getValue();
		else if (message instanceof SaturationSliderChangedMessage)
			currentSaturationStep = ((SaturationSliderChangedMessage) message).getValue();
		else if (message instanceof HueSliderChangedMessage)
			currentHueStep = ((HueSliderChangedMessage) message).getValue();
		else if (message instanceof ModeChangedMessage)
			currentMode = ((ModeChangedMessage) message).getMode();
		else
			return;
		// Other message types return before this line, without a redraw.
		updateProxy(null);
	}

	/**
	 * Applies a correction chain to each pixel.
	 */
	private static class ChainFilter extends RGBImageFilter
	{
		private final ColorCorrectionChain chain;

		ChainFilter(ColorCorrectionChain chain)
		{
			this.chain = chain;
			// The result depends only on the colour, never on x or y, so palette images can be
			// filtered through their palette.
			this.canFilterIndexColorModel = true;
		}

		@Override
		public int filterRGB(int x, int y, int argb)
		{
			// With an empty chain the pixel is returned unchanged, including its alpha.
			if (chain.isEmpty())
				return argb;
			float[] rgb = { (argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff };
			float[] hsv = new float[5];
			chain.correct(rgb, hsv);
			float[] out = new float[7];
			ColorUtils.HSVtoRGB((long) hsv[0], (short) hsv[1], (short) hsv[2], hsv[3], hsv[4], out);
			int r = Math.max(0, Math.min(255, (int) out[0]));
			int g = Math.max(0, Math.min(255, (int) out[1]));
			int b = Math.max(0, Math.min(255, (int) out[2]));
			// The input's alpha is kept.
			return (argb & 0xff000000) | (r << 16) | (g << 8) | b;
		}
	}
}
