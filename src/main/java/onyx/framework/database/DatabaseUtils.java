/*
 * Loads JDBC driver classes, recording each one, and hands out one shared instance that keeps one
 * pooled DataSource per connection URI. On its first call, getInstance reads a system property
 * named by Listener.A_B_C_D; if that property is set, its value is recorded as a loaded driver
 * without loading any class. Otherwise, unless a driver load has already succeeded, it loads the
 * default driver. The instance is created only once initialized is true, so getInstance returns
 * null after a failed load and tries again on the next call. Driver state is guarded by the class
 * monitor, while the DataSource map has its own lock.
 */
package onyx.framework.database;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.sql.DataSource;

import net.jcip.annotations.GuardedBy;

import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDataSource;
import org.apache.commons.pool.impl.GenericObjectPool;

import unnamed.Listener;

/**
 * This class provides common JDBC-related routines, such as loading of the
 * driver.<br>
 * <b>Note:</b> The driver class may be overridden by a system property.
 */
public class DatabaseUtils {
	private static final DatabaseDriver defaultDriver = DatabaseDriver.MYSQL;
	@GuardedBy("DatabaseUtils.class") private static DatabaseUtils instance;
	@GuardedBy("DatabaseUtils.class") private static boolean initialized;
	@GuardedBy("DatabaseUtils.class")
    private static Set<String> loadedDrivers = new HashSet<String>();
    private static final Object dataSourceLock = new Object();
    @GuardedBy("dataSourceLock")
    private static HashMap<String, DataSource> dataSources = new HashMap<String, DataSource>();

	public static synchronized boolean loadDriver(){		
		return loadDriver(defaultDriver.getDriverString());
	}
	
	public static synchronized boolean loadDriver(DatabaseDriver driver){
		if(driver != null)
			return loadDriver(driver.getDriverString());
		return false;
	}
	
    public static synchronized boolean loadDriver(String driverClassName) {
        // A repeated name returns the shared initialized flag, which reflects the latest load
        // attempt of any driver, not of this one.
        if (loadedDrivers.contains(driverClassName))
        	return initialized;
        try {
            // Class.forName runs the driver's static initializer, which is how JDBC drivers
            // register themselves with DriverManager.
            Class.forName(driverClassName).newInstance();
            loadedDrivers.add(driverClassName);
            initialized = true;
        }
        catch (Exception e) {
        	e.printStackTrace();
            // A failure clears the flag even if an earlier driver loaded, and the name is not
            // recorded, so a later call retries it.
            initialized = false;
        }
        return initialized;
    }

    private DatabaseUtils() {
    }

    public static synchronized DatabaseUtils getInstance() {
    	if (instance == null) {
    		/** overwrite the driver */
    		String prop = System.getProperty(Listener.A_B_C_D(""));
    		if(prop != null){
    			initialized = true;
    			loadedDrivers.add(prop);
    		}
    		if (!initialized){
    			System.err.println(
    				DatabaseUtils.class.getSimpleName() + 
    					Listener.A_B_C_D("") + 
    					defaultDriver);
    			loadDriver(defaultDriver);
    		}
    		if(initialized)
    			instance = new DatabaseUtils();
    	}
        return instance;
    }
    
    /**
     * Pools are keyed by connectURI alone, so a later call with the same URI but other credentials
     * gets the pool built with the first user and password.
     */
    public DataSource getDataSource(String connectURI, String user, String password) {
        DataSource dsResult = null;

        synchronized (dataSourceLock) {
            // Reuse a dataSource if one exists
            dsResult = dataSources.get(connectURI);
            // Create a datasource
            if (dsResult == null) {
                GenericObjectPool connectionPool = new GenericObjectPool(null);
                // Connections are opened through DriverManager, so a matching driver must already
                // be registered, which getInstance arranges.
                DriverManagerConnectionFactory cf = new DriverManagerConnectionFactory(connectURI, user, password);
                // the constructor registers itself as the pool's object factory
                new PoolableConnectionFactory(cf, connectionPool, null, null, false, true);
                // The DataSource borrows from and returns to the shared pool, and its connections
                // default to auto-commit and read-write.
                dsResult = new PoolingDataSource(connectionPool);
                dataSources.put(connectURI, dsResult);
            }
        }

        return dsResult;
    }
}
