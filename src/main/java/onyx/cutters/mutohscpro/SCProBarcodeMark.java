package onyx.cutters.mutohscpro;

import java.awt.Dimension;
import java.awt.Rectangle;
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
 * Represents the SCPro cut mark holding a 12-digit POSTNET barcode.
 */
public class SCProBarcodeMark extends CustomCutMark
{
	public static final Dimension BARCODE_SIZE = new Dimension(24600, 2000);
	private static final Resolution BARCODE_RES = Resolution.getScreenResolution();
	private PostnetBarcodeCreator creator;
	private double zoom = 1d;
	/**
	 * The field initializer runs before the constructor body, so message is already set when it is
	 * handed to the creator.
	 */
	private String message = generateBarcodeMessage();

	/**
	 * Constructs an SCPro custom cut mark.
	 * 
	 * @param zoom
	 *            the default zoom value
	 */
	public SCProBarcodeMark(double zoom)
	{
		// The image starts as null and is set by regenerateImage at the end of this constructor.
		super((ISourceImage) null);
		this.zoom = zoom;
		this.creator = new PostnetBarcodeCreator();
		this.creator.setMessage(message);

		regenerateImage();
	}

	/**
	 * @param toCopy
	 *            the mark to copy
	 */
	public SCProBarcodeMark(SCProBarcodeMark toCopy)
	{
		// The zoom and the message are copied, so the copy carries the same barcode.
		this(toCopy.zoom);
		this.message = toCopy.message;
		this.creator.setMessage(message);
		regenerateImage();
	}

	/**
	 * Returns the print image according to the desired display resolution and
	 * real-world rectangle.
	 * 
	 * @param displayRes
	 *            the display resolution
	 * @param realWorldRectangle
	 *            the real-world rectangle
	 * @return the print image according to the specified parameters
	 */
	public ISourceImage getPrintImage(Resolution displayRes, Rectangle realWorldRectangle)
	{
		ISourceImage image = createSourceImage(displayRes);

		if (realWorldRectangle != null && image != null)
		{
			image = new JAISourceImage(image, realWorldRectangle);
		}

		return image;
	}

	/**
	 * Zooms the barcode in or out according to the specified value.
	 * 
	 * @param zoom
	 *            the value to zoom the barcode
	 */
	public void zoomChanged(double zoom)
	{
		this.zoom = zoom;
		regenerateImage();
	}

	/**
	 * @return the message embedded in the barcode image
	 */
	public String getBarcodeMessage()
	{
		return this.message;
	}

	/**
	 * regenerate image
	 */
	private void regenerateImage()
	{
		// Renders the on-screen image at the screen resolution scaled by zoom in both directions.
		super.setISourceImage(createSourceImage(Resolution.getScreenResolution().getScaledInstance(zoom, zoom)));
	}

	private ISourceImage createSourceImage(Resolution displayResolution)
	{
		// The barcode is always drawn at the fixed BARCODE_RES and BARCODE_SIZE, then scaled to
		// the target resolution.
		BufferedImage barcode = creator.createBarcodeImage(BARCODE_RES, BARCODE_SIZE, message);
		if (barcode == null)
		{
			ErrorLog.getInstance().logError(KONACutterType.A_B_C_D("Vpdbia'th*jzjm{k1f{w5xdr\u007f}i\u007fy>xsBGH"));
			// Callers receive null here. getPrintImage passes it through without wrapping.
			return null;
		}

		PlanarImage image = JAICreator.convertToRGB(barcode, null);
		// Nearest-neighbour scaling copies pixels without blending, so the bar edges stay hard.
		image = JAICreator.createScaleOp(image, BARCODE_RES, displayResolution, Interpolation.getInstance(Interpolation.INTERP_NEAREST), null);

		// the scaled image's size at the display resolution
		Dimension dim = new Dimension(image.getWidth(), image.getHeight());
		ImageDimension imageDimension = new ImageDimension(displayResolution, dim);
		ISourceImage jaiSourceImage = new JAISourceImage(image, imageDimension);

		return jaiSourceImage;
	}

	/**
	 * Generates a 12-digit POSTNET barcode message from the time of day, the
	 * formatted current date and a check digit.
	 * 
	 * @return the barcode message
	 */
	private String generateBarcodeMessage()
	{
		// retrieve the current timecode
		Calendar cal = Calendar.getInstance();
		// Ranges 0..86399, so it never needs more than 5 digits.
		int secondsSinceMidnight = cal.get(Calendar.HOUR_OF_DAY) * 3600 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);
		String id = Integer.toString(secondsSinceMidnight);

		// pad the time to 5 digits
		while (id.length() < 5)
			id = KONACutterType.A_B_C_D("1") + id;

		SimpleDateFormat sdf = new SimpleDateFormat(KONACutterType.A_B_C_D("NMgh~}"));
		id += sdf.format(new Date());

		// check digit from the sum of the digits
		int sum = 0;
		for (int i = 0; i < id.length(); i++)
			sum += Integer.parseInt(Character.toString(id.charAt(i)));
		// The check digit makes the total digit sum a multiple of 10. For example, a sum of 37
		// gives 3, and a sum of 40 gives 0.
		int firstHalf = (10 - sum % 10) % 10;

		String barcode = id + Integer.toString(firstHalf);
		// 12 = 5 time digits + 6 formatted date characters + 1 check digit. This only holds if the
		// date format yields 6 digits, since parseInt above fails on a non-digit.
		assert barcode.length() == 12;

		return barcode;
	}
}
