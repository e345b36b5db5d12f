package onyx.cutters.gerber;

import java.awt.Dimension;

import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutRegMark;
import onyx.core.cutter.CutterRegistrationMark;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

/**
 * Registration mark description for the Gerber Odyssey Series Cutters<br>
 * This mark is fixed size
 *
 */
public class OdysseyRegistrationMark extends CutterRegistrationMark {

    /**
     * Creates a new Odyssey Registration Mark
     */
    public OdysseyRegistrationMark() {
        super(GerberCutJobSetting$1.A_B_C_D(""), new ImageDimension(new Resolution(2880.0, 2880.0), new Dimension(720,720)), false);
    }


    /**
     * Retrieves what to print to paper for the print alignment type
     *
     * @return The cut file to print
     */
    public CutFile getCutData() {
        CutFile cutFile = new CutFile();

        Dimension size = super.getSize();
        cutFile.addRegistrationMark(new CutRegMark((int) (size.width / 2.0), (int) (size.height / 2.0), GerberCutJobSetting$1.A_B_C_D("")));

        return cutFile;
    }
}
