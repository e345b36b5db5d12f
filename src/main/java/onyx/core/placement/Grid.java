package onyx.core.placement;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.StringTokenizer;

import onyx.core.admin.AboutTab;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.Resolution;
import onyx.framework.utils.UnitConvert;

/**
 * The layout grid of a page: major lines every given spacing from the grid's offset, each major cell
 * divided into minor cells, shown in one colour. Tiles dropped on a page snap to the nearest minor
 * line when the grid is shown and set to snap. The settings are the application's (admin dialog).
 */
public class Grid
{
	/**
	 * The colours the grid can be shown in.
	 */
	public enum GridColor
	{
		LIGHT_GRAY(Color.LIGHT_GRAY), GRAY(Color.GRAY), DARK_GRAY(Color.DARK_GRAY), BLACK(Color.BLACK), RED(Color.RED),
		GREEN(Color.GREEN), BLUE(Color.BLUE), CYAN(Color.CYAN), MAGENTA(Color.MAGENTA);

		public final Color display;

		private GridColor(Color display)
		{
			this.display = display;
		}
	}

	/** Default spacing of the major lines, in hundredths of a mm. */
	static final int DEFAULT_MAJOR_SPACING = UnitConvert.inches2mm(6.0);

	/** Default number of minor cells in a major one. */
	static final int DEFAULT_SUBDIVISIONS = 4;

	/**
	 * Both offsets default to 0, so the grid starts at the page origin until setGridOffsets is
	 * called.
	 */
	private int offsetX;
	private int offsetY;

	public Grid()
	{
	}

	private static String property(String defaultValue)
	{
		return OnyxApp.getProperty(AboutTab.A_B_C_D(""), defaultValue);
	}

	private static int intProperty(int defaultValue)
	{
		// A value that is not an integer throws NumberFormatException.
		return Integer.parseInt(property(Integer.toString(defaultValue)));
	}

	/**
	 * @return the grid colour, read in the form the admin dialog's grid options write it: red, green,
	 *         blue and alpha joined by a delimiter; gray by default
	 */
	private static Color getColor()
	{
		Color gray = Color.GRAY;
		String delimiter = AboutTab.A_B_C_D("");
		StringTokenizer st = new StringTokenizer(property(gray.getRed() + delimiter + gray.getGreen() + delimiter
				+ gray.getBlue() + delimiter + gray.getAlpha()), delimiter);
		// Fewer than three parts gives gray. Exactly four parts use the fourth as alpha. More than
		// four are read without alpha. Parts outside 0-255 make Color throw.
		int n = st.countTokens();
		if (n < 3)
			return gray;
		int red = Integer.parseInt(st.nextToken());
		int green = Integer.parseInt(st.nextToken());
		int blue = Integer.parseInt(st.nextToken());
		return n == 4 ? new Color(red, green, blue, Integer.parseInt(st.nextToken())) : new Color(red, green, blue);
	}

	/**
	 * @return the spacing of the major lines, in hundredths of a mm
	 */
	int getMajorSpacing()
	{
		return intProperty(DEFAULT_MAJOR_SPACING);
	}

	/**
	 * @return the spacing of the minor lines, in hundredths of a mm
	 */
	int getMinorSpacing()
	{
		// The result is kept at least 1, so the snap and paint loops always step. The default is 6
		// inches = 15240, / 4 = 3810.
		return Math.max(1, getMajorSpacing() / intProperty(DEFAULT_SUBDIVISIONS));
	}

	public boolean showGrid()
	{
		return Boolean.parseBoolean(property(Boolean.FALSE.toString()));
	}

	public boolean snapToGrid()
	{
		return Boolean.parseBoolean(property(Boolean.FALSE.toString()));
	}

	/**
	 * Sets where the grid starts on the page, in hundredths of a mm.
	 */
	public void setGridOffsets(int x, int y)
	{
		offsetX = x;
		offsetY = y;
	}

	/**
	 * @param p a point on the page, in hundredths of a mm
	 * @return the crossing of minor lines nearest the point
	 */
	public Point snapToGrid(Point p)
	{
		int step = getMinorSpacing();
		return new Point(snap(p.x, offsetX, step), snap(p.y, offsetY, step));
	}

	static int snap(int v, int offset, int step)
	{
		// This rounds to the nearest minor line, with halves going toward positive infinity. With
		// offset 100, step 3810 and v 2100: 2000/3810 = 0.52, which rounds to 1, giving 3910.
		return offset + (int) Math.round((v - offset) / (double) step) * step;
	}

	/**
	 * Draws the grid within the clip rectangle (pixels at the given resolution): minor lines lighter
	 * than the major ones.
	 */
	public void paintGrid(Graphics g, Resolution res, Rectangle clip)
	{
		// An empty clip draws nothing.
		if (clip.isEmpty())
			return;
		Color color = getColor();
		int major = getMajorSpacing();
		int minor = getMinorSpacing();
		// Minor lines take the grid's hue at alpha 96 of 255.
		Color minorColor = new Color(color.getRed(), color.getGreen(), color.getBlue(), 96);
		// This works on a copy, so the clip and colour changes do not reach the caller's Graphics.
		// The copy is disposed at the end.
		Graphics g2 = g.create();
		g2.clipRect(clip.x, clip.y, clip.width, clip.height);
		// Lines start at the offset and walk right, so none is drawn left of the offset. Lines
		// left of the clip are walked over and skipped.
		for (int mm = offsetX; res.mm2PixelsX(mm) <= clip.x + clip.width; mm += minor)
		{
			if (res.mm2PixelsX(mm) < clip.x)
				continue;
			// A line counts as major only where it is an exact multiple of the major spacing. If
			// the minor spacing does not divide the major one, some major lines are drawn as
			// minor.
			g2.setColor((mm - offsetX) % major == 0 ? color : minorColor);
			int x = res.mm2PixelsX(mm);
			g2.drawLine(x, clip.y, x, clip.y + clip.height);
		}
		for (int mm = offsetY; res.mm2PixelsY(mm) <= clip.y + clip.height; mm += minor)
		{
			if (res.mm2PixelsY(mm) < clip.y)
				continue;
			g2.setColor((mm - offsetY) % major == 0 ? color : minorColor);
			int y = res.mm2PixelsY(mm);
			g2.drawLine(clip.x, y, clip.x + clip.width, y);
		}
		g2.dispose();
	}
}
