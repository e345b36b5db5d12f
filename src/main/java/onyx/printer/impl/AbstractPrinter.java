package onyx.printer.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.TreeSet;

import onyx.framework.repository.NamedNode;
import onyx.printer.AbstractCMSFile$1;
import onyx.printer.ColorInfo;
import onyx.printer.IDotPattern;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IPrinter;
import onyx.printer.InkConfig;
import onyx.printer.PageSize;
import onyx.printer.PrinterCapabilities;
import onyx.printer.ResData;
import onyx.printer.ScreenSetup;
import onyx.repository.MediaGroupRepository;
import onyx.repository.PrinterRepository;

import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.provider.UriParser;

/**
 * An abstract printer.
 *
 */
public abstract class AbstractPrinter implements IPrinter
{

    /**
     * The name of the printer
     */
    protected String name;
    /**
     * The repository from which this printer was loaded.
     */
    protected PrinterRepository repository = null;

    /**
     * Media groups available on this printer
     */
    protected Collection<IMediaGroup> mediaGroups;

    /**
     * Constructor
     * @param name The printer name.
     */
    public AbstractPrinter(String name)
    {
		try {
			this.name = UriParser.decode(name);
		} catch (FileSystemException e) {
			this.name = name;
		}
        this.mediaGroups = new HashSet<IMediaGroup>();
    }

    /**
     * Return this printer name.
     * @return This printer name.
     */
    @Override
	public String getName()
    {
        return this.name;
    }
    
    /**
     * Get the repository for this printer.
     * @return  The repository for this printer.
     */
    @Override
	public PrinterRepository getRepository()
    {
        return this.repository;
    }

    /**
     * Set the repository for this printer.
     */
    @Override
	public void setRepository(PrinterRepository repository)
    {
        this.repository = repository;

         for(IMediaGroup pMediaGroup : this.mediaGroups)
         {
             pMediaGroup.setRepository(MediaGroupRepository.getRepository(pMediaGroup, true));
         }
    }

    /**
     * Add a media group.
     * @param pMediaGroup The media group to be added to the printer
     */
    @Override
	public void addMediaGroup(IMediaGroup pMediaGroup)
    {
        if(!this.mediaGroups.contains(pMediaGroup))
        {
            this.mediaGroups.add(pMediaGroup);
        }
        if(!this.equals(pMediaGroup.getPrinter()))
            pMediaGroup.setPrinter(this);
    }

    /**
     * Remove a media group.
     * @param mediaGroup The media group to remove from this printer set
     */
    public void removeMediaGroup(IMediaGroup mediaGroup)
    {
        /* Copy of the current media groups */
        HashSet<IMediaGroup> refMediaGroup = new HashSet<IMediaGroup>(this.mediaGroups);

        /* Clear the collection so we can add back all the groups but the target group */
        this.mediaGroups.clear();

        /* Add back every group except the target group */
        for(IMediaGroup testMediaGroup : refMediaGroup)
        {
            if(testMediaGroup != mediaGroup)
            {
                this.mediaGroups.add(testMediaGroup);
            }
        }
    }

    /**
     * Remove all media groups from this printer.
     */
    public void clearMediaGroups()
    {
        this.mediaGroups.clear();
    }

    /**
     * Returns a list of all medias associated with this printer.
     * @return a list of all medias associated with this printer.
     */
    @Override
	public Collection<IMedia> getAllMedias()
    {
        ArrayList<IMedia> medias = new ArrayList<IMedia>();

        //Iterate through all the media groups and merge them together
        for(IMediaGroup pMediaGroup : this.mediaGroups)
        {
            medias.addAll(new ArrayList<IMedia>(pMediaGroup.getAllMedias()));
        }

        Collections.sort(medias);

        return medias;
    }

    /**
     * Returns the media list for a specified group.
     * @param pMediaGroup The group to pull medias from
     * @return a list of all the medias in a group
     */
    @Override
	public Collection<IMedia> getMedias(IMediaGroup pMediaGroup)
    {
        if(this.mediaGroups.contains(pMediaGroup))
        {
            return new TreeSet<IMedia>(pMediaGroup.getAllMedias());
        }

        return new TreeSet<IMedia>();
    }

    /**
     * Fetches a group by name.
     * @param groupName The group name
     * @return The named group or null if it doesn't exist
     */
    public IMediaGroup getMediaGroup(String groupName)
    {
        String parsedGroupname;

            parsedGroupname = groupName;

        for(IMediaGroup mg : this.getMediaGroups())
        {
            if(mg.getName().equals(parsedGroupname))
            {
                return mg;
            }
        }

        return null;
    }

    /**
     * Returns the full list of media groups available on this printer.
     * @return a collection laying out the media groups
     */
    @Override
	public Collection<IMediaGroup> getMediaGroups()
    {
        if((this.mediaGroups == null || this.mediaGroups.size() == 0) && this.getRepository() != null)
        {
            PrinterRepository.loadMediaGroups(this);
        }

        ArrayList<IMediaGroup> list = new ArrayList<IMediaGroup>(this.mediaGroups);
        Collections.sort(list);
        return list;
    }

    /**
     * Returns if the given pOperation is supported.
     * @param pOperation The operation in question
     * @return If it is supported
     */
    @Override
	public abstract boolean isSupported(SupportedOperation pOperation);

    //Utility
    @Override
	public String toString()
    {
        return this.getName();
    }

    @Override
    public void addColorSetup(ColorInfo p_colorInfo) {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public void addDotPattern(IDotPattern p_dotPattern) {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));    }

    @Override
    public void addInkConfiguration(InkConfig p_ink) {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));    }

	@Override
	public void editInkConfiguration(String old_name) {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

	@Override
	public void removeInkConfiguration(String p_ink) {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
	}

    @Override
    public void addPageSize(PageSize p_size) {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));    }

    @Override
    public void addPortName(String p_port) {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));    }

    @Override
    public void addResData(ResData p_res) {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));    }

    @Override
    public void addScreenSetup(ScreenSetup p_setup) {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));    }

    @Override
    public void enableInkConfiguration(String name, boolean enable) {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));    }

    @Override
    public void enablePageSize(PageSize p_size, boolean enable) {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));    }

    @Override
    public void enableResolution(ResData p_res, boolean enable) {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));    }

    @Override
    public Collection<ColorInfo> getAllColorSetups() {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public ArrayList<IDotPattern> getAllDotPatterns() {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public Collection<InkConfig> getAllInkConfigurations() {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public Collection<PageSize> getAllPageSizes() {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public Collection<ResData> getAllResData() {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public IMedia getCurrentMedia() {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public PageSize getDefaultPageSize() {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public Collection<ColorInfo> getEnabledColorSetups() {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public ArrayList<IDotPattern> getEnabledDotPatterns() {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public Collection<String> getEnabledInkConfigurations() {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public Collection<PageSize> getEnabledPageSizes() {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public Collection<ResData> getEnabledResData() {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public Collection<ResData> getEnabledResData(String dotPattern,
            String colorSetup) {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public Collection<IDotPattern> getEnabledScreens() {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public PageSize getPageSize(String name) {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public ArrayList<String> getPortList() {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public Collection<NamedNode> getPrinterSettings() {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public Collection<IDotPattern> getScreens() {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public boolean hasAbility(PrinterCapabilities p_ability) {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public boolean hasContoneInkConfig() {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public boolean hasHalftoneInkConfig() {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public boolean isActive() {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public boolean isEnabledPageSize(PageSize p_pageSize) {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public void removeDotPattern(IDotPattern p_dotPattern) {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public void removeResData(ResData p_res) {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public void removeScreenSetup(ScreenSetup p_setup) {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public void setActive(boolean p_active) {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public void setDefaultPageSize(PageSize p_size) {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public void setPrinterSettings(
            Collection<NamedNode> p_printerSettings) {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    @Override
    public boolean supportsVarDot() {
        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

	@Override
	public void save() {
		throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
	}
}
