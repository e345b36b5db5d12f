package onyx.core.sourceimage;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.media.jai.JAI;
import javax.media.jai.ParameterBlockJAI;
import javax.media.jai.PlanarImage;

import onyx.core.admin.AboutTab;
import onyx.core.source.variabledata.IVariableDataSet;
import onyx.framework.media.jai.operator.AnnotatorDescriptor;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.Resolution;

/**
 * This SourceImage inserts annotations as required using the image factories
 * of the variable data set.
 */
public class VDSourceImage extends SourceImageDecorator {
    /** Variable Data Set */
    private final IVariableDataSet dataSet;
    /** row index for this renderer */
    private final int vdIndex;
    /** Flag indicating that this is a preview rendering */
    private final boolean isPreview;

    static {
        AnnotatorDescriptor.initialize();
    }
    /**
     * Constructor for VDSourceImage
     * @param sourceImage
     * @param dataSet
     * @param vdIndex
     * @param isPreview
     */
    public VDSourceImage(ISourceImage sourceImage, IVariableDataSet dataSet,
            int vdIndex, boolean isPreview) {
        super(sourceImage);
        this.dataSet = dataSet;
        this.vdIndex = vdIndex;
        this.isPreview = isPreview;
    }
 
    /**
     * Constructor for VDSourceImage
     * @param sourceImage
     * @param dataSet
     * @param vdIndex
     * @param isPreview
     * @param hints
     */
    public VDSourceImage(ISourceImage sourceImage, IVariableDataSet dataSet,
            int vdIndex, boolean isPreview, RenderingHints hints) {
        super(sourceImage, hints);
        this.dataSet = dataSet;
        this.vdIndex = vdIndex;
        this.isPreview = isPreview;
    }
    
    /** Returns the rendered and annotated planar image. */
    @Override
    public PlanarImage getPlanarImage() {
        // get the planar image source
        PlanarImage sourceImage = super.getPlanarImage();
        // no data set, no VD
        if( dataSet == null ) {
            ErrorLog.getInstance().logWarning( AboutTab.A_B_C_D(""));
            return sourceImage;
        }
        
        // create annotator parameter block
        // and include the objects to draw
        ParameterBlockJAI pb = new ParameterBlockJAI( AboutTab.A_B_C_D(""));
        List annotations = new ArrayList();
        // Use pixel scale resolution
        Resolution pixelSize = getResolution();
        // Collect all the annotations for this image 
        for( int i = 0; i < dataSet.getColumnCount(); i++ ) {
            // Get the set of annotations from the image factory of this column
            annotations.addAll(dataSet.getFactory( i ).getAnnotations(vdIndex , pixelSize, isPreview));
        }
        // set the params(annotations, source, origin point, dims)
        pb.setParameter( AboutTab.A_B_C_D(""), annotations);
        pb.setSource( sourceImage, 0);
        // Get the rect for this image
        Rectangle rect = sourceImage.getBounds();
        // create and insert origin point
        Point[] point = {new Point(rect.x, rect.y)};
        pb.setParameter( AboutTab.A_B_C_D(""), point);
        // create and insert scale and keep the same dim
        Dimension dimension = new Dimension(rect.x+rect.width, rect.y+rect.height);
        pb.setParameter( AboutTab.A_B_C_D(""), dimension);
        // create the VDImage
        PlanarImage result = JAI.create( AboutTab.A_B_C_D(""), pb, getRenderingHints());
        // crop back to the source bounds
        result = JAICreator.createCropOp( result, rect, getRenderingHints());
        // move to the origin of the renderer
        result = JAICreator.moveOriginTo( result, 0, 0, getRenderingHints());
        
        return result;
    }    
}
