/*
 * Describes a registration mark measuring 340 by 340 at a resolution of 2880 by 2880; each
 * getCutData call returns a new CutFile built by its no-argument constructor.
 */
package onyx.cutters.summa;

import java.awt.Dimension;

import onyx.core.cutfile.CutFile;
import onyx.core.cutter.CutterRegistrationMark;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

public class NumberedRegistrationMark extends CutterRegistrationMark {

	public NumberedRegistrationMark() {
		
		super(AristoCutterType.decodeString(""), new ImageDimension(new Resolution(2880.0, 2880.0), new Dimension(340, 340)),false);
	}

	@Override
	public CutFile getCutData()
	{
		return new CutFile();
	}
}
