package onyx.crate;

import java.util.Collection;

public interface IDataHolder
{
	/**
	 * Adds extra data to the data holders collection
	 * @param data Data to add to the holders collection
	 * @return boolean True on success
	 */
	public boolean addData(Object data);
	
	/**
	 * Adds extra data to the data holders collection
	 * @param data Data to add to the holders collection
	 * @return boolean True on success
	 */
	public boolean addData(Collection<Object> data);
	
	/**
	 * Remove data from the data holders collection
	 * @param data Data to remove form the holders collection
	 * @return boolean True on success
	 */
	public boolean removeData(Object data);
	
	/**
	 * Getter for the holders data Collection
	 * @return Collection<Object> The holders data Collection
	 */
	public Collection<Object> getData();
}
