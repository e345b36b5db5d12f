package onyx.framework.utils;

import java.io.File;
import java.io.FileFilter;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.security.Definitions.JobType;
import onyx.framework.security.Definitions.LayoutFeature;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.security.OnyxSecurityManager.Application;
import onyx.framework.security.OnyxSecurityManager.MissingSecurityStrategyException;

import static unnamed.Listener.A_B_C_D;

/**
 * Utility class to determine the validity of a file type.
 */
@LanguageResourceKey("framework/utils")
public class FileType
{
    /**
     * Filter to accept only supported image files.
     */
    public static class FileTypeFilter implements FileFilter
    {
        /**
         * Accept only supported image files.
         */
        public boolean accept(File file)
        {
            return file.isFile() && isSupported(file.getAbsolutePath());
        }
    }

    /**
     * Class to hold an extension and description for a file type.
     */
    public static class FileTypeInfo implements Comparable<FileTypeInfo>
    {
        protected String[] extensions;
        protected String description;

        protected static final Collator collator = Collator.getInstance();

        /**
         * Constructor for holding an extension and description
         * for a file type.
         *
         * @param extensions File extentions.
         * @param description File type description.
         */
        public FileTypeInfo(String[] extensions, String description)
        {
            this.extensions = new String[extensions.length];
            System.arraycopy(extensions, 0, this.extensions, 0, extensions.length);
            this.description = description;
        }

        public String[] getExtensions()
        {
            return extensions;
        }

        public String getDescription()
        {
            return description;
        }

        public String toString()
        {
            return description;
        }

        /**
         * Compare two TypeInfo objects by their descriptions.
         */
        public int compareTo(FileTypeInfo other)
        {
            return collator.compare(description, other.toString());
        }

        public boolean isSupported(String filename)
        {
            String extension = getExtension(filename);
            if (extension == null)
                return false;

            extension = extension.toLowerCase();
            boolean extensionSupported = false;

            for (String ext : extensions)
            {
                if (ext.equalsIgnoreCase(extension))
                {
                    extensionSupported = true;
                    break;
                }
            }

            if (extension.compareTo(A_B_C_D("")) == 0)
            {
                try
                {
                    return extensionSupported && hasPLTSupport();
                }
                catch (MissingSecurityStrategyException mssx)
                {
                    // If no security strategy can be found in order to determine
                    // whether PLT support exists, rely on the extension alone.
                    return extensionSupported;
                }
            }
            else if (extension.compareTo(A_B_C_D("")) == 0 ||
                     extension.compareTo(A_B_C_D("")) == 0 ||
                     extension.compareTo(A_B_C_D("")) == 0)
            {
                boolean hasPSSupport = false;
                try
                {
                    hasPSSupport = hasPSSupport();
                }
                catch (MissingSecurityStrategyException mssx)
                {
                    // If no security strategy can be found in order to determine
                    // whether PS support exists, treat that as if it did not.
                    hasPSSupport = false;
                }
                return extensionSupported && hasPSSupport;
            }
            else
            {
                return extensionSupported;
            }
        }
    }

    private static Hashtable<String, FileTypeInfo> fileTypes =
        new Hashtable<String, FileTypeInfo>();

    private static Hashtable<String, FileTypeInfo> cropMarkFileTypes =
        new Hashtable<String, FileTypeInfo>();

    private static ArrayList<FileTypeInfo> imageTypes;
    private static ArrayList<FileTypeInfo> cropMarkImageTypes;

    static
    {
        initializeMarkTypes();
        initializeCropMarkTypes();

        Collections.sort(imageTypes);
        for (FileTypeInfo info : imageTypes)
        {
            for (String extension : info.getExtensions())
                fileTypes.put(extension, info);
        }

        Collections.sort(cropMarkImageTypes);
        for (FileTypeInfo info : cropMarkImageTypes)
        {
            for (String extension : info.getExtensions())
                cropMarkFileTypes.put(extension, info);
        }
    }

    /**
     * Get an list of supported image types for images used to mark.
     *
     * @return Image types for images used to mark.
     */
    public static ArrayList<FileTypeInfo> getImageTypes()
    {
        return imageTypes;
    }

    /**
     * Get an list of supported image types for images used to mark crop crosses.
     *
     * @return Image types for images used to mark crop crosses.
     */
    public static ArrayList<FileTypeInfo> getCropMarkTypes()
    {
        return cropMarkImageTypes;
    }

    /**
     * Get the image type for all supported image types.
     *
     * @return Image type for all supported image types.
     */
    public static FileTypeInfo getAllImageType()
    {
        LinkedList<String> extensions = new LinkedList<String>();
        for (FileTypeInfo imageType : imageTypes)
        {
            for (String extension : imageType.getExtensions())
                extensions.add(extension);
        }

        return new FileTypeInfo(
                extensions.toArray(new String[extensions.size()]),
                getString(A_B_C_D("")));
    }

    /**
     * Get a localized String.
     *
     * @param key Key for the String.
     * @return Localized String.
     */
    private static String getString(String key)
    {
        ResourceProvider resourceProvider = ResourceProvider.Factory.getInstance();
        return resourceProvider.getString(FileType.class, key);
    }

    /**
     * Identify if a file can be supported as a source file or not.
     *
     * @param filename File name.
     * @return true if file can be supported but false if not.
     */
    public static boolean isSupported(String filename)
    {
        String extension = getExtension(filename);
        if (extension == null)
            return false;

        extension = extension.toLowerCase();

        if (extension.compareTo(A_B_C_D("")) == 0)
        {
            try
            {
                return fileTypes.containsKey(extension) && hasPLTSupport();
            }
            catch (MissingSecurityStrategyException mssx)
            {
                // If no security strategy can be found in order to determine
                // whether PLT support exists, treat that as if it did not.
                return false;
            }
        }
        else if (extension.compareTo(A_B_C_D("")) == 0 ||
                 extension.compareTo(A_B_C_D("")) == 0 ||
                 extension.compareTo(A_B_C_D("")) == 0)
        {
            try
            {
                return fileTypes.containsKey(extension) && hasPSSupport();
            }
            catch (MissingSecurityStrategyException mssx)
            {
                // If no security strategy can be found in order to determine
                // whether PS support exists, treat that as if it did not.
                return false;
            }
        }
        else
        {
            return fileTypes.containsKey(extension);
        }
    }

    /**
     * Identify if a file can be supported as a crop mark source file or not.
     *
     * @param filename File name.
     * @return true if file can be supported but false if not.
     */
    public static boolean isCropMarkSupported(String filename)
    {
        String extension = getExtension(filename);
        if (extension == null)
            return false;

        extension = extension.toLowerCase();

        return cropMarkFileTypes.containsKey(extension);
    }

    /**
     * Get the extension for a file name.
     *
     * @param filename File name.
     * @return File name's extension.
     */
    private static String getExtension(String filename)
    {
        String extension = null;

        int extensionIndex = filename.lastIndexOf('.');
        if (extensionIndex > 0 && extensionIndex < (filename.length() - 1))
            extension = filename.substring(extensionIndex + 1).toLowerCase();

        return extension;
    }

    /**
     * Create and initialize the mark image types.
     */
    private static void initializeMarkTypes()
    {
        imageTypes = new ArrayList<FileTypeInfo>();
        imageTypes.add(new FileTypeInfo(new String[] { A_B_C_D("") },
            getString(A_B_C_D(""))));
        imageTypes.add(new FileTypeInfo(new String[] { A_B_C_D("") },
            getString(A_B_C_D(""))));
        imageTypes.add(new FileTypeInfo(new String[] { A_B_C_D(""), A_B_C_D("") },
            getString(A_B_C_D(""))));
        imageTypes.add(new FileTypeInfo(new String[] { A_B_C_D("") },
            getString(A_B_C_D(""))));
        imageTypes.add(new FileTypeInfo(new String[] { A_B_C_D(""), A_B_C_D("") },
            getString(A_B_C_D(""))));
        imageTypes.add(new FileTypeInfo(new String[] { A_B_C_D(""),
                       A_B_C_D(""), A_B_C_D(""), A_B_C_D("") },
            getString(A_B_C_D(""))));
        imageTypes.add(new FileTypeInfo(new String[] { A_B_C_D("") },
            getString(A_B_C_D(""))));
        imageTypes.add(new FileTypeInfo(new String[] { A_B_C_D("") },
            getString(A_B_C_D(""))));
        imageTypes.add(new FileTypeInfo(new String[] { A_B_C_D("") },
            getString(A_B_C_D(""))));
        imageTypes.add(new FileTypeInfo(new String[] { A_B_C_D("") },
            getString(A_B_C_D(""))));
        imageTypes.add(new FileTypeInfo(new String[] { A_B_C_D("") },
            getString(A_B_C_D(""))));
        imageTypes.add(new FileTypeInfo(new String[] { A_B_C_D("") },
            getString(A_B_C_D(""))));
        imageTypes.add(new FileTypeInfo(new String[] { A_B_C_D("") },
            getString(A_B_C_D(""))));
        imageTypes.add(new FileTypeInfo(new String[] { A_B_C_D("") },
            getString(A_B_C_D(""))));
        imageTypes.add(new FileTypeInfo(new String[] { A_B_C_D("") },
            getString(A_B_C_D(""))));
        imageTypes.add(new FileTypeInfo(new String[] { A_B_C_D("") },
            getString(A_B_C_D(""))));
        try
        {
            if (hasPLTSupport())
            {
                imageTypes.add(new FileTypeInfo(new String[] { A_B_C_D("") },
                    getString(A_B_C_D(""))));
            }
            if (hasPSSupport())
            {
                imageTypes.add(new FileTypeInfo(new String[] { A_B_C_D("") },
                    getString(A_B_C_D(""))));
                imageTypes.add(new FileTypeInfo(new String[] { A_B_C_D("") },
                    getString(A_B_C_D(""))));
                imageTypes.add(new FileTypeInfo(new String[] { A_B_C_D("") },
                    getString(A_B_C_D(""))));
            }
        }
        catch (MissingSecurityStrategyException mssx)
        {
            // If no security strategy can be found in order to determine
            // whether PLT or PS support exists, treat that as if it did not.
        }
    }

    /**
     * Create and initialize the crop mark image types.
     */
    private static void initializeCropMarkTypes()
    {
        cropMarkImageTypes = new ArrayList<FileTypeInfo>();
        cropMarkImageTypes.add(new FileTypeInfo(new String[] { A_B_C_D("") },
           getString(A_B_C_D(""))));
        cropMarkImageTypes.add(new FileTypeInfo(new String[] { A_B_C_D(""), A_B_C_D("") },
           getString(A_B_C_D(""))));
        cropMarkImageTypes.add(new FileTypeInfo(new String[] { A_B_C_D(""),
                               A_B_C_D(""), A_B_C_D(""), A_B_C_D("") },
           getString(A_B_C_D(""))));
        cropMarkImageTypes.add(new FileTypeInfo(new String[] { A_B_C_D("") },
           getString(A_B_C_D(""))));
        cropMarkImageTypes.add(new FileTypeInfo(new String[] { A_B_C_D("") },
           getString(A_B_C_D(""))));
        cropMarkImageTypes.add(new FileTypeInfo(new String[] { A_B_C_D("") },
           getString(A_B_C_D(""))));
    }

    /**
     * Determine whether the PLT file type is supported.
     *
     * @return true if PLT is supported but false if not.
     */
    private static boolean hasPLTSupport()
    {
        return OnyxSecurityManager.getApplication().equals(Application.LAYOUT) &&
               OnyxSecurityManager.getProvider().isLayoutFeatureSupported(
                   LayoutFeature.LAYOUTFEATURE_PLT_IMAGES);
    }

    /**
     * Determine whether PostScript types can be used as imported
     * image file types.
     *
     * @return true if PostScript is supported but false if not.
     */
    private static boolean hasPSSupport()
    {
        return (OnyxSecurityManager.getApplication().equals(Application.LAYOUT) &&
                OnyxSecurityManager.getProvider().isLayoutFeatureSupported(
                    LayoutFeature.LAYOUTFEATURE_POSTSCRIPT_IMAGES)) ||
               ((!OnyxSecurityManager.getApplication().equals(Application.LAYOUT)) ||
                (!OnyxSecurityManager.getProvider().isJobTypeSupported(
                     JobType.JOBTYPE_POSTSCRIPT)));
    }
}
