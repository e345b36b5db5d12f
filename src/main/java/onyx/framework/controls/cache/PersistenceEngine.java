package onyx.framework.controls.cache;

import java.awt.image.BufferedImage;
import java.util.Properties;
import java.util.Set;

/**
 * This interface is used to define an image cache which allows images to be
 * serialized to the hard drive.
 *
 */
public interface PersistenceEngine 
{
	/**
	 * This initializes this interface. The properties include the cache directory and options
	 * relative to the approach used for serialization.
	 * 
	 * @param p
	 */
	void init(Properties p);
	
	BufferedImage get(String key) throws PersistenceException;

    void put(String key, BufferedImage b) throws PersistenceException;

    Set getKeys();

    void remove(String key) throws PersistenceException;
    
    void removeAll() throws PersistenceException;
    
    void setProperty(String name, String value);
}
