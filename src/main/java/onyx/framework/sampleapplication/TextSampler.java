/*
 * Builds a sample page that lays out one row for each framework text field, with a label that
 * shows the field's class name.
 */
package onyx.framework.sampleapplication;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import onyx.framework.controls.textfields.CharLimitTextField;
import onyx.framework.controls.textfields.DoubleTextField;
import onyx.framework.controls.textfields.FileNameTextField;
import onyx.framework.controls.textfields.IntegerTextField;
import onyx.framework.controls.textfields.NoSpecialCharTextField;

/**
 * The sample application's text field page: each of the framework's text fields with a label
 * naming it.
 */
public class TextSampler extends JPanel
{
	public TextSampler()
	{
		// Zero rows with two columns lets the grid add as many rows as needed, with the label on
		// the left and the field on the right.
		super(new GridLayout(0, 2, 5, 5));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setAlignmentX(Component.LEFT_ALIGNMENT);
		addRow(new JTextField(20));
		addRow(new IntegerTextField(20));
		addRow(new DoubleTextField(20));
		addRow(new CharLimitTextField(20, 10));
		addRow(new NoSpecialCharTextField(20));
		addRow(new FileNameTextField(20, 32));
	}

	private void addRow(JTextField field)
	{
		// The label is the field's simple class name, for example "IntegerTextField".
		add(new JLabel(field.getClass().getSimpleName()));
		add(field);
	}
}
