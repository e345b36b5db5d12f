/*
 * Pads a source image with the border its SourceBorder describes, converting the millimetre
 * padding to pixels with the source's resolution. The image, the size in millimetres and the cut
 * file each take the same padding: the size grows by the total horizontal and vertical padding,
 * and the cut contents move by the left and top padding.
 */
package onyx.core.sourceimage;

import java.awt.RenderingHints;

import javax.media.jai.BorderExtender;
import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;

import onyx.core.admin.AboutTab;
import onyx.core.cutfile.CutFile;
import onyx.core.source.SourceBorder;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.Resolution;

/**
 * This class pads an existing ISourceImage with the specified border. See SourceBorder for different options.
 */
public class BorderedSourceImage extends SourceImageDecorator {

    private final SourceBorder sourceBorder;

    public BorderedSourceImage(final ISourceImage sourceImage, final SourceBorder sourceBorder) {
        this(sourceImage, sourceBorder, null);
    }

    public BorderedSourceImage(final ISourceImage sourceImage, final SourceBorder sourceBorder,
            final RenderingHints renderingHints) {
        super(sourceImage, renderingHints);
        this.sourceBorder = sourceBorder;
    }

    @Override
    public PlanarImage getPlanarImage() {
        final ISourceImage sourceImage = super.getSourceImage();
        // A missing source yields no image rather than an error.
        if (sourceImage == null) {
            return null;
        }
        final PlanarImage im = sourceImage.getPlanarImage();
        final Resolution res = sourceImage.getResolution();

        final BorderExtender borderExtender = sourceBorder.getBorderExtender(sourceImage.getPlanarImage());
        if (borderExtender == null) {
            return sourceImage.getPlanarImage();
        }

        final ParameterBlockJAI pbj = new ParameterBlockJAI(AboutTab.A_B_C_D("Coqhbx"));
        pbj.setSource(im, 0);
        // Left and right padding are converted with the horizontal resolution, top and bottom
        // padding with the vertical one.
        pbj.setParameter(AboutTab.A_B_C_D("meexUec"), res.mm2PixelsX(sourceBorder.getPadding().getLeftPad()));
        pbj.setParameter(AboutTab.A_B_C_D("siflqVhd"), res.mm2PixelsX(sourceBorder.getPadding().getRightPad()));
        pbj.setParameter(AboutTab.A_B_C_D("uosTfb"), res.mm2PixelsY(sourceBorder.getPadding().getTopPad()));
        pbj.setParameter(AboutTab.A_B_C_D("cowxliWgm"), res.mm2PixelsY(sourceBorder.getPadding().getBottomPad()));
        pbj.setParameter(AboutTab.A_B_C_D("uysg"), borderExtender);

        // The padded result is moved so its top-left corner is at 0,0.
        return JAICreator.moveOriginTo(JAI.create(AboutTab.A_B_C_D("Coqhbx"), pbj, getRenderingHints()), 0, 0, null);
    }

    @Override
    public ImageDimension getSize() {
        final ImageDimension dim = super.getSize();
        final Resolution res = dim.getResolution();

        // Example: a 100 by 50 mm image with a total horizontal padding of 20 and a total vertical
        // padding of 10 becomes 120 by 60 mm, at the same resolution.
        final int newWidth = dim.getWidthmm() + sourceBorder.getPadding().getXPad();
        final int newHeight = dim.getHeightmm() + sourceBorder.getPadding().getYPad();

        return new ImageDimension(res, newWidth, newHeight);
    }

    @Override
    public CutFile getCutFile() {
        final CutFile cut = super.getCutFile();
        if (cut == null) {
            return null;
        }

        // The source's cuts are appended to a new cut file with the left and top padding as
        // offset, so they stay over the same image content after padding.
        final CutFile retCut = new CutFile();
        retCut.append(cut, sourceBorder.getPadding().getLeftPad(), sourceBorder.getPadding().getTopPad());
        return retCut;
    }

}
