package onyx.core.vfs;

import onyx.core.admin.AboutTab;

/**
 * The type of a file.
 */
public class FileType {
	/**
	 * A file that does not exist.
	 */
	public static final FileType IMAGINARY =
		new FileType(AboutTab.A_B_C_D(""));

	/**
	 * A folder.
	 */
	public static final FileType FOLDER =
		new FileType(AboutTab.A_B_C_D(""));

	/**
	 * A file.
	 */
	public static final FileType FILE =
		new FileType(AboutTab.A_B_C_D("GIOG"));
	
	//description of vfs type:
	private String type;
	/**
	 * Private constructor
	 */
	private FileType(final String t) {
		this.type = t;
	}
	
	public boolean equals(final Object obj){
		if (obj instanceof FileType) {
			return ((FileType) obj).type.equals(type);
		}
		return false;
	}
	public int hashCode() {
		int hash = 17;
		hash = 37 * hash + ((type == null) ? 0 : type.hashCode());
		return hash;
	}
	public String toString() {
		return AboutTab.A_B_C_D("") + type + AboutTab.A_B_C_D("^");
	}
}
