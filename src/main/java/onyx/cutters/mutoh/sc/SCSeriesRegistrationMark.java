/*
 * Defines a registration mark for this cutter series from a name, a 2880 by 2880 resolution, a
 * 1440 by 1440 size and a flag passed to CutterRegistrationMark. Its cut data holds a single mark.
 */
package onyx.cutters.mutoh.sc;

import java.awt.Dimension;

import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutter.CutterRegistrationMark;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

public class SCSeriesRegistrationMark extends CutterRegistrationMark
{
	protected SCSeriesRegistrationMark()
	{
		super(GerberFasTrack1000CutterType.A_B_C_D("sermrxfc|'h\u007fycgQdsN\"-.':mq}~"),
				new ImageDimension(new Resolution(2880d, 2880d),
	                                    new Dimension(1440, 1440)), false);
	}

	//----------------
	// getCutData
	//----------------
	public CutFile getCutData()
	{
		CutFile theCutData;

		theCutData = new CutFile();
		// single mark at the centre of the image
		theCutData.addRegistrationMark(
			new CutRegMark(getSize().width>>1, getSize().height>>1, GerberFasTrack1000CutterType.A_B_C_D("pp||")));

		return theCutData;
	}
}
