package onyx.framework.pipeline;

/**
 * Marker type for rendered operations that belong to the halftone group.
 */
public interface IHalftoneOperation extends IRenderedOperation {
}
