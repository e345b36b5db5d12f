package onyx.core.vfs;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedList;

import onyx.core.admin.AboutTab;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;

/**
 * Represents a local File and implements the FileObject interface.
 */
public class CppFileObject implements FileObject {
	private static final String NATIVE_LIBRARY = "JRepository";
	private static boolean loaded = false;
	static
	{
		try {
			loaded = true;
			System.loadLibrary(OnyxApp.useDebugDLLs() ? AboutTab.A_B_C_D("") : AboutTab.A_B_C_D(""));
		} catch (final UnsatisfiedLinkError ignore) {
			ErrorLog.getInstance().logError(
			AboutTab.A_B_C_D(""));
			loaded = false;
		}
		if (loaded) {
			registerCppFileObjectNatives();
		}
	}
	// Identifier for the object that implements this object
	private long id;
	
	// Constructor
	public CppFileObject(final File file){
		String path = AboutTab.A_B_C_D("");
		try {
			path = file.getCanonicalPath();
		} catch (final IOException ex) {
			ex.printStackTrace();
		}catch (final Exception e) {
			e.printStackTrace(); 
		}
		long fid = -1;
		try {
			fid = createFileObject(path);
		}catch (final Exception e) {
			e.printStackTrace(); 
		}
		if (fid > 0)
			id = fid;
	}
	
	// Constructor
	public CppFileObject(final long myId){
		id = myId;
	}
	/**
	 * Returns parent of this file, or null if file has no parent within the
	 * associated file system.  As an example, in the file system
	 *
	 *   {root}/parent/child
	 *
	 * The parent of 'child' is 'parent', and the parent of 'parent' is null
	 * ('parent' is the root of the file system).
	 */ 
	public FileObject getParent(){
		long parentId = getParent(id);
		if (parentId == 0)
			return null;
		else
			return new CppFileObject(parentId);
	}
	/**
	 * Creates this file.
	 */
	public boolean createFile(){
		return createFile(getID());
	}
	/**
	 * Creates this folder.
	 */
	public boolean createFolder(){
		return createFolder(getID());
	}
	/**
	 * Checks for existence of this file.
	 */
	public boolean exists(){
		return exists(getID());
	}
	
	/**
	 * Returns the type of this file.
	 */
	public FileType getType(){
		int fileType = getType(getID());
		if (fileType == 0)		// FileType.IMAGINARY:
			return FileType.IMAGINARY;
		else if (fileType == 1)
	  		return FileType.FOLDER;
		else	 // FileType.FILE
	  		return FileType.FILE;
	}
	/**
	 * The last name of this file
	 * 
	 * Return the file's name 
	 */
	public String getName(){
		return getName(getID());
	}
	/**
	 * The full path of the object
	 */
	public String getFullPath(){
		String path = getURI();
		if (path != null) {
			if (path.startsWith(AboutTab.A_B_C_D("giog?+*)")))
				return path.substring(8);
			else if (path.startsWith(AboutTab.A_B_C_D("giog?+*)(")))
				return path.substring(9); 
			else 
				return path;
		} else 
			return null;
	}
	/**
	 * The Universal Resource Identifier for this file.
	 */
	public String getURI(){
		return getURI(getID());
	}
	/**
	 * Size of the file in bytes
	 */
	public long getSize(){
		return getSize(getID());
	}
	/**
	 * Deletes this file.
	 */ 
	public void remove() {
		remove(getID());
	}
	/**
	 *  List of children of this file. 
	 */ 
	public Collection<FileObject> getChildren() {
		long[] childObjs = getChildren(getID());
		if (childObjs == null){
			return null;
		} else {
			final LinkedList<FileObject> objs = new LinkedList<FileObject>();
			for (int i=0 ; i < childObjs.length ; i++){
				objs.add(new CppFileObject(childObjs[i]));
			}
			return objs;
		}
	}
	/** 
	 * Finds a file by it's relative path
	 */ 
	public FileObject getChild(String name) {
		long childObj = getChild(getID(),name);
		if (childObj == 0){
			return null;
		} else {
			return new CppFileObject(childObj);
		}
	}
	/**
	 * Resolves a path relative to this file within the given scope.
	 */ 
	public FileObject resolveFile(String path, NameScope scope) {
		long childObj = resolveFile(getID(),path,(scope.getID()));
		if (childObj == 0){
			return null;
		} else {
			return new CppFileObject(childObj);
		}
	}
	/** 
	 * Find files using selector. 
	 * 
	 */ 
	public Collection<FileObject> findFiles(String selector) {
		long[] childObjs = findFiles(getID(),selector);
		if (childObjs == null){
			return null;
		} else {
			final LinkedList<FileObject> objs = new LinkedList<FileObject>();
			for (int i=0 ; i < childObjs.length ; i++){
				objs.add(new CppFileObject(childObjs[i]));
			}
			return objs;
		}
	}
	/**
	 * Copy source to current file.  
	 */ 
	public void copyFrom(FileObject obj) {
		if (obj instanceof CppFileObject){
			copyFrom(getID(),((CppFileObject) obj).getID());
		}
	}
	/**
	 * Moves current file to destination if, if it is the same file system
	 */ 
	public void moveTo(FileObject obj) {
		if (obj instanceof CppFileObject){
			moveTo(getID(),((CppFileObject) obj).getID());
		}
	}
	/**
	 * Returns the content of the FileObject, or null for a folder.
	 */ 
	public FileContent getContent() {
		if (getType() == FileType.FOLDER){
			return null;
		} else {
			long contentId = getContent(getID());
			if (contentId == 0)
				return null;
			else
				return new CppFileContent(contentId);
		}
	}
	/**
	 * Used to determine method to retrieve remote content.
	 */ 
	public String getProtocol(){
		return getProtocol(getID());
	}
	/**
	 * Closes file content and handles and possibly any persistent storage*/
	 
	public void close(){
		close(getID());
	}
	/** 
	 * Returns ID of the object that implements this interface
	 */
	public long getID(){
		return id;
	}
	/**
	 * Finalizes this object; the native object is not destroyed here.
	 */
	public void finalize() {
		try {
			super.finalize();
		} catch(Throwable ex) {
		}
	}

	public boolean equals(Object remote) {
		if (remote instanceof CppFileObject)
			return id == ((CppFileObject)remote).id;
		else
			return false;
	}
	/**
	 * Calculates the hash code for the object.  The hash code is based
	 * on the object's id.
	 */
	public int hashCode() {
		int result = 17;
		long temp = Double.doubleToLongBits(id);	
		int intTemp = (int)(temp ^ (temp >>> 32));
		result = 37 * result + intTemp;
		return result;
	}
    /**
     * Returns file system of this object
     */
    public FileObject openFileSystem() {
    	long id = openFileSystem(getID());
		if (id == 0) {
			return null;
		} else {
			return new CppFileObject(id);
		}
    }
	//---------------------- NATIVE FUNCTIONS OF INTERFACE ---------------------
	/**
	 * Returns parent of this file, or null if file has no parent within the
	 * associated file system.  As an example, in the file system
	 *
	 *   {root}/parent/child
	 *
	 * The parent of 'child' is 'parent', and the parent of 'parent' is null
	 * ('parent' is the root of the file system).
	 */ 
	private native long getParent(long id);
	
	/**
	 * Creates this file.
	 */
	private native boolean createFile(long id);
	/**
	 * Creates this folder.
	 */
	private native boolean createFolder(long id);
	/**
	 * Checks for existence of this file.
	 */
	private native boolean exists(long id);
	/**
	 * Returns the type of this file.
	 */
	private native int getType(long id);
	/**
	 * The last name of this file
	 * 
	 * Return the file's name 
	 */
	private native String getName(long id);
	/**
	 * The Universal Resource Identifier for this file.
	 */
	private native String getURI(long id);
	/**
	 * The full path of the object
	 */
	private native String getFullPath(long id);
	/**
	 * Size of the file
	 */
	private native long getSize(long id);
	/**
	 * Deletes this file.
	 */
	private native void remove(long id);
	/** 
	 * List of children of this file. 
	 */ 
	private native long[] getChildren(long id);
	/** 
	 * Finds a file by it's relative path
	 */ 
	private native long getChild(long id,String path);
	/**
	 * Resolves a path relative to this file within the given scope.
	 */ 
	private native long resolveFile(long id,String path,int scope);
	/** 
	 * Find files using selector. 
	 * 
	 */ 
	private native long[] findFiles(long id,String selector);
	/**
	 * Copy source to current file. 
	 * 
	 */ 
	private native void copyFrom(long id,long srcID);
	/**
	 * Moves current file to destination if, if it is the same file system
	 */ 
	private native void moveTo(long id,long destID);
	/**
	 * Returns the id of the content of the FileObject.
	 */ 
	private native long getContent(long id);
	/**
	 * Used to determine method to retrieve remote content.
	 */ 
	private native String getProtocol(long id);
	/**
	 * Closes file content and handles and possibly any persistent storage*/
	 
	private native void close(long id);
	/**
	 * Destroys this repository object
	 */
	private synchronized native void destroy(long id);
    /**
     * Returns file system of this object
     */
    private native long openFileSystem(long id);
    
	//========= <API Section> =========
	private static native void registerCppFileObjectNatives();
	//========= </API Section> =========
	private native long createFileObject(String path);
}
