package onyx.core.vfs;

import java.io.File;
import java.util.Collection;

/**
 * CppFileSystem tells us about the local file system of the local machine.
 * It can be considered traditional in the aspect that we have files and
 * directories, and they can either be accessed
 * via an embedded database or a native file system
 * 
 * 
 * @see FileObject
 * @see FileName
 * @see FileContent
 */
public class CppFileSystem implements FileSystem {
	/**
	 * Resolves a FileName into a FileObject. FileName's can
	 * be created with URIParser or with  the URI that we are
	 * trying to obtain. An example is:
	 * onyx://file:///c:/data/projects/test.onx/(oid:InitClass)
	 */
	public FileObject resolveFile (final FileName f) {return null;}
	/**
	 * Resolves a String into a FileObject.
	 */
	public FileObject resolveFile(final String f) {return null;}
	/**
	 * Returns a FileObject object from the uri string
	 */
	public FileName resolveURI (final String uri) { return null;}
	/**
	 * Returns the root of this file system.
	 */
	public FileObject getRoot() { return null;}
	/**
	 * Returns the name of the root of this file system.
	 */
	public FileName getRootName() { return null;}
	
	/**
	 * Tests if this filesystem has the given capability.
	 */
	public boolean hasCapability(final Capability capability) {return false;}
	/**
	 * Returns the file system as a FileObject.
	 */
	public FileObject toFileObject(final File file) { return null;}
	/**
	 * Returns the supported protocols
	 */
	public Collection<String> getProtocols() { return null;}
}
