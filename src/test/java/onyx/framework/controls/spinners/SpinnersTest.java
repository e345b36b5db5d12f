package onyx.framework.controls.spinners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.Test;

public class SpinnersTest
{
	/** The length is kept in inches whatever unit shows it; the project's mm units (1/100 mm) convert both ways. */
	@Test
	public void inchEditUnits()
	{
		InchEdit edit = new InchEdit(1.0, 0.0, 100.0, 0.1);
		// 25400 hundredths of a millimetre are 254 mm, or 10 inches.
		edit.setmmValue(25400);
		assertEquals(10.0, edit.getInchValue(), 1e-9);
		edit.setDisplay(InchEdit.DISPLAY_TYPE.CENTIMETERS);
		// Shown in centimetres, the same 10 inches read 25.4, while the mm value stays 25400.
		assertEquals(25.4, ((Number) edit.getValue()).doubleValue(), 1e-9);
		assertEquals(25400, edit.getmmValue(), 1e-9);
		edit.setmmValue(500000); // past the maximum of 100 inches
		assertEquals(100.0, edit.getInchValue(), 1e-9);
		// 30000 hundredths of a millimetre are 300 mm, about 11.8 inches; a smaller value is
		// raised to this minimum.
		edit.setmmMinimum(30000);
		edit.setmmValue(10);
		assertEquals(30000, edit.getmmValue(), 1e-9);
	}

	/** Values from the integer and percent spinners come as the callers read them. */
	@Test
	public void integerAndPercentValues()
	{
		IntegerEdit copies = new IntegerEdit(5, 1, 10, 1);
		// getValue is typed so that it unboxes to int with no cast.
		int value = copies.getValue();
		assertEquals(5, value);
		// Lowering the maximum below the current value pulls the value down to the new maximum.
		copies.setMaximum(3);
		assertEquals(3, copies.getValue().intValue());

		PercentEdit percent = new PercentEdit(0.8, 0.0, 1.0, 0.01);
		assertEquals(0.8, percent.getPercentValue(), 1e-9);
		percent.setMaximum(0.5);
		assertEquals(0.5, percent.getPercentValue(), 1e-9);
	}

	/** While an arrow key is held the spinner is changing; the release sends one last change. */
	@Test
	public void changingWhileArrowHeld()
	{
		final IntegerEdit edit = new IntegerEdit(5, 0, 10, 1);
		final AtomicInteger settled = new AtomicInteger();
		edit.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				// Counts only the changes reported while isChanging is false.
				if (!edit.isChanging()) settled.incrementAndGet();
			}
		});
		JLabel source = new JLabel();
		// Two presses with a step of 1 take 5 to 7, and neither change counts as settled.
		edit.keyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
		edit.keyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
		assertTrue(edit.isChanging());
		assertEquals(0, settled.get());
		edit.keyReleased(new KeyEvent(source, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED));
		assertFalse(edit.isChanging());
		assertEquals(1, settled.get());
		assertEquals(7, edit.getValue().intValue());
	}
}
