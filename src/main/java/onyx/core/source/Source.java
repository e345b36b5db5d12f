/*
 * Holds one input file as a print job: its pages plus the settings shared by all of them (border,
 * label, marks, colour management) and the state of its preview and print rips. The constructor
 * runs interpret, which makes the single page of a raster file at once; a vector file gets its
 * pages in loadRipImages when rip results arrive. The lock changeLock guards the page list, the
 * source state, border, label, marks and listeners. Listeners are called outside that lock, on a
 * snapshot. Border, label and marks change only through undoable commands, which all end in
 * settingsChanged.
 */
package onyx.core.source;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import onyx.core.labels.ITextSourceLabel;
import onyx.core.marks.ISourceMarkFactory;
import onyx.core.placement.IPlacementTarget;
import onyx.core.process.IRipable;
import onyx.core.process.ProcessState;
import onyx.core.process.RipRequest;
import onyx.core.process.RipStatus;
import onyx.core.source.colormanagement.CCXData;
import onyx.core.source.sourcebleed.BleedCommandType;
import onyx.core.source.sourcelabel.LabelCommandType;
import onyx.core.source.sourcemark.MarkCommandType;
import onyx.core.sourceimage.ISourceImage;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.messenger.Messenger;
import onyx.framework.undomanager.ICommand;
import onyx.framework.undomanager.UndoManager;
import onyx.framework.utils.ImageDimension;

/**
 * A print job read from one input file: its pages, and the settings that apply to all of them (bleed,
 * label, marks, colour management). A raster file has one page whose size is known from the file; the
 * pages of a vector file are known when it is first ripped. The source is the ripable of its input file.
 */
@LanguageResourceKey("core/source")
public class Source implements ISource, IRipable, CCXDataProvider
{
	/**
	 * Only guards pages, sourceState, sourceBorder, sourceLabel, sourceMarks and listeners; the
	 * process states, ripStatus, vector, cutImageBorder and the colour fields are read and written
	 * without it.
	 */
	private final Object changeLock = new Object();

	private final File inputFile;
	/**
	 * Pages are only ever added, in insertion order: by interpret for a raster file, by
	 * loadRipImages for a vector file; getRipSize and getRipPageNums depend on that order.
	 */
	private final ArrayList<ISourcePage> pages = new ArrayList<ISourcePage>();
	/**
	 * For a vector file this stays UNINTERPRETED until the first rip adds pages.
	 */
	private SourceState sourceState = SourceState.UNINTERPRETED;
	private transient ProcessState previewState = ProcessState.UNPROCESSED;
	private transient ProcessState printState = ProcessState.UNPROCESSED;
	private transient RipStatus ripStatus = new RipStatus();
	/**
	 * Set by interpret: true when ImageInfo.getSize finds no size for the file.
	 */
	private boolean vector;

	private SourceBorder sourceBorder = new SourceBorder(SourceBorder.BorderType.BORDER_NONE, null, null);
	private ITextSourceLabel sourceLabel;
	private ArrayList<ISourceMarkFactory> sourceMarks = new ArrayList<ISourceMarkFactory>();
	private boolean cutImageBorder;
	private CCXData ccxData;
	private boolean useColorTable = true;
	private transient boolean pickingColor;

	private transient IPlacementTarget placementTarget;
	private transient LinkedList<SourceChangeListener> listeners = new LinkedList<SourceChangeListener>();

	/**
	 * Reads the input file: a raster file gets its page at once, a vector file when it is first ripped.
	 * 
	 * @param inputFile the file to print
	 * @param placementTarget where the source is placed; told when the pages are loaded
	 */
	public Source(File inputFile, IPlacementTarget placementTarget)
	{
		// Both fields are set before interpret, because interpret reports the new page to
		// placementTarget.
		this.inputFile = inputFile;
		this.placementTarget = placementTarget;
		interpret();
	}

	/**
	 * Restores the transient state after deserialization.
	 */
	private Object readResolve()
	{
		// Transient fields come back with default values after deserialization, so without these
		// resets listeners would be null and notifyListeners would fail.
		previewState = ProcessState.UNPROCESSED;
		printState = ProcessState.UNPROCESSED;
		ripStatus = new RipStatus();
		listeners = new LinkedList<SourceChangeListener>();
		return this;
	}

	/**
	 * Ends one of three ways: a missing or non-regular file gives INTERPRETING_FAILED; a file
	 * without a readable size becomes a vector source still UNINTERPRETED; otherwise one page is
	 * made and the state is INTERPRETED.
	 */
	private void interpret()
	{
		if (inputFile == null || !inputFile.isFile())
		{
			sourceState = SourceState.INTERPRETING_FAILED;
			return;
		}
		ImageDimension size = ImageInfo.getSize(inputFile);
		if (size == null)
		{
			// not a raster file known to the image reader: its pages come from the rip
			vector = true;
			return;
		}
		vector = false;
		SourcePage page = new SourcePage(this, size);
		// The page and the state change under one lock, so a reader never sees INTERPRETED with an
		// empty page list.
		synchronized (changeLock)
		{
			pages.add(page);
			sourceState = SourceState.INTERPRETED;
		}
		// The placement target is told outside the lock, after the page is visible.
		if (placementTarget != null)
			placementTarget.sourcePagesLoaded(this);
	}

	/**
	 * Looks up localized text keyed by the Source class; the undo commands use it for their names.
	 */
	public static String getString(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(Source.class, key);
	}

	public IPlacementTarget getPlacementTarget()
	{
		return placementTarget;
	}

	/**
	 * Returns a copy, so callers iterate without holding the lock and are not affected by pages
	 * added later.
	 */
	public ArrayList<ISourcePage> getSourcePageList()
	{
		synchronized (changeLock)
		{
			return new ArrayList<ISourcePage>(pages);
		}
	}

	public void addSourceChangeListener(SourceChangeListener sourceChangeListener)
	{
		synchronized (changeLock)
		{
			// A listener added twice is kept once, so it is notified once per change.
			if (!listeners.contains(sourceChangeListener))
				listeners.add(sourceChangeListener);
		}
	}

	public void removeSourceChangeListener(SourceChangeListener sourceChangeListener)
	{
		synchronized (changeLock)
		{
			listeners.remove(sourceChangeListener);
		}
	}

	/**
	 * The listener array is copied under the lock and called outside it, so a listener may add or
	 * remove listeners or call back into the source without a ConcurrentModificationException or
	 * lock contention.
	 */
	private void notifyListeners(boolean structureChanged, boolean imageChanged)
	{
		SourceChangeListener[] array;
		synchronized (changeLock)
		{
			array = listeners.toArray(new SourceChangeListener[listeners.size()]);
		}
		for (SourceChangeListener listener : array)
			listener.sourceChanged(this, structureChanged, imageChanged);
	}

	public void revertToOriginalSettings()
	{
		// Pages reset first, then the source-level settings; ccxData and useColorTable are left as
		// they are, and no undo command is recorded.
		for (ISourcePage page : getSourcePageList())
			page.loadDefaultSettings();
		synchronized (changeLock)
		{
			sourceBorder = new SourceBorder(SourceBorder.BorderType.BORDER_NONE, null, null);
			sourceLabel = null;
			sourceMarks = new ArrayList<ISourceMarkFactory>();
			cutImageBorder = false;
		}
		invalidatePrintState();
		notifyListeners(true, true);
	}

	public void setSourceState(SourceState state)
	{
		synchronized (changeLock)
		{
			sourceState = state;
		}
		// Both flags are false: only the state changed, neither structure nor image.
		notifyListeners(false, false);
	}

	public SourceState getSourceState()
	{
		synchronized (changeLock)
		{
			return sourceState;
		}
	}

	public void setPreviewState(ProcessState state)
	{
		// A null state is ignored, keeping the previous one.
		if (state != null)
			previewState = state;
	}

	public void setPrintState(ProcessState state)
	{
		if (state != null)
			printState = state;
	}

	public ProcessState getPreviewState()
	{
		return previewState;
	}

	public ProcessState getPrintState()
	{
		return printState;
	}

	/**
	 * A change of a setting makes a print made before it out of date.
	 */
	public void invalidatePrintState()
	{
		// Only a valid print becomes invalid: UNPROCESSED stays UNPROCESSED, so a source never
		// printed is not shown as outdated.
		if (printState == ProcessState.PROCESSED_VALID)
			printState = ProcessState.PROCESSED_INVALID;
	}

	/**
	 * Drops every image of the source so that it is ripped again from its file.
	 */
	public void reloadRequested()
	{
		// Pages drop their thumbnails as well (true); both states go to UNPROCESSED rather than
		// PROCESSED_INVALID, then listeners and the messenger are told the image changed.
		for (ISourcePage page : getSourcePageList())
			page.invalidateImages(true);
		previewState = ProcessState.UNPROCESSED;
		printState = ProcessState.UNPROCESSED;
		notifyListeners(false, true);
		Messenger.publish(this, new ImageChangedMessage(this, true));
	}

	/**
	 * The tiles of the pages are to be made again.
	 */
	public void retileRequested()
	{
		notifyListeners(true, false);
	}

	/**
	 * The preview is to be made again.
	 */
	public void refreshRequested()
	{
		// Only the preview is redone; the print state is left as it is.
		previewState = ProcessState.UNPROCESSED;
		for (ISourcePage page : getSourcePageList())
			page.refreshRenderings();
		notifyListeners(false, true);
	}

	public RipStatus getRipStatus()
	{
		return ripStatus;
	}

	public void setRipProgress(RipStatus status)
	{
		// The new status replaces the old object; listeners get both flags false.
		ripStatus = status;
		notifyListeners(false, false);
	}

	public boolean isVector()
	{
		return vector;
	}

	public File getInputFile()
	{
		return inputFile;
	}

	public SourceBorder getSourceBorder()
	{
		synchronized (changeLock)
		{
			return sourceBorder;
		}
	}

	public ITextSourceLabel getSourceLabel()
	{
		synchronized (changeLock)
		{
			return sourceLabel;
		}
	}

	public ArrayList<ISourceMarkFactory> getSourceMarks()
	{
		synchronized (changeLock)
		{
			return new ArrayList<ISourceMarkFactory>(sourceMarks);
		}
	}

	public void setSourceMarks(Collection<ISourceMarkFactory> marks, MarkCommandType commandType)
	{
		// The field does not change here: the value goes into a command registered with the undo
		// manager, and the command's execute makes the change.
		UndoManager.getInstance().addCommand(this, new MarksCommand(marks, commandType));
	}

	public void setSourceLabel(ITextSourceLabel imageLabel, LabelCommandType commandType)
	{
		UndoManager.getInstance().addCommand(this, new LabelCommand(imageLabel, commandType));
	}

	public void setSourceBorder(SourceBorder border, BleedCommandType commandType)
	{
		UndoManager.getInstance().addCommand(this, new BorderCommand(border, commandType));
	}

	public Collection<IRipable> getAllRipables()
	{
		List<IRipable> list = new LinkedList<IRipable>();
		// The source itself comes first, then every ripable of each page in page order.
		list.add(this);
		for (ISourcePage page : getSourcePageList())
			list.addAll(page.getAllRipables());
		return list;
	}

	public boolean hasCutImageBorder()
	{
		return cutImageBorder;
	}

	public void setCutImageBorder(boolean cutImageBorder)
	{
		// Pages update their borders from this flag before listeners hear of the change.
		this.cutImageBorder = cutImageBorder;
		for (ISourcePage page : getSourcePageList())
			page.updateImageBorder();
		invalidatePrintState();
		notifyListeners(true, true);
	}

	/**
	 * @return the colour management of the source; all ICC profiles on unless another is set
	 */
	public CCXData getCCXData()
	{
		// A source without its own colour management uses the shared default with all ICC profiles
		// on.
		return ccxData == null ? CCXData.default_AllICCsOn : ccxData;
	}

	public void setCCXData(CCXData ccxData)
	{
		this.ccxData = ccxData;
		// Changing colour management makes all images stale, so everything is ripped again.
		reloadRequested();
	}

	public CCXData getProfileData()
	{
		return getCCXData();
	}

	public void setPickingColor(boolean pickingColor)
	{
		this.pickingColor = pickingColor;
	}

	public boolean isPickingColor()
	{
		return pickingColor;
	}

	public boolean usesColorTable()
	{
		return useColorTable;
	}

	public void useColorTable(boolean useColorTable)
	{
		// Only a real change reloads, so setting the same value costs no rip.
		if (this.useColorTable != useColorTable)
		{
			this.useColorTable = useColorTable;
			reloadRequested();
		}
	}

	/**
	 * @return true if any page of the source is to be printed
	 */
	public boolean isToBePrinted()
	{
		// False when there are no pages, as for a vector file before its first rip.
		for (ISourcePage page : getSourcePageList())
			if (page.isToBePrinted())
				return true;
		return false;
	}

	public ArrayList<ImageDimension> getSize()
	{
		ArrayList<ImageDimension> sizes = new ArrayList<ImageDimension>();
		for (ISourcePage page : getSourcePageList())
			sizes.add(page.getSize());
		return sizes;
	}

	// ////////////////////////////////////////////////////////////////////////////
	// IRipable

	/**
	 * @return the original size of the first page, or null while the pages of a vector file are unknown
	 */
	public ImageDimension getRipSize()
	{
		synchronized (changeLock)
		{
			// Only the first page's original size is reported.
			return pages.isEmpty() ? null : pages.get(0).getOriginalSize();
		}
	}

	/**
	 * @return the numbers of the pages to rip (from 1): all known pages, or the first page of a file whose
	 *         pages are not known yet
	 */
	public int[] getRipPageNums()
	{
		synchronized (changeLock)
		{
			// A vector file with no pages yet asks for page 1, so the first rip can create it;
			// with pages numbered 1, 2 and 3 the result is {1, 2, 3}.
			if (pages.isEmpty())
				return new int[] { 1 };
			int[] nums = new int[pages.size()];
			for (int i = 0; i < nums.length; i++)
				nums[i] = pages.get(i).getPageNumber();
			return nums;
		}
	}

	/**
	 * Hands the ripped images to their pages, making the pages a vector file did not have yet.
	 */
	public void loadRipImages(ISourceImage[] images, int[] pageNums, RipRequest.Type ripType)
	{
		boolean pagesAdded = false;
		// images[i] belongs to page pageNums[i]; the loop stops at the shorter array, and null
		// images are skipped.
		for (int i = 0; i < images.length && i < pageNums.length; i++)
		{
			if (images[i] == null)
				continue;
			// Pages are matched by page number, not by list index.
			ISourcePage page = getPage(pageNums[i]);
			if (page == null)
			{
				// A page not known yet is created with the size of its ripped image.
				SourcePage newPage = new SourcePage(this, images[i].getSize(), pageNums[i]);
				synchronized (changeLock)
				{
					pages.add(newPage);
				}
				page = newPage;
				pagesAdded = true;
			}
			// STUB images become stubs and PREVIEW images previews; any other type is loaded as
			// the print image.
			switch (ripType)
			{
			case STUB:
				page.loadStubImage(images[i]);
				break;
			case PREVIEW:
				page.loadPreviewImage(images[i]);
				break;
			default:
				page.loadPrintImage(images[i]);
				break;
			}
		}
		// Only PREVIEW and PRINT results mark a state valid; a STUB rip changes neither.
		if (ripType == RipRequest.Type.PREVIEW)
			previewState = ProcessState.PROCESSED_VALID;
		else if (ripType == RipRequest.Type.PRINT)
			printState = ProcessState.PROCESSED_VALID;
		// New pages finish interpretation the way interpret does for a raster file: state
		// INTERPRETED, then the placement target is told.
		if (pagesAdded)
		{
			synchronized (changeLock)
			{
				sourceState = SourceState.INTERPRETED;
			}
			if (placementTarget != null)
				placementTarget.sourcePagesLoaded(this);
		}
		// Listeners hear of a structure change only when pages were added.
		notifyListeners(pagesAdded, true);
		Messenger.publish(this, new ImageChangedMessage(this, pagesAdded));
	}

	private ISourcePage getPage(int pageNumber)
	{
		synchronized (changeLock)
		{
			// Linear search; null when no page has this number.
			for (ISourcePage page : pages)
				if (page.getPageNumber() == pageNumber)
					return page;
			return null;
		}
	}

	/**
	 * @return true while a page has no stub image yet
	 */
	public boolean needsThumbnailRip()
	{
		synchronized (changeLock)
		{
			// No pages means the file has never been ripped, so a first thumbnail rip is needed.
			if (pages.isEmpty())
				return true;
			for (ISourcePage page : pages)
				if (!page.hasStubImage())
					return true;
			return false;
		}
	}

	public void invalidateImages(boolean dirtyRip, boolean dirtyThumbnail)
	{
		if (dirtyRip)
		{
			// Unlike reloadRequested, which sets UNPROCESSED, this marks both states
			// PROCESSED_INVALID.
			previewState = ProcessState.PROCESSED_INVALID;
			printState = ProcessState.PROCESSED_INVALID;
		}
		for (ISourcePage page : getSourcePageList())
			page.invalidateImages(dirtyThumbnail);
	}

	@Override
	public String toString()
	{
		// A source without a file shows an empty name.
		return inputFile == null ? "" : inputFile.getName();
	}

	// ////////////////////////////////////////////////////////////////////////////
	// Undoable changes

	private void settingsChanged()
	{
		// Common end of every undoable change: pages update their borders, a valid print becomes
		// invalid, and listeners hear of both a structure and an image change.
		for (ISourcePage page : getSourcePageList())
			page.updateImageBorder();
		invalidatePrintState();
		notifyListeners(true, true);
	}

	/**
	 * The old border is captured when the command is built, when setSourceBorder is called; both
	 * values are copies, so later edits to the caller's object or the live field do not change the
	 * history.
	 */
	private class BorderCommand implements ICommand
	{
		private final SourceBorder oldBorder;
		private final SourceBorder newBorder;
		private final BleedCommandType type;

		BorderCommand(SourceBorder border, BleedCommandType type)
		{
			this.oldBorder = sourceBorder == null ? null : new SourceBorder(sourceBorder);
			this.newBorder = border == null ? null : new SourceBorder(border);
			this.type = type;
		}

		public void execute()
		{
			synchronized (changeLock)
			{
				// A fresh copy goes into the field each time, so editing the live border never
				// alters what redo or undo restores.
				sourceBorder = newBorder == null ? null : new SourceBorder(newBorder);
			}
			settingsChanged();
		}

		public void unexecute()
		{
			synchronized (changeLock)
			{
				sourceBorder = oldBorder == null ? null : new SourceBorder(oldBorder);
			}
			settingsChanged();
		}

		public String getCommandName()
		{
			// The command's name is the localized text for its type's enum name.
			return getString(type.name());
		}
	}

	private class LabelCommand implements ICommand
	{
		private final ITextSourceLabel oldLabel;
		private final ITextSourceLabel newLabel;
		private final LabelCommandType type;

		LabelCommand(ITextSourceLabel label, LabelCommandType type)
		{
			// Labels are cloned on capture and on each execute or unexecute, for the same reason
			// as the border copies.
			this.oldLabel = sourceLabel == null ? null : sourceLabel.clone();
			this.newLabel = label == null ? null : label.clone();
			this.type = type;
		}

		public void execute()
		{
			synchronized (changeLock)
			{
				sourceLabel = newLabel == null ? null : newLabel.clone();
			}
			settingsChanged();
		}

		public void unexecute()
		{
			synchronized (changeLock)
			{
				sourceLabel = oldLabel == null ? null : oldLabel.clone();
			}
			settingsChanged();
		}

		public String getCommandName()
		{
			return getString(type.name());
		}
	}

	private class MarksCommand implements ICommand
	{
		private final ArrayList<ISourceMarkFactory> oldMarks;
		private final ArrayList<ISourceMarkFactory> newMarks;
		private final MarkCommandType type;

		MarksCommand(Collection<ISourceMarkFactory> marks, MarkCommandType type)
		{
			// Each list is copied mark by mark, so the history owns its own mark objects.
			this.oldMarks = copy(sourceMarks);
			this.newMarks = copy(marks);
			this.type = type;
		}

		private ArrayList<ISourceMarkFactory> copy(Collection<ISourceMarkFactory> marks)
		{
			ArrayList<ISourceMarkFactory> list = new ArrayList<ISourceMarkFactory>();
			// A null collection gives an empty list, so setting null marks clears them.
			if (marks != null)
				for (ISourceMarkFactory mark : marks)
					list.add(mark.clone());
			return list;
		}

		public void execute()
		{
			synchronized (changeLock)
			{
				sourceMarks = copy(newMarks);
			}
			settingsChanged();
		}

		public void unexecute()
		{
			synchronized (changeLock)
			{
				sourceMarks = copy(oldMarks);
			}
			settingsChanged();
		}

		public String getCommandName()
		{
			return getString(type.name());
		}
	}
}
