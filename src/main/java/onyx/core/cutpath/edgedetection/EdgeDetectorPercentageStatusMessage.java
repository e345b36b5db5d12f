/*
 * Status message carrying a progress percentage, with a fixed status text handed to the parent
 * message and the percentage read back through getPercent.
 */
package onyx.core.cutpath.edgedetection;

import onyx.core.admin.AboutTab;

public class EdgeDetectorPercentageStatusMessage extends EdgeDetectorStatusMessage {
    double percent;
    
    public EdgeDetectorPercentageStatusMessage(double percent) {
        super(AboutTab.A_B_C_D("QeqablsgpmZ\u0080nz|}"));
        this.percent = percent;
    }

    public double getPercent() {
        return percent;
    }    
}
