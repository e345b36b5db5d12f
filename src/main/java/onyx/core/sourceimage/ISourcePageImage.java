/*
 * Image side of a source page: besides the inherited stub, preview and print images, it reports
 * its page and size, registers change listeners, gets and sets the page's tiles and lists all
 * ripables.
 */
package onyx.core.sourceimage;

import java.util.Collection;

import onyx.core.process.IRipable;
import onyx.core.source.ISourcePage;
import onyx.core.source.ISourceTile;
import onyx.core.source.SourcePageImageChangeListener;
import onyx.framework.utils.ImageDimension;

/**
 * Interface for SourcePageImage object used by SourcePage.
 */
public interface ISourcePageImage extends ISourceImageProvider {
	public ISourcePage getSourcePage();

	public ImageDimension getSize();

	public void addSourcePageImageChangeListener(SourcePageImageChangeListener listener);

	public void removeSourcePageImageChangeListener(SourcePageImageChangeListener listener);

	public Collection<IRipable> getAllRipables();

	public Collection<ISourceTile> getTiles();

	public void setTiles(Collection<ISourceTile> tiles);

}
