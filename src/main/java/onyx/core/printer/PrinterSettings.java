package onyx.core.printer;

import java.util.ArrayList;
import java.util.Collection;

import onyx.core.admin.AboutTab;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider.Factory;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.Resolution;
import onyx.printer.IDotPattern;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IPrinter;
import onyx.printer.PageSize;
import onyx.printer.impl.basic.BasicPrinterFactory;
import onyx.repository.PrinterRepository;
import onyx.repository.SystemRepository;

/**
 * <tt>PrinterSettings</tt> manages the collection of settings that comprise a single
 * print job.  Since not ALL objects involved may be available, multiple variants of
 * accessors and mutators are provided.
 */
@LanguageResourceKey("preflight/job")
public class PrinterSettings
  {
  private IPrinter printer;
  private IMediaGroup mediaGroup;
  private IMedia media;
  private IMode mode;
  private PageSize pageSize;
  private IDotPattern dotPattern;
  private Resolution resolution;

  // These values are used to recreate the appropriate settings upon deserialization.
  private String printerName;
  private String mediaGroupName;
  private String mediaName;
  private String modeName;
  private String pageSizeName;

  /** A collection of all the printers attached to the local machine */
  private static ArrayList<IPrinter> allPrinters = new ArrayList<IPrinter>();

  static
    {
    // Get the valid printers
    Collection<PrinterRepository> printerRepositories = SystemRepository.getInstance().getPrinters();
    int maxPrinters = OnyxApp.getInstance().getNumPrinters();
    int printerCapacity = maxPrinters;  // Cap the number of printers.

    if ((printerRepositories != null) && (!printerRepositories.isEmpty()))
      {
      for (PrinterRepository repository : printerRepositories)
        {
        IPrinter printer = repository.createPrinter();
        if ((printer != null) && (printer.isActive()))
          {
          if (printerCapacity-- > 0)
            {
            allPrinters.add(printer);
            }
          else
            {
            ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + maxPrinters + AboutTab.A_B_C_D("") + maxPrinters + AboutTab.A_B_C_D(""));
            break;
            }
          }
        }
      }
    allPrinters.trimToSize();
    }

  /**
   * Creates a scaffold of the print settings.  It is assumed that the provided objects
   * are not available, and as such are , when possible, picked based on what is available.
   */
  public PrinterSettings()
    {
    setDefaults();
    pageSize = getDefaultPageSize(printer);
    dotPattern = getDefaultDotPattern(mode);
    resolution = getDefaultResolution(mode);
    }

  /**
   * Creates an instance based on the provided printer.  As the settings for other
   * objects are not yet available, default values based on what is available.
   *
   * @param printer The current printer
   */
  public PrinterSettings(IPrinter printer)
    {
    setDefaults(printer);
    // If second level defaults is not set, go to top level.
    if (this.printer == null)
      {
      setDefaults();
      }
    printerName = (printer != null) ? printer.getName() : AboutTab.A_B_C_D("");
    pageSize = getDefaultPageSize(this.printer);
    dotPattern = getDefaultDotPattern(mode);
    resolution = getDefaultResolution(mode);
    }

  /**
   * Creates an instance based on the provided printer and media group.  As the
   * settings for other objects are not yet available, default values are picked
   * based on what is available that is compatible.
   *
   * @param printer The current printer
   * @param mediaGroup The current media group
   */
  public PrinterSettings(IPrinter printer, IMediaGroup mediaGroup)
    {
    setDefaults(printer, mediaGroup);
    // If second level defaults is not set, go to first level. If first level is not set, go to top level.
    if (this.printer == null)
      {
      setDefaults(printer);
      if (this.printer == null)
        {
        setDefaults();
        }
      }
    printerName = (printer != null) ? printer.getName() : AboutTab.A_B_C_D("");
    mediaGroupName = (mediaGroup != null) ? mediaGroup.getName() : AboutTab.A_B_C_D("");
    pageSize = getDefaultPageSize(this.printer);
    dotPattern = getDefaultDotPattern(mode);
    resolution = getDefaultResolution(mode);
    }

  /**
   * Creates an instance based on the provided printer, media group, and media.  As the
   * settings for other objects are not yet available, default values are picked based
   * on what is available that is compatible.
   *
   * @param printer The current printer
   * @param mediaGroup The current media group
   * @param media The current media
   */
  public PrinterSettings(IPrinter printer, IMediaGroup mediaGroup, IMedia media)
    {
    setDefaults(printer, mediaGroup, media);
    // If second level defaults is not set, go to first level. If first level is not set, go to top level.
    if (this.printer == null)
      {
      setDefaults(printer, mediaGroup);
      if (this.printer == null)
        {
        setDefaults(printer);
        if (this.printer == null)
          {
          setDefaults();
          }
        }
      }
    printerName = (printer != null) ? printer.getName() : AboutTab.A_B_C_D("");
    mediaGroupName = (mediaGroup != null) ? mediaGroup.getName() : AboutTab.A_B_C_D("");
    mediaName = (media != null) ? media.getName() : AboutTab.A_B_C_D("");
    pageSize = getDefaultPageSize(this.printer);
    dotPattern = getDefaultDotPattern(mode);
    resolution = getDefaultResolution(mode);
    }

  /**
   * Creates an instance based on the provided printer, media group, media, and mode.
   * As the settings for other objects are not yet available, default values are
   * picked based on what is available that is compatible.
   *
   * @param printer The current printer
   * @param mediaGroup The current media group
   * @param media The current media
   * @param mode The current mode
   */
  public PrinterSettings(IPrinter printer, IMediaGroup mediaGroup, IMedia media, IMode mode)
    {
    if (mode.isComplete())
      {
      this.printer = printer;
      this.mediaGroup = mediaGroup;
      this.media = media;
      this.mode = mode;
      }
    else
      {
      setDefaults(printer, mediaGroup, media);
      // If second level defaults is not set, go to first level. If first level is not set, go to top level.
      if (this.printer == null)
        {
        setDefaults(printer, mediaGroup);
        if (this.printer == null)
          {
          setDefaults(printer);
          if (this.printer == null)
            {
            setDefaults();
            }
          }
        }
      }
    printerName = (printer != null) ? printer.getName() : AboutTab.A_B_C_D("");
    mediaGroupName = (mediaGroup != null) ? mediaGroup.getName() : AboutTab.A_B_C_D("");
    mediaName = (media != null) ? media.getName() : AboutTab.A_B_C_D("");
    modeName = (mode != null) ? mode.getName() : AboutTab.A_B_C_D("");
    pageSize = getDefaultPageSize(this.printer);
    dotPattern = getDefaultDotPattern(this.mode);
    resolution = getDefaultResolution(this.mode);
    }

  /**
   * Creates an instance based on the supplied objects.
   *
   * @param printer The current printer
   * @param mediaGroup The current media group
   * @param media The current media
   * @param mode The current mode
   * @param pageSize The selected page size
   */
  public PrinterSettings(IPrinter printer, IMediaGroup mediaGroup, IMedia media, IMode mode, PageSize pageSize)
    {
    this.printer = printer;
    printerName = (printer != null) ? printer.getName() : AboutTab.A_B_C_D("");
    this.mediaGroup = mediaGroup;
    mediaGroupName = (mediaGroup != null) ? mediaGroup.getName() : AboutTab.A_B_C_D("");
    this.media = media;
    mediaName = (media != null) ? media.getName() : AboutTab.A_B_C_D("");
    this.mode = mode;
    modeName = (mode != null) ? mode.getName() : AboutTab.A_B_C_D("");
    this.pageSize = pageSize;
    pageSizeName = (pageSize != null) ? pageSize.getName() : AboutTab.A_B_C_D("");
    dotPattern = getDefaultDotPattern(this.mode);
    resolution = getDefaultResolution(this.mode);
    }

  /**
   * Creates a new instance based on another instance.
   *
   * @param settings A settings object.
   */
  public PrinterSettings(PrinterSettings settings)
    {
    printer = settings.printer;
    printerName = settings.printerName;
    mediaGroup = settings.mediaGroup;
    mediaGroupName = settings.mediaGroupName;
    media = settings.media;
    mediaName = settings.mediaName;
    mode = settings.mode;
    modeName = settings.modeName;
    pageSize = settings.pageSize;
    pageSizeName = settings.pageSizeName;
    dotPattern = settings.dotPattern;
    resolution = settings.resolution;
    }

  /**
   * <tt>readResolve</tt> sets the object's settings.
   *
   * @return The object itself.
   */
  private Object readResolve()
    {
    IPrinter printer = null;
    for (IPrinter checkPrinter : allPrinters)
      {
      if (checkPrinter.getName().equals(printerName))
        {
        printer = checkPrinter;
        setPrinter(checkPrinter);
        break;
        }
      }
    if (printer != null)
      {
      PageSize pageSize = printer.getPageSize(pageSizeName);
      if (pageSize == null)
        {
        pageSize = printer.getDefaultPageSize();
        }
      setPageSize(pageSize);
      IMediaGroup mediaGroup = printer.getMediaGroup(mediaGroupName);
      setMediaGroup(mediaGroup);
      if (mediaGroup != null)
        {
        IMedia media = mediaGroup.getMedia(mediaName);
        setMedia(media);
        if (media != null)
          {
          IMode mode = media.getMode(modeName);
          setMode(mode);
          if (mode != null)
            {
            if (!mode.isSupported(IMode.SupportedOperation.SETTINGS))
              {
              mode = mode.getRepository().createMode(new BasicPrinterFactory(), mode.getMedia());
              }
            dotPattern = mode.getDotPattern();
            resolution = mode.getResolution();
            }
          }
        }
      }
    return this;
    }

  /**
   * Returns the selected printer.
   *
   * @return An IPrinter.
   */
  public IPrinter getPrinter()
    {
    return printer;
    }

  /**
   * Returns all the printers currently installed.
   * @return A collection of IPrinter.
   */
  public static Collection<IPrinter> getAllPrinters()
    {
    return allPrinters;
    }

  /**
   * Returns the printer name.
   * @return A String.
   */
  public String getPrinterName()
    {
    return (printer != null) ? printer.getName() : AboutTab.A_B_C_D("");
    }

  /**
   * Returns the selected media group.
   * @return An IMediaGroup.
   */
  public IMediaGroup getMediaGroup()
    {
    return mediaGroup;
    }

  /**
   * Returns the media group name.
   * @return A String.
   */
  public String getMediaGroupName()
    {
    return (mediaGroup != null) ? mediaGroup.getName() : AboutTab.A_B_C_D("");
    }

  /**
   * Returns the selected media.
   * @return An IMedia.
   */
  public IMedia getMedia()
    {
    return media;
    }

  /**
   * Returns the media name.
   * @return A String.
   */
  public String getMediaName()
    {
    return (media != null) ? media.getName() : AboutTab.A_B_C_D("");
    }


  /**
   * Returns the selected mode.
   * @return An IMode.
   */
  public IMode getMode()
    {
    return mode;
    }

  /**
   * Returns the mode name.
   * @return A String.
   */
  public String getModeName()
    {
    return (mode != null) ? mode.getName() : AboutTab.A_B_C_D("");
    }

  /**
   * Returns the selected page size.
   *
   * @return An PageSize.
   */
  public PageSize getPageSize()
    {
    return pageSize;
    }

  /**
   * Returns the page size name.
   * @return A String.
   */
  public String getPageSizeName()
    {
    return (pageSize != null) ? pageSize.getName() : AboutTab.A_B_C_D("");
    }

  /**
   * Returns the dot pattern.
   * @return An IDotPattern.
   */
  public IDotPattern getDotPattern()
    {
    return dotPattern;
    }

  /**
   * Returns the dot pattern name.
   * @return A String.
   */
  public String getDotPatternName()
    {
    return (dotPattern != null) ? dotPattern.getName() : AboutTab.A_B_C_D("");
    }

  /**
   * Returns the print resolution.
   * @return A Resolution.
   */
  public Resolution getPrintResolution()
    {
    return resolution;
    }

  /**
   * Sets the printer and, as such, the printer name.
   *
   * @param printer An IPrinter.
   */
  public void setPrinter(IPrinter printer)
    {
    this.printer = printer;
    printerName = (printer != null) ? printer.getName() : AboutTab.A_B_C_D("");
    }

  /**
   * Sets the media group and, as such, the media group name.
   *
   * @param mediaGroup An IMediaGroup.
   */
  public void setMediaGroup(IMediaGroup mediaGroup)
    {
    this.mediaGroup = mediaGroup;
    mediaGroupName = (mediaGroup != null) ? mediaGroup.getName() : AboutTab.A_B_C_D("");
    }

  /**
   * Sets the media and, as such, the media name.
   *
   * @param media An IMedia.
   */
  public void setMedia(IMedia media)
    {
    if ((media != null) && !media.isSupported(IMedia.SupportedOperation.SETTINGS))
      {
      media = media.getRepository().createMedia(new BasicPrinterFactory(), media.getMediaGroup());
      }
    this.media = media;
    mediaName = (media != null) ? media.getName() : AboutTab.A_B_C_D("");
    }

  /**
   * Sets the mode and, as such, the mode name.
   *
   * @param mode An IMode.
   */
  public void setMode(IMode mode)
    {
    if ((mode != null) && !mode.isSupported(IMode.SupportedOperation.SETTINGS))
      {
      mode = mode.getRepository().createMode(new BasicPrinterFactory(), mode.getMedia());
      }
    this.mode = mode;
    modeName = (mode != null) ? mode.getName() : AboutTab.A_B_C_D("");
    resolution = (mode != null) ? mode.getResolution() : null;
    dotPattern = (mode != null) ? mode.getDotPattern() : null;
    }

  /**
   * Sets the page size and, as such, the page size name.
   *
   * @param pageSize An PageSize.
   */
  public void setPageSize(PageSize pageSize)
    {
    this.pageSize = pageSize;
    pageSizeName = (pageSize != null) ? pageSize.getName() : AboutTab.A_B_C_D("");
    }

  /**
   * Sets the fields to default values based on current information.
   */
  public void setDefaults()
    {
    for (IPrinter checkPrinter : allPrinters)
      {
      for (IMediaGroup checkMediaGroup : checkPrinter.getMediaGroups())
        {
        if (!checkMediaGroup.isValid())
          {
          continue;
          }
        for (IMedia checkMedia : checkMediaGroup.getAllMedias())
          {
          if (!checkMedia.isValid())
            {
            continue;
            }
          for (IMode checkMode : checkMedia.getAllModes())
            {
            if (checkMode.isComplete())
              {
              printer = checkPrinter;
              mediaGroup = checkMediaGroup;
              media = checkMedia;
              mode = checkMode;
              return;
              }
            }
          }
        }
      }
    for (IPrinter checkPrinter : allPrinters)
      {
      for (IMediaGroup checkMediaGroup : checkPrinter.getMediaGroups())
        {
        for (IMedia checkMedia : checkMediaGroup.getAllMedias())
          {
          for (IMode checkMode : checkMedia.getAllModes())
            {
            if (checkMode.isComplete())
              {
              printer = checkPrinter;
              mediaGroup = checkMediaGroup;
              media = checkMedia;
              mode = checkMode;
              return;
              }
            }
          }
        }
      }
    for (IPrinter checkPrinter : allPrinters)
      {
      for (IMediaGroup checkMediaGroup : checkPrinter.getMediaGroups())
        {
        for (IMedia checkMedia : checkMediaGroup.getAllMedias())
          {
          Collection<IMode> checkModes = checkMedia.getAllModes();
          for (IMode checkMode : checkModes)
            {
            printer = checkPrinter;
            mediaGroup = checkMediaGroup;
            media = checkMedia;
            mode = checkMode;
            return;
            }
          }
        }
      }
    MessageDialog generalDialog = new MessageDialog(null, getString(AboutTab.A_B_C_D("")), null, 0);
    generalDialog.showDialog(true);
    System.exit(3);
    }

  /**
   * Sets the fields to default values based on current information and the provided printer.
   *
   * @param printer An IPrinter
   */
  public void setDefaults(IPrinter printer)
    {
    for (IMediaGroup checkMediaGroup : printer.getMediaGroups())
      {
      if (!checkMediaGroup.isValid())
        {
        continue;
        }
      for (IMedia checkMedia : checkMediaGroup.getAllMedias())
        {
        if (!checkMedia.isValid())
          {
          continue;
          }
        for (IMode checkMode : checkMedia.getAllModes())
          {
          if (checkMode.isComplete())
            {
            this.printer = printer;
            mediaGroup = checkMediaGroup;
            media = checkMedia;
            mode = checkMode;
            return;
            }
          }
        }
      }
    ErrorLog.getInstance().logWarning(AboutTab.A_B_C_D("") + printer.getName() + AboutTab.A_B_C_D(""));
    for (IMediaGroup checkMediaGroup : printer.getMediaGroups())
      {
      for (IMedia checkMedia : checkMediaGroup.getAllMedias())
        {
        for (IMode checkMode : checkMedia.getAllModes())
          {
          if (checkMode.isComplete())
            {
            this.printer = printer;
            mediaGroup = checkMediaGroup;
            media = checkMedia;
            mode = checkMode;
            return;
            }
          }
        }
      }
    ErrorLog.getInstance().logWarning(AboutTab.A_B_C_D("") + printer.getName() + AboutTab.A_B_C_D(""));
    for (IMediaGroup checkMediaGroup : printer.getMediaGroups())
      {
      for (IMedia checkMedia : checkMediaGroup.getAllMedias())
        {
        Collection<IMode> checkModes = checkMedia.getAllModes();
        for (IMode checkMode : checkModes)
          {
          this.printer = printer;
          mediaGroup = checkMediaGroup;
          media = checkMedia;
          mode = checkMode;
          return;
          }
        }
      }
    ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + printer.getName() + AboutTab.A_B_C_D(""));
    }

  /**
   * Sets the fields to default values based on current information and the provided printer and
   * media group.
   *
   * @param printer An IPrinter
   * @param mediaGroup An IMediaGroup
   */
  public void setDefaults(IPrinter printer, IMediaGroup mediaGroup)
    {
    for (IMedia checkMedia : mediaGroup.getAllMedias())
      {
      if (!checkMedia.isValid())
        {
        continue;
        }
      for (IMode checkMode : checkMedia.getAllModes())
        {
        if (checkMode.isComplete())
          {
          this.printer = printer;
          this.mediaGroup = mediaGroup;
          media = checkMedia;
          mode = checkMode;
          return;
          }
        }
      }
    ErrorLog.getInstance().logWarning(AboutTab.A_B_C_D("") + printer.getName() + AboutTab.A_B_C_D(""));
    for (IMedia checkMedia : mediaGroup.getAllMedias())
      {
      for (IMode checkMode : checkMedia.getAllModes())
        {
        if (checkMode.isComplete())
          {
          this.printer = printer;
          this.mediaGroup = mediaGroup;
          media = checkMedia;
          mode = checkMode;
          return;
          }
        }
      }
    ErrorLog.getInstance().logWarning(AboutTab.A_B_C_D("") + printer.getName() + AboutTab.A_B_C_D(""));
    for (IMedia checkMedia : mediaGroup.getAllMedias())
      {
      Collection<IMode> checkModes = checkMedia.getAllModes();
      for (IMode checkMode : checkModes)
        {
        this.printer = printer;
        this.mediaGroup = mediaGroup;
        media = checkMedia;
        mode = checkMode;
        return;
        }
      }
    ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + printer.getName() + AboutTab.A_B_C_D(""));
    }

  /**
   * Sets the fields to default values based on current information and the provided printer,
   * media group, and media.
   *
   * @param printer An IPrinter
   * @param mediaGroup An IMediaGroup
   * @param media An IMedia
   */
  public void setDefaults(IPrinter printer, IMediaGroup mediaGroup, IMedia media)
    {
    for (IMode checkMode : media.getAllModes())
      {
      if (checkMode.isComplete())
        {
        this.printer = printer;
        this.mediaGroup = mediaGroup;
        this.media = media;
        mode = checkMode;
        return;
        }
      }
    ErrorLog.getInstance().logWarning(AboutTab.A_B_C_D("") + printer.getName() + AboutTab.A_B_C_D(""));
    Collection<IMode> checkModes = media.getAllModes();
    for (IMode checkMode : checkModes)
      {
      this.printer = printer;
      this.mediaGroup = mediaGroup;
      this.media = media;
      mode = checkMode;
      return;
      }
    ErrorLog.getInstance().logError(AboutTab.A_B_C_D("") + printer.getName() + AboutTab.A_B_C_D(""));
    }

  /**
   * Returns the default printer, which is the first printer in the collection.
   * @return An IPrinter.
   */
  private IPrinter getDefaultPrinter()
    {
    IPrinter printer = null;
    if (!allPrinters.isEmpty())
      {
      printer = allPrinters.iterator().next();
      }
    return printer;
    }

  /**
   * Returns the default media group.  The first VALID media group is returned.  If none are
   * valid, the first one is used.
   *
   * @param printer The current printer
   * @return An IMediaGroup.
   */
  private IMediaGroup getDefaultMediaGroup(IPrinter printer)
    {
    if (printer == null)
      {
      return null;
      }
    Collection<IMediaGroup> mediaGroups = printer.getMediaGroups();
    if ((mediaGroups != null) && (!mediaGroups.isEmpty()))
      {
      for (IMediaGroup mediaGroup : mediaGroups)
        {
        if (mediaGroup.isValid())
          {
          mediaGroupName = mediaGroup.getName();
          return mediaGroup;
          }
        }
      for (IMediaGroup mediaGroup : mediaGroups)
        {
        mediaGroupName = mediaGroup.getName();
        return mediaGroup;
        }
      }
    return null;
    }

  /**
   * Returns the first valid media.  If none are valid, the first one is used.
   *
   * @param mediaGroup An IMediaGroup
   * @return An IMedia.
   */
  private IMedia getDefaultMedia(IMediaGroup mediaGroup)
    {
    if (mediaGroup == null)
      {
      return null;
      }
    Collection<IMedia> medias = mediaGroup.getAllMedias();
    if ((medias != null) && (!medias.isEmpty()))
      {
      for (IMedia media : medias)
        {
        if (media.isValid())
          {
          mediaName = media.getName();
          return media;
          }
        }
      for (IMedia media : medias)
        {
        mediaName = media.getName();
        return media;
        }
      }
    return null;
    }

  /**
   * Returns the first complete mode.  If none are complete, the first one is used.
   *
   * @param media An IMedia
   * @return An IMode.
   */
  private IMode getDefaultMode(IMedia media)
    {
    if (media == null)
      {
      return null;
      }
    Collection<IMode> modes = media.getAllModes();
    if ((modes != null) && (!modes.isEmpty()))
      {
      for (IMode mode : modes)
        {
        if (mode.isComplete())
          {
          modeName = mode.getName();
          return mode;
          }
        }
      for (IMode mode : modes)
        {
        modeName = mode.getName();
        return mode;
        }
      }
    return null;
    }

  /**
   * Returns the default page size for this printer.
   *
   * @param printer The current printer
   * @return An PageSize.
   */
  private PageSize getDefaultPageSize(IPrinter printer)
    {
    if (printer == null)
      {
      return null;
      }
    PageSize pageSize = printer.getDefaultPageSize();
    pageSizeName = pageSize.getName();
    return pageSize;
    }

  /**
   * Returns the default dot pattern for the specified mode.
   *
   * @param mode The current mode
   * @return An IDotPattern.
   */
  private IDotPattern getDefaultDotPattern(IMode mode)
    {
    if ((mode != null) && (mode.isSupported(IMode.SupportedOperation.SETTINGS)))
      {
      return mode.getDotPattern();
      }
    if (mode != null)
      {
      mode = mode.getRepository().createMode(new BasicPrinterFactory(), mode.getMedia());
      if (mode != null)
        {
        return mode.getDotPattern();
        }
      return null;
      }
    return null;
    }

  /**
   * Returns the default print resolution for the specified mode.
   *
   * @param mode The current mode
   * @return A Resolution object.
   */
  private Resolution getDefaultResolution(IMode mode)
    {
    if ((mode != null) && (mode.isSupported(IMode.SupportedOperation.SETTINGS)))
      {
      return mode.getResolution();
      }
    if (mode != null)
      {
      mode = mode.getRepository().createMode(new BasicPrinterFactory(), mode.getMedia());
      if (mode != null)
        {
        return mode.getResolution();
        }
      }
    return Resolution.getScreenResolution();
    }

  /**
   * Returns whether or not the object instances match.
   * @param obj Any object
   * @return true if the objects match, otherwise false
   */
  @SuppressWarnings({"RedundantIfStatement"})
  public boolean equals(Object obj)
    {
    if (this == obj)
      {
      return true;
      }
    if ((obj == null) || (getClass() != obj.getClass()))
      {
      return false;
      }

    PrinterSettings that = (PrinterSettings)obj;

    if (dotPattern != null ? !dotPattern.equals(that.dotPattern) : that.dotPattern != null)
      {
      return false;
      }
    if (media != null ? !media.equals(that.media) : that.media != null)
      {
      return false;
      }
    if (mediaGroup != null ? !mediaGroup.equals(that.mediaGroup) : that.mediaGroup != null)
      {
      return false;
      }
    if (mediaGroupName != null ? !mediaGroupName.equals(that.mediaGroupName) : that.mediaGroupName != null)
      {
      return false;
      }
    if (mediaName != null ? !mediaName.equals(that.mediaName) : that.mediaName != null)
      {
      return false;
      }
    if (mode != null ? !mode.equals(that.mode) : that.mode != null)
      {
      return false;
      }
    if (modeName != null ? !modeName.equals(that.modeName) : that.modeName != null)
      {
      return false;
      }
    if (pageSize != null ? !pageSize.equals(that.pageSize) : that.pageSize != null)
      {
      return false;
      }
    if (pageSizeName != null ? !pageSizeName.equals(that.pageSizeName) : that.pageSizeName != null)
      {
      return false;
      }
    if (printer != null ? !printer.equals(that.printer) : that.printer != null)
      {
      return false;
      }
    if (printerName != null ? !printerName.equals(that.printerName) : that.printerName != null)
      {
      return false;
      }
    if (resolution != null ? !resolution.equals(that.resolution) : that.resolution != null)
      {
      return false;
      }

    return true;
    }

  /**
   * Returns the instance's hashCode.
   * @return An int.
   */
  public int hashCode()
    {
    int result;
    result = (printer != null ? printer.hashCode() : 0);
    result = 31 * result + (mediaGroup != null ? mediaGroup.hashCode() : 0);
    result = 31 * result + (media != null ? media.hashCode() : 0);
    result = 31 * result + (mode != null ? mode.hashCode() : 0);
    result = 31 * result + (pageSize != null ? pageSize.hashCode() : 0);
    result = 31 * result + (dotPattern != null ? dotPattern.hashCode() : 0);
    result = 31 * result + (resolution != null ? resolution.hashCode() : 0);
    result = 31 * result + (printerName != null ? printerName.hashCode() : 0);
    result = 31 * result + (mediaGroupName != null ? mediaGroupName.hashCode() : 0);
    result = 31 * result + (mediaName != null ? mediaName.hashCode() : 0);
    result = 31 * result + (modeName != null ? modeName.hashCode() : 0);
    result = 31 * result + (pageSizeName != null ? pageSizeName.hashCode() : 0);
    return result;
    }

  /** ResourceProvider is a language file accessor. */
  protected static String getString(String text)
    {
    return Factory.getInstance().getString(PrinterSettings.class, text);

    }
  }
