package onyx.core.source;

/**
 * A simple interface to be implemented by an output component that can potentially be decorated.
 * 
 */
public interface OutputPreview
{
	// this interface is empty intentionally
}
