/*
 * A cutter type built like the 1000 type and reusing its decode helper. Only the encoded names
 * given to the constructor and getModelName differ, while the product ID string, the constraints
 * and the cutter class match.
 */
package onyx.cutters.mutoh.sc;

import java.io.File;

import onyx.core.cutter.AbstractCutterType;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.ICutter;

public class GerberFasTrack1300CutterType extends AbstractCutterType {

    public GerberFasTrack1300CutterType() {
        super(GerberFasTrack1000CutterType.decode("HEQBBXZBJ[_ZNOFQ\"##$"));
    }

    public String getModelName() {
        return GerberFasTrack1000CutterType.decode("Heqbbx'Bj{_znof0\"##$");
    }

    /**
     * cutterName is ignored, and every call builds a new constraints object.
     */
    public CutterConstraints createCutterConstraints(String cutterName) {
        return new SCSeriesCutterConstraints();
    }

    public String getPShopID() {
        return GerberFasTrack1000CutterType.decode("Nuwmm&VE)[pzfi~0Teghrh");
    }

    protected ICutter createNewCutter(String cutterName, File cutterURL) {
        return new SCSeriesCutter(cutterName, cutterURL, this);
    }
}
