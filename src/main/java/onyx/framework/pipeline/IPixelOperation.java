/*
 * Marker type for renderable operations that belong to the pixel group.
 */
package onyx.framework.pipeline;

public interface IPixelOperation extends IRenderableOperation {
}
