package onyx.core.template;

import java.awt.Rectangle;

import onyx.core.source.SourceRenderHint;
import onyx.core.sourceimage.ISourceImage;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.Resolution;

/**
 * Implementations of this interface must be able to provide some image source the template framework
 * uses to render images to template cells.
 */
public interface ITemplateImageProvider {
    /**
     * @return ImageDimension image dimension provided by this ITemplateImageProvider
     */
    public ImageDimension getSize(); 
    
    /**
     * Creates a source image from the data provided by this ITemplateImageProvider
     * 
     * @param renderHint SourceRenderHint the render hint to use while creating the rendering
     * @param scaleHint Resolution the scale resolution hint to create the rendering.
     * @param imageRegion Rectangle must be specified in the renderHint's destination resolution dimension.
     * @return ISourceImage
     */
    public ISourceImage createRendering(SourceRenderHint renderHint, 
                                                    Resolution scaleHint,
                                                    Rectangle imageRegion);
}
