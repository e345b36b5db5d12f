/*
 * Lays out a label from the caller, a slider and a value label in a row. The value label is
 * rewritten from the slider's value on each slider change, at construction and after a model swap.
 */
package onyx.framework.controls.sliders;

import java.awt.BorderLayout;

import javax.swing.BoundedRangeModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.Listener;

/**
 * A labelled slider that shows its value as a percentage beside it.
 */
public class PercentSliderPanel extends JPanel
{
	private final JSlider slider = new JSlider();
	private final JLabel valueLabel = new JLabel();

	public PercentSliderPanel(JLabel label)
	{
		super(new BorderLayout(5, 0));
		add(label, BorderLayout.WEST);
		add(slider, BorderLayout.CENTER);
		add(valueLabel, BorderLayout.EAST);
		slider.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				updateLabel();
			}
		});
		// This fills the value label before any change arrives.
		updateLabel();
	}

	private void updateLabel()
	{
		valueLabel.setText(slider.getValue() + Listener.A_B_C_D(""));
	}

	public void setModel(BoundedRangeModel model)
	{
		slider.setModel(model);
		// This refreshes the text at once for the new model's value.
		updateLabel();
	}

	public int getValue()
	{
		return slider.getValue();
	}

	public void setValue(int value)
	{
		slider.setValue(value);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		// The slider and the value label follow the panel, but the caller's label keeps its own
		// enabled state.
		super.setEnabled(enabled);
		slider.setEnabled(enabled);
		valueLabel.setEnabled(enabled);
	}
}
