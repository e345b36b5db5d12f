/*
 * Defines a registration mark for the generic HPGL cutter whose image has a 1134 by 1134 Dimension
 * and a Resolution of 900 × 3.2 = 2880 on each axis. getCutData returns a new cut file on each
 * call, holding one mark at (500, 500).
 */
package onyx.cutters.generichpgl;

import java.awt.Dimension;

import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutter.CutterRegistrationMark;
import onyx.cutters.generic.GenericCutJobCalibratorDialog;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

public class GenericHPGLRegistrationMark extends CutterRegistrationMark
{

	public GenericHPGLRegistrationMark()
	{
		super(GenericCutJobCalibratorDialog.A_B_C_D(""),
		      new ImageDimension(new Resolution(900 * 3.2, 900 * 3.2), new Dimension(1134, 1134)), false);
	}

	@Override
	public CutFile getCutData()
	{
		CutFile cutFile = new CutFile();

		CutRegMark regMark = new CutRegMark(500, 500, GenericCutJobCalibratorDialog.A_B_C_D(""));
		cutFile.addRegistrationMark(regMark);

		return cutFile;
	}

}
