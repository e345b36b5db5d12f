package onyx.web.media.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class PathList {

    /**
     * Expands path to all files below the given path.
     *
     * @param path  path to expand
     * @param expandDirectories directories will be included in the collection if `true`
     * @return a collection of paths as string, or null if the path does not exist
     */
    public static Collection<String> getPathListings(String path, boolean expandDirectories) {
        Collection<String> paths = new ArrayList<String>();

        // A null path yields an empty collection, but a path that does not exist yields null, so
        // callers must handle both cases.
        if (path == null) {
            return paths;
        }

        File file = new File(path);

        if (!file.exists()) {
            return null;
        }

        // When the root is a plain file, it is added by itself, giving a one-element collection.
        listContents(file, expandDirectories, paths);

        return paths;
    }

    /**
     * Adds content of the given `File` to the given paths list.
     *
     * @param file  the `File` to check whether it is a raw file or a directory to expand
     * @param expandDirectories  the directory itself will be added if `true`
     * @param paths  the paths list
     */
    private static void listContents(File file, boolean expandDirectories, Collection<String> paths) {
        // Recursion is depth-first. With expandDirectories set, each directory's path comes before
        // its contents; otherwise only non-directory paths are collected.
        if (file.isDirectory()) {
            if (expandDirectories) {
                paths.add(file.getPath());
            }

            File[] childFiles = file.listFiles();
            if (childFiles != null) {
                for (File childFile : childFiles) {
                    listContents(childFile, expandDirectories, paths);
                }
            }
        } else {
            paths.add(file.getPath());
        }
    }
}
