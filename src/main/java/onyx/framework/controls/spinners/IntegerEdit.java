/*
 * Whole-number spinner over a SpinnerNumberModel. The bounds setters pull the current value back
 * inside a narrowed range, and getValue always returns an Integer.
 */
package onyx.framework.controls.spinners;

import javax.swing.SpinnerNumberModel;

/**
 * A spinner of whole numbers.
 */
public class IntegerEdit extends OnyxSpinner
{
	public IntegerEdit()
	{
		this(0, 0, Integer.MAX_VALUE, 1);
	}

	public IntegerEdit(int value, int minimum, int maximum, int step)
	{
		super(new SpinnerNumberModel(value, minimum, maximum, step));
		setPrecision(0);
	}

	private SpinnerNumberModel numberModel()
	{
		return (SpinnerNumberModel) getModel();
	}

	public void setMinimum(int minimum)
	{
		numberModel().setMinimum(Integer.valueOf(minimum));
		// Clamping after the bound is moved keeps the value in range: a value of 5 with
		// setMinimum(8) becomes 8.
		if (getValue().intValue() < minimum) setValue(Integer.valueOf(minimum));
	}

	public void setMaximum(int maximum)
	{
		numberModel().setMaximum(Integer.valueOf(maximum));
		if (getValue().intValue() > maximum) setValue(Integer.valueOf(maximum));
	}

	@Override
	public Integer getValue()
	{
		// The model may hold any Number, and intValue truncates it, so a Double of 3.7 reads as 3.
		return Integer.valueOf(((Number) super.getValue()).intValue());
	}
}
