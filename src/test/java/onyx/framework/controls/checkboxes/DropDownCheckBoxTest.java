package onyx.framework.controls.checkboxes;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

import org.junit.Test;

import unnamed.Listener;

public class DropDownCheckBoxTest
{
	/** A box built with an action runs that action when its check part is clicked. */
	@Test
	public void actionRunsOnClick()
	{
		// the text shift key that DropDownButtonUI reads, as the look and feel would give it
		UIManager.put("Button." + Listener.A_B_C_D("ue{xXnpb}Gmn\u0080i{"), 0);
		final int[] runs = new int[1];
		DropDownCheckBoxMenu box = new DropDownCheckBoxMenu(new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				runs[0]++;
			}
		}, new JPopupMenu());
		box.setSize(200, 20);
		box.mouseClicked(new MouseEvent(box, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 10, 1, false));
		assertEquals(1, runs[0]);
	}
}
