/*
 * Names a dot pattern, keeps editable and available flags, and gives a typed clone.
 */
package onyx.printer;

public interface IDotPattern extends Cloneable
{
    public String getName();

    public boolean isEditable();
    public void setEditable(boolean editable);

    public boolean isAvailable();
    public void setAvailable(boolean available);

    public IDotPattern clone();
}
