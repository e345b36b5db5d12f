package onyx.framework.controls.spinners;

import javax.swing.SpinnerNumberModel;

import unnamed.Listener;

/**
 * A spinner of a fraction shown as a percentage (0.5 shows as 50%).
 */
public class PercentEdit extends OnyxSpinner
{
	public PercentEdit()
	{
		// From 0% to 100% in steps of 1%.
		this(0.0, 0.0, 1.0, 0.01);
	}

	/** Value, bounds and step are fractions (1 = 100%). */
	public PercentEdit(double value, double minimum, double maximum, double step)
	{
		super(new SpinnerNumberModel(value, minimum, maximum, step));
		setPrecision(0);
	}

	private SpinnerNumberModel numberModel()
	{
		return (SpinnerNumberModel) getModel();
	}

	/** The value as a fraction (1 = 100%). */
	public double getPercentValue()
	{
		return ((Number) getValue()).doubleValue();
	}

	public void setMinimum(double minimum)
	{
		numberModel().setMinimum(Double.valueOf(minimum));
		// Lowering the bound leaves the old value in place, so a value below the new minimum is
		// raised to it.
		if (getPercentValue() < minimum) setValue(Double.valueOf(minimum));
	}

	public void setMaximum(double maximum)
	{
		numberModel().setMaximum(Double.valueOf(maximum));
		if (getPercentValue() > maximum) setValue(Double.valueOf(maximum));
	}

	/** Shows the percentage with the given number of decimals. */
	@Override
	public void setPrecision(int decimals)
	{
		StringBuilder pattern = new StringBuilder(Listener.A_B_C_D(""));
		if (decimals > 0)
		{
			pattern.append('.');
			for (int i = 0; i < decimals; i++) pattern.append('0');
		}
		// The % suffix makes DecimalFormat multiply by 100: 0.5 shows as 50%, and with one decimal
		// 0.125 shows as 12.5%.
		setFormat(pattern.append('%').toString());
	}
}
