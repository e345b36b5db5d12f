package onyx.core.source.colorlevels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.media.jai.Histogram;
import javax.swing.JPanel;

/**
 * Draws the histogram of one band of an image: a bar per bin, scaled to the largest bin.
 */
public class HistogramPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final Histogram histogram;
	private final int band;
	private final boolean logarithmic;
	private Color histogramColor = Color.DARK_GRAY;
	private int binWidth = 1;
	private int height = 100;

	/**
	 * @param histogram the histogram
	 * @param title the tool tip of the panel
	 * @param band the band shown
	 * @param logarithmic true to scale the bars by the logarithm of the bin sizes
	 */
	public HistogramPanel(Histogram histogram, String title, int band, boolean logarithmic)
	{
		this.histogram = histogram;
		this.band = band;
		this.logarithmic = logarithmic;
		setToolTipText(title == null || title.isEmpty() ? null : title);
		setOpaque(true);
		setBackground(Color.WHITE);
	}

	public void setHeight(int height)
	{
		this.height = height;
		revalidate();
	}

	/**
	 * Sets the colour of the bars; the panel's background colour draws them in the opposite of it.
	 */
	public void setHistogramColor(Color color)
	{
		this.histogramColor = color;
		repaint();
	}

	public void setBinWidth(int binWidth)
	{
		// At least 1, so every bar stays visible and the preferred width is bins × binWidth.
		this.binWidth = Math.max(1, binWidth);
		revalidate();
	}

	@Override
	public Dimension getPreferredSize()
	{
		return new Dimension(histogram.getNumBins(band) * binWidth, height);
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		int bins = histogram.getNumBins(band);
		double max = 0;
		for (int i = 0; i < bins; i++)
			max = Math.max(max, scale(histogram.getBinSize(band, i)));
		// When every bin is empty, nothing is drawn, which also avoids dividing by zero.
		if (max <= 0)
			return;
		// & binds tighter than ^, so this inverts the background's RGB: a white background gives
		// black bars. new Color(int) is opaque.
		Color bar = histogramColor.equals(getBackground()) ? new Color(0xffffff ^ getBackground().getRGB() & 0xffffff) : histogramColor;
		g.setColor(bar);
		int h = getHeight();
		for (int i = 0; i < bins; i++)
		{
			// The tallest bin fills the panel's actual height, not the preferred height.
			int barHeight = (int) Math.round(scale(histogram.getBinSize(band, i)) / max * h);
			g.fillRect(i * binWidth, h - barHeight, binWidth, barHeight);
		}
	}

	private double scale(int size)
	{
		// log1p keeps an empty bin at 0 and a bin of 1 above 0.
		return logarithmic ? Math.log1p(size) : size;
	}
}
