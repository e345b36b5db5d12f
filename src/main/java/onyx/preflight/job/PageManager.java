package onyx.preflight.job;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Future;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import org.apache.commons.io.IOUtils;

import onyx.core.color.ColorToMonitorConvert;
import onyx.core.controls.dialogs.ImageFileChooser;
import onyx.core.cutfile.CutFile;
import onyx.core.cutfile.CutLayer;
import onyx.core.cutservice.CutRequest;
import onyx.core.cutservice.CutService;
import onyx.core.cutservice.ICutStatusListener;
import onyx.core.cutter.AddCustomMarkMessage;
import onyx.core.cutter.CutProvider;
import onyx.core.cutter.CutterConstraints;
import onyx.core.cutter.CutterRegistrationMark;
import onyx.core.cutter.ICutter;
import onyx.core.cutter.ICutterType;
import onyx.core.page.IPageTile;
import onyx.core.page.PreviewMode;
import onyx.core.page.SelectionEventMessage;
import onyx.core.placement.IPlacementTarget;
import onyx.core.placement.PlacementLocation;
import onyx.core.printer.PrinterSettings;
import onyx.core.printservice.IPrintStatusListener;
import onyx.core.printservice.PrintRequest;
import onyx.core.printservice.PrintService;
import onyx.core.process.IRipable;
import onyx.core.source.ISource;
import onyx.core.source.ISourcePage;
import onyx.core.source.ISourceTile;
import onyx.core.source.ISourceToolUtilities;
import onyx.core.source.RefreshRequestedMessage;
import onyx.core.source.Source;
import onyx.core.source.SourceChangeListener;
import onyx.core.source.SourceTileChangeListener;
import onyx.core.source.SourceToolManager;
import onyx.core.source.Watermark;
import onyx.core.sourceimage.ColorToMonitorSourceImage;
import onyx.core.sourceimage.ISourceImage;
import onyx.core.sourceimage.ISourcePageImage;
import onyx.core.sourceimage.JAISourceImage;
import onyx.core.util.ITool;
import onyx.framework.activeobject.IResponse;
import onyx.framework.color.IColorToMonitorConvert;
import onyx.framework.messenger.ISubscriber;
import onyx.framework.messenger.Message;
import onyx.framework.messenger.Messenger;
import onyx.framework.ui.IVisualProxyProvider;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.UIProperty;
import onyx.framework.ui.UIType;
import onyx.framework.ui.VisualProxyManager;
import onyx.framework.utils.ImageDimension;
import onyx.framework.utils.JAICreator;
import onyx.framework.utils.Resolution;
import onyx.preflight.PreflightApp$1;
import onyx.preflight.job.presets.PresetUI;
import onyx.preflight.nest.LayoutSettings;
import onyx.preflight.nest.NestToolManager;
import onyx.preflight.xstreamconverters.PrinterSettingsConverter;
import onyx.printer.PageSize;
import onyx.printer.exception.PrintException;

import javax.media.jai.PlanarImage;

/**
 * One nest of the preflight job: the images (sources) imported into it, their tiles and where the
 * tiles are placed on the pages, the printer and page size the nest prints to, the cutter it cuts
 * with, its layout settings, zoom and selection. It builds the nest's views, keeps its settings in
 * its data folder and runs its print/cut job.
 * <p>
 * All lengths of the page geometry (tile area, placement areas, bounding boxes) are in the
 * project's mm unit, hundredths of a millimetre, like the page sizes and the layout settings.
 */
public class PageManager implements IPlacementTarget, IVisualProxyProvider, ISubscriber, ISourceToolUtilities,
		SourceChangeListener, SourceTileChangeListener
{
	/**
	 * createProxy compares by identity (==), so callers must pass these exact instances.
	 */
	public static final UIProperty UI_WORK_JOB = new UIProperty(PreflightApp$1.A_B_C_D(""));
	public static final UIProperty UI_TOOLS = new UIProperty(PreflightApp$1.A_B_C_D(""));
	public static final UIProperty UI_RIPSTATUS = new UIProperty(PreflightApp$1.A_B_C_D(""));
	public static final UIProperty UI_PRINTER_MANAGER = new UIProperty(PreflightApp$1.A_B_C_D(""));
	public static final UIProperty UI_PRESET_TOOL = new UIProperty(PreflightApp$1.A_B_C_D(""));
	public static final UIProperty PREVIEW_UI = new UIProperty(PreflightApp$1.A_B_C_D(""));
	public static final UIProperty PAGE_PREVIEW = new UIProperty(PreflightApp$1.A_B_C_D(""));

	/** The file in the nest's data folder that holds its settings. */
	private static final String PAGE_DATA_FILE = PreflightApp$1.A_B_C_D("");

	/**
	 * The zoom is clamped to 5% to 800% in setZoom.
	 */
	private static final double MINIMUM_ZOOM = 0.05;
	private static final double MAXIMUM_ZOOM = 8.0;

	private JobManager jobManager;
	private String name;
	private File storePath;

	private PrinterSettings printerSettings;
	private LayoutSettings layoutSettings = new LayoutSettings();
	private final PrintName printName = new PrintName(this);
	private Watermark watermark = new Watermark(false, "");
	private double zoom = 1.0;
	private PreviewMode previewMode = PreviewMode.IMAGE_PREVIEW;
	private ICutter cutter;
	private CutterConstraints cutterConstraints;
	private IColorToMonitorConvert monitorConvert;
	private boolean monitorConvertMade;

	/**
	 * This lock guards selectedTiles and markTiles. The monitor of this guards the printer
	 * settings, the monitor conversion, the tool managers and the tool and preset views.
	 */
	private final Object selectionLock = new Object();
	private final LinkedList<IPageTile> selectedTiles = new LinkedList<IPageTile>();
	private final LinkedList<IPageTile> markTiles = new LinkedList<IPageTile>();

	private final JobList jobList;
	private final PageLayoutManager pageLayoutManager;
	private final VisualProxyManager proxyManager = new VisualProxyManager();
	private SourceToolManager sourceToolManager;
	private NestToolManager nestToolManager;
	private PreviewRipManager previewRipManager;
	/**
	 * Volatile because it is set by the view and read by selection code on any thread.
	 */
	private volatile PagePreviewPanel pagePreviewPanel;
	private PagePreviewUI pagePreviewUI;
	private PresetUI presetUI;
	private ToolsUI toolsUI;
	private boolean activeToolsUI = true;

	/**
	 * The status is replaced as a whole, never changed in place, so readers without a lock see
	 * state, progress and message together.
	 */
	private volatile PrintCutStatus printCutStatus = new PrintCutStatus(PrintCutStatus.State.IDLE, 0f, null);
	private volatile Future<Boolean> runningJob;
	/**
	 * This is the thread of the running print or cut job. Clearing it tells that thread its
	 * results no longer count.
	 */
	private volatile Thread printCutThread;

	/**
	 * A nest with the given settings; the layout manager reads the layout settings, so they are set
	 * first.
	 */
	private PageManager(String name, PrinterSettings printerSettings, LayoutSettings layoutSettings)
	{
		this.name = name;
		this.printerSettings = printerSettings;
		if (layoutSettings != null)
			this.layoutSettings = layoutSettings;
		this.jobList = new JobList(this);
		this.pageLayoutManager = new PageLayoutManager(this);
	}

	/**
	 * Creates the nest called name whose data folder is storePath; the settings the folder holds are
	 * read back (and images, with includeSources, where the data holds any).
	 */
	public static PageManager newInstance(JobManager jobManager, String name, File storePath, boolean includeSources)
	{
		PageManager pm = null;
		File dataFile = new File(storePath, PAGE_DATA_FILE);
		if (dataFile.isFile())
		{
			InputStream in = null;
			try
			{
				in = new FileInputStream(dataFile);
				// The folder's data is read with includeSources passed through. An unreadable file
				// or bad content leaves pm null.
				pm = newInstance(jobManager, name, in, includeSources);
			}
			catch (IOException e)
			{
				pm = null;
			}
			finally
			{
				IOUtils.closeQuietly(in);
			}
		}
		// A nest whose data cannot be read starts with default settings instead of failing.
		if (pm == null)
			pm = new PageManager(name, null, null);
		pm.jobManager = jobManager;
		pm.storePath = storePath;
		// A given name wins over the stored one; null keeps the stored name.
		if (name != null)
			pm.name = name;
		return pm;
	}

	/**
	 * Reads a nest from its XML form (a data file or a saved job). A stream that cannot be read
	 * gives null. The nest has no data folder until {@link #openDocument(JobManager, File)}.
	 */
	public static PageManager newInstance(JobManager jobManager, String name, InputStream in, boolean includeSources)
	{
		PageManager pm;
		try
		{
			// A stream holding something other than a nest ends in ClassCastException and gives
			// null.
			pm = (PageManager) buildXStream(includeSources).fromXML(in);
		}
		catch (XStreamException e)
		{
			return null;
		}
		catch (ClassCastException e)
		{
			return null;
		}
		if (pm == null)
			return null;
		pm.jobManager = jobManager;
		if (name != null)
			pm.name = name;
		return pm;
	}

	/**
	 * Joins a nest read from a saved job to the job manager, with its data folder, and stores it
	 * there.
	 */
	public void openDocument(JobManager jobManager, File storePath)
	{
		this.jobManager = jobManager;
		this.storePath = storePath;
		// The settings are written to the new folder at once.
		save();
	}

	private static XStream buildXStream(boolean includeSources)
	{
		XStream xStream = new XStream();
		// Nothing but null, primitives and the types listed below may be read. Any other type in
		// the stream is rejected with an XStreamException, which newInstance turns into null.
		xStream.addPermission(NoTypePermission.NONE);
		xStream.addPermission(NullPermission.NULL);
		xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xStream.allowTypes(new Class[] { PageManager.class, PrinterSettings.class, String.class });
		// The nest has its own converter, so only the elements it writes are read back.
		xStream.registerConverter(new PageManagerConverter(includeSources));
		xStream.registerConverter(new PrinterSettingsConverter());
		return xStream;
	}

	/**
	 * Writes the nest's settings to its data folder; its images are kept only in saved jobs.
	 */
	private void save()
	{
		if (storePath == null)
			return;
		// When the folder cannot be made, opening the file below fails and the catch leaves the
		// nest unsaved.
		if (!storePath.exists())
			storePath.mkdirs();
		Writer writer = null;
		try
		{
			// UTF-8 is set explicitly, so the file does not depend on the platform's default
			// charset.
			writer = new OutputStreamWriter(new FileOutputStream(new File(storePath, PAGE_DATA_FILE)), StandardCharsets.UTF_8);
			// False here keeps image paths out of the data folder.
			buildXStream(false).toXML(this, writer);
		}
		catch (IOException e)
		{
			// the nest stays as it is in memory
		}
		finally
		{
			IOUtils.closeQuietly(writer);
		}
	}

	public JobManager getJobManager()
	{
		return jobManager;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
		// The stored data and the views follow the new name. Renaming through the job manager goes
		// by rename().
		save();
		proxyManager.updateProxies();
	}

	/**
	 * Renames the nest through its job manager, which checks the name. Gives whether it was renamed.
	 */
	public boolean rename(String newName)
	{
		if (jobManager == null)
			return false;
		return jobManager.renamePageManager(newName, this);
	}

	/**
	 * Takes over the printer, layout, print name, watermark and cutter settings of another nest.
	 */
	public void copySettingsFromPm(PageManager pm)
	{
		if (pm == null)
			return;
		// The settings and the conversion change together under the monitor. getMonitorConvert is
		// synchronized too, so it never pairs an old conversion with new settings.
		synchronized (this)
		{
			this.printerSettings = new PrinterSettings(pm.getPrinterSettings());
			monitorConvert = null;
			monitorConvertMade = false;
		}
		// printName is final, so its two parts are taken over one by one.
		this.printName.setType(pm.printName.getType());
		this.printName.setCustom(pm.printName.getCustom());
		setWatermark(pm.watermark);
		// The cutter object is shared with the other nest, but this nest gets constraints of its
		// own.
		this.cutter = pm.cutter;
		this.cutterConstraints = pm.cutter == null ? null : createConstraints(pm.cutter);
		setLayoutSettings(new LayoutSettings(pm.getLayoutSettings()));
		// Tiles depend on the page size, so everything is tiled and laid out again.
		retileAll();
	}

	/*
	 * Views
	 */

	public JComponent createProxy(UIProperty property, UIType type)
	{
		if (property == UI_WORK_JOB)
			return proxyManager.addProxy(new WorkJobUI(this));
		if (property == UI_TOOLS)
		{
			ToolsUI tools = new ToolsUI(this);
			// Stored under the monitor because setActiveToolsUI reads it there.
			synchronized (this)
			{
				toolsUI = tools;
			}
			return proxyManager.addProxy(tools);
		}
		if (property == PREVIEW_UI)
			return proxyManager.addProxy(new BasicPreview(this));
		if (property == PAGE_PREVIEW)
		{
			// Each call replaces the view; getPagePreviewUI gives the newest one.
			pagePreviewUI = new PagePreviewUI(this);
			return proxyManager.addProxy(pagePreviewUI);
		}
		if (property == UI_RIPSTATUS)
			return getPreviewRipManager().createProxy(property, type);
		if (property == UI_PRINTER_MANAGER)
			return proxyManager.addProxy(new NestConfigurationPanel(this));
		if (property == UI_PRESET_TOOL)
		{
			PresetUI presets = new PresetUI();
			synchronized (this)
			{
				presetUI = presets;
			}
			// A new preset view gets the current selection at once.
			updateToolSelection();
			return proxyManager.addProxy(presets);
		}
		// An unknown property gives no view.
		return null;
	}

	public PagePreviewUI getPagePreviewUI()
	{
		return pagePreviewUI;
	}

	public void setPagePreviewPanel(PagePreviewPanel pagePreviewPanel)
	{
		this.pagePreviewPanel = pagePreviewPanel;
	}

	/**
	 * Marks whether this nest's tools are the ones shown (its tab is selected); the shown tools are
	 * brought up to date.
	 */
	public void setActiveToolsUI(boolean active)
	{
		ToolsUI tools;
		// The view is read under the lock but called outside it, so the monitor is never held
		// while the view runs.
		synchronized (this)
		{
			this.activeToolsUI = active;
			tools = toolsUI;
		}
		if (tools != null)
			tools.setActiveToolUI(active);
		// An inactive nest pushes nothing to the shown tools.
		if (active)
		{
			updateToolSelection();
			proxyManager.updateProxies();
		}
	}

	public JobList getJobList()
	{
		return jobList;
	}

	public PageLayoutManager getPageLayoutManager()
	{
		return pageLayoutManager;
	}

	public Collection<ITool> getSourceTools()
	{
		return getSourceToolManager().getSourceTools();
	}

	public Collection<ITool> getNestTools()
	{
		synchronized (this)
		{
			if (nestToolManager == null)
				nestToolManager = new NestToolManager(this);
			return nestToolManager.getTools();
		}
	}

	private synchronized SourceToolManager getSourceToolManager()
	{
		if (sourceToolManager == null)
			sourceToolManager = new SourceToolManager(this);
		return sourceToolManager;
	}

	private synchronized PreviewRipManager getPreviewRipManager()
	{
		if (previewRipManager == null)
			previewRipManager = new PreviewRipManager(this);
		return previewRipManager;
	}

	/**
	 * Starts the preview rips the nest's images still need. Nothing is ripped before the nest's
	 * views exist.
	 */
	private void updatePreviews()
	{
		PreviewRipManager manager;
		synchronized (this)
		{
			// The field is read without calling getPreviewRipManager, which would create the
			// manager.
			manager = previewRipManager;
		}
		if (manager != null)
			manager.update();
	}

	/*
	 * Importing images
	 */

	/**
	 * Asks for image files and imports them into this nest.
	 */
	public void showOpenFileDialog()
	{
		ImageFileChooser chooser = new ImageFileChooser();
		chooser.setMultiSelectionEnabled(true);
		if (chooser.showOpenDialog(OnyxApp.getOwningFrame()) == JFileChooser.APPROVE_OPTION)
			createNewSources(chooser.getSelectedFiles());
	}

	public void createNewSources(File[] files)
	{
		if (files == null)
			return;
		for (File file : files)
			createNewSource(file, true);
	}

	/**
	 * Imports an image file. Its tiles are laid out on the pages; with select they become the
	 * selection, otherwise the selection stays as it was. A PLT file is converted to EPS in the
	 * nest's data folder first and imported when the conversion is done; null is returned then.
	 */
	public ISource createNewSource(File file, final boolean select)
	{
		String fileName = file.getName();
		// The extension is the text after the last dot; a name with no dot is compared whole.
		if (fileName.substring(fileName.lastIndexOf('.') + 1).equalsIgnoreCase(PreflightApp$1.A_B_C_D("")))
		{
			final File epsFile = new File(storePath, fileName + PreflightApp$1.A_B_C_D(""));
			new PLTConverter(file, epsFile, new IResponse()
			{
				public void respond()
				{
					// When the conversion is done, the EPS file is imported the same way, with the
					// same select flag.
					createNewSource(epsFile, select);
				}
			});
			return null;
		}
		// Taken before the source is added, so the earlier selection can be put back when select
		// is false.
		Collection<IPageTile> before = getActiveTiles();
		Source source = new Source(file, this);
		source.addSourceChangeListener(this);
		// Added only when the job list holds no equal source already.
		if (!jobList.getSources().contains(source))
			jobList.addSources(Collections.<ISource> singletonList(source));
		if (!select)
			selectTiles(before);
		updatePreviews();
		save();
		proxyManager.updateProxies();
		return source;
	}

	/**
	 * The source's pages are known: its tiles are made and laid out.
	 */
	public void sourcePagesLoaded(ISource source)
	{
		// The source may report its pages before it is in the list; then it is added, otherwise
		// its pages are refreshed.
		if (!jobList.getSources().contains(source))
			jobList.addSources(Collections.singletonList(source));
		else
			jobList.updateSourcePages(source);
		// The order matters: tiles first, then layout, then cutter marks, which are placed around
		// the laid-out tiles, then the views.
		retile(source);
		pageLayoutManager.performLayout();
		updateCutterMarks();
		proxyManager.updateProxies();
	}

	private void retile(ISource source)
	{
		for (ISourcePage page : source.getSourcePageList())
		{
			for (ISourcePageImage image : page.getSourcePageImages())
			{
				// The tiles of each page image are replaced by a new tiling.
				jobList.setTiles(image, pageLayoutManager.tileSourcePage(image));
			}
		}
	}

	private void retileAll()
	{
		for (ISource source : jobList.getSources())
			retile(source);
		pageLayoutManager.performLayout();
		updateCutterMarks();
		proxyManager.updateProxies();
	}

	public void sourceChanged(ISource s, boolean structureChanged, boolean imageChanged)
	{
		// Only a structure change rebuilds pages, tiles, layout and marks; an image change just
		// needs new previews.
		if (structureChanged)
		{
			jobList.updateSourcePages(s);
			retile(s);
			pageLayoutManager.performLayout();
			updateCutterMarks();
		}
		updatePreviews();
		proxyManager.updateProxies();
	}

	public void sourceTileChanged(ISourceTile tile, boolean structureChanged)
	{
		if (structureChanged)
			pageLayoutManager.performLayout();
		proxyManager.updateProxies();
	}

	public void receiveMessage(Object sender, Message message)
	{
		if (message instanceof RefreshRequestedMessage)
		{
			// ALL refreshes every source; any other type refreshes only the selected ones.
			Collection<ISource> sources = ((RefreshRequestedMessage) message).getRefreshType() == RefreshRequestedMessage.RefreshType.ALL
					? getAllSources() : getActiveSources();
			for (ISource source : sources)
				source.refreshRequested();
			updatePreviews();
		}
		else if (message instanceof AddCustomMarkMessage)
		{
			CustomCutMarkTile tile = new CustomCutMarkTile(this, ((AddCustomMarkMessage) message).ccm);
			Rectangle area = getTileArea();
			// A custom mark starts on page 0 at the tile area's top-left corner.
			tile.setPlacement(new PlacementLocation(0, area.x, area.y));
			synchronized (selectionLock)
			{
				// Custom marks live in markTiles but are not registration marks, so
				// updateCutterMarks keeps them.
				markTiles.add(tile);
			}
			proxyManager.updateProxies();
		}
	}

	/*
	 * Sources and tiles
	 */

	public Collection<ISource> getAllSources()
	{
		return jobList.getSources();
	}

	public Collection<ISourceTile> getAllSourceTiles()
	{
		return jobList.getAllSourceTiles();
	}

	public Collection<ISourceTile> getAllSourceTiles(int page)
	{
		return jobList.getAllSourceTiles(page);
	}

	public Collection<ISourceTile> getTiles(ISourcePageImage sourceImage)
	{
		return jobList.getSourceTiles(sourceImage);
	}

	/** The image tiles and the cutter mark tiles of the nest. */
	public Collection<IPageTile> getAllTiles()
	{
		// The result is a fresh list with the image tiles first and the mark tiles after them.
		LinkedList<IPageTile> tiles = new LinkedList<IPageTile>(jobList.getAllSourceTiles());
		synchronized (selectionLock)
		{
			tiles.addAll(markTiles);
		}
		return tiles;
	}

	public Collection<IPageTile> getAllPageTiles()
	{
		return getAllTiles();
	}

	public int getTileCount()
	{
		return jobList.getTileCount();
	}

	public int getMaxPage()
	{
		return jobList.getMaxPage();
	}

	public Collection<IRipable> getAllRipables()
	{
		LinkedList<IRipable> ripables = new LinkedList<IRipable>();
		for (ISource source : jobList.getSources())
			ripables.addAll(source.getAllRipables());
		// Read once, so the check and the use see the same constraints.
		CutterConstraints constraints = cutterConstraints;
		if (constraints != null && constraints.getRipables() != null)
			ripables.addAll(constraints.getRipables());
		return ripables;
	}

	public void deleteActiveSource()
	{
		deleteActiveSources();
	}

	public void deleteActiveSources()
	{
		deleteSources(getActiveSources());
	}

	public void deleteAllSources()
	{
		deleteSources(getAllSources());
	}

	/**
	 * Removes the sources and their tiles from the nest.
	 */
	public void deleteSources(Collection<ISource> sources)
	{
		if (sources == null || sources.isEmpty())
			return;
		// The collection may be the job list's own, which removeSource changes, so it is copied
		// first.
		for (ISource source : new ArrayList<ISource>(sources))
		{
			source.removeSourceChangeListener(this);
			synchronized (selectionLock)
			{
				// Tiles leave the selection while the job list still knows which tiles the source
				// has.
				for (IPageTile tile : jobList.getTiles(source))
					selectedTiles.remove(tile);
			}
			jobList.removeSource(source);
		}
		pageLayoutManager.performLayout();
		updateCutterMarks();
		// Listeners are told even when no selected tile was removed.
		selectionChanged();
		save();
	}

	/** Reverts the selected images to their original settings. */
	public void resetActiveSources()
	{
		for (ISource source : getActiveSources())
			source.revertToOriginalSettings();
	}

	/** Turns the cut around the image border of the selected images on or off. */
	public void toggleCutImageBorder()
	{
		for (ISource source : getActiveSources())
			source.setCutImageBorder(!source.hasCutImageBorder());
		proxyManager.updateProxies();
	}

	public void moveSourceToFront(ISourceTile tile)
	{
		jobList.moveSourceToFront(tile);
		proxyManager.updateProxies();
	}

	public void moveSourceToBack(ISourceTile tile)
	{
		jobList.moveSourceToBack(tile);
		proxyManager.updateProxies();
	}

	public void moveSourceForward(ISourceTile tile)
	{
		jobList.moveSourceForward(tile);
		proxyManager.updateProxies();
	}

	public void moveSourceBackward(ISourceTile tile)
	{
		jobList.moveSourceBackward(tile);
		proxyManager.updateProxies();
	}

	public int getSourceZOrder(ISourceTile tile)
	{
		return jobList.getSourceZOrder(tile);
	}

	/*
	 * Placement
	 */

	/**
	 * Places a tile. In custom placement (custom true) the tile stays where it is put; otherwise the
	 * automatic layout runs again around it.
	 */
	public void setTilePlacement(IPageTile tile, PlacementLocation location, boolean custom)
	{
		// The tile is placed before the layout runs, so the automatic layout works around it.
		tile.setPlacement(location);
		if (!custom)
			pageLayoutManager.performLayout();
		updateCutterMarks();
		proxyManager.updateProxies();
	}

	public void setTilePlacement(HashMap<IPageTile, PlacementLocation> placements, boolean custom)
	{
		// All placements are applied first, then the layout runs once.
		for (Map.Entry<IPageTile, PlacementLocation> entry : placements.entrySet())
			entry.getKey().setPlacement(entry.getValue());
		if (!custom)
			pageLayoutManager.performLayout();
		updateCutterMarks();
		proxyManager.updateProxies();
	}

	public boolean isAutoArrange()
	{
		return layoutSettings.autoArrange();
	}

	/** Tiles may overlap only in custom placement. */
	public boolean getAllowTileOverlap()
	{
		return !layoutSettings.autoArrange();
	}

	public LayoutSettings getLayoutSettings()
	{
		return layoutSettings;
	}

	/**
	 * Takes the layout settings and lays the pages out again with them.
	 */
	public void setLayoutSettings(LayoutSettings settings)
	{
		this.layoutSettings = new LayoutSettings(settings);
		pageLayoutManager.setAutoArrange(settings.autoArrange(), settings.getStrategy(), true);
		// Only image tiles get the moveable flag; mark tiles keep theirs.
		for (ISourceTile tile : jobList.getAllSourceTiles())
			tile.setMoveable(settings.areTilesMoveable());
		updateCutterMarks();
		save();
		proxyManager.updateProxies();
	}

	public int getHorizontalSpaceBetweenTiles()
	{
		return layoutSettings.getTileSpacingX();
	}

	public int getVerticalSpaceBetweenTiles()
	{
		return layoutSettings.getTileSpacingY();
	}

	public PageSize getPageSize()
	{
		return getPrinterSettings().getPageSize();
	}

	/**
	 * The area of a page that tiles are placed in: the printable area of the page size, moved
	 * in by the layout offsets. Additional offsets count from the ink boundaries, absolute ones
	 * from the paper edge (but never outside the ink boundaries). A new rectangle each call.
	 */
	public Rectangle getTileArea()
	{
		PageSize pageSize = getPageSize();
		// Without a page size the area is empty, at 0,0.
		if (pageSize == null)
			return new Rectangle();
		Rectangle printable = pageSize.getPrintableArea();
		int left = printable.x;
		int top = printable.y;
		int right = printable.x + printable.width;
		int bottom = printable.y + printable.height;
		int x;
		int y;
		// In hundredths of a mm, with printable x = 500 and right = 20500: an absolute offset of
		// 300 gives x = 500 (held at the ink boundary), 800 gives x = 800, and an additional
		// offset of 300 gives x = 800. Width is right - x, e.g. 19700, and 0 once the offset
		// passes the right edge.
		if (layoutSettings.getOffsetMode() == LayoutSettings.OffsetMode.ABSOLUTE)
		{
			x = Math.max(left, layoutSettings.getLeftOffset());
			y = Math.max(top, layoutSettings.getTopOffset());
		}
		else
		{
			x = left + layoutSettings.getLeftOffset();
			y = top + layoutSettings.getTopOffset();
		}
		return new Rectangle(x, y, Math.max(0, right - x), Math.max(0, bottom - y));
	}

	public Rectangle getPlacementAreaForPage(int page)
	{
		// Every page uses the same area; page is not used.
		return getTileArea();
	}

	/**
	 * The box around the tiles placed on the page; with none, an empty box at the tile area's
	 * corner.
	 */
	public Rectangle getPrintBoundingBox(int page)
	{
		// Mark tiles count here, unlike in getTileBoundingBox.
		Rectangle box = boundingBox(getAllTiles(), page);
		if (box == null)
		{
			Rectangle area = getTileArea();
			return new Rectangle(area.x, area.y, 0, 0);
		}
		return box;
	}

	/**
	 * The box around the image tiles placed on the page; with none, an empty box at 0,0.
	 */
	public Rectangle getTileBoundingBox(int page)
	{
		Rectangle box = boundingBox(new ArrayList<IPageTile>(jobList.getAllSourceTiles()), page);
		return box == null ? new Rectangle() : box;
	}

	private static Rectangle boundingBox(Collection<? extends IPageTile> tiles, int page)
	{
		Rectangle box = null;
		for (IPageTile tile : tiles)
		{
			PlacementLocation location = tile.getPlacement();
			Rectangle area = tile.getArea();
			if (location == null || area == null || location.getPage() != page)
				continue;
			// Tiles without a placement or an area are left out; null means no tile on that page.
			box = box == null ? new Rectangle(area) : box.union(area);
		}
		return box;
	}

	/*
	 * Selection
	 */

	public ArrayList<IPageTile> getActiveTiles()
	{
		synchronized (selectionLock)
		{
			// A copy, so callers can iterate without the lock.
			return new ArrayList<IPageTile>(selectedTiles);
		}
	}

	/** The sources of the selected image tiles, each once, in selection order. */
	public Collection<ISource> getActiveSources()
	{
		// Each source is kept once, in the order it is first seen; only image tiles count.
		LinkedHashSet<ISource> sources = new LinkedHashSet<ISource>();
		for (IPageTile tile : getActiveTiles())
		{
			if (tile instanceof ISourceTile)
				sources.add(((ISourceTile) tile).getSource());
		}
		return new ArrayList<ISource>(sources);
	}

	public void selectTile(IPageTile tile)
	{
		selectTiles(Collections.singletonList(tile));
	}

	/** Makes the given tiles the selection; tiles that cannot be selected are left out. */
	public void selectTiles(Collection<IPageTile> tiles)
	{
		synchronized (selectionLock)
		{
			// Old tiles lose their selected flag before the new set is made; nulls, duplicates and
			// tiles that cannot be selected are skipped.
			for (IPageTile tile : selectedTiles)
				tile.setSelected(false);
			selectedTiles.clear();
			for (IPageTile tile : tiles)
			{
				if (tile != null && tile.isSelectable() && !selectedTiles.contains(tile))
				{
					tile.setSelected(true);
					selectedTiles.add(tile);
				}
			}
		}
		// Listeners are told outside the lock.
		selectionChanged();
	}

	public void toggleTileSelection(IPageTile tile)
	{
		toggleTileSelections(Collections.singletonList(tile));
	}

	public void toggleTileSelections(Collection<IPageTile> tiles)
	{
		synchronized (selectionLock)
		{
			for (IPageTile tile : tiles)
			{
				// A tile listed twice is toggled twice and ends as it started.
				if (selectedTiles.remove(tile))
				{
					tile.setSelected(false);
				}
				else if (tile.isSelectable())
				{
					tile.setSelected(true);
					selectedTiles.add(tile);
				}
			}
		}
		selectionChanged();
	}

	public void selectAllTiles()
	{
		selectTiles(getAllTiles());
	}

	public void deselectAllTiles()
	{
		selectTiles(Collections.<IPageTile> emptyList());
	}

	private void selectionChanged()
	{
		updateToolSelection();
		jobList.updateSelection();
		// Read once from the volatile field. The panel is updated on the event thread, since this
		// may run on any thread.
		final PagePreviewPanel panel = pagePreviewPanel;
		if (panel != null)
		{
			// the preview's drag layer follows the selection
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					panel.updateSelections();
				}
			});
		}
		Messenger.publish(this, new SelectionEventMessage(getActiveSources()));
		proxyManager.updateProxies();
	}

	/**
	 * Hands the selected images, pages and tiles to the image tools (while this nest's tools are
	 * the ones shown) and to the preset view.
	 */
	private void updateToolSelection()
	{
		SourceToolManager tools;
		PresetUI presets;
		synchronized (this)
		{
			// The image tools get the selection only while this nest's tools are shown; the preset
			// view gets it always.
			tools = activeToolsUI ? sourceToolManager : null;
			presets = presetUI;
		}
		if (tools == null && presets == null)
			return;
		// Each page is listed once, in selection order.
		LinkedHashSet<ISourcePage> pages = new LinkedHashSet<ISourcePage>();
		ArrayList<ISourceTile> tiles = new ArrayList<ISourceTile>();
		for (IPageTile tile : getActiveTiles())
		{
			if (tile instanceof ISourceTile)
			{
				tiles.add((ISourceTile) tile);
				pages.add(((ISourceTile) tile).getSourcePage());
			}
		}
		Collection<ISource> sources = getActiveSources();
		if (tools != null)
			tools.setActiveEntities(sources, pages, tiles);
		if (presets != null)
			presets.setActiveEntities(sources, new ArrayList<ISourcePage>(pages));
	}

	/*
	 * View settings
	 */

	public double getZoom()
	{
		return zoom;
	}

	/** Sets the zoom, kept between the minimum and maximum zoom. */
	public void setZoom(double zoom)
	{
		// For example, 10 becomes 8.0 and 0.01 becomes 0.05.
		this.zoom = Math.max(MINIMUM_ZOOM, Math.min(MAXIMUM_ZOOM, zoom));
		if (cutterConstraints != null)
			cutterConstraints.setZoom(this.zoom);
		for (ISourceTile tile : jobList.getAllSourceTiles())
			tile.zoomChanged();
		updatePreviews();
		proxyManager.updateProxies();
	}

	public double getMinimumZoom()
	{
		return MINIMUM_ZOOM;
	}

	public double getMaximumZoom()
	{
		return MAXIMUM_ZOOM;
	}

	public PreviewMode getPreviewMode()
	{
		return previewMode;
	}

	public void setPreviewMode(PreviewMode previewMode)
	{
		this.previewMode = previewMode;
		proxyManager.updateProxies();
	}

	public boolean isWatermarkEnabled()
	{
		return watermark.isEnabled();
	}

	public String getWatermarkText()
	{
		return watermark.getText();
	}

	/** Sets the watermark of the nest and of every image page in it. */
	public void setWatermark(Watermark watermark)
	{
		// Every page gets the same Watermark object as the nest.
		this.watermark = watermark;
		for (ISource source : jobList.getSources())
		{
			for (ISourcePage page : source.getSourcePageList())
				page.setWatermark(watermark);
		}
		save();
		proxyManager.updateProxies();
	}

	public PrintName.PrintNameType getPrintNameType()
	{
		return printName.getType();
	}

	public String getPrintNameCustom()
	{
		return printName.getCustom();
	}

	public void setPrintName(PrintName.PrintNameType type)
	{
		printName.setType(type);
		save();
	}

	/** Sets the custom print name text. */
	public void setPrintName(String custom)
	{
		printName.setCustom(custom);
		save();
	}

	/*
	 * Devices
	 */

	/**
	 * The printer, media, mode and page size the nest prints to; a nest that has none yet takes the
	 * defaults of the installed printers.
	 */
	public synchronized PrinterSettings getPrinterSettings()
	{
		// A nest without settings gets defaults on first request, and those are kept.
		if (printerSettings == null)
			printerSettings = new PrinterSettings();
		return printerSettings;
	}

	/**
	 * Takes new printer settings; the images are tiled and laid out again for the new page.
	 */
	public void setDeviceConstraints(PrinterSettings settings)
	{
		synchronized (this)
		{
			// The conversion is dropped with the old settings and made again on the next request.
			this.printerSettings = settings;
			monitorConvert = null;
			monitorConvertMade = false;
		}
		retileAll();
		updatePreviews();
		save();
	}

	/**
	 * Takes the cutter the nest cuts with (null for none) and places its registration marks.
	 */
	public void setDeviceConstraints(ICutter cutter)
	{
		this.cutter = cutter;
		// A cutter without a type gives no constraints, so no marks are placed.
		this.cutterConstraints = cutter == null ? null : createConstraints(cutter);
		updateCutterMarks();
		save();
		proxyManager.updateProxies();
	}

	private static CutterConstraints createConstraints(ICutter cutter)
	{
		ICutterType type = cutter.getCutterType();
		return type == null ? null : type.createCutterConstraints(cutter.getDescription());
	}

	public ICutter getCutter()
	{
		return cutter;
	}

	public CutterConstraints getCutterConstraints()
	{
		return cutterConstraints;
	}

	/**
	 * Places the cutter's registration marks around the tiles of each page again.
	 */
	private void updateCutterMarks()
	{
		// Read once, so a concurrent cutter change cannot switch constraints midway.
		CutterConstraints constraints = cutterConstraints;
		LinkedList<IPageTile> newMarks = new LinkedList<IPageTile>();
		if (constraints != null)
		{
			Rectangle clip = getTileArea();
			// Pages run from 0 to the highest page, both included.
			for (int page = 0; page <= getMaxPage(); page++)
			{
				// Marks go around the image tiles only, clipped to the tile area.
				Rectangle bounds = boundingBox(new ArrayList<IPageTile>(jobList.getAllSourceTiles()), page);
				if (bounds == null)
					continue;
				Collection<CutterConstraints.CutterMarkToPlace> marks = constraints.getMarks(bounds, clip, null);
				if (marks == null)
					continue;
				for (CutterConstraints.CutterMarkToPlace place : marks)
				{
					// Only registration marks become tiles; other marks are not placed.
					if (place.mark instanceof CutterRegistrationMark)
					{
						RegistrationMarkTile tile = new RegistrationMarkTile(this, (CutterRegistrationMark) place.mark);
						tile.setPlacement(new PlacementLocation(page, place.location));
						newMarks.add(tile);
					}
				}
			}
		}
		// Old registration marks are removed from the marks and the selection and cleaned up, and
		// the new ones are added, all in one locked step. Custom marks stay.
		synchronized (selectionLock)
		{
			for (IPageTile tile : new ArrayList<IPageTile>(markTiles))
			{
				if (tile instanceof RegistrationMarkTile)
				{
					markTiles.remove(tile);
					selectedTiles.remove(tile);
					tile.cleanup();
				}
			}
			markTiles.addAll(newMarks);
		}
	}

	/*
	 * Colour
	 */

	/**
	 * The conversion of the printer's colours to the monitor's, for the nest's printer, media and
	 * mode; null when there is none.
	 */
	public synchronized IColorToMonitorConvert getMonitorConvert()
	{
		PrinterSettings printerSettings = getPrinterSettings();
		// The conversion is made once per settings, and a null result is remembered too. Without a
		// printer nothing is made and the next call tries again.
		if (!monitorConvertMade && printerSettings.getPrinter() != null)
		{
			monitorConvert = ColorToMonitorConvert.create(printerSettings.getPrinterName(), printerSettings.getMediaGroupName(),
					printerSettings.getMediaName(), printerSettings.getModeName(), null, true);
			monitorConvertMade = true;
		}
		return monitorConvert;
	}

	public IColorToMonitorConvert getColorToMonitorConvert()
	{
		return getMonitorConvert();
	}

	public ISourceImage applySoftProof(ISourceImage image)
	{
		return new ColorToMonitorSourceImage(image, getMonitorConvert());
	}

	public RenderedImage applySoftProof(RenderedImage renderedImage)
	{
		RenderedImage proofed = JAICreator.applySoftProof(renderedImage, getMonitorConvert(), true, null);
		// Without a conversion result the unproofed image is used.
		return proofed == null ? renderedImage : proofed;
	}

	/*
	 * Print and cut
	 */

	public PrintCutStatus getPrintCutStatus()
	{
		return printCutStatus;
	}

	private void setStatus(PrintCutStatus.State state, float progress, String message)
	{
		printCutStatus = new PrintCutStatus(state, progress, message);
		proxyManager.updateProxies();
	}

	/**
	 * Prints and/or cuts the nest's pages in the background. With neither, the status goes back to
	 * idle (after an error).
	 */
	public synchronized void startPrintCut(final boolean print, final boolean cut)
	{
		// With neither print nor cut, only the status is reset to idle.
		if (!print && !cut)
		{
			setStatus(PrintCutStatus.State.IDLE, 0f, null);
			return;
		}
		// Only one job runs at a time; a start while one runs is ignored.
		if (printCutThread != null && printCutThread.isAlive())
			return;
		setStatus(PrintCutStatus.State.PROCESSING, 0f, null);
		printCutThread = new Thread(new Runnable()
		{
			public void run()
			{
				runPrintCut(print, cut);
			}
		});
		// Daemon, so a running job does not keep the application alive.
		printCutThread.setDaemon(true);
		printCutThread.start();
	}

	public synchronized void cancelPrintCut()
	{
		Thread thread = printCutThread;
		// Cleared first, so the running thread's identity checks fail and it stops setting the
		// status.
		printCutThread = null;
		Future<Boolean> job = runningJob;
		if (job != null)
			job.cancel(true);
		if (thread != null)
			thread.interrupt();
		setStatus(PrintCutStatus.State.IDLE, 0f, null);
	}

	private void runPrintCut(boolean print, boolean cut)
	{
		String jobName = printName.getPrintName();
		int pages = getMaxPage() + 1;
		if (print)
		{
			// All pages print before any page is cut, and the first failure stops the whole job.
			for (int page = 0; page < pages; page++)
			{
				if (!printPage(jobName, page))
					return;
			}
		}
		if (cut)
		{
			for (int page = 0; page < pages; page++)
			{
				if (!cutPage(jobName, page))
					return;
			}
		}
		// A cancelled or replaced thread leaves the status alone; cancelPrintCut already set it to
		// idle.
		if (Thread.currentThread() == printCutThread)
			setStatus(PrintCutStatus.State.IDLE, 1f, null);
	}

	private boolean printPage(String jobName, final int page)
	{
		PrinterSettings ps = getPrinterSettings();
		ISourceImage image;
		try
		{
			// A failure while composing the page ends the job with a processing error.
			image = composePage(page, ps.getPrintResolution());
		}
		catch (RuntimeException e)
		{
			setStatus(PrintCutStatus.State.PROCESSING_ERROR, 0f, e.getMessage());
			return false;
		}
		// A page with no tiles is skipped and counts as done.
		if (image == null)
			return true;
		setStatus(PrintCutStatus.State.PRINTING, 0f, null);
		// One-element array, so the listener can hand back its error.
		final String[] error = new String[1];
		PrintRequest request = new PrintRequest(jobName, image, image, ps.getPrinter(), ps.getMediaGroup(), ps.getMedia(),
				ps.getMode(), ps.getPageSize());
		runningJob = PrintService.getInstance().submitRequest(request, new IPrintStatusListener()
		{
			public void printStatusUpdated(float progressRatio)
			{
				setStatus(PrintCutStatus.State.PRINTING, progressRatio, null);
			}

			public void handlePrintException(PrintException exception)
			{
				error[0] = String.valueOf(exception.getMessage());
			}
		});
		return finish(PrintCutStatus.State.PRINTING_ERROR, error);
	}

	private boolean cutPage(String jobName, int page)
	{
		ICutter c = cutter;
		// Without a cutter, cutting is skipped and counts as done.
		if (c == null)
			return true;
		CutFile cutFile = composeCutFile(page);
		if (cutFile == null)
			return true;
		setStatus(PrintCutStatus.State.CUTTING, 0f, null);
		final String[] error = new String[1];
		runningJob = CutService.getInstance().submitRequest(new CutRequest(jobName, cutFile, c), new ICutStatusListener()
		{
			public void handleCutException(Exception exception)
			{
				error[0] = String.valueOf(exception.getMessage());
			}

			public void cutStatusUpdated(float percentComplete)
			{
				setStatus(PrintCutStatus.State.CUTTING, percentComplete, null);
			}
		});
		return finish(PrintCutStatus.State.CUTTING_ERROR, error);
	}

	/** Waits for the running job; an error or failure sets the error state and gives false. */
	private boolean finish(PrintCutStatus.State errorState, String[] error)
	{
		Future<Boolean> job = runningJob;
		boolean ok;
		try
		{
			// Blocks until the job ends. No job counts as success; any result other than TRUE, a
			// cancellation or an exception counts as failure.
			ok = job == null || Boolean.TRUE.equals(job.get());
		}
		catch (Exception e)
		{
			ok = false;
			if (error[0] == null)
				error[0] = String.valueOf(e.getMessage());
		}
		finally
		{
			// Cleared so a later cancel does not reach a job that has ended.
			runningJob = null;
		}
		// A thread that is no longer current stops without touching the status.
		if (Thread.currentThread() != printCutThread)
			return false;
		// An error reported by the listener fails the page even when the job result is TRUE.
		if (!ok || error[0] != null)
		{
			setStatus(errorState, 0f, error[0]);
			return false;
		}
		return true;
	}

	/**
	 * The picture of one page at the given resolution: every tile placed on it, drawn at its place
	 * relative to the page's bounding box. Null for a page with no tiles.
	 */
	private ISourceImage composePage(int page, Resolution res)
	{
		Rectangle box = boundingBox(getAllTiles(), page);
		if (box == null || box.width <= 0 || box.height <= 0)
			return null;
		// Each side is at least one pixel, even for a very small box.
		int width = Math.max(1, res.mm2PixelsX(box.width));
		int height = Math.max(1, res.mm2PixelsY(box.height));
		// An RGB image with no alpha, painted white first, so areas no tile covers print white.
		BufferedImage composed = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = composed.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, width, height);
		// Mark tiles are drawn too, in list order, so later tiles cover earlier ones.
		for (IPageTile tile : getAllTiles())
		{
			PlacementLocation location = tile.getPlacement();
			Rectangle area = tile.getArea();
			if (location == null || area == null || location.getPage() != page)
				continue;
			ISourceImage tileImage = tile.getPrintSourceImage(res);
			if (tileImage == null)
				continue;
			BufferedImage picture = tileImage.getBufferedImage();
			if (picture == null)
				continue;
			// Each tile is placed relative to the box corner and scaled to the size of its area.
			Point at = new Point(res.mm2PixelsX(area.x - box.x), res.mm2PixelsY(area.y - box.y));
			g.drawImage(picture, at.x, at.y, res.mm2PixelsX(area.width), res.mm2PixelsY(area.height), null);
		}
		g.dispose();
		return new JAISourceImage(PlanarImage.wrapRenderedImage(composed), new ImageDimension(res, box.width, box.height));
	}

	/**
	 * The cut paths of the image tiles on one page, moved to the tiles' places; null when no tile
	 * of the page has any.
	 */
	private CutFile composeCutFile(int page)
	{
		CutFile cutFile = new CutFile();
		Rectangle box = getPrintBoundingBox(page);
		// The cut file reaches from the page origin to the box's far corner, marks included; a box
		// at x = 1000 with width 20000 gives 21000.
		cutFile.width_mm = box.x + box.width;
		cutFile.height_mm = box.y + box.height;
		cutFile.jobName = printName.getPrintName();
		boolean any = false;
		Resolution res = getPrinterSettings().getPrintResolution();
		for (ISourceTile tile : jobList.getAllSourceTiles(page))
		{
			Rectangle area = tile.getArea();
			ISourceImage image = tile.getPrintSourceImage(res);
			CutFile tileCuts = image == null ? null : image.getCutFile();
			if (area == null || tileCuts == null)
				continue;
			for (CutLayer layer : tileCuts.getLayers())
			{
				// Tile areas are in page coordinates, so the layers move by the tile's position on
				// the page.
				cutFile.addLayer(layer.translate(area.x, area.y));
				any = true;
			}
		}
		// Null when nothing is to be cut; cutPage then skips the page.
		return any ? cutFile : null;
	}

	/**
	 * Reads and writes a nest: its name, settings and, when sources are included, the files of its
	 * images, which are imported again when it is read.
	 */
	public static class PageManagerConverter implements Converter
	{
		private final boolean includeSources;

		public PageManagerConverter(boolean includeSources)
		{
			this.includeSources = includeSources;
		}

		public boolean canConvert(Class type)
		{
			// Only the exact class matches, not subclasses.
			return type != null && type.equals(PageManager.class);
		}

		public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context)
		{
			PageManager pm = (PageManager) source;
			write(writer, PreflightApp$1.A_B_C_D(""), pm.name);
			write(writer, PreflightApp$1.A_B_C_D(""), pm.printName.getType().name());
			write(writer, PreflightApp$1.A_B_C_D(""), pm.printName.getCustom());
			write(writer, PreflightApp$1.A_B_C_D(""), Boolean.toString(pm.watermark.isEnabled()));
			write(writer, PreflightApp$1.A_B_C_D(""), pm.watermark.getText());
			write(writer, PreflightApp$1.A_B_C_D(""), Double.toString(pm.zoom));
			write(writer, PreflightApp$1.A_B_C_D(""), pm.previewMode.name());
			LayoutSettings ls = pm.layoutSettings;
			write(writer, PreflightApp$1.A_B_C_D(""), Boolean.toString(ls.autoArrange()));
			write(writer, PreflightApp$1.A_B_C_D(""), ls.getStrategy().name());
			write(writer, PreflightApp$1.A_B_C_D(""), Boolean.toString(ls.areTilesMoveable()));
			write(writer, PreflightApp$1.A_B_C_D(""), Integer.toString(ls.getLeftOffset()));
			write(writer, PreflightApp$1.A_B_C_D(""), Integer.toString(ls.getTopOffset()));
			write(writer, PreflightApp$1.A_B_C_D(""), ls.getOffsetMode().name());
			write(writer, PreflightApp$1.A_B_C_D(""), Integer.toString(ls.getTileSpacingX()));
			write(writer, PreflightApp$1.A_B_C_D(""), Integer.toString(ls.getTileSpacingY()));
			// The cutter is written only when it has a type; reading finds it again by model ID
			// and description.
			if (pm.cutter != null && pm.cutter.getCutterType() != null)
			{
				write(writer, PreflightApp$1.A_B_C_D(""), pm.cutter.getCutterType().getModelID());
				write(writer, PreflightApp$1.A_B_C_D(""), pm.cutter.getDescription());
			}
			// Printer settings are a nested element, written by the converter registered for them.
			if (pm.printerSettings != null)
			{
				writer.startNode(PreflightApp$1.A_B_C_D(""));
				context.convertAnother(pm.printerSettings);
				writer.endNode();
			}
			// Images are written as file paths only, and only when sources are included.
			if (includeSources)
			{
				for (ISource s : pm.jobList.getSources())
				{
					if (s.getInputFile() != null)
						write(writer, PreflightApp$1.A_B_C_D(""), s.getInputFile().getPath());
				}
			}
		}

		private static void write(HierarchicalStreamWriter writer, String node, String value)
		{
			writer.startNode(node);
			// A null is written as an empty element. It reads back as "" rather than as the
			// default, because the key is then present.
			writer.setValue(value == null ? "" : value);
			writer.endNode();
		}

		public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context)
		{
			Map<String, String> values = new HashMap<String, String>();
			PrinterSettings printerSettings = null;
			LinkedList<File> sources = new LinkedList<File>();
			// Elements are matched by name, so their order does not matter. Unknown names land in
			// the map unused, and for a repeated name the last value wins.
			while (reader.hasMoreChildren())
			{
				reader.moveDown();
				String node = reader.getNodeName();
				if (node.equals(PreflightApp$1.A_B_C_D("")))
				{
					printerSettings = (PrinterSettings) context.convertAnother(null, PrinterSettings.class);
				}
				else if (node.equals(PreflightApp$1.A_B_C_D("")))
				{
					sources.add(new File(reader.getValue()));
				}
				else
				{
					values.put(node, reader.getValue());
				}
				reader.moveUp();
			}

			LayoutSettings ls = new LayoutSettings();
			// One bad layout value resets every layout setting to its default, including those
			// read before it. Number format errors are IllegalArgumentExceptions too.
			try
			{
				ls.setAutoArrange(Boolean.parseBoolean(value(values, PreflightApp$1.A_B_C_D(""), Boolean.toString(ls.autoArrange()))),
						onyx.core.placement.IPlacementStrategy.PlacementStrategy.valueOf(value(values, PreflightApp$1.A_B_C_D(""), ls.getStrategy().name())));
				ls.setAreTilesMoveable(Boolean.parseBoolean(value(values, PreflightApp$1.A_B_C_D(""), Boolean.toString(ls.areTilesMoveable()))));
				ls.setLeftOffset(Integer.parseInt(value(values, PreflightApp$1.A_B_C_D(""), Integer.toString(ls.getLeftOffset()))));
				ls.setTopOffset(Integer.parseInt(value(values, PreflightApp$1.A_B_C_D(""), Integer.toString(ls.getTopOffset()))));
				ls.setOffsetMode(LayoutSettings.OffsetMode.valueOf(value(values, PreflightApp$1.A_B_C_D(""), ls.getOffsetMode().name())));
				ls.setTileSpacingX(Integer.parseInt(value(values, PreflightApp$1.A_B_C_D(""), Integer.toString(ls.getTileSpacingX()))));
				ls.setTileSpacingY(Integer.parseInt(value(values, PreflightApp$1.A_B_C_D(""), Integer.toString(ls.getTileSpacingY()))));
			}
			catch (IllegalArgumentException e)
			{
				ls = new LayoutSettings();
			}

			// The name is null when missing; newInstance puts the given name in its place when
			// there is one.
			PageManager pm = new PageManager(values.get(PreflightApp$1.A_B_C_D("")), printerSettings, ls);
			try
			{
				// A bad value here keeps its field and the ones after it at their defaults, while
				// earlier ones stay. For example, a bad preview mode keeps the print name type but
				// leaves the preview mode and the zoom at their defaults.
				pm.printName.setType(PrintName.PrintNameType.valueOf(value(values, PreflightApp$1.A_B_C_D(""), pm.printName.getType().name())));
				pm.previewMode = PreviewMode.valueOf(value(values, PreflightApp$1.A_B_C_D(""), pm.previewMode.name()));
				pm.zoom = Double.parseDouble(value(values, PreflightApp$1.A_B_C_D(""), Double.toString(pm.zoom)));
			}
			catch (IllegalArgumentException e)
			{
				// the defaults stay
			}
			pm.printName.setCustom(value(values, PreflightApp$1.A_B_C_D(""), pm.printName.getCustom()));
			pm.watermark = new Watermark(Boolean.parseBoolean(value(values, PreflightApp$1.A_B_C_D(""), Boolean.toString(pm.watermark.isEnabled()))),
					value(values, PreflightApp$1.A_B_C_D(""), pm.watermark.getText()));
			// The cutter is found only while a cutter of that type with that description is
			// installed; otherwise the nest has none.
			pm.cutter = findCutter(values.get(PreflightApp$1.A_B_C_D("")), values.get(PreflightApp$1.A_B_C_D("")));
			pm.cutterConstraints = pm.cutter == null ? null : createConstraints(pm.cutter);

			if (includeSources)
			{
				for (File file : sources)
				{
					// Files that are gone are skipped; the rest are imported without changing the
					// selection.
					if (file.isFile())
						pm.createNewSource(file, false);
				}
			}
			return pm;
		}

		private static String value(Map<String, String> values, String key, String defaultValue)
		{
			String v = values.get(key);
			return v == null ? defaultValue : v;
		}

		private static ICutter findCutter(String typeId, String description)
		{
			if (typeId == null || description == null)
				return null;
			for (ICutterType type : CutProvider.getInstance().getAllCutterTypes())
			{
				if (!typeId.equals(type.getModelID()))
					continue;
				for (ICutter c : type.getCutterInstances())
				{
					// The first cutter with a matching description wins.
					if (description.equals(c.getDescription()))
						return c;
				}
			}
			return null;
		}
	}
}
