package onyx.crate;

import java.util.ArrayList;
import java.util.Collection;

public class CrateObject implements IDataHolder
{
  /** Data that the objects holds */  
  private Collection<Object> data = new ArrayList<Object>();
    
  /**
   * Adds extra data to the data holders collection
   * @param data Data to add to the holders collection
   * @return boolean True on success
   */
  public boolean addData(Object data)
    { return(this.data.add(data)); }

  /**
   * Adds extra data to the data holders collection
   * @param data Data to add to the holders collection
   * @return boolean True on success
   */
  public boolean addData(Collection<Object> data)
    { return(this.data.addAll(data)); }

  /**
   * Remove data from the data holders collection
   * @param data Data to remove form the holders collection
   * @return boolean True on success
   */
  public boolean removeData(Object data)
    { return(this.data.remove(data)); }

  /**
   * Getter for the holders data Collection
   * @return Collection<Object> The holders data Collection
   */
  public Collection<Object> getData()
    { return(data); }
}
