/*
 * Describes this cutter's registration mark: an image of 1134 by 1134 at a resolution of 2880 by
 * 2880, and a cut file holding one mark at (500, 500).
 */
package onyx.cutters.ioline;

import java.awt.Dimension;

import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutter.CutterRegistrationMark;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

public class IolineRegistrationMark extends CutterRegistrationMark
{
  public IolineRegistrationMark()
  {
    super(IolineBoundedRangeSetting$1.A_B_C_D(""), new ImageDimension(new Resolution(2880, 2880), new Dimension(1134, 1134)), false);
  }

  public CutFile getCutData()
  {
    CutFile file = new CutFile();
    CutRegMark mark = new CutRegMark( 500, 500, IolineBoundedRangeSetting$1.A_B_C_D("") );
    file.addRegistrationMark( mark );
    return file;
  }
}
