/*
 * Maps tile keys to pending or finished image futures, dropping entries whose keys are no longer
 * strongly referenced.
 */
package onyx.framework.ui;

import java.awt.image.BufferedImage;
import java.util.WeakHashMap;
import java.util.concurrent.Future;

public class WeakReferenceTileCache extends WeakHashMap<TileKey, Future<BufferedImage>>
{
	public WeakReferenceTileCache()
	{
		this(320);
	}
	
	/**
	 * size is the initial capacity (320 by default), with a load factor of 0.75.
	 */
	public WeakReferenceTileCache(int size)
	{
		super(size, 0.75f);
	}
}
