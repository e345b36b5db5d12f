package onyx.framework.controls.cache;

/**
 * Signals that a request to get a type of persistence engine from the
 * PersistenceFactory was not found.
 */

public class PersistenceEngineNotFoundException
    extends Exception 
{
  public PersistenceEngineNotFoundException() 
  {
  }

  public PersistenceEngineNotFoundException(String message) 
  {
    super(message);
  }

  public PersistenceEngineNotFoundException(String message, Throwable cause) 
  {
    super(message, cause);
  }

  public PersistenceEngineNotFoundException(Throwable cause) 
  {
    super(cause);
  }
}
