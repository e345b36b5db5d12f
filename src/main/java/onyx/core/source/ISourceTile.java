package onyx.core.source;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Collection;

import onyx.core.cutfile.CutShape;
import onyx.core.marks.OverlapMarkInfo;
import onyx.core.padding.Padding;
import onyx.core.page.IPageTile;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.utils.RotateFlip;

public interface ISourceTile extends IVisualProxyProvider, IPageTile
{
	public ISource getSource();

	public ISourcePage getSourcePage();

	/**
	 * Get the pixel value of the source tile at point specified by i,j. return {0, 0, 0, 0} if outside the source tile
	 */
	public int[] getPixel(int i, int j);

	public void refreshRequested();

	/**
	 * @return Returns the relative position of the top left corner of this tile on the placed image.
	 */
	public Point getOffset();

	/**
	 * @return Index of the tile on the PlaceableImage in terms of counting columns and rows.
	 */
	public Point getIndex();

	public int getNumSamples();

	/**
	 * Set the copy number for this source tiles purpose
	 * 
	 * @param copyNumber
	 */
	public void setCopy(int copyNumber);

	public int getCopy();

	/**
	 * @return The size of the image.
	 */
	public Dimension getImgSize();

	public OverlapMarkInfo getOverlapMarkInfo();

	public void addSourceTileChangeListener(SourceTileChangeListener listener);

	public void removeSourceTileChangeListener(SourceTileChangeListener listener);

	public void flipTileHorizontal();

	public void flipTileVertical();

	public void setRotateFlip(RotateFlip rotateFlip);

	public RotateFlip getRotateFlip();

	public void zoomChanged();

	public Padding getPadding();

	public void setLeftOverlap(boolean overlap);

	public void setRightOverlap(boolean overlap);

	public void setTopOverlap(boolean overlap);

	public void setBottomOverlap(boolean overlap);

	public Collection<CutShape> getCutPaths();

	public boolean hasWeedBorder();
	
	public boolean isScalable();
	
	public void setScalable(boolean enabled);
}
