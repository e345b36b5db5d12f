package onyx.cutters.procut;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;

/**
 * Draws the image of a ProCut mark ({@link ProCutMark}) at a given pixel size, in the mark colour on the
 * background colour; scale is the factor from the mark's original size, for details that scale with it.
 */
public interface ProCutMarkCreator {

	/**
	 * The caller chooses both colours and the pixel size. Scale only relates the drawing to the
	 * mark's original size.
	 */
	public BufferedImage getBufferedImage(Dimension size, Color markColor, Color background, double scale);
}
