/*
 * Describes a color management file: its VFS file object, type and name parts, link, validity and
 * encryption flags, and rename and remove operations.
 */
package onyx.printer;

import org.apache.commons.vfs.FileObject;

public interface ICMSFile
{
    public final static String SWATCH_FILE_SPECIFIER = "";
    public final static String LINK_FILE_SPECIFIER = ".Link";

    public FileObject getFile();
    public CMSType getType();
    public String getName();
    public String getExtension();
    public String getPath();
    public String getBaseName();

    public boolean isLink();

    public boolean isValid();
    public boolean isEncrypted();

    public boolean rename(String newName);
    public boolean remove();
}
