package onyx.core.sourceimage;

import onyx.core.cutfile.CutFile;
import onyx.framework.utils.ImageDimension;

/**
 * Adds a weed border around the whole image to the cutFile of the source, creating a new cutFile if the source has none
 */
public class CutWeedBorderSourceImage extends SourceImageDecorator {

    private CutFile weedCutFile;

    public CutWeedBorderSourceImage(final ISourceImage source) {
        super(source);
    }

    @Override
    public CutFile getCutFile() {
        if (weedCutFile != null) {
            return weedCutFile;
        }
        CutFile cutFile = super.getCutFile();
        final ImageDimension imageDimensions = super.getSize();

        if (cutFile == null) {
            cutFile = new CutFile();
        }
        // The weed layer is added once and the result kept, since the cut file returned by the
        // source may be an object the source keeps.
        cutFile.addWeedLayer(0, 0, imageDimensions.getWidthmm(), imageDimensions.getHeightmm());
        weedCutFile = cutFile;
        return cutFile;
    }

}
