package onyx.framework.controls.autocomplete;

/**
 * An interface defines the behavior for Auto-completion.
 * 
 */
public interface AutoCompleteDictionary
{
	/**
	 * Add a completion entry
	 * @param key string to add
	 */
	public void addEntry(String key);

	/**
	 * Delete a completion entry
	 * @param key string to delete
	 * @return <tt>true</tt> if success otherwise <tt>false</tt>
	 */
	public boolean removeEntry(String key);

	/**
	 * lookup a key and return its completion entry
	 * @param key   key string to get completion
	 * @return completion string
	 */
	public String lookup(String key);
}
