package onyx.framework.controls.comboboxes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;

import org.junit.Assume;
import org.junit.Test;

public class ExpandingComboBoxTest
{
	/** With a preferred size set, the popup still widens to the widest item and the box keeps its size. */
	@Test
	public void popupFitsWidestItem()
	{
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		ExpandingComboBox combo = new ExpandingComboBox(new Object[] { "a" });
		combo.setPreferredSize(new Dimension(40, 20));
		combo.addItem("a much longer item than the box is wide");
		combo.resizePopup();
		assertTrue(combo.getSize().width > 100);
		assertEquals(new Dimension(40, 20), combo.getPreferredSize());
	}
}
