package onyx.framework.controls.spinners;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.Listener;

/**
 * The spinner the screens use. While an arrow button or arrow key is held the spinner is
 * "changing" ({@link #isChanging()}): listeners may skip those intermediate changes, as a last
 * change event follows on release. It can show an empty field in place of its value (when,
 * for instance, several items with different values are selected).
 */
public class OnyxSpinner extends JSpinner implements KeyListener, MouseListener
{
	private boolean changing;
	private boolean nullDisplay;

	public OnyxSpinner()
	{
		this(new SpinnerNumberModel());
	}

	public OnyxSpinner(SpinnerModel model)
	{
		super(model);
		// Only the non-editor children, the arrow buttons, get the mouse listener, so a press in
		// the text field never starts a change.
		for (Component c : getComponents())
			if (!(c instanceof JSpinner.DefaultEditor)) c.addMouseListener(this);
		// This is the first editor's field only; setFormat adds the listener again to each new
		// editor's field.
		getTextField().addKeyListener(this);
		addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				// Any change to the value ends the empty display, so the field shows the new
				// value.
				if (nullDisplay) setNullDisplay(false);
			}
		});
	}

	private void endChange()
	{
		// The guard keeps a release without a press from firing an extra event. The flag is
		// cleared before firing, so listeners see isChanging() false on this last event.
		if (changing)
		{
			changing = false;
			fireStateChanged();
		}
	}

	/** True while the value is being stepped by a held arrow button or key. */
	public boolean isChanging()
	{
		return changing;
	}

	/** Shows an empty field (true) or the value (false). */
	public void setNullDisplay(boolean nullDisplay)
	{
		this.nullDisplay = nullDisplay;
		JFormattedTextField field = getTextField();
		// A custom editor has no text field; the flag is still kept.
		if (field == null) return;
		if (nullDisplay)
			field.setText(Listener.A_B_C_D(""));
		else
			field.setValue(getValue());
	}

	/** The text field of the spinner's editor. */
	public JFormattedTextField getTextField()
	{
		JComponent editor = getEditor();
		return (editor instanceof JSpinner.DefaultEditor) ? ((JSpinner.DefaultEditor) editor).getTextField() : null;
	}

	public void setColumns(int columns)
	{
		getTextField().setColumns(columns);
	}

	/** Shows the given number of decimals (number models only). */
	public void setPrecision(int decimals)
	{
		if (!(getEditor() instanceof JSpinner.NumberEditor)) return;
		StringBuilder pattern = new StringBuilder(Listener.A_B_C_D(""));
		if (decimals > 0)
		{
			pattern.append('.');
			for (int i = 0; i < decimals; i++) pattern.append('0');
		}
		setFormat(pattern.toString());
	}

	/** Sets the decimal format pattern of a number editor. */
	protected void setFormat(String pattern)
	{
		// The new editor replaces the old one and its field, so the key listener must be added to
		// the new field.
		JSpinner.NumberEditor editor = new JSpinner.NumberEditor(this, pattern);
		setEditor(editor);
		editor.getTextField().addKeyListener(this);
		editor.getFormat().applyPattern(pattern);
	}

	/** A press on an arrow button starts a change. */
	public void mousePressed(MouseEvent e)
	{
		changing = true;
	}

	/** The release of an arrow button ends the change, with a last change event. */
	public void mouseReleased(MouseEvent e)
	{
		endChange();
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void keyPressed(KeyEvent e)
	{
		// getNextValue and getPreviousValue return null at the bounds. The key is then left alone
		// and no change starts.
		Object next = null;
		if (e.getKeyCode() == KeyEvent.VK_UP)
			next = getModel().getNextValue();
		else if (e.getKeyCode() == KeyEvent.VK_DOWN)
			next = getModel().getPreviousValue();
		if (next != null)
		{
			changing = true;
			setValue(next);
			// Listeners run before the field's key bindings, so consuming the key keeps the field
			// from stepping the value a second time.
			e.consume();
		}
	}

	public void keyReleased(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN)
			endChange();
	}

	public void keyTyped(KeyEvent e)
	{
	}
}
