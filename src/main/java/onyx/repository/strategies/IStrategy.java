/*
 * Contract for reading a NamedNode tree from, and writing one to, a VFS FileObject, a java.io File
 * or a raw stream.
 */
package onyx.repository.strategies;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import onyx.framework.repository.NamedNode;

import org.apache.commons.vfs.FileObject;

public interface IStrategy {

	public NamedNode load (FileObject file);

	public NamedNode load (File file);

	public NamedNode load (InputStream stream);

	/**
	 * Each save reports success as a boolean, and no method here declares a checked exception.
	 */
	public boolean save (FileObject file, NamedNode node);

	public boolean save (File file, NamedNode node);

	public boolean save (OutputStream stream, NamedNode node);

}
