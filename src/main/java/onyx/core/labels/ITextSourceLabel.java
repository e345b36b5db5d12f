/*
 * Contract for a cloneable text label that, for an image size and a source tile, reports its
 * padding and the annotation drawn there.
 */
package onyx.core.labels;

import onyx.core.padding.Padding;
import onyx.core.source.ISourceTile;
import onyx.framework.media.jai.annotations.Annotation;
import onyx.framework.utils.ImageDimension;

public interface ITextSourceLabel {
	
	public ITextSourceLabel clone();
	
	public Padding getPadding(ImageDimension originalSize, ISourceTile tile);
	
	public Annotation getAnnotation(ImageDimension originalSize, ISourceTile tile, Padding p);

}
