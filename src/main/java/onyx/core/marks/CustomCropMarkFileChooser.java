/*
 * Provides a Swing open dialog for crop-mark files that starts in the directory used last. That
 * directory lives in a static field, which is read from an application property when the class
 * loads and is shared by all instances. Every constructor runs setup, which installs a combined
 * filter accepting any supported crop-mark file, then one filter per crop-mark type, and selects
 * the combined one. An approved open stores the chosen file's directory back into both the field
 * and the property.
 */
package onyx.core.marks;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;

import net.jcip.annotations.GuardedBy;

import onyx.core.admin.AboutTab;
import onyx.core.controls.dialogs.ImageFileChooser;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.FileType;

/**
 * File chooser for custom crop mark files; remembers the last used directory.
 */

@LanguageResourceKey("core/marks")
public class CustomCropMarkFileChooser extends JFileChooser {
   
    /**
     * This value is shared by every chooser; writes take the class lock so the field and the
     * stored property change together.
     */
    @GuardedBy("CustomCropMarkFileChooser.class") private static String lastPath 
    	= OnyxApp.getProperty(AboutTab.A_B_C_D("ctnuxaZdb|"));

    public CustomCropMarkFileChooser() {
        // Only the no-argument constructor starts in the remembered directory; the others use the
        // location they are given.
        super(lastPath);
        setup();
    }

    public CustomCropMarkFileChooser(String currentDirectoryPath) {
        super(currentDirectoryPath);
        setup();
    }

    public CustomCropMarkFileChooser(File currentDirectory) {
        super(currentDirectory);
        setup();
    }

    public CustomCropMarkFileChooser(FileSystemView fsv) {
        super(fsv);
        setup();
    }

    public CustomCropMarkFileChooser(File currentDirectory, 
    		FileSystemView fsv) {
        super(currentDirectory, fsv);
        setup();
    }

    public CustomCropMarkFileChooser(String currentDirectoryPath, 
    		FileSystemView fsv) {
        super(currentDirectoryPath, fsv);
        setup();
    }

    @Override
    public int showOpenDialog(Component parent) {
    	// Cancel or error results leave the remembered directory unchanged.
    	int value = super.showOpenDialog(parent);
	    	if (value == JFileChooser.APPROVE_OPTION)
	    		synchronized (CustomCropMarkFileChooser.class) {
	            	// The parent directory of the chosen file is remembered, not the file itself.
	            	lastPath = getSelectedFile().getParent(); 
	            	OnyxApp.setProperty(AboutTab.A_B_C_D("ctnuxaZdb|"), lastPath);
	    	}
    	return value;
    }
    
    /**
     * Restricts the list to one crop-mark type, using that type's extensions and description.
     */
    private static class CustomCropMarkFilter extends
			javax.swing.filechooser.FileFilter {

		private final String[] exts; // the current filters file extension
		private final String desc;
		
		CustomCropMarkFilter(FileType.FileTypeInfo i) {
			exts = i.getExtensions();
			desc = i.getDescription();
		}

		@Override
		public boolean accept(File f) {
			// Names with this suffix are rejected before the directory test, so a directory with
			// that suffix is hidden too.
			if (f.getName().toLowerCase().endsWith(AboutTab.A_B_C_D("/|lt"))) {
				return false;
			}

			// Directories pass so the user can still navigate into them.
			if (f.isDirectory())
				return true;

			// check filtered extensions
			for (String ext : exts) {
				// The path is lowercased, but the extensions are used as given, so only lowercase
				// extensions can match.
				if (f.getAbsolutePath().toLowerCase().endsWith(ext))
					return true;
			}

			return false;
		}

		@Override
		public String getDescription() {
			return desc;
		}
	}
    
    /**
     * Builds the combined filter, adds per-type filters and selects the combined filter; calling
     * it again would add duplicate filters.
     */
    private void setup() {
      
    	javax.swing.filechooser.FileFilter filters = new javax.swing.filechooser.FileFilter() {
			@Override
			public boolean accept(File f) {
				// null files may get through
				if (f == null)
					return false;

				if (f.getName().toLowerCase().endsWith(AboutTab.A_B_C_D("/|lt")))
					return false;

				// return true if the file is a directory
				if (f.isDirectory())
					return true;

				// check if the filter supports the extension
				try {
					// Any exception from the type check counts as unsupported, so one bad file is
					// hidden without breaking the listing.
					return (FileType.isCropMarkSupported(f.getAbsolutePath()));
				} catch (Exception e) {
					return false;
				}
			}

			@Override
			public String getDescription() {
				// The description is read from ImageFileChooser's resources on each call.
				return ResourceProvider.Factory.getInstance().getString(
						ImageFileChooser.class, AboutTab.A_B_C_D("jmdebw"));
			}

		};

		this.addChoosableFileFilter(filters);
		ArrayList<FileType.FileTypeInfo> cm = FileType.getCropMarkTypes();
		for (FileType.FileTypeInfo c : cm) {
			this.addChoosableFileFilter(new CustomCropMarkFilter(c));
		}
		// Setting the filter explicitly makes the combined filter active, whatever the add calls
		// selected.
		this.setFileFilter(filters);
		// With single selection, getSelectedFile in showOpenDialog names the one chosen file.
		setMultiSelectionEnabled(false);
    }

}
