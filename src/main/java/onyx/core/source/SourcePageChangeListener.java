/*
 * Callback for page changes; page images relay only the imageChanged case.
 */
package onyx.core.source;

public interface SourcePageChangeListener
{    
	public void sourcePageChanged(ISourcePage s, boolean structureChanged, boolean imageChanged);
}
