package onyx.framework.ui;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImageTileCache extends LinkedHashMap<Point, BufferedImage>
{
	private int cachedTilesLimit;

	/**
	 * Tile cache limit will be set to a default of 64 tiles.
	 */
	public ImageTileCache()
	{
		this(64);
	}

	/**
	 * The number of tiles to keep in the cache.
	 */
	public ImageTileCache(int cachedTilesLimit)
	{
		this.cachedTilesLimit = cachedTilesLimit;
	}

	protected boolean removeEldestEntry(Map.Entry<Point, BufferedImage> eldest)
	{
		// Evicts once size reaches the limit, so the map holds at most limit minus 1 entries after
		// an insert; a limit of 64 keeps 63.
		return size() >= cachedTilesLimit;
	}
}
