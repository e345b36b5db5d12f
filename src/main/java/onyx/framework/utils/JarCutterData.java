/*
 * Pairs an open JarFile with a manifest attribute name in public mutable fields.
 */
package onyx.framework.utils;

import java.util.jar.JarFile;

public class JarCutterData {
    public JarFile file;
    public String manifestEntry;
    public JarCutterData(String manifestEntry, JarFile file) {
        this.manifestEntry = manifestEntry;
        this.file = file;
    }
}
