package onyx.framework.controls.spinners;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SpinnerNumberModel;

import unnamed.Listener;

/**
 * A spinner of a length. The value is kept in inches and shown in the chosen unit
 * ({@link DISPLAY_TYPE}); getters and setters take inches or the project's "mm" units, which
 * are hundredths of millimetres (2540 an inch, as in UnitConvert).
 */
public class InchEdit extends OnyxSpinner
{
	/** The unit the length is shown in, with its size in inches. */
	public enum DISPLAY_TYPE
	{
		/**
		 * Each unit's size in inches, so a shown value times this size gives inches. For example,
		 * 3 FEET is 36 inches, and 25.4 MILLIMETERS is one inch.
		 */
		INCHES(1.0, Listener.A_B_C_D("")), FEET(12.0, Listener.A_B_C_D("")), MILLIMETERS(1.0 / 25.4, Listener.A_B_C_D("")), CENTIMETERS(1.0 / 2.54, Listener.A_B_C_D("")),
		METERS(1.0 / 0.0254, Listener.A_B_C_D(""));

		private final double inches;
		private final String abbreviation;

		DISPLAY_TYPE(double inches, String abbreviation)
		{
			this.inches = inches;
			this.abbreviation = abbreviation;
		}

		/** The size of one unit in inches. */
		public double getInches()
		{
			return inches;
		}

		@Override
		public String toString()
		{
			return abbreviation;
		}
	}

	private DISPLAY_TYPE display = DISPLAY_TYPE.INCHES;
	private int precision = 2;
	/**
	 * Bounds and step are kept in inches, so changing the unit converts them from the same numbers
	 * each time.
	 */
	private double minimumInches, maximumInches, stepInches;

	/** The project's "mm" units (hundredths of millimetres) in an inch. */
	private static final double MM_UNITS_PER_INCH = 2540.0;
	private JPopupMenu unitsPopup;

	public InchEdit()
	{
		// Defaults to 0 inches, a range of 0..1000 inches and a step of 0.1.
		this(0.0, 0.0, 1000.0, 0.1);
	}

	/** Value, bounds and step in inches. */
	public InchEdit(double value, double minimum, double maximum, double step)
	{
		super(new SpinnerNumberModel(value, minimum, maximum, step));
		this.minimumInches = minimum;
		this.maximumInches = maximum;
		this.stepInches = step;
		// Applies the default of 2 decimals.
		setPrecision(precision);
	}

	private SpinnerNumberModel numberModel()
	{
		return (SpinnerNumberModel) getModel();
	}

	private double toDisplay(double inches)
	{
		// For example, 36 inches shown in FEET is 3.
		return inches / display.getInches();
	}

	/** The value in inches. */
	public double getInchValue()
	{
		// The model holds the shown number. For example, 2.5 shown in CENTIMETERS is about 0.984
		// inches.
		return ((Number) getValue()).doubleValue() * display.getInches();
	}

	private void setInchValue(double inches)
	{
		// Values outside the bounds are pulled to the nearest bound.
		setValue(Double.valueOf(clamp(toDisplay(inches))));
	}

	/** The value in hundredths of millimetres. */
	public double getmmValue()
	{
		// For example, 1 inch is 2540.
		return getInchValue() * MM_UNITS_PER_INCH;
	}

	public void setmmValue(double mm)
	{
		setInchValue(mm / MM_UNITS_PER_INCH);
	}

	private double clamp(double v)
	{
		return Math.max(toDisplay(minimumInches), Math.min(toDisplay(maximumInches), v));
	}

	/** Sets the lower bound in inches. */
	public void setMinimum(double inches)
	{
		minimumInches = inches;
		// The model's bounds and step are in the shown unit, so they are rebuilt from the inch
		// values and the current value is re-clamped.
		updateModel(getInchValue());
	}

	/** Sets the upper bound in inches. */
	public void setMaximum(double inches)
	{
		maximumInches = inches;
		updateModel(getInchValue());
	}

	public void setmmMinimum(double mm)
	{
		setMinimum(mm / MM_UNITS_PER_INCH);
	}

	public void setmmMaximum(double mm)
	{
		setMaximum(mm / MM_UNITS_PER_INCH);
	}

	/** Sets the step in inches. */
	public void setStepSize(double inches)
	{
		stepInches = inches;
		updateModel(getInchValue());
	}

	/** Shows the length in the given unit. */
	public void setDisplay(DISPLAY_TYPE display)
	{
		// Read in inches before switching, because afterwards getInchValue would scale by the new
		// unit.
		double inches = getInchValue();
		this.display = display;
		updateModel(inches);
		setPrecision(precision);
	}

	@Override
	public void setPrecision(int decimals)
	{
		this.precision = decimals;
		super.setPrecision(decimals);
	}

	private void updateModel(double inches)
	{
		SpinnerNumberModel model = numberModel();
		double min = toDisplay(minimumInches), max = toDisplay(maximumInches);
		double value = Math.max(min, Math.min(max, toDisplay(inches)));
		// Bounds are cleared before the value is set and restored after it. This way no change
		// event pairs the new value with the old unit's bounds, or the old value with the new
		// unit's bounds.
		model.setMinimum(null);
		model.setMaximum(null);
		model.setValue(Double.valueOf(value));
		model.setMinimum(Double.valueOf(min));
		model.setMaximum(Double.valueOf(max));
		// The step is converted too. For example, 0.1 inch shown in MILLIMETERS is 2.54.
		model.setStepSize(Double.valueOf(toDisplay(stepInches)));
	}

	/** Offers (true) or withdraws a right-click menu on the field to choose the unit. */
	public void enablePopup(boolean enable)
	{
		// The menu is built only once. Disabling drops it, and the mouse listener, which checks
		// for null, then shows nothing.
		if (enable && unitsPopup == null)
		{
			unitsPopup = new JPopupMenu();
			for (final DISPLAY_TYPE type : DISPLAY_TYPE.values())
			{
				JMenuItem item = new JMenuItem(type.toString());
				item.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						setDisplay(type);
					}
				});
				unitsPopup.add(item);
			}
			getTextField().addMouseListener(new MouseAdapter()
			{
				@Override
				public void mousePressed(MouseEvent e)
				{
					// The popup trigger comes on press on some platforms and on release on others,
					// so both are checked.
					if (e.isPopupTrigger() && unitsPopup != null) unitsPopup.show(e.getComponent(), e.getX(), e.getY());
				}

				@Override
				public void mouseReleased(MouseEvent e)
				{
					mousePressed(e);
				}
			});
		}
		else if (!enable)
			unitsPopup = null;
	}
}
