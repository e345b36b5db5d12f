package onyx.core.process;

import net.jcip.annotations.GuardedBy;
import net.jcip.annotations.ThreadSafe;

import onyx.core.admin.AboutTab;
import onyx.framework.ui.OnyxApp;

/**
 * PreviewRIPProvider.java
 * <p/>
 * There is only one preview ripprovider.  Always.  We just don't allow any other
 * ripproviders to be constructed.
 */
@ThreadSafe
public class PreviewRIPProvider extends RIPProvider {

    @GuardedBy("PreviewRIPProvider.class")
    private static PreviewRIPProvider instance;

    public static synchronized RIPProvider getInstance() {
        if (instance == null) {
            final String max = OnyxApp.getProperty(AboutTab.A_B_C_D(""));
            int numRips = 4;
            if (max != null) {
                numRips = Integer.parseInt(max);
            }
            instance = new PreviewRIPProvider(numRips);
        }
        return instance;
    }

    private PreviewRIPProvider(int numRips) {
        super(RIPProvider.RIPType.RIP_PREVIEW, numRips);
    }
}
