package onyx.cutters.mimaki;

import java.awt.Dimension;

import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutter.CutterRegistrationMark;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

/**
 * An L-shaped corner registration mark (10 mm square at 2880 dpi) placed at one corner of the job. Its cut
 * data is one mark at the corner of the L, the outer corner of the mark's box.
 */
public class MimakiCFRegistrationMark extends CutterRegistrationMark {

	public enum MimakiMarkCorner {
		TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
	}

	private final MimakiMarkCorner corner;

	public MimakiCFRegistrationMark(MimakiMarkCorner corner) {
		// 1134 pixels at 2880 dpi is about 10 mm: 1134 / 2880 x 25.4 = 10.0.
		super(MimakiCFCutJobSetting$1.A_B_C_D(""), new ImageDimension(new Resolution(2880d, 2880d), new Dimension(1134, 1134)), false);
		this.corner = corner;
	}

	@Override
	public CutFile getCutData() {
		CutFile cutFile = new CutFile();
		Dimension d = getSize();
		// Left corners take x 0 and right corners the width; top corners take y 0 and bottom
		// corners the height.
		int x = (corner == MimakiMarkCorner.TOP_LEFT || corner == MimakiMarkCorner.BOTTOM_LEFT) ? 0 : d.width;
		int y = (corner == MimakiMarkCorner.TOP_LEFT || corner == MimakiMarkCorner.TOP_RIGHT) ? 0 : d.height;
		// The corner's enum name labels the mark.
		cutFile.addRegistrationMark(new CutRegMark(x, y, corner.name()));
		return cutFile;
	}
}
