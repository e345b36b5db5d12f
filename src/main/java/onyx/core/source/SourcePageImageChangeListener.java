/*
 * Callback that receives the page image whose content changed.
 */
package onyx.core.source;

import onyx.core.sourceimage.ISourcePageImage;

public interface SourcePageImageChangeListener
{
	public void sourcePageImageChanged(ISourcePageImage sourcePageImage);	
}
