/*
 * A printer model that keeps its settings in in-memory lists: resolutions, page sizes, ink
 * configurations, dot patterns, screens, color setups and ports, with media groups held by
 * AbstractPrinter. Each list is paired with an "enabled" view, kept either as a second list (page
 * sizes, ink configuration names) or as a flag on each element (resolution visibility, pattern and
 * screen availability, color setup enablement). Getters mostly return new lists, so callers cannot
 * add or remove entries behind the printer's back, though the elements in them are still shared.
 * copyFrom builds the element copies used by clone and the copy constructor, and save hands the
 * whole object to PrinterRepository.
 */
package onyx.printer.impl.basic;

import java.util.ArrayList;
import java.util.Collection;

import onyx.framework.repository.NamedNode;
import onyx.framework.utils.Resolution;
import onyx.printer.ColorInfo;
import onyx.printer.ColorOptions;
import onyx.printer.DotPattern;
import onyx.printer.IDotPattern;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IPrinter;
import onyx.printer.InkConfig;
import onyx.printer.PageSize;
import onyx.printer.PrinterCapabilities;
import onyx.printer.ResData;
import onyx.printer.ScreenSetup;
import onyx.printer.impl.AbstractPrinter;
import onyx.repository.PrinterRepository;

//-------------------------------------------------------------------------------------- BasicPrinter
public class BasicPrinter extends AbstractPrinter
{
   /**
    * Free-form device name, separate from the printer name used by equals and hashCode; only set,
    * read and copied here.
    */
   private String                   deviceName;
   /**
    * Every known resolution; whether one counts as enabled is the visible flag on each ResData,
    * not a second list.
    */
   private ArrayList<ResData>       resolutions          = new ArrayList<ResData>();

   private ArrayList<InkConfig>     inkConfigurations    = new ArrayList<InkConfig>();
   /**
    * Enabled ink configurations are tracked by name, so an entry here can outlive the InkConfig of
    * that name unless removeInkConfiguration is used.
    */
   private ArrayList<String>        enabledInkConfigurations = new ArrayList<String>();
   private ArrayList<IDotPattern>   dotPatterns;

   /**
    * Copied by copyFrom but not read anywhere in this class.
    */
   private String                   currMediaName;
   /**
    * Cache for getCurrentMedia; once it is filled from the media groups, later changes to those
    * groups do not replace it.
    */
   private IMedia                   currentMedia;
   /**
    * All page sizes known to the printer; availablePageSizes is the subset the user has enabled,
    * and addPageSize puts a new size in both.
    */
   private ArrayList<PageSize>      pageSizes            = new ArrayList<PageSize>();
   private ArrayList<PageSize>      availablePageSizes   = new ArrayList<PageSize>();
   private PageSize                 defaultPageSize;
   private ArrayList<ScreenSetup>   screens;
   private Collection<ColorInfo>    colorSetups;
   /**
    * Left null until setPrinterSettings is called, so readers of getPrinterSettings must handle
    * null.
    */
   private Collection<NamedNode>    printerSettings;

   private boolean                  active;
   /**
    * Port names without duplicates or nulls, as enforced by addPortName.
    */
   private ArrayList<String>        portList;

   //--------------------------------------------------------------------------------- BasicPrinter()
   public BasicPrinter(String name)
   {
      // The dot patterns are copied into a new list so that adding or removing patterns on this
      // printer leaves the shared DotPattern list untouched.
      super(name);

      // Add the default dot patterns
      dotPatterns = new ArrayList<IDotPattern>(DotPattern.getDotPatternList());
      screens = new ArrayList<ScreenSetup>();
      active = true;
      colorSetups = new ArrayList<ColorInfo>();
      portList = new ArrayList<String>();
   }

   /**
    * Copy constructor used by subclasses; the result has its own lists and cloned elements.
    */
   protected BasicPrinter(BasicPrinter source)
   {
      // The name constructor first sets up the empty lists and defaults, and copyFrom then
      // overwrites them with copies of the source's state.
      this(source.getName());

      copyFrom(source);
   }
   
   //------------------------------------------------------------------------------------ isSupported
   @Override
   public boolean isSupported(IPrinter.SupportedOperation op)
   {
      // Only editing and settings are offered by this basic printer; every other operation reports
      // false.
      if (op.equals(IPrinter.SupportedOperation.EDIT) || op.equals(IPrinter.SupportedOperation.SETTINGS))
         return true;
      return false;
   }

   //-------------------------------------------------------------------------------------- addResData
   @Override
   public void addResData(ResData res)
   {
      // Duplicates are detected with ResData.equals, so an equal resolution added twice is kept
      // once.
      if (resolutions.contains(res) == false)
      {
         resolutions.add(res);
      }
   }

   //--------------------------------------------------------------------------------- removeResData()
   @Override
   public void removeResData(ResData resData)
   {
      if (resData == null)
         return;

      // Only custom resolutions can be removed; built-in ones stay in the list and can only be
      // hidden through enableResolution.
      if (resData.isCustom())
         resolutions.remove(resData);
   }
   
   //----------------------------------------------------------------------------------- addPageSize()
   @Override
   public void addPageSize(PageSize pageSize)
   {
      // A new page size is also enabled straight away; for example, adding a size not yet known
      // puts it at the end of both pageSizes and availablePageSizes.
      if (pageSizes.contains(pageSize) == false)
      {
         pageSizes.add(pageSize);
      }
      if (availablePageSizes.contains(pageSize) == false)
      {
         availablePageSizes.add(pageSize);
      }
   }

   //------------------------------------------------------------------------------ setDefaultPageSize
   @Override
   public void setDefaultPageSize(PageSize size)
   {
      defaultPageSize = size;
   }

   //------------------------------------------------------------------------------ getDefaultPageSize
   @Override
   public PageSize getDefaultPageSize()
   {
      // Lazily picks the first known page size when none was set, and stores it, so later
      // additions do not change the default.
      if ((defaultPageSize == null) && (pageSizes.size() > 0))
         defaultPageSize = pageSizes.iterator().next();
      return defaultPageSize;
   }

   //----------------------------------------------------------------------------------- getPageSize()
   @Override
   public PageSize getPageSize(String name)
   {
      // Names are matched ignoring case, so "a4" finds a size named "A4"; the first match in
      // insertion order wins.
      if ((pageSizes == null) || (pageSizes.size() == 0))
         return null;

      for (PageSize pageSize : pageSizes)
      {
         if (pageSize.getName().compareToIgnoreCase(name) == 0)
            return pageSize;
      }

      // Didn't find a match.  So return null
      return null;
   }
   
   //-------------------------------------------------------------------------------- getAllPageSizes()
   @Override
   public Collection<PageSize> getAllPageSizes()
   {
      // A new list holding the same PageSize objects; changes to the list do not affect the
      // printer.
      return new ArrayList<PageSize>(pageSizes);
   }

   //---------------------------------------------------------------------------- getEnabledPageSizes()
   @Override
   public Collection<PageSize> getEnabledPageSizes()
   {
      return new ArrayList<PageSize>(availablePageSizes);
   }

   //--------------------------------------------------------------------------------- enablePageSize()
   @Override
   public void enablePageSize(PageSize pageSize, boolean enable)
   {
      // Removing first keeps the enabled list free of duplicates; re-enabling an already enabled
      // size moves it to the end of the list.
      availablePageSizes.remove(pageSize);
      if (enable == true)
         availablePageSizes.add(pageSize);
   }

   //-------------------------------------------------------------------------- setPrinterSettings()
   @Override
   public void setPrinterSettings(Collection<NamedNode> settings)
   {
      printerSettings = settings;
   }

   //-------------------------------------------------------------------------- getPrinterSettings()
   @Override
   public Collection<NamedNode> getPrinterSettings()
   {
      return printerSettings;
   }

   //----------------------------------------------------------------------------- isEnabledPageSize()
   @Override
   public boolean isEnabledPageSize(PageSize pageSize)
   {
      // Membership uses PageSize.equals, so an equal copy of an enabled size also reports as
      // enabled.
      if (availablePageSizes.contains(pageSize) == true)
         return true;

      return false;
   }

   //--------------------------------------------------------------------------- addInkConfiguration()
   @Override
   public void addInkConfiguration(InkConfig inkConfig)
   {
      // Duplicates are skipped by InkConfig.equals.
      if (inkConfigurations.contains(inkConfig) == false)
         inkConfigurations.add(inkConfig);
   }

   //------------------------------------------------------------------------- editInkConfiguration()
   @Override
   public void editInkConfiguration(String configName)
   {
   }

   //-------------------------------------------------------------------------- removeInkConfiguration()
   @Override
   public void removeInkConfiguration(String configName)
   {
      // Matches are gathered first and removed in a second loop, because removing from
      // inkConfigurations while iterating over it would throw ConcurrentModificationException.
      ArrayList<InkConfig> configsToRemove = new ArrayList<InkConfig>();

      for (InkConfig config : inkConfigurations)
      {
         if (config.getName().equals(configName))
            configsToRemove.add(config);
      }

      for (InkConfig configToRemove : configsToRemove)
         inkConfigurations.remove(configToRemove);

      // The name is also dropped from the enabled list, so no enabled entry is left pointing at a
      // configuration that was removed.
      enableInkConfiguration(configName, false);
   }

   //-------------------------------------------------------------------------------- getCurrentMedia()
   /**
    * @return This returns the current media
    */
   @Override
   public IMedia getCurrentMedia()
   {
      // Falls back to the first media of the first media group that has any, caches it in
      // currentMedia and returns it; if no group has media, null is returned and the search runs
      // again on the next call.
      if (currentMedia != null)
         return currentMedia;
      else
      {
         // Lets make up a default media. If the flag currentMedia is null, then return the first
         // media found in the media groups.
         for (IMediaGroup group : getMediaGroups())
         {
            for (IMedia media : group.getAllMedias())
            {
               currentMedia = media;
               return currentMedia;
            }
         }
         return currentMedia;
      }
   }

   //------------------------------------------------------------------------------------ getAllResData()
   /**
    * @return Returns a copy of the list of resolutions for this printer
    */
   @Override
   public Collection<ResData> getAllResData()
   {
      // The list is new but holds the same ResData objects, so enableResolution on one of them
      // changes this printer.
      return new ArrayList<ResData>(resolutions);
   }

   //--------------------------------------------------------------------------------- getEnabledResData()
   @Override
   public Collection<ResData> getEnabledResData()
   {
      ArrayList<ResData> visibleRes = new ArrayList<ResData>();
      for (ResData res : resolutions)
      {
         // Resolutions whose visible flag was cleared by enableResolution are left out.
         if (res.isVisible() == true)
            visibleRes.add(res);
      }
      return visibleRes;
   }

   //------------------------------------------------------------------------------ findResDataByAlias
   public ResData findResDataByAlias(String alias)
   {
      String[]   aliasList;

      // Resolutions are searched in list order and each alias list in array order; the first
      // exact, case-sensitive match wins.
      for (ResData resData : resolutions)
      {
         aliasList = resData.getAliasList();
         if (aliasList != null)
         {
            for (int i = 0; i < aliasList.length; i++)
            {
               if (alias.equals(aliasList[i]) == true)
               {
                  // Create a new resData using the custom alias
                  Resolution res = new Resolution(resData.getResolution());
                  // The alias goes on a new Resolution attached to a clone, so the stored ResData
                  // keeps its original resolution.
                  res.setAlias(alias);
                  
                  ResData aliasRes = resData.clone();
                  aliasRes.setResolution(res);
                  
                  return aliasRes;  // found a resolution with the matching alias
               }
            }
         }
      }

      return null;  // didn't find a resolution with a matching alias
   }

   //-------------------------------------------------------------------------------- getEnabledResData
   /**
    * @return Returns the list of enabled resolutions for this printer; x and y are not used
    */
   @Override
   public Collection<ResData> getEnabledResData(String x, String y)
   {
      // The two parameters are ignored; the result is the same as the no-argument overload.
      return getEnabledResData();
   }

   //------------------------------------------------------------------------------- enableResolution
   @Override
   public void enableResolution(ResData resData, boolean enable)
   {
      // Only the flag on the given object changes, so it affects this printer only when that
      // object is one held in resolutions.
      resData.setVisible(enable);
   }

   //------------------------------------------------------------------------- getAllInkConfigurations
   @Override
   public ArrayList<InkConfig> getAllInkConfigurations()
   {
      return new ArrayList<InkConfig>(inkConfigurations);
   }

   //----------------------------------------------------------------------- getEnabledInkConfigurations
   @Override
   public ArrayList<String> getEnabledInkConfigurations()
   {
      return new ArrayList<String>(enabledInkConfigurations);
   }

   //-------------------------------------------------------------------------- enableInkConfiguration()
   @Override
   public void enableInkConfiguration(String configName, boolean enable)
   {
      if (enable == true)
      {
         // Enabling a null name is ignored and an already enabled name is not added again;
         // disabling a name that is not enabled leaves the list unchanged.
         if ((configName != null) && (enabledInkConfigurations.contains(configName) == false))
            enabledInkConfigurations.add(configName);
      }
      else
         enabledInkConfigurations.remove(configName);
   }

   //--------------------------------------------------------------------------------- getAllDotPatterns
   @Override
   public ArrayList<IDotPattern> getAllDotPatterns()
   {
      // A new list holding the same pattern objects.
      return new ArrayList<IDotPattern>(dotPatterns);
   }

   //----------------------------------------------------------------------------- getEnabledDotPatterns
   @Override
   public ArrayList<IDotPattern> getEnabledDotPatterns()
   {
      ArrayList<IDotPattern> enabledPatterns = new ArrayList<IDotPattern>();
      for (IDotPattern pattern : dotPatterns)
      {
         // Patterns count as enabled when isAvailable is true.
         if (pattern.isAvailable())
            enabledPatterns.add(pattern);
      }

      // Make sure there's at least one dot pattern
      if (enabledPatterns.size() == 0)
         return getAllDotPatterns();

      // The fallback above means callers always get every pattern when none is available; the
      // result is empty only when the printer has no patterns at all.
      return enabledPatterns;
   }
   
   //--------------------------------------------------------------------------- getAllColorSetups()
   @Override
   public Collection<ColorInfo> getAllColorSetups()
   {
      // The first call on an empty printer fills colorSetups from ColorOptions, so this getter
      // changes state; later calls return what was stored.
      if (colorSetups.size() == 0)
      {
         // Populate the list with the known color setups
         for (ColorInfo color : ColorOptions.getOptions())
            colorSetups.add(color);
      }

      return new ArrayList<ColorInfo>(colorSetups);
   }

   //------------------------------------------------------------------------- getEnabledColorSetups
   @Override
   public Collection<ColorInfo> getEnabledColorSetups()
   {
      ArrayList<ColorInfo> enabledColorSetups = new ArrayList<ColorInfo>();
      // Iterates the stored setups without filling them, so on a fresh printer this loop finds
      // nothing and the fallback below fills and returns the defaults.
      for (ColorInfo setup : colorSetups)
      {
         if (setup.isEnabled())
            enabledColorSetups.add(setup);
      }

      // Make sure there's at least one color setup is enabled
      if (enabledColorSetups.size() == 0)
         return getAllColorSetups();

      return enabledColorSetups;
   }
   
   //------------------------------------------------------------------------------ addColorSetup()
   @Override
   public void addColorSetup(ColorInfo color)
   {
      // Null and duplicate setups (by ColorInfo.equals) are ignored.
      if ((color != null) && (colorSetups.contains(color) == false))
         colorSetups.add(color);
   }

   //------------------------------------------------------------------------------ addScreenSetup()
   @Override
   public void addScreenSetup(ScreenSetup screen)
   {
      // Null and duplicate screens are ignored.
      if ((screen != null) && (screens.contains(screen) == false))
         screens.add(screen);
   }   

   //--------------------------------------------------------------------------- removeScreenSetup()
   @Override
   public void removeScreenSetup(ScreenSetup screen)
   {
      screens.remove(screen);
   }

   //------------------------------------------------------------------------------ addDotPattern()
   @Override
   public void addDotPattern(IDotPattern pattern)
   {
      if (dotPatterns.contains(pattern) == false)
         dotPatterns.add(pattern);
   }

   //--------------------------------------------------------------------------- removeDotPattern()
   @Override
   public void removeDotPattern(IDotPattern pattern)
   {
      dotPatterns.remove(pattern);
   }

   //------------------------------------------------------------------------------------ getScreens()
   @Override
   public Collection<IDotPattern> getScreens()
   {
      // Screens are returned typed as dot patterns, in a new list.
      return new ArrayList<IDotPattern>(screens);
   }

   //---------------------------------------------------------------------------- getEnabledScreens()
   @Override
   public Collection<IDotPattern> getEnabledScreens()
   {
      // Unlike the dot pattern and color setup getters, there is no fallback, so this can return
      // an empty list.
      ArrayList<IDotPattern> enabledScreens = new ArrayList<IDotPattern>();
      for (ScreenSetup setup : screens)
      {
         if (setup.isAvailable())
            enabledScreens.add(setup);
      }
      return enabledScreens;
   }

   //---------------------------------------------------------------------------------------- copyFrom
   protected void copyFrom(BasicPrinter source)
   {
      // A null source leaves this printer unchanged.
      if (source == null)
         return;
      this.name = source.name;
      this.deviceName = source.deviceName;

      // Each list is replaced with a new one before refilling, since the add methods skip entries
      // already present and would otherwise merge the two printers' contents.
      this.mediaGroups = new ArrayList<IMediaGroup>();
      for (IMediaGroup mediaGroup : source.mediaGroups)
         this.addMediaGroup(mediaGroup.clone());

      // Media groups, resolutions, ink configurations, media, page sizes, screens and color setups
      // are cloned element by element, so edits to the copy do not reach the source.
      this.resolutions = new ArrayList<ResData>();
      for (ResData res : source.resolutions)
         this.addResData(res.clone());

      this.inkConfigurations = new ArrayList<InkConfig>();
      for (InkConfig config : source.inkConfigurations)
         this.addInkConfiguration(config.clone());

      this.enabledInkConfigurations = new ArrayList<String>();
      for (String enabledConfig : source.enabledInkConfigurations)
         this.enabledInkConfigurations.add(enabledConfig);

      // Dot patterns are not cloned: both printers share the same pattern objects in separate
      // lists.
      this.dotPatterns = new ArrayList<IDotPattern>(source.getAllDotPatterns());

      this.currMediaName = source.currMediaName;
      this.currentMedia = (source.currentMedia != null) ? source.currentMedia.clone() : null;

      this.pageSizes = new ArrayList<PageSize>();
      for (PageSize pageSize : source.pageSizes)
         this.addPageSize(pageSize.clone());

      // This must follow the page size loop: addPageSize enables every size it adds, and resetting
      // here restores the source's own enabled subset.
      this.availablePageSizes = new ArrayList<PageSize>();
      for (PageSize pageSize : source.availablePageSizes)
         this.availablePageSizes.add(pageSize.clone());

      this.screens = new ArrayList<ScreenSetup>();
      for (ScreenSetup screen : source.screens)
         this.addScreenSetup(screen.clone());

      this.colorSetups = new ArrayList<ColorInfo>();
      for (ColorInfo colorInfo : source.colorSetups)
         this.addColorSetup(colorInfo.clone());

      // The repository reference is shared, not copied.
      this.repository = source.repository;
      this.active = source.active;
      this.portList = new ArrayList<String>();
      for (String port : source.portList)
         this.portList.add(port);
      
      if (source.printerSettings != null)
      {
         // Settings get a new list but the NamedNode objects are shared; when the source has no
         // settings the current value is kept.
         printerSettings = new ArrayList<NamedNode>();
         printerSettings.addAll(source.printerSettings);
      }
   }

   //-------------------------------------------------------------------------------------------- clone
   @Override
   public BasicPrinter clone()
   {
      try
      {
         // super.clone gives a shallow copy whose lists are the same objects as this printer's;
         // copyFrom replaces them so the two printers stay independent.
         BasicPrinter p = (BasicPrinter) super.clone();
         p.copyFrom(this);

         return p;
      }
      catch (CloneNotSupportedException e)
      {
         // Reached only if a superclass refuses cloning.
         throw new InternalError();
      }
   }

   //-------------------------------------------------------------------------------------------- save
   @Override
   public void save()
   {
      // Persistence is handed to PrinterRepository with this printer as the argument.
      PrinterRepository.savePrinter(this);
   }

   //----------------------------------------------------------------------------------- setActive()
   @Override
   public void setActive(boolean active)
   {
      this.active = active;
   }

   //------------------------------------------------------------------------------------ isActive()
   @Override
   public boolean isActive()
   {
      return active;
   }

   //-------------------------------------------------------------------------------- getPortList()
   @Override
   public ArrayList<String> getPortList()
   {
      return new ArrayList<String>(portList);
   }

   //--------------------------------------------------------------------------------- addPortName()
   @Override
   public void addPortName(String port)
   {
      if ((port != null) && (portList.contains(port) == false))
         portList.add(port);
   }

   //-------------------------------------------------------------------------------- supportsVarDot()
   @Override
   public boolean supportsVarDot()
   {
      // True when any ink configuration is variable-dot; an empty list gives false.
      if (inkConfigurations != null)
      {
         for (InkConfig config : inkConfigurations)
         {
            if (config.isVarDot())
               return true;
         }
      }

      return false;
   }   
   
   //------------------------------------------------------------------------------------ hasAbility()
   @Override
   public boolean hasAbility(PrinterCapabilities capabilities)
   {
      // With no ability bits, only a capability whose mask is 0 passes; for example a mask of 0x4
      // gives 0 & 0x4 = 0, which is not 0x4, so the result is false.
      long ability = 0; // The basic printer has no abilities
      return ((ability & capabilities.getMask()) == capabilities.getMask());
   }

   //---------------------------------------------------------------------------------------- equals()
   @Override
   public boolean equals(Object object)
   {
      // Only BasicPrinter instances can be equal, including subclasses.
      if ((object == null) || (object instanceof BasicPrinter == false))
         return false;
      if (object == this)
         return true;
      
      BasicPrinter printer = (BasicPrinter) object;
      // Two printers are equal when their names match exactly; a printer with a null name equals
      // only itself.
      if ((name == null) || (name.equals(printer.name) == false))
         return false;
      
      return true;
   }

   //-------------------------------------------------------------------------------------- hashCode()
   @Override
   public int hashCode()
   {
      // Matches equals: a null name hashes to 0, and otherwise the name's hash is used.
      if (name == null)
         return 0;
      
      return name.hashCode();
   }

   //--------------------------------------------------------------------------- hasContoneInkConfig()
   @Override
   public boolean hasContoneInkConfig()
   {
      // True when at least one ink configuration is contone.
      for (InkConfig config : inkConfigurations)
      {
         if (config.isContone() == true)
            return true;
      }

      return false;
   }

   //------------------------------------------------------------------------- hasHalftoneInkConfig()
   @Override
   public boolean hasHalftoneInkConfig()
   {
      // Any configuration that is not contone counts as halftone, so both this method and
      // hasContoneInkConfig can return true for a mixed set.
      for (InkConfig config : inkConfigurations)
      {
         if (config.isContone() == false)
            return true;
      }

      return false;
   }
   
   //-------------------------------------------------------------------------- getDeviceName()
   public String getDeviceName()
   {
      return deviceName;
   }
   
   //-------------------------------------------------------------------------- setDeviceName()
   public void setDeviceName(String deviceName)
   {
      this.deviceName = deviceName;
   }
}
//------------------------------------------------------------------------------------ BasicPrinter
