/*
 * Lays four panels of fixed preferred sizes out with SpringUtilities.makeCompactGrid as 2 rows by
 * 2 columns. The grid starts at x 6 and y 4, with 3 pixels between columns and 2 between rows.
 * Cells fill row by row, so components 0 and 1 form the first row and 2 and 3 the second.
 */
package onyx.framework.controls.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.junit.Test;

public class SpringUtilitiesTest
{
	/** Each column is as wide as its widest cell, each row as tall as its tallest, with the padding between. */
	@Test
	public void compactGrid()
	{
		JPanel panel = new JPanel(new SpringLayout());
		int[][] sizes = { { 50, 10 }, { 30, 20 }, { 20, 15 }, { 70, 5 } };
		for (int[] s : sizes)
		{
			JPanel cell = new JPanel();
			cell.setPreferredSize(new Dimension(s[0], s[1]));
			panel.add(cell);
		}
		SpringUtilities.makeCompactGrid(panel, 2, 2, 6, 4, 3, 2);
		panel.setSize(panel.getPreferredSize());
		panel.doLayout();
		assertEquals(6, panel.getComponent(0).getX());
		assertEquals(6, panel.getComponent(2).getX());
		// Column 0 is as wide as its widest cell, max(50, 20) = 50, so column 1 starts at 6 + 50 +
		// 3 = 59.
		assertEquals(6 + 50 + 3, panel.getComponent(1).getX());
		assertEquals(6 + 50 + 3, panel.getComponent(3).getX());
		// Column 1 takes max(30, 70) = 70, so cell 1 is stretched from 30 to 70.
		assertEquals(70, panel.getComponent(1).getWidth());
		// Row 0 takes max(10, 20) = 20, so row 1 starts at 4 + 20 + 2 = 26.
		assertEquals(4 + 20 + 2, panel.getComponent(2).getY());
		// The size adds trailing padding after the last column and row; row 1 is max(15, 5) = 15
		// tall.
		assertEquals(new Dimension(6 + 50 + 3 + 70 + 3, 4 + 20 + 2 + 15 + 2), panel.getPreferredSize());
	}
}
