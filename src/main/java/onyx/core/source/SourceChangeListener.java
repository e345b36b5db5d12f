/*
 * Callback for source changes, flagging structure and image changes separately.
 */
package onyx.core.source;

public interface SourceChangeListener
{
	public void sourceChanged(ISource s, boolean structureChanged, boolean imageChanged);
}
