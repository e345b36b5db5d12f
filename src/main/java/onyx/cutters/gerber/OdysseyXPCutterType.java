package onyx.cutters.gerber;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;

/**
 * Cutter Type for the Odyssey XP Cutter. It creates the same
 * OdysseyCutter as the Odyssey type, under its own model name.
 */
public class OdysseyXPCutterType extends AbstractCutterType {
    
    public OdysseyXPCutterType() {
        super(GerberCutJobSetting$1.A_B_C_D(""));
    }

    public String getModelName() {
        return GerberCutJobSetting$1.A_B_C_D("");
    }

    public CutterConstraints createCutterConstraints(String connectionString) {
        return new OdysseyCutterConstraints();
    }

    public String getPShopID() {
        String pshopID = GerberCutJobSetting$1.A_B_C_D("");
        return pshopID;
    }

    protected ICutter createNewCutter(String name, File data) {
        return new OdysseyCutter(name, data, this);
    }
}
