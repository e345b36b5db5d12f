package onyx.core.vfs;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides access to the contents of a file.  You can get the contents as an
 * {@link InputStream} or an {@link OutputStream}.
 *
 * A <code>FileContent</code> is obtained by calling {@link FileObject#getContent}.
 */
public interface FileContent
{
	//---------------------- SECTION OF INTERFACE -----------------------------
	/**
	 * Get the File associated with this FileContent
	 */ 
	FileObject getFile();
	
	//---------------------- SECTION OF INTERFACE -----------------------------
    /**
     * Returns a stream to use for reading the content of the file.
     *
     * @return <code>null</code> if there is a problem getting
     *         the stream.  Otherwise, the stream. 
 	 * 
     *         The caller should be careful to close the stream when it is 
     *         finished with it.
     */
    InputStream getInputStream();

	//---------------------- SECTION OF INTERFACE -----------------------------
    /**
     * Returns a stream to use for writing the content of the file.
     *
     * @return <code>null</code> if there is a problem getting
     *         the stream.  Otherwise, the stream.
	 * 
     *         The caller should be careful to close the stream when finished
     *         with it.
     */
    OutputStream getOutputStream();
	
	//---------------------- SECTION OF INTERFACE -----------------------------
    /**
     * Closes streams currently opened for this content and release any
     * cached resources.
     */
    void close();


	//---------------------- SECTION OF INTERFACE -----------------------------
    /**
     * Returns the size of this file.
     */ 
    long getSize();


	//---------------------- SECTION OF INTERFACE -----------------------------
    /**
     * Returns an absolute local filename for this content.   If this provider's
     * content is stored remotely, then it will be downloaded first. 
     * FilePolicy is consulted to decided if the file should be "cached"
     */
    String getLocalPath();

	
	//---------------------- SECTION OF INTERFACE -----------------------------
    /**
     * Updates the contents of this file from its originating data source.
     * For output streams, commit would probably "save" any changes.
     */ 
	void commit();
    
	//---------------------- SECTION OF INTERFACE -----------------------------
    /**
     * Determines if this content is open.
     */ 
	boolean isOpen();
}
