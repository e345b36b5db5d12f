package onyx.core.vfs;

import java.io.File;
import java.util.Collection;

/**
 * A file system.
 *
 * Represents a file system, and provides access to the files in that file
 * system.  This is a convenience that allows a provider to perform
 * common operations on a file system, such as initialization and cleanup.
 */
public interface FileSystem
{
	/**
	 * Resolves a FileName into a FileObject. FileName's can
	 * be created with URIParser or with  the URI that we are
	 * trying to obtain. An example is:
	 * onyx://file:///c:/data/projects/test.onx/(oid:InitClass)
	 */
	FileObject resolveFile(final FileName f);
  
	/**
	 * Resolves a String into a FileObject.
	 * If it is an absolute path, it resolves
	 * it, otherwise it performs a selection
	 * on the repository server   
	 */
	FileObject resolveFile(final String uriString);
  
	/**
	 * Returns a FileObject object from the uri string
	 */
	FileName resolveURI(final String uriString);

	/**
	 * Returns the root of this file system.
	 */
	FileObject getRoot();

	/**
	 * Returns the name of the root of this file system.
	 */
	FileName getRootName();
	
	/**
	 * Tests if this filesystem has the given capability.
	 */
	 boolean hasCapability(final Capability capability);
  
	/**
	 * Returns the file system as a FileObject.
	 */
	FileObject toFileObject(final File file);

	/**
	 * Returns the supported protocols
	 */
	 Collection<String> getProtocols();
}
