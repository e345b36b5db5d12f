package onyx.framework.database;

/**
 * The JDBC drivers that {@link DatabaseUtils} can load, by their driver class.
 */
public enum DatabaseDriver
{
	MYSQL("com.mysql.jdbc.Driver");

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
