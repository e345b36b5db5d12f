/*
 * Declares a printer of the system repository, the top of the hierarchy. It holds IMediaGroup
 * objects and reaches IMedia either across all groups or through a single group. It also keeps
 * page sizes, resolution data, ink configurations, colour setups, dot patterns and screens, and
 * for most of these it tracks a separate enabled subset. isSupported and hasAbility let callers
 * ask what an implementation and its driver support, and a PrinterRepository is attached through
 * setRepository.
 */
package onyx.printer;

import java.util.ArrayList;
import java.util.Collection;

import onyx.framework.repository.NamedNode;
import onyx.repository.PrinterRepository;

/**
 * A printer of the system repository: its media groups, page sizes, resolutions, ink configurations,
 * colour setups, dot patterns and screens, and its output ports.
 */
public interface IPrinter extends Cloneable
{
    /** The operations a printer implementation may support. */
    public enum SupportedOperation
    {
        EDIT, MODE_DATA, SETTINGS
    }

    /**
     * IPrinter extends only Cloneable, not Comparable, and declares no public clone, so code
     * holding only an IPrinter reference cannot call clone through it.
     */
    public String getName();

    public boolean isSupported(SupportedOperation operation);

    public PrinterRepository getRepository();
    public void setRepository(PrinterRepository repository);

    public void addMediaGroup(IMediaGroup mediaGroup);
    public void removeMediaGroup(IMediaGroup mediaGroup);
    public void clearMediaGroups();
    public IMediaGroup getMediaGroup(String groupName);
    public Collection<IMediaGroup> getMediaGroups();
    public Collection<IMedia> getAllMedias();
    public Collection<IMedia> getMedias(IMediaGroup mediaGroup);
    public IMedia getCurrentMedia();

    public void addPageSize(PageSize size);
    public void enablePageSize(PageSize size, boolean enable);
    public boolean isEnabledPageSize(PageSize size);
    public Collection<PageSize> getAllPageSizes();
    public Collection<PageSize> getEnabledPageSizes();
    public PageSize getPageSize(String name);
    public PageSize getDefaultPageSize();
    public void setDefaultPageSize(PageSize size);

    public void addResData(ResData res);
    public void removeResData(ResData res);
    public void enableResolution(ResData res, boolean enable);
    public Collection<ResData> getAllResData();
    public Collection<ResData> getEnabledResData();
    /**
     * This overload narrows by a dot pattern and a colour setup that are both given as strings
     * rather than as objects.
     */
    public Collection<ResData> getEnabledResData(String dotPattern, String colorSetup);

    public void addInkConfiguration(InkConfig ink);
    /**
     * Ink configurations are added as InkConfig objects but edited, removed and enabled by name,
     * and the enabled set comes back as names rather than objects.
     */
    public void editInkConfiguration(String oldName);
    public void removeInkConfiguration(String name);
    public void enableInkConfiguration(String name, boolean enable);
    public Collection<InkConfig> getAllInkConfigurations();
    public Collection<String> getEnabledInkConfigurations();
    public boolean hasContoneInkConfig();
    public boolean hasHalftoneInkConfig();

    public void addColorSetup(ColorInfo colorInfo);
    public Collection<ColorInfo> getAllColorSetups();
    public Collection<ColorInfo> getEnabledColorSetups();

    public void addDotPattern(IDotPattern dotPattern);
    public void removeDotPattern(IDotPattern dotPattern);
    public ArrayList<IDotPattern> getAllDotPatterns();
    public ArrayList<IDotPattern> getEnabledDotPatterns();
    public void addScreenSetup(ScreenSetup setup);
    public void removeScreenSetup(ScreenSetup setup);
    /**
     * Screens are returned as IDotPattern objects like the dot patterns, but they are added and
     * removed as ScreenSetup objects.
     */
    public Collection<IDotPattern> getScreens();
    public Collection<IDotPattern> getEnabledScreens();
    public boolean supportsVarDot();

    public void addPortName(String port);
    public ArrayList<String> getPortList();
    public String getDeviceName();
    public void setDeviceName(String deviceName);

    public Collection<NamedNode> getPrinterSettings();
    public void setPrinterSettings(Collection<NamedNode> printerSettings);

    /**
     * Each PrinterCapabilities value carries a long mask; the two values shown use the bits 0x1
     * and 0x2.
     */
    public boolean hasAbility(PrinterCapabilities ability);
    public boolean isActive();
    public void setActive(boolean active);

    public void save();
}
