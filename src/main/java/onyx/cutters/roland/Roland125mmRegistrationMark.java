package onyx.cutters.roland;

import java.awt.Dimension;

import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutter.CutterRegistrationMark;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

/**
 * Registration Mark for the Roland 12.5mm square Registration Mark.
 */
public class Roland125mmRegistrationMark extends CutterRegistrationMark
{
	/**
	 * Creates a new 12.5mm registration mark.
	 */
	public Roland125mmRegistrationMark()
	{
		super(Roland10mmRegistrationMark.decode(""), new ImageDimension(new Resolution(2880, 2880), new Dimension(1417, 1417)), false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CutFile getCutData()
	{
		CutFile cutData = new CutFile();
		cutData.addRegistrationMark(new CutRegMark(625, 625, Roland10mmRegistrationMark.decode("")));
		return cutData;
	}
}
