/*
 * Defines a square registration mark of 1440 by 1440 at resolution 2880 on both axes, whose cut
 * data holds one registration point at the mark's centre.
 */
package onyx.cutters.roland;

import java.awt.Dimension;

import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutter.CutterRegistrationMark;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

public class RolandHalfInchRegistrationMark extends CutterRegistrationMark {
	public RolandHalfInchRegistrationMark() {
		super(Roland10mmRegistrationMark.A_B_C_D(""), 
				new ImageDimension(new Resolution(2880, 2880), new Dimension(1440, 1440)), false);
	}
	
	public CutFile getCutData() {
		CutFile f = new CutFile();
		// Right shift by one halves each dimension; a width of 1440 gives 720, placing the point
		// at the centre.
		f.addRegistrationMark(new CutRegMark(this.getSize().width >> 1, this.getSize().height >> 1, Roland10mmRegistrationMark.A_B_C_D("")));
		return f;
	}

	
}
