/*
 * Produces a cut-mark image that encodes a numeric message with a Postnet barcode creator. The
 * message is built once per instance from the time of day, the date and a check digit. Each image
 * is rendered from that message at a fixed source resolution and size, turned half a turn,
 * converted to RGB and scaled to the requested resolution. The screen image is rebuilt for the
 * zoom level through regenerateImage, while print images are rendered fresh at the print
 * resolution.
 */
package onyx.cutters.summa;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.media.jai.Interpolation;
import javax.media.jai.PlanarImage;

import onyx.core.cutter.CustomCutMark;
import onyx.core.sourceimage.ISourceImage;
import onyx.core.sourceimage.JAISourceImage;
import onyx.framework.barcode.PostnetBarcodeCreator;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.Resolution;

/**
 * Cut Mark for the Summa cutter.
 *
 */
public class SummaBarcodeMark extends CustomCutMark
{
	/**
	 * Width 212*100 = 21200 and height 950, passed with BARCODE_RES to the barcode creator.
	 */
	public final static Dimension BARCODE_SIZE = new Dimension(212*100,950);
	private final static Resolution BARCODE_RES = Resolution.getScreenResolution();
	public static final double BAR_SIZE = 1.53;
	public static final double BAR_HEIGHT = 9.5;
	public static final double SHORT_BAR_HEIGHT = 3.81;
	private PostnetBarcodeCreator creator;
	private double zoom;
	private final String message;

	/**
	 * Create a new barcode.  The message is generated once, from the current
	 * time and date, when the mark is created.
	 */
	public SummaBarcodeMark(double zoom)
	{
		super((ISourceImage)null);
		this.zoom = 1;
		message = generateBarcodeMessage();
		creator = new PostnetBarcodeCreator();
		creator.setMessage(message);
		regenerateImage();
	}

	public SummaBarcodeMark(SummaBarcodeMark other)
	{
		// Delegates to the zoom constructor, so the copy gets a freshly generated message from the
		// current time rather than the message of other.
		this(other.zoom);
	}

	/**
	 * Renders anew at printResolution rather than reusing the zoomed screen image; a null r, or a
	 * failed render, skips the wrapping with r.
	 */
	public ISourceImage getPrintImage(Resolution printResolution, Rectangle r)
	{
		ISourceImage img = createSourceImage(printResolution);
		if (r != null && img != null)
			img = new JAISourceImage(img, r);
		return img;
	}

	public void zoomChanged(double zoom)
	{
		this.zoom = zoom;
		regenerateImage();
	}

	public String getBarcodeMessage()
	{
		return message;
	}

	/* ---------------- private methods --------------- */

	private void regenerateImage()
	{
		// Scales the screen resolution by zoom on both axes, so a zoom of 2 doubles the pixel
		// density of the held image.
		setISourceImage(createSourceImage(Resolution.getScreenResolution().getScaledInstance(zoom, zoom)));
	}

	private ISourceImage createSourceImage(Resolution res)
	{
		AffineTransform transform = new AffineTransform();
		BufferedImage barCodeImage = creator.createBarcodeImage(BARCODE_RES, BARCODE_SIZE, message, BAR_SIZE, BAR_HEIGHT, SHORT_BAR_HEIGHT);
		// Half-turn rotation about the image centre.
		transform.rotate(Math.PI, barCodeImage.getWidth()/2, barCodeImage.getHeight()/2);
		AffineTransformOp op = new AffineTransformOp(transform, AffineTransformOp.TYPE_BILINEAR);
		barCodeImage = op.filter(barCodeImage, null);
		if (barCodeImage == null)
		{
			ErrorLog.getInstance().logError(AristoCutterType.A_B_C_D("Vpdbia'th*jzjm{k1f{w5xdr\u007f}i\u007fy>xsBGH"));
			return null;
		}

		PlanarImage im = JAICreator.convertToRGB(barCodeImage, null);
		// Nearest-neighbour scaling keeps the bar edges hard instead of blending them.
		im = JAICreator.createScaleOp(im, BARCODE_RES, res, Interpolation.getInstance(Interpolation.INTERP_NEAREST), null);
		Dimension dim = new Dimension(im.getWidth(), im.getHeight());
		ImageDimension id = new ImageDimension(res, dim);
		return new JAISourceImage(im, id);
	}

	private String generateBarcodeMessage()
	{
		Calendar cal = Calendar.getInstance();
		// Seconds since midnight, 0 to 86399, so at most five digits; for example, 9:05:30 gives
		// 32400 + 300 + 30 = 32730.
		String timeMsg = Integer.toString(cal.get(Calendar.HOUR_OF_DAY)*3600 + cal.get(Calendar.MINUTE)*60 + cal.get(Calendar.SECOND));
		while (timeMsg.length() < 5)
			timeMsg = AristoCutterType.A_B_C_D("1") + timeMsg;
		SimpleDateFormat sdf = new SimpleDateFormat(AristoCutterType.A_B_C_D("NMgh~}"));
		String currentDate = sdf.format(new Date());
		String str = timeMsg + currentDate;
		int sum = 0;
		for (int i=0;i<str.length();i++)
		{
			String s = Character.toString(str.charAt(i));
			// Every character must be a decimal digit, or Integer.parseInt throws
			// NumberFormatException.
			sum += Integer.parseInt(s);
		}
		// Makes the digit sum a multiple of 10: a sum of 37 gives (10 - 7) % 10 = 3, and a sum of
		// 40 gives (10 - 0) % 10 = 0.
		int checkDigit = (10 - sum % 10) % 10;
		str += Integer.toString(checkDigit);
		// With assertions enabled, any message that is not exactly 12 characters long fails here.
		assert str.length() == 12;
		return str;
	}

}
