/*
 * Wraps each settings and listing operation of BasicRepository in a write lock taken on a lock
 * file resolved from the repository root. Each wrapped call takes the lock, delegates to the
 * superclass and releases the lock in a finally block, so the lock is held only for the length of
 * one call. LockFile represents a held lock as an open stream on the file's content. If the lock
 * cannot be obtained, LockFailureException propagates to the caller and the operation does not
 * run.
 */
package onyx.repository;

import static onyx.printer.AbstractCMSFile$1.A_B_C_D;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Collection;

import onyx.framework.repository.NamedNode;
import onyx.framework.repository.exceptions.InvalidSettingsException;
import onyx.repository.exceptions.LockFailureException;

import org.apache.commons.vfs.FileContent;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;

public class LockingRepository extends BasicRepository
{
	protected LockFile lockFile = null;

	public LockingRepository(FileObject rootFolderFile)
	{
		super(rootFolderFile);

		FileObject kMap = null;
		try
		{
			kMap = rootFolderFile.resolveFile(A_B_C_D("/nnap"));
			lockFile = new LockFile(kMap);
		}
		catch (FileSystemException e1)
		{
			lockFile = new LockFile(null);
		}
	}

	public NamedNode getSettings(FileObject file, boolean v2) throws InvalidSettingsException, LockFailureException,
			Exception
	{
		NamedNode rootNode = null;
		// getWriteLock either returns true or throws, so this branch is taken whenever the call
		// returns normally.
		if (lockFile.getWriteLock())
		{
			try
			{
				rootNode = super.getSettings(file, v2);
			}
			finally
			{
				lockFile.releaseWriteLock();
			}
		}
		return rootNode;
	}

	public boolean saveSettings(NamedNode rootNode, FileObject file) throws InvalidSettingsException,
			LockFailureException, Exception
	{
		boolean ret = false;

		if (lockFile.getWriteLock())
		{
			try
			{
				ret = super.saveSettings(rootNode, file);
			}
			finally
			{
				lockFile.releaseWriteLock();
			}
		}

		return ret;
	}

	public void backupSettings(FileObject file) throws InvalidSettingsException, LockFailureException, Exception
	{
		if (lockFile.getWriteLock())
		{
			try
			{
				super.backupSettings(file);
			}
			finally
			{
				lockFile.releaseWriteLock();
			}
		}
	}

	public Collection<FileObject> getContents() throws Exception, LockFailureException
	{
		Collection<FileObject> files = null;
		if (lockFile.getWriteLock())
		{
			try
			{
				files = super.getContents();
			}
			finally
			{
				lockFile.releaseWriteLock();
			}
		}

		return files;
	}

	public FileObject getRoot()
	{
		return super.getRoot();
	}

	/**
	 * Closes everything LockFile holds, including the lock file itself, and returns false if any
	 * close fails.
	 */
	public boolean releaseLock()
	{
		return lockFile.releaseAll();
	}

	public URI getURI()
	{
		return null;
	}

	protected static class LockFile
	{
		/**
		 * Set only in the constructor: true only when the file exists as a regular file. When
		 * false, both lock getters throw.
		 */
		boolean lockable;
		FileObject lockFile;

		private FileContent readLockFile;
		private FileContent writeLockFile;
		/**
		 * A non-null stream marks that lock as held: the getters return early on it, and the
		 * release methods set it back to null.
		 */
		private InputStream readLock;
		private OutputStream writeLock;

		public LockFile(FileObject file)
		{
			lockFile = file;

			lockable = false;

			if (file == null)

				return;

			// create the lock file if its folder exists; only an existing file can be locked
			try
			{
				if (file.getType() == FileType.IMAGINARY && file.getParent().exists())

					file.createFile();

				if (file.getType() == FileType.FILE)

					lockable = true;
			}
			catch (FileSystemException e)
			{
				lockable = false;
			}
		}

		public boolean releaseAll()
		{
			boolean ret = false;

			// The stream references are dropped before closing, so even after a
			// FileSystemException the getters will try to reopen instead of reporting a held lock.
			readLock = null;
			writeLock = null;
			try
			{
				if (readLockFile != null)

					readLockFile.close();

				if (writeLockFile != null)

					writeLockFile.close();

				if (lockFile != null)

					lockFile.close();

				ret = true;
			}
			catch (FileSystemException e)
			{
				ret = false;
			}
			return ret;
		}

		// holding an open output stream on the lock file acts as the write lock
		public boolean getWriteLock() throws LockFailureException
		{
			if (writeLock != null)

				return true;

			if (lockable)
				try
				{
					writeLockFile = lockFile.getContent();

					writeLock = writeLockFile.getOutputStream();
					if (writeLock != null)

						return true;
				}
				catch (FileSystemException e)
				{
				}

			throw new LockFailureException(A_B_C_D("Vpdbia'th*noy.z~zfx4y{v}"));
		}

		/**
		 * Works like getWriteLock but opens an input stream and uses separate fields, so read and
		 * write locks are tracked independently.
		 */
		public boolean getReadLock() throws LockFailureException
		{
			if (readLock != null)

				return true;

			if (lockable)
				try
				{
					readLockFile = lockFile.getContent();

					readLock = readLockFile.getInputStream();
					if (readLock != null)

						return true;
				}
				catch (FileSystemException e)
				{
				}

			throw new LockFailureException(A_B_C_D("Vpdbia'th*noy.}krv3\u0080|w~"));
		}

		public void releaseReadLock() throws LockFailureException
		{
			// The stream reference is cleared before the close, so a failed close still leaves the
			// read lock marked as released.
			if (readLockFile.isOpen())
			{
				readLock = null;
				try
				{
					readLockFile.close();
				}
				catch (FileSystemException e)
				{
					throw new LockFailureException(A_B_C_D("Vpdbia'th*jhd\u007fl0cutx5zzut"));
				}
			}
		}

		public void releaseWriteLock() throws LockFailureException
		{
			// As in releaseReadLock, the reference is cleared before closing, and a close failure
			// surfaces as LockFailureException.
			if (writeLockFile.isOpen())
			{
				writeLock = null;
				try
				{
					writeLockFile.close();
				}
				catch (FileSystemException e)
				{
					throw new LockFailureException(A_B_C_D("Vpdbia'th*jhd\u007fl0hd|hr6{y|s"));
				}
			}
		}
	}
}
