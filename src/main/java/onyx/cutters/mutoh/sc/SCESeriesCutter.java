/*
 * An SC series cutter whose only change is its setting factory. Each call makes a new setting with
 * speed limits of 100 to 800 and force limits of 20 to 400, both stepping by 1.
 */
package onyx.cutters.mutoh.sc;

import java.io.File;

import onyx.core.cutter.ICutterSetting;
import onyx.core.cutter.ICutterType;

public class SCESeriesCutter extends SCSeriesCutter {

    public SCESeriesCutter(String cutterName, File cutterURL, ICutterType cutterType) {
        super(cutterName, cutterURL, cutterType);
    }

    public ICutterSetting createCutterSetting() {
        SCSeriesCutterSetting newSetting = new SCSeriesCutterSetting(100, 60, 4);
        newSetting.setSpeedConstraints(100, 800, 1);
        newSetting.setForceConstraints(20, 400, 1);
        return newSetting;
    }
}
