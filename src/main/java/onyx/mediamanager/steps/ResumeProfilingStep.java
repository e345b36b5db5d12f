/*
 * Shows the active printer's incomplete modes in a tree and lets the user resume or delete them.
 * prepareForDisplay walks printer, media groups, editable media and editable modes, collects each
 * mode whose isComplete is false into modeList, and installs a fresh MediaTableModel whose
 * filtering reads that list. The tree selection enables the buttons and restarts a details job for
 * the panel. Buttons, popup items, double click and the delete key reach editMode or deleteMode,
 * directly or through actionPerformed. One shared instance comes from getInstance, and both
 * printer changes and finished edits call prepareForDisplay again.
 */
package onyx.mediamanager.steps;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import net.jcip.annotations.GuardedBy;

import onyx.framework.activeobject.IWorkMessage;
import onyx.framework.activeobject.Worker;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ImageUtil;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MainMenuPanel;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.detailsui.DetailsUIWorker;
import onyx.mediamanager.detailsui.MediaLibraryDetailsUI;
import onyx.mediamanager.media.MediaTreeCellRenderer;
import onyx.mediamanager.printer.WorkflowMode;
import onyx.mediamanager.printer.WorkflowPrinter;
import onyx.mediamanager.updates.IPrinterUpdateListener;
import onyx.mediamanager.updates.MediaUpdateManager;
import onyx.mediamanager.updates.ModeUpdateManager;
import onyx.mediamanager.updates.PrinterUpdateManager;
import onyx.mediamanager.utils.IMediaEditor;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.workflow.CustomEditModeWorkflow;
import onyx.mediamanager.workflow.CustomWorkflow;
import onyx.mediamanager.workflow.WorkflowLoader;
import onyx.printer.CMSType;
import onyx.printer.IMedia;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.IPrinter;

public class ResumeProfilingStep extends BasicStep  
 		implements ActionListener, TreeSelectionListener, IPrinterUpdateListener, IMediaEditor {

	/**  Resumes editing of the selected mode. */
	private JButton resumeButton;
    /**  Deletes the selected mode. */   
	private JButton deleteButton;
    /**  模式列表*/   
	private ArrayList<IMode> modeList;
    /**  用于显示所选介质的树结构 */   
	private JTree mediaTree;
	/**  Popup menu item for deleting the selected mode. */
	private JMenuItem popupDeleteItem;
	/**  Popup menu item for resuming the selected mode. */
    private JMenuItem popupResumeItem;
    /**  Scroll pane holding the media tree. */
    private JScrollPane scroll;
	/**  显示介质信息的组件*/
	private MediaLibraryDetailsUI detailsUI;
	/**
	 * The most recently started details job, kept so the next selection change can cancel it
	 * before starting another.
	 */
	private DetailsUIWorker detailsWorker;
	
	/**
	 * Guarded by the class lock, which getInstance takes because it is static synchronized.
	 */
	@GuardedBy("ResumeProfilingStep.class")
	private static ResumeProfilingStep instance;

	/**
	 * Only the first call builds the step and its UI; later calls swap in the new wizard but keep
	 * the original parent and all existing components.
	 */
	public static synchronized ResumeProfilingStep getInstance(IWizard wizard, IStep parent){
		if (instance == null) {
			instance = new ResumeProfilingStep(wizard, parent);
			instance.initUI();
		} else {
			instance.wizard = wizard;
		}
		return instance;

	}
	
	private ResumeProfilingStep(IWizard wizard, IStep parent) {
		super(wizard, parent);
		// Registering here ties the shared instance to printer changes for its whole lifetime;
		// processPrinterChange then rebuilds the list.
		PrinterUpdateManager.addListener(this);
	}

	private void initUI() {
		// Clears the inherited topics list before the UI is built; initUI runs only once, from
		// getInstance.
		topics.clear();
        modeList = new ArrayList<IMode>();
        resumeButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("")));
        resumeButton.addActionListener(this);
        deleteButton = new JButton(getString(MainMenuButtonInfo.A_B_C_D("")));
        deleteButton.addActionListener(this);
        JPanel leftToolBar = new JPanel();
        leftToolBar.setOpaque(false);
        leftToolBar.setLayout(new StackedBorderLayout(5, 5));
        leftToolBar.add(resumeButton, MainMenuButtonInfo.A_B_C_D(""));
        leftToolBar.add(deleteButton, MainMenuButtonInfo.A_B_C_D(""));
		// Both buttons start disabled and stay so until valueChanged sees a mode selected.
		enableButtons(false);
	
		popupDeleteItem = new JMenuItem(getString(MainMenuButtonInfo.A_B_C_D("")));
        popupDeleteItem.addActionListener(this);
        popupResumeItem = new JMenuItem(getString(MainMenuButtonInfo.A_B_C_D("")));
        popupResumeItem.addActionListener(this);
        detailsUI = new MediaLibraryDetailsUI(this, true);
        mediaTree = new JTree();
        mediaTree.setCellRenderer(new MediaTreeRenderer());
        mediaTree.setRootVisible(false);
        mediaTree.setEditable(false);
        // Several paths can be selected, but actionPerformed, the key handler and valueChanged all
        // act on getSelectionPath, the first selected path.
        mediaTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        mediaTree.setShowsRootHandles(true);
        mediaTree.setRowHeight(20);
        mediaTree.addTreeSelectionListener(this);
        mediaTree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent mouseevent) {
                if(mediaTree.isEnabled()) {
                    // Left double click on a mode row fakes a resume button press, so it goes
                    // through the same selection checks in actionPerformed; the first click of the
                    // pair has already selected the row.
                    if(mouseevent.getButton() == 1 && mouseevent.getClickCount() == 2) {
                        TreePath treepath = mediaTree.getPathForLocation(mouseevent.getX(), mouseevent.getY());
                        if(treepath != null && (treepath.getLastPathComponent() instanceof IMode)){
                        	actionPerformed(new ActionEvent(resumeButton, 0 , MainMenuButtonInfo.A_B_C_D(""))); 
                        }
                    }
                    // Right click first selects the row under the pointer so the popup items act
                    // on it; the menu appears only for mode rows.
                    if(mouseevent.getButton() == 3) {
                        int row = mediaTree.getRowForLocation(mouseevent.getX(), mouseevent.getY());
                        TreePath treepath = mediaTree.getPathForLocation(mouseevent.getX(), mouseevent.getY());
                        if(row != -1) {
                            mediaTree.setSelectionPath(treepath);
                            if(treepath.getLastPathComponent() instanceof IMode) {
                            	JPopupMenu popupmenu = new JPopupMenu();
                            	popupmenu.add(popupDeleteItem);
                            	popupmenu.add(popupResumeItem);
                            	// The event point is in tree coordinates while the popup is placed
                            	// relative to the scroll pane, so the vertical scroll offset is
                            	// subtracted; at scroll value 200 a click at tree y 260 opens the
                            	// menu at y 60.
                            	popupmenu.show(scroll, mouseevent.getX(), mouseevent.getY() - scroll.getVerticalScrollBar().getValue());
                            }
                        }
                    }
                }
            }

        });
        mediaTree.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent keyevent) {
                // Case 0 is taken when the key code is VK_DELETE or the typed character is the DEL
                // character; every other key falls to default and does nothing.
                switch(keyevent.getKeyCode() != KeyEvent.VK_DELETE ? (keyevent.getKeyChar() != '\177'  ? 1 : 0) : 0) {
                default: break;
                case 0:
                	TreePath treepath = mediaTree.getSelectionPath();
                    if(treepath != null) {
                        Object obj = treepath.getLastPathComponent();
                        if((obj instanceof IMode))
                            deleteMode((IMode) obj);
                    }
                    break;
                }
            }

        });
        scroll = new JScrollPane(mediaTree);
        
        JComponent mediaLibraryUI;
        // In productivity mode the tree and details panel share a split pane, and resize weight
        // 0.5 gives each side half of any extra width; otherwise only the tree is shown.
        if(OnyxApp.useProductivityMode()) {
            scroll.setBorder(null);
            JSplitPane splitpane = new JSplitPane();
            splitpane.setResizeWeight(0.5D);
            splitpane.setLeftComponent(scroll);
            splitpane.setRightComponent(detailsUI);
            mediaLibraryUI = splitpane;
        } else {
            mediaLibraryUI = scroll;
        }
		
        JPanel mediaLibraryPnl = new JPanel();
        mediaLibraryPnl.setOpaque(false);
        mediaLibraryPnl.setLayout(new StackedBorderLayout(5, 5));
        mediaLibraryPnl.add(mediaLibraryUI);
        mediaLibraryPnl.add(leftToolBar, MainMenuButtonInfo.A_B_C_D(""));
        stepUI = new MainMenuPanel(mediaLibraryPnl, getName(), null, getLargeIcon());


	}
	/**
	 * Disabling shows a wait cursor over the step and locks the buttons and tree while an edit
	 * workflow runs; enabling restores the default cursor.
	 */
	private void enableUI(boolean status){
		Cursor cursor = Cursor.getDefaultCursor();
		if(!status)
			cursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		getUI().setCursor(cursor);
		enableButtons(status);
		mediaTree.setEnabled(status);
	}
	private void enableButtons(boolean status){
		resumeButton.setEnabled(status);
		deleteButton.setEnabled(status);
	}
	private String getString(String key){
		return StepUtils.getString(key);
	}
	@Override
	public String getName() {
		return StepUtils.getString(MainMenuButtonInfo.A_B_C_D(""));
	}

	@Override
	public Icon getSmallIcon() {
		return ImageUtil.createImageIcon(getClass(), MainMenuButtonInfo.A_B_C_D(""));
	}

	@Override
	public Icon getLargeIcon() {
		return ImageUtil.createImageIcon(getClass(), MainMenuButtonInfo.A_B_C_D(""));
	}
	
	@Override
	public void prepareForDisplay(){
	       // Rebuilt from scratch on every display, so modes completed or removed since the last
	       // call drop out of the tree.
	       modeList.clear();
	        IPrinter printer = MediaManagerApp.getActivePrinter();
	        // With no active printer or no media groups, modeList stays empty and the tree is
	        // built around whatever getActivePrinter returns.
	        if(printer != null && printer.getMediaGroups() != null) {
	            for(Iterator iterator = printer.getMediaGroups().iterator(); iterator.hasNext();) {
	                IMediaGroup mediagroup = (IMediaGroup)iterator.next();
	                for(Iterator iterator1 = mediagroup.getEditableMedias(false).iterator(); iterator1.hasNext();) {
	                    IMedia media = (IMedia)iterator1.next();
	                    Iterator iterator2 = media.getEditableModes(false).iterator();
	                    while(iterator2.hasNext()) {
	                        IMode mode = (IMode)iterator2.next();
	                        if(!mode.isComplete())
	                            modeList.add(mode);
	                    }
	                }

	            }

	        }
	        // A new model is installed instead of notifying listeners, because MediaTableModel
	        // ignores listener registration; updateUI then makes the tree repaint against it.
	        mediaTree.setModel(new MediaTableModel());
	        // Passing null resets the details panel, since the new model leaves nothing selected.
	        updateDetailsUI(null);
	        ((MediaTableModel)mediaTree.getModel()).update();
	        mediaTree.updateUI();

	}

    /**
     * Method used to delete a mode.
     * @param mode The mode to be deleted.
     */
    private void deleteMode(IMode mode) {
        // Two localized strings are put into the UIManager defaults just before the confirm dialog
        // is shown.
        UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getString(MainMenuButtonInfo.A_B_C_D("")));
        UIManager.put(MainMenuButtonInfo.A_B_C_D(""), getString(MainMenuButtonInfo.A_B_C_D("")));
        if(JOptionPane.showConfirmDialog(stepUI, getString(MainMenuButtonInfo.A_B_C_D("")), getString(MainMenuButtonInfo.A_B_C_D("")), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            // The mode is removed only on OK; cancelling or closing the dialog leaves everything
            // unchanged.
            mode.remove();
            mediaTree.updateUI();
            // Clearing the selection fires valueChanged, which disables the buttons and resets the
            // details panel.
            mediaTree.setSelectionPath(null);
        }
    }

	public void actionPerformed(ActionEvent actionevent) {
		TreePath treepath = mediaTree.getSelectionPath();
        // Without a selected mode, buttons and popup items do nothing, even if they were left
        // enabled.
        if(treepath == null || treepath.getLastPathComponent() == null)
            return;
        Object obj = treepath.getLastPathComponent();
        if(!(obj instanceof IMode))
            return;
        IMode mode = (IMode)obj;
		if(actionevent.getSource() == resumeButton || actionevent.getSource() == popupResumeItem)
			editMode(mode);
		else
		if(actionevent.getSource() == deleteButton || actionevent.getSource() == popupDeleteItem)
			deleteMode(mode);

	}

	/**
	 * @param treeselectionevent 树选择事件变化
	 *            Select new tree object.
	 */
	public void valueChanged(TreeSelectionEvent treeselectionevent) {
		// Buttons are enabled only while the first selected node is a mode; groups and media show
		// details but cannot be resumed or deleted.
		TreePath treepath = mediaTree.getSelectionPath();
		if(treepath == null) {
			enableButtons(false);
		}else {
			Object obj = treepath.getLastPathComponent();
			enableButtons(obj instanceof IMode);
		}
		updateDetailsUI(treepath);
	}

	/**
	 * Method used to determine if a media group has any incomplete modes that need
	 * user attention. 判断是否有未完成编辑的校准曲线
	 * 
	 * @param mediaGroup
	 *            The media group to search.
	 * @return true if any incomplete modes were found.
	 */
	private boolean hasIncompleteMode(IMediaGroup mediaGroup) {

		// A group counts as having an incomplete mode when any of its editable media does, which
		// decides whether the group appears under the root.
		Collection mediaCollection = mediaGroup.getEditableMedias(false);
		IMedia media;
		for (Iterator iterator = mediaCollection.iterator(); iterator.hasNext();)
			if (hasIncompleteMode(media = (IMedia) iterator.next()))
				return true;

		return false;
	}

	/**
	 * Method used to determine if a media object has any incomplete modes that
	 * need user attention.
	 * 
	 * @param media
	 *            The mediaobject to search.
	 * @return true if any incomplete modes were found.
	 */
	private boolean hasIncompleteMode(IMedia media) {
		// Membership is tested against modeList, so the answer reflects the last prepareForDisplay
		// call and not the mode's current isComplete value.
		ArrayList<IMode> modes = (ArrayList<IMode>) (ArrayList) media.getEditableModes(false);
		for (Iterator iterator = modes.iterator(); iterator.hasNext();)
			if (modeList.contains(iterator.next()))
				return true;

		return false;
	}

	public void processPrinterChange(Object obj, IPrinter iprinter) {
		// Rebuilds the list and tree whenever PrinterUpdateManager reports a printer change.
		prepareForDisplay();

	}
	/**
	 * @see onyx.mediamanager.utils.IMediaEditor#editMedia(onyx.printer.IMedia)
	 */
	@Override
	public void editMedia(IMedia media) {

	}

	@Override
	public void editMode(IMode mode) {
        // The edit runs as a work message handed to a Worker; the UI is locked at its start and
        // unlocked at its end.
        Worker worker = new Worker(new IWorkMessage() {
            public void performWork(Worker worker1) {
                IPrinter printer = MediaManagerApp.getActivePrinter();
                MediaManagerApp.setUILocked(true);
                enableUI(false);
                Object obj = null;
                // A printer that is not a WorkflowPrinter leaves obj null, which leads to the
                // message dialog below.
                if(printer != null && (printer instanceof WorkflowPrinter)) {
                    WorkflowPrinter workflowprinter = (WorkflowPrinter)printer;
                    String s = null;
                    // A WorkflowMode that names its last workflow reopens that workflow; otherwise
                    // the default edit-mode workflow for the printer is loaded.
                    if(mode instanceof WorkflowMode)
                        s = ((WorkflowMode)mode).getLastWorkflowName();
                    if(s != null)
                        obj = WorkflowLoader.load(workflowprinter, CustomWorkflow.WorkflowType.EDIT_MODE, s);
                    else
                        obj = WorkflowLoader.load(workflowprinter, CustomWorkflow.WorkflowType.EDIT_MODE);
                }
                if(obj != null) {
                    // The mode's media and the mode itself are published through the update
                    // managers before the workflow UI opens, so listeners such as ScaleAdjustStep
                    // receive the mode being edited.
                    MediaUpdateManager.setMedia(this, mode.getMedia());
                    ModeUpdateManager.setMode(this, mode);
                    if(obj instanceof CustomEditModeWorkflow)
                        ((CustomEditModeWorkflow)obj).setMode(mode);
                    ((CustomWorkflow) (obj)).displayUI(((WorkflowMode)mode).loadModeWorkflow(((CustomWorkflow) (obj))), getName());
                } else {
                    MessageDialog messagedialog = new MessageDialog(StepUtils.getString(MainMenuButtonInfo.A_B_C_D("")), MainMenuButtonInfo.A_B_C_D(""), 0, true, false);
                    messagedialog.showDialog(true);
                }
                // Unlock and refresh run on both outcomes, and prepareForDisplay drops a mode that
                // the workflow has marked complete.
                MediaManagerApp.setUILocked(false);
                enableUI(true);
                prepareForDisplay();
            }
        });
	}
	@Override
	public void editModeData(IMode imode, CMSType cmstype) {
	}
    /**
     * Method used for updating the details panel with details about the tree
     * selection.
     * @param treepath The new tree path.
     */
    private void updateDetailsUI(TreePath treepath) {
        // Cancelling the previous job means only the latest selection's details are loaded into
        // the panel.
        if(detailsWorker != null)
            detailsWorker.cancel(true);
        detailsWorker = new DetailsUIWorker(detailsUI, treepath);
        detailsWorker.execute();
    }
 
	private static class MediaTreeRenderer extends MediaTreeCellRenderer
	{

	    /**
	     * Public constructor.
	     */
	    public MediaTreeRenderer() {
	    }

	    /**
	     * Method used to retrieve the tree cell rendering component.
	     * @param jtree The tree.
	     * @param obj The cell value.
	     * @param flag flag used if the value is selected.
	     * @param flag1 flag used if the value is an expanded value.
	     * @param flag2 flag used if the value is a leaf value.
	     * @param i The row index.
	     * @param flag3 flag used if the value is focused.
	     * @return The tree cell rendering component.
	     */
	    public Component getTreeCellRendererComponent(JTree jtree, Object obj, boolean flag, boolean flag1, boolean flag2, int i, boolean flag3) {
	        TreePath treepath = jtree.getPathForRow(i);
	        // Rows with path count 2 are the media groups directly below the hidden root; each is
	        // expanded the first time it is rendered, so groups show their media without a click.
	        if(treepath != null && treepath.getPathCount() == 2 && !jtree.hasBeenExpanded(treepath))
	            jtree.expandRow(i);
	        super.getTreeCellRendererComponent(jtree, obj, flag, flag1, flag2, i, flag3);
	        return this;
	    }

	}
	/**
	 * Presents the active printer as a hidden root whose visible children are filtered: groups and
	 * media appear only when they hold a mode from modeList, and only those modes appear under a
	 * media.
	 */
	private class MediaTableModel
	implements TreeModel
	{

	    public Object getRoot() {
	        return printer;
	    }

	    /**
	     * The counter starts at -1 and is raised only for children that pass the filter, because
	     * && skips ++ otherwise. With groups G0 (no incomplete mode), G1 and G2, index 1 skips G0,
	     * sets j to 0 at G1 and 1 at G2, returning G2. An index past the last match returns null.
	     */
	    public Object getChild(Object obj, int i) {
	        Object obj1 = null;
	        if(obj.equals(printer)) {
	            int j = -1;
	            for(Iterator iterator = printer.getMediaGroups().iterator(); iterator.hasNext();) {
	                IMediaGroup mediagroup = (IMediaGroup)iterator.next();
	                if(hasIncompleteMode(mediagroup) && ++j == i)
	                    return mediagroup;
	            }

	        } else if(obj instanceof IMediaGroup) {
	            IMediaGroup mediagroup1 = (IMediaGroup)obj;
	            int k = -1;
	            for(Iterator iterator1 = mediagroup1.getEditableMedias(false).iterator(); iterator1.hasNext();) {
	                IMedia media = (IMedia)iterator1.next();
	                if(hasIncompleteMode(media) && ++k == i)
	                    return media;
	            }

	        } else if(obj instanceof IMedia) {
	            IMedia media1 = (IMedia)obj;
	            int l = -1;
	            Iterator iterator2 = media1.getEditableModes(false).iterator();
	            while(iterator2.hasNext()) {
	                IMode mode = (IMode)iterator2.next();
	                if(modeList.contains(mode) && ++l == i)
	                    return mode;
	            }
	        }
	        return obj1;
	    }

	    /**
	     * Counts with the same filters as getChild so the two stay consistent; any other node has
	     * 0 children.
	     */
	    public int getChildCount(Object obj) {
	        int i = 0;
	        if(obj.equals(printer)) {
	            for(Iterator iterator = printer.getMediaGroups().iterator(); iterator.hasNext();) {
	                IMediaGroup mediagroup = (IMediaGroup)iterator.next();
	                if(hasIncompleteMode(mediagroup))
	                    i++;
	            }

	        } else if(obj instanceof IMediaGroup) {
	            IMediaGroup mediagroup1 = (IMediaGroup)obj;
	            Iterator iterator1 = mediagroup1.getEditableMedias(false).iterator();
	            while(iterator1.hasNext()) {
	                IMedia media = (IMedia)iterator1.next();
	                if(hasIncompleteMode(media))
	                    i++;
	            }

	        } else if(obj instanceof IMedia) {
	            IMedia media1 = (IMedia)obj;
	            Iterator iterator2 = media1.getEditableModes(false).iterator();
	            while(iterator2.hasNext()) {
	                IMode mode = (IMode)iterator2.next();
	                if(modeList.contains(mode))
	                    i++;
	            }

	        }
	        return i;
	    }

	    /**
	     * Only the root, groups and media have children; every other node, which here means a
	     * mode, is a leaf.
	     */
	    public boolean isLeaf(Object obj) {
	        if(obj.equals(printer))
	            return false;
	        if(obj instanceof IMediaGroup)
	            return false;
	        if(obj instanceof IMedia)
	            return false;
	        return true;
	    }

	    public void valueForPathChanged(TreePath treepath, Object obj) {
	    }

	    /**
	     * The position comes from indexOf on a copy of the parent's collection, giving -1 when the
	     * child is not in it and 0 for a node of any other type.
	     */
	    public int getIndexOfChild(Object obj, Object obj1) {
	        if(obj.equals(printer))
	            return (new ArrayList(printer.getMediaGroups())).indexOf(obj1);
	        if(obj instanceof IMediaGroup)
	            return (new ArrayList(((IMediaGroup)obj).getEditableMedias(false))).indexOf(obj1);
	        if(obj instanceof IMedia)
	            return (new ArrayList(((IMedia)obj).getEditableModes(false))).indexOf(obj1);
	        else
	            return 0;
	    }

	    /**
	     * Listeners are neither stored nor notified; the tree picks up changes only when a new
	     * model is installed or the tree is told to refresh.
	     */
	    public void addTreeModelListener(TreeModelListener treemodellistener) {
	    }

	    public void removeTreeModelListener(TreeModelListener treemodellistener) {
	    }

	    public void update() {
	        // The root is captured here, so a model keeps the printer it was built with until
	        // update is called again.
	        printer = MediaManagerApp.getActivePrinter();
	    }

	    private IPrinter printer;

	    public MediaTableModel() {
	        update();
	    }
	}
}
