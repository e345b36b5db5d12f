// Stand-in for JAI's TileCache interface: a memory-bounded cache of computed tiles.
package javax.media.jai;

public interface TileCache {

	void setMemoryCapacity(long memoryCapacity);

	long getMemoryCapacity();

	void flush();

	void removeTiles(java.awt.image.RenderedImage owner);
}
