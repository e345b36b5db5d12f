/*
 * Manages one media folder in a virtual file system. It resolves a settings file and a mode folder
 * under the media root, builds and caches a ModeRepository for each mode subfolder, and turns the
 * folder into an IMedia through a printer factory, reading shared mode data and settings nodes
 * into it. The static helpers first find an IMedia's MediaRepository through getRepository, which
 * looks the media up by name in its group's repository and relinks its modes. They then save,
 * mark, rename, copy or delete the folder, and most end by touching modification times up to the
 * media group. Registered as a RepositoryListener by create, modified keeps the cached mode set in
 * step with mode subfolders appearing or vanishing.
 */
package onyx.repository;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import onyx.framework.repository.NamedNode;
import onyx.framework.repository.Repository;
import onyx.framework.repository.exceptions.InvalidSettingsException;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.FileUtils;
import onyx.printer.AbstractCMSFile;
import onyx.printer.AbstractCMSFile$1;
import onyx.printer.ColorInfo;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IModeData;
import onyx.printer.InkConfig;
import onyx.printer.PageSize;
import onyx.printer.PassInfo;
import onyx.printer.ResScaleAdjust;
import onyx.printer.SwatchFile;
import onyx.printer.TableFile;
import onyx.printer.modedata.ModeDataFactory;

import org.apache.commons.vfs.AllFileSelector;
import org.apache.commons.vfs.Capability;
import org.apache.commons.vfs.FileContent;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;
import org.apache.commons.vfs.NameScope;
import org.apache.commons.vfs.Selectors;
import org.apache.commons.vfs.provider.UriParser;

/**
 * Instances are built only through create, so every instance is registered with the
 * RepositoryMonitor, and finalize removes that registration.
 */
public class MediaRepository extends LockingRepository implements RepositoryListener {
	
	/**
	 * Resolved once in the constructor. If resolution fails, the field stays null, and getModes,
	 * getMode and createMedia treat null as meaning no modes or no settings.
	 */
	private FileObject settingsFile;
	private FileObject modeFolder;
	/**
	 * getModes rebuilds this set when it is empty or caching is off, and getMode and modified add
	 * to it.
	 */
	private Set<ModeRepository> modes; /* keep a list so that when there are > 1 calls to getMode(),
										* getModes() or loadModes(),
										* we get the same object */
	private URI mediaGroup;
	
	public static final String MODE_REPO_NAME = "";
	private static final String TAG_MEDIA         ="";
	private static final String TAG_MODES         ="";
	private static final String TAG_PAGESIZES     ="";
	private static final String TAG_MEDIASETTINGS ="";
	
	
	/*************************************************************************
	 * constructor - initialize to the specified settings folder (do not create
	 * the settings folder)
	 *************************************************************************/
	private MediaRepository(FileObject root, URI mediaGroup) {
		super(root);
		// A FileSystemException leaves settingsFile or modeFolder null, and nothing is created on
		// disk here.
		try {
			settingsFile = getRoot().resolveFile(AbstractCMSFile$1.A_B_C_D(""));
			modeFolder = getRoot().resolveFile(AbstractCMSFile$1.A_B_C_D(""));
		} catch (FileSystemException e) {
		}
		this.mediaGroup = mediaGroup;
	}
	
	public static MediaRepository create(FileObject folder, URI mediaGroup){
		MediaRepository repo = new MediaRepository(folder, mediaGroup);
		// Registration lets the monitor call created, deleted and modified on this repository.
		RepositoryMonitor.getInstance().addListener(repo);
		return repo;
	}
	
	public Collection<ModeRepository> getModes(){
		// The set is rebuilt from disk when it was never filled, when it is empty, or when
		// SystemRepository is not caching. A rebuild replaces the set, so mode objects handed out
		// earlier are no longer members.
		if((modes == null) || (modes.size() == 0) || (!SystemRepository.isCaching())){

			modes = new HashSet<ModeRepository>();
			try {
				// Returning here leaves modes as a new empty set, so the next call rebuilds again.
				if(modeFolder == null)
					return new LinkedList<ModeRepository>();
				FileObject[] folders = modeFolder.getChildren();
				if(folders != null){
					for (FileObject folder : folders){
						// Only folders become modes; plain files in the mode folder are skipped.
						if (folder.getType() == FileType.FOLDER){
							ModeRepository repo = ModeRepository.create(folder, getURI());
							modes.add(repo);
						}
					}
				}
			} catch (FileSystemException e) {
			}
		}
		
		/* should we check whether we have a cached version and whether it is valid? */
		return new HashSet<ModeRepository>(modes);
	}
	
	/**
	 * Searches the cached modes first. An unknown name creates the mode folder if it is imaginary,
	 * then the named child folder, and adds a new ModeRepository to modes. Null comes back when
	 * the mode folder is missing, is a plain file, or the child is not a folder.
	 */
	public ModeRepository getMode(String modeName){
		Collection<ModeRepository> cached = getModes();
		for (ModeRepository repo : cached){
			if (repo.getName().equals(modeName)){
				return repo;
			}
		}
		
		try {
			if(modeFolder == null)
				return null;
			if(modeFolder.getType() == FileType.FILE)
				return null;
			if(modeFolder.getType() == FileType.IMAGINARY)
				modeFolder.createFolder();
			// Encoding keeps characters that have URI meaning in the mode name from being read as
			// URI syntax.
			FileObject child = modeFolder.resolveFile(UriParser.encode(modeName));
			if (child == null)
				return null;
			if(child.getType() == FileType.IMAGINARY)
				child.createFolder();
			if (child.getType() != FileType.FOLDER)
				return null;
			ModeRepository repo = ModeRepository.create(child, getURI());
			// modes is non-null here because getModes above always assigns a set before any
			// return.
			modes.add(repo);
			
			/* should we check whether we have a cached version and whether it is valid? */
			return repo;
		} catch (FileSystemException e) {
			return null;
		}
	}
	
	/*********************************************************************
	 * Returns the repository's name
	 *********************************************************************/
	public String getName() {
		// This base name is the media name that getRepository matches and getURI appends.
		return getRoot().getName().getBaseName();
	}

	/*********************************************************************
	 * Returns a string representation of the repository
	 *********************************************************************/
	public String toString() {
		return getName();
	}

	/* get the interface to the media and load all information from the repository */
	public IMedia createMedia(){
		// Looks up the group repository by the stored URI, casts it to MediaGroupRepository, and
		// builds a fresh IMediaGroup for the new media.
		return createMedia(((MediaGroupRepository)SystemRepository.getRepository(mediaGroup)).createMediaGroup());
	}
	public IMedia createMedia(IMediaGroup mediaGroup){
		IPrinterFactory factory = SystemRepository.getInstance().getPrinterFactory();
		return createMedia(factory,mediaGroup);
	}
	/**
	 * Returns null when the root is missing or its existence cannot be checked, or when the
	 * settings cannot be read. With a null settings file it returns a bare media. Shared mode data
	 * are read only if the media supports MODE_DATA, and settings children only if it supports
	 * SETTINGS.
	 */
	public IMedia createMedia(IPrinterFactory factory, IMediaGroup mediaGroup){
		try {
			if(! getRoot().exists())
				return null;
		} catch (FileSystemException e) {
			return null;
		}
		IMedia media = factory.createMedia(getName(),mediaGroup);
		media.setRepository(this);
		if(settingsFile == null)
			return media;
		
		if(media.isSupported(IMedia.SupportedOperation.MODE_DATA)){
			try {
				FileObject sharedFolder = getRoot().resolveFile(AbstractCMSFile$1.A_B_C_D(""));
				if ((sharedFolder != null) && sharedFolder.getType().equals(FileType.FOLDER)){
					// Shared data are parsed with no mode and each entry is flagged shared, which
					// makes createSharedModeData refuse to share it again.
					Collection<IModeData> data = ModeRepository.parseModeData(sharedFolder, null);
					for (IModeData modedata : data){
						modedata.setShared(true);
						media.addModeData(modedata);
					}
				}
			} catch (FileSystemException e) {
			}
		}
		if(media.isSupported(IMedia.SupportedOperation.SETTINGS)){
			NamedNode root = null;
			try{
				// Both an invalid-settings error and any other exception log the settings URI and
				// abort the whole media with null.
				root = getSettings(settingsFile, true);
			}catch(InvalidSettingsException ise){
				ErrorLog.getInstance().logError(AbstractCMSFile$1.A_B_C_D("")+settingsFile.getName().getURI());
				return null;
			}catch(Exception e){
				ErrorLog.getInstance().logError(AbstractCMSFile$1.A_B_C_D("")+settingsFile.getName().getURI());
				return null;
			}
			
			// Each settings group is read from its own named child of the root node, and a missing
			// child leaves that part of the media untouched.
			if (root != null){
				NamedNode node = null;
				node = root.getChild(AbstractCMSFile$1.A_B_C_D(""));
				if (node != null){
					Collection<NamedNode> nodes = node.getChildren();
					if (nodes != null){
						for (NamedNode current : nodes){
							// Page sizes are stored by name only and resolved on the printer of
							// the media's group, so that printer must be reachable here.
							media.addPageSize(media.getMediaGroup().getPrinter().getPageSize(current.getName()));
						}
					}
				}				
				node = root.getChild(AbstractCMSFile$1.A_B_C_D(""));
				if (node != null){
					ColorInfo colorInfo = ColorInfoParser.load(node);
					if(colorInfo != null)
						media.setColorInfo(colorInfo);
				}				
				node = root.getChild(AbstractCMSFile$1.A_B_C_D(""));
				if (node != null)
					media.setLabelColor(LabelChannelParser.load(node));
				
				node = root.getChild(AbstractCMSFile$1.A_B_C_D(""));
				if (node != null){
					// Each parsed adjustment is added separately; this call's result is iterated
					// without a null check, unlike the pass info below.
					Collection<ResScaleAdjust> scaleAdjust = ResScaleAdjustParser.load(node);
					for (ResScaleAdjust scaler : scaleAdjust)
						media.addResScaleAdjust(scaler);
				}
				node = root.getChild(AbstractCMSFile$1.A_B_C_D(""));
				if (node != null){
					InkConfig ink = InkConfigParser.load(node);
					if(ink != null)
						media.setInkConfig(ink);
				}
				node = root.getChild(AbstractCMSFile$1.A_B_C_D(""));
				if (node != null){
					Collection<PassInfo> passInfo = PassInfoParser.load(node);
					if(passInfo != null){
						for(PassInfo pass : passInfo)
							media.addPassInfo(pass);
					}
				}
			}
		}
		return media;
	}
	
	/**
	 * Copies a mode's swatch and table files into the media's shared folder and returns new mode
	 * data pointing at the copies. Null comes back when the media has no repository, the data has
	 * no mode, the data are already shared or linked, or the shared folder cannot be resolved or
	 * created.
	 */
	public static IModeData createSharedModeData(IMedia media, IModeData modeData) {
		MediaRepository repo = getRepository(media, false);
		IMode mode = modeData.getMode();
		if((repo == null)||(mode == null) || modeData.isShared() || modeData.isLinked()){
			return null;
		}
		FileObject sharedFolder = null;
		try {
			sharedFolder = repo.getRoot().resolveFile(AbstractCMSFile$1.A_B_C_D(""));
			if(sharedFolder.getType().equals(FileType.IMAGINARY))
				sharedFolder.createFolder();
		} catch (FileSystemException e) {
			ErrorLog.getInstance().logError(AbstractCMSFile$1.A_B_C_D("") + media);
			return null;
		}
		AbstractCMSFile table = modeData.getTable();
		AbstractCMSFile swatch= modeData.getSwatch();
		FileObject tableSource = null;
		FileObject swatchSource = null;
		if (swatch != null)
			swatchSource = swatch.getFile();
		if (table != null)
			tableSource = table.getFile();

		// The core name is the mode name, a fixed piece from A_B_C_D, and the data name. For
		// example, mode M and data D give M, the piece, then D; each file then adds another piece
		// and its own extension.
		String coreName = mode.getName() + AbstractCMSFile$1.A_B_C_D("") + modeData.getName();
		FileObject swatchDest = null;
		FileObject tableDest = null;
		try {
			// A failed resolve leaves the destination null, which skips the matching copy below.
			if (swatch != null)
				swatchDest  = sharedFolder.resolveFile(UriParser.encode(coreName + AbstractCMSFile$1.A_B_C_D("") + modeData.getSwatch().getExtension()));
		} catch (FileSystemException e1) {}
		try {
			if (table != null)
				tableDest = sharedFolder.resolveFile(UriParser.encode(coreName + AbstractCMSFile$1.A_B_C_D("") + modeData.getTable().getExtension()));
		} catch (FileSystemException e1) {}

		try {
			// The copy runs only when the source exists; a copy error is logged and the method
			// goes on.
			if ((swatchSource!= null) && swatchSource.exists() && (swatchDest!=null)){
				FileUtils.copyFiles(swatchDest, swatchSource, new AllFileSelector(), true);
			}
		} catch (FileSystemException e) {
			ErrorLog.getInstance().logError(AbstractCMSFile$1.A_B_C_D("")+swatchSource);
		}
		try {
			if ((tableSource != null) && tableSource.exists() && (tableDest != null)){
				FileUtils.copyFiles(tableDest, tableSource, new AllFileSelector(), true);
			}
		} catch (FileSystemException e) {
			ErrorLog.getInstance().logError(AbstractCMSFile$1.A_B_C_D("")+ tableSource);
		}
		// These objects are built even when a destination is null, for example when the data had
		// no swatch.
		SwatchFile sharedSwatch = new SwatchFile(modeData.getType(),swatchDest);
		TableFile sharedTable = new TableFile(modeData.getType(), tableDest);
		// The result is named by the core name and is built with null as the last argument.
		modeData = ModeDataFactory.build(modeData.getType(), coreName, sharedTable, sharedSwatch, null);
		// Touches the media folder's modification time, and then its group's, after the new shared
		// files are written.
		updateModifiedTime(media);
		return modeData;
	}

	/***************************************
	 * writes the media settings to its repository and updates the mark
	 * that flags the media as not valid
	 ***************************************/
	public static void saveMedia(IMedia media){
		// Builds a fresh node tree from the media and writes it to the settings file, so settings
		// the media no longer holds are not written. A media without a repository is skipped
		// silently.
		MediaRepository mediaRepo = getRepository(media, false);
		if(mediaRepo == null)
			return;
		ErrorLog.getInstance().logDebug(AbstractCMSFile$1.A_B_C_D("")+media.getName()+AbstractCMSFile$1.A_B_C_D("")+mediaRepo.getURI()+AbstractCMSFile$1.A_B_C_D(""));
		
		try {			
			NamedNode mediaNode = new BasicNamedNode(AbstractCMSFile$1.A_B_C_D(""));
			FileObject markNode = mediaRepo.getRoot().resolveFile(AbstractCMSFile$1.A_B_C_D(""));
			
			// A valid media deletes the mark file if it exists, and an invalid one creates it if
			// it is absent. The handle is closed before the delete so that open content does not
			// hold the file.
			if(media.isValid()){
				
				if((markNode!=null)&&(markNode.exists())){
					markNode.close();
					if(BasicRepository.DEBUG_DELETES){
						ErrorLog.getInstance().logInfo(AbstractCMSFile$1.A_B_C_D("")+media.getName()+AbstractCMSFile$1.A_B_C_D("")+markNode.getName().getPath());
					}
					markNode.delete();
				}
			}else{
				if ((markNode!=null)&&(markNode.getType() == FileType.IMAGINARY))
					markNode.createFile();
			}
			
			InkConfig ink = media.getInkConfig();
			if (ink != null)
				InkConfigParser.save(ink, mediaNode, true, false);
			ColorInfo colorInfo = media.getColorInfo();
			// When colour info is missing but an ink config exists, colour info is derived from
			// the ink's colour and spot counts, hi-fi mode and photometric value, and stored back
			// into the media before saving.
			if((colorInfo == null)&&(ink != null))
			{
				colorInfo = new ColorInfo(ink.getNumColors(),ink.getNumSpotColors(),ink.getHiFiMode(),ink.getPhotometric());
				media.setColorInfo(colorInfo);
			}
			if(colorInfo != null)
				ColorInfoParser.save(colorInfo, mediaNode);
				
			// The label colour is saved with no null check, unlike the other parts.
			LabelChannelParser.save(media.getLabelColor(), mediaNode);

			Collection<ResScaleAdjust> scales = media.getResScaleAdjusts();
			if ((scales != null) && (scales.size()>0)){
				ResScaleAdjustParser.save(scales, mediaNode);
			}
			
			Collection<PageSize> pageSizes = media.getPageSizes();
			// Page sizes are written only when the media has some and their count differs from the
			// printer's enabled page sizes. For example, with 5 sizes enabled, a media holding 3
			// writes 3 named children, while a media holding 5 writes none.
			if((pageSizes != null)&&(pageSizes.size() >0) &&( pageSizes.size()!=media.getMediaGroup().getPrinter().getEnabledPageSizes().size())){
				NamedNode sizesNode = mediaNode.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
				for (PageSize size : pageSizes){
					NamedNode sizeNode = sizesNode.createNamedNode(size.getName());
					// Each child carries only a name. The children are attached one by one, and
					// the sizes node is attached to the media node after the loop.
					sizeNode.addTo(sizesNode);
				}
				sizesNode.addTo(mediaNode);
			}
			
			Collection<PassInfo> passInfo = media.getPassInfo();
			if ((passInfo != null) && (passInfo.size()>0)){
				PassInfoParser.save(passInfo, mediaNode);
			}
			FileObject settingsFile = mediaRepo.getRoot().resolveFile(AbstractCMSFile$1.A_B_C_D(""));
			try{
				// A failed write is logged, and the second file and the time update still run.
				mediaRepo.saveSettings(mediaNode, settingsFile);
			}catch(Exception e){
				ErrorLog.getInstance().logError(AbstractCMSFile$1.A_B_C_D("") + settingsFile.getName().getPath());
			}
			
			FileObject mark = mediaRepo.getRoot().resolveFile(AbstractCMSFile$1.A_B_C_D(""));
			// This file is written with fixed text only while it does not exist, so later saves
			// leave it unchanged.
			if((mark != null) && (mark.getType() == FileType.IMAGINARY)){
				FileContent cmsFile = mark.getContent();
				try {
					OutputStreamWriter writer = new OutputStreamWriter(cmsFile.getOutputStream());
					writer.write(AbstractCMSFile$1.A_B_C_D(""));
					writer.close();
				} catch (IOException e) {}
			}
			
		} catch (FileSystemException e) {
			e.printStackTrace();
		}
		// Runs even after a FileSystemException in the block above.
		updateModifiedTime(media);		
	}
	/**
	 * Bumps the media folder's modification time, then its group's. Where the file system can set
	 * folder times, the current time is set. If the read-back time equals the old one, a scratch
	 * file is created and deleted in the folder instead. Without that capability, the
	 * create-and-delete route is always used.
	 */
	public static void updateModifiedTime(IMedia media){
		if(media == null)
			return;
		Repository repo = media.getRepository();
		if (repo == null)
			return;
		try {
			if(repo.getRoot().getFileSystem().hasCapability(Capability.SET_LAST_MODIFIED_FOLDER)){
				FileContent content = repo.getRoot().getContent();
				long oldTime = content.getLastModifiedTime();
				content.setLastModifiedTime(System.currentTimeMillis());
				if((oldTime  == content.getLastModifiedTime()))
				{
					FileObject file = repo.getRoot().resolveFile(AbstractCMSFile$1.A_B_C_D(""));
					file.createFile();
					if(BasicRepository.DEBUG_DELETES){
						ErrorLog.getInstance().logInfo(AbstractCMSFile$1.A_B_C_D("")+media.getName()+AbstractCMSFile$1.A_B_C_D("")+file.getName().getPath());
					}
					file.delete();
				}		
			}else{
				FileObject file = repo.getRoot().resolveFile(AbstractCMSFile$1.A_B_C_D(""));
				file.createFile();
				if(BasicRepository.DEBUG_DELETES){
					ErrorLog.getInstance().logInfo(AbstractCMSFile$1.A_B_C_D("")+media.getName()+AbstractCMSFile$1.A_B_C_D("")+file.getName().getPath());
				}
				file.delete();
			}

		} catch (FileSystemException e) {
			e.printStackTrace();
		}
		MediaGroupRepository.updateModifiedTime(media.getMediaGroup());
	}

	public static void deleteMedia(IMedia media){
		// Deletes the whole media folder through VFS. It returns early, with no group time update,
		// when there is no repository or the folder is null or imaginary.
		LockingRepository repository = (LockingRepository) getRepository(media, false);
		if(repository == null)
			return;
		
		FileObject repoDir = null;
		boolean success = false;
		try{
			repoDir = repository.getRoot();
			if(repoDir == null)
				return;
			if(repoDir.getType().equals(FileType.IMAGINARY))
				return;
			repoDir.close();
			if(BasicRepository.DEBUG_DELETES){
				ErrorLog.getInstance().logInfo(AbstractCMSFile$1.A_B_C_D("")+media.getName()+AbstractCMSFile$1.A_B_C_D("")+repoDir.getName().getPath());
			}
			repoDir.delete(new AllFileSelector());
			success = true;
		}catch(FileSystemException e){
			ErrorLog.getInstance().logError(e.getMessage());
		}
		
		/* fall back to deleting the local folder directly */
		if ((!success)) {
			try {
				URL url = repoDir.getURL();
				if (url.getProtocol().equalsIgnoreCase(AbstractCMSFile$1.A_B_C_D(""))){
					// The first match of one fixed pattern in the URL path is replaced with
					// another to form the local path.
					String localUrl = url.getPath().replaceFirst(AbstractCMSFile$1.A_B_C_D(""),AbstractCMSFile$1.A_B_C_D(""));
					File file = new File(localUrl);
					if ((file!=null) && (file.exists())){
						if(BasicRepository.DEBUG_DELETES){
							ErrorLog.getInstance().logInfo(AbstractCMSFile$1.A_B_C_D("")+media.getName()+AbstractCMSFile$1.A_B_C_D("")+localUrl);
						}
						FileUtils.deleteDir(file);
					}
				}
			} catch (FileSystemException e) {
			}
		}
		MediaGroupRepository.updateModifiedTime(media.getMediaGroup());
	}
	
	/*********************************************************************
	 * renames the media, this means to rename the media folder
	 *********************************************************************/
	public static boolean renameMedia(IMedia media, String newName){
		// Moves the media folder to a sibling named newName. The name is changed before the move
		// so that getRepository with reset finds the moved folder by its new name. On failure, the
		// old name and repository are restored and false is returned.
		MediaRepository repo = getRepository(media, false);
		String oldName = media.getName();
		// Starts as the media name so the error message has a value if the URL step is never
		// reached.
		String oldUrl = media.getName();
		if( repo == null)
			return false;
		try{
			LockingRepository repository = repo;
			FileObject mediaHome = repository.getRoot();
			if(mediaHome.getType().equals(FileType.IMAGINARY))
				return false;
			oldUrl = AbstractCMSFile$1.A_B_C_D("") + mediaHome.getURL();
			media.setName(newName);
			FileObject newMediaHome = repository.getRoot().getParent().resolveFile(UriParser.encode(newName));
			if( newMediaHome != null) {
				mediaHome.moveTo(newMediaHome);
				// Passing reset looks the media up again by its new name and relinks its modes.
				repo = getRepository(media, true);
				media.setRepository(repo);
			}
		}catch(FileSystemException e){
			media.setName(oldName);
			media.setRepository(repo);
			ErrorLog.getInstance().logError(AbstractCMSFile$1.A_B_C_D("") + oldUrl + AbstractCMSFile$1.A_B_C_D(""));
			return false;
		}
		// Modes are cleared and reloaded so they come from the moved folder.
		media.clearModes();
		loadModes(media);
		updateModifiedTime(media);
		return true;
	}
	
	/**
	 * Copies the source media folder into the folder of media dest in the target group, then
	 * builds an IMedia from it. If the group already holds a media with that name, that instance
	 * is kept and returned instead of the new one.
	 */
	public static IMedia copyMedia(IMedia src, IMediaGroup toMediaGroup, String dest){
		LockingRepository srcRepo = (LockingRepository) getRepository(src, false);
		MediaRepository eraseRepo = MediaGroupRepository.getRepository(toMediaGroup, false).getMedia(dest);
		if((srcRepo == null)||(eraseRepo == null)){
			ErrorLog.getInstance().logError(AbstractCMSFile$1.A_B_C_D("") + src + AbstractCMSFile$1.A_B_C_D("") + dest);
			return null;
		}
		IMedia destMedia;
		try{
			FileObject srcMediaHome = srcRepo.getRoot();
			if(srcMediaHome.getType().equals(FileType.IMAGINARY)){
				ErrorLog.getInstance().logError(AbstractCMSFile$1.A_B_C_D("")+ srcMediaHome.getName().getPath()+AbstractCMSFile$1.A_B_C_D(""));
				return null;
			}
			FileObject destMediaHome = null;
			// The file is resolved with DESCENDENT_OR_SELF scope, so it must lie inside the
			// destination root. It is created before the copy, which also makes any missing parent
			// folders, and deleted afterwards.
			destMediaHome = eraseRepo.getRoot().resolveFile(AbstractCMSFile$1.A_B_C_D(""), NameScope.DESCENDENT_OR_SELF);
			if(destMediaHome!=null){
				destMediaHome.createFile();
			}
			FileUtils.copyFiles(eraseRepo.getRoot(), srcMediaHome, new AllFileSelector(),true);
			if(destMediaHome != null)
				destMediaHome.delete(Selectors.SELECT_SELF);
			// The new media is built from the copied settings inside the target group.
			destMedia = eraseRepo.createMedia(toMediaGroup);
			IMedia tempMedia = toMediaGroup.getMedia(destMedia.getName());
			
			if (tempMedia == null)
				toMediaGroup.addMedia(destMedia);
			else
				destMedia = tempMedia;
			destMedia.setRepository(getRepository(destMedia, true));
		} catch (FileSystemException e) {
			e.printStackTrace();
			return null;
		}
		updateModifiedTime(destMedia);
		return destMedia;
	}
	
	/***************************************
	 * removes the mark file when the media is valid, creates it when
	 * the media is not valid
	 ***************************************/
	static public void markValid(IMedia media, boolean valid){
		LockingRepository repository = (LockingRepository) getRepository(media, false);
		if(repository == null)
			return;
		try {
			FileObject home = repository.getRoot();
			if(home.getType().equals(FileType.IMAGINARY))
				home.createFolder();
			FileObject markNode = repository.getRoot().resolveFile(AbstractCMSFile$1.A_B_C_D(""));
			
			if(valid){
				if((markNode!=null)){
					markNode.close();
					if(BasicRepository.DEBUG_DELETES){
						ErrorLog.getInstance().logInfo(AbstractCMSFile$1.A_B_C_D("")+media.getName()+AbstractCMSFile$1.A_B_C_D("")+markNode.getName().getPath());
					}
					markNode.delete();
					updateModifiedTime(media);
				}
			}else{
				if ((markNode!=null)&&(markNode.getType() == FileType.IMAGINARY)){
					markNode.createFile();
					updateModifiedTime(media);
				}
			}
		} catch (FileSystemException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates all the modes associated with a given media, attaches the the media and returns true.
	 * 
	 * If the media given is not created with a repository a false is returned
	 * @param media
	 * @return
	 */
	public static boolean loadModes(IMedia media){
		// Replaces all modes on the media with modes built from the repository's mode folders. A
		// mode whose repository returns null is skipped. Returns false only when no repository is
		// found.
		MediaRepository repo = getRepository(media, false);
		if(repo == null)
			return false;
		Collection<ModeRepository> modeRepos = repo.getModes();
		media.clearModes();
		for(ModeRepository modeRepo : modeRepos){
			IMode mode = modeRepo.createMode(media);
			if(mode!=null)
				media.addMode(mode);
		}
		return true;
	}
	
	/**
	 * Makes sure the media given is set to a media repository with the same name.
	 * 
	 * If there is no repository matching the given media null is returned
	 * @param media
	 * @param reset
	 * @return
	 */
	public static MediaRepository getRepository(IMedia media, boolean reset){
		// Reuses the media's stored repository unless it is null or reset is true. Otherwise it
		// looks the media up by name in its group's repository, stores the result even when null,
		// and resets every mode's repository.
		MediaRepository repo;
		if(media == null)
			return null;
		repo = media.getRepository();
		if((repo == null)||(reset)){
			MediaGroupRepository mediaGroupRepo = media.getMediaGroup().getRepository();
			if (mediaGroupRepo == null)
				return null;
			repo = mediaGroupRepo.getMedia(media.getName());
			media.setRepository(repo);
			Collection<IMode> modes = media.getAllModes();
			if (modes != null){
				
				for (IMode mode : modes){
					mode.setRepository(ModeRepository.getRepository(mode, true));
				}
			}
		}
		return repo;
	}
	
        /*********************************************************************
         * finalize the class, stopping monitoring the folder
         *********************************************************************/
	@Override
	protected void finalize() throws Throwable {
		// Unregisters from the monitor and finalizes each cached mode repository before the
		// superclass finalizer runs.
		RepositoryMonitor.getInstance().removeListener(this);
		for(ModeRepository r : modes)
			r.finalize();
		super.finalize();
	}

        /******************************************************************
         * gets all files in this media repository
         ******************************************************************/
	public Set<FileObject> getFiles(){
		// Collects the root, the settings file, and the mode and shared folders with their direct
		// children only. A missing root gives an empty set.
		Set<FileObject> files = new HashSet<FileObject>();
		try {
			FileObject root = getRoot();
			if((root == null)||(!root.exists()))
				return files;
		} catch (FileSystemException e1) {}
		files.add(getRoot());
		files.add(settingsFile);
		try {
			FileObject folder = getRoot().getChild(AbstractCMSFile$1.A_B_C_D(""));
			if((folder != null)&& folder.exists() && folder.getType().equals(FileType.FOLDER)){
				files.add(folder);
				FileObject[] modes = getRoot().getChild(AbstractCMSFile$1.A_B_C_D("")).getChildren();
				for(FileObject child : modes)
					files.add(child);
			}
			folder = getRoot().resolveFile(AbstractCMSFile$1.A_B_C_D(""));
			if((folder != null)&& folder.exists() && folder.getType().equals(FileType.FOLDER)){
				files.add(folder);
				FileObject[] shared = getRoot().getChild(AbstractCMSFile$1.A_B_C_D("")).getChildren();
				for(FileObject child : shared)
					files.add(child);
			}
		} catch (FileSystemException e) {
			e.printStackTrace();
		}
		return files;
	}

	protected static final String SHARED_FOLDER_NAME = "";

        /** ***************************************************************
         * this repository has been created
         *
         * @param file
         *************************************************************** */
	public void created(FileObject file) {
		// Creation is handled the same way as a change.
		modified(file);
	}

	/** ***************************************************************
	 * this repository has been deleted
	 *
	 * @param file
	 *************************************************************** */
	public void deleted(FileObject file) {
		// Deletion is handled the same way as a change.
		modified(file);
	}

	/** *************************************************************8
	 * this repository has been modified
	 *
	 * @param file - modified file
	 **************************************************************** */
	public void modified(FileObject file) {
		
		// assume theres a new or removed folder in the repository
		try {
			// A change to the mode folder or one of its direct children resyncs the mode cache. A
			// change to the root or its direct children is reported to SystemRepository. Any other
			// change is ignored.
			if(!file.equals(modeFolder) && (!file.getParent().equals(modeFolder))){
				if(file.equals(getRoot()) || (file.getParent().equals(getRoot()))){
					SystemRepository.modified(this);
					System.out.println(AbstractCMSFile$1.A_B_C_D("") + getRoot());
				}
			}else{
				for (FileObject child : modeFolder.getChildren()) {
					// Plain files and imaginary entries never become modes.
					if (child.getType().equals(FileType.FILE) || child.getType().equals(FileType.IMAGINARY))
						continue;
					boolean found = false;
					for (ModeRepository existing : modes){
						if (child.equals(existing.getRoot())){
							found = true;
							break;
						}
					}
					
					if (!found){
						// A new subfolder becomes a mode only while a certain named child is
						// absent; if that child exists, the folder is not added here.
						FileObject settings = child.getChild(AbstractCMSFile$1.A_B_C_D(""));
						if ((settings == null) || (!settings.exists())){
							ModeRepository repo = ModeRepository.create(child,getURI());
							if (repo != null){
								modes.add(repo);
								SystemRepository.created(repo);
								System.out.println(AbstractCMSFile$1.A_B_C_D("") + repo.getRoot());
							}
						}
					}
				}
				// Vanished repositories are collected first and removed afterwards, because
				// removing from modes while iterating it would throw
				// ConcurrentModificationException.
				LinkedList<ModeRepository> removed = new LinkedList<ModeRepository>();
				for (ModeRepository modeRepo : modes){
					if(! modeRepo.getRoot().exists())
						removed.add(modeRepo);
				}
				for(ModeRepository removedRepo : removed){
					modes.remove(removedRepo);
					try {
						// Any Throwable from finalizing is ignored, so the deletion is still
						// reported.
						removedRepo.finalize();
					} catch (Throwable e) {
					}
					SystemRepository.deleted(removedRepo);
					System.out.println(AbstractCMSFile$1.A_B_C_D("")+removedRepo.getRoot());
				}
			}
		} catch (FileSystemException e) {
			ErrorLog.getInstance().logError(e.getMessage());
		}
	}

	@Override
	public URI getURI() {
		try {
			// Builds the URI from the group's scheme, host and path with a fixed piece and the
			// media name appended, and no fragment. A bad result is logged and gives null.
			return (new URI(mediaGroup.getScheme(),mediaGroup.getHost(),mediaGroup.getPath()+AbstractCMSFile$1.A_B_C_D("")+getName(),null));
		} catch (URISyntaxException e) {
			ErrorLog.getInstance().logError(e.getMessage());
			return null;
		}
	}

}
