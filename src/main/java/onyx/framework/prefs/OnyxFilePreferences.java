/*
 * Implements java.util.prefs on XML properties files, one file per root node. Each root loads its
 * file when constructed, keeps its values in a Properties map and writes them back with storeToXML
 * on flush. Child nodes live in memory in the children map and pass a flush up to their parent, so
 * any file write happens at the root. A static shutdown hook flushes the latest user and system
 * roots, and static read/write locks, one per kind, guard file access.
 */
package onyx.framework.prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import onyx.framework.utils.ErrorLog;

import unnamed.Listener;

public class OnyxFilePreferences extends AbstractPreferences {

	/**
	 * Set by the root constructor, so each new root of a kind replaces the one the shutdown hook
	 * flushes.
	 */
	static Preferences userRoot;
	static Preferences systemRoot;
	private File file;
	private Properties props;
	private HashMap<String, OnyxFilePreferences> children;
	private boolean isUserNode;
	/**
	 * Dirty flag set by putSpi and removeSpi and cleared only after a successful write, so a
	 * failed store is tried again on the next flush.
	 */
	private boolean changed;
	/**
	 * Static, so all roots of one kind share a lock even when they use different files.
	 */
	private static final ReadWriteLock userLock = new ReentrantReadWriteLock();
	private static final ReadWriteLock systemLock = new ReentrantReadWriteLock();
	
	static {
		// The hook runs at JVM exit; flush errors are only logged, since nothing can handle them
		// then.
		AccessController.doPrivileged(new PrivilegedAction<Object>() {
			@Override
			public Object run() {
				Runtime.getRuntime().addShutdownHook(new Thread() {
					public void run() {
						try {
							if (userRoot != null) userRoot.flush();
						} catch (BackingStoreException e) {
							ErrorLog.getInstance().logError(e.getMessage());
						}
						try {
							if (systemRoot != null) systemRoot.flush();
						} catch (BackingStoreException e) {
							ErrorLog.getInstance().logError(e.getMessage());
						}
					}
				});
				return null;
			}
		});
	}
	
	private OnyxFilePreferences(File file, boolean isUser) {
		super(null, Listener.A_B_C_D(""));
				
		props = new Properties();
		children = new HashMap<String, OnyxFilePreferences>();
		
		// Without an explicit file, the location is built from system properties, with a per-user
		// file name for user roots.
		if (file == null) {
			if (isUser) {
				String username = System.getProperty(Listener.A_B_C_D(""), Listener.A_B_C_D(""));

				file = new File(System.getProperty(Listener.A_B_C_D(""), Listener.A_B_C_D("")),
						username + Listener.A_B_C_D("") + Listener.A_B_C_D(""));
			} else {
				file = new File(System.getProperty(Listener.A_B_C_D(""), Listener.A_B_C_D("")),
								   Listener.A_B_C_D(""));
			}
		}
		this.file = file;
		
		File parent = file.getParentFile();
		// Creating the parent directories here lets a later flush open the file for writing.
		if (parent != null) parent.mkdirs();
		
		// An unreadable or absent file leaves props empty, so a fresh root starts with no keys.
		if (file.canRead()) {
			try {
				load(new FileInputStream(file));
			} catch (FileNotFoundException e) {
				ErrorLog.getInstance().logError(Listener.A_B_C_D("") + file.getAbsolutePath() + Listener.A_B_C_D(""));
			}
		}
		
		isUserNode = isUser;
		if (isUserNode) {
			userRoot = this;
		} else {
			systemRoot = this;
		}
	}
	
	private OnyxFilePreferences(OnyxFilePreferences parent, String name, boolean isUser) {
		super(parent, name);
		props = new Properties();
		children = new HashMap<String, OnyxFilePreferences>();
		isUserNode = isUser;
	}
	
	@Override
	public boolean isUserNode() {
		return isUserNode;
	}

	@Override
	public void flush() throws BackingStoreException {
		// Overrides AbstractPreferences.flush directly, so flushSpi is never reached, and an
		// unchanged node returns without touching the file.
		if (!changed) return;
		
		Preferences parent = parent();
		// A non-root node writes nothing itself and delegates to its parent, recursing toward the
		// root.
		if (parent != null) {
			parent.flush();
			return;
		}
		
		FileOutputStream out = null;
		// The write lock keeps other writers and readers of the same kind out while the file is
		// rewritten.
		ReadWriteLock lock = (isUserNode ? userLock : systemLock);
		lock.writeLock().lock();
		try {
			out = new FileOutputStream(file);
			props.storeToXML(out, Listener.A_B_C_D(""), Listener.A_B_C_D(""));
			changed = false;
		} catch (IOException e) {
			// The IOException is rethrown with only its message, and changed stays true.
			throw new BackingStoreException(e.getMessage());
		} finally {
			// Close errors are ignored, and the lock is released on every path.
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
				}
			lock.writeLock().unlock();
		}
	}

	@Override
	protected void putSpi(String key, String value) {
		// Null keys or values are dropped silently and do not mark the node changed.
		if (key == null || value == null) return;
			
		props.setProperty(key, value);
		changed = true;
	}

	@Override
	protected String getSpi(String key) {
		return props.getProperty(key);
	}

	@Override
	protected void removeSpi(String key) {
		props.remove(key);
		// Marks the node changed even when the key was absent.
		changed = true;
	}

	@Override
	protected void removeNodeSpi() throws BackingStoreException {
		// Clears every key from this node's own props.
		String[] keys = keysSpi();
		for(String key : keys) {
			props.remove(key);
		}
	}

	@Override
	protected String[] keysSpi() throws BackingStoreException {
		return props.keySet().toArray(new String[0]);
	}

	@Override
	protected String[] childrenNamesSpi() throws BackingStoreException {
		return children.keySet().toArray(new String[0]);
	}

	@Override
	protected AbstractPreferences childSpi(String childName) {
		// Children are cached by name, so asking for the same child twice returns the same node
		// with its props, and childrenNamesSpi reports them.
		OnyxFilePreferences child = children.get(childName);
		if(child == null) {
			child = new OnyxFilePreferences(this, childName, isUserNode);
			children.put(childName, child);
		}
		return child;
	}

	@Override
	protected void syncSpi() throws BackingStoreException {
		
	}

	@Override
	protected void flushSpi() throws BackingStoreException {
		
	}

	private void load(InputStream in) {
		ReadWriteLock lock = (isUserNode ? userLock : systemLock);
		lock.readLock().lock();
		try {
			// Parse errors are logged, not thrown (InvalidPropertiesFormatException is an
			// IOException), so construction still completes.
			props.loadFromXML(in);
		} catch (IOException e) {
			ErrorLog.getInstance().logError(e.getMessage());
		} finally {
			// Closes the stream in every case, since the constructor passes a new FileInputStream
			// and never closes it itself.
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
			lock.readLock().unlock();
		}
	}
	
	public static class Factory {
		/**
		 * Each call builds a new root and, through the constructor, makes it the user root flushed
		 * at shutdown; a null file selects the default location.
		 */
		public static Preferences userRoot(File file) {
			return new OnyxFilePreferences(file, true);
		}
		
		public static Preferences systemRoot(File file) {
			return new OnyxFilePreferences(file, false);
		}
	}
}
