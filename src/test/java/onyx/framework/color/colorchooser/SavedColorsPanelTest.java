package onyx.framework.color.colorchooser;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

import onyx.framework.color.colorspace.OnxColor;

/**
 * The saved-colours grid with the provider the chooser's test program uses: clicks pick a cell
 * (clamped into the grid), painting shows each saved colour in its cell.
 */
public class SavedColorsPanelTest {

	@Test
	public void clickSelectsACellAndPaintShowsTheSavedColours() {
		SavedColorsPanel.TestSavedColorsProvider provider = new SavedColorsPanel.TestSavedColorsProvider();
		SavedColorsPanel panel = new SavedColorsPanel(provider);
		Dimension size = panel.getPreferredSize();
		// Cells are 22 pixels, which is what the click and pixel checks below rely on.
		assertEquals(new Dimension(68, 68), size);
		panel.setSize(size);

		// x 50 is column 2, y 70 is past the last row and clamps to row 2
		panel.mousePressed(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, 50, 70, 1, false));
		assertEquals(new Point(2, 2), provider.getSelectedLocation());

		// The colour is stored at the selected cell, (2, 2).
		provider.setSelectedColor(new OnxColor(10, 20, 30), "mine");
		BufferedImage im = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = im.createGraphics();
		panel.paintComponent(g);
		g.dispose();
		// cell (0,0) holds blue (its second entry), cell (2,2) the colour just set
		assertEquals(Color.BLUE.getRGB(), im.getRGB(12, 12));
		// 2 × 22 + 12 = 56 is inside cell (2, 2), at the same offset as the pixel checked in cell
		// (0, 0).
		assertEquals(new Color(10, 20, 30).getRGB(), im.getRGB(2 * 22 + 12, 2 * 22 + 12));
	}
}
