/*
 * Keeps the set of page managers (tabs) for the preflight job. A persisted list maps each tab name
 * to a store directory under a root folder, and each page manager is created over its directory,
 * tracked in tab order, with one of them active. Adding, duplicating, renaming and deleting update
 * the list, the directories and the configuration file together, then refresh the visual proxies,
 * whose multi-tab pane mirrors the list order. The configuration is written and read with XStream
 * through a converter that stores only the list entries. Jobs are also opened from and saved to
 * zip files holding XML and a JPEG preview, and files dropped on the panel become sources or
 * opened jobs.
 */
package onyx.preflight.job;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.mapper.CannotResolveClassException;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.jcip.annotations.GuardedBy;

import onyx.core.controls.dialogs.ImageFileBrowser;
import onyx.core.cutter.AddCustomMarkMessage;
import onyx.core.marks.CropSourceMarkFactory;
import onyx.core.marks.CustomCropMarkFactory;
import onyx.core.marks.OutlineSourceMarkFactory;
import onyx.core.marks.RegistrationSourceMarkFactory;
import onyx.core.marks.TileDottedOverlapMarkFactory;
import onyx.core.marks.ZeroLineTileMarkFactory;
import onyx.core.page.IPageTile;
import onyx.core.printservice.PrintService;
import onyx.core.source.ISource;
import onyx.core.source.ISourcePage;
import onyx.core.source.ISourceTile;
import onyx.core.source.PassThroughSourcePageImage;
import onyx.core.source.RefreshRequestedMessage;
import onyx.core.source.Source;
import onyx.core.source.SourcePage;
import onyx.core.source.VDSourcePageImage;
import onyx.core.source.colormanagement.ColorCorrectionCommand;
import onyx.core.source.colormanagement.ColorReplacement;
import onyx.core.source.variabledata.BarcodeVariableDataFactory;
import onyx.core.source.variabledata.FactoryVariableDataSet;
import onyx.core.source.variabledata.ImageAnnotationRipable;
import onyx.core.source.variabledata.ImageVariableDataFactory;
import onyx.core.source.variabledata.TextVariableDataFactory;
import onyx.core.template.ImageTemplate;
import onyx.core.template.TemplateCell;
import onyx.framework.color.colorspace.CMYKColorSpace;
import onyx.framework.color.colorspace.OnxColor;
import onyx.framework.color.colorspace.RGBColorSpace;
import onyx.framework.controls.RenderLevel;
import onyx.framework.controls.ToolbarShadowPanel;
import onyx.framework.controls.dialogs.ConfirmDialog;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.tabbedpane.OpenCloseTabbedPane;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.messenger.ISubscriber;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.Messenger;
import onyx.framework.security.Definitions;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;
import onyx.framework.undomanager.UndoManager;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.FileType;
import onyx.framework.utils.FileUtils;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.ZipUtils;
import onyx.preflight.PreflightApp$1;
import onyx.preflight.job.messages.LicenseExpiredMessage;
import onyx.preflight.job.messages.PreflightWindowOpenedMessage;
import onyx.preflight.job.presets.Preset;
import onyx.preflight.job.presets.PresetContainer;
import onyx.preflight.source.Tile;
import onyx.preflight.xstreamconverters.CCXDataConverter;
import onyx.preflight.xstreamconverters.ColorConverter;
import onyx.preflight.xstreamconverters.PrinterSettingsConverter;
import onyx.printer.DotPattern;
import onyx.security.registration.messages.RegistrationCompleteMessage;

/**
 * Manages the page managers (nests) of the preflight job.
 */
public class JobManager implements IVisualProxyProvider, ISubscriber, OpenCloseTabbedPane.ButtonPressedListener
{
    /**
     * Proxy key that createProxy answers with the tabbed job panel; UI_TOOLBARTOOL below yields
     * the toolbar instead.
     */
    public static final UIProperty UI_JOBMANAGER = new UIProperty(
            PreflightApp$1.A_B_C_D(""));
    public static final UIProperty UI_TOOLBARTOOL = new UIProperty(
            PreflightApp$1.A_B_C_D(""));

    public static final String JOB_SUFFIX = "";
    private static final String JOB_DATA_FILE = "";
    private static final String JOB_DATA_PREVIEW = "";

    /**
     * Number of page managers built by loadDefaultPages on first use or after an unreadable
     * configuration.
     */
    private static final int DEFAULT_NESTS = 3;
    /**
     * Persisted list of entries, each pairing a tab name (key) with the name of its store
     * directory under storeRoot (value); this list is the only content the converter writes to the
     * configuration file.
     */
    private ArrayList<JobManagerListEntry> nests;
    private static final String nestName = "";
    
    /**
     * Root directory holding the configuration file and one subdirectory per store name.
     */
    private File storeRoot;

    private static final String JOB_MANAGER_DATA_STORE = "";
    private static final String DATA_OBJECT_NAME = "";

    /**
     * Guards pageManagers; the list order is also the tab order, so indexes taken from one are
     * used against the other.
     */
    private final Object pageManagersLock = new Object();

    @GuardedBy("pageManagersLock")
    private LinkedList<PageManager> pageManagers;
    /**
     * Page manager that menu actions, forwarded messages and drops act on; null before the first
     * page manager is added and while all are being deleted.
     */
    private PageManager activePageManager;
    private VisualProxyManager proxyManager;

    /**
     * True if the app has NEST feature, false if not
     */
    private boolean multiTab;
    
    // non-null once the license expired dialog has been shown
    private MessageDialog licenseExpiredDialog = null;

    /**
     * Tab strip with one tab per page manager; stays null in single-tab mode.
     */
    private OpenCloseTabbedPane pageManagerTabs;

    /**
     * Set by JobManagerConverter while it builds a temporary JobManager, so that the nested
     * constructor's call to load returns at once instead of reading the configuration again.
     */
    private static boolean deserializing = false;
    
    /**
     * Initializes the empty state
     */
    private JobManager()
    {
	this.proxyManager = new VisualProxyManager();
	this.pageManagers = new LinkedList<PageManager>();

	this.nests = new ArrayList<JobManagerListEntry>();
	this.activePageManager = null;
    }

    /**
     * Sets storeRoot before anything else because load and save both resolve paths against it. An
     * existing configuration file is read; otherwise the root directory is created and the default
     * page managers are built and saved. Subscriptions are made last, after the page managers
     * exist.
     */
    public JobManager(File dataStore)
    {
	this();

	this.storeRoot = dataStore;

	// check to see if the multi tabbed FEATURE is on
	this.multiTab = OnyxSecurityManager.getProvider()
		.isLayoutFeatureSupported(Definitions.LayoutFeature.LAYOUTFEATURE_MULTIPLE_NESTS);

	// check to see if data file exists
	File dataFile = new File(dataStore, (PreflightApp$1.A_B_C_D("")));
	// Only an existing file is loaded; load also returns early on its own when the file is
	// missing.
	if (dataFile.exists())
	{
	    // job manager has been configured, restore defaults
	    this.load(dataFile);
	}
	else
	{
	    // first time use - config defaults
	    this.storeRoot.mkdir();
	    // mkdir creates only the last path level, so the parent of the data store must already
	    // exist.
	    this.loadDefaultPages();
	    this.save(dataFile);
	}

	// The refresh and custom-mark messages have no branch of their own in receiveMessage and fall
	// through to the active page manager.
	Messenger.subscribe(this,
		RefreshRequestedMessage.MESSAGE_REFRESH_REQUESTED);
	Messenger.subscribe(this,
		AddCustomMarkMessage.ADD_CUSTOM_MARK_MESSAGE);
	Messenger.subscribe(this, RegistrationCompleteMessage.MESSAGE_REGISTRATION_COMPLETE);
	Messenger.subscribe(this, PreflightWindowOpenedMessage.MESSAGE_PREFLIGHT_WINDOW_OPENED);
	Messenger.subscribe(this, LicenseExpiredMessage.MESSAGE_LICENSE_EXPIRED);
    }

    /**
     * Each returned proxy is registered with proxyManager, so later updateProxies calls reach it;
     * any other key yields null.
     */
    public JComponent createProxy(UIProperty ui, UIType uiType)
    {
	if (ui.equals(UI_TOOLBARTOOL))
	{
	    return this.proxyManager.addProxy(new ToolbarUI(this));
	}
	else if (ui.equals(UI_JOBMANAGER))
	{
	    return this.proxyManager.addProxy(new JobManagerUI());
	}

	return null;
    }

    /**
     * Registration enables printing, window opening syncs the tool panels with the selected tab,
     * license expiry shows the one-time dialog, and every other subscribed message is passed to
     * the active page manager.
     */
    public void receiveMessage(Object sender, Message message)
    {
	if (message instanceof RegistrationCompleteMessage)
    	{
	    PrintService.getInstance().enablePrinting(true);
    	}
	else if (message instanceof PreflightWindowOpenedMessage)
	{
	    // Without a tab strip (single-tab mode) the first page manager is treated as selected.
	    int activeIndex = 0;
	    
	    if (this.pageManagerTabs != null)
	    {
		activeIndex = this.pageManagerTabs.getSelectedIndex();
	    }
	    
	    synchronized (this.pageManagersLock)
	    {
		for (PageManager pm : this.pageManagers)
		{
		    // Only the page manager whose list position equals the selected tab gets active tools;
		    // with a selection of -1 none does.
		    if (this.pageManagers.indexOf(pm) == activeIndex)
		    {
			pm.setActiveToolsUI(true);
		    }
		    else
		    {
			pm.setActiveToolsUI(false);
		    }
		}
	    }
	}
	else if (message instanceof LicenseExpiredMessage)
	{
	    licenseHasExpired();
	}
    	else
    	{
    	    // Expects an active page manager to exist when such a message arrives.
    	    this.activePageManager.receiveMessage(sender, message);
    	}
    }

    public static String getString(String key)
    {
	return JobUtil.getString(key);
    }

    /**
     * Pushes an update with a fixed key to every proxy registered with proxyManager.
     */
    public void updateToolbar()
    {
	this.proxyManager.updateProxies(PreflightApp$1.A_B_C_D(""));
    }

    public PageManager getActivePageManager()
    {
	return this.activePageManager;
    }

    /**
     * Loads one default page (presets, etc.)
     */
    private void loadDefaultPage()
    {
	// Creates one page manager, selected, then saves and refreshes; used where the job would
	// otherwise be left without any.
	this.addNewPageManager(true);

	this.save(new File(this.storeRoot, (PreflightApp$1.A_B_C_D(""))));
	this.proxyManager.updateProxies();
    }

    /**
     * This method should be called if in no nests are found
     */
    private void loadDefaultPages()
    {
	// Only the first of the three is selected; since addPageManager also selects when nothing is
	// active, the first becomes active either way.
	boolean select = true;
	for (int i = 0; i < DEFAULT_NESTS; i++)
	{
	    this.addNewPageManager(select);

	    // only do this once.
	    if (select)
	    {
		select = false;
	    }
	}

	this.save(new File(this.storeRoot, (PreflightApp$1.A_B_C_D(""))));
	this.proxyManager.updateProxies();
    }

    /**
     * Duplicates current active PageManager
     * 
     * @return the name of the new page manager
     */
    public String duplicateCurrentActivePageManager(boolean select)
    {
	// The source is captured before adding, because addNewPageManager with select true replaces
	// activePageManager and the copy would then come from the new, empty page manager.
	PageManager pm = this.activePageManager;

	String tabName = this.newTabName();
	while (this.getPmByName(tabName) != null)
	{
	    tabName = this.newTabName();
	}

	this.addNewPageManager(tabName, select);

	// The lookup fails when PageManager.newInstance returned null, in which case nothing was added
	// and no settings are copied.
	if (this.getPmByName(tabName) != null)
	{
	    // copy the pm's settings
	    this.getPmByName(tabName).copySettingsFromPm(pm);
	}

	// save to disk
	this.save(new File(this.storeRoot, (PreflightApp$1.A_B_C_D(""))));
	this.proxyManager.updateProxies();

	return tabName;
    }

    /**
     * Creates a new page manager with a generated name, optionally making it
     * the active page manager
     * 
     */
    public void addNewPageManager(boolean select)
    {
	String newName = this.newTabName();
	this.addNewPageManager(newName, select);
    }

    /**
     * Adds a new page manager called newName
     * 
     * @param newName
     * @param select
     */
    public void addNewPageManager(String newName, boolean select)
    {
	// A name already carried by a page manager is replaced by a generated one, so the caller's
	// name is not guaranteed to be kept.
	while (this.getPmByName(newName) != null)
	{
	    newName = this.newTabName();
	}

	// Saving here as well covers the case where the entry already existed and addListEntry, which
	// saves on its own, was not called.
	this.addPageManager(newName, select);

	this.save(new File(this.storeRoot, (PreflightApp$1.A_B_C_D(""))));
	this.proxyManager.updateProxies();
    }

    /**
     * Creates a new page manager
     * 
     * @param name
     * @param select
     */
    private void addPageManager(String name, boolean select)
    {
	// A name already in the list reuses its store directory, which is how load and
	// createKnownPageManagers reattach persisted page managers; a new name gets the first free
	// store name, an entry and a directory.
	String nest = this.getStoreName(name);
	if (nest == null)
	{
	    nest = this.newStoreName(name);

	    this.addListEntry(name, nest);
	    this.addDataStore(nest);
	}

	File storePath = this.getDataStore(nest);

	// newInstance may return null; then the list and the active page manager stay unchanged,
	// though a new list entry and directory may already have been made above.
	PageManager pm = PageManager.newInstance(this, name, storePath, false);
	if (pm != null)
	{
	    synchronized (this.pageManagersLock)
	    {
		this.pageManagers.add(pm);
	    }

	    // The first page manager added becomes active even when select is false, so
	    // activePageManager is non-null after any successful addition.
	    if (select || this.activePageManager == null)
	    {
		this.activePageManager = pm;
	    }
	}
    }

    /**
     * Deletes the currently selected page manager (and removes all annotations)
     */
    public void deleteSelectedPageManager()
    {
	this.deletePageManager(this.activePageManager, true);
    }

    /**
     * Deletes the supplied page manager and removes annotations if any
     * 
     * @param confirm
     */
    public void deletePageManager(PageManager pm, boolean confirm)
    {
	// With confirm, a modal yes/no dialog gates the deletion; openDocument passes false to
	// overwrite without asking.
	if (confirm)
	{
	    ConfirmDialog confirmDialog = new ConfirmDialog(true, getString((PreflightApp$1.A_B_C_D(""))), getString((PreflightApp$1.A_B_C_D("")))
		, false);
	    confirmDialog.showDialog(true);

	    if (confirmDialog.yesPressed())
	    {
		this.deletePageManager(pm);
	    }
	}
	else
	{
	    this.deletePageManager(pm);
	}
    }

    /**
     * Deletes the supplied page manager
     * 
     * @param pm
     */
    private void deletePageManager(PageManager pm)
    {
	// A null page manager is ignored, which is what a failed name lookup hands in.
	if (pm == null)
	{
	    return;
	}

	// OK. do it
	String oldname = pm.getName();
	synchronized (this.pageManagersLock)
	{
	    // The tab is removed by the page manager's list position before the list changes, keeping
	    // tab indexes aligned with list indexes.
	    int closedTabIndex = this.pageManagers.indexOf(pm);
	    if (this.pageManagerTabs != null)
	    {
		this.pageManagerTabs.remove(closedTabIndex);
	    }

	    this.pageManagers.remove(pm);

	    // remove pm undo commands
	    removeUndoCommands(pm);

	    // removeDataStore must run before removeListEntry, since it finds the directory name
	    // through the entry that the second call deletes; reversed, the directory would stay on
	    // disk.
	    this.removeDataStore(oldname);
	    this.removeListEntry(oldname);

	    // The first remaining page manager becomes active regardless of which one was deleted; an
	    // empty list gets a fresh default page manager so the job is not left empty.
	    if (!this.pageManagers.isEmpty())
	    {
		this.activePageManager = this.pageManagers.getFirst();
		this.proxyManager
			.updateProxies(PreflightApp$1.A_B_C_D(""));
	    }
	    else
	    {
		this.activePageManager = null;

		this.loadDefaultPage();
	    }
	}

	// update persistent store
	this.save(new File(this.storeRoot, (PreflightApp$1.A_B_C_D(""))));
    }

    /**
     * deletePageManager
     * 
     * <BR>
     * Comments: Delete the page manager at the given index<BR>
     * 
     * @param index
     */
    public void deletePageManager(int index)
    {
	// Holds the lock while the confirmation dialog is shown; the index must lie within the list or
	// get throws IndexOutOfBoundsException.
	synchronized (this.pageManagersLock)
	{
	    PageManager pm = this.pageManagers.get(index);
	    this.deletePageManager(pm, true);
	}
    }

    /**
     * Removes all pages
     */
    public void deleteAllPageManagers()
    {
	// After confirmation every page manager is removed with its undo commands, directory and
	// entry, then one default page manager replaces them; answering no changes nothing.
	ConfirmDialog confirmDialog = new ConfirmDialog(true, getString((PreflightApp$1.A_B_C_D(""))), getString((PreflightApp$1.A_B_C_D("")))
	    , false);
	confirmDialog.showDialog(true);

	if (confirmDialog.yesPressed())
	{
	    synchronized (this.pageManagersLock)
	    {
		this.activePageManager = null;
		while (!this.pageManagers.isEmpty())
		{
		    PageManager pm = this.pageManagers.getFirst();

		    // remove pm undo commands
		    removeUndoCommands(pm);

		    String oldname = pm.getName();

		    this.pageManagers.remove(pm);

		    // Directory first, while the entry still maps the name to it.
		    this.removeDataStore(oldname);
		    this.removeListEntry(oldname);
		}

		// update persistent store
		this.save(new File(this.storeRoot, (PreflightApp$1.A_B_C_D(""))));
	    }

	    // Refills the emptied job with one selected page manager.
	    this.loadDefaultPage();
	}

    }

    /**
     * Removes all undo commands the pm's sources could have generated
     * 
     * @param pm
     */
    private static void removeUndoCommands(PageManager pm)
    {
	// Undo commands are owned by source pages, so each page of each source is passed to the undo
	// manager; sources with a null or empty page list are skipped.
	for (ISource source : pm.getAllSources())
	{
	    // remove the commands owned by the source's pages
	    // from the undomanager
	    ArrayList<ISourcePage> pages = source.getSourcePageList();
	    if (pages != null && !pages.isEmpty())
	    {
		for (ISourcePage page : pages)
		{
		    UndoManager.getInstance().removeOwnerCommands(page);
		}
	    }
	}
    }

    /**
     * Sets the active tab
     * 
     * @param forward
     */
    public void setSelectedTab(boolean forward)
    {
	synchronized (this.pageManagersLock)
	{
	    // Steps one tab with wraparound: with three page managers, forward from index 2 gives 0
	    // and backward from 0 gives 2. If the active page manager is not in the list, indexOf
	    // yields -1, so forward selects 0 and backward the last.
	    int current = this.pageManagers.indexOf(this.activePageManager);
	    if (forward)
	    {
		if (current < this.pageManagers.size() - 1)
		{
		    current++;
		}
		else
		{
		    current = 0;
		}
	    }
	    else
	    {
		if (current > 0)
		{
		    current--;
		}
		else
		{
		    current = this.pageManagers.size() - 1;
		}
	    }

	    this.activePageManager = this.pageManagers.get(current);
	    // Keeps the tab strip in step with activePageManager; this needs the tab strip, which
	    // exists only in multi-tab mode.
	    this.pageManagerTabs.setSelectedIndex(current);
	}
    }

    /**
     * Adds a new list entry to the persistent store
     * 
     * @param key
     * @param value
     */
    private void addListEntry(String key, String value)
    {
	// Every list change is saved immediately, so the file follows the list step by step.
	this.nests.add(new JobManagerListEntry(key, value));

	// update PermnanetStore
	this.save(new File(this.storeRoot, (PreflightApp$1.A_B_C_D(""))));
    }

    /**
     * Renames an an entry to the persistent store
     * 
     * @param key
     * @param newName
     */
    private void renameListEntry(String key, String newName)
    {
	// Every entry whose key equals the old name is renamed in place, so tab order in the list is
	// unchanged.
	for (JobManagerListEntry jmle : this.nests)
	{
	    if (key.equals(jmle.getKey()))
	    {
		jmle.renameEntry(newName);
	    }
	}

	// update PermnanetStore
	this.save(new File(this.storeRoot, (PreflightApp$1.A_B_C_D(""))));
    }

    /**
     * Removes the entry designated by key from the persistent store
     * 
     * @param key
     */
    private void removeListEntry(String key)
    {
	// find it and remove it.
	JobManagerListEntry e = null;
	// If several entries share the key, the last one is removed; if none matches, removing null
	// leaves the list unchanged.
	for (JobManagerListEntry jmle : this.nests)
	{
	    if (key.equals(jmle.getKey()))
	    {
		e = jmle;
	    }
	}

	this.nests.remove(e);

	// update PermnanetStore
	this.save(new File(this.storeRoot, (PreflightApp$1.A_B_C_D(""))));
    }

    /**
     * Adds a data store with name keyName given
     * 
     * @param keyName
     * @return
     */
    private File addDataStore(String keyName)
    {
	// The argument is looked up as a list key; without a match a fresh store name is generated,
	// and either way the directory is created if missing and returned.
	String newStoreName = this.getStoreName(keyName);

	if (newStoreName == null)
	{
	    newStoreName = newStoreName(keyName);
	}

	return this.getDataStore(newStoreName);
    }

    /**
     * Removes a data store
     * 
     * @param oldname
     */
    private void removeDataStore(String oldname)
    {
	// A name without an entry has no directory to remove.
	String nestStore = this.getStoreName(oldname);
	if (nestStore == null)
	{
	    return;
	}
	// Otherwise, lets delete it.
	File deleteThis = new File(this.storeRoot, nestStore);
	if (deleteThis.exists())
	{
	    FileUtils.deleteDir(deleteThis);
	}
    }

    /**
     * Returns the directory for a store name under storeRoot, creating it and any missing parents.
     */
    private File getDataStore(String nestPath)
    {
	File newStorePath = new File(this.storeRoot, nestPath);
	if (!newStorePath.exists())
	{
	    newStorePath.mkdirs();
	}

	return newStorePath;
    }

    private PageManager getPmByName(String newTabName)
    {
	// Returns null whenever there is no active page manager, even if others exist, and for a null
	// name. The active page manager is checked first, before the locked scan of the whole list.
	if (this.activePageManager != null && newTabName != null)
	{
	    if (newTabName.equals(this.activePageManager.getName()))
	    {
		return this.activePageManager;
	    }
	    else
	    {
		synchronized (this.pageManagersLock)
		{
		    for (PageManager pm : this.pageManagers)
		    {
			if (newTabName.equals(pm.getName()))
			{
			    return pm;
			}
		    }
		}
	    }
	}

	return null;
    }

    /**
     * Maps a tab name to its store directory name through the first matching entry, or null when
     * none exists.
     */
    private String getStoreName(String key)
    {
	JobManagerListEntry jme = this.getListEntry(key);

	if (jme != null)
	{
	    return jme.getVal();
	}

	return null;
    }

    private JobManagerListEntry getListEntry(String key)
    {
	for (JobManagerListEntry jmle : this.nests)
	{
	    if (key.equals(jmle.getKey()))
	    {
		return jmle;
	    }
	}
	return null;
    }

    /**
     * Tab names in list order, in a fresh list, so callers may delete entries while iterating over
     * it.
     */
    private ArrayList<String> getAllTabNames()
    {
	ArrayList<String> allNames = new ArrayList<String>();
	for (JobManagerListEntry jmle : this.nests)
	{
	    allNames.add(jmle.getKey());
	}

	return allNames;
    }

    private ArrayList<String> getAllNestNames()
    {
	ArrayList<String> allNames = new ArrayList<String>();
	for (JobManagerListEntry jmle : this.nests)
	{
	    allNames.add(jmle.getVal());
	}

	return allNames;
    }

    /**
     * Builds a prefix plus a four-digit counter, starting at 0000 and taking the first value not
     * already used as a store name; with 0000 and 0001 taken it returns the 0002 name. The
     * argument does not affect the result.
     */
    private String newStoreName(String keyName)
    {
	int offset = 0;
	String newName = (PreflightApp$1.A_B_C_D("")) + getFormattedString(offset++);
	ArrayList<String> names = this.getAllNestNames();
	while (names.contains(newName))
	{
	    newName = (PreflightApp$1.A_B_C_D("")) + getFormattedString(offset++);
	}

	return newName;
    }

    /**
     * With no page managers the localized base name plus a fixed suffix is returned. Otherwise the
     * highest number among names made of the base, a separator and a number is found and the next
     * one is returned, padded to four digits: with numbers 1 and 3 in use the result is the base,
     * a space and 0004. Names whose number part does not parse are skipped.
     */
    private String newTabName()
    {
	synchronized (this.pageManagersLock)
	{
	    String newName = (getString((PreflightApp$1.A_B_C_D("")))) + (PreflightApp$1.A_B_C_D(""));

	    if (this.pageManagers.isEmpty())
	    {
		return newName;
	    }

	    int topNumerical = 0;

	    // iterate through the list of page managers and determine the
	    // largest number already used
	    for (PageManager pm : this.pageManagers)
	    {
		String pmName = pm.getName();

		// check to see if name is in this format
		if (pmName.contains((PreflightApp$1.A_B_C_D(""))))
		{
		    // Split the name into name and number
		    String[] nameNum = pmName.split((PreflightApp$1.A_B_C_D("")));
		    if (nameNum.length >= 2
			    && nameNum[0].equals(getString((PreflightApp$1.A_B_C_D("")))))
		    {
			try
			{
			    int thisNum = Integer.parseInt(nameNum[1]);
			    topNumerical = topNumerical < thisNum ? thisNum
				    : topNumerical;
			}
			catch (NumberFormatException nfe)
			{
			    // don't update the top value.
			}
		    }
		}
	    }

	    // by the time we get here, we should know the largest
	    // number already used, we just add one
	    newName = getNextTabName(getString((PreflightApp$1.A_B_C_D(""))) + ' ',
		    topNumerical);

	    return newName;
	}
    }

    /**
     * Appends i + 1 in four-digit form, so 0 gives 0001 and 41 gives 0042.
     */
    private static String getNextTabName(String bareName, int i)
    {
	return bareName + getFormattedString(i + 1);
    }

    /**
     * Left-pads with zeros to at least four characters: 7 becomes 0007 and 42 becomes 0042, while
     * 12345 stays as it is.
     */
    private static String getFormattedString(int i)
    {
	String formatted = String.valueOf(i);

	while (formatted.length() < 4)
	{
	    formatted = '0' + formatted;
	}

	return formatted;
    }

    /**
     * Checks to see if the name is in a valid format (no reserved words).
     * 
     * @param name
     * @return
     */
    private boolean isPageManagerNameValid(String name, PageManager pm)
    {
	// A name is valid when non-empty and not matching a reserved pattern; a name equal to the page
	// manager's current one skips the duplicate check, so confirming an unchanged name passes.
	boolean valid = (name != null && name.length() != 0 && !name
		.matches((PreflightApp$1.A_B_C_D(""))));

	// check for duplicates
	boolean dup = false;
	if (name != null && !name.equals(pm.getName()))
	{
	    for (String tabName : this.getAllTabNames())
	    {
		dup = name.equals(tabName);
		if (dup)
		{
		    break;
		}
	    }
	}

	if (valid && !dup)
	{
	    return true;
	}
	else
	{
	    // Each failure shows a modal message quoting the rejected text; the duplicate message
	    // takes precedence when both apply.
	    if (dup)
	    {
		new MessageDialog('"' + name + (PreflightApp$1.A_B_C_D(""))
			+ getString((PreflightApp$1.A_B_C_D(""))),
			getString((PreflightApp$1.A_B_C_D(""))), 0)
			.showDialog(true);
	    }
	    else
	    // name format is not valid
	    {
		new MessageDialog('"' + name + (PreflightApp$1.A_B_C_D(""))
			+ getString((PreflightApp$1.A_B_C_D(""))),
			getString((PreflightApp$1.A_B_C_D(""))), 0)
			.showDialog(true);
	    }
	}

	return false;
    }

    private void renameSelectedPageManager(String newName)
    {
	this.renamePageManager(newName, this.activePageManager);
    }

    /**
     * On a rejected name a dialog has already been shown and false is returned with nothing
     * changed; on success the page manager, its list entry and the tabs are updated.
     */
    protected boolean renamePageManager(String newName, PageManager pm)
    {
	if (this.isPageManagerNameValid(newName, pm))
	{
	    String old = pm.getName();
	    pm.setName(newName);

	    // update persistent store
	    this.renameListEntry(old, newName);
	    this.proxyManager
		    .updateProxies(PreflightApp$1.A_B_C_D(""));

	    return true;
	}

	return false;
    }

    /**
     * This and the following delegates all act on the active page manager and expect one to exist.
     */
    public ArrayList<IPageTile> getActiveTiles()
    {
	return this.activePageManager.getActiveTiles();
    }

    protected Collection<ISourceTile> getAllSourceTiles()
    {
	return this.activePageManager.getAllSourceTiles();
    }

    protected Collection<IPageTile> getAllTiles()
    {
	return this.activePageManager.getAllTiles();
    }

    public void deleteAllSources()
    {
	this.activePageManager.deleteAllSources();
    }

    /**
     * An expired license (zero or fewer days left) blocks the dialog: the expiry message is
     * published and the one-time dialog shown. A null day count skips the check.
     */
    public void showOpenFileDialog()
    {
	// if license has expired...
	Integer iDaysLeft = OnyxApp.getInstance().getDaysLeftToExpire();
	if ((iDaysLeft != null) && (iDaysLeft <= 0))
	{
	    // disable the UI for the entire app
	    Messenger.publish(this, new LicenseExpiredMessage());
	    licenseHasExpired();

	    return;
	}

	// does the user not belive in nests...
	boolean isGlobal = !Boolean.parseBoolean(OnyxApp.getProperty(
		PreflightApp$1.A_B_C_D(""),
		PreflightApp$1.A_B_C_D("")));

	// Boolean.parseBoolean is true only for the text true in any case, so a missing or different
	// property value selects the single import dialog.
	if (isGlobal)
	{
	    // The browser lists all tab names and preselects the active one; the chosen files become
	    // sources of the tab picked there. Running it later on the event thread lets this method
	    // return first.
	    SwingUtilities.invokeLater(new Runnable()
	    {

		public void run()
		{
		    // user does NOT believe in NESTs, single/global import
		    // dialog
		    ImageFileBrowser fileChoose = new ImageFileBrowser(OnyxApp
			    .getProperty(PreflightApp$1.A_B_C_D("")), JobManager.this
			    .getAllTabNames(), JobManager.this.activePageManager.getName());

		    fileChoose.showDialog(true);
		    if (fileChoose.isOpenPressed())
		    {
			String tabName = fileChoose.getNest();
			// getPmByName searches only loaded page managers, so the chosen name must belong to
			// one.
			JobManager.this.getPmByName(tabName).createNewSources(
				fileChoose.getSelectedFiles().toArray(
					new File[] {}));

		    }
		}
	    });

	}
	else
	{
	    // user believes in NESTs
	    this.activePageManager.showOpenFileDialog();
	}
    }

    /**
     * Shows the license expired dialog once.
     */
    private synchronized void licenseHasExpired()
    {
	// The field is set before the modal dialog opens, so a second call while it is showing, or any
	// later call, finds it non-null and does nothing; synchronized keeps two threads from both
	// creating it.
	if (this.licenseExpiredDialog == null)
	{
	    // show the dialog once
	    this.licenseExpiredDialog = new MessageDialog(
		    getString((PreflightApp$1.A_B_C_D(""))),
		    getString((PreflightApp$1.A_B_C_D(""))),
		    0, true);

	    this.licenseExpiredDialog.showDialog(true);
	}
    }

    /**
     * Reads localized strings registered for JobFileChooser.
     */
    private String getDialogString(String key)
    {
	return ResourceProvider.Factory.getInstance().getString(
		JobFileChooser.class, key);
    }

    /**
     * The UIManager entries are set before the chooser is constructed so that its buttons and
     * labels pick up the localized text.
     */
    public void openDocument()
    {
	// Doesn't set the language but gets the strings at least
	UIManager.put((PreflightApp$1.A_B_C_D("")),
		getDialogString((PreflightApp$1.A_B_C_D(""))));
	UIManager.put((PreflightApp$1.A_B_C_D("")),
		getDialogString((PreflightApp$1.A_B_C_D(""))));
	UIManager.put((PreflightApp$1.A_B_C_D("")),
		getDialogString((PreflightApp$1.A_B_C_D(""))));
	UIManager.put((PreflightApp$1.A_B_C_D("")),
		getDialogString((PreflightApp$1.A_B_C_D(""))));
	UIManager.put((PreflightApp$1.A_B_C_D("")),
		getDialogString((PreflightApp$1.A_B_C_D(""))));
	UIManager.put((PreflightApp$1.A_B_C_D("")),
		getDialogString((PreflightApp$1.A_B_C_D(""))));

	JobFileChooser dialog = new JobFileChooser();

	int buttonClickedResult = dialog.showOpenDialog(OnyxApp
		.getOwningFrame());

	if (buttonClickedResult == JFileChooser.APPROVE_OPTION)
	{
	    this.openDocument(dialog.getSelectedFile());
	}
    }

    /**
     * Reads the job entry of a zip file into a new page manager, resolves a clash with an existing
     * tab name, gives it a store directory and makes it active. A zip without the job entry gets a
     * message and no change; I/O errors are printed.
     */
    public void openDocument(File docFile)
    {
	try
	{
	    ZipFile docZip = new ZipFile(docFile);
	    ZipEntry job = docZip.getEntry((PreflightApp$1.A_B_C_D("")));
	    if (job == null)
	    {
		MessageDialog messageDlg = new MessageDialog(
			getString((PreflightApp$1.A_B_C_D(""))),
			getString((PreflightApp$1.A_B_C_D(""))), 0);
		messageDlg.showDialog(true);
		return;

	    }
	    else
	    // we have a valid PREFLIGHT_JOB
	    {
		InputStream in = docZip.getInputStream(job);

		// The name argument is null; the page manager's name comes from the stream.
		PageManager currentPageManager = PageManager.newInstance(this,
			null, in, true);

		in.close();
		docZip.close();

		// Page overwrite test.
		String newPmName = currentPageManager.getName();
		// On OK the existing page manager of that name is deleted without a second confirmation;
		// Cancel abandons the open with nothing added.
		if (this.getAllTabNames().contains(newPmName))
		{
		    // NOTE: SWING ONLY
		    int okay = JOptionPane.showConfirmDialog(OnyxApp
			    .getOwningFrame(), getString((PreflightApp$1.A_B_C_D("")))
			    , getString((PreflightApp$1.A_B_C_D(""))),
			    JOptionPane.OK_CANCEL_OPTION);
		    if (okay == JOptionPane.OK_OPTION)
		    {
			// going to overwrite
			PageManager pm = this.getPmByName(newPmName);
			this.deletePageManager(pm, false);
		    }
		    else
		    {
			return;
		    }
		}

		// if the name is still taken, drop the first page manager
		if (this.getAllTabNames().contains(newPmName))
		{
		    // we will overwrite the first one in the list.
		    PageManager pm = this.pageManagers.getFirst();

		    // remove pm undo commands
		    removeUndoCommands(pm);

		    // The name can still be listed when no loaded page manager carries it, as deleting a
		    // null page manager does nothing; the first page manager in the list is then removed
		    // instead, while the entry for the opened name stays and its directory is reused
		    // below.
		    String oldname = pm.getName();

		    this.pageManagers.remove(pm);

		    this.removeDataStore(oldname);
		    this.removeListEntry(oldname);
		}

		// An existing entry for the name supplies the directory; otherwise a new store name, entry
		// and directory are created.
		String nestStore = this.getStoreName(newPmName);
		if (nestStore == null)
		{
		    nestStore = this.newStoreName(newPmName);
		    this.addListEntry(newPmName, nestStore);
		    this.addDataStore(nestStore);
		}

		File storePath = this.getDataStore(nestStore);
		// The page manager is given its directory before it is added to the list and made active.
		currentPageManager.openDocument(this, storePath);
		synchronized (this.pageManagersLock)
		{
		    this.pageManagers.add(currentPageManager);
		}
		this.activePageManager = currentPageManager;

		// update persistent store
		this.save(new File(this.storeRoot, (PreflightApp$1.A_B_C_D(""))));

		this.proxyManager.updateProxies();
	    }

	}
	catch (FileNotFoundException fnfe)
	{
	    // your file is gone, dear
	    fnfe.printStackTrace();
	}
	catch (IOException e)
	{
	    e.printStackTrace();
	}
    }

    /**
     * True only for names exactly five characters longer than the localized base name that start
     * with the base name and separator and whose remaining characters are all decimal digits. For
     * a base of four characters a name must be nine characters long, so a five-digit number fails
     * the length test.
     */
    public static boolean isReservedNameFormat(String theName)
    {
	boolean found = false;
	boolean numbers = true;
	int expectedLength = getString((PreflightApp$1.A_B_C_D(""))).length() + 5;

	if (theName == null || theName.length() != expectedLength)
	{
	    return false;
	}

	int compareIndex = theName.indexOf((getString((PreflightApp$1.A_B_C_D("")))
	    + (PreflightApp$1.A_B_C_D(""))));

	if (compareIndex == 0)
	{
	    found = true;
	}
	else
	{
	    return found;
	}

	// Starts one character past the base name; with the required length this leaves four
	// characters, each checked to be between 0 and 9.
	String offset = theName.substring(getString((PreflightApp$1.A_B_C_D(""))).length() + 1);
	for (int z = 0; z < offset.length(); z++)
	{
	    // check to see if the rest of the string is numeric
	    if (offset.charAt(z) < '0' || offset.charAt(z) > '9')
	    {
		numbers = false;
	    }
	}

	if (numbers)
	{
	    return true;
	}

	return false;
    }

    /**
     * Writes the active page manager to a zip chosen by the user: one XML entry, then a scaled
     * JPEG preview added as a second entry. A chosen name that differs from the current one
     * renames the active page manager and leaves a copy under the old name.
     */
    public void saveDocument()
    {
	UIManager.put((PreflightApp$1.A_B_C_D("")),
		getDialogString((PreflightApp$1.A_B_C_D(""))));

	// Doesn't set the language but gets the strings at least
	UIManager.put((PreflightApp$1.A_B_C_D("")),
		getDialogString((PreflightApp$1.A_B_C_D(""))));
	UIManager.put((PreflightApp$1.A_B_C_D("")),
		getDialogString((PreflightApp$1.A_B_C_D(""))));
	UIManager.put((PreflightApp$1.A_B_C_D("")),
		getDialogString((PreflightApp$1.A_B_C_D(""))));
	UIManager.put((PreflightApp$1.A_B_C_D("")),
		getDialogString((PreflightApp$1.A_B_C_D(""))));
	UIManager.put((PreflightApp$1.A_B_C_D("")),
		getDialogString((PreflightApp$1.A_B_C_D(""))));
	UIManager.put((PreflightApp$1.A_B_C_D("")),
		getDialogString((PreflightApp$1.A_B_C_D(""))));
	UIManager.put((PreflightApp$1.A_B_C_D("")),
		getDialogString((PreflightApp$1.A_B_C_D(""))));
	UIManager.put((PreflightApp$1.A_B_C_D("")),
		getDialogString((PreflightApp$1.A_B_C_D(""))));

	JobFileChooser chooser = new JobFileChooser();

	// The button clicked result is the int returned from the
	// save dialog
	int buttonClickedResult = chooser.showSaveDialog(OnyxApp
		.getOwningFrame());

	if (buttonClickedResult == JFileChooser.APPROVE_OPTION)
	{
	    File extFile = chooser.getSelectedFile();

	    FileOutputStream fos = null;
	    FileOutputStream jpegFOS = null;
	    ZipOutputStream zip = null;
	    try
	    {
		String oldPmName = this.activePageManager.getName();
		String newPmName = extFile.getName();
		// The chosen name is searched in upper case, so the suffix is found whatever its case;
		// everything from its first occurrence on is dropped.
		if (newPmName.toUpperCase().indexOf((PreflightApp$1.A_B_C_D("")))
			!= -1)
		{
		    newPmName = newPmName.substring(0,
			    newPmName.toUpperCase().indexOf(
				    (PreflightApp$1.A_B_C_D(""))));
		}

		// Names of the generated tab form are refused with an error dialog and nothing is written.
		if (isReservedNameFormat(newPmName))
		{
		    JOptionPane.showMessageDialog(OnyxApp.getOwningFrame(),
			    getString((PreflightApp$1.A_B_C_D(""))), getString((PreflightApp$1.A_B_C_D(""))),
			    JOptionPane.ERROR_MESSAGE);
		    return;
		}

		// Only a change beyond letter case triggers a rename; Foo and FOO count as the same name.
		if (!oldPmName.equalsIgnoreCase(newPmName))
		{
		    if (!this.activePageManager.rename(newPmName))
		    {
			JOptionPane.showMessageDialog(OnyxApp.getOwningFrame(),
				getString((PreflightApp$1.A_B_C_D(""))), getString((PreflightApp$1.A_B_C_D(""))),
				JOptionPane.ERROR_MESSAGE);
			return;
		    }
		    else
		    {
			// rename succeeded, keep a copy under the old name
			PageManager pm = this.getPmByName(this.duplicateCurrentActivePageManager(false));
			// The duplicate is made after the rename, so the active page manager carries the new
			// name and the unselected copy takes back the old one; the old tab name thus stays in
			// the job, with the copied settings.
			pm.rename(oldPmName);
			this.proxyManager
				.updateProxies();
		    }
		}

		if (extFile.exists())
		{
		    extFile.delete();
		}

		// Serializes with sources included, unlike the configuration file, which omits them.
		String xml = buildXStream(true).toXML(this.activePageManager);

		// The job suffix is appended unless the name already ends with it, compared without case.
		if (!extFile.getName().toLowerCase()
			.endsWith((PreflightApp$1.A_B_C_D("")).toLowerCase()))
		{
		    extFile = new File(extFile.getParentFile(), extFile.getName()
			    + (PreflightApp$1.A_B_C_D("")));
		}

		// time to write out the xml file. We are using Zipstreams
		// as our format
		fos = new FileOutputStream(extFile);
		zip = new ZipOutputStream(fos);

		ZipEntry entry = null;

		entry = new ZipEntry((PreflightApp$1.A_B_C_D("")));
		zip.putNextEntry(entry);
		// The XML is encoded with a named charset; closing the zip stream finishes the archive
		// before the preview is appended to it.
		zip.write(xml.getBytes((PreflightApp$1.A_B_C_D(""))));
		zip.closeEntry();
		zip.close();

		// Done with the XML. Now write out an image of the page
		// for preview.
		Dimension d = ((Component) this.activePageManager.getPagePreviewUI())
			.getSize();

		// scale to 200 pix
		// TODO: retrieve constants from elsewhere?
		int previewWidth = 200;
		int previewHeight = 200;

		// Scales down to fit 200 by 200 keeping the aspect ratio, never up: 800 by 400 gives
		// min(0.25, 0.5) = 0.25 and a 200 by 100 image, while 150 by 100 stays at scale 1.
		double scale = 1.0;
		if (d.width > previewWidth || d.height > previewHeight)
		{
		    scale = Math.min((double) previewWidth / d.width,
			    (double) previewHeight / d.height);
		}

		// Casting truncates: a height of 301 at scale 200/450 becomes 133.8 and is stored as 133.
		int scaledWidth = (int) (d.width * scale);
		int scaledHeight = (int) (d.height * scale);

		BufferedImage bi = ImageUtil.createOnscreenImage(scaledWidth,
			scaledHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = (Graphics2D) bi.createGraphics();
		AffineTransform oldAffine = g2d.getTransform();
		// The scale is applied on top of the graphics' existing transform, so the component paints
		// at its normal size into the smaller image.
		AffineTransform newAffine = new AffineTransform(oldAffine);
		newAffine.scale(scale, scale);
		g2d.setTransform(newAffine);
		// High-resolution rendering is switched off while the preview is painted and switched back
		// on afterwards.
		RenderLevel.setDoHighRes(false, false);
		((JComponent) this.activePageManager.getPagePreviewUI())
			.print(g2d);
		RenderLevel.setDoHighRes(true, false);
		g2d.dispose();

		// write out as a jpeg
		File imageJFile = new File(extFile.getParent() + '/'
			+ (PreflightApp$1.A_B_C_D("")));
		// The preview goes to a temporary file beside the job, is copied into the zip by ZipUtils,
		// and is then deleted.
		if (!imageJFile.exists())
		{
		    imageJFile.createNewFile();
		}

		jpegFOS = new FileOutputStream(imageJFile);
		JPEGImageEncoder jpegEncoder = JPEGCodec
			.createJPEGEncoder(jpegFOS);
		jpegEncoder.encode(bi);
		jpegFOS.close();

		// add the image to the preflight job
		ZipUtils.addFileToZip(extFile, imageJFile,
			(PreflightApp$1.A_B_C_D("")));

		imageJFile.delete();

		// update the modification time of the saved job
		extFile.setLastModified(new Date().getTime());

	    }
	    catch (IOException ioe)
	    {
		ioe.printStackTrace();
	    }
	    finally
	    {
		// Each stream is closed in its own try so one failure does not stop the others; closing a
		// stream that was already closed above has no effect.
		try
		{
		    if (zip != null)
		    {
			zip.close();
		    }
		}
		catch (IOException e)
		{
		    // nothing to be done
		}

		try
		{
		    if (fos != null)
		    {
			fos.close();
		    }
		}
		catch (IOException e)
		{
		    // nothing to be done
		}

		try
		{
		    if (jpegFOS != null)
		    {
			jpegFOS.close();
		    }
		}
		catch (IOException e)
		{
		    // nothing to be done
		}
	    }
	}
    }

    /**
     * includeSources is passed to the page manager converter: false for the configuration file,
     * true for saved jobs. The job manager converter needs storeRoot to build the instance it
     * returns.
     */
    private XStream buildXStream(boolean includeSources)
    {
	XStream xStream = new XStream();
	buildAliasList(xStream);

	JobManagerConverter jmc = new JobManagerConverter(this.storeRoot);
	xStream.registerConverter(jmc);

	CCXDataConverter ccxConverter = new CCXDataConverter();
	xStream.registerConverter(ccxConverter);

	PageManager.PageManagerConverter pmConverter = new PageManager.PageManagerConverter(
		includeSources);
	xStream.registerConverter(pmConverter);

	xStream.registerConverter(new PrinterSettingsConverter());
	xStream.registerConverter(new ColorConverter());

	return xStream;
    }

    /**
     * Deletes the active source, dis-associating it from the tile holding it,
     * if any
     */
    public void deleteActiveSource()
    {
	this.activePageManager.deleteActiveSource();
    }

    /**
     * Loads saved page mangers from disk
     */
    protected void createKnownPageManagers()
    {
	// With no entries one default page manager is created; single-tab mode loads only the first
	// entry, multi-tab mode loads every entry unselected, leaving the first as active.
	if (this.nests.isEmpty())
	{
	    // there is not PESISTENT STORE AVAILABLE
	    this.loadDefaultPage();
	}
	else
	{
	    if (!this.multiTab)
	    {
		// only create the first page manager in the list
		String nestDir = this.nests.get(0).getKey();
		this.addPageManager(nestDir, true);
	    }
	    else
	    {
		// create all nests' pms
		for (String nestDir : this.getAllTabNames())
		{
		    this.addPageManager(nestDir, false);
		}
	    }
	}

	this.proxyManager.updateProxies();
    }

    /**
     * Deserializes the Preflight state, re-instantiating objects from
     * serialized form
     * 
     * @param configFile
     */
    public void load(File configFile)
    {
        // Returns at once during converter-driven construction and for a null or missing file.
        if (deserializing || (configFile == null) || (!configFile.exists()))
	{
	    return;
	}

	FileInputStream fis = null;
	// Sources are excluded, matching save.
	XStream xStream = buildXStream(false);

	try
	{
	    fis = new FileInputStream(configFile);

	    // initialize nests arraylist
	    this.nests = ((JobManager) xStream.fromXML(fis)).nests;

	    // create pms for the persisted nests
	    for (String nestDir : this.getAllTabNames())
	    {
		// fromXML goes through JobManagerConverter, which returns a temporary JobManager; only its
		// entries are kept, and a page manager is then created for each one, reusing its
		// directory.
		this.addPageManager(nestDir, false);
	    }
	}
	catch (FileNotFoundException fnfe)
	{
	    // may be first launch. Will need to set up defaults later
	}
	catch (CannotResolveClassException e)
	{
	    // unreadable format, start over with the default pages
 	    this.nests = new ArrayList<JobManagerListEntry>();
	    // An unreadable file is replaced: the list is emptied, the default page managers are
	    // built, and the file is rewritten.
	    this.loadDefaultPages();
	    this.save(configFile);
	}
	finally
	{
	    if (fis != null)
	    {
		try
		{
		    fis.close();
		}
		catch (IOException ioe)
		{
		    // quietly finish
		}
	    }
	}

	// remove the page managers whose names are not in the reserved format
	for (String tabName : this.getAllTabNames())
	{
	    // Works on a copy of the tab names, so deleting entries inside the loop is fine; tabs
	    // whose names are not of the generated form are deleted without confirmation, together
	    // with their directories.
	    if (this.getPmByName(tabName) != null)
	    {
		if (!isReservedNameFormat(tabName))
		{
		    this.deletePageManager(this.getPmByName(tabName), false);
		}
	    }
	}
    }

    /**
     * Saves the Preflight state by serializing this job manager with XStream.
     * 
     *
     */
    public void save(File configFile)
    {
        // A null file is ignored; otherwise the whole file is rewritten with the current entries.
        if (configFile == null)
	{
	    return;
	}

	PrintWriter pw = null;
	XStream xStream = buildXStream(false);

	try
	{
	    // Opening the writer truncates the file; the charset is named explicitly, and failures are
	    // logged before returning.
	    pw = new PrintWriter(configFile, (PreflightApp$1.A_B_C_D("")));
	    xStream.toXML(this, pw);
	}
	catch (FileNotFoundException fnfe)
	{
	    ErrorLog.getInstance().logError(
		    (PreflightApp$1.A_B_C_D("")));
	    return;
	}
	catch (UnsupportedEncodingException uee)
	{
	    ErrorLog.getInstance().logError(
		    (PreflightApp$1.A_B_C_D("")));
	    return;
	}
	finally
	{
	    if (pw != null)
	    {
		pw.close();
	    }
	}
    }

    /**
     * Root directory that the store subdirectories and the configuration file live in.
     */
    public File getDataStore()
    {
	return this.storeRoot;
    }

    /**
     * Called by the tab strip's add button; adds and selects a new page manager.
     */
    public void addPressed()
    {
	this.addNewPageManager(true);
    }

    /**
     * Called by the tab strip's close button with the tab index, which equals the list index; the
     * deletion asks for confirmation.
     */
    public void closePressed(int index)
    {
	this.deletePageManager(index);
    }

    /**
     * Registers short element names for every class that can appear in the configuration or a
     * saved job; reading needs the same aliases as writing, so changing an alias breaks reading of
     * files written with the old one.
     */
    public static void buildAliasList(XStream xStream)
    {

	xStream.alias((PreflightApp$1.A_B_C_D("")), JobManager.class);
	xStream.alias((PreflightApp$1.A_B_C_D("")), JobManagerListEntry.class);
	xStream.alias((PreflightApp$1.A_B_C_D("")), PageManager.class);
	xStream.alias((PreflightApp$1.A_B_C_D("")), DotPattern.class);
	xStream.alias((PreflightApp$1.A_B_C_D("")), Source.class);
	xStream.alias((PreflightApp$1.A_B_C_D("")), SourcePage.class);
	xStream.alias((PreflightApp$1.A_B_C_D("")),
		PassThroughSourcePageImage.class);
	xStream.alias((PreflightApp$1.A_B_C_D("")), Tile.class);
	xStream.alias((PreflightApp$1.A_B_C_D("")), Preset.class);
	xStream.alias((PreflightApp$1.A_B_C_D("")), PresetContainer.class);
	xStream.alias((PreflightApp$1.A_B_C_D("")), ImageTemplate.class);
	xStream.alias((PreflightApp$1.A_B_C_D("")), TemplateCell.class);
	xStream.alias((PreflightApp$1.A_B_C_D("")), VDSourcePageImage.class);
	xStream.alias((PreflightApp$1.A_B_C_D("")), ImageAnnotationRipable.class);
	xStream.alias((PreflightApp$1.A_B_C_D("")),
		TextVariableDataFactory.class);
	xStream.alias((PreflightApp$1.A_B_C_D("")),
		ImageVariableDataFactory.class);
	xStream.alias((PreflightApp$1.A_B_C_D("")),
		BarcodeVariableDataFactory.class);
	xStream.alias((PreflightApp$1.A_B_C_D("")),
		FactoryVariableDataSet.class);

	// next three are for color
	xStream.alias((PreflightApp$1.A_B_C_D("")), CMYKColorSpace.class);
	xStream.alias((PreflightApp$1.A_B_C_D("")), RGBColorSpace.class);
	xStream.alias((PreflightApp$1.A_B_C_D("")), OnxColor.class);

	// color management commands and mark factories
	xStream.alias((PreflightApp$1.A_B_C_D("")),
		ColorCorrectionCommand.class);
	xStream.alias((PreflightApp$1.A_B_C_D("")), ColorReplacement.class);
	xStream.alias((PreflightApp$1.A_B_C_D("")),
		ZeroLineTileMarkFactory.class);
	xStream.alias((PreflightApp$1.A_B_C_D("")),
		TileDottedOverlapMarkFactory.class);
	xStream.alias((PreflightApp$1.A_B_C_D("")),
		RegistrationSourceMarkFactory.class);
	xStream.alias((PreflightApp$1.A_B_C_D("")),
		CropSourceMarkFactory.class);
	xStream.alias((PreflightApp$1.A_B_C_D("")),
		OutlineSourceMarkFactory.class);
	xStream.alias((PreflightApp$1.A_B_C_D("")),
		CustomCropMarkFactory.class);
    }

    // helper class for xstream, doesn't do much
    private static class JobManagerConverter implements Converter
    {
	/**
	 * Directory handed to the JobManager built during unmarshal.
	 */
	private File root;

	JobManagerConverter(File root)
	{
	    this.root = root;
	}

	/**
	 * Writes only the entry list; page managers and UI state are not stored in the configuration.
	 */
	public void marshal(Object source, HierarchicalStreamWriter writer,
		MarshallingContext context)
	{
	    JobManager j = (JobManager) source;

	    // output the nests
	    context.convertAnother(j.nests);
	}

	public Object unmarshal(HierarchicalStreamReader reader,
		UnmarshallingContext context)
	{
	   // The flag stops the nested constructor from calling load again; it is cleared right after
	   // construction.
	   JobManager.deserializing = true;
	    JobManager jm = new JobManager(this.root);
	    JobManager.deserializing = false;
	    // Entries created by the constructor are discarded so the result holds only what the
	    // stream contains.
	    jm.nests.clear();

	    try
	    {
		// input a nest at a time
		while (reader.hasMoreChildren())
		{
		    reader.moveDown();
		    JobManagerListEntry jmle = (JobManagerListEntry) context
			    .convertAnother(jm, JobManagerListEntry.class);
		    if (jmle != null)
		    {
			// addListEntry also saves the configuration for each entry read.
			jm.addListEntry(jmle.getKey(), jmle.getVal());
		    }
		    reader.moveUp();
		}
	    }
	    catch (XStreamException e)
	    {
		// On a malformed entry, default page managers are added to whatever entries were read so
		// far.
		jm.loadDefaultPages();
	    }
	    
	    return jm;
	}

	/**
	 * Matches JobManager exactly, not subclasses.
	 */
	public boolean canConvert(Class type)
	{
	    return type != null && type.equals(JobManager.class);
	}
    }

    /**
     * Panel holding the toolbar and either a tab strip of page manager views or the single active
     * view; it also takes file drops and shows the tab context menu.
     */
    private class JobManagerUI extends JPanel implements IVisualProxy, ChangeListener, MouseListener, DropTargetListener
    {
	private TabPopupMenu tabPopupMenu;

	// for drag and drop
	private int acceptableActions = DnDConstants.ACTION_COPY;

	/**
	 * Accepted drag flavors; only the file list flavor, at index LIST_FLAVOR.
	 */
	private DataFlavor flavor[];
	private static final int LIST_FLAVOR = 0;

	public JobManagerUI()
	{
	    initializeJobManagerUI();

	    // Registers this panel as an active drop target that accepts copy only.
	    new DropTarget(this, this.acceptableActions, this, true).setDefaultActions(DnDConstants.ACTION_COPY);
	    // for drags
	    flavor = new DataFlavor[1];
	    flavor[LIST_FLAVOR] = DataFlavor.javaFileListFlavor;
	}

	public JComponent getComponent()
	{
	    return this;
	}

	/**
	 * Two keys are handled specially: the first is ignored, the second only refreshes tab icons
	 * and titles. Any other key, null included, extends or rebuilds the tabs in multi-tab mode;
	 * single-tab mode needs no change here.
	 */
	public void updateProxy(Object key)
	{
	    // process these first and return so not to interrupt UI
	    if (key != null)
	    {
		if (key.equals(PreflightApp$1.A_B_C_D("")))
		{
		    return;
		}
		else if (key.equals(PreflightApp$1.A_B_C_D("")))
		{
		    this.refreshTabs();
		    return;
		}
	    }

	    if (multiTab)
	    {
		// rebuild the tabbed pane if num of managers != number of tabs
		// or if list is empty
		synchronized (pageManagersLock)
		{
		    // get the selected page manager as it is about to be
		    // replaced
		    int currentIndex = pageManagers
			    .indexOf(activePageManager);

		    // One more page manager than tabs means one was just added; its tab is built from the
		    // active page manager, which matches when the addition selected it. Any other count,
		    // equal included, rebuilds every tab in list order.
		    if (pageManagers.size() == pageManagerTabs.getTabCount() + 1
			    && !pageManagers.isEmpty())
		    {
			// add new pm ui to the tabbed pane and make it active
			pageManagerTabs.addTab(
				activePageManager.getName(),
				getIcon(activePageManager),
				activePageManager
					.createProxy(PageManager.UI_WORK_JOB,
						UIType.UI_NORMAL));

			// this will force the selectionChange event to run
			pageManagerTabs.setSelectedIndex(currentIndex);
		    }
		    else
		    {
			// rebuild the tabs
			pageManagerTabs.removeAll();
			// removeAll fires a selection change with index -1, which stateChanged ignores.
			for (PageManager pm : pageManagers)
			{
			    pageManagerTabs.addTab(pm.getName(), null, pm
				    .createProxy(PageManager.UI_WORK_JOB,
					    UIType.UI_NORMAL));
			}
			// this will force the selectionChange event to run
			pageManagerTabs.setSelectedIndex(currentIndex);
		    }
		}
	    }

	}

	/**
	 * Sets icons on all tabs, reselects the active one and refreshes its title from the page
	 * manager's name.
	 */
	private void refreshTabs()
	{
	    synchronized (pageManagersLock)
	    {
		if (!multiTab)
		{
		    // do nothing if no nests feature is available
		    return;
		}

		// refresh the icons on all page managers
		int i = 0;
		for (PageManager pm : pageManagers)
		{
		    pageManagerTabs.setIconAt(i, getIcon(pm));
		    i++;
		}

		// update the active page manager tab
		int currentIndex = pageManagers.indexOf(activePageManager);
		pageManagerTabs.setSelectedIndex(currentIndex);
		pageManagerTabs.setTitleAt(currentIndex,
			activePageManager.getName());
	    }
	}

	/**
	 * No icons are used; every tab gets null.
	 */
	private Icon getIcon(PageManager pm)
	{
	    return null;
	}

	/**
	 * Builds the stacked layout: toolbar proxy, an 8-pixel shadow strip, then either the bottom
	 * tab strip or, in single-tab mode, the active page manager's view, which must already exist.
	 */
	private void initializeJobManagerUI()
	{
	    this.setLayout(new StackedBorderLayout());
	    // panel for adding shadow to lower portion of the stacked border
	    // layout
	    ToolbarShadowPanel tsp = new ToolbarShadowPanel();
	    tsp.setPreferredSize(new Dimension(0, 8)); // height of the shadow
	    
	    this.add(JobManager.this.createProxy(UI_TOOLBARTOOL, UIType.UI_NORMAL),
                    (PreflightApp$1.A_B_C_D("")));
            this.add(tsp, (PreflightApp$1.A_B_C_D("")));
	    
	    if (multiTab)
	    {
		pageManagerTabs = new OpenCloseTabbedPane(
			SwingConstants.BOTTOM);
		pageManagerTabs.setBorder(null);
		// The job manager receives the strip's add and close button presses through addPressed and
		// closePressed.
		pageManagerTabs.setListener(JobManager.this);
		
		//Get rid of the focus border around the tabs
		pageManagerTabs.setFocusable(false);
		
		this.add(pageManagerTabs,
			(PreflightApp$1.A_B_C_D("")));

		pageManagerTabs.addChangeListener(this);
		pageManagerTabs.addMouseListener(this);
	    }
	    else
	    {
		pageManagerTabs = null;
		this.add(activePageManager.createProxy(PageManager.UI_WORK_JOB, UIType.UI_NORMAL));
	    }
	}

	/**
	 * A new menu is built on each right click, so its items and listeners start fresh.
	 */
	private void showTabPopupMenu(Component comp, int x, int y)
	{
	    tabPopupMenu = new TabPopupMenu();

	    tabPopupMenu.show(comp, x, y);
	}

	/**
	 * Handles switching active conential parts when the selected tabbed
	 * changes
	 */
	public void stateChanged(ChangeEvent e)
	{
	    // Updates tool panels for the selected tab on every change, but moves activePageManager
	    // only when the selection differs from it and is not -1, the value seen while tabs are
	    // removed.
	    synchronized (pageManagersLock)
	    {
		int current = pageManagers.indexOf(activePageManager);
		int selected = pageManagerTabs.getSelectedIndex();
		for (PageManager pm : JobManager.this.pageManagers)
		{
		    if (pageManagers.indexOf(pm) == selected)
		    {
			pm.setActiveToolsUI(true);
		    }
		    else
		    {
			pm.setActiveToolsUI(false);
		    }
		}

		if (selected != current)
		{
		    if (selected >= 0)
		    {
			activePageManager = pageManagers.get(selected);
			// update toolbar buttons
			proxyManager
    				.updateProxies(
    					PreflightApp$1.A_B_C_D(""));
		    }
		}
	    }
	}

	public void mousePressed(MouseEvent e)
	{
	    // Only the right button (BUTTON3) opens the menu, at the press position.
	    if (e.getButton() == MouseEvent.BUTTON3)
	    {
		showTabPopupMenu((Component) this, e.getX(), e.getY());
	    }
	}

	public void mouseClicked(MouseEvent arg0)
	{
	}

	public void mouseReleased(MouseEvent arg0)
	{
	}

	public void mouseEntered(MouseEvent arg0)
	{
	}

	public void mouseExited(MouseEvent arg0)
	{
	}

	/**
	 * Rejects the drag unless the file list holds exactly one job file and no supported source
	 * files or folders, or sources and no job. One job with one supported source gives true ^
	 * true, rejected; two jobs give false ^ false, rejected; three sources give false ^ true,
	 * accepted. Files that are neither are ignored.
	 */
	public void dragEnter(DropTargetDragEvent dtde)
	{
	    try
	    {
		int numFlavors = flavor.length;
		for (int i = 0; i < numFlavors; i++)
		{
		    if (dtde.isDataFlavorSupported(flavor[i]))
		    {
			Object o = dtde.getTransferable().getTransferData(
				flavor[i]);

			if (o == null)
			{
			    dtde.rejectDrag();
			    return;
			}

			if (i == LIST_FLAVOR)
			{
			    @SuppressWarnings("unchecked")
			    List<java.io.File> list = (List<java.io.File>) o;

			    // cannot drag and drop a job and a source file, or
			    // two jobs at once.
			    boolean containsJob = false;
			    boolean containsOther = false;

			    // Only the first element's type is checked, and the list is expected to be
			    // non-empty.
			    if (list.get(0) instanceof java.io.File)
			    {
				java.io.File f;
				String fileName;

				// cycle through the dragged list
				int numJob = 0;
				for (int j = 0; j < list.size(); j++)
				{
				    f = list.get(j);
				    fileName = f.getAbsolutePath();

				    if (fileName
					    .endsWith((PreflightApp$1.A_B_C_D(""))))
				    {
					containsJob = true;
					numJob++;
				    }
				    else if (f.isDirectory()
					    || FileType.isSupported(fileName))
				    {
					containsOther = true;
				    }
				}

				// accept either exactly one job or only other
				// files, but not both
				boolean xor = (containsJob && numJob == 1) ^ containsOther;

				if (xor)
				{
				    dtde.acceptDrag(acceptableActions);
				    return;
				}
			    }
			}

			dtde.rejectDrag();
			return;
		    }
		}

		// data flavor is unsupported.
		dtde.rejectDrag();
		return;
	    }
	    catch (UnsupportedFlavorException ufe)
	    {
		ufe.printStackTrace();
	    }
	    catch (IOException ioe)
	    {
		ioe.printStackTrace();
	    }

	    // Reached only after a transfer exception.
	    dtde.rejectDrag();
	}

	public void dragOver(DropTargetDragEvent arg0)
	{
	}

	public void dropActionChanged(DropTargetDragEvent arg0)
	{
	}

	public void dragExit(DropTargetEvent arg0)
	{
	}

	/**
	 * Accepts the drop, checks that at least one file is a job, folder or supported source, then
	 * processes them; the drop is rejected only when none is.
	 */
	public void drop(DropTargetDropEvent dtde)
	{
	    Object dragObject = null;

	    try
	    {
		int numFlavors = flavor.length;
		for (int i = 0; i < numFlavors; i++)
		{
		    if (dtde.isDataFlavorSupported(flavor[i]))
		    {
			dtde.acceptDrop(acceptableActions);

			dragObject = dtde.getTransferable().getTransferData(
				flavor[i]);

			if (dragObject == null)
			{
			    continue;
			}

			if (i == LIST_FLAVOR)
			{

			    List<?> list = (List<?>) dragObject;
			    if (list.get(0) instanceof java.io.File)
			    {
				java.io.File f;
				String fileName;

				boolean goodFile = false;
				for (int j = 0; j < list.size(); j++)
				{
				    f = (java.io.File) list.get(j);
				    fileName = f.getAbsolutePath();

				    if (fileName
					    .endsWith((PreflightApp$1.A_B_C_D(""))))
				    {
					goodFile = true;
				    }
				    else if (f.isDirectory()
					    || FileType.isSupported(fileName))
				    {
					goodFile = true;
				    }
				}

				if (!goodFile)
				{
				    dtde.rejectDrop();
				    return;
				}
			    }

			    break;
			}

		    }
		}
	    }
	    catch (UnsupportedFlavorException ufe)
	    {
		ufe.printStackTrace();
	    }
	    catch (IOException ioe)
	    {
		ioe.printStackTrace();
	    }

	    // process the drop event
	    if (dragObject != null)
	    {
		List<?> list = (List<?>) dragObject;
		ArrayList<File> listfille = new ArrayList<File>();
		java.io.File f;
		String fileName;

		// a complication of logic since some of these files are
		// directories (folders), and some of the dragged files are
		// job files, and some are raw files.
		for (int i = 0; i < list.size(); i++)
		{
		    f = (java.io.File) list.get(i);
		    fileName = f.getAbsolutePath();

		    // Folders contribute only their direct children of supported types, without descending
		    // further; supported files are collected; job files are opened at once.
		    if (f.isDirectory())
		    {
			File[] file = f.listFiles();
			if (file != null)
			{
			    for (File file2 : file)
			    {
				if (FileType.isSupported(file2.getAbsolutePath()))
				{
				    listfille.add(file2);
				}
			    }
			}
		    }
		    else if (FileType.isSupported(fileName))
		    {
			listfille.add(f);
		    }
		    else if (fileName.endsWith((PreflightApp$1.A_B_C_D(""))))
		    {
			// When the open succeeds it changes activePageManager, so sources collected from the
			// same drop go to the job opened here rather than to the tab active before the drop.
			JobManager.this.openDocument(f);
		    }
		}

		// add the dragged file to the active pm!
		JobManager.this.activePageManager
			.createNewSources(listfille.toArray(new File[listfille
				.size()]));
	    }
	}

	/**
	 * Tab area popup menu class
	 * 
	 *
	 */
	private class TabPopupMenu extends JPopupMenu implements ActionListener
	{
	    /**
	     * Each item routes to actionPerformed, which dispatches on the event source.
	     */
	    public JMenuItem addNestMenuItem = new JMenuItem(
		    getString((PreflightApp$1.A_B_C_D(""))));
	    public JMenuItem delNestMenuItem;
	    public JMenuItem clearAllNestsMenuItem;
	    public JMenuItem renameNestMenuItem;
	    public JMenuItem duplicateNestMenuItem;

	    private JTextField renameField;

	    public TabPopupMenu()
	    {
		super();

		addNestMenuItem.addActionListener(this);

		delNestMenuItem = new JMenuItem(getString((PreflightApp$1.A_B_C_D(""))));
		delNestMenuItem.addActionListener(this);

		clearAllNestsMenuItem = new JMenuItem(
			getString((PreflightApp$1.A_B_C_D(""))));
		clearAllNestsMenuItem.addActionListener(this);

		renameNestMenuItem = new JMenuItem(
			getString((PreflightApp$1.A_B_C_D(""))));
		renameNestMenuItem.addActionListener(this);

		duplicateNestMenuItem = new JMenuItem(
			getString((PreflightApp$1.A_B_C_D(""))));
		duplicateNestMenuItem.addActionListener(this);

		// inline edit field
		this.renameField = null;

		// et, voila!
		this.add(addNestMenuItem);
		this.add(delNestMenuItem);
		this.add(clearAllNestsMenuItem);
		this.add(renameNestMenuItem);
		this.add(duplicateNestMenuItem);
	    }

	    /**
	     * Reacts to the menu items and the inline rename field
	     */
	    public void actionPerformed(ActionEvent ee)
	    {
		if (ee.getSource().equals(addNestMenuItem))
		{
		    JobManager.this.addNewPageManager(true);
		}
		else if (ee.getSource().equals(delNestMenuItem))
		{
		    JobManager.this.deleteSelectedPageManager();
		}
		else if (ee.getSource().equals(clearAllNestsMenuItem))
		{
		    JobManager.this.deleteAllPageManagers();
		}
		else if (ee.getSource().equals(renameNestMenuItem))
		{
		    this.getNewPageManagerName();
		}
		else if (ee.getSource().equals(renameField))
		{
		    // Enter in the inline field delivers its trimmed text as the new name.
		    this.deliverPageManagerName(ee.getActionCommand().trim());
		}
		else if (ee.getSource().equals(duplicateNestMenuItem))
		{
		    JobManager.this.duplicateCurrentActivePageManager(true);
		}

	    }

	    /**
	     * Replaces the menu's items with a text field prefilled with the active name and selected,
	     * then reshows it at the pointer. The y position is clamped so the menu fits inside the
	     * panel: height 600, menu height 30 and pointer at 590 give 570. Without pointer
	     * information nothing is shown.
	     */
	    private void getNewPageManagerName()
	    {
		this.renameField = new JTextField(JobManager.this.activePageManager
			.getName(), 30);

		this.renameField.addActionListener(this);
		this.renameField.setHorizontalAlignment(SwingConstants.LEADING);
		this.renameField.selectAll();

		JobManagerUI.this.tabPopupMenu.removeAll();
		JobManagerUI.this.tabPopupMenu.add(this.renameField);
		PointerInfo pi = MouseInfo.getPointerInfo();
		if (pi != null)
		{
		    Point p = pi.getLocation();
		    SwingUtilities.convertPointFromScreen(p,
			    JobManagerUI.this);
		    JobManagerUI.this.tabPopupMenu
			    .show(
				    JobManagerUI.this,
				    p.x,
				    Math.min(
					    p.y,
					    JobManagerUI.this
						    .getHeight()
						    - JobManagerUI.this.tabPopupMenu
							    .getPreferredSize().height));
		    JobManagerUI.this.tabPopupMenu.setSelected(this.renameField);
		    this.renameField.requestFocus();
		}
	    }

	    /**
	     * Closes and drops the menu and field first; the rename then goes through the usual
	     * validation, which shows a dialog and keeps the old name on rejection.
	     */
	    private void deliverPageManagerName(String commandArg)
	    {
		JobManagerUI.this.tabPopupMenu.removeAll();
		JobManagerUI.this.tabPopupMenu.setVisible(false);
		JobManagerUI.this.tabPopupMenu = null;
		this.renameField = null;

		JobManager.this.renameSelectedPageManager(commandArg);
	    }
	}
    }
}
