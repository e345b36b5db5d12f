package onyx.core.source;

/**
 * This abstraction provides a clean interface that allows for the Decorator
 * design pattern implementation. This interface defines one additional method
 * that can be used to attach different output preview related components.
 * 
 */
public interface OutputPreviewDecorator extends OutputPreview
{
	OutputPreview attach(OutputPreview outputPreview);
}
