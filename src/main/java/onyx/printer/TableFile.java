package onyx.printer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import onyx.framework.utils.ErrorLog;

import org.apache.commons.vfs.FileContent;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;

/**
 * Table file object.
 */
public class TableFile extends AbstractCMSFile {

	// the encryption flag
	private boolean encrypted = false;

	// the encryption header
	private static final byte[] ENCRYPTED_HEADER = { };

	/**
	 * Default constructor.
	 * 
	 * @param type
	 *            the file type information.
	 * @param mkfile
	 *            the underlying file object.
	 */
	public TableFile(CMSType type, FileObject mkfile) {
		super(type, mkfile);

		// Test for the encryption header in the file. If we find the header
		// then its in-fact encrypted.
		try {
			FileObject file = getFile();
			if (file != null && file.exists() && file.getType().equals(FileType.FILE)) {
				FileContent fcont = file.getContent();
				InputStream stream = fcont.getInputStream();

				byte[] data = new byte[ENCRYPTED_HEADER.length];
				int nread = stream.read(data);
				if (nread == data.length)
					encrypted = Arrays.equals(data, ENCRYPTED_HEADER);
				fcont.close();
				file.close();
			}
		} catch (FileSystemException e) {
			ErrorLog.getInstance().logError(AbstractCMSFile$1.A_B_C_D("") + e.getMessage());
		} catch (IOException e) {
			ErrorLog.getInstance().logError(
					AbstractCMSFile$1.A_B_C_D("") + ENCRYPTED_HEADER.length + AbstractCMSFile$1.A_B_C_D("")
							+ e.getMessage());
		}
	}

	/**
	 * Retrieves the file name.
	 * 
	 * @return the file name.
	 */
	@Override
	public String getName() {
		return getBaseName();
	}

	/**
	 * Retrieves the base name.
	 * 
	 * @return the base name.
	 */
	public String getBaseName() {

		String name = getCoreName();
		String ext = getType().getExtension()[0];

		for (String currentExt : getType().getExtension()) {
			if (name.toLowerCase().endsWith(currentExt.toLowerCase()))
				ext = currentExt;
		}
		return name.substring(0, name.length() - ext.length() - 1);
	}

	/**
	 * Retrieves the file extension.
	 * 
	 * @return the file extension.
	 */
	public String getExtension() {

		String name = getCoreName();
		String ext = getType().getExtension()[0];

		for (String currentExt : getType().getExtension()) {
			if (name.toLowerCase().endsWith(currentExt.toLowerCase()))
				ext = currentExt;
		}

		if (isLink())
			ext = ext + AbstractCMSFile$1.A_B_C_D("");
		return ext;
	}

	/**
	 * Returns true if and only if the underlying file appears valid.
	 * 
	 * @return <code>true</code> if and only if the underlying file appears
	 *         valid.
	 */
	@Override
	public boolean isValid() {

		try {
			FileObject file = getFile();
			if (file == null)
				return false;
			if (!file.exists())
				return false;
			FileContent content = file.getContent();
			if (content == null)
				return false;
			return content.getSize() > 0;
		} catch (FileSystemException e) {
			ErrorLog.getInstance().logError(AbstractCMSFile$1.A_B_C_D("") + e.getMessage());
		}

		return false;
	}

	/**
	 * Indicates whether the file appears to be encrypted.
	 * 
	 * @return <code>true</code> if the file appears to be encrypted.
	 */
	public boolean isEncrypted() {
		return encrypted;
	}

	/**
	 * Retrieves the core name (without any link extension).
	 * 
	 * @return the core name.
	 */
	private String getCoreName() {

		FileObject file = (fileObject == null) ? super.getFile() : fileObject;

		String name = file.getName().getBaseName();

		// trim off any link extension
		if (isLink() && name.endsWith(AbstractCMSFile$1.A_B_C_D("")))
			name = name.substring(0, name.length() - AbstractCMSFile$1.A_B_C_D("").length());
		return name;
	}
}
