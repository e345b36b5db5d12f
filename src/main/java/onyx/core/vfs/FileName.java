package onyx.core.vfs;

/**
 * Represents a {@link FileObject} name.  A {@link FileName} is the name of a
 * {@link FileObject#getName logical object}.
 */

public interface FileName {
	/**
	 * Returns this filename's base name.  This is basically the last element
	 * in the filename (what would be displayed if you did an 'ls' on the
	 * directory).
	 */ 
	String getBaseName();
	
	/**
	 * Returns this filename's full path.  Note that this always has a '/' as
	 * the first letter.
	 * .
	 */
	String getPath();
	
	/**
	 * Returns the last portion of the base name, if any
	 */
	String getExtension();
	
	/**
	 * Returns number of parts in the path of the filename
	 */
	int getDepth();
	
	/**
	 * Gets the protocol for this name
	 * an protocol expresses the type of filename that
	 * this is like {file}, {ftp}, {onyx}, etc...
	 */
	String getScheme();
	/**
	 * Gets the location of this name
	 * this is the scheme plus the address,
	 * and it works either like an absoute url
	 * on the web, or like a relative path on the
	 * file system, depending on whether the
	 * NameScope is CHILD or FILESYSTEM
	 */
	String getURI();
	/**
	 * Get the root FileName for this file.
	 */
	FileName getRoot();
	/**
	 * Returns the name of the parent file (if any).  This is a hierarchical
	 * query, and does not access the resource (i.e. the name can be returned
	 * for non-existent files.
	 *
	 * @return The FileName of the parent, or <code>null</code> if this
	 * file does not have a parent.
	 */
	FileName getParent();

	/**
	 * Checks to see if this filename represents an ancestor of the 
	 * filename specified (including comparison with self).
	 *
	 * @param: The filename to be tested.
	 *
	 * @return True if this filename is an ancestor.
	 */ 
	boolean isAncestor (FileName ancesterName);

	/**
	 * Checks to see if this filename represents a descendent of the 
	 * filename specified (including comparison with self).
	 *
	 * @param: The filename to be tested.
	 *
	 * @return True if this filename is a descendent.
	 */ 
	boolean isDescendent (FileName descendentName);
	/**
	 * Checks to see if this filename represents a child of
	 * the given FileName, without having to check the
	 * children explicitly, it is more efficient to ask
	 * if this name is a child of the given name.
	 */
	boolean isChild(FileName name);
	/**
	 * Gets the type of file which this FileName represents
	 * that is the type this name would represent if
	 * the repository item were found based on this name
	 */
	FileType getType();
}
