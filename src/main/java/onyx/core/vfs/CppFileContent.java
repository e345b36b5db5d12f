package onyx.core.vfs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Iterator;

import onyx.core.admin.AboutTab;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;

/**
 * Provides access to the contents of a file.  You can get the contents as an
 * {@link InputStream} or an {@link OutputStream}.
 *
 * A <code>FileContent</code> is obtained by calling {@link FileObject#getContent}.
 */
public class CppFileContent implements FileContent
{
	private static final String         NATIVE_LIBRARY = "";

	private static boolean loaded = false;
  static {
	    try {
	      loaded = true;
		  System.loadLibrary(OnyxApp.useDebugDLLs() ? AboutTab.A_B_C_D("") : AboutTab.A_B_C_D(""));
	    } catch (final UnsatisfiedLinkError ignore) {
	        ErrorLog.getInstance().logError(
	                AboutTab.A_B_C_D(""));
	      loaded = false;
	    }
	    if (loaded) {
	      registerCppFileContentNatives();
	    }
	  }
	// Identifier for the object that implements this object
	long id;
	// The file that we are a content to.
	File file;
	// The InputStreams that we return to the Application so we can close them
	// from the close function.
	HashSet<InputStream> istreams;
	// Output stream
	OutputStream ostream;
	// Constructor
	CppFileContent(long myId){
		id = myId;
		istreams = new HashSet<InputStream>();
	}
	/**
	 * Get the File associated with this FileContent
	 */ 
	public FileObject getFile(){
		long fileId = getFile(id);
		if (fileId == 0)
			return null;
		return new CppFileObject(fileId);
	}
	/**
	 * Returns a stream to use for reading the content of the file.
	 *
	 * @return <code>null</code> if there is a problem getting
	 *         the stream.  Otherwise, the stream. 
	 * 
	 *         The caller should be careful to close the stream when it is 
	 *         finished with it.
	 */
	public InputStream getInputStream(){
		String path = getLocalPath();
		file = new File(path);
		if (!file.exists()) {
			return null;
		}
		FileInputStream fis = null;
		try{
			fis = new FileInputStream(file);
			istreams.add(fis);
			return fis;
		}catch (FileNotFoundException ex){
			ex.printStackTrace();
		}
		return null;
	}
	/**
	 * Returns a stream to use for writing the content of the file.
	 *
	 * @return <code>null</code> if there is a problem getting
	 *         the stream.  Otherwise, the stream.
	 * 
	 *         The caller should be careful to close the stream when finished
	 *         with it.
	 */
	public OutputStream getOutputStream(){
		String path = getLocalPath();
		file = new File(path);
		if (!file.exists()){
			return null;
		}
		try{
			ostream = new FileOutputStream(file);
		}catch (FileNotFoundException ex){
			ex.printStackTrace();
			return null;
		}
		return ostream;
	}
	/**
	 * Closes streams currently opened for this content and release any
	 * cached resources.
	 */
	public void close(){
		Iterator<InputStream> im = istreams.iterator();
		while(im.hasNext()){
			try{
				im.next().close();
			}catch (IOException ex){
			}
		}
		if (ostream != null) {
			try{
				ostream.close();
			}catch (IOException ex){
			}
		}
		close(getID());
	}
	/**
	 * Returns the size of this file.
	 */ 
	public long getSize(){
		return getSize(getID());
	}
	/**
	 * Returns an absolute local filename for this content.   If this provider's
	 * content is stored remotely, then it will be downloaded first. 
	 * FilePolicy is consulted to decided if the file should be "cached"
	 */
	public String getLocalPath(){
		String path = AboutTab.A_B_C_D("");
		try{
			path = getLocalPath(id);
		}catch (Exception ex){
			System.out.println(ex.toString());
		}
		return path;
	}
	/**
	 * Updates the contents of this file from its originating data source.
	 * For output streams, commit would probably "save" any changes.
	 */ 
	public void commit(){
		commit(getID());
	}
	/**
	 * Determines if this content is open.
	 */ 
	public boolean isOpen() {
		return isOpen(getID());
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
	//---------------------- NATIVE FUNCTIONS OF INTERFACE ---------------------
	/**
	 * Returns the local path of the file content.
	 */
	private native String getLocalPath(long id);
	/**
	 * Returns the id of the file associated with this content.
	 */
	private native long getFile(long id);
	/**
	 * Determines if this content is open.
	 */ 
	private native boolean isOpen(long id);
	/**
	 * Returns the size of this file.
	 */ 
	private native long getSize(long id);
	/**
	 * Updates the contents of this file from its originating data source.
	 * For output streams, commit would probably "save" any changes.
	 */ 
	private native void commit(long id);
	/**
	 * Closes streams currently opened for this content and release any
	 * cached resources.
	 */
	private native void close(long id);
	/**
	 * Destroys this repository object
	 */
	private synchronized native void destroy(long id);
	
	//========= <API Section> =========
	private static native void registerCppFileContentNatives();
	//========= </API Section> =========
	
}
