package onyx.cutters.dyss;

import java.awt.Dimension;

import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutter.CutterRegistrationMark;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

/**
 * The registration mark of the DYSS cutters, 10 mm square at 2880 dpi; its cut data is one mark at its centre.
 */
public class DYSSRegistrationMark extends CutterRegistrationMark {

	public DYSSRegistrationMark() {
		super("", new ImageDimension(new Resolution(2880d, 2880d), new Dimension(1134, 1134)), false);
	}

	@Override
	public CutFile getCutData() {
		CutFile cutFile = new CutFile();
		Dimension d = getSize();
		cutFile.addRegistrationMark(new CutRegMark(d.width / 2, d.height / 2, "DYSS"));
		return cutFile;
	}
}
