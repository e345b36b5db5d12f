/*
 * Describes one cutter model and manages its cutter instances by configuration name. It creates,
 * lists and deletes them by name or object, builds constraints per configuration, and points the
 * type at a settings folder.
 */
package onyx.core.cutter;

import java.io.File;
import java.util.Collection;

public interface ICutterType
{
    public String getModelName();

    public String getModelID();

    public ICutter createCutterInstance(String configName);

    public void deleteCutterInstance(String configName);

    public void deleteCutterInstance(ICutter cutter);

    public Collection<ICutter> getCutterInstances();

    public CutterConstraints createCutterConstraints(String configName);

    public void useSettings(File settingsFolder);

    public String getPShopID();

    public boolean isFlatbed();
}
