/*
 * Puts a button at the top of an etched panel and a view below it. Changes to the button, a new
 * view and calls to setEnabled each enable the whole view tree only when the panel is enabled and
 * the button is selected.
 */
package onyx.framework.controls;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A panel titled by a button (a radio button or check box): its view is enabled only while
 * the button is selected.
 */
public class TitledButtonPanel extends JPanel
{
	private final AbstractButton button;
	private JComponent view;

	public TitledButtonPanel(AbstractButton button)
	{
		super(new BorderLayout(0, 4));
		this.button = button;
		setBorder(BorderFactory.createEtchedBorder());
		add(button, BorderLayout.NORTH);
		// ChangeListener fires on rollover and press as well as on selection, so updateView runs
		// often but sets the same state each time.
		button.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				updateView();
			}
		});
	}

	public void setView(JComponent view)
	{
		if (this.view != null) remove(this.view);
		this.view = view;
		// This replaces any border the view had and indents the view 20 pixels from the left.
		view.setBorder(BorderFactory.createEmptyBorder(0, 20, 4, 4));
		add(view, BorderLayout.CENTER);
		updateView();
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		button.setEnabled(enabled);
		updateView();
	}

	private void updateView()
	{
		if (view != null) setTreeEnabled(view, isEnabled() && button.isSelected());
	}

	/**
	 * The method recurses into child containers because disabling a container alone leaves its
	 * children enabled.
	 */
	private static void setTreeEnabled(Component c, boolean enabled)
	{
		c.setEnabled(enabled);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				setTreeEnabled(child, enabled);
	}
}
