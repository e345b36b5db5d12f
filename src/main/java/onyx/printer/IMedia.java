/*
 * Declares a media, the level between an IMediaGroup, reached through getMediaGroup, and the IMode
 * objects it holds through addMode and getMode. Beside its modes it carries its own mode data,
 * page sizes, pass information, resolution scale adjustments, colour and ink settings, and a label
 * colour. isSupported takes one of the nested SupportedOperation values, so callers can ask an
 * implementation which kinds of operation it offers. A MediaRepository is attached through
 * setRepository.
 */
package onyx.printer;

import java.util.ArrayList;
import java.util.Collection;

import onyx.repository.MediaRepository;

/**
 * A media of a media group, holding the modes it is printed with.
 */
public interface IMedia extends Cloneable, Comparable<IMedia>
{
    /** The operations a media implementation may support. */
    public enum SupportedOperation
    {
        EDIT, MODE_DATA, SETTINGS
    }

    public boolean isSupported(SupportedOperation operation);

    public String getName();
    public void setName(String name);
    public String getFullName();
    public String getNameWithMediaGroup();
    public void rename(String name);
    public void save();
    public void remove();
    /**
     * Cloneable declares no method and Object.clone is protected, so clone is declared here to
     * make it public through this interface and return IMedia.
     */
    public IMedia clone();
    /**
     * There are two copy overloads, one taking a new name and one taking an IMediaGroup, and both
     * return an IMedia.
     */
    public IMedia copy(String name);
    public IMedia copy(IMediaGroup mediaGroup);

    public MediaRepository getRepository();
    public void setRepository(MediaRepository repository);

    public IMediaGroup getMediaGroup();
    public void setMediaGroup(IMediaGroup mediaGroup);

    public void addMode(IMode mode);
    public void removeMode(IMode mode);
    public void clearModes();
    public IMode getMode(String name);
    public ArrayList<IMode> getAllModes();
    public ArrayList<IMode> getValidModes();
    /**
     * The recurse flag here has the same name as the flag isEditable takes.
     */
    public ArrayList<IMode> getEditableModes(boolean recurse);

    public boolean isValid();
    public void setValid(boolean valid);
    public boolean isEditable(boolean recurse);

    public void addModeData(IModeData modeData);
    public void removeModeData(IModeData modeData);
    public Collection<IModeData> getModeData();
    public Collection<IModeData> getModeData(CMSType type);
    public IModeData createSharedModeData(IModeData modeData);

    public void addPageSize(PageSize pageSize);
    public void removePageSize(PageSize pageSize);
    public PageSize getPageSize(String sizeType);
    public PageSize getPageSizeFromName(String name);
    public Collection<PageSize> getPageSizes();

    public void addPassInfo(PassInfo passInfo);
    public void removePassInfo(PassInfo passInfo);
    /**
     * setPassInfo takes a whole ArrayList of PassInfo, next to the single-item add and remove
     * methods.
     */
    public void setPassInfo(ArrayList<PassInfo> passInfoList);
    public Collection<PassInfo> getPassInfo();

    public void addResScaleAdjust(ResScaleAdjust resScaleAdjust);
    public Collection<ResScaleAdjust> getResScaleAdjusts();

    public ColorInfo getColorInfo();
    public void setColorInfo(ColorInfo colorInfo);
    public InkConfig getInkConfig();
    public void setInkConfig(InkConfig inkConfig);

    public int getLabelColor();
    public void setLabelColor(int labelColor);
}
