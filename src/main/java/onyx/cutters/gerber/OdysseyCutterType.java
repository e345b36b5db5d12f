package onyx.cutters.gerber;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;

/**
 * Cutter Type for Gerber Odyssey Series.<br>
 */
public class OdysseyCutterType extends AbstractCutterType {
    /**
     * Basic constructor
     * 
     */
    public OdysseyCutterType() {
        super(GerberCutJobSetting$1.A_B_C_D(""));
    }

    /**
     * The Type of cutter this is
     *
     * @return The model name
     */
    public String getModelName() {
        return GerberCutJobSetting$1.A_B_C_D("");
    }

    /**
     * Create the constraints for this cutter type
     *
     * @return The cutter's constraints
     */
    public CutterConstraints createCutterConstraints(String connectionString) {
        return new OdysseyCutterConstraints();
    }

    /**
     * Gets the id for the PShop
     *
     * @return The pshop id
     */
    public String getPShopID() {
        String pshopID = GerberCutJobSetting$1.A_B_C_D("");
        return pshopID;
    }

    protected ICutter createNewCutter(String name, File data) {
        return new OdysseyCutter(name, data, this);
    }
}
