package onyx.framework.database;

import unnamed.Listener;

/**
 * The JDBC drivers that {@link DatabaseUtils} can load, by their driver class.
 */
public enum DatabaseDriver
{
	/**
	 * Adding a database means adding a constant with its driver class name.
	 */
	MYSQL(Listener.A_B_C_D(""));

	private final String driverString;

	DatabaseDriver(String driverString)
	{
		this.driverString = driverString;
	}

	/** The driver's class name. */
	public String getDriverString()
	{
		return driverString;
	}
}
