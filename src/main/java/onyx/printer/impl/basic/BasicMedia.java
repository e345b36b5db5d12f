/*
 * Holds one printer media's settings: page sizes, resolution scale adjustments, pass info, shared
 * mode data, ink configuration, color info and a label color. Its name and full name are kept in
 * URI-decoded form. Saving, removing, renaming, copying and creating shared mode data go to
 * MediaRepository, while copyFrom builds an independent copy that both the copy constructor and
 * clone rely on. The page size list fills lazily: the first getPageSizes call on an empty list
 * copies in the enabled page sizes of the group's printer, so the media group and its printer must
 * be reachable then. isEditable(true) checks the ink configuration and color info against what the
 * printer enables.
 */
package onyx.printer.impl.basic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import onyx.printer.CMSType;
import onyx.printer.ColorInfo;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IModeData;
import onyx.printer.IPrinter;
import onyx.printer.InkConfig;
import onyx.printer.PageSize;
import onyx.printer.PassInfo;
import onyx.printer.ResScaleAdjust;
import onyx.printer.impl.AbstractMedia;
import onyx.repository.MediaRepository;

import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.provider.UriParser;

public class BasicMedia extends AbstractMedia
{
    /**
     * An empty list means the media has no page sizes of its own yet; getPageSizes then fills it
     * from the printer.
     */
    private ArrayList<PageSize> pageSizes = new ArrayList<PageSize>();
    private IMediaGroup mediaGroup;
    private ColorInfo colorInfo;
    private InkConfig inkConfig;
    private Collection<ResScaleAdjust> resScaleAdjusts = new ArrayList<ResScaleAdjust>();
    /**
     * Mode data held by the media itself rather than by one mode; getModeData returns these
     * entries ahead of each mode's own data.
     */
    private Collection<IModeData> sharedModeDataList = new ArrayList<IModeData>();
    private Collection<PassInfo> passInfoList = new ArrayList<PassInfo>();
    /**
     * Decoded full name returned by getFullName; the constructor and setName keep it equal to name
     * unless decoding fails.
     */
    private String pshopName;
    /**
     * Defaults to 0 and takes part in equals and hashCode.
     */
    private int labelColor = 0;

    public BasicMedia(String pshopName, IMediaGroup mediaGroup)
    {
        super(pshopName, mediaGroup);
        // UriParser.decode turns percent escapes back into characters, e.g. "Glossy%20Paper"
        // becomes "Glossy Paper". If decoding throws, pshopName keeps the raw text and name is
        // left as the superclass constructor set it.
        try
        {
            this.pshopName = UriParser.decode(pshopName);
            name = UriParser.decode(pshopName);
        }
        catch(FileSystemException e)
        {
            this.pshopName = pshopName;
        }

        this.mediaGroup = mediaGroup;
    }

    protected BasicMedia(BasicMedia other)
    {
        // The delegated constructor sets only the name and group; copyFrom then overwrites every
        // field with copies of the source's state.
        this(other.getName(), other.getMediaGroup());
        copyFrom(other);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isSupported(SupportedOperation operation)
    {
        // Only EDIT, MODE_DATA and SETTINGS are reported as supported; any other operation returns
        // false.
        if (operation.equals(SupportedOperation.EDIT) || operation.equals(SupportedOperation.MODE_DATA) || operation.equals(SupportedOperation.SETTINGS))
        {
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public String getFullName()
    {
        return pshopName;
    }

    /**
     * {@inheritDoc}
     */
    public void setName(String newName)
    {
        try
        {
            name = UriParser.decode(newName);
            pshopName = UriParser.decode(newName);
        }
        catch(FileSystemException e)
        {
            name = newName;
            pshopName = newName;
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setMediaGroup(IMediaGroup mediaGroup)
    {
        this.mediaGroup = mediaGroup;
    }

    /**
     * {@inheritDoc}
     */
    public Collection<ResScaleAdjust> getResScaleAdjusts()
    {
        // Returns a copy, so changes a caller makes to the result do not reach this media;
        // additions must go through addResScaleAdjust.
        return new ArrayList<ResScaleAdjust>(resScaleAdjusts);
    }

    /**
     * {@inheritDoc}
     */
    public void addResScaleAdjust(ResScaleAdjust adjust)
    {
        // Null adjustments and ones already present (by equals) are ignored, so the collection
        // holds no duplicates.
        if (adjust != null && !resScaleAdjusts.contains(adjust))
        {
            resScaleAdjusts.add(adjust);
        }
    }

    public String toString()
    {
        return name;
    }

    /**
     * {@inheritDoc}
     */
    public Collection<PageSize> getPageSizes()
    {
        // Each call returns a new list, so the caller can modify it without touching pageSizes.
        ArrayList<PageSize> returnPageSizes = null;

        if (pageSizes == null)
        {
            returnPageSizes = new ArrayList<PageSize>();
        }
        else
        {
            returnPageSizes = new ArrayList<PageSize>(pageSizes);
        }

        // When the media has no page sizes, the printer's enabled page sizes are stored into
        // pageSizes for good. Later addPageSize and removePageSize calls then act on that adopted
        // set rather than on the printer's. For example, if the printer enables A4 and Letter, a
        // fresh media reports both, and removing Letter afterwards leaves only A4.
        if (pageSizes.size() == 0) // get the printer's page sizes
        {
            // add all printer page sizes to this media
            for (PageSize ps : getMediaGroup().getPrinter().getEnabledPageSizes())
            {
                pageSizes.add(ps);
            }
            returnPageSizes = new ArrayList<PageSize>(pageSizes); // clone again
        }


        return returnPageSizes;
    }

    /**
     * {@inheritDoc}
     */
    public PageSize getPageSizeFromName(String name)
    {
        // Matching ignores case, so "a4" finds "A4", while getPageSize matches exactly. The first
        // match in list order wins, and a null name gives null.
        if (name != null)
        {
            for (PageSize pageSize : getPageSizes())
            {
                if (pageSize.getName().equalsIgnoreCase(name))
                {
                    return pageSize;
                }
            }
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public void addPageSize(PageSize pageSize)
    {
        if (pageSizes == null)
        {
            getPageSizes(); // initialize pageSizes
        }

        // Null and duplicate page sizes are ignored.
        if (pageSize != null && !pageSizes.contains(pageSize))
        {
            pageSizes.add(pageSize);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void removePageSize(PageSize pageSize)
    {
        if (pageSizes == null)
        {
            getPageSizes(); // initialize pageSizes
        }

        if (pageSize != null && pageSizes.contains(pageSize))
        {
            pageSizes.remove(pageSize);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setColorInfo(ColorInfo colorInfo)
    {
        // A clone is stored, so later changes to the caller's object do not alter this media; a
        // null argument throws NullPointerException.
        this.colorInfo = colorInfo.clone();
    }

    /**
     * {@inheritDoc}
     */
    public ColorInfo getColorInfo()
    {
        return colorInfo;
    }

    /**
     * {@inheritDoc}
     */
    public void setLabelColor(int labelColor)
    {
        this.labelColor = labelColor;
    }

    /**
     * {@inheritDoc}
     */
    public int getLabelColor()
    {
        return labelColor;
    }

    /**
     * {@inheritDoc}
     */
    public InkConfig getInkConfig()
    {
        return inkConfig;
    }

    /**
     * {@inheritDoc}
     */
    public void setInkConfig(InkConfig inkConfig)
    {
        this.inkConfig = inkConfig;
    }

    /**
     * {@inheritDoc}
     */
    public void save()
    {
        MediaRepository.saveMedia(this);
    }

    /**
     * {@inheritDoc}
     */
    public void remove()
    {
        // The media is deleted from the repository first and then detached from its group if it
        // has one.
        MediaRepository.deleteMedia(this);
        IMediaGroup mediaGroup = getMediaGroup();
        if (mediaGroup != null)
        {
            mediaGroup.removeMedia(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void rename(String newName)
    {
        // The in-memory name changes only when the repository reports that the rename succeeded.
        if (MediaRepository.renameMedia(this, newName))
        {
            setName(newName);
        }
    }

    /**
     * {@inheritDoc}
     */
    public IMedia copy(String newName)
    {
        try
        {
            // The new name is decoded like the constructor's. If decoding fails, the raw name is
            // used, and the copy stays in this media's group.
            newName = UriParser.decode(newName);
        }
        catch(FileSystemException e) { }
        return MediaRepository.copyMedia(this, mediaGroup, newName);
    }

    /**
     * {@inheritDoc}
     */
    public IMedia copy(IMediaGroup newGroup)
    {
        // A null group gives null. The current group gives back this same object rather than a
        // copy, and any other group gets a repository copy under the current name.
        if (newGroup == null)
        {
            return null;
        }

        if (newGroup.equals(mediaGroup))
        {
            return this;
        }

        return MediaRepository.copyMedia(this, newGroup, getName());
    }

    /**
     * A null source leaves this media unchanged.
     */
    protected void copyFrom(BasicMedia source)
    {
        if (source == null)
        {
            return;
        }

        pshopName = source.pshopName;

        name = source.name;

        mediaGroup = source.mediaGroup;

        pageSizes = new ArrayList<PageSize>();
        // Reading through source.getPageSizes() means a source with no page sizes of its own first
        // adopts its printer's.
        for (PageSize pageSize : source.getPageSizes())
        {
            pageSizes.add(pageSize);
        }

        resScaleAdjusts = new ArrayList<ResScaleAdjust>();
        for (ResScaleAdjust resScaleAdjust : source.getResScaleAdjusts())
        {
            addResScaleAdjust(resScaleAdjust);
        }

        // Each mode is cloned and pointed at this media, so the copy's modes are independent of
        // the source's.
        modes = new ArrayList<IMode>();
        for (IMode mode : source.getAllModes())
        {
            IMode newMode = mode.clone();
            newMode.setMedia(this);
            addMode(newMode);
        }

        // The list is new, but the shared mode data entries are the same objects as the source's.
        sharedModeDataList = new ArrayList<IModeData>();

        if (source.sharedModeDataList != null)
        {
            for (IModeData modeData : source.sharedModeDataList)
            {
                sharedModeDataList.add(modeData);
            }
        }

        // A fresh list comes first because setPassInfo clears passInfoList in place; clearing a
        // list the source still refers to would empty the source's pass info too.
        passInfoList = new ArrayList<PassInfo>();

        setPassInfo(new ArrayList<PassInfo>(source.getPassInfo()));

        // Ink configuration and color info are cloned, while the repository reference is shared.
        inkConfig = (source.inkConfig == null) ? null : source.inkConfig.clone();

        repository = source.repository;

        colorInfo = (source.colorInfo == null) ? null : source.colorInfo.clone();

        labelColor = source.labelColor;
    }

    public BasicMedia clone()
    {
        // copyFrom replaces every collection on the result, so the clone shares no list with this
        // media.
        BasicMedia cloned = (BasicMedia)super.clone();
        cloned.copyFrom(this);
        return cloned;
    }

    /**
     * {@inheritDoc}
     */
    public ArrayList<IMode> getEditableModes(boolean recurse)
    {
        // Keeps the modes whose isEditable(recurse) holds and returns them in natural sort order
        // as a new list.
        ArrayList<IMode> modeList = new ArrayList<IMode>();

        for (IMode mode : modes)
        {
            if (mode.isEditable(recurse))
            {
                modeList.add(mode);
            }
        }

        Collections.sort(modeList);

        return modeList;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isEditable(boolean recurse)
    {
        // Without recurse a media is always editable. With recurse it also needs a printer, and
        // any ink configuration or color info it has must be one the printer enables.
        if (recurse)
        {
            IPrinter printer = mediaGroup.getPrinter();
            if (printer == null)
            {
                return false;
            }
            if (inkConfig != null)
            {
                boolean foundConfig = false;
                // The ink configuration matches when its name equals one of the names in this
                // collection; a null collection means no match.
                Collection<String> inkDisabled = printer.getEnabledInkConfigurations();
                if (inkDisabled != null)
                {
                    for (String name : inkDisabled)
                    {
                        if (inkConfig.getName().equals(name))
                        {
                            foundConfig = true;
                            break;
                        }
                    }
                }
                if (!foundConfig)
                {
                    return false;
                }
            }

            if (colorInfo != null)
            {
                boolean foundColorInfo = false;
                Collection<ColorInfo> enabledColorSetups = printer.getEnabledColorSetups();
                if (enabledColorSetups != null)
                {
                    for (ColorInfo cInfo : enabledColorSetups)
                    {
                        // An exact match is accepted. So is, for a media with at least one spot
                        // color, a printer setup that isCompatibleWithoutSpots accepts.
                        if (cInfo.equals(colorInfo))
                        {
                            foundColorInfo = true;
                            break;
                        }
                        else if ((colorInfo.getNumSpotColors() > 0) && colorInfo.isCompatibleWithoutSpots(cInfo))
                        {
                            foundColorInfo = true;
                            break;
                        }
                    }
                }
                if (!foundColorInfo)
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object other)
    {
        // Each nullable field matches when both sides are null or both are equal. Collections
        // match on equal size plus containment, so order is ignored: [A4, Letter] equals [Letter,
        // A4]. The media group, shared mode data and repository are not compared.
        if (other == this)
        {
            return true;
        }

        if (other instanceof BasicMedia)
        {
            BasicMedia o = (BasicMedia)other;

            if (pshopName != null && o.pshopName != null)
            {
                if (!pshopName.equals(o.pshopName))
                {
                    return false;
                }
            }
            else if (pshopName != null || o.pshopName != null)
            {
                return false;
            }

            if (name != null && o.name != null)
            {
                if (!name.equals(o.name))
                {
                    return false;
                }
            }
            else if (name != null || o.name != null)
            {
                return false;
            }

            if (colorInfo != null && o.colorInfo != null)
            {
                if (!colorInfo.equals(o.colorInfo))
                {
                    return false;
                }
            }
            else if (colorInfo != null || o.colorInfo != null)
            {
                return false;
            }

            if (labelColor != o.labelColor)
            {
                return false;
            }

            if (inkConfig != null && o.inkConfig != null)
            {
                if (!inkConfig.equals(o.inkConfig))
                {
                    return false;
                }
            }
            else if (inkConfig != null || o.inkConfig != null)
            {
                return false;
            }

            if (pageSizes != null && o.pageSizes != null)
            {
                if (pageSizes.size() != o.pageSizes.size())
                {
                    return false;
                }

                for (PageSize size : pageSizes)
                {
                    if (!o.pageSizes.contains(size))
                    {
                        return false;
                    }
                }
            }
            else if (pageSizes != null || o.pageSizes != null)
            {
                return false;
            }

            if (resScaleAdjusts != null && o.resScaleAdjusts != null)
            {
                if (resScaleAdjusts.size() != o.resScaleAdjusts.size())
                {
                    return false;
                }

                for (ResScaleAdjust adjust : resScaleAdjusts)
                {
                    if (!o.resScaleAdjusts.contains(adjust))
                    {
                        return false;
                    }
                }
            }
            else if (resScaleAdjusts != null || o.resScaleAdjusts != null)
            {
                return false;
            }

            if (passInfoList != null && o.passInfoList != null)
            {
                if (passInfoList.size() != o.passInfoList.size())
                {
                    return false;
                }

                for (PassInfo passInfo : passInfoList)
                {
                    if (!o.passInfoList.contains(passInfo))
                    {
                        return false;
                    }
                }
            }
            else if (passInfoList != null || o.passInfoList != null)
            {
                return false;
            }

            if (modes != null && o.modes != null)
            {
                if (modes.size() != o.modes.size())
                {
                    return false;
                }

                for (IMode mode : modes)
                {
                    if (!o.modes.contains(mode))
                    {
                        return false;
                    }
                }
            }
            else if (modes != null || o.modes != null)
            {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode()
    {
        // Combines the same fields as equals by res = 37 * res + h, with null fields adding 0;
        // with a null pshopName the first step gives 37 * 17 = 629. Int overflow simply wraps.
        int res = 17;

        res = 37 * res + (pshopName == null ? 0 : pshopName.hashCode());
        res = 37 * res + (name == null ? 0 : name.hashCode());
        res = 37 * res + (colorInfo == null ? 0 : colorInfo.hashCode());
        res = 37 * res + (inkConfig == null ? 0 : inkConfig.hashCode());
        res = 37 * res + (pageSizes == null ? 0 : pageSizes.hashCode());
        res = 37 * res + (resScaleAdjusts == null ? 0 : resScaleAdjusts.hashCode());
        res = 37 * res + (passInfoList == null ? 0 : passInfoList.hashCode());
        res = 37 * res + (modes == null ? 0 : modes.hashCode());
        res = 37 * res + labelColor;

        return res;
    }

    /**
     * {@inheritDoc}
     */
    public PageSize getPageSize(String pageSizeName)
    {
        // Exact, case-sensitive name match over getPageSizes, so an empty list is first filled
        // from the printer; no match gives null.
        for (PageSize size : getPageSizes())
        {
            if (size.getName().equals(pageSizeName))
            {
                return size;
            }
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    public void addModeData(IModeData modeData)
    {
        // Appends as given, with no null or duplicate check.
        sharedModeDataList.add(modeData);
    }

    /**
     * {@inheritDoc}
     */
    public void removeModeData(IModeData data)
    {
        sharedModeDataList.remove(data);
    }

    /**
     * {@inheritDoc}
     */
    public Collection<IModeData> getModeData()
    {
        // Shared entries come first, then each mode's data in mode order; entries appearing in
        // several places are not merged.
        Collection<IModeData> modeDataList = new ArrayList<IModeData>();

        modeDataList.addAll(sharedModeDataList);

        for (IMode mode : getAllModes())
        {
            modeDataList.addAll(mode.getModeData());
        }

        return modeDataList;
    }

    /**
     * {@inheritDoc}
     */
    public IModeData createSharedModeData(IModeData newModeData)
    {
        // Without a repository nothing is created and null is returned.
        if (getRepository() == null)
        {
            return null;
        }
        return MediaRepository.createSharedModeData(this, newModeData);
    }

    /**
     * {@inheritDoc}
     */
    public Collection<IModeData> getModeData(CMSType inkSetup)
    {
        Collection<IModeData> matched = new ArrayList<IModeData>();

        for (IModeData modeData : this.getModeData())
        {
            // Keeps only entries whose type equals the requested CMSType.
            if (modeData.getType().equals(inkSetup))
            {
                matched.add(modeData);
            }
        }

        return matched;
    }

    /**
     * {@inheritDoc}
     */
    public void setPassInfo(ArrayList<PassInfo> newPassInfo)
    {
        // Replaces the whole list. Duplicates in the input are dropped through addPassInfo, and
        // null leaves the list empty.
        passInfoList.clear();
        if (newPassInfo != null)
        {
            for (PassInfo passInfo : newPassInfo)
            {
                addPassInfo(passInfo);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void addPassInfo(PassInfo passInfo)
    {
        if (!passInfoList.contains(passInfo))
        {
            passInfoList.add(passInfo);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void removePassInfo(PassInfo passInfo)
    {
        passInfoList.remove(passInfo);
    }

    /**
     * {@inheritDoc}
     */
    public Collection<PassInfo> getPassInfo()
    {
        // Returns the live list, so a caller's changes alter this media directly.
        return passInfoList;
    }
}
