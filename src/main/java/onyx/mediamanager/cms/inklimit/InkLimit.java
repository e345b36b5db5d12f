package onyx.mediamanager.cms.inklimit;

/**
 * Interface for all ink limit objects
 */
public interface InkLimit {

	/**
	 * Get representation for options file
	 * 
	 * @return String with values for options file
	 */
	public abstract String getRepresentation();

	/**
	 * Get string label for object
	 * 
	 */
	public abstract String getLabel();

}
