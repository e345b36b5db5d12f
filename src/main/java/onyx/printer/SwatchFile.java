package onyx.printer;

import onyx.framework.utils.ErrorLog;

import org.apache.commons.vfs.FileContent;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;

/**
 * Swatch file object.
 */
public class SwatchFile extends AbstractCMSFile {

	/**
	 * Default constructor.
	 * 
	 * @param type
	 *            the file type information.
	 * @param mkfile
	 *            the underlying file object.
	 */
	public SwatchFile(CMSType type, FileObject mkfile) {
		super(type, mkfile);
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
		String ext = getExtension();
		int index = name.length() - ext.length() - 1;

		// trim against the apparent file extension
		if (index > 0 && name.endsWith(ext))
			name = name.substring(0, index);
		else {
			// trim against the contained file extension
			if (ext.endsWith(AbstractCMSFile$1.A_B_C_D("")))
				ext = ext.substring(0, ext.length() - AbstractCMSFile$1.A_B_C_D("").length());
			index = name.length() - ext.length() - 1;
			if (index > 0 && name.endsWith(ext))
				name = name.substring(0, index);
		}
		return name;
	}

	/**
	 * Retrieves the file extension.
	 * 
	 * @return the file extension.
	 */
	public String getExtension() {

		String ext = getType().getExtension()[0];
		String name = getCoreName();

		// trim off any link extension
		if (name.endsWith(AbstractCMSFile$1.A_B_C_D("")))
			name = name.substring(0, name.length() - AbstractCMSFile$1.A_B_C_D("").length());

		// find the matching file extension
		for (String currentExt : getType().getExtension()) {
			if (name.toLowerCase().endsWith(currentExt.toLowerCase()))
				ext = currentExt;
		}

		ext = ext + AbstractCMSFile$1.A_B_C_D("");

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
			if (content == null) {
				file.close();
				return false;
			}
			long size = content.getSize();
			content.close();
			return size > 0;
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
		return false;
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
