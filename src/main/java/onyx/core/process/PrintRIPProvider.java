package onyx.core.process;

import net.jcip.annotations.GuardedBy;

import onyx.core.admin.AboutTab;
import onyx.framework.ui.OnyxApp;

/**
 * PrintRIPProvider.java
 * <p/>
 * This RipProvider is for production printing, separate from the preview RipProvider.
 * The number of rips is limited to the application's rip count.
 *
 */
public class PrintRIPProvider extends RIPProvider {

    @GuardedBy("PrintRIPProvider.class")
    private static PrintRIPProvider instance;

    public static synchronized RIPProvider getInstance() {
        if (instance == null) {
            int numRips = OnyxApp.getInstance().getNumRips();
            final String max = OnyxApp.getProperty(AboutTab.A_B_C_D(""));
            if (max != null) {
                numRips = Integer.parseInt(max);
            }
            instance = new PrintRIPProvider(Math.min(numRips, OnyxApp.getInstance().getNumRips()));
        }
        return instance;
    }

    private PrintRIPProvider(int numRips) {
        super(RIPType.RIP_PRINT, numRips);
    }
}
