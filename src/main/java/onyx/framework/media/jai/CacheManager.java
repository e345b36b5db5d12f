/*
 * Hands out named JAI tile caches from one lazily built instance, sizing each from a byte budget
 * derived from the maximum heap. The constructor registers two caches, decides whether further
 * caches may be made, sets the remaining budget and zeroes the default JAI tile cache's capacity.
 * createCache then creates or grows caches against that budget, and getCache and getCacheHint look
 * caches up by id, falling back to a constructor-made entry on a miss.
 */
package onyx.framework.media.jai;

import com.sun.media.jai.util.SunTileCache;

import java.awt.RenderingHints;
import java.util.HashMap;

import javax.media.jai.JAI;
import javax.media.jai.TileCache;

import net.jcip.annotations.GuardedBy;

import onyx.framework.monitoring.MemoryUsageProvider;
import onyx.framework.utils.ErrorLog;

import unnamed.Listener;

public class CacheManager
{
	@GuardedBy("CacheManager.class") private static CacheManager instance;
	
	private static final Object lock = new Object();

	public static final String NO_CACHE = "";
	public static final String DEFAULT_CACHE = "";
	
	/**
	 * Cleared in the constructor when the maximum heap is under 384 MB; once false, constructCache
	 * returns the fallback cache instead of creating new ones.
	 */
	private static boolean extraCache = true;
	/**
	 * Bytes left for caches made through createCache; stays 0 until the first getInstance call
	 * runs the constructor.
	 */
	private static long freeMemory = 0;

	static {
		// Runs once at class load, so recycling is enabled before any cache is built.
		JAI.getDefaultInstance().setRenderingHint(JAI.KEY_CACHED_TILE_RECYCLING_ENABLED, Boolean.TRUE);
	}

	/**
	 * A miss in retrieveCache falls back to an entry the constructor stores here.
	 */
	@GuardedBy("lock") private HashMap<String, TileCache> caches = new HashMap<String, TileCache>();

	private CacheManager()
	{
		// create fake default, @ 0 bytes
		doCreateCache(Listener.A_B_C_D(""), 0); 
		
		// see if we have enough for a 128/256 scenario
		long maxMemory = MemoryUsageProvider.getInstance().getMemoryMax();
		
		// Example: a 200 MB heap is under 256 MB, so this cache gets 20%, 40 MB; a 1 GB heap gives
		// the full 128 MB.
		long emriteCacheMem = getMB(128);
		if (maxMemory < getMB(256))
			emriteCacheMem = (long) (maxMemory * .20);
		
		// Second default -- for 128:256
		doCreateCache(Listener.A_B_C_D(""), emriteCacheMem);
		
		// Example: a 1024 MB heap keeps extraCache true and leaves freeMemory at 640 MB; a 300 MB
		// heap clears extraCache.
		if (maxMemory < getMB(128*3))
			extraCache = false;
		
		// get any remaining amount
		freeMemory = Math.abs(maxMemory - getMB(128*3));
		
		// Disable the default JAI Cache, so we never conflict
		JAI.getDefaultInstance().getTileCache().setMemoryCapacity(0);
	}

	/**
	 * Synchronized on the class, so concurrent first calls build only one instance.
	 */
	private static synchronized CacheManager getInstance(){
		if (instance == null)
			instance = new CacheManager();
		return instance;
	}
	
	/**
	 * Replaces any cache already stored under id; the log line reports the size in whole
	 * megabytes.
	 */
	private void doCreateCache(final String id, final long maxMemory){
		SunTileCache cache = new SunTileCache(maxMemory);
		ErrorLog.getInstance().logVerbose(Listener.A_B_C_D("")+id+Listener.A_B_C_D("")+maxMemory/1024/1024+Listener.A_B_C_D(""));
		synchronized(lock){
			caches.put(id, cache);	
		}		
	}
	
	/**
	 * Example: with 20 MB free, a 64 MB request for a new id gets a 20 MB cache and leaves 0, so
	 * the next new id gets the fallback cache, since 0 is not above 8 MB.
	 */
	private TileCache constructCache(final String id, long desireMemory){
		// Check for absolute cap
		if (desireMemory > getMB(128)){
			ErrorLog.getInstance().logVerbose(Listener.A_B_C_D("")+id+Listener.A_B_C_D("")+desireMemory+Listener.A_B_C_D("")+getMB(128));
			desireMemory = getMB(128);
		}
			
		if (!hasCache(id)){
			if (extraCache && freeMemory > getMB(8)){
				// cap the request at what is left
				if (desireMemory > freeMemory) {
					ErrorLog.getInstance().logVerbose(Listener.A_B_C_D("")+id+Listener.A_B_C_D("")+desireMemory+Listener.A_B_C_D("")+freeMemory);
					desireMemory = freeMemory;
				}
				
				doCreateCache(id, desireMemory);
				freeMemory = freeMemory - desireMemory;
				return getCache(id);
			}
			else{
				ErrorLog.getInstance().logVerbose(Listener.A_B_C_D("")+id+Listener.A_B_C_D(""));
				return getCache(Listener.A_B_C_D(""));
			}
		}
		else{ // has cache..
			// Existing caches only grow: a smaller request keeps the current capacity, and growth
			// from 32 MB to 48 MB takes 16 MB from freeMemory.
			TileCache result = getCache(id);
			if (result.getMemoryCapacity() < desireMemory){
				freeMemory = freeMemory - (desireMemory - result.getMemoryCapacity());
				result.setMemoryCapacity(desireMemory);
			}
			return result;
		}		
	}
	
	private TileCache retrieveCache(final String id){
		synchronized(lock){
			TileCache retval = caches.get(id);
			if (retval == null)
				retval = caches.get(Listener.A_B_C_D(""));
			return retval;
		}		
	}
	
	private boolean hasCache(final String id){
		synchronized(lock){
			return caches.containsKey(id);
		}		
	}		
	
	/**
	 * Wraps the looked-up cache under JAI.KEY_TILE_CACHE so an operation given these hints uses
	 * that cache.
	 */
	public static RenderingHints getCacheHint(final String id){
		TileCache cache = getCache(id);
		return new RenderingHints(JAI.KEY_TILE_CACHE, cache);
	}
	
	public static TileCache getCache(final String id)	{
		return getInstance().retrieveCache(id);
	}
	
	public static TileCache createCache(final String id, long desirememory){
		return getInstance().constructCache(id, desirememory);
	}
	
	public static long getAvailableMemory(){
		return freeMemory;
	}
		
	/**
	 * Multiplies in long arithmetic, e.g. 128 gives 134,217,728 bytes.
	 */
	private static long getMB(long megs)
	{
		return megs * 1024l * 1024l;
	}
}
