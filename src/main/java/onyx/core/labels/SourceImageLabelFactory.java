/*
 * Turns an ISourceLabel into JAI text annotations and padding: getPadding measures the label text
 * to size the padding, and getAnnotations places the text relative to that padding and the image.
 * Both build the font from the system font, the label's font size and the image resolution.
 */
package onyx.core.labels;

import java.awt.Color;
import java.awt.Font;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Collection;

import onyx.core.padding.Padding;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.media.jai.annotations.TextAnnotation;
import onyx.framework.utils.FontUtil;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

public class SourceImageLabelFactory {
	
	public static Collection<Annotation> getAnnotations(ISourceLabel label, ImageDimension size, Padding p) {
		Collection<Annotation> al = new ArrayList<Annotation>();
        // A null padding is treated as zero on every side.
        if (p == null)
            p = new Padding(0, 0, 0, 0);
		Resolution res = size.getResolution();
		Font font = FontUtil.getFont(FontUtil.getSystemFont(), label.getFontSize(), res);
		String labelText = label.getLabelText(size);
		ISourceLabel.Location pos = label.getLabelLocation();
		int x = 0;
		int y = 0;
		switch (pos) {
			case LEFT:
			case RIGHT:
			case BOTTOM:
				x = res.mm2PixelsX(p.getLeftPad());
				// LEFT and RIGHT are placed the same as BOTTOM: below the top pad, the label
				// distance, the image height and the bottom pad, all converted with the X-axis
				// resolution.
				y = res.mm2PixelsX(p.getTopPad()) + res.inches2PixelsX(label.getLabelDistance()) + size.getHeightPixels() + res.mm2PixelsX(p.getBottomPad());
				break;
			case TOP:
				x = res.mm2PixelsX(p.getLeftPad());
				y = 0;
				break;
		}
		al.add(getStringAnnotation(labelText, x, y, size.getWidthPixels(), 0, font));
		return al;
	}

	public static Padding getPadding(ISourceLabel label,ImageDimension size) {
		Resolution res = size.getResolution();
		Font font = FontUtil.getFont(FontUtil.getSystemFont(), label.getFontSize(), res);
		// The annotation is built only to measure its text height, so it sits at the origin with
		// zero height.
		TextAnnotation a = getStringAnnotation(label.getLabelText(size), 0, 0, size.getWidthPixels(),0, font);
		// label distance is given in inches
		double top = res.pixels2mmX(a.getTextHeight()) + label.getLabelDistance() * 2540.0;
		// TOP puts the measured value in the first Padding argument; every other location puts it
		// in the second.
		ISourceLabel.Location pos = label.getLabelLocation();
		switch (pos) {
			case TOP:
				return new Padding((int)top, 0, 0, 0);
			default:
				return new Padding(0, (int)top, 0, 0);
		}
	}

	private static TextAnnotation getStringAnnotation(String val, int x, int y, int width, int height, Font font) {
		// Sets fractional metrics and antialiasing hints; black is used for both annotation
		// colors.
		RenderingHints fm = new RenderingHints(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		fm.add(new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON));
		return new TextAnnotation(val, x, y, width, height, font, Color.black, Color.black, fm);
	}

}
