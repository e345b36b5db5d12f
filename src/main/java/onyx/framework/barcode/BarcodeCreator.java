package onyx.framework.barcode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.image.BufferedImage;

import onyx.framework.utils.Dimension2DDouble;
import onyx.framework.utils.Resolution;

import org.krysalis.barcode4j.BarcodeDimension;
import org.krysalis.barcode4j.HumanReadablePlacement;
import org.krysalis.barcode4j.impl.code39.Code39Bean;
import org.krysalis.barcode4j.output.java2d.Java2DCanvasProvider;

/**
 * Draws a barcode of a message in the supported symbology (Code 39, through barcode4j),
 * stretched to a given size in millimetres, black on white, with the readable text where asked.
 */
public class BarcodeCreator
{
	/** The symbologies offered. */
	public enum BarcodeStandards
	{
		CODE39
	}

	/** Where the human readable text goes. */
	public enum ReadablePlacement
	{
		BOTTOM(HumanReadablePlacement.HRP_BOTTOM);

		private final HumanReadablePlacement placement;

		ReadablePlacement(HumanReadablePlacement placement)
		{
			this.placement = placement;
		}
	}

	private final String message;
	private Dimension2D size;
	private final ReadablePlacement readablePlacement;
	private final boolean quietZone;

	/**
	 * @param size the size of the barcode in millimetres
	 * @param quietZone true to keep the symbology's blank margin around the bars
	 */
	public BarcodeCreator(BarcodeStandards standard, String message, Dimension2D size,
			ReadablePlacement readablePlacement, boolean quietZone)
	{
		this.message = message;
		this.size = size;
		this.readablePlacement = readablePlacement;
		this.quietZone = quietZone;
	}

	/** Sets the size of the barcode in millimetres. */
	public void setSize(Dimension2DDouble size)
	{
		this.size = size;
	}

	/** Draws the barcode at the resolution (rotated a half turn if asked). */
	public BufferedImage getAsBufferedImage(boolean rotate180, Resolution resolution)
	{
		// Millimetres become pixels as mm / 25.4 × dpi, so 50 mm at 300 dpi gives 591 pixels. The
		// result is at least 1, because an image can't have a zero size.
		int width = Math.max(1, (int) Math.round(size.getWidth() / 25.4 * resolution.getResX()));
		int height = Math.max(1, (int) Math.round(size.getHeight() / 25.4 * resolution.getResY()));
		return draw(width, height, rotate180);
	}

	/**
	 * Draws the barcode at the lower of the resolution's two axes, then stretched by the factors
	 * (for devices whose axes differ).
	 */
	public BufferedImage getAsUnevenBufferedImage(boolean rotate180, double xFactor, double yFactor, Resolution resolution)
	{
		// Both axes start from the lower dpi, and the factors then stretch each one. For example,
		// 600 × 300 dpi with xFactor 2 gives 600 pixels per inch across and 300 down.
		double dpi = Math.min(resolution.getResX(), resolution.getResY());
		int width = Math.max(1, (int) Math.round(size.getWidth() / 25.4 * dpi * xFactor));
		int height = Math.max(1, (int) Math.round(size.getHeight() / 25.4 * dpi * yFactor));
		return draw(width, height, rotate180);
	}

	private BufferedImage draw(int width, int height, boolean rotate180)
	{
		// The image has no alpha and starts black, so it is filled white before the bars are
		// drawn.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		Code39Bean bean = new Code39Bean();
		bean.setMsgPosition(readablePlacement.placement);
		bean.doQuietZone(quietZone);
		BarcodeDimension dim = bean.calcDimensions(message);
		// Translating to the far corner and then turning a half turn keeps the rotated drawing
		// inside the image. This must come before the scale so the turn is about the whole image.
		if (rotate180)
		{
			g.translate(width, height);
			g.rotate(Math.PI);
		}
		// This stretches the symbol, quiet zone included, to fill the image exactly. The requested
		// size sets the aspect ratio, not the symbology.
		g.scale(width / dim.getWidthPlusQuiet(), height / dim.getHeightPlusQuiet());
		g.setColor(Color.BLACK);
		// The orientation is 0 because any rotation is already on the graphics.
		bean.generateBarcode(new Java2DCanvasProvider(g, 0), message);
		g.dispose();
		return image;
	}
}
