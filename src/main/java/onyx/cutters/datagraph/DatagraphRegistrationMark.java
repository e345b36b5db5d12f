package onyx.cutters.datagraph;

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
public class DatagraphRegistrationMark extends CutterRegistrationMark {

	public enum DatagraphMarkCorner {
		TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
	}

	private final DatagraphMarkCorner corner;

	public DatagraphRegistrationMark(DatagraphMarkCorner corner) {
		super("", new ImageDimension(new Resolution(2880d, 2880d), new Dimension(1134, 1134)), false);
		this.corner = corner;
	}

	@Override
	public CutFile getCutData() {
		CutFile cutFile = new CutFile();
		Dimension d = getSize();
		int x = (corner == DatagraphMarkCorner.TOP_LEFT || corner == DatagraphMarkCorner.BOTTOM_LEFT) ? 0 : d.width;
		int y = (corner == DatagraphMarkCorner.TOP_LEFT || corner == DatagraphMarkCorner.TOP_RIGHT) ? 0 : d.height;
		cutFile.addRegistrationMark(new CutRegMark(x, y, corner.name()));
		return cutFile;
	}
}
