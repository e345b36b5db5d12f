/*
 * Defines a rectangular registration mark of 1587 by 567 at resolution 2880 on both axes; its cut
 * data is an empty CutFile with no registration points.
 */
package onyx.cutters.roland;

import java.awt.Dimension;

import onyx.core.cutfile.CutFile;
import onyx.core.cutter.CutterRegistrationMark;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

public class RolandRectRegistrationMark extends CutterRegistrationMark {
	public RolandRectRegistrationMark() {
		super(Roland10mmRegistrationMark.A_B_C_D(""), 
				new ImageDimension(new Resolution(2880, 2880), new Dimension(1587, 567)), false);
	}
	
	public CutFile getCutData() {
		CutFile f = new CutFile();
		
		return f;
	}

}
