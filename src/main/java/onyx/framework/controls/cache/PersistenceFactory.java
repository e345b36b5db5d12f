/*
 * Maps a string id to a class name and builds a new engine by reflection on every call. The map is
 * filled on first use and reused after that. An unknown id raises
 * PersistenceEngineNotFoundException, and a failure to load or instantiate the class is wrapped in
 * PersistenceException.
 */
package onyx.framework.controls.cache;

import java.util.Map;
import java.util.TreeMap;

import unnamed.Listener;

/**
 * Create an appropriate PersistenceEngine based upon a string id
 */
public class PersistenceFactory
{

	private static Map<String, String> cacheEngineMap;
	
	public static PersistenceEngine getPersistenceEngine(String id) throws PersistenceEngineNotFoundException, PersistenceException {
		if ( cacheEngineMap == null ){
			cacheEngineMap = new TreeMap<String,String>();
			cacheEngineMap.put(Listener.A_B_C_D(""), Listener.A_B_C_D(""));
			cacheEngineMap.put(Listener.A_B_C_D(""), Listener.A_B_C_D(""));
			cacheEngineMap.put(Listener.A_B_C_D(""), Listener.A_B_C_D(""));
		}
		if ( !cacheEngineMap.containsKey(id) ) throw new PersistenceEngineNotFoundException( 
				Listener.A_B_C_D("") + id);
		try 
		{
			// The new engine has no cache directory until init or setProperty sets one.
			return (PersistenceEngine)Class.forName( (cacheEngineMap.get(id))).newInstance();
		} 
		catch (Exception e) 
		{
			throw new PersistenceException( e );
		}
	}
	
}
