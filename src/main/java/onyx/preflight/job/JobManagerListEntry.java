package onyx.preflight.job;

/**
 * One nest of the job manager's persistent list: the tab name (key) and the name of the folder
 * that holds the nest's data (value).
 */
public class JobManagerListEntry
{
	/**
	 * The key can change through renameEntry; val is set once.
	 */
	private String key;
	private String val;

	public JobManagerListEntry(String key, String val)
	{
		this.key = key;
		this.val = val;
	}

	public String getKey()
	{
		return key;
	}

	public String getVal()
	{
		return val;
	}

	/**
	 * Gives the nest a new tab name; its data folder stays.
	 */
	public void renameEntry(String newKey)
	{
		// Only the tab name changes, so the nest keeps using the same data folder.
		this.key = newKey;
	}
}
