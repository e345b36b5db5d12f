package onyx.core.sourceimage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.RenderingHints;
import java.util.ArrayList;

import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;

import onyx.core.admin.AboutTab;
import onyx.framework.media.jai.CacheManager;
import onyx.framework.media.jai.annotations.TextAnnotation;
import onyx.framework.utils.FontUtil;

/**
 * Overlays a proof string as a text annotation on the source image.
 */
public class ProofSourceImage extends SourceImageDecorator {

    private String proofString;

    /**
     * Constructor.
     * 
     * @param src the source image.
     * @param proofString - String to apply over image.
     */
    public ProofSourceImage(ISourceImage src, String proofString) {
        super(src);
        this.proofString = proofString;
    }

    /**
     * Constructor.
     * 
     * @param src the source image.
     * @param proofString - String to apply over image.
     * @param hints The rendering hints.
     */
    public ProofSourceImage(ISourceImage src, String proofString, RenderingHints hints) {
        super(src, hints);
        this.proofString = proofString;
    }

    public PlanarImage getPlanarImage() {

        // prepare the text annotation
        ArrayList annotationList = new ArrayList();

        // A new annotation operation is built on every call; results are not cached.
        PlanarImage image = super.getSourceImage().getPlanarImage();

        Font font = FontUtil.getSystemFont();

        // Font size is fitted to the image size and resolution so the proof text spans the image.
        font = FontUtil.getFont(new Dimension(image.getWidth(), image.getHeight()), super
            .getSourceImage().getResolution(), font, (new String[] {proofString}));

        // Light grey with alpha 64 of 255 keeps the underlying image visible through the text.
        annotationList.add(TextAnnotation.createTextAnnotation(proofString, image.getBounds(),
            font, new Color(192, 192, 192, 64), true));

        ParameterBlockJAI pb = new ParameterBlockJAI(AboutTab.A_B_C_D("Bpmmqesi{"));
        pb.setSource(image, 0);
        pb.setParameter(AboutTab.A_B_C_D("bpmmqesohhz"), annotationList);
        pb.setParameter(AboutTab.A_B_C_D("tiyg"), new Dimension(image.getWidth(), image.getHeight()));

        return JAI.create(AboutTab.A_B_C_D("Bpmmqesi{"), pb, CacheManager
            .getCacheHint(AboutTab.A_B_C_D("EEECRJSYLIJDJ")));

    }
}
