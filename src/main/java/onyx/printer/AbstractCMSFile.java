/*
 * Wraps a VFS FileObject as a typed CMS file and follows link files, whose first line holds a path
 * resolved against the link's own parent directory. getFile returns the link target when isLink is
 * set, and getPath, toString and update all go through getFile, so they see the target. remove and
 * rename act on the wrapped object itself. resolvePath turns a URI into an absolute local path,
 * and update waits for a file that is not yet valid by polling for it.
 */
package onyx.printer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import onyx.framework.utils.ErrorLog;

import org.apache.commons.vfs.FileChangeEvent;
import org.apache.commons.vfs.FileContent;
import org.apache.commons.vfs.FileListener;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.impl.DefaultFileMonitor;
import org.apache.commons.vfs.provider.UriParser;

public abstract class AbstractCMSFile implements ICMSFile {

    private CMSType type;
    protected FileObject fileObject;
    private boolean isLink;
    // for debugging
    private static final boolean DEBUG_DELETES = debugDeletes();

    /**
     * isLink is computed once, here, from the base name; a null file leaves it false, so getFile
     * then returns null.
     */
    public AbstractCMSFile(CMSType type, FileObject file) {
	this.type = type;
	this.fileObject = file;
	if (fileObject != null) {
	    isLink = file.getName().getBaseName().endsWith("");
	}
    }

    /**
     * May return null when the object is a link whose file is missing or cannot be read, since
     * resolveLink returns null in those cases.
     */
    @Override
    public FileObject getFile() {
	if (isLink()) {
	    return resolveLink(fileObject);
	}
	return fileObject;
    }

    public abstract String getName();

    public abstract boolean isValid();

    public boolean remove() {
	try {
	    if (fileObject == null || !fileObject.exists())
		return false;
	    // The object is closed before deletion to release its open content handles; any
	    // FileSystemException becomes a false result rather than being thrown.
	    fileObject.close();
	    if (DEBUG_DELETES)
		ErrorLog.getInstance().logInfo(
			getName() + "" + fileObject.getName().getPath());
	    return fileObject.delete();
	} catch (FileSystemException e) {
	    return false;
	}
    }

    public CMSType getType() {
	return type;
    }

    public boolean isLink() {
	return isLink;
    }

    public String getPath() {
	return resolvePath(getFile());
    }

    public String toString() {
	try {
	    return UriParser.decode(getPath());
	} catch (FileSystemException e) {
	    return getPath();
	}
    }

    /**
     * Returns the file unchanged when its name lacks the link suffix. Otherwise only the first
     * line is read, URI-encoded and resolved against the link's parent, and the link's content and
     * object are closed. A missing link file or a read failure is logged and gives null.
     */
    protected static FileObject resolveLink(FileObject file) {
	// link files contain paths as contents
	if (!file.getName().getBaseName().endsWith("")) {
	    return file;
	}
	BufferedReader reader = null;
	try {
	    if (file.exists()) {
		FileContent content = file.getContent();
		reader = new BufferedReader(new InputStreamReader(
			content.getInputStream()));
		String path = reader.readLine();
		// resolve the linked file relative to the link file's parent
		FileObject result = file.getParent().resolveFile(
			UriParser.encode(path));
		content.close();
		file.close();
		return result;
	    }
	} catch (FileSystemException e) {
	    ErrorLog.getInstance().logError(e.getMessage());
	} catch (IOException e) {
	    ErrorLog.getInstance().logError(e.getMessage());
	} finally {
	    try {
		if (reader != null)
		    reader.close();
	    } catch (IOException e) {
		// eat it
	    }
	}
	return null;
    }

    /**
     * Null in gives null out. The URI loses its root prefix if it has one, and
     * File.getAbsolutePath then resolves any relative remainder against the JVM working directory.
     */
    protected static String resolvePath(FileObject file) {
	if (file == null)
	    return null;
	String result = file.getName().getURI();
	final String root = ("");
	if (result.startsWith(root))
	    result = result.substring(root.length());
	result = getNormalizedPath(result);
	return result;
    }

    private static String getNormalizedPath(String path) {
	File f = new File(path);
	return f.getAbsolutePath();
    }

    /**
     * The new name is resolved in the same parent directory. The method never overwrites an
     * existing file: it returns false in that case or on any FileSystemException. On success
     * fileObject is replaced, so later calls act on the renamed file.
     */
    public boolean rename(String newName) {
	try {
	    if (fileObject == null)
		return false;
	    FileObject newFile = fileObject.getParent().resolveFile(
		    UriParser.encode(newName));
	    if (newFile.exists())
		return false;
	    fileObject.moveTo(newFile);
	    fileObject = newFile;
	    return true;
	} catch (FileSystemException e) {
	    return false;
	}
    }

    // nasty and unpleasant hack to block waiting for real filesystem objects
    // to be "created"
    public boolean update() {
	// hack to let the filesystem catch up
	if (isValid() == false) {
	    // Runs only when isValid reports false. A DefaultFileMonitor with listeners that do
	    // nothing watches the parent while the child is re-resolved.
	    try {
		DefaultFileMonitor fm = new DefaultFileMonitor(
			new FileListener() {
			    public void fileCreated(FileChangeEvent event)
				    throws Exception {
				// nothing
			    }

			    public void fileDeleted(FileChangeEvent event)
				    throws Exception {
				// nothing
			    }

			    public void fileChanged(FileChangeEvent event)
				    throws Exception {
				// nothing
			    }
			});

		String name;
		FileObject fo = null;
		FileObject parent = getFile().getParent();
		String child = getFile().getName().getBaseName();
		fm.setRecursive(true);
		fm.addFile(parent);
		fm.start();
		fo = parent.resolveFile(UriParser.encode(child));
		int retry = 10;
		// Checks at most ten more times, one second apart, so the wait is about ten seconds. If
		// the file never appears, its decoded path is logged and the method returns false. A
		// FileSystemException is printed and the method still returns true.
		while (retry > 0 && (fo == null || fo.exists() == false)) {
		    try {
			Thread.sleep(1000);
		    } catch (InterruptedException e) {
			// eat it
		    }
		    fo = parent.resolveFile(UriParser.encode(child));
		    retry--;
		}
		fm.stop();
		if (fo == null || fo.exists() == false) {
		    if (fo == null)
			name = "";
		    else
			name = fo.getName().getPathDecoded();
		    ErrorLog.getInstance().logError("" + name);
		    return false;
		}
	    } catch (FileSystemException e) {
		e.printStackTrace();
	    }
	}
	return true;
    }

    /**
     * The result is read once at class load into DEBUG_DELETES, and it enables the delete logging
     * in remove.
     */
    private static boolean debugDeletes() {
	String home = null;
	if (home == null || home.length() == 0)
	    home = ("");
	File file = new File(home, ("")); //$NON-NLS-1$
	return file.exists();
    }

    // decodes the encoded string constants used in this package
    static String decodeString(String text) {
	char[] chars = new char[text.length()];
	text.getChars(0, text.length(), chars, 0);
	char key = 0;
	for (int i = 0; i < chars.length; i++) {
	    chars[i] = (char) ((chars[i] - 1) ^ key++);
	}
	String str = new String(chars);
	return str;
    }

    public static String A_B_C_D(String s) {
	return s;
    }
}
