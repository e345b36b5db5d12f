package onyx.cutters.mutohscpro;

import java.awt.Dimension;

import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutter.CutterRegistrationMark;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

/**
 * A line mark of the Mutoh SC Pro (and Ultima) cutters: the top and bottom marks are horizontal lines whose
 * width the constraints set, the corner and side marks vertical lines whose height they set; all are
 * MARK_THICKNESS (300, hundredths of a millimetre) thick. Its cut data is one mark at the line's centre.
 */
public class SCProRegistrationMark extends CutterRegistrationMark {

	public enum Location {
		TOP, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, BOTTOM, SIDE_LEFT, SIDE_RIGHT
	}

	private static final int THICKNESS = 300;
	private static final Resolution RESOLUTION = new Resolution(2880d, 2880d);

	private final Location location;

	public SCProRegistrationMark(Location location) {
		// Every mark starts as a THICKNESS square. setWidth or setHeight then stretches the one
		// side that the constraints set, and the other side stays at THICKNESS.
		super(KONACutterType.A_B_C_D(""), new ImageDimension(RESOLUTION, THICKNESS, THICKNESS), false);
		this.location = location;
	}

	/** Sets the length of a horizontal mark. */
	public void setWidth(int width) {
		size = new ImageDimension(RESOLUTION, width, size.getHeightmm());
	}

	/** Sets the length of a vertical mark. */
	public void setHeight(int height) {
		size = new ImageDimension(RESOLUTION, size.getWidthmm(), height);
	}

	@Override
	public CutFile getCutData() {
		CutFile cutFile = new CutFile();
		Dimension d = getSize();
		// The mark point is half the size on each axis, rounded down by integer division. For
		// example, a size of 300 by 5001 gives (150, 2500). The location name tells the marks
		// apart.
		cutFile.addRegistrationMark(new CutRegMark(d.width / 2, d.height / 2, location.name()));
		return cutFile;
	}
}
