/*
 * Describes a mode's color data: its name, owning mode, default and shared flags, table and swatch
 * files, type and CMM. It also offers rename, remove, validity checks and a typed clone.
 */
package onyx.printer;

public interface IModeData extends Cloneable
{
    public final static int MAX_NAME_LENGTH = 80;

    public String getName(); //Mode name without extension
    public String toString(); //Mode name with optional caption
    public IMode getMode();
    public void setMode(IMode mode);
    public boolean isDefault();
    public void setDefault(boolean dflt);
    public void remove();
    public IModeData clone();
    public TableFile getTable();
    public SwatchFile getSwatch();
    public CMSType getType();
    public boolean isEncrypted();
    public boolean rename(String newName);
    public void setShared(boolean shared);
    public boolean isShared();
    public boolean isValid();
    public boolean isLinked();
    public CMMType getCMM();
}
