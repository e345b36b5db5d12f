// Stand-in for JAI util's SunTileCache: a tile cache with a memory capacity (the stand-in's images keep
// their own tiles, so this only holds the setting).
package com.sun.media.jai.util;

import javax.media.jai.TileCache;

public final class SunTileCache implements TileCache {

	private long memoryCapacity;

	public SunTileCache(long memoryCapacity) {
		this.memoryCapacity = memoryCapacity;
	}

	public void setMemoryCapacity(long memoryCapacity) {
		this.memoryCapacity = memoryCapacity;
	}

	public long getMemoryCapacity() {
		return memoryCapacity;
	}

	/**
	 * Does nothing here; JAI's SunTileCache empties its cache.
	 */
	public void flush() {
	}

	public void removeTiles(java.awt.image.RenderedImage owner) {
	}
}
