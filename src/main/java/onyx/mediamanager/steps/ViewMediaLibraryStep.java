/*
 * Shows the active printer's media library as a tree of media groups, media, modes and mode data,
 * and lets the user import, export, delete, copy, rename, create and edit entries through buttons,
 * drop-down menus and right-click popups. One shared instance is built on first request; later
 * requests only rebind the wizard. The tree's mouse listeners, MediaTree.paint and
 * MediaTreeSelectionModel share the press and drag fields to provide rubber-band selection and
 * drag-to-copy or move of media between groups, with selection kept to siblings of one parent.
 * Long operations run on a Worker or a progress display, lock the UI while they run, then reload
 * the affected part of the tree model. Selection changes reach enableButtons through valueChanged,
 * and printer updates replace the tree root through processPrinterChange.
 */
package onyx.mediamanager.steps;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.jcip.annotations.GuardedBy;

import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.controls.ButtonPanel;
import onyx.framework.controls.DropDownButtonMenu;
import onyx.framework.controls.dialogs.IndeterminateProgressDisplay;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.dialogs.OnyxFileChooser;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.controls.textfields.FileNameTextField;
import onyx.framework.security.Definitions.ProfilerFeature;
import onyx.framework.security.OnyxSecurityManager;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.BasicDialog.DialogListener;
import onyx.framework.ui.OnyxApp;
import onyx.framework.ui.OnyxAppHelper;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.FileUtils;
import onyx.framework.utils.ImageUtil;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MainMenuPanel;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.controls.ICCPropertiesDialog;
import onyx.mediamanager.detailsui.DetailsUIWorker;
import onyx.mediamanager.detailsui.MediaLibraryDetailsDialog;
import onyx.mediamanager.detailsui.MediaLibraryDetailsUI;
import onyx.mediamanager.import_export.ExportDialog;
import onyx.mediamanager.import_export.ImportDialog;
import onyx.mediamanager.media.CMS_Mode;
import onyx.mediamanager.media.MediaTreeCellRenderer;
import onyx.mediamanager.media.ModeDataNode;
import onyx.mediamanager.printer.WorkflowMedia;
import onyx.mediamanager.printer.WorkflowMediaGroup;
import onyx.mediamanager.printer.WorkflowMode;
import onyx.mediamanager.printer.WorkflowPrinter;
import onyx.mediamanager.updates.IPrinterUpdateListener;
import onyx.mediamanager.updates.MediaGroupUpdateManager;
import onyx.mediamanager.updates.MediaUpdateManager;
import onyx.mediamanager.updates.ModeUpdateManager;
import onyx.mediamanager.updates.PrinterUpdateManager;
import onyx.mediamanager.utils.IMediaEditor;
import onyx.mediamanager.wizard.AbstractWizard;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.workflow.CustomEditMediaWorkflow;
import onyx.mediamanager.workflow.CustomEditModeWorkflow;
import onyx.mediamanager.workflow.CustomNewMediaWorkflow;
import onyx.mediamanager.workflow.CustomWorkflow;
import onyx.mediamanager.workflow.CustomWorkflow.WorkflowType;
import onyx.mediamanager.workflow.WorkflowLoader;
import onyx.printer.CMSType;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IModeData;
import onyx.printer.IPrinter;
import onyx.printer.SwatchFile;
import onyx.printer.TableFile;
import onyx.printer.modedata.ModeDataFactory;
import onyx.repository.MediaRepository;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.provider.UriParser;

/**
 * ViewMediaLibraryStep allows the user to manage the media library.
 */
public class ViewMediaLibraryStep extends BasicStep implements ActionListener, TreeSelectionListener, IPrinterUpdateListener, IMediaEditor {

	private DropDownButtonMenu importButton;
	private JButton exportButton;
	private JButton deleteButton;
	private JButton copyButton;
	private JButton renameButton;
	private DropDownButtonMenu newButton;
	private JButton editButton;

	/**
	 * Also serves as the invoker of every popup, so popup coordinates are given relative to it and
	 * must be corrected by the vertical scroll offset.
	 */
	private JScrollPane scroll;
	private MediaLibraryDetailsUI detailsUI;
	private JMenuItem newMediaGroupItem;
	private JMenuItem newMediaItem;
	private JMenuItem newModeItem;
	private JMenuItem importMediaItem;
	private JMenuItem importICCItem;
	private JMenuItem popupDeleteItem;
	private JMenuItem popupCopyItem;
	private JMenuItem popupRenameItem;
	private JMenuItem popupNewMediaItem;
	private JMenuItem popupNewModeItem;
	private JMenuItem popupEditItem;
	private JCheckBoxMenuItem popupSetDefaultItem;
	private JMenuItem popupImportICCItem;
	private JMenuItem popupICCPropertiesItem;
	private JMenuItem popupDisplayDetailsItem;

	private DefaultTreeModel mediaTreeModel;
	private MediaTree mediaTree;
	private MediaTreeCellRenderer mediaTreeRenderer;
	private MediaTreeSelectionModel selectionModel;
	/**
	 * Tree path under the cursor at the last press or click, or null over empty space;
	 * MediaTreeSelectionModel falls back to it when a selection would mix parents.
	 */
	private TreePath pressedPath;
	/**
	 * True while a left-button press that began on empty space is being dragged; mouseDragged then
	 * builds a rubber-band selection and MediaTree.paint draws the dashed rectangle.
	 */
	private boolean draggingHighlight = false;
	/**
	 * Becomes true only after a drag that started on a media has moved more than 5 pixels;
	 * mouseReleased then performs the drop, and MediaTree.paint draws the translucent copies of
	 * the selected rows.
	 */
	private boolean draggingMedias = false;
	private boolean draggingMediasEnabled = false;	// set in mousePressed(); indicates that draggingMedias can be set
	/**
	 * Package-visible check box whose state is stored as a boolean application property each time
	 * it is clicked.
	 */
	JCheckBox showFirstCheckBox;

	/**
	 * Cursor shown while dragged media are over a node that cannot take the drop.
	 */
	private Cursor invalidCursor;

	/**
	 * A field rather than a local so the anonymous dialog listener in the ICC import can clear it
	 * from its cancel callback and the importing code can read it after the modal dialog returns.
	 */
	private boolean copyValid;

	/**
	 * Read once in initUI; enableButtons keeps the export button disabled when this is false,
	 * whatever the selection.
	 */
	private boolean allowExportMedias;

	/**
	 * The most recently started details worker, kept so it can be cancelled when the user presses
	 * on another node before it finishes.
	 */
	private DetailsUIWorker detailsWorker;

	// Singleton; created and initialised on first request.
	@GuardedBy("ViewMediaLibraryStep.class")
	private static ViewMediaLibraryStep instance;
	/**
	 * Synchronized on the class so concurrent first calls build only one instance. The first call
	 * passes a null previous step and builds the whole UI; later calls keep the existing tree,
	 * buttons and selection and only replace the wizard reference.
	 */
	public synchronized static ViewMediaLibraryStep getInstance(IWizard wiz) {
		if (instance == null) {
			instance = new ViewMediaLibraryStep(wiz, null);
			instance.initUI();
		}
		else {
			instance.wizard = wiz;
		}
	    return instance;
	}


	/**
	 * Registers with PrinterUpdateManager at construction, so processPrinterChange can be
	 * delivered for the whole lifetime of the single instance.
	 */
	private ViewMediaLibraryStep(IWizard wizard, IStep previousStep) {
		super(wizard, previousStep);
		PrinterUpdateManager.addListener(this);
	}

	/**
	 * Builds every control, listener and panel of the step, ending with stepUI; the popup items,
	 * tree and buttons created here are the objects actionPerformed later compares event sources
	 * against, so they must exist before any action arrives. The tree root is the active printer
	 * cast to WorkflowPrinter, so that cast requires the active printer to be of that type.
	 */
	private void initUI() {

		// FIRST reset the topics list ready to receive new information
		topics.clear();

		// Create the show-first check box
		showFirstCheckBox = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D("")));
		showFirstCheckBox.setOpaque(false);
		// Starts from the stored property, defaulting to false when none is stored, and the
		// listener below writes every change back.
		showFirstCheckBox.setSelected(OnyxAppHelper.getBoolProperty(MainMenuButtonInfo.A_B_C_D(""), false));

		showFirstCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				OnyxAppHelper.setBoolProperty(MainMenuButtonInfo.A_B_C_D(""), showFirstCheckBox.isSelected());
			}
		});


		// are we allowed to export medias?
		allowExportMedias = OnyxSecurityManager.getProvider().isProfilerFeatureSupported(ProfilerFeature.PROFILERFEATURE_EXPORTPROFILES);

		// configure invalid cursor
		Image image = ImageUtil.createImageIcon(this.getClass(), MainMenuButtonInfo.A_B_C_D("")).getImage();
		// The hotspot is placed at pixel (8, 8) of the loaded image, so that point of the image is
		// where drops are aimed.
		invalidCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(8, 8), MainMenuButtonInfo.A_B_C_D(""));

		// configure popup menu
		popupDeleteItem = new JMenuItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		// Each popup item reports to this step's actionPerformed, which tells items apart by
		// identity; the same item objects are reused in every popup built later.
		popupDeleteItem.addActionListener(this);

		popupCopyItem = new JMenuItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		popupCopyItem.addActionListener(this);

		popupRenameItem = new JMenuItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		popupRenameItem.addActionListener(this);

		popupNewMediaItem = new JMenuItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		popupNewMediaItem.addActionListener(this);

		popupNewModeItem = new JMenuItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		popupNewModeItem.addActionListener(this);

		popupEditItem = new JMenuItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		popupEditItem.addActionListener(this);

		popupSetDefaultItem = new JCheckBoxMenuItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		popupSetDefaultItem.addActionListener(this);

		popupImportICCItem = new JMenuItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		popupImportICCItem.addActionListener(this);

		popupICCPropertiesItem = new JMenuItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		popupICCPropertiesItem.addActionListener(this);

		popupDisplayDetailsItem = new JMenuItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		popupDisplayDetailsItem.addActionListener(this);

		// Obtain the active printer
		IPrinter activePrinter = MediaManagerApp.getActivePrinter();

		// configure tree
		selectionModel = new MediaTreeSelectionModel();
		// The printer object itself is the root node, so its media groups are the visible top
		// level once the root is hidden below.
		mediaTreeModel = new DefaultTreeModel((WorkflowPrinter)activePrinter);
		mediaTree = new MediaTree(mediaTreeModel);

		mediaTreeRenderer = new MediaTreeCellRenderer();
		mediaTree.setCellRenderer(mediaTreeRenderer);
		mediaTree.setCellEditor(null);
		mediaTree.setRootVisible(false);
		mediaTree.setEditable(false);
		// The custom selection model is installed before the selection mode is set, so the mode
		// applies to it; discontiguous selection permits Ctrl-selection, while the model itself
		// restricts any selection to siblings of one parent.
		mediaTree.setSelectionModel(selectionModel);
		mediaTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		mediaTree.setShowsRootHandles(true);
		// A fixed row height keeps getClosestRowForLocation, used by the rubber-band code, mapping
		// y coordinates to rows predictably.
		mediaTree.setRowHeight(20);
		mediaTree.addTreeSelectionListener(this);
		mediaTree.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {

				// enableUI(false) disables the tree while a worker runs, so presses then neither
				// change the details view nor start drags.
				if (!mediaTree.isEnabled()) {
					return;
				}

				pressedPath = mediaTree.getPathForLocation(e.getX(), e.getY());
				// Every press refreshes the details view, including a press on empty space, where
				// the null path is passed on to the details worker.
				updateDetailsUI(pressedPath);

				if (e.getButton() == MouseEvent.BUTTON1) {

					// Marks a press in progress so that MediaTreeSelectionModel keeps an existing
					// multi-selection when the press lands on one of its paths, letting several
					// media be dragged together; mouseClicked clears the flag.
					selectionModel.setPressed(true);

					if (pressedPath == null) {
						// no path? clear selection in preparation for rubber-banding
						mediaTree.setSelectionPath(null);
						// A left press on empty space starts a rubber-band selection and rules out
						// a media drag.
						draggingHighlight = true;
						draggingMedias = false;
						draggingMediasEnabled = false;
					}
					else if (pressedPath.getLastPathComponent() instanceof IMedia) {
						// only medias can be dragged
						draggingMediasEnabled = true;
					}
					else {
						// Pressing on a media group, mode or mode data node allows neither a drag
						// of nodes nor a rubber band.
						draggingMediasEnabled = false;
					}
				}
				else {
					// Any other button cancels both kinds of drag.
					draggingHighlight = false;
					draggingMedias = false;
					draggingMediasEnabled = false;
				}


				// Right-click builds a context menu that depends on how many paths are selected
				// and on the type of the node clicked.
				if (e.getButton() == MouseEvent.BUTTON3) {
					int index;
					pressedPath = mediaTree.getPathForLocation(e.getX(), e.getY());
					ArrayList<TreePath> mediaTreePaths = null;
					TreePath paths[] = mediaTree.getSelectionPaths();

					// Copies the current selection into a list so entries can be added or replaced
					// without touching the tree's selection array.
					if ((paths != null) && (paths.length > 0)) {
						mediaTreePaths = new ArrayList<TreePath>(paths.length);
						for (index = 0; index < paths.length; index++) {
							mediaTreePaths.add(paths[index]);
						}
					}
					else {
						mediaTreePaths = new ArrayList<TreePath>(0);
					}

					// if user clicks on something, then pressedPath will hold the target
					int row = mediaTree.getRowForLocation(e.getX(), e.getY());
					// getRowForLocation returns -1 off any row, and getPathForRow(-1) gives null,
					// so trigPath is null when the click is on empty space.
					TreePath trigPath = mediaTree.getPathForRow(row);

					// With nothing selected, a right-click on a row first selects that row so the
					// popup has a target.
					if (mediaTreePaths.size() == 0 && row != -1) {
						// no selection but a path was found
						mediaTreePaths.add(mediaTree.getPathForLocation(e.getX(), e.getY()));
						mediaTree.setSelectionPath(mediaTreePaths.get(0));
					}

					if (mediaTreePaths.size() > 0) {
						// The reduced popup, offering only delete and details, appears only when
						// the clicked row belongs to a multi-selection; a click outside the
						// selection collapses it to the clicked row, which the single-selection
						// block below then handles.
						if (mediaTreePaths.contains(trigPath) && mediaTreePaths.size() > 1) {
							JPopupMenu popup = new JPopupMenu();
							popup.add(popupDeleteItem);
							popup.addSeparator();
							popup.add(popupDisplayDetailsItem);

							// the popup is shown relative to the scroll pane, so compensate for the scroll offset
							popup.show(scroll, e.getX(), e.getY() - scroll.getVerticalScrollBar().getValue());
						}
						else {
							mediaTreePaths.clear();
							mediaTreePaths.add(trigPath);
							mediaTree.setSelectionPath(trigPath);
						}
					}

					// Single-selection popup: delete, copy and rename form the base, and each node
					// type adds or removes items from it.
					if (mediaTreePaths.size() == 1) {
						JPopupMenu popup;
						mediaTree.setSelectionPath(trigPath);

						// if single selection, then show proper popup
						popup = new JPopupMenu();
						popup.add(popupDeleteItem);
						popup.add(popupCopyItem);
						popup.add(popupRenameItem);

						// In case they've been disabled by another selection
						popupDeleteItem.setEnabled(true);
						popupRenameItem.setEnabled(true);

						// Reached with a null entry when the selection was collapsed to a trigPath
						// of null, i.e. a right-click on empty space; no popup is shown then.
						if (mediaTreePaths.get(0) == null) {
							return;
						}
						Object selected = mediaTreePaths.get(0).getLastPathComponent();

						if (selected instanceof IMediaGroup) {
							IMediaGroup mediaGroup = (IMediaGroup)selected;
							// The default media group can be neither deleted nor renamed, so both
							// items are disabled for it.
							if (mediaGroup.isDefaultMediaGroup()) {
								popupDeleteItem.setEnabled(false);
								popupRenameItem.setEnabled(false);
							}
							popup.add(popupNewMediaItem);
						}
						else if (selected instanceof IMedia) {
							popup.add(popupNewModeItem);
							popup.add(popupEditItem);
							popup.addSeparator();
							popup.add(popupDisplayDetailsItem);
						}
						else if (selected instanceof IMode) {
							popup.add(popupEditItem);
							popup.add(popupImportICCItem);
							popup.addSeparator();
							popup.add(popupDisplayDetailsItem);
						}
						else if (selected instanceof CMS_Mode) {
							// Starts this popup from empty, so a CMS_Mode node offers no delete,
							// copy or rename.
							popup.removeAll();
							popup.add(popupEditItem);
							popup.add(popupImportICCItem);
							popup.addSeparator();
							popup.add(popupDisplayDetailsItem);
						}
						else if (selected instanceof ModeDataNode) {

							// Mode data can be deleted but not copied or renamed; the set-default
							// check box mirrors the entry's current default flag, and ICC
							// properties are offered only for the ICC and ICC2STEP types.
							IModeData modeData = ((ModeDataNode)selected).getModeData();
							popup.remove(popupCopyItem);
							popup.remove(popupRenameItem);
							popup.addSeparator();
							popup.add(popupSetDefaultItem);
							popupSetDefaultItem.setState(modeData.isDefault());

							popup.add(popupEditItem);
							popup.add(popupImportICCItem);
							if (modeData.getType().equals(CMSType.ICC) || modeData.getType().equals(CMSType.ICC2STEP)) {
								popup.addSeparator();
								popup.add(popupICCPropertiesItem);
							}
							popup.addSeparator();
							popup.add(popupDisplayDetailsItem);
						}

						// the popup is shown relative to the scroll pane, so compensate for the scroll offset
						popup.show(scroll, e.getX(), e.getY() - scroll.getVerticalScrollBar().getValue());
					}
				}
			}

			// ============================     mouseReleased()     ============================
			@Override
			public void mouseReleased(MouseEvent e) {

				// A drop happens only if the drag passed the 5-pixel threshold; the target is the
				// path the renderer was told to highlight during the last drag event, which is
				// null when the cursor is not over a valid group.
				if (draggingMedias) {

					TreePath paths[] = mediaTree.getSelectionPaths();
					ArrayList<TreePath> copyErrorPaths = new ArrayList<TreePath>();
					TreePath sourcePath;
					IMedia sourceMedia;
					IMedia freshMedia;
					TreePath destPath = mediaTreeRenderer.getHighlightPath();

					if ((paths != null) && (paths.length > 0) && (destPath != null)) {

						// Modal prompt; after it closes getState reports COPY, MOVE or CANCEL,
						// with COPY preselected.
						DragPromptDialog menu = new DragPromptDialog(stepUI, true, paths.length);
						menu.setVisible(true);

						if (menu.getState() != DragPromptDialog.CANCEL) {

							// The highlight path is only ever set to a media group path in
							// mouseDragged, so this cast relies on that.
							IMediaGroup destMediaGroup = (IMediaGroup)destPath.getLastPathComponent();

							for (int index = 0; index < paths.length; index++) {

								sourcePath = paths[index];
								sourceMedia = (IMedia)sourcePath.getLastPathComponent();
								// A clone is renamed and copied so the source media keeps its name
								// and stays in its own group.
								freshMedia = sourceMedia.clone();

								// check for name uniqueness in the destination group
								boolean ok = true;
								boolean sameName = false;

								// Name clashes are checked case-insensitively against the
								// destination group, so dropping "Gloss" into a group that holds
								// "GLOSS" asks for a new name.
								for (IMedia media : destMediaGroup.getEditableMedias(false)) {

									if (freshMedia.getName().compareToIgnoreCase(media.getName()) == 0) {
										sameName = true;
										break;
									}
								}

								if (sameName) {
									// allow user to change destination name
									boolean done = false;

									// Reopens the name dialog as long as it returns no validated
									// name after OK; only Cancel leaves the loop without a name.
									while (!done) {
										NewNameDialog listener = new NewNameDialog(freshMedia, getString(MainMenuButtonInfo.A_B_C_D("")),
												getString(MainMenuButtonInfo.A_B_C_D("")), false);

										listener.setVisible(true);

										if (listener.okPressed()) {

											String freshName = listener.getValidatedName();

											// if null, then problem with name so keep trying - otherwise done.
											if (freshName != null) {
												freshMedia.setName(freshName);
												done = true;
											}
										}
										else {
											// user cancelled - record this path so that it is not removed on a move
											ok = false;
											done = true;
											// A media skipped because the user cancelled renaming
											// is recorded here so a MOVE does not delete the
											// source of a copy that never happened.
											copyErrorPaths.add(sourcePath);
										}
									}
								}

								if (ok) {
									// copy the media into the destination group
									freshMedia.copy(destMediaGroup);
								}
							}

							// if the user selected MOVE, then we need to remove the medias from the source media groups
							if (menu.getState() == DragPromptDialog.MOVE) {

								// MOVE is a copy followed by removing each copied source, and only
								// paths without a cancelled rename are removed.
								for (int index = 0; index < paths.length; index ++) {
									if (!copyErrorPaths.contains(paths[index])) {
										((IMedia)paths[index].getLastPathComponent()).remove();
									}
								}
							}
						}

						// The media were changed directly rather than through model events, so the
						// tree UI is rebuilt and the now-stale selection is cleared.
						mediaTree.updateUI();
						mediaTree.setSelectionPath(null);
					}
				}

				// Resets every drag field on every release, so the next paint drops the rectangle
				// or the drag image and the cursor and highlight go back to normal.
				mediaTree.startDrag = mediaTree.endDrag = null;
				draggingHighlight = false;
				draggingMedias = false;
				draggingMediasEnabled = false;
				mediaTree.setCursor(Cursor.getDefaultCursor());
				mediaTreeRenderer.setHighlightPath(null);
				mediaTree.repaint();
			}

			// ============================     mouseClicked()     ============================
			@Override
			public void mouseClicked(MouseEvent e) {

				if (!mediaTree.isEnabled()) {
					return;
				}

				if (e.getButton() == MouseEvent.BUTTON1) {

					// The press has completed, so MediaTreeSelectionModel stops keeping an
					// already-selected path.
					selectionModel.setPressed(false);

					pressedPath = mediaTree.getPathForLocation(e.getX(), e.getY());

					int modifiers = e.getModifiersEx();
					// getModifiersEx uses the extended masks, so the checks test CTRL_DOWN_MASK
					// and SHIFT_DOWN_MASK, not the older CTRL_MASK values.
					int extendSelection = MouseEvent.CTRL_DOWN_MASK;
					int blockSelection = MouseEvent.SHIFT_DOWN_MASK;

					if ((modifiers & extendSelection) == extendSelection) {
						if (pressedPath == null && !mediaTree.isPathSelected(pressedPath)) {
							// no path: prevent dragging
							draggingMedias = false;
							draggingMediasEnabled = false;
							mediaTree.addSelectionPath(pressedPath);
						}
					}
					else if ((modifiers & blockSelection) == blockSelection) {
						// Shift-click block selection is left to the tree's default handler; it
						// only stops a media drag.
						draggingMedias = false;
						draggingMediasEnabled = false;
						// let default handler handle this
					}
					else {
						// A plain left click replaces the selection with the clicked path, and a
						// click on empty space clears it.
						mediaTree.setSelectionPath(pressedPath);
					}
				}
			}
		});
		mediaTree.addMouseMotionListener(new MouseMotionAdapter() {
			// ============================     mouseDragged()     ============================
			@Override
			public void mouseDragged(MouseEvent e) {

				// The rectangle is anchored at the first drag event rather than at the press
				// point, and the selection is recomputed from it on every event.
				if (draggingHighlight) {
					// for dragging-selection rectangle accumulations
					if (mediaTree.startDrag == null) {
						mediaTree.startDrag = e.getPoint();
						mediaTree.endDrag = e.getPoint();
					}
					else {
						mediaTree.endDrag = e.getPoint();
					}

					// Normalises the two corners into a rectangle; a start of (50, 80) and an end
					// of (20, 40) give x 20, y 40, width 30 and height 40.
					int x = Math.min(mediaTree.startDrag.x, mediaTree.endDrag.x);
					int y = Math.min(mediaTree.startDrag.y, mediaTree.endDrag.y);
					int width = Math.abs(mediaTree.startDrag.x - mediaTree.endDrag.x);
					int height = Math.abs(mediaTree.startDrag.y - mediaTree.endDrag.y);
					Rectangle rect = new Rectangle(x, y, width, height);

					// once the rectangle starts to grow, clear the selection
					if ((width > 5 || height > 5) && mediaTree.getSelectionPath() != null) {
						mediaTree.setSelectionPath(null);
					}

					// check the rows covered by the rectangle upon EVERY step in the drag procedure
					int firstRow = mediaTree.getClosestRowForLocation(0, y);
					int lastRow = mediaTree.getClosestRowForLocation(0, y + height);
					TreePath paths[] = mediaTree.getPathBetweenRows(firstRow, lastRow);
					ArrayList<TreePath> selected = new ArrayList<TreePath>();

					if ((paths != null) && (paths[0] != null)) {
						Rectangle bounds;
						int shrinkWidth;
						int shrinkHeight;

						mediaTree.setSelectionPath(null);

						for (TreePath path : paths) {
							// Each row's bounds are shrunk to their central 80% before the
							// intersection test; bounds at (10, 40) sized 100 by 20 become (20,
							// 42) sized 80 by 16, so merely grazing a row's edge does not select
							// it.
							bounds = mediaTree.getPathBounds(path);

							// ensure that this path intersects the rectangle by a significant percentage
							shrinkWidth = bounds.width;
							shrinkHeight = bounds.height;
							bounds.x += (int)(shrinkWidth * .1);
							bounds.y += (int)(shrinkHeight * .1);
							bounds.width = (int)(shrinkWidth * .8);
							bounds.height = (int)(shrinkHeight * .8);

							if (rect.intersects(bounds)) {
								selected.add(path);
							}
						}

						if (selected.size() > 0) {
							// Copies the hits into an array in list order for setSelectionPaths.
							TreePath selectedPaths[] = new TreePath[selected.size()];
							for (TreePath path : selected) {
								selectedPaths[selected.indexOf(path)] = path;
							}
							// The selection was cleared above, so the selection model's
							// empty-selection branch runs: hits under more than one parent
							// collapse to the last hit only.
							mediaTree.setSelectionPaths(selectedPaths);
						}
					}

					// repaint the tree
					mediaTree.repaint();

				}
				else if (draggingMediasEnabled) {

					// Drop feedback starts only after the threshold below has turned
					// draggingMedias on.
					if (draggingMedias) {
						TreePath pathOver = null;
						TreePath path = mediaTree.getPathForLocation(e.getX(), e.getY());

						// show selection feedback
						if ((path != null) && (path.getLastPathComponent() instanceof IMediaGroup) &&
											  (mediaTree.getSelectionPaths() != null) &&
											  (mediaTree.getSelectionPaths().length > 0)) {

							// The source group is taken from the first selected path; a valid
							// target is a media group that is not that source group.
							TreePath sourcePath = mediaTree.getSelectionPaths()[0].getParentPath();

							// source must be MediaGroup and not the same as destination
							if ((sourcePath.getLastPathComponent() instanceof IMediaGroup) &&
								(sourcePath.getLastPathComponent() != path.getLastPathComponent())) {

								pathOver = path;
							}
						}

						if (pathOver != null) {
							mediaTreeRenderer.setHighlightPath(pathOver);

							// Over a valid target the default cursor is restored, and setCursor is
							// called only when the cursor actually changes.
							if (mediaTree.getCursor() != Cursor.getDefaultCursor()) {
								mediaTree.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
							}
						}
						else {
							mediaTreeRenderer.setHighlightPath(null);

							if (mediaTree.getCursor() != invalidCursor) {
								mediaTree.setCursor(invalidCursor);
							}
						}
					}

					// for dragging-selection rectangle accumulations
					if (mediaTree.startDrag == null) {
						// Tracks the drag offset; starting at (10, 10), a drag to (13, 17) has
						// height 7, which exceeds 5 and turns draggingMedias on.
						mediaTree.startDrag = e.getPoint();
						mediaTree.endDrag = e.getPoint();
					}
					else {
						mediaTree.endDrag = e.getPoint();
					}

					int width = Math.abs(mediaTree.startDrag.x - mediaTree.endDrag.x);
					int height = Math.abs(mediaTree.startDrag.y - mediaTree.endDrag.y);

					if (width > 5 || height > 5) {
						draggingMedias = true;
					}

					mediaTree.repaint();
				}
			}
		});

		mediaTree.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent event) {
				// In keyTyped the key code is VK_UNDEFINED, so the typed character is also
				// compared, since the delete character has the same value as VK_DELETE.
				if (event.getKeyCode() == KeyEvent.VK_DELETE || event.getKeyChar() == KeyEvent.VK_DELETE) {
					TreePath paths[] = mediaTree.getSelectionPaths();

					if ((paths == null) || (paths.length <= 0)) {
						// no paths to delete - just return
						return;
					}

					// The type of the first selected node picks the delete routine; selected nodes
					// of other types are filtered out rather than cast.
					Object node = paths[0].getLastPathComponent();

					if (node instanceof IMediaGroup) {
						ArrayList<IMediaGroup> nodes = new ArrayList<IMediaGroup>();

						for (int index = 0; index < paths.length; index ++) {
							if (paths[index].getLastPathComponent() instanceof IMediaGroup) {
								nodes.add((IMediaGroup)paths[index].getLastPathComponent());
							}
						}

						deleteMediaGroup(nodes);
					}
					else if (node instanceof IMedia) {
						ArrayList<IMedia> nodes = new ArrayList<IMedia>();

						for (int index = 0; index < paths.length; index ++) {
							if (paths[index].getLastPathComponent() instanceof IMedia) {
								nodes.add((IMedia)paths[index].getLastPathComponent());
							}
						}

						deleteMedia(nodes);
					}
					else if (node instanceof IMode) {
						ArrayList<IMode> nodes = new ArrayList<IMode>();

						for (int index = 0; index < paths.length; index ++) {
							if (paths[index].getLastPathComponent() instanceof IMode) {
								nodes.add((IMode)paths[index].getLastPathComponent());
							}
						}

						deleteMode(nodes);
					}
					else if (node instanceof ModeDataNode) {
						ArrayList<IModeData> nodes = new ArrayList<IModeData>();

						for (int index = 0; index < paths.length; index ++) {
							if (paths[index].getLastPathComponent() instanceof ModeDataNode) {
								nodes.add(((ModeDataNode)paths[index].getLastPathComponent()).getModeData());
							}
						}

						deleteModeData(nodes);
					}
				}
			}
		});

		ButtonPanel appPanel = new ButtonPanel(this, 0, 0, 5);
		// Stacks the side buttons vertically; the struts and glue added below space them and push
		// them to the top.
		appPanel.setLayout(new BoxLayout(appPanel, BoxLayout.Y_AXIS));

// ==========================================================================
// ==============================       import       ========================
// ==========================================================================

		// Create the menu
		JPopupMenu importMenu = new JPopupMenu();
		importMediaItem = new JMenuItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		importMediaItem.addActionListener(this);
		importICCItem = new JMenuItem(getString(MainMenuButtonInfo.A_B_C_D("")));
		importICCItem.addActionListener(this);

		// The import drop-down offers media import and ICC import; both items report to
		// actionPerformed.
		JMenuItem[] panelItems = {importMediaItem, importICCItem};
		for (JMenuItem item : panelItems) {
			importMenu.add(item);
		}

		importButton = new DropDownButtonMenu(getString(MainMenuButtonInfo.A_B_C_D("")), importMenu);
		importButton.setUseEntireButtonSurface(true);
		importButton.setEnabled(true);

// ==========================================================================
// ==============================       export       ========================
// ==========================================================================

		exportButton = createButton(getString(MainMenuButtonInfo.A_B_C_D("")));

// ==========================================================================
// ==============================       delete       ========================
// ==========================================================================

		deleteButton = createButton(getString(MainMenuButtonInfo.A_B_C_D("")));

// ==========================================================================
// ===============================       copy       =========================
// ==========================================================================

		copyButton = createButton(getString(MainMenuButtonInfo.A_B_C_D("")));

// ==========================================================================
// ==============================       rename       ========================
// ==========================================================================

		renameButton = createButton(getString(MainMenuButtonInfo.A_B_C_D("")));

		appPanel.addButton(importButton);
		appPanel.addButton(exportButton);
		appPanel.addButton(deleteButton);
		appPanel.addButton(copyButton);
		appPanel.addButton(renameButton);

		appPanel.add(Box.createVerticalStrut(50));

// ==========================================================================
// ===============================       new       ==========================
// ==========================================================================

		JPopupMenu newMenu = new JPopupMenu();
		// Each item of the New drop-down gets its own icon, loaded through ImageUtil relative to
		// this class.
		newMediaGroupItem = new JMenuItem(getString(MainMenuButtonInfo.A_B_C_D("")), ImageUtil.createImageIcon(ViewMediaLibraryStep.class, MainMenuButtonInfo.A_B_C_D("")));
		newMediaGroupItem.addActionListener(this);
		newMediaItem = new JMenuItem(getString(MainMenuButtonInfo.A_B_C_D("")), ImageUtil.createImageIcon(ViewMediaLibraryStep.class, MainMenuButtonInfo.A_B_C_D("")));
		newMediaItem.addActionListener(this);
		newModeItem = new JMenuItem(getString(MainMenuButtonInfo.A_B_C_D("")), ImageUtil.createImageIcon(ViewMediaLibraryStep.class, MainMenuButtonInfo.A_B_C_D("")));
		newModeItem.addActionListener(this);

		JMenuItem[] panelItems2 = {newMediaGroupItem, newMediaItem, newModeItem};
		for (JMenuItem item : panelItems2) {
			newMenu.add(item);
		}

		newButton = new DropDownButtonMenu(getString(MainMenuButtonInfo.A_B_C_D("")), newMenu);
		newButton.setUseEntireButtonSurface(true);
		// The New button itself also reports to actionPerformed, which ignores it because no
		// branch matches it.
		newButton.addActionListener(this);
		appPanel.add(newButton);

// ==========================================================================
// ==============================       edit       ==========================
// ==========================================================================

		editButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("")));
		editButton.addActionListener(this);

		appPanel.add(Box.createVerticalStrut(5));
		appPanel.add(editButton);

		appPanel.add(Box.createVerticalGlue());

		// Nothing is selected at start, so only New is enabled.
		enableButtons(false, 0);
		newButton.setEnabled(true);
		// The details view is placed beside the tree only in productivity mode; it is still
		// created and fed by every press in the other layout.
		detailsUI = new MediaLibraryDetailsUI(this, true);
		scroll = new JScrollPane(mediaTree);

		JComponent view;
		if (OnyxApp.useProductivityMode()) {
			scroll.setBorder(null);

			JSplitPane splitPane = new JSplitPane();
			// A weight of 0.5 shares extra width equally between tree and details when the split
			// pane grows.
			splitPane.setResizeWeight(0.5);
			splitPane.setLeftComponent(scroll);
			splitPane.setRightComponent(detailsUI);
			view = splitPane;
		}
		else {
			view = scroll;
		}

		JPanel innerPanel = new JPanel();
		innerPanel.setLayout(new StackedBorderLayout(5, 5));
		innerPanel.add(view);
		innerPanel.add(showFirstCheckBox, MainMenuButtonInfo.A_B_C_D(""));

		JPanel outerPanel = new JPanel();
		outerPanel.setOpaque(false);
		outerPanel.setLayout(new StackedBorderLayout(20, 5));
		outerPanel.add(innerPanel);
		outerPanel.add(appPanel, MainMenuButtonInfo.A_B_C_D(""));


		// stepUI is built last; dialogs, popups, progress displays and cursor changes elsewhere
		// use it, so they depend on initUI having finished.
		stepUI = new MainMenuPanel(outerPanel, getName(), getString(MainMenuButtonInfo.A_B_C_D("")), getLargeIcon());
	}

	/**
	 * Cancels the previous details worker, with interruption allowed, before starting a new one
	 * for the given path, so a slow calculation for an old selection does not overwrite the newer
	 * one; the path may be null.
	 */
	private void updateDetailsUI(TreePath path) {
		if (detailsWorker != null) {
			detailsWorker.cancel(true);
		}

		// Create and run the worker that calculates the data to display in the details UI.
		detailsWorker = new DetailsUIWorker(detailsUI, path);
		detailsWorker.execute();
	}

	/**
	 * Shared helper so the side buttons are non-opaque and let the panel background show through.
	 */
	private static JButton createButton(String name) {
		JButton button = new JButton(name);
		button.setOpaque(false);
		return button;
	}

    @Override
	public String getName() {
		return getString(MainMenuButtonInfo.A_B_C_D(""));
	}

    @Override
	public String getShortName() {
		return getString(MainMenuButtonInfo.A_B_C_D(""));
	}

	@Override
	public Icon getLargeIcon() {
		// A fresh icon is loaded on every call; nothing here caches it.
		return ImageUtil.createImageIcon(getClass(), MainMenuButtonInfo.A_B_C_D(""));
	}
	
    @Override
	public String getHeadline() {
		return getString(MainMenuButtonInfo.A_B_C_D(""));
	}

// ===================================================================================
// =============================   createNewMediaGroup()  ============================
// ===================================================================================
	private void createNewMediaGroup() {

		// run create new media group
		new Worker(new IWorkMessage() {
			// Runs on the Worker: locks the application and this step, shows the modal new-group
			// dialog, then unlocks and reloads from the root so a newly added group appears at the
			// top level.
			public void performWork(Worker worker) {

				MediaManagerApp.setUILocked(true);
				enableUI(false);

				// display new media group dialog
				NewMediaGroupDialog dialog = new NewMediaGroupDialog();
				dialog.showDialog(stepUI, true);

				MediaManagerApp.setUILocked(false);
				enableUI(true);

				mediaTreeModel.reload((TreeNode)mediaTreeModel.getRoot());
			}
		});
	}

// ===================================================================================
// =============================    createNewMedia(...)    ===========================
// ===================================================================================
	/**
	 * Creates a new media in the given media group
	 * @param mediaGroup
	 */
	private void createNewMedia(final IMediaGroup mediaGroup) {

		// run create new medium
		new Worker(new IWorkMessage() {
			// Loads the create-media workflow only when the active printer is a WorkflowPrinter.
			// The group, which may be null when nothing suitable was selected, is published to the
			// update managers and the media reset to null before the workflow UI opens; without a
			// workflow a message dialog is shown instead. The tree UI is rebuilt afterwards.
			public void performWork(Worker worker) {

				CustomWorkflow workflow = null;
				MediaManagerApp.setUILocked(true);
				enableUI(false);

				IPrinter activePrinter = MediaManagerApp.getActivePrinter();

				if(activePrinter!=null && activePrinter instanceof WorkflowPrinter) {
					workflow = WorkflowLoader.load((WorkflowPrinter)activePrinter, WorkflowType.CREATE_MEDIA);
				}

				if(workflow != null) {
					MediaGroupUpdateManager.setMediaGroup(this, mediaGroup);
					MediaUpdateManager.setMedia(this, null);

					if (workflow instanceof CustomNewMediaWorkflow) {
						((CustomNewMediaWorkflow)workflow).setMediaGroup(mediaGroup);
					}

					workflow.displayUI(null, StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")));
				}
				else {
					MessageDialog probWizardDialog = new MessageDialog(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")), MainMenuButtonInfo.A_B_C_D(""), 0, true, false);
					probWizardDialog.showDialog(true);
				}
				MediaManagerApp.setUILocked(false);
				enableUI(true);
				
				mediaTree.updateUI();
			}
		});

	}

// ===================================================================================
// ===========================    createNewMode(...)    ============================
// ===================================================================================
	/**
	 * Create a mode in the given medium.
	 * @param mediaIn
	 */
	private void createNewMode(final IMedia mediaIn) {

		// run create new mode
		new Worker(new IWorkMessage() {
			// Same pattern as createNewMedia for modes: the owning media, possibly null, is
			// published and the current mode reset to null before the create-mode workflow is
			// displayed.
			public void performWork(Worker worker) {

				CustomWorkflow workflow = null;

				IPrinter activePrinter = MediaManagerApp.getActivePrinter();

				MediaManagerApp.setUILocked(true);
				enableUI(false);

				if(activePrinter != null && activePrinter instanceof WorkflowPrinter) 
				{
					workflow = WorkflowLoader.load((WorkflowPrinter)activePrinter, WorkflowType.CREATE_MODE);
				}

				if(workflow != null) 
				{
					MediaUpdateManager.setMedia(this, mediaIn);
					ModeUpdateManager.setMode(this, null);

					workflow.displayUI(null, StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")));
				} 
				else 
				{
					MessageDialog probWizardDialog = new MessageDialog
							(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")),
									MainMenuButtonInfo.A_B_C_D(""), 0, true, false);
					probWizardDialog.showDialog(true);
				}
				MediaManagerApp.setUILocked(false);
				enableUI(true);
				
				mediaTree.updateUI();
			}
		});
	}

// ===================================================================================
// ===========================     deleteMediaGroup(...)     =========================
// ===================================================================================
	private void deleteMediaGroup(final ArrayList<IMediaGroup> mediaGroups) {

		// After confirmation, the progress display's background task removes every group; the
		// first group supplies the printer whose subtree is reloaded, and an empty list removes
		// nothing and reloads nothing.
		if (JOptionPane.showConfirmDialog(stepUI, getString(MainMenuButtonInfo.A_B_C_D("")),
		getString(MainMenuButtonInfo.A_B_C_D("")), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {

			new VMLProgressDisplay(getString(MainMenuButtonInfo.A_B_C_D(""))) {
				@Override
				public Boolean doInBackground() throws Exception {

					// the first media group is used to reload the tree afterwards
					IMediaGroup node = null;

					Iterator<IMediaGroup> iter = mediaGroups.iterator();
					while(iter.hasNext()) {
						IMediaGroup group = iter.next();

						if (node == null) {
							node = group;
						}

						group.remove();
					}

					if (node != null) {
						mediaTreeModel.reload((WorkflowPrinter)node.getPrinter());
					}

					return Boolean.TRUE;
				}
			};
		}
	}

// ===================================================================================
// =============================      deleteMedia(...)      ==========================
// ===================================================================================
	private void deleteMedia(final ArrayList<IMedia> medias) {

		// Reloads only the parent group of the first media; the selection model keeps a
		// multi-selection under one parent, so that group holds all of them.
		if (JOptionPane.showConfirmDialog(stepUI, getString(MainMenuButtonInfo.A_B_C_D("")),
		getString(MainMenuButtonInfo.A_B_C_D("")), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {

			new VMLProgressDisplay(getString(MainMenuButtonInfo.A_B_C_D(""))) {
				@Override
				public Boolean doInBackground() throws Exception {

					// the first media is used to reload the tree afterwards
					IMedia node = null;

					Iterator<IMedia> iter = medias.iterator();
					while(iter.hasNext()) {
						IMedia media = iter.next();

						if (node == null) {
							node = media;
						}

						media.remove();
					}

					if (node != null) {
						mediaTreeModel.reload((WorkflowMediaGroup)node.getMediaGroup());
					}

					return Boolean.TRUE;
				}
			};
		}
	}

// ===================================================================================
// ==============================      deleteMode(...)      ==========================
// ===================================================================================
	private void deleteMode(final ArrayList<IMode> modes) {

		// These two UIManager entries are global Swing defaults, so they stay in effect for option
		// panes shown after this call.
		UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getString(MainMenuButtonInfo.A_B_C_D("")));
		UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getString(MainMenuButtonInfo.A_B_C_D("")));

		if (JOptionPane.showConfirmDialog(stepUI, getString(MainMenuButtonInfo.A_B_C_D("")),
		getString(MainMenuButtonInfo.A_B_C_D("")), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {

			new VMLProgressDisplay(getString(MainMenuButtonInfo.A_B_C_D(""))) {
				@Override
				public Boolean doInBackground() throws Exception {

					// the first mode is used to reload the tree afterwards
					IMode node = null;

					Iterator<IMode> iter = modes.iterator();
					while(iter.hasNext()) {
						IMode mode = iter.next();

						if (node == null) {
							node = mode;
						}

						mode.remove();
					}

					if (node != null) {
						// The first mode's media is the shared parent, and only that subtree is
						// reloaded.
						mediaTreeModel.reload((WorkflowMedia)node.getMedia());
					}

					return Boolean.TRUE;
				}
			};
		}
	}

	// ===================================================================================
	// ============================     deleteModeData(...)     ==========================
	// ===================================================================================
	private void deleteModeData(final ArrayList<IModeData> modeData) {

		if (JOptionPane.showConfirmDialog(stepUI, getString(MainMenuButtonInfo.A_B_C_D("")),
				getString(MainMenuButtonInfo.A_B_C_D("")), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {

					new VMLProgressDisplay(getString(MainMenuButtonInfo.A_B_C_D(""))) {
						@Override
						public Boolean doInBackground() throws Exception {

							// All entries are assumed to share the first entry's mode and CMS
							// type, which are read before anything is removed.
							if (!modeData.isEmpty()) {
								// grab the first item's mode to use with an iterator below
								IMode mode = modeData.get(0).getMode();

								// grab the first item's CMS type for use below
								CMSType modeType = modeData.get(0).getType();

								// delete the nodes
								for (IModeData data : modeData) {
									data.remove();
								}

								// if we have more still and have deleted the default, then find the first one and make it the new default
								Collection<IModeData> modeDataCollection = mode.getModeData(modeType);

								if (modeDataCollection != null && !modeDataCollection.isEmpty()) {
									boolean hasDefault = false;
									IModeData first = null;

									for (IModeData data : modeDataCollection) {

										if (first == null) {
											first = data;
										}

										if (data.isDefault()) {
											hasDefault = true;
											break;
										}
									}

									if (!hasDefault && first != null) {
										mode.setDefaultModeData(first);
										mode.save();
									}
								}

								// The mode subtree is reloaded whether or not a new default was
								// chosen.
								mediaTreeModel.reload((WorkflowMode)mode);
							}
							return Boolean.TRUE;
						}
					};
				}
	}

	/**
	 * The printer is read on the calling thread before the worker starts. Unlike editMode, no
	 * message is shown when no edit-media workflow loads; the media subtree is reloaded either
	 * way.
	 */
	public void editMedia(final IMedia media) {

		final IPrinter printer = MediaManagerApp.getActivePrinter();

		// run edit media
		new Worker(new IWorkMessage() {
			public void performWork(Worker worker) {

				CustomWorkflow workflow = null;
				MediaManagerApp.setUILocked(true);
				enableUI(false);

				if(printer != null && printer instanceof WorkflowPrinter) {
					workflow = WorkflowLoader.load((WorkflowPrinter)printer, WorkflowType.EDIT_MEDIA);
				}

				if(workflow != null) {
					if (workflow instanceof CustomEditMediaWorkflow) {
						((CustomEditMediaWorkflow)workflow).setMedia(media);
					}

					workflow.displayUI(null, StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")));

				}
				MediaManagerApp.setUILocked(false);
				enableUI(true);
				
				mediaTreeModel.reload((WorkflowMedia)media);
			}
		});

	}

	/**
	 * Prefers the workflow named by the mode's last used workflow, when the mode is a WorkflowMode
	 * that has one, and otherwise loads the default edit-mode workflow; the mode subtree is
	 * reloaded after the UI closes.
	 */
	public void editMode(final IMode mode) {

		final IPrinter printer = MediaManagerApp.getActivePrinter();

		// run edit mode
		new Worker(new IWorkMessage() {
			public void performWork(Worker worker) {

				CustomWorkflow workflow = null;
				MediaManagerApp.setUILocked(true);
				enableUI(false);

				if(printer != null && printer instanceof WorkflowPrinter) {
					String lastTypeUsed = null;

					if (mode instanceof WorkflowMode) {
						lastTypeUsed = ((WorkflowMode)mode).getLastWorkflowName();
					}
					if(lastTypeUsed != null)
					{
						workflow = WorkflowLoader.load((WorkflowPrinter)printer, WorkflowType.EDIT_MODE, lastTypeUsed);
					}
					else
					{
						workflow = WorkflowLoader.load((WorkflowPrinter)printer, WorkflowType.EDIT_MODE);
					}
				}

				if (workflow != null) {
					if (workflow instanceof CustomEditModeWorkflow) {
						((CustomEditModeWorkflow)workflow).setMode(mode);
					}

					workflow.displayUI(null, StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")));
				}
				else {
					MessageDialog probWizardDialog = new MessageDialog(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")), MainMenuButtonInfo.A_B_C_D(""), 0, true, false);
					probWizardDialog.showDialog(true);
				}
				MediaManagerApp.setUILocked(false);
				enableUI(true);
				
				mediaTreeModel.reload((WorkflowMode)mode);
			}
		});

	}

	/**
	 * Opens the edit-mode workflow for the given mode and jumps to the step that produces data of
	 * the given CMS type.
	 */
	public void editModeData(final IMode mode, final CMSType type) {

		final IPrinter printer = MediaManagerApp.getActivePrinter();

		// run edit mode
		new Worker(new IWorkMessage() {
			public void performWork(Worker worker) {

				// Returns before locking the UI, so a null mode leaves the interface enabled.
				if (mode == null) {
					ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D(""));
					return;
				}

				// the step of the workflow to start at, by CMS type
				Class<?> lastStep = null;

				// Maps each CMS type to the workflow step class that starts its editing; several
				// types share a step, and an unlisted type leaves lastStep null.
				switch (type) {
					case LINEAR:	lastStep = CalibrationSwatchStep.class;	break;
					case INKLIMIT:	lastStep = InkLimitsSwatchStep.class;	break;
					case GREYBAL:	lastStep = GreyBalanceTableStep.class;	break;
					case LNMODEL:	lastStep = CalibrationSwatchStep.class;	break;
					case ICC:		lastStep = ICCSwatchStep.class;			break;
					case SCET:		lastStep = ICCSwatchStep.class;			break;
					case GCR:		lastStep = BlackGenerationStep.class;	break;
					case GBPROFILE:	lastStep = GreyBalanceProfileStep.class;	break;
					case LNCALB:	lastStep = CalibrationSwatchStep.class;	break;
					case INKRESTRICTION:	lastStep = InkRestrictionsWrapperStep.class;	break;
					case ICC2STEP:	lastStep = ICCRevisedSwatchStep.class;	break;
					default:	break;
				}

				CustomWorkflow workflow = null;
				MediaManagerApp.setUILocked(true);
				enableUI(false);

				if(printer != null && printer instanceof WorkflowPrinter) {
					String lastTypeUsed = null;

					if (mode instanceof WorkflowMode) {
						lastTypeUsed = ((WorkflowMode)mode).getLastWorkflowName();
					}
					if(lastTypeUsed != null)
					{
						workflow = WorkflowLoader.load((WorkflowPrinter)printer, WorkflowType.EDIT_MODE, lastTypeUsed);
					}
					else
					{
						workflow = WorkflowLoader.load((WorkflowPrinter)printer, WorkflowType.EDIT_MODE);
					}
				}

				// Only an edit-mode workflow can be resumed at a step; its step list is read by
				// casting to AbstractWizard, so the loaded workflow must extend it.
				if (workflow != null && workflow instanceof CustomEditModeWorkflow) {

					((CustomEditModeWorkflow)workflow).setMode(mode);

					// now, jump into the wizard at a specified step
					IStep resumeStep = null;

					if (lastStep != null) {
						Iterator<?> iter = ((AbstractWizard)workflow).getSteps().iterator();
						while(iter.hasNext()) {
							IStep step = (IStep)iter.next();
							Class<?> cls = step.getClass();

							// Steps are matched by exact class, so a subclass of the wanted step
							// is not found and resumeStep stays null.
							if (cls.equals(lastStep)) {
								resumeStep = step;
								break;
							}
						}
					}

					workflow.displayUI(resumeStep, StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")));
				}

				MediaManagerApp.setUILocked(false);
				enableUI(true);
				
				mediaTreeModel.reload((WorkflowMode)mode);
			}
		});
	}


	/**
	 * Dispatches on the identity of the event source; buttons and the matching popup items share a
	 * branch so both routes act on the current tree selection.
	 */
	public void actionPerformed(ActionEvent e) {

		// ------------------------------------------------ importMediaItem -------------------------------------------------
		if (e.getSource() == importMediaItem) {

			ImportDialog importDialog = new ImportDialog(stepUI);
			boolean oKPressed;

			// invoke the dialog
			oKPressed = importDialog.okPressed();

			// refresh if the import was accepted
			if (oKPressed) {
				// After an accepted import, prepareForDisplay rebuilds the tree UI and recomputes
				// the buttons.
				prepareForDisplay();
			}
		}

		// ------------------------------------------------ exportItem -------------------------------------------------
		else if (e.getSource() == exportButton) {

			TreePath paths[] = mediaTree.getSelectionPaths();

			if ((paths == null) || (paths.length == 0)) {
				return;
			}

			// The export permission is checked again at click time, independently of the button's
			// enabled state.
			if (OnyxSecurityManager.getProvider().isProfilerFeatureSupported(ProfilerFeature.PROFILERFEATURE_EXPORTPROFILES)) {
				Cursor originalCursor = stepUI.getCursor();

				// The wait cursor is shown while the export dialog is built and used, and the
				// earlier cursor is restored when it returns.
				stepUI.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

				new ExportDialog(paths, stepUI);

				stepUI.setCursor(originalCursor);
			}
		}

		// ------------------------------------------------ deleteItem -------------------------------------------------
		else if (e.getSource() == deleteButton || e.getSource() == popupDeleteItem) {

			TreePath paths[] = mediaTree.getSelectionPaths();

			if ((paths == null) || (paths.length == 0)) {
				return;
			}

			// The first node's type picks the routine and every path is cast to that type, which
			// relies on the selection model limiting a selection to siblings.
			Object node = paths[0].getLastPathComponent();

			if (node instanceof IMediaGroup) {
				ArrayList<IMediaGroup> nodes = new ArrayList<IMediaGroup>();

				for (int index = 0; index < paths.length; index ++) {
					nodes.add((IMediaGroup)paths[index].getLastPathComponent());
				}

				deleteMediaGroup(nodes);
			}
			else if (node instanceof IMedia) {
				ArrayList<IMedia> nodes = new ArrayList<IMedia>();

				for (int index = 0; index < paths.length; index ++) {
					nodes.add((IMedia)paths[index].getLastPathComponent());
				}

				deleteMedia(nodes);
			}
			else if (node instanceof IMode) {
				ArrayList<IMode> nodes = new ArrayList<IMode>();

				for (int index = 0; index < paths.length; index ++) {
					nodes.add((IMode)paths[index].getLastPathComponent());
				}

				deleteMode(nodes);
			}
			else if (node instanceof ModeDataNode) {
				ArrayList<IModeData> nodes = new ArrayList<IModeData>();

				for (int index = 0; index < paths.length; index ++) {
					nodes.add(((ModeDataNode)paths[index].getLastPathComponent()).getModeData());
				}

				deleteModeData(nodes);
			}
			else {
				// A node type with no delete routine is only logged.
				ErrorLog.getInstance().logWarning(MainMenuButtonInfo.A_B_C_D("") + node + MainMenuButtonInfo.A_B_C_D(""));
			}
		}

		// ------------------------------------------------ copyItem -------------------------------------------------
		else if ((e.getSource() == copyButton) || (e.getSource() == popupCopyItem)) {

			// getSelectionPath returns the first selected path, so copying works on a single node
			// even when more are selected.
			TreePath path = mediaTree.getSelectionPath();
			if ((path == null) || (path.getLastPathComponent() == null)) {
				// nothing to copy, just return.
				return;
			}

			Object selected = path.getLastPathComponent();

			BasicDialog listener = null;
			String newName;

			// MediaGroup
			if (selected instanceof IMediaGroup) {
				listener = new NewNameDialog(selected, getString(MainMenuButtonInfo.A_B_C_D("")), getString(MainMenuButtonInfo.A_B_C_D("")), true);
			}

			// IMedia
			else if (selected instanceof IMedia) {
				listener = new NewNameDialog(selected, getString(MainMenuButtonInfo.A_B_C_D("")), getString(MainMenuButtonInfo.A_B_C_D("")), true);
			}

			// IMode
			else if (selected instanceof IMode) {
				listener = new NewNameDialog(selected, getString(MainMenuButtonInfo.A_B_C_D("")), getString(MainMenuButtonInfo.A_B_C_D("")), true);
			}

			// No dialog exists for mode data or CMS_Mode nodes, so copying those does nothing.
			if (listener != null) {
				listener.setVisible(true);

				// The name is null when the dialog was cancelled or the entry was invalid, and
				// okPressed is false when Accept was never used.
				newName = ((NewNameDialog)listener).getValidatedName();
				if (newName != null && ((NewNameDialog)listener).okPressed()) {
					if (selected instanceof IMediaGroup) {

						// Case-insensitive comparison, so copying "Matte" as "matte" is skipped
						// without copying.
						if (newName.compareToIgnoreCase(((IMediaGroup)selected).getName()) != 0) {
							// only copy if the name is different
							stepUI.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

							// now do the copy
							new VMLProgressDisplay(getString(MainMenuButtonInfo.A_B_C_D(""))) {
								@Override
								public Boolean doInBackground() throws Exception {

									((IMediaGroup)selected).copy(newName);

									mediaTreeModel.reload((WorkflowPrinter)mediaTreeModel.getRoot());
									mediaTree.setSelectionPath(null);

									return Boolean.TRUE;
								}
							};

							// The cursor is reset as soon as the progress display has been
							// created.
							stepUI.setCursor(Cursor.getDefaultCursor());
						}
					}

					else if (selected instanceof IMedia) {

						if (newName.compareToIgnoreCase(((IMedia)selected).getName()) != 0) {
							// only copy if the name is different
							stepUI.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

							// now do the copy
							new VMLProgressDisplay(getString(MainMenuButtonInfo.A_B_C_D(""))) {
								@Override
								public Boolean doInBackground() throws Exception {

									((IMedia)selected).copy(newName);

									((IMedia)selected).getRepository();

									MediaRepository.copyMedia((IMedia)selected, ((IMedia)selected).getMediaGroup(), newName);

									// only interested in a reload of this parent container
									mediaTreeModel.reload((WorkflowMediaGroup)((IMedia)selected).getMediaGroup());
									mediaTree.setSelectionPath(null);

									return Boolean.TRUE;
								}
							};

							stepUI.setCursor(Cursor.getDefaultCursor());
						}
					}

					else if (selected instanceof IMode) {

						if (newName.compareToIgnoreCase(((IMode)selected).getName()) != 0) {
							// only copy if the name is different
							stepUI.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

							// now do the copy
							new VMLProgressDisplay(getString(MainMenuButtonInfo.A_B_C_D(""))) {
								@Override
								public Boolean doInBackground() throws Exception {

									((IMode)selected).copy(newName);

									// only interested in a reload of this parent container
									mediaTreeModel.reload((WorkflowMedia)((IMode)selected).getMedia());
									mediaTree.setSelectionPath(null);

									return Boolean.TRUE;
								}
							};

							stepUI.setCursor(Cursor.getDefaultCursor());
						}
					}
				}
			}
		}

		// ------------------------------------------------ renameItem -------------------------------------------------
		else if ((e.getSource() == renameButton) || (e.getSource() == popupRenameItem)) {

			TreePath path = mediaTree.getSelectionPath();
			if ((path == null) || (path.getLastPathComponent() == null)) {
				// nothing to rename, just return.
				return;
			}

			Object selected = path.getLastPathComponent();

			BasicDialog listener = null;
			String newName;

			// MediaGroup
			if (selected instanceof IMediaGroup) {
				listener = new NewNameDialog(selected, getString(MainMenuButtonInfo.A_B_C_D("")), getString(MainMenuButtonInfo.A_B_C_D("")), false);
			}

			// IMedia
			else if (selected instanceof IMedia) {
				listener = new NewNameDialog(selected, getString(MainMenuButtonInfo.A_B_C_D("")), getString(MainMenuButtonInfo.A_B_C_D("")), false);
			}

			// IMode
			else if (selected instanceof IMode) {
				listener = new NewNameDialog(selected, getString(MainMenuButtonInfo.A_B_C_D("")), getString(MainMenuButtonInfo.A_B_C_D("")), false);
			}

			if (listener != null) {
				listener.setVisible(true);

				newName = ((NewNameDialog)listener).getValidatedName();
				if (newName != null && ((NewNameDialog)listener).okPressed()) {

					if (selected instanceof IMediaGroup) {
						stepUI.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						((IMediaGroup)selected).rename(newName);
						stepUI.setCursor(Cursor.getDefaultCursor());

						// only interested in a reload of this parent container
						TreeNode parent = ((WorkflowMediaGroup)selected).getParent();
						// Refreshes the siblings of the renamed node; the casts require the
						// selected node to be the Workflow* implementation of its interface.
						mediaTreeModel.nodeStructureChanged(parent);
					}
					else if (selected instanceof IMedia) {
						stepUI.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						((IMedia)selected).rename(newName);
						stepUI.setCursor(Cursor.getDefaultCursor());

						// only interested in a reload of this parent container
						TreeNode parent = ((WorkflowMedia)selected).getParent();
						mediaTreeModel.nodeStructureChanged(parent);
					}
					else if (selected instanceof IMode) {
						stepUI.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						((IMode)selected).rename(newName);
						stepUI.setCursor(Cursor.getDefaultCursor());

						// only interested in a reload of this parent container
						TreeNode parent = ((WorkflowMode)selected).getParent();
						mediaTreeModel.nodeStructureChanged(parent);
					}
				}
			}
		}

		// ---------------------------------- editItem ----------------------------------
		else if ((e.getSource() == editButton) || (e.getSource() == popupEditItem)) {

			TreePath path = mediaTree.getSelectionPath();
			if ((path == null) || (path.getLastPathComponent() == null)) {
				return;
			}
			// Media and modes each open their own workflow; mode data and CMS_Mode nodes both
			// resolve to a mode plus a CMS type and reopen the edit-mode workflow at that type's
			// step.
			Object selected = path.getLastPathComponent();

			if (selected instanceof IMedia) {
				editMedia((IMedia)selected);
			}
			else if (selected instanceof IMode) {
				editMode((IMode)selected);
			}
			else if (selected instanceof ModeDataNode || selected instanceof CMS_Mode) {

				CMSType type = null;
				IMode mode = null;

				if (selected instanceof ModeDataNode) {
					ModeDataNode mdn = (ModeDataNode)selected;

					type = mdn.getModeData().getType();
					mode = mdn.getModeData().getMode();
				}
				else {
					CMS_Mode mdn = (CMS_Mode)selected;

					// A CMS_Mode node carries its mode and type directly in fields.
					type = mdn.type;
					mode = mdn.mode;
				}

				editModeData(mode, type);
			}
		}

		// ---------------------------------- newMediaGroupItem ----------------------------------
		else if (e.getSource() == newMediaGroupItem) {
			createNewMediaGroup();
		}

		// ---------------------------------- newMediaItem ----------------------------------
		else if ((e.getSource() == newMediaItem) || (e.getSource() == popupNewMediaItem)) {
			// capture the currently selected media Group and pass that to createNewMedia
			TreePath path = mediaTree.getSelectionPath();

			if ((path != null) && (path.getLastPathComponent() != null)) {

				Object object = path.getLastPathComponent();

				// A selected group is the target; for any other node the group of its owning media
				// is used, which is null when getMedia finds no media.
				if (object instanceof IMediaGroup) {
					// if the currently selected node is a media group, then pass to createNewMedia
					this.createNewMedia((IMediaGroup)object);
				}
				else {

					// if the user selected a node that is NOT a media group (such as a medium or mode) then work with its parent media group
					IMedia media = getMedia(object);
					IMediaGroup mediaGroup = (media == null) ? null : media.getMediaGroup();

					this.createNewMedia(mediaGroup);
				}
			}

			// if there is NO tree selection path, then default to a null media group
			else {
				this.createNewMedia(null);
			}
		}

		// ---------------------------------- newModeItem ----------------------------------
		else if ((e.getSource() == newModeItem) || (e.getSource() == popupNewModeItem)) {

			// capture the currently selected media  and pass that to createNewMode
			TreePath path = mediaTree.getSelectionPath();

			if ((path != null) && (path.getLastPathComponent() != null)) {

				Object object = path.getLastPathComponent();

				// getMedia returns null for a media group, so New Mode on a group passes null.
				createNewMode(getMedia(object));
			}

			// if there is NO tree selection path, then default to a null media
			else {
				this.createNewMode(null);
			}
		}

		// ---------------------------------- setDefaultItem ----------------------------------
		else if (e.getSource() == popupSetDefaultItem) {

			// The set-default item appears only in the mode data popup, so the selection is
			// assumed to be a ModeDataNode.
			IModeData modeData = ((ModeDataNode)mediaTree.getSelectionPath().getLastPathComponent()).getModeData();

			// a single entry for that CMS type is always made the default; otherwise only a non-default entry is changed
			Collection<IModeData> modeDataCollection = modeData.getMode().getModeData(modeData.getType());

			if (modeDataCollection!=null && modeDataCollection.size()>0)
			{
				// A lone entry for its type is set as default again and the details view
				// refreshed; with several entries only a non-default one is changed, so choosing
				// the current default does not unset it.
				if (modeDataCollection.size()==1) {
					modeData.getMode().setDefaultModeData(modeData);
					modeData.getMode().save();
					mediaTree.repaint();
					detailsUI.setModeData(modeData);
				}
				else if (!modeData.isDefault()) {
					modeData.getMode().setDefaultModeData(modeData);
					modeData.getMode().save();
					mediaTree.repaint();
				}
			}
		}

		// ---------------------------------- importICCItem ----------------------------------
		else if ((e.getSource() == importICCItem) || (e.getSource() == popupImportICCItem)) {
			TreePath path = mediaTree.getSelectionPath();

			if (path == null) {
				return;
			}

			IMode mode = null;
			Object selected = path.getLastPathComponent();

			if (selected instanceof IMode) {
				mode = (IMode)selected;
			}
			else if (selected instanceof CMS_Mode) {
				mode = ((CMS_Mode)selected).mode;
			}
			else if (selected instanceof ModeDataNode) {
				mode = ((ModeDataNode)selected).getModeData().getMode();
			}

			if (mode == null) {
				return;
			}

			// The chooser opens in the directory stored after the previous ICC import, which is
			// updated at the end of this branch.
			String path1 = OnyxApp.getProperty(MainMenuButtonInfo.A_B_C_D(""), null);
			OnyxFileChooser fileChooser = new OnyxFileChooser(OnyxApp.getOwningFrame(), path1);

			// show only directories and accepted profile files
			FileFilter filter = new FileFilter() {
				@Override
				public boolean accept(File f) {

					if (f.isDirectory()) {
						return true;
					}

					String fileName = f.getAbsolutePath();
					if (!fileName.toLowerCase().endsWith(MainMenuButtonInfo.A_B_C_D("")) && !fileName.toLowerCase().endsWith(MainMenuButtonInfo.A_B_C_D(""))) {
						return false;
					}

					return true;
				}

				@Override
				public String getDescription() {
					return getString(MainMenuButtonInfo.A_B_C_D(""));
				}
			};

			fileChooser.setFilter(filter);
			// Set the title of the file manager dialog
			fileChooser.setTitle(getString(MainMenuButtonInfo.A_B_C_D("")));

			// Set the file chooser so only one file can be selected
			fileChooser.setMultiSelectionEnabled(false);

			// Disable accepting all file types
			fileChooser.setAcceptAllFileFilterUsed(false);

			boolean answer = fileChooser.showOpenDialog();

			if (answer) {
				File iccFile = fileChooser.getSelectedFile();	// ICC data file

				// An optional companion image is looked for next to the chosen file, named after
				// it with a suffix appended; it is copied only if it exists.
				File image = new File(iccFile.getParentFile(), iccFile.getName() + MainMenuButtonInfo.A_B_C_D(""));	// ICC image file

				String modelName = iccFile.getName();
				// The mode data name is the file name cut at its last separator, or the whole name
				// when there is none.
				int dot = modelName.lastIndexOf(MainMenuButtonInfo.A_B_C_D(""));
				if (dot != -1) {
					modelName = modelName.substring(0, dot);
				}


				// check for name uniqueness
				boolean ok = true;
				// Names are compared case-insensitively against every mode data entry of the mode,
				// whatever its type.
				for (IModeData md : mode.getModeData()) {
					if (modelName.compareToIgnoreCase(md.getName()) == 0) {
						ok = false;
						break;
					}
				}

				// Reset for each import; a duplicate name only asks the user, and accepting
				// continues the import under the same name.
				copyValid = true;
				if (!ok) {
					// ask whether to continue despite the duplicate name
					String errMsg = getString(MainMenuButtonInfo.A_B_C_D(""));
					MessageDialog msgDialog = new MessageDialog(getString(MainMenuButtonInfo.A_B_C_D("")), errMsg, 1, true, false, true);
					msgDialog.setAcceptVisible(true);
					msgDialog.setCancelVisible(true);
					msgDialog.setListener(new DialogListener() {
						public void accept() {}
						public void cancel() {
							// user doesn't want to import under a duplicate name
							copyValid = false;
						}
						public void help() {}							
					});
					
					msgDialog.setVisible(true);
				}

				if (copyValid) {
					FileObject target = null;
					FileObject targetImage = null;

					try {
						// Both targets sit at the root of the mode's repository, with names
						// URI-encoded so characters such as spaces resolve correctly.
						target = mode.getRepository().getRoot().resolveFile(UriParser.encode(iccFile.getName()));
						targetImage = mode.getRepository().getRoot().resolveFile(UriParser.encode(iccFile.getName() + MainMenuButtonInfo.A_B_C_D("")));

						// The import proceeds only when writing the ICC file succeeds; the result
						// of writing the image is not checked.
						if (FileUtils.write(iccFile, target)) {
							if (image.exists()) {
								FileUtils.write(image, targetImage);
							}

							// A swatch file object is built for the image target even when no
							// image was copied.
							TableFile file1 = new TableFile(CMSType.ICC, target);
							SwatchFile file2 = new SwatchFile(CMSType.ICC, targetImage);

							IModeData modeData = ModeDataFactory.build(CMSType.ICC, modelName, file1, file2, mode);
							mode.addModeData(modeData);


							boolean isDefault = false;
							IModeData tmpModeData;

							// The new entry becomes the default only if no ICC entry of the mode
							// is default yet, so the first imported profile becomes the default.
							Iterator<IModeData> iter = mode.getModeData(CMSType.ICC).iterator();
							while(iter.hasNext()) {
								tmpModeData = iter.next();

								if (tmpModeData.isDefault()) {
									isDefault = true;
									break;
								}
							}
							if (!isDefault) {
								modeData.setDefault(true);
							}

							mode.save();
							mediaTree.updateUI();
						}

					}
					catch (FileSystemException fse) {
						// A file system error is printed and the mode is neither changed nor
						// saved, leaving the tree as it was.
						fse.printStackTrace();
					}
				}

				// The directory is remembered whenever a file was chosen, even when the import was
				// abandoned at the duplicate prompt.
				OnyxApp.setProperty(MainMenuButtonInfo.A_B_C_D(""), iccFile.getParent());
			}
		}


		// ---------------------------------- iccPropertiesItem ----------------------------------
		else if (e.getSource() == popupICCPropertiesItem) {
			// This popup item is added only for ICC and ICC2STEP mode data nodes, so the cast
			// relies on that.
			ModeDataNode mdn = (ModeDataNode)mediaTree.getSelectionPath().getLastPathComponent();

			ICCPropertiesDialog dialog = new ICCPropertiesDialog(stepUI, true, mdn.getModeData());
			dialog.setVisible(true);
		}

		// ---------------------------------- showDetails ----------------------------------	
		else if (e.getSource().equals(popupDisplayDetailsItem)) {
			TreePath pathSelected = mediaTree.getSelectionPath();
			// A separate details view, built with false rather than the embedded view's true, is
			// filled for the selected node; its title key depends on the node type and stays at
			// the initial value for groups.
			MediaLibraryDetailsUI reportUI = new MediaLibraryDetailsUI(this, false);
			String className = MainMenuButtonInfo.A_B_C_D("");
			if (pathSelected.getLastPathComponent() instanceof IMedia) {
				className = StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
				IMedia media = (IMedia)pathSelected.getLastPathComponent();
				reportUI.setMedia(media);
			}
			else if (pathSelected.getLastPathComponent() instanceof IMode) {
				className = StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
				IMode mode = (IMode)pathSelected.getLastPathComponent();
				reportUI.setMode(mode);
			}
			else if (pathSelected.getLastPathComponent() instanceof CMS_Mode) {
				className = StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
				CMS_Mode mode = (CMS_Mode)pathSelected.getLastPathComponent();
				reportUI.setMode(mode.mode);
			}
			else if (pathSelected.getLastPathComponent() instanceof ModeDataNode) {
				className = StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
				ModeDataNode modeDataNode = (ModeDataNode)pathSelected.getLastPathComponent();
				reportUI.setModeData(modeDataNode.getModeData());
			}

			MediaLibraryDetailsDialog dialog = new MediaLibraryDetailsDialog(getUI(), reportUI, className);
			dialog.setVisible(true);
		}
	}	// end of actionPerformed()

    // =========================================================================================
    // ================================     enableButtons()     =================================
    // =========================================================================================
	private void enableButtons(boolean enable, int selectionCount) {

		// First applies count rules: delete for any selection, copy, rename and edit only for
		// exactly one, export only with permission and a selection. Two selected media, for
		// example, enable delete and export but not copy, rename or edit. ICC import starts
		// disabled.
		deleteButton.setEnabled(enable && selectionCount > 0);
		copyButton.setEnabled(enable && selectionCount == 1);
		renameButton.setEnabled(enable && selectionCount == 1);
		editButton.setEnabled(enable && selectionCount == 1);
		importICCItem.setEnabled(false);
		newButton.setEnabled(enable);

		// only enable the following if the user has authority
		if (allowExportMedias) {
			exportButton.setEnabled(enable && selectionCount >= 1);
		}
		else {
			exportButton.setEnabled(false);
		}

		// A single selection then refines the rules by node type.
		if (selectionCount == 1 && enable) {
			TreePath path = mediaTree.getSelectionPath();

			// enableUI passes a count of 1 whenever anything is selected, so the selection can
			// still be read here as a null path when it has just been cleared.
			if (path == null) {
				// enable nothing
				editButton.setEnabled(false);
				return;
			}

			Object object = path.getLastPathComponent();

			if (object instanceof IMediaGroup) {
				// IMediaGroup
				renameButton.setEnabled(!((IMediaGroup)object).isDefaultMediaGroup());
				editButton.setEnabled(false);
			}
			else if (object instanceof IMode) {
				// A mode enables ICC import and keeps edit from the count rules.
				importICCItem.setEnabled(true);
			}
			else if (object instanceof ModeDataNode) {
				renameButton.setEnabled(false);
				copyButton.setEnabled(false);
				editButton.setEnabled(true);
				importICCItem.setEnabled(true);
			}
			else if (object instanceof CMS_Mode) {
				// CMS_Mode nodes can only be edited or receive an ICC import.
				exportButton.setEnabled(false);
				editButton.setEnabled(true);
				renameButton.setEnabled(false);
				deleteButton.setEnabled(false);
				copyButton.setEnabled(false);
				importICCItem.setEnabled(true);
			}
			else {
				// Media and any remaining node types can be edited.
				editButton.setEnabled(true);
			}
		}
	}

	/**
	 * Climbs to the owning media: a media returns itself, modes and mode data or CMS_Mode nodes
	 * return their mode's media, and groups, unknown nodes or a missing mode give null.
	 */
	private static IMedia getMedia(Object object) {
		
		if (object instanceof IMedia) {
			return (IMedia)object;
		}
		
		if (object instanceof IMode) {
			return ((IMode)object).getMedia();
		}
		
		if (object instanceof ModeDataNode) {
			IMode mode = ((ModeDataNode)object).getModeData().getMode();
			
			if (mode != null) {
				return mode.getMedia();
			}
		}
		else if (object instanceof CMS_Mode) {
			IMode mode = ((CMS_Mode)object).mode;
			
			if (mode != null) {
				return mode.getMedia();
			}
		}
		
		return null;
	}	

    // =========================================================================================
    // ==============================     enableUI()     =======================================
    // =========================================================================================
	private void enableUI(boolean state) {
		// Disabling turns off the tree and every button and shows a wait cursor. Enabling restores
		// the buttons for the current selection, forces New on and resets the cursor; the import
		// drop-down follows the state directly.
		mediaTree.setEnabled(state);

		if (!state) {
			enableButtons(false, 0);
			getUI().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		else {	// enabling

			if (mediaTree.getSelectionPath()!=null) {
				// restore correct enabled/disabled status for each affected button
				enableButtons(state, 1);
			}
			newButton.setEnabled(true);
			getUI().setCursor(Cursor.getDefaultCursor());
		}

		importButton.setEnabled(state);
	}

    // =========================================================================================
    // ==============================     valueChanged()     ===================================
    // =========================================================================================
	public void valueChanged(TreeSelectionEvent e) {

		// Reads the tree's whole selection rather than the event's changed paths, so buttons
		// reflect everything selected.
		TreePath[] paths = mediaTree.getSelectionPaths();

		if (paths == null) {
			// no paths selected. disable everything except new
			enableButtons(false, 0);
			newButton.setEnabled(true);
		}
		else {
			// if any paths are selected, then enable the buttons
			enableButtons(true, paths.length);
		}
	}

	/**
	 * Single point for looking up display strings, shared with the static inner dialog.
	 */
	private static String getString(String key) {
		return StepUtils.getString(key);
	}

    // =========================================================================================
    // ===========================     processPrinterChange()     ==============================
    // =========================================================================================
	public void processPrinterChange(Object source, IPrinter printer) {

		// Only a WorkflowPrinter can become the root; for any other printer the old root stays,
		// but the selection and details are still cleared.
		if (printer instanceof WorkflowPrinter)
		{
			mediaTreeModel.setRoot((WorkflowPrinter)printer);
		}

		// unselect any selected tree paths
		mediaTree.setSelectionPath(null);
		updateDetailsUI(null);
	}

    // =========================================================================================
    // ======================     prepareForDisplay()     ======================================
    // =========================================================================================
	/**
	 * Refreshes the tree and the buttons' enabled state.
	 */
	@Override
	public void prepareForDisplay() {

		// The null check covers a call before initUI has built the tree; buttons are recomputed as
		// if the UI were enabled.
		if (mediaTree != null) {
			// force repaint of the tree UI
			mediaTree.updateUI();

			// repaint the buttons' enabledness
			TreePath[] paths = mediaTree.getSelectionPaths();
			enableButtons(true, paths == null ? 0: paths.length);
		}
	}

	/**
	 * Binds each background task's indeterminate progress display to stepUI; subclasses supply
	 * doInBackground.
	 */
	private abstract class VMLProgressDisplay extends IndeterminateProgressDisplay {

		VMLProgressDisplay(String text)
		{
			super(stepUI,text);
		}

		// called when VMLProgressDisplay is completed
		@Override
		protected void done() {
			super.done();
		}
	}

	/**
	 * Selection model that only allows paths sharing a single parent to be selected together.
	 */
	private class MediaTreeSelectionModel extends DefaultTreeSelectionModel {
		/**
		 * Set by mousePressed and cleared by mouseClicked; while true, re-selecting one path that
		 * is already selected keeps the existing selection.
		 */
		private boolean pressed = false;

		public void setPressed(boolean state) {
			pressed = state;
		}

		@Override
		public void setSelectionPaths(TreePath[] paths) {
			// A null or empty array passes straight through, which clears the selection.
			if ((paths == null) || (paths.length == 0)) {
				super.setSelectionPaths(paths);
				return;
			}

			// select ONLY paths' whose ParentPath() matches the presently selected path's
			// ParentPath()
			TreePath selectedPaths[] = getSelectionPaths();

			// nothing selected? then proceed with new selection
			if ((selectedPaths == null) || (selectedPaths.length == 0)) {
				// accept what we are given
				ArrayList<TreePath> pathAry = new ArrayList<TreePath>();

				// With nothing selected yet, the distinct parents of the new paths are collected;
				// a rubber band over rows under two different groups gives two parents, so only
				// the last path given is selected.
				for (int index = 0; index < paths.length; index++) {
					if (!pathAry.contains(paths[index].getParentPath())) {
						pathAry.add(paths[index].getParentPath());
					}
				}

				// different parents in newly selected paths? then ONLY SELECT THE LAST PATH THAT WAS PASSED TO US!
				if (pathAry.size() > 1) {
					TreePath paths2[] = {paths[paths.length - 1]};

					super.setSelectionPaths(paths2);
					return;
				}
			}

			// when the mouse is pressed on a single path that is already selected, keep the current selection
			else {
				// During a press, a single path that is the same object as one already selected
				// keeps the multi-selection, so a drag can start from any selected media.
				if (paths.length == 1 && pressed) {
					boolean match = false;

					for (int index = 0; index < selectedPaths.length; index++) {
						if (selectedPaths[index] == paths[0]) {
							match = true;
						}
					}

					if (match) {
						return;
					}
				}

				// if the new parentPath != old parentPath - then the user is
				// trying to select objects under different parents (that's ILLEGAL!)
				TreePath parentPath1 = selectedPaths[0].getParentPath();

				// Any new path whose parent differs from the current selection's parent replaces
				// the selection with pressedPath alone.
				for (int index = 0; index < paths.length; index++) {
					TreePath parentPath2 = paths[index].getParentPath();

					// found one different parent entry
					if (parentPath2 != parentPath1) {
						// fall back to the pressed path
						TreePath paths2[] = {pressedPath};
						super.setSelectionPaths(paths2);
						return;
					}
				}
			}

			super.setSelectionPaths(paths);
		}

		@Override
		public void addSelectionPath(TreePath path) {
			// A null path is ignored; a path under the same parent as the current selection is
			// added, while any other replaces it.
			if (path == null) {
				return;
			}

			// select ONLY paths' whose ParentPath() matches the presently selected path's
			// ParentPath()
			TreePath selectedPaths[] = getSelectionPaths();

			// nothing selected? then proceed with new selection
			if ((selectedPaths == null) || (selectedPaths.length == 0)) {
				// accept what we are given
				super.setSelectionPath(path);
			}
			else {
				if (selectedPaths[0].getParentPath() == path.getParentPath()) {
					super.addSelectionPath(path);
				}
				else {
					// different parent: replace the selection with the new path
					super.setSelectionPath(path);
				}
			}

			super.addSelectionPath(path);
		}

		@Override
		public void addSelectionPaths(TreePath[] paths) {
			// An empty or null array is ignored.
			if ((paths == null) || (paths.length == 0)) {
				return;
			}

			// select ONLY paths' whose ParentPath() matches the presently selected path's
			// ParentPath()
			TreePath selectedPaths[] = getSelectionPaths();

			// nothing selected? then proceed with new selection
			if ((selectedPaths == null) || (selectedPaths.length == 0)) {
				// With nothing selected, more than one distinct path is reduced to the last path
				// given.
				ArrayList<TreePath> pathAry = new ArrayList<TreePath>();

				for (int index = 0; index < paths.length; index++) {
					if (!pathAry.contains(paths[index])) {
						pathAry.add(paths[index]);
					}
				}

				// more than one distinct path given? then ONLY SELECT THE LAST PATH THAT WAS PASSED TO US!
				if (pathAry.size() > 1) {
					TreePath paths2[] = {paths[paths.length - 1]};

					super.setSelectionPaths(paths2);
					return;
				}
			}
			else {
				// if the new parentPath != old parentPath - then the user is
				// trying to select objects under different parents (that's ILLEGAL!)
				TreePath parentPath1 = selectedPaths[0].getParentPath();

				// With a selection present, the first path under a different parent replaces the
				// selection by itself; otherwise all paths are added.
				for (int index = 0; index < paths.length; index++) {
					TreePath parentPath2 = paths[index].getParentPath();

					// found one different parent entry
					if (parentPath2 != parentPath1) {
						// select only the offending path
						TreePath paths2[] = {paths[index]};
						super.setSelectionPaths(paths2);
						return;
					}
				}
			}

			super.addSelectionPaths(paths);
		}
	}

	private class MediaTree extends JTree {
		/**
		 * Anchor and latest point of the current drag, set by mouseDragged and cleared by
		 * mouseReleased; paint uses them for the rectangle and for the drag offset.
		 */
		private Point startDrag;
		private Point endDrag;
		/**
		 * Snapshot of the tree taken once per media drag, used as the source for the translucent
		 * dragged rows; cleared whenever no media drag is active.
		 */
		private BufferedImage image = null;
		/**
		 * Dragged rows are drawn at 40% opacity over the tree.
		 */
		private Composite alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f);
		/**
		 * True while the snapshot is being printed, so the nested paint that print triggers does
		 * not draw the dragged rows into the snapshot itself.
		 */
		private boolean isPrinting = false;

		public MediaTree(TreeModel model) {
			super(model);
		}

		@Override
		public TreePath[] getPathBetweenRows(int topRow, int bottomRow) {
			return super.getPathBetweenRows(topRow, bottomRow);
		}

		// overridden to show the rubber-band selection rectangle and the dragged medias
		@Override
		public void paint(Graphics g) {
			Rectangle rect;
			int startX;
			int startY;

			try {
				// The exceptions caught here are dropped so the rectangle or drag overlay below is
				// still drawn.
				super.paint(g);
			}

			// painting errors are ignored
			catch (NullPointerException exp) {
			}
			catch (InternalError exp) {
			}

			TreePath paths[] = getSelectionPaths();

			if (draggingHighlight) {
				// clear off the old image
				image = null;

				// generate a selection rectangle
				if ((startDrag != null) && (endDrag != null)) {

					float phase = 1.0f;

					// The dashed rectangle uses the same normalised corners as the selection logic
					// in mouseDragged.
					startX = Math.min(startDrag.x, endDrag.x);
					startY = Math.min(startDrag.y, endDrag.y);

					ImageUtil.drawDashedRectangle(g, startX, startY, startX + Math.abs(startDrag.x - endDrag.x), startY + Math.abs(startDrag.y - endDrag.y), phase, phase, Color.BLACK, Color.WHITE);
				}
			}
			else if (draggingMedias) {
				// save off a copy of the current image which can be used to overlay
				// all selected medias for a drag operation
				if (image == null) {
					// avoid recursion here (don't capture the print that's generated in the following lines)
					isPrinting = true;

					// print() calls paint again; by then image is no longer null and isPrinting is
					// true, so the nested call neither takes another snapshot nor overlays rows.
					image = ImageUtil.createOnscreenImage(MediaTree.this.getWidth(), MediaTree.this.getHeight(), Transparency.TRANSLUCENT);

					Graphics graphics = image.getGraphics();
					print(image.getGraphics());
					graphics.dispose();	// release resources created for the graphic

					isPrinting = false;
				}

				// overlay the selected medias at the drag offset
				int xDiff = endDrag.x - startDrag.x;
				int yDiff = endDrag.y - startDrag.y;

				if (image != null && !isPrinting) {

					((Graphics2D)g).setComposite(alphaComposite);

					for (int index = 0; index < paths.length; index++) {

						rect = getPathBounds(paths[index]);

						// Copies each selected row's own rectangle from the snapshot to the offset
						// position, producing a moving translucent copy of the rows.
						g.drawImage(image, rect.x + xDiff, rect.y + yDiff, rect.x + xDiff + rect.width, // dx2
								rect.y + yDiff + rect.height, // dy2
								rect.x, // sx1
								rect.y, // sy1
								rect.x + rect.width, // sx2
								rect.y + rect.height, // sy2
								null); // java.awt.image.ImageObserver
					}
				}
			}
			else {
				// clear off the old image
				image = null;
			}
		}
	}

// ------------------------------------------------------------------------------------------------------------------------------------
// ========================================================     inner classes     =========================================================
// ------------------------------------------------------------------------------------------------------------------------------------

    // =========================================================================================
    // ========================     NewNameDialog extends BasicDialog{}    ==================
    // =========================================================================================
	private class NewNameDialog extends BasicDialog implements DialogListener {
		/**
		 * The node being named, its name before editing, and whether the dialog is for a copy;
		 * copy mode changes which siblings count as clashes.
		 */
		private Object node;
		private String originalName;
		private FileNameTextField textField;
		private boolean valid = true;
		private boolean okPressed = false;
		private boolean copy;

		/**
		 * The maximum length depends on the node type: 20 for groups, 57 for media and 80 for
		 * modes; other node types get 0 and no original name.
		 */
		public NewNameDialog(Object node, String title, String labelStr, boolean copy) {
			super(stepUI, true);
			this.node = node;
			this.copy = copy;

			int maxLength = 0;

			if (node instanceof IMediaGroup) {
				originalName = ((IMediaGroup)node).getName();
				maxLength = 20;
			}
			else if (node instanceof IMedia) {
				originalName = ((IMedia)node).getName();
				maxLength = 57;
			}
			else if (node instanceof IMode) {
				originalName = ((IMode)node).getName();
				maxLength = 80;
			}

			textField = new FileNameTextField(originalName, 30, maxLength);
			textField.addActionListener(this);
			textField.getDocument().addDocumentListener(new Listener());
			textField.grabFocus();
			textField.selectAll();
			textField.setAlignmentX(Component.LEFT_ALIGNMENT);

			JPanel panel = new JPanel();
			panel.setBorder(BorderFactory.createEmptyBorder( 10, 10, 10, 10 ));
			panel.setLayout(new StackedBorderLayout(5, 3));

			JLabel mediaNameLabel = new JLabel(labelStr);
			mediaNameLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
			panel.add(mediaNameLabel, MainMenuButtonInfo.A_B_C_D(""));
			panel.add(textField, MainMenuButtonInfo.A_B_C_D(""));

			setTitle(title);
			setIconsOnButtons(false);
			setAcceptVisible(true);
			setCancelVisible(true);
			setDefaultButton(0);
			// Keeps the dialog open after Accept so an invalid name can be corrected; accept
			// disposes it itself once the name is valid.
			setDisposeOnAction(false);
			setListener(this);

			setView(panel);
		}

		public boolean okPressed() {
			return okPressed;
		}

		/**
		 * Returns the trimmed text when the last accept found it valid, or null after a cancel, an
		 * invalid entry or an unchanged rename.
		 */
		public String getValidatedName() {

			if (valid) {
				return textField.getText().trim();
			}

			return null;
		}

        @Override
		public void actionPerformed(ActionEvent value) {
			Object object = value.getSource();
			// Pressing Enter in the text field accepts, the same as the Accept button.
			if(object.equals(textField)){
				accept();
			}else{
				super.actionPerformed(value);
			}

		}

		/**
		 * Sets okPressed even when the name turns out invalid, so callers check both okPressed and
		 * getValidatedName.
		 */
		public void accept() {
			okPressed = true;
			String newName = textField.getText();
			valid = true;

			// Renaming to exactly the original name, compared case-sensitively, closes the dialog
			// with no valid name, so nothing is renamed.
			if (!copy && newName.compareTo(originalName) == 0) {
				valid = false;
				dispose();
				return;
			}

			// Clashes are checked case-insensitively among siblings: all groups of the active
			// printer, the editable media of the node's group, or the editable modes of the node's
			// media. A rename skips the node itself, so "Matte" can become "matte"; a copy does
			// not, so it cannot keep its own name.
			if (node instanceof IMediaGroup) {
				Collection<IMediaGroup> mediaGroups = MediaManagerApp.getActivePrinter().getMediaGroups();
				for(IMediaGroup m : mediaGroups) {
					if (!copy && m.equals(node)) {
						continue;
					}

					if (m.getName().compareToIgnoreCase(newName) == 0) {
						valid = false;
						break;
					}
				}

				// Groups also reject one fixed name, compared case-insensitively.
				if (newName.equalsIgnoreCase(MainMenuButtonInfo.A_B_C_D(""))) {
					valid = false;
				}
			}
			else if (node instanceof IMedia) {
				Collection<IMedia> medias = ((IMedia)node).getMediaGroup().getEditableMedias(false);
				for(IMedia m : medias) {
					if (!copy && m.equals(node)) {
						continue;
					}

					if (m.getName().compareToIgnoreCase(newName) == 0) {
						valid = false;
						break;
					}
				}
			}
			else if (node instanceof IMode) {
				Collection<IMode> modes = ((IMode)node).getMedia().getEditableModes(false);
				Iterator<IMode> iter = modes.iterator();

				while(iter.hasNext()){
					IMode m = iter.next();
					if (!copy && m.equals(node)) {
						continue;
					}
					if (m.getName().compareToIgnoreCase(newName) == 0) {
						valid = false;
						break;
					}
				}
			}

			if (valid) {
				dispose();
			}
			else {
				// On a clash an error message is shown and the dialog stays open with the text
				// selected for retyping.
				new MessageDialog(ViewMediaLibraryStep.getString(MainMenuButtonInfo.A_B_C_D("")), ViewMediaLibraryStep.getString(MainMenuButtonInfo.A_B_C_D("")), 0, true, false).showDialog(true);
				textField.selectAll();
			}
		}

		/**
		 * Cancelling clears the valid name and leaves okPressed false.
		 */
		public void cancel() {
			valid = false;
			dispose();
		}

		public void help() {
		}

		/**
		 * Enables Accept only while the field holds at least one character, including spaces.
		 */
		private class Listener implements DocumentListener {
			public void insertUpdate(DocumentEvent event) {
				enableAcceptButton(textField.getText().length() > 0);
			}

			public void removeUpdate(DocumentEvent event) {
				enableAcceptButton(textField.getText().length() > 0);
			}

			public void changedUpdate(DocumentEvent event) {
				enableAcceptButton(textField.getText().length() > 0);
			}
		}
	}

    // =========================================================================================
    // ===========================     DragPromptDialog     ====================================
    // =========================================================================================
	private static class DragPromptDialog extends BasicDialog implements DialogListener {
		/**
		 * Results read through getState after the modal dialog closes; COPY is the initial value.
		 */
		public static final int COPY = 0;
		public static final int MOVE = 1;
		public static final int CANCEL = 2;

		private int state = COPY;

		public DragPromptDialog(Component parent, boolean modal, int numMedias) {
			super(parent, modal);

			setAcceptVisible(true);
			setCancelVisible(true);
			// The window close button is disabled, so the dialog ends only through Accept or
			// Cancel.
			setCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

			setDefaultButton(0);
			setDisposeOnAction(true);
			setIconsOnButtons(false);
			setTitle(ViewMediaLibraryStep.getString(MainMenuButtonInfo.A_B_C_D("")));
			setListener(this);

			JPanel copyMoveAddUI = new JPanel();
			copyMoveAddUI.setLayout(new BoxLayout(copyMoveAddUI, BoxLayout.Y_AXIS));
			copyMoveAddUI.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));

			JRadioButton copyButton = new JRadioButton();
			copyButton.setFocusable(false);
			copyButton.setSelected(true);
			// The radio buttons set state as they are clicked, so accept only has to close the
			// dialog.
			copyButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					state = COPY;
				}
			});
			copyMoveAddUI.add(copyButton);

			JRadioButton moveButton = new JRadioButton();
			moveButton.setFocusable(false);
			moveButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					state = MOVE;
				}
			});
			copyMoveAddUI.add(moveButton);

			ButtonGroup copyMoveGroup = new ButtonGroup();
			copyMoveGroup.add(copyButton);
			copyMoveGroup.add(moveButton);

			// One media and several media get different label strings.
			if (numMedias == 1) {
				copyButton.setText(ViewMediaLibraryStep.getString(MainMenuButtonInfo.A_B_C_D("")));
				moveButton.setText(ViewMediaLibraryStep.getString(MainMenuButtonInfo.A_B_C_D("")));
			}
			else {
				copyButton.setText(ViewMediaLibraryStep.getString(MainMenuButtonInfo.A_B_C_D("")));
				moveButton.setText(ViewMediaLibraryStep.getString(MainMenuButtonInfo.A_B_C_D("")));
			}

			setView(copyMoveAddUI);
		}

		public int getState() {
			return state;
		}

		public void accept() {
			dispose();
		}

		public void cancel() {
			state = CANCEL;
			dispose();
		}

		public void help() {
		}

	}
}
