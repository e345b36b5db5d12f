/*
 * Connects a printer's folder on a Commons VFS file system with an IPrinter object. It reads the
 * folder's settings tree and applies each known section to a printer built by a factory, and it
 * writes a printer's state back as a freshly built tree. It also keeps a cached set of
 * MediaGroupRepository objects for the subfolders of a media-group folder. Instances come only
 * from the static create methods, which register them with RepositoryMonitor so that the created,
 * deleted and modified callbacks keep that cache in step with the disk. createPrinter and
 * updatePrinter share the static resolutionSet, which is cleared at the start of each
 * createPrinter call. savePrinter and loadMediaGroups find their way from a printer back to its
 * repository through getRepository.
 */
package onyx.repository;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import onyx.framework.repository.NamedNode;
import onyx.framework.repository.Repository;
import onyx.framework.repository.exceptions.InvalidSettingsException;
import onyx.framework.utils.DefaultParser;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.Resolution;
import onyx.printer.AbstractCMSFile$1;
import onyx.printer.ColorInfo;
import onyx.printer.DotPattern;
import onyx.printer.IDotPattern;
import onyx.printer.IMediaGroup;
import onyx.printer.IPrinter;
import onyx.printer.InkConfig;
import onyx.printer.PageSize;
import onyx.printer.ResData;
import onyx.printer.ScreenSetup;

import org.apache.commons.vfs.Capability;
import org.apache.commons.vfs.FileContent;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;
import org.apache.commons.vfs.provider.UriParser;

/**
 * File access goes through the inherited getRoot, getSettings and saveSettings. As a
 * RepositoryListener, the object receives the file events that modified() turns into media-group
 * updates and SystemRepository notifications.
 */
public class PrinterRepository extends LockingRepository implements RepositoryListener {
    /**
     * Set from the create argument, which create has already checked to exist; updatePrinter
     * returns early if it is null.
     */
    private FileObject settingsFile;
    /**
     * Resolved once in the constructor from a fixed child name of the root. It stays null if
     * resolution throws, and getMediaGroups then returns an empty list.
     */
    private FileObject mediaGroupFolder;

    public static final String PRINTER_REPO_NAME = "";
    private static final String DEFAULTS_FOLDER_NAME = "";
    private static final String TAG_ACTIVE = "";
    private static final String TAG_DEFAULT_COLORINFO = "";
    private static final String TAG_DEFAULT_INKCFGS = "";
    private static final String TAG_DEFAULT_PAGESIZE = "";
    private static final String TAG_DEFAULT_PATTERNS = "";
    private static final String TAG_DEFAULT_RESOLUTIONS = "";
    private static final String TAG_ALL_RESOLUTIONS = "";
    private static final String TAG_DEFAULT_SCREENSETUP = "";
    private static final String TAG_DLLDEVICE = "";
    private static final String TAG_INKCFGS = "";
    private static final String TAG_PAGESIZES = "";
    private static final String TAG_PORTLIST = "";
    private static final String TAG_PRINTER = "";
    private static final String TAG_RESDATA = "";
    private static final String TAG_HIFI = "";
    private static final String TAG_PHOTO = "";
    private static final String TAG_SAMPLES = "";
    private static final String TAG_SPOTS = "";

    /**
     * Static, so it is shared by every PrinterRepository and every printer built in this class. It
     * holds the resolution names loaded so far, so that custom resdata entries already present are
     * skipped; createPrinter clears it before each build.
     */
    private static Set<String> resolutionSet = new HashSet<String>();

    /**
     * Null until getMediaGroups first runs. It is rebuilt on each getMediaGroups call unless it is
     * non-empty and SystemRepository caching is on, and modified() adds and removes entries
     * incrementally.
     */
    private Set<MediaGroupRepository> mediaGroups = null;
    /**
     * Base URI of the system repository; getURI appends this printer's name to its path.
     */
    private URI system;

    /**
     * Private, so instances are made only through create, which has already checked that the
     * settings file exists.
     */
    private PrinterRepository(FileObject root, FileObject settings, URI system) {
        super(root);
        try {
            this.settingsFile = settings;
            // A FileSystemException here is swallowed, leaving mediaGroupFolder null while
            // settingsFile is already assigned.
            mediaGroupFolder = getRoot().resolveFile(AbstractCMSFile$1.A_B_C_D(""));
        } catch (FileSystemException e) {
            // ignore
        }
        this.system = system;
    }

    /**
     * Looks for the settings file under a fixed name in root. Returns null when it is absent or
     * when the lookup throws, so callers must handle a null result.
     */
    public static PrinterRepository create(FileObject root, URI system) {
        try {
            FileObject settings = root.resolveFile(AbstractCMSFile$1.A_B_C_D(""));
            if ((settings == null) || (!settings.exists())) {
                return null;
            }
            return create(root, settings, system);
        } catch (FileSystemException e) {
            return null;
        }
    }

    /**
     * Returns null when settings is null, does not exist, or its existence check throws. Otherwise
     * the new repository is registered with RepositoryMonitor so that file events reach created,
     * deleted and modified; finalize undoes this registration.
     */
    public static PrinterRepository create(FileObject root,
                                           FileObject settings, URI system) {
        try {
            if ((settings == null) || (!settings.exists())) {
                return null;
            }
        } catch (FileSystemException e) {
            return null;
        }
        PrinterRepository pr = new PrinterRepository(root, settings, system);
        RepositoryMonitor.getInstance().addListener(pr);
        return pr;
    }

    /**
     * The base name of the root folder, so a root ending in ".../ProA" yields "ProA". The same
     * value serves as the printer name in createPrinter, as the first port name and as the last
     * part of getURI.
     */
    public String getName() {
        final FileObject root = getRoot();
        final String result = root.getName().getBaseName();
        return result;
    }



    /**
     * Each return hands out a new HashSet copy, so callers cannot change the cache. The cache is
     * reused only when it is non-empty and caching is enabled, which means an empty cache is
     * rescanned on every call.
     */
    public Collection<MediaGroupRepository> getMediaGroups() {
        if ((mediaGroups != null) && (mediaGroups.size() != 0) && (SystemRepository.isCaching()))
            // cached
            return new HashSet<MediaGroupRepository>(mediaGroups);

        // not cached
        mediaGroups = new HashSet<MediaGroupRepository>();
        try {
            // With no media-group folder, the cache stays as an empty set and an empty list is
            // returned.
            if (mediaGroupFolder == null)
                return new LinkedList<MediaGroupRepository>();
            FileObject[] children = mediaGroupFolder.getChildren();
            if (children == null) return new HashSet<MediaGroupRepository>(mediaGroups);
            for (final FileObject child : children) {
                // Only subfolders become media groups; plain files in the folder are skipped.
                if (child.getType() == FileType.FOLDER) {
                    final MediaGroupRepository mg = MediaGroupRepository.create(child, getURI());
                    mediaGroups.add(mg);
                }
            }
        } catch (FileSystemException e) {
            // The error is logged, and the groups collected before the failure are still returned
            // below.
            ErrorLog.getInstance().logError(AbstractCMSFile$1.A_B_C_D("") + e.getMessage());
        }

        return new HashSet<MediaGroupRepository>(mediaGroups);
    }

    /**
     * Searches the copy returned by getMediaGroups by exact name. When nothing matches, it creates
     * the group's folder on disk instead of returning null.
     */
    public MediaGroupRepository getMediaGroup(final String name) {
        final Collection<MediaGroupRepository> groups = getMediaGroups();
        for (final MediaGroupRepository mgr : groups) {
            if (mgr.getName().equals(name))
                return mgr;
        }

        // this media group has not been found
        // should it be created?
        MediaGroupRepository result = null;
        try {
            // Resolves the media-group folder again from the root, rather than using the
            // mediaGroupFolder field.
            final FileObject mediaGroupsFolder = getRoot().resolveFile(AbstractCMSFile$1.A_B_C_D(""));
            if (mediaGroupsFolder == null)
                return result;
            // UriParser.encode escapes characters such as spaces or '#' so that the name resolves
            // as a single path segment.
            FileObject groupFolder = mediaGroupsFolder.resolveFile(UriParser.encode(name));
            // just create it
            if (groupFolder.getType() == FileType.IMAGINARY) {
                groupFolder.createFolder();
            }
            // If the path already exists as a file, the type is not FOLDER and null is returned.
            if (groupFolder.getType() == FileType.FOLDER) {
                result = MediaGroupRepository.create(groupFolder, getURI());
                // groups is the copy made by getMediaGroups, so this add does not change the
                // mediaGroups cache. The new group appears there on the next rescan or through
                // modified().
                groups.add(result);
            }
        } catch (FileSystemException e) {
            e.printStackTrace();
        }
        // Null when the folder cannot be resolved, the path is a file, or a FileSystemException
        // occurred.
        return result;
    }

    public String toString() {
        return getName();
    }

    /**
     * returns a printer configured for this PrinterRepository
     */
    public IPrinter createPrinter(IPrinterFactory factory) {
        // check if PrinterRepository has been deleted
        try {
            // A deleted root, or a failure to check it, gives null before the factory is called.
            if (getRoot().exists() == false) return null;
        } catch (FileSystemException e) {
            return null;
        }

        // Clears the resolution names left by a previous printer, so that they cannot cause this
        // printer's custom resdata entries to be skipped in updatePrinter.
        resolutionSet.clear();
        IPrinter printer = factory.createPrinter(getName());
        // Setting the repository before updatePrinter lets getRepository find this object later
        // without a SystemRepository lookup.
        printer.setRepository(this);
        // check for dll data
        FileObject dllDevice = null;
        try {
            // If a child with this fixed name exists in any form, the printer just created by the
            // factory is discarded and null is returned.
            dllDevice = getRoot().getChild(AbstractCMSFile$1.A_B_C_D(""));
            if ((dllDevice != null) && (dllDevice.getType() != FileType.IMAGINARY)) {
                return null;
            }
        } catch (FileSystemException e) {
            // ignore
        }
        try {
            // Only an InvalidSettingsException turns into a null printer. Other read errors are
            // swallowed inside updatePrinter, which leaves the printer unconfigured.
            updatePrinter(printer);
        } catch (InvalidSettingsException e) {
            printer = null;
        }
        return printer;
    }

    /**
     * Same as createPrinter(factory), using the factory held by the SystemRepository singleton.
     */
    public IPrinter createPrinter() {
        IPrinterFactory factory = SystemRepository.getInstance().getPrinterFactory();
        return createPrinter(factory);
    }

    /**
     * updates this printer with what is stored in this PrinterRepository
     */
    private void updatePrinter(IPrinter printer) throws InvalidSettingsException {
        // Printers without SETTINGS support return here, before active state, ports or ink
        // configurations are set.
        if (!printer.isSupported(IPrinter.SupportedOperation.SETTINGS))
            return;
        NamedNode tree = null;
        if (settingsFile == null) return;
        try {
            tree = getSettings(settingsFile, true);
        } catch (InvalidSettingsException e) {
            // allow errors here to be propagated
            ErrorLog.getInstance().logError(AbstractCMSFile$1.A_B_C_D("") + settingsFile.getName().getURI());
            // Rethrown after logging so that createPrinter returns null for this printer.
            throw e;
        } catch (Exception e) {
            // non fatal exceptions
        }
        // A non-fatal read failure leaves tree null, so the printer gets no ports or active state.
        if (tree == null) return;
        // Serves as the list of still-unhandled sections. Sections processed below are removed
        // from it, and whatever is left is handed to the printer as raw settings at the end.
        Collection<NamedNode> topLevelNodes = tree.getChildren();
        // add resdata from this printerrepository to printer
        NamedNode subTree = tree.getChild(AbstractCMSFile$1.A_B_C_D(""));
        // Each child is parsed by ResDataParser, and the resolution name of every loaded entry is
        // recorded. This section is not removed from topLevelNodes, so it is also passed on with
        // the raw settings.
        if (subTree != null) {
            Collection<NamedNode> allresdatas = subTree.getChildren();
            if (allresdatas != null) {
                for (NamedNode oldResDataTree : allresdatas) {
                    ResData resData = ResDataParser.load(oldResDataTree);
                    if (resData != null) {
                        printer.addResData(resData);
                        Resolution res = resData.getResolution();
                        if (res != null)
                            resolutionSet.add(res.getName());
                    }
                }
            }
        }

        // customized resdata
        subTree = tree.getChild(AbstractCMSFile$1.A_B_C_D(""));
        // Custom entries have names of the form "<resolution>#<resdata name>". For
        // "720x1440#Base", the ResData named "Base" is cloned, given a Resolution built from the
        // full "720x1440#Base", and marked custom. Names without '#' and names already in
        // resolutionSet are skipped.
        if (subTree != null) {
            topLevelNodes.remove(subTree);
            Collection<NamedNode> resdatas = subTree.getChildren();
            if (resdatas != null) {
                for (NamedNode resDataTree : resdatas) {
                    //Create Resolution object for the resolution name
                    String nodeName = resDataTree.getName();
                    if ((nodeName == null) || (resolutionSet.contains(nodeName)))
                        continue;
                    final int sepIdx = nodeName.indexOf('#');
                    if (sepIdx == -1) continue;
                    final Resolution res = new Resolution(nodeName);
                    final String oldName = nodeName.substring(sepIdx + 1);
                    // Fetched again for each entry, so the search also covers clones added for
                    // earlier entries.
                    final Collection<ResData> resDatas = printer.getAllResData();
                    // get old resdata based on name
                    if (resDatas != null) {
                        for (ResData resData : resDatas) {
                            // Only the first ResData with the matching name is cloned, because of
                            // the break below.
                            if (oldName.equals(resData.getName())) {
                                final ResData newResData = resData.clone();
                                newResData.setResolution(res);
                                newResData.setCustom(true);
                                printer.addResData(newResData);
                                // Recording the full name makes a repeated entry with the same
                                // name be skipped.
                                resolutionSet.add(nodeName);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // what is active?
        subTree = tree.getChild(AbstractCMSFile$1.A_B_C_D(""));
        // With no section, or with an empty or missing attribute, the printer is active. Otherwise
        // Boolean.parseBoolean applies, so any value other than "true" (ignoring case) makes it
        // inactive.
        if (subTree != null) {
            topLevelNodes.remove(subTree);
            // the attribute decides whether this printer is active; without it the printer is active
            String active = subTree.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
            if ((active != null) && (active.length() > 0)) {
                printer.setActive(Boolean.parseBoolean(active));
            } else
                printer.setActive(true);
        } else
            printer.setActive(true);

        // Runs after the active section, so a device name equal to the fixed value turns the
        // printer inactive whatever that section said. This section stays in topLevelNodes.
        subTree = tree.getChild(AbstractCMSFile$1.A_B_C_D(""));
        if (subTree != null) {
            String device = subTree.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
            if (device != null) {
                if (device.equals(AbstractCMSFile$1.A_B_C_D("")))
                    printer.setActive(false);
                printer.setDeviceName(device);
            }
        }

        // inkconfigs for printer
        subTree = tree.getChild(AbstractCMSFile$1.A_B_C_D(""));
        // Loads every ink configuration the printer may use. The section stays in topLevelNodes,
        // so it also returns with the raw settings.
        if (subTree != null) {
            Collection<NamedNode> allinkcfgs = subTree.getChildren();
            if (allinkcfgs != null) {
                for (NamedNode inkCfgTree : allinkcfgs) {
                    InkConfig ink = InkConfigParser.load(inkCfgTree);
                    if (ink != null)
                        printer.addInkConfiguration(ink);
                }
            }
        }

        // page sizes for printer
        subTree = tree.getChild(AbstractCMSFile$1.A_B_C_D(""));
        // Removed before the null check, so when the section is missing this passes null to
        // remove.
        topLevelNodes.remove(subTree);
        if (subTree != null) {
            Collection<NamedNode> allPageSizes = subTree.getChildren();
            if (allPageSizes != null) {
                for (NamedNode pageSizeTree : allPageSizes) {
                    PageSize pageSize = PageSizeParser.load(pageSizeTree);
                    if (pageSize != null)
                        printer.addPageSize(pageSize);
                }
            }
        }

        // default page size - must be added after all page sizes because it looks up if this size exists
        subTree = tree.getChild(AbstractCMSFile$1.A_B_C_D(""));
        // loadDefaultName yields only a name. The PageSize object itself comes from the printer's
        // own list, which is why the sizes above must already be added.
        if (subTree != null) {
            PageSize pageSize = printer.getPageSize(PageSizeParser.loadDefaultName(subTree));
            printer.setDefaultPageSize(pageSize);
        }

        // add the printer itself as a possible output port
        String itsMe = this.getName();
        // The printer's own name is always added as a port, before any port from the settings.
        printer.addPortName(itsMe);

        // add other possible output ports
        subTree = tree.getChild(AbstractCMSFile$1.A_B_C_D(""));
        if (subTree != null) {
            final Collection<NamedNode> portDevices = subTree.getChildren();
            // add ports if available
            if (portDevices != null) {
                // Each named child adds a port made of the printer name, a fixed separator, the
                // child's name and a fixed suffix; null or empty names add nothing.
                for (NamedNode portDeviceTree : portDevices) {
                    final String deviceName = portDeviceTree.getName();
                    if ((deviceName != null) && (deviceName.length() > 0))
                        printer.addPortName(itsMe + AbstractCMSFile$1.A_B_C_D("") + deviceName + AbstractCMSFile$1.A_B_C_D(""));
                }
            }
        }

        // screen setups for printer
        subTree = tree.getChild(AbstractCMSFile$1.A_B_C_D(""));
        if (subTree != null) {
            topLevelNodes.remove(subTree);
            final Collection<NamedNode> allScreenSetups = subTree.getChildren();
            if (allScreenSetups != null) {
                for (NamedNode screenSetupTree : allScreenSetups) {
                    ScreenSetup ss = ScreenSetupParser.load(screenSetupTree);
                    if (ss != null)
                        printer.addScreenSetup(ss);
                }
            }
        }

        //what are the DotPatterns and Screensetups available
        subTree = tree.getChild(AbstractCMSFile$1.A_B_C_D(""));
        // A name equal to one of the printer's dot patterns just marks that pattern available.
        // Otherwise a full regex match with exactly one group makes group 1 a screen name, and any
        // other name becomes a new editable DotPattern. If getAllDotPatterns returns null, no name
        // in this section is handled.
        if (subTree != null) {
            topLevelNodes.remove(subTree);
            Collection<NamedNode> patterns = subTree.getChildren();
            if (patterns != null) {
                Collection<IDotPattern> availablePatterns = printer.getAllDotPatterns();
                // Compiled once per call, outside the loop over names.
                Pattern screenPattern = Pattern.compile(AbstractCMSFile$1.A_B_C_D(""));
                for (NamedNode n : patterns) {
                    String name = n.getName();
                    if (name != null) {
                        boolean found = false;
                        if (availablePatterns != null) {
                            for (IDotPattern availablePattern : availablePatterns) {
                                String availablePatternName = availablePattern.getName();
                                if (name.equals(availablePatternName)) {
                                    availablePattern.setAvailable(true);
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                //this can be either a dotpattern or a screen
                                Matcher matcher = screenPattern.matcher(name);
                                // groupCount depends only on the compiled pattern, not on the
                                // input, so this second test is the same for every name.
                                if (matcher.matches() && matcher.groupCount() == 1) {
                                    //this pattern is a screen
                                    String screenName = matcher.group(1);
                                    Collection<IDotPattern> screens = printer.getScreens();
                                    //look for the screen
                                    if (screens != null) {
                                        // There is no break here, so every screen with that name
                                        // is made available and editable.
                                        for (IDotPattern screen : screens) {
                                            String name1 = screen.getName();
                                            if (screenName.equals(name1)) {
                                                screen.setAvailable(true);
                                                screen.setEditable(true);
                                            }
                                        }
                                    }
                                } else {
                                    //this pattern is a dotpattern
                                    IDotPattern newpattern = new DotPattern(name);
                                    newpattern.setAvailable(true);
                                    newpattern.setEditable(true);
                                    printer.addDotPattern(newpattern);
                                }
                            }
                        }
                    }
                }
            }
        }

        // what are the RESDATAS that should be VISIBLE
        subTree = tree.getChild(AbstractCMSFile$1.A_B_C_D(""));
        // Marks as visible the first ResData whose name equals each listed name. Names with no
        // match are ignored.
        if (subTree != null) {
            topLevelNodes.remove(subTree);
            Collection<NamedNode> visibles = subTree.getChildren();
            if (visibles != null) {
                Collection<ResData> resdatas = printer.getAllResData();
                for (NamedNode n : visibles) {
                    String name = n.getName();
                    if (name != null) {
                        if (resdatas != null) {
                            for (ResData rd : resdatas) {
                                String resdataName = rd.getName();
                                if (resdataName != null) {
                                    if (name.equals(resdataName)) {
                                        rd.setVisible(true);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // what are the ENABLED color data
        subTree = tree.getChild(AbstractCMSFile$1.A_B_C_D(""));
        // Entries are applied only when the printer already has color setups. Each child needs
        // four non-empty attributes (samples, hifi, spots, photo), and if any is missing or empty
        // the entry is skipped.
        if (subTree != null) {
            topLevelNodes.remove(subTree);
            Collection<ColorInfo> allColorData = printer.getAllColorSetups();
            if (allColorData != null && allColorData.size() > 0) {
                Collection<NamedNode> colorTrees = subTree.getChildren();
                if (colorTrees != null) {
                    for (NamedNode ct : colorTrees) {
                        ColorInfo ci = null;
                        String samples = ct.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
                        if ((samples != null) && (samples.length() != 0)) {
                            int iSamples = DefaultParser.parseInt(samples);
                            String hifi = ct.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
                            if ((hifi != null) && (hifi.length() != 0)) {
                                int iHifi = DefaultParser.parseInt(hifi);
                                String spots = ct.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
                                if ((spots != null) && (spots.length() != 0)) {
                                    int iSpots = DefaultParser.parseInt(spots);
                                    String photo = ct.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
                                    if ((photo != null) && (photo.length() != 0)) {
                                        int iPhoto = DefaultParser.parseInt(photo);
                                        String name = ct.getName();
                                        if ((name != null) && (name.length() > 0))
                                            ci = new ColorInfo(name, iSamples, iSpots, iHifi, iPhoto);
                                        else
                                            ci = new ColorInfo(iSamples, iSpots, iHifi, iPhoto);
                                        //find that color setup
                                        for (ColorInfo colorInfo : allColorData) {
                                            if (colorInfo.equals(ci))
                                                colorInfo.enable(true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        //what are the inkconfigs are there for this printer
        subTree = tree.getChild(AbstractCMSFile$1.A_B_C_D(""));
        // Enables each listed configuration that the printer knows by name. Names not among the
        // printer's ink configurations are ignored.
        if (subTree != null) {
            //remove the inkcfgs so they are not handled by the printer as settings
            topLevelNodes.remove(subTree);
            Collection<NamedNode> inkCfgNodes = subTree.getChildren();
            if (inkCfgNodes != null) {
                Collection<InkConfig> allInkConfigs = printer.getAllInkConfigurations();
                for (NamedNode inkCfgNode : inkCfgNodes) {
                    String inkConfigName = inkCfgNode.getName();
                    if (inkConfigName != null) {
                        if (allInkConfigs != null) {
                            for (InkConfig ic : allInkConfigs) {
                                String ink = ic.getName();
                                if (inkConfigName.equals(ink))
                                    printer.enableInkConfiguration(inkConfigName, true);
                            }
                        }
                    }
                }
            }
        }

        //is there at least one inkconfig active?
        Collection<String> active = printer.getEnabledInkConfigurations();
        // Fallback for when the settings enabled nothing: every configuration returned by
        // getAllInkConfigurations is enabled, not a single one.
        if (active == null || active.size() == 0) {
            //if no inkconfig is enabled try to enable one
            Collection<InkConfig> allInkConfigs = printer.getAllInkConfigurations();

            if (allInkConfigs != null) {
                if (allInkConfigs.size() > 0) {
                    for (InkConfig ic : allInkConfigs) {
                        printer.enableInkConfiguration(ic.getName(), true);
                    }
                }
            }
        }

        // Unparsed values are stored separately.
        // They are handed to the printer object, so that it can act upon them if possible.
        for (Iterator<NamedNode> it = topLevelNodes.iterator(); it.hasNext(); )
            it.next().detach();
        // The remaining sections are detached from the parsed tree before being handed over, so
        // the printer keeps them as standalone nodes. savePrinter later reattaches them to a new
        // tree with addTo.
        printer.setPrinterSettings(topLevelNodes);
    }

    /**
     * saves the settings of the passed IPrinter-Object to the repository
     */
    public static void savePrinter(IPrinter printer) {
        // Uses the printer's own repository, or looks one up in SystemRepository by the printer's
        // name.
        PrinterRepository rep = getRepository(printer);

        ErrorLog.getInstance().logDebug(AbstractCMSFile$1.A_B_C_D("") + printer.getName() + AbstractCMSFile$1.A_B_C_D("") + rep.getURI() + AbstractCMSFile$1.A_B_C_D(""));

        // The tree is built from scratch on each save, so only what the printer reports below
        // reaches the settings file.
        NamedNode printerTree = new BasicNamedNode(AbstractCMSFile$1.A_B_C_D(""));

        // save the internally stored printer settings
        Collection<NamedNode> printerSettings = printer.getPrinterSettings();
        // The printer's unparsed sections are added first, so they come before the generated
        // sections in the tree.
        if (printerSettings != null) {
            for (NamedNode setting : printerSettings)
                setting.addTo(printerTree);
        }

        // save "enabled" inkconfigurations
        Collection<String> active = printer.getEnabledInkConfigurations();
        if (active != null) {
            NamedNode usedInkConfigsNode = printerTree.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
            for (String inkName : active) {
                NamedNode inkNameNode = usedInkConfigsNode.createNamedNode(inkName);
                inkNameNode.addTo(usedInkConfigsNode);
            }
            usedInkConfigsNode.addTo(printerTree);
        }
        // save all inkconfigs
        Collection<NamedNode> oldPrinterSettings = printerTree.getChildren();
        // Searches every child, including those copied from the printer settings, for a section
        // with the fixed name. Its children are replaced with all of the printer's ink
        // configurations; if no such section exists, none are written.
        for (NamedNode oldPrinterSetting : oldPrinterSettings) {
            //are we there yet?
            if (oldPrinterSetting.getName().equals(AbstractCMSFile$1.A_B_C_D(""))) {
                oldPrinterSetting.clearChildren();

                Collection<InkConfig> allInkConfigs = printer.getAllInkConfigurations();
                if (allInkConfigs.size() > 0) {
                    ArrayList<InkConfig> list = new ArrayList<InkConfig>(allInkConfigs);
                    for (InkConfig ic : list) {
                        //store the order number
                        String ordNr = AbstractCMSFile$1.A_B_C_D("") + list.indexOf(ic);
                        //save the inkconfig
                        InkConfigParser.save(ic, oldPrinterSetting, true, false).setName(ordNr);
                    }
                }
            }
        }

        // save active-attribute
        NamedNode activeNode = printerTree.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
        // String.valueOf writes "true" or "false", which Boolean.parseBoolean reads back when the
        // printer is next loaded.
        activeNode.setAttribute(AbstractCMSFile$1.A_B_C_D(""), String.valueOf(printer.isActive()));
        activeNode.addTo(printerTree);

        //save color with photometric info
        Collection<ColorInfo> enabledCI = printer.getEnabledColorSetups();
        // Each enabled setup becomes a child named after the ColorInfo, with its four counts as
        // attributes.
        if (enabledCI != null) {
            NamedNode usedSpotDatas = printerTree.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
            for (ColorInfo colorInfo : enabledCI) {
                //the color data is stored as attribute
                NamedNode colorDataNode = usedSpotDatas.createNamedNode(colorInfo.getName());
                //photometric
                colorDataNode.setAttribute(AbstractCMSFile$1.A_B_C_D(""), String.valueOf(colorInfo.getPhotometric()));
                //hifi
                colorDataNode.setAttribute(AbstractCMSFile$1.A_B_C_D(""), String.valueOf(colorInfo.getHiFiMode()));
                //colors
                colorDataNode.setAttribute(AbstractCMSFile$1.A_B_C_D(""), String.valueOf(colorInfo.getNumColors()));
                //spot colors
                colorDataNode.setAttribute(AbstractCMSFile$1.A_B_C_D(""), String.valueOf(colorInfo.getNumSpotColors()));
                colorDataNode.addTo(usedSpotDatas);
            }
            usedSpotDatas.addTo(printerTree);
        }


        // save page sizes
        Collection<PageSize> pageSizes = printer.getAllPageSizes();
        if (pageSizes != null) {
            NamedNode pageSizesNode = printerTree.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
            for (PageSize pz : pageSizes) {
                PageSizeParser.save(pz, pageSizesNode);
            }
            pageSizesNode.addTo(printerTree);
        }
        // save enabled resdata
        Collection<ResData> enabledRD = printer.getEnabledResData();
        if (enabledRD != null) {
            NamedNode usedResDatas = printerTree.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
            for (ResData resdata : enabledRD) {
                // Entries are keyed by resolution name, not by ResData name, so each ResData here
                // must have a non-null resolution.
                NamedNode resDataNode = usedResDatas.createNamedNode(resdata.getResolution().getName());
                resDataNode.addTo(usedResDatas);
            }
            usedResDatas.addTo(printerTree);
        }
        // save all resdata
        Collection<ResData> allRD = printer.getAllResData();
        if (allRD != null) {
            NamedNode allResDatas = printerTree.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
            for (ResData resdata : allRD) {
                // Like the enabled list above, each ResData is stored under its resolution name.
                NamedNode resDataNode = allResDatas.createNamedNode(resdata.getResolution().getName());
                resDataNode.addTo(allResDatas);
            }
            allResDatas.addTo(printerTree);
        }
        // save enabled patterns and screens
        ArrayList<IDotPattern> patterns = printer.getEnabledDotPatterns();
        Collection<IDotPattern> screens = printer.getEnabledScreens();
        // Written when either list is non-null. Dot patterns go in under their plain names. Screen
        // names are wrapped in a fixed prefix and suffix, and on load the names that match the
        // screen regex are taken as screens.
        if ((patterns != null) || (screens != null)) {
            NamedNode usedPatternsAndScreens = printerTree.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
            //handle dotpatterns
            if (patterns != null) {
                for (IDotPattern pattern : patterns) {
                    NamedNode patternNode = usedPatternsAndScreens.createNamedNode(pattern.getName());
                    patternNode.addTo(usedPatternsAndScreens);
                }
            }
            //handle screens
            if (screens != null) {
                for (IDotPattern screen : screens) {
                    NamedNode screenNode = usedPatternsAndScreens.createNamedNode(AbstractCMSFile$1.A_B_C_D("") + screen.getName() + AbstractCMSFile$1.A_B_C_D(""));
                    screenNode.addTo(usedPatternsAndScreens);
                }
            }
            usedPatternsAndScreens.addTo(printerTree);
        }
        // save all screens
        Collection<IDotPattern> allScreens = printer.getScreens();
        if (allScreens != null) {
            NamedNode allPatternsAndScreens = printerTree.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
            for (IDotPattern dotPattern : allScreens) {
                // Only ScreenSetup instances among the printer's screens are written; other
                // IDotPattern screens are left out.
                if (dotPattern instanceof ScreenSetup) {
                    ScreenSetup screen = (ScreenSetup)dotPattern;
                    ScreenSetupParser.save(screen, allPatternsAndScreens);
                }
            }
            allPatternsAndScreens.addTo(printerTree);
        }

        // save it to disk
        try {
            ((LockingRepository) rep).saveSettings(printerTree, ((LockingRepository) rep).getRoot().resolveFile(AbstractCMSFile$1.A_B_C_D("")));
        } catch (Exception e) {
            // A failed save is only logged. Execution still reaches updateModifiedTime below.
            ErrorLog.getInstance().logError(AbstractCMSFile$1.A_B_C_D("") + printer.getName());
        }

        // Touches the repository folder so that watchers relying on its modification time notice
        // the save.
        updateModifiedTime(printer);
    }

    /**
     * updates the modified time of the printer's repository folder
     */
    public static void updateModifiedTime(IPrinter printer) {
        // Does nothing for a null printer or a printer with no repository.
        if (printer == null) return;
        final Repository printerRepository = printer.getRepository();
        if (printerRepository == null) return;
        // update modified time
        try {
            // When the file system can set folder times, the time is set to now and read back. If
            // it reads back unchanged, a file with a fixed name is created and deleted in the
            // folder instead. Without that capability, the create-and-delete step always runs.
            if (printerRepository.getRoot().getFileSystem().hasCapability(Capability.SET_LAST_MODIFIED_FOLDER)) {
                final FileContent content = printerRepository.getRoot().getContent();
                final long last = content.getLastModifiedTime();
                content.setLastModifiedTime(System.currentTimeMillis());
                // An unchanged value means the set call had no visible effect, so the fallback
                // runs.
                if (last == content.getLastModifiedTime()) {
                    // update does not work, do the hack
                    final FileObject timestamp = printerRepository.getRoot().resolveFile(AbstractCMSFile$1.A_B_C_D(""));
                    timestamp.createFile();
                    if (BasicRepository.DEBUG_DELETES)
                        ErrorLog.getInstance().logInfo(AbstractCMSFile$1.A_B_C_D("") + printer.getName() + AbstractCMSFile$1.A_B_C_D("") + timestamp.getName().getPath());
                    timestamp.delete();
                }
            } else {
                // update does not work, do the hack
                final FileObject timestamp = printerRepository.getRoot().resolveFile(AbstractCMSFile$1.A_B_C_D(""));
                timestamp.createFile();
                if (BasicRepository.DEBUG_DELETES)
                    ErrorLog.getInstance().logInfo(AbstractCMSFile$1.A_B_C_D("") + printer.getName() + AbstractCMSFile$1.A_B_C_D("") + timestamp.getName().getPath());
                timestamp.delete();
            }
        } catch (FileSystemException e) {
            e.printStackTrace();
        }
    }

    /**
     * loads the MediaGroups for this printer
     *
     * @param printer
     * @return true, if loading of the mediagroups was successful
     */
    public static boolean loadMediaGroups(IPrinter printer) {
        // Returns false only when no repository can be found for the printer; otherwise result
        // stays true.
        final PrinterRepository rep = getRepository(printer);
        if (rep == null) return false;
        Collection<MediaGroupRepository> mediaGroupRepositories = rep.getMediaGroups();
        boolean result = true;
        // Clears the printer's groups first, so the printer ends up with exactly the groups
        // created from the current folder scan.
        printer.clearMediaGroups();
        for (MediaGroupRepository mediaGroupRepository : mediaGroupRepositories) {
            IMediaGroup mediaGroup = mediaGroupRepository.createMediaGroup(printer);
            // Groups for which createMediaGroup returns null are left out.
            if (mediaGroup != null)
                printer.addMediaGroup(mediaGroup);
        }
        return result;
    }

    /**
     * When the printer has no repository yet, the one found by name is stored on the printer, even
     * if that lookup gives null.
     */
    private static PrinterRepository getRepository(IPrinter printer) {
        if (printer == null) return null;
        PrinterRepository pr = printer.getRepository();
        if (pr == null) {
            pr = SystemRepository.getInstance().getPrinter(printer.getName());
            printer.setRepository(pr);
        }
        return pr;
    }

    /**
     * Resolves a path in the fixed defaults folder. source names a subfolder by exact child name,
     * with no encoding. A null file returns the folder itself, while file is URI-encoded before it
     * is resolved.
     */
    public FileObject getDefaultFile(String file, String source) {
        try {
            FileObject defaultsFolder = getRoot().resolveFile(AbstractCMSFile$1.A_B_C_D(""));
            if (source != null) {
                defaultsFolder = defaultsFolder.getChild(source);
            }
            if (file == null) return defaultsFolder;
            return defaultsFolder.resolveFile(UriParser.encode(file));
        } catch (FileSystemException e) {
            e.printStackTrace();
            // Null when any VFS lookup throws.
            return null;
        }
    }

    /**
     * Unregisters from RepositoryMonitor and finalizes every cached media group before the
     * superclass finalizer runs.
     */
    public void finalize() throws Throwable {
        RepositoryMonitor.getInstance().removeListener(this);
        if (mediaGroups != null) {
            for (MediaGroupRepository mgr : mediaGroups) {
                mgr.finalize();
            }
        }
        super.finalize();
    }

    /**
     * Lists the files to watch for this repository: the root and two fixed files under it. If the
     * root no longer exists, the set is empty.
     */
    public Set<FileObject> getFiles() {
        Set<FileObject> files = new HashSet<FileObject>();
        try {
            // check if this PrinterRepository has been deleted
            final FileObject root = getRoot();
            // If the existence check itself throws, the method goes on and still adds the files
            // below.
            if ((root == null) || (root.exists() == false)) return files;
        } catch (FileSystemException e) {
            // ignore
        }
        try {
            // A failure to resolve either file still returns the root below.
            files.add(getRoot().resolveFile(AbstractCMSFile$1.A_B_C_D("")));
            files.add(getRoot().resolveFile(AbstractCMSFile$1.A_B_C_D("")));
        } catch (FileSystemException e) {
            e.printStackTrace();
        }
        files.add(getRoot());
        return files;
    }

    /**
     * Creation is handled the same way as a modification.
     */
    public void created(FileObject file) {
        modified(file);
    }

    /**
     * Deletion is handled the same way as a modification.
     */
    public void deleted(FileObject file) {
        modified(file);
    }

    /**
     * Three cases are handled. A change to the root is reported to SystemRepository. A change to
     * the media-group folder or one of its direct children resyncs the cached groups. A change to
     * a direct child of the root is passed on as a change to the root. Changes deeper in the tree
     * are ignored.
     */
    public void modified(FileObject file) {
        try {
            if (file.equals(getRoot())) {
                // the printer repository itself has been modified
                SystemRepository.modified(this);
                System.out.println(AbstractCMSFile$1.A_B_C_D("") + file);
            } else if (file.equals(mediaGroupFolder) || file.getParent().equals(mediaGroupFolder)) {
                // a media group has been modified
                // automatically add "loose" media group subfolders to Printer, if they don't already exist as MediaGroups
                FileObject[] children = mediaGroupFolder.getChildren();
                for (FileObject fo : children) {
                    if (fo.getType().equals(FileType.FILE))
                        continue;
                    if (fo.getType().equals(FileType.IMAGINARY))
                        continue;
                    boolean result = false;
                    for (MediaGroupRepository repository : mediaGroups) {
                        if (fo.equals(repository.getRoot())) {
                            result = true;
                            break;
                        }
                    }
                    // this is a media group that is not yet known to Printer
                    if (!result) {
                        // add this media group
                        MediaGroupRepository mg = MediaGroupRepository.create(fo, getURI());
                        if (mg != null) {
                            mediaGroups.add(mg);
                            SystemRepository.created(mg);
                            System.out.println(AbstractCMSFile$1.A_B_C_D("") + mg.getRoot());
                        }
                    }
                }
                // remove non-existing media groups
                List<MediaGroupRepository> nonexisting = new LinkedList<MediaGroupRepository>();
                for (MediaGroupRepository mg : mediaGroups) {
                    if (!mg.getRoot().exists())
                        nonexisting.add(mg);
                }
                for (MediaGroupRepository mg : nonexisting) {
                    mediaGroups.remove(mg);
                    try {
                        // Any Throwable from finalize is ignored, so the remaining groups are
                        // still removed and reported.
                        mg.finalize();
                    } catch (Throwable throwable) {
                        // ignore
                    }
                    SystemRepository.deleted(mg);
                    System.out.println(AbstractCMSFile$1.A_B_C_D("") + mg.getRoot());
                }
            } else if (file.getParent().equals(getRoot()))
                // a file directly in the printer folder has been changed
                modified(file.getParent());
        } catch (FileSystemException e) {
            ErrorLog.getInstance().logError(e.getMessage());
        }
    }

    public URI getURI() {
        try {
            // Keeps the system URI's scheme and host, and appends a fixed separator and getName()
            // to its path, with no fragment. The multi-argument URI constructor quotes characters
            // that are illegal in a path, such as spaces.
            URI uri = new URI(system.getScheme(), system.getHost(), system.getPath() + AbstractCMSFile$1.A_B_C_D("") + getName(), null);
            return uri;
        } catch (URISyntaxException e) {
            ErrorLog.getInstance().logError(e.getMessage());
        }
        // Returned only when the URI cannot be built; the syntax error has already been logged.
        return null;
    }

}
