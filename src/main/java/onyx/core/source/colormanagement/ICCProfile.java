package onyx.core.source.colormanagement;

import java.io.File;

import onyx.core.admin.AboutTab;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.OnyxApp;

/**
 * This class represents an ICC Profile.
 */
@LanguageResourceKey("core/sourcetool/colormanagment")
public class ICCProfile {

	// Constants ===================================================================================
	/**
	 * This value indicates that the no color managment is being applied.
	 */
	public static final ICCProfile NoProfile;

	/**
	 * This value indicates that the default RBG profile should be used.
	 */
	public static final ICCProfile DefaultRGBProfile;

	/**
	 * This value indicates that the default CMYK profile should be used.
	 */
	public static final ICCProfile DefaultCMYKProfile;

	/**
	 * This value indicates that the default custom profile should be used.
	 */
	public static final ICCProfile DefaultCustomProfile;

	// Static Initializer ==========================================================================
	static {
		PureHues hues = new PureHues();
		hues.white = true;
		
		NoProfile = new ICCProfile(ICCProfile.getString(AboutTab.A_B_C_D("")), true, null);
		DefaultRGBProfile = new ICCProfile(ICCProfile.getString(AboutTab.A_B_C_D("")), true, hues);
		DefaultCMYKProfile = new ICCProfile(ICCProfile.getString(AboutTab.A_B_C_D("")), true, hues);
		DefaultCustomProfile = new ICCProfile(ICCProfile.getString(AboutTab.A_B_C_D("")), true, hues);
	}

	// Members =====================================================================================
	/**
	 * The name of the profile.
	 */
	private String name;

	/**
	 * The file path of the profile.
	 */
	private String path;

	/**
	 * The pure hues that exist in this profile.
	 */
	private PureHues hues;

	// Constructors ================================================================================
	/**
	 * Constructs an instance of this class having the given definion.
	 * @param path The path to the ICC profile.
	 * @param isRelative If <code>true</code> the path is resolved against the folder
	 * given by an application property.
	 * @param hues The hues contained in the given profile.
	 */
	public ICCProfile(String path, boolean isRelative, PureHues hues) {
		if (isRelative) {
			String userDir = OnyxApp.getProperty(AboutTab.A_B_C_D(""));
			if (userDir == null) {
				userDir = AboutTab.A_B_C_D("");
			}
			if (path != null) {
				this.path = new File(userDir + File.separator + path).getAbsolutePath();
			}
		} else {
			this.path = path;
		}
	
		if (this.path == null) {
			name = ICCProfile.getString(AboutTab.A_B_C_D(""));
		} else {
			File file = new File(this.path);
			this.path = file.getAbsolutePath();
			name = file.getName();
		}
	
		if (hues != null) {
			setHues(hues);
		}
	}

	/**
	 * Copy Constructor.
	 * @param other Other object to represent.
	 */
	public ICCProfile(ICCProfile other) {
		path = other.path;
		name = other.name;

		// If there's pure hue information:
		if (other.hues != null) {
			hues = other.hues.copy();
		}
	}

	// Accessors ===================================================================================
	/**
	 * Sets the name of the profile.
	 * @param name The new name to represent this object.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The hues this profile is affected by, or <code>null</code> for all.
	 * @return <code>PureHues</code>
	 */
	public PureHues getHues() {
		return hues;
	}

	/**
	 * This sets the hues this profile is affected by.
	 * @param hues The new <code>PureHues</code> or
	 * <code>null</code> to indicate all colors.
	 */
	public void setHues(PureHues hues) {
		this.hues = (hues == null) ? null : hues.copy();
	}

	/**
	 * Returns the path to the profile.
	 * @return The path.
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Sets the path.
	 * @param path The new path.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	// java.lang.Object Overrides ==================================================================
	/**
	 * Gets the textual value.
	 * @return The name.
	 */
	public String toString() {
		return name;
	}

	/**
	 * Determines if the object passed is equal to this object.
	 * Default profiles are compared by name, others by name and path.
	 * @param o the object to check
	 * @return <code>true</code> if the passed object is an equal <code>ICCProfile</code>.
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(Object o) {

		if (!(o instanceof ICCProfile)) {
			return false;
		}

		ICCProfile c = (ICCProfile)o;

		if (name != null) {
			if (name.equals(ICCProfile.NoProfile.name) ||
					name.equals(ICCProfile.DefaultRGBProfile.name) ||
					name.equals(ICCProfile.DefaultCMYKProfile.name) ||
					name.equals(ICCProfile.DefaultCustomProfile.name)) {

				if (c.name != null) {
					return name.equals(c.name);
				}
			} else if ((path != null) && (c.path != null)) {
				return name.equals(c.name) && path.equalsIgnoreCase(c.path);
			}
		}

		return false;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {

		int result = 17;
		result = 37 * result + ((name == null) ? 0 : name.hashCode());

		if (name != null) {

			if (!(name.equals(ICCProfile.NoProfile.name) ||
					name.equals(ICCProfile.DefaultRGBProfile.name) ||
					name.equals(ICCProfile.DefaultCMYKProfile.name) ||
					name.equals(ICCProfile.DefaultCustomProfile.name))) {

				result = 37 * result + ((path == null) ? 0 : path.hashCode());
			}
		}

		return result;
	}

	// Public Methods ==============================================================================
	/**
	 * Determines if this profile is the default CMYK profile.
	 * @return <code>true</code> if this profile equals <code>DefaultCMYKProfile</code>.
	 */
	public boolean isDefaultCMYKProfile() {
		return equals(ICCProfile.DefaultCMYKProfile);
	}

	/**
	 * Determines if this profile is the default RGB profile.
	 * @return <code>true</code> if this profile equals <code>DefaultRGBProfile</code>.
	 */
	public boolean isDefaultRGBProfile() {
		return equals(ICCProfile.DefaultRGBProfile);
	}

	/**
	 * Determines if this profile is the default custom profile.
	 * @return <code>true</code> if this profile equals <code>DefaultCustomProfile</code>.
	 */
	public boolean isDefaultCustomProfile() {
		return equals(ICCProfile.DefaultCustomProfile);
	}

	/**
	 * Determines if this profile is NoProfile, which signifies that no 
	 * color management should be applied to the image.
	 * @return <code>true</code> if this profile equals <code>NoProfile</code>.
	 */
	public boolean isNoProfile() {
		return equals(ICCProfile.NoProfile);
	}

	// Private Methods =============================================================================
	/**
	 * Gets the string for the given key from the ResourceProvider.
	 * @return The localized string.
	 */
	private static String getString(String key) {
		return ResourceProvider.Factory.getInstance().getString(ICCProfile.class, key);
	}

} // end of class ICCProfile

//~ End - ICCProfile
///////////////////////////////////////////////////////////////////////////////
