/*
 * Marker type for renderable operations that belong to the geometric group.
 */
package onyx.framework.pipeline;

public interface IGeometricOperation extends IRenderableOperation {
}
