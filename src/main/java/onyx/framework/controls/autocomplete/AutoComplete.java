package onyx.framework.controls.autocomplete;

/**
 * Autocompletion interface
 */
public interface AutoComplete
{
	
	/**
	 * Set the completion dictionary
	 * @param dictionary completion dictionary
	 */
	public void setDictionary(AutoCompleteDictionary dictionary);

	/**
	 * Get the completion dictionary
	 * @return completion dictionary
	 */
	public AutoCompleteDictionary getDictionary();

	/**
	 * Set the autocompletion feature <tt>ON</tt> or <tt>OFF</tt>.
	 * @param flag autocompletion feature state
	 */
	public void setAutoComplete(boolean flag);

	/**
	 * Get the status of autocompletion feature
	 * @return autocompletion feature state
	 */
	public boolean getAutoComplete();

}
