package onyx.core.vfs;

import onyx.core.admin.AboutTab;

/**
 * The scope of a file search operation.
 *
 * @see FileObject#findFiles
 * @see FileObject#resolveFile(String,NameScope)
 */
public class NameScope {
	/**
	 * Search starting from the child of the base path.
	 */
	public static final NameScope CHILD =
		new NameScope(AboutTab.A_B_C_D(""), 1);

	/**
	 * Search starting from all the descendents of the base path, but not
	 * the base path itself.
	 */
	public static final NameScope DESCENDENT =
		new NameScope(AboutTab.A_B_C_D("EERABLCCG^"), 2);
	

	/**
	 * Search the descendents of the base path, plus the base path itself.
	 */
	public static final NameScope DESCENDENT_OR_SELF =
		new NameScope(AboutTab.A_B_C_D(""), 3);

	/**
	 * Treat the base path as a filesystem, and operate from the root.
	 */
	public static final NameScope FILESYSTEM =
		new NameScope(AboutTab.A_B_C_D(""), 4);
  
	//description of vfs type:
	private String type;
	private int id;
	/**
	 * Private constructor
	 */
	private NameScope(final String t, final int id) {
		this.type = t;
		this.id = id;
	}
	/**
	 * Gets the id that may be used via the C++
	 * native class
	 */
	public int getID() {
		return id;
	}
	
	public boolean equals(final Object obj){
		if (obj instanceof NameScope) {
			return ((NameScope) obj).type.equals(type);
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
