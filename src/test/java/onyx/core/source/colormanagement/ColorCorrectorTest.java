/*
 * Tests ColorCorrector against an ICData whose colorChain collects the corrections. Slider and
 * mode messages published through Messenger arrive on another thread and set static fields on
 * ColorCorrector (currentBrightnessStep, currentMode). Each test therefore polls with await until
 * the field shows the published value, and only then calls adjust or adjustAdvanced. It then reads
 * the last command in the chain. Because those fields are static, their values carry over from one
 * test to the next.
 */
package onyx.core.source.colormanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import onyx.core.source.colormanagement.messages.BrightnessSliderChangedMessage;
import onyx.core.source.colormanagement.messages.ColorSliderChangedMessage;
import onyx.core.source.colormanagement.messages.ModeChangedMessage;
import onyx.framework.messenger.Messenger;

import org.junit.Test;

/**
 * Clicking a colour correction adds it to the image's corrections at the step of its slider.
 */
public class ColorCorrectorTest
{
	/** The messenger delivers on its own thread: waits until the value is seen. */
	private static void await(java.util.function.IntSupplier value, int expected) throws InterruptedException
	{
		// Polls every 10 ms, at most 200 times (about two seconds); on timeout it returns quietly
		// and the assertions that follow report the failure.
		for (int i = 0; i < 200 && value.getAsInt() != expected; i++)
			Thread.sleep(10);
	}

	@Test
	public void correctionAddedAtTheSliderStepAndRemoved() throws Exception
	{
		ICData data = new ICData();
		ColorCorrector lighter = new ColorCorrector(ColorCorrector.CorrectorType.BRIGHTNESS_CORRECTOR,
			ColorCorrectionChain.BRIGHTER_CORRECTION, null, data, "lighter", BrightnessSliderChangedMessage.MESSAGE_SLIDER_CHANGED, null);
		assertFalse(data.hasCorrection());

		Messenger.publish(this, new BrightnessSliderChangedMessage(10));
		// Without this wait, adjust could read the previous step instead of 10.
		await(() -> ColorCorrector.currentBrightnessStep, 10);
		// adjust takes its step from the static slider value, so the command is stored with step
		// 10.
		lighter.adjust(false);

		assertTrue(data.hasCorrection());
		ColorCorrectionCommand last = data.colorChain.getCommandList().lastElement();
		assertEquals(ColorCorrectionChain.BRIGHTER_CORRECTION, last.getType());
		assertEquals(10, last.getStep());

		// Removing the command leaves the chain with no correction, so hasCorrection turns false
		// again.
		lighter.removeCommand(false);
		assertFalse(data.hasCorrection());
	}

	@Test
	public void colourCorrectionUsesTheChosenTonalRange() throws Exception
	{
		ICData data = new ICData();
		ColorCorrector red = new ColorCorrector(ColorCorrector.CorrectorType.COLOR_CORRECTOR, ColorCorrectionChain.RED_CORRECTION,
			null, data, "red", ColorSliderChangedMessage.MESSAGE_SLIDER_CHANGED, null);
		Messenger.publish(this, new ModeChangedMessage(1));
		await(() -> ColorCorrector.currentMode, 1);
		// The step 7 is passed directly, while the tonal mode comes from the static currentMode
		// just set to 1.
		red.adjustAdvanced(false, 7);
		ColorCorrectionCommand c = data.colorChain.getCommandList().lastElement();
		assertEquals(1, c.getMode());
		assertEquals(7, c.getStep());

		// shadows: red is added to every pixel
		float[] rgb = { 100, 100, 100 };
		// correct writes five HSV values here, and all five are handed to HSVtoRGB below.
		float[] hsv = new float[5];
		data.colorChain.getOptimizedCopy().correct(rgb, hsv);
		float[] rgbOut = new float[7];
		onyx.framework.color.colorspace.ColorUtils.HSVtoRGB((long) hsv[0], (short) hsv[1], (short) hsv[2], hsv[3], hsv[4], rgbOut);
		// A red correction in shadows lifts the red channel of the grey input above green.
		assertTrue(rgbOut[0] > rgbOut[1]);
		// currentMode is static, so the test moves it to 2 before finishing and waits until that
		// mode is seen.
		Messenger.publish(this, new ModeChangedMessage(2));
		await(() -> ColorCorrector.currentMode, 2);
	}
}
