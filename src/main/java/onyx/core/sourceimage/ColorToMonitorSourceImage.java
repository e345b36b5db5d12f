/*
 * Wraps a source image so that its planar image goes through JAICreator.applySoftProof with the
 * given monitor conversion.
 */
package onyx.core.sourceimage;

import java.awt.RenderingHints;

import javax.media.jai.PlanarImage;

import onyx.core.admin.AboutTab;
import onyx.framework.color.IColorToMonitorConvert;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.JAICreator;

public class ColorToMonitorSourceImage extends SourceImageDecorator {
    
    private IColorToMonitorConvert monitorConvert;

    public ColorToMonitorSourceImage(final ISourceImage sourceImage, final IColorToMonitorConvert monitorConvert) {
        super(sourceImage);
        this.monitorConvert = monitorConvert;
    }

    public ColorToMonitorSourceImage(final ISourceImage sourceImage, final IColorToMonitorConvert monitorConvert,
            final RenderingHints renderingHints) {
        super(sourceImage, renderingHints);
        this.monitorConvert = monitorConvert;
    }

    @Override
    public PlanarImage getPlanarImage() {
        // The soft-proof flag is read from an application property on every call, so a change
        // takes effect on the next rendering; Boolean.parseBoolean gives true only for the text
        // true, in any letter case.
        final boolean softProof = Boolean.parseBoolean(OnyxApp.getProperty(AboutTab.A_B_C_D("bnomt[lg|cV}ee{kdbtqr"), AboutTab.A_B_C_D("gaoqb")));
        return JAICreator.applySoftProof(super.getPlanarImage(), monitorConvert, softProof, getRenderingHints());
    }
}
