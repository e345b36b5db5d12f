/*
 * Defines a registration mark by passing its superclass a 720 by 720 image dimension at a 2880 by
 * 2880 resolution. Its cut data places one mark at the centre of the size that getSize reports.
 */
package onyx.cutters.roland;

import java.awt.Dimension;

import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutter.CutterRegistrationMark;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

/**
 * Registration Mark definition for the Roland CAMM1 Pro.
 * 
 */
public class RolandCAMM1ProRegistrationMark extends CutterRegistrationMark
{
	/**
	 * Creates a new registration mark definition.
	 */
	public RolandCAMM1ProRegistrationMark()
	{
		super(Roland10mmRegistrationMark.decode(""), new ImageDimension(new Resolution(2880, 2880), new Dimension(720, 720)), false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CutFile getCutData()
	{
		CutFile cutData = new CutFile();

		Dimension s = getSize();

		// Halving as a double and then casting truncates, so an odd width of 721 gives 360.
		cutData.addRegistrationMark(new CutRegMark((int) (s.width / 2D), (int) (s.height / 2D), Roland10mmRegistrationMark.decode("")));
		return cutData;
	}
}
