/*
 * Declares a factory that takes a description and builds annotations from image dimensions, the
 * image's pixels, a CMYK flag and padding.
 */
package onyx.core.marks;

import java.util.Collection;

import javax.media.jai.PlanarImage;

import onyx.core.padding.Padding;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.utils.ImageDimension;

public interface ISourceImageMarkFactory {
    public void setDescription(String description);
    
    public Collection<Annotation> getAnnotations(ImageDimension imageSize,
        PlanarImage image, boolean useCMYK, Padding padding);
}
