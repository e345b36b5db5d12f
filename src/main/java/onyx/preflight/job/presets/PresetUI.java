/*
 * Builds a Swing panel with a tree of presets and folders, add, delete and apply buttons, and a
 * summary area for the selected preset, arranged in a vertical split. The panel listens to its own
 * buttons and popup items, to tree selection and to the PresetManager singleton, which holds the
 * preset data. Every edit goes through that manager and is followed by tree.updateUI() so the tree
 * redraws. Mouse handlers on the tree move and reorder nodes by drag and drop, sharing the fields
 * draggingPath and draggingPresetsEnabled, which are set on press, used while dragging and cleared
 * on release. setActiveEntities supplies the sources and pages that adding and applying presets
 * act on.
 */
package onyx.preflight.job.presets;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.Position;
import javax.swing.tree.TreePath;

import onyx.core.source.ISource;
import onyx.core.source.ISourcePage;
import onyx.framework.controls.RaisedSplitPaneUI;
import onyx.framework.controls.ToolShadowPanel;
import onyx.framework.controls.dialogs.ConfirmDialog;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.IVisualProxy;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ImageUtil;
import onyx.preflight.PreflightApp$1;

/**
 * Creates the UI for the presets panel.
 */
@LanguageResourceKey("preflight/presets")
public class PresetUI extends JPanel implements IVisualProxy, ActionListener, TreeSelectionListener, PresetUpdateListener
{
	
	/**
	 * Buttons under the tree. All three start disabled and are switched by updateButtons, and
	 * actionPerformed compares event sources against these fields to pick its action.
	 */
	private JButton addButton;
	private JButton deleteButton;
	private JButton applyButton;
	private JTextArea descriptionEdit;
	private JPanel summaryPanel;
	private JLabel nameLabel;
	
	/**
	 * Popup shown when the right button is released over the tree. Its items share actionPerformed
	 * with the buttons, and the add-preset, apply, rename and export items start disabled.
	 */
	private JPopupMenu treeMenu;
	private JMenuItem addFolderMenuItem;
	private JMenuItem addPresetMenuItem;
	private JMenuItem applyPresetMenuItem;
	private JMenuItem renamePresetMenuItem;
	private JMenuItem deleteMenuItem;
	private JMenuItem importMenuItem;
	private JMenuItem exportMenuItem;
	
	/**
	 * Current targets for adding and applying presets, set only through setActiveEntities. Either
	 * may be null, which updateButtons treats the same as an empty collection.
	 */
	private Collection<ISourcePage> activeSourcePages;
	private Collection<ISource> activeSources;
	
	private PresetTree tree;
	
	/**
	 * Node under the pointer at the last left-button press, kept until the release so the drop
	 * logic knows which node is being moved.
	 */
	private TreePath draggingPath;
	/**
	 * Set on a left press over a non-root node without Ctrl and cleared on release or any other
	 * button press. Both drag handlers do nothing while it is false.
	 */
	private boolean draggingPresetsEnabled = false;
	/**
	 * Cursor shown while the pointer is over a place where a drop is refused.
	 */
	private Cursor invalidDrop;
	
	
	/**
	 * Assembles all child components and wires every listener. Registration with PresetManager is
	 * the last step, so presetsUpdated only reaches a fully built panel.
	 */
	public PresetUI()
	{
		
		Image invalidDragImage = ImageUtil.createImageIcon(getClass(), PreflightApp$1.A_B_C_D("")).getImage();
		// The point (9, 9) is the hotspot, the pixel of the cursor image that marks the pointer
		// position.
		invalidDrop = Toolkit.getDefaultToolkit().createCustomCursor(invalidDragImage, new Point(9, 9), PreflightApp$1.A_B_C_D(""));
		
		JLabel presetLabel = new JLabel(getString(PreflightApp$1.A_B_C_D("")));
		Font f = presetLabel.getFont();
		// Keeps the label font's current style bits, adds bold with a bitwise OR, and keeps the
		// same size.
		presetLabel.setFont(f.deriveFont(f.getStyle() | Font.BOLD, f.getSize()));
		
		this.setLayout(new StackedBorderLayout(5,5));
		
		this.setOpaque(false);
		this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		this.add(presetLabel, PreflightApp$1.A_B_C_D(""));
		
		JPanel splitPaneHolder = new JPanel();
		splitPaneHolder.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
		splitPaneHolder.setLayout(new StackedBorderLayout());
		this.add(splitPaneHolder);
		
		treeMenu = new JPopupMenu();
		addFolderMenuItem = new JMenuItem(getString(PreflightApp$1.A_B_C_D("")));
		addFolderMenuItem.addActionListener(this);
		addPresetMenuItem = new JMenuItem(getString(PreflightApp$1.A_B_C_D("")));
		addPresetMenuItem.addActionListener(this);
		// Adding, applying and renaming depend on active entities or on the selection, so they
		// stay disabled until updateButtons first runs.
		addPresetMenuItem.setEnabled(false);
		applyPresetMenuItem = new JMenuItem(getString(PreflightApp$1.A_B_C_D("")));
		applyPresetMenuItem.addActionListener(this);
		applyPresetMenuItem.setEnabled(false);
		renamePresetMenuItem = new JMenuItem(getString(PreflightApp$1.A_B_C_D("")));
		renamePresetMenuItem.addActionListener(this);
		renamePresetMenuItem.setEnabled(false);
		deleteMenuItem = new JMenuItem(getString(PreflightApp$1.A_B_C_D("")));
		deleteMenuItem.addActionListener(this);
		importMenuItem = new JMenuItem(getString(PreflightApp$1.A_B_C_D("")));
		importMenuItem.addActionListener(this);
		exportMenuItem = new JMenuItem(getString(PreflightApp$1.A_B_C_D("")));
		exportMenuItem.addActionListener(this);
		exportMenuItem.setEnabled(false);
		treeMenu.add(addFolderMenuItem);
		treeMenu.add(addPresetMenuItem);
		treeMenu.add(deleteMenuItem);
		treeMenu.addSeparator();
		treeMenu.add(renamePresetMenuItem);
		treeMenu.add(applyPresetMenuItem);
		treeMenu.add(importMenuItem);
		treeMenu.add(exportMenuItem);
		
		tree = new PresetTree();
		tree.setBackground(Color.white);
		tree.addTreeSelectionListener(this);
		tree.addMouseListener(new MouseAdapter(){
			public void mousePressed(MouseEvent e)
			{
				if(e.getButton() == MouseEvent.BUTTON1)
				{
					// A press on empty space clears the selection and cancels any drag. A press on
					// a node records that node as the drag candidate.
					draggingPath = tree.getPathForLocation(e.getX(), e.getY());
					if(draggingPath == null)
					{
						tree.setSelectionPath(null);
						tree.setDragging(false);
						draggingPresetsEnabled = false;
					}
					else
					{
						// Shift with a press narrows the selection to just the pressed node.
						if((e.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) != 0)
						{
							tree.setSelectionPath(draggingPath);
						}
						// A press with Ctrl never arms a drag, and a press on the root is never
						// armed either, so the root cannot be moved.
						if((e.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) != 0)
						{
							draggingPresetsEnabled = false;
						}
						else
						{
							draggingPresetsEnabled = draggingPath.getLastPathComponent() != tree.getModel().getRoot();
						}
					}
				}
				else
				{
					tree.setDragging(false);
					draggingPresetsEnabled = false;
				}
				// A right press selects the node under the pointer only if it is not already
				// selected. The popup then acts on the clicked node, and a multi-selection that
				// already includes it is kept.
				if(e.getButton() == MouseEvent.BUTTON3) {
					TreePath p = tree.getPathForLocation(e.getX(), e.getY());
					if(!tree.isPathSelected(p)) {
						tree.setSelectionPath(p);
					}
				}
			}
			public void mouseReleased(MouseEvent e)
			{
				// Drop handling needs a drag armed on press. tree.isDragging() turns true only
				// after the pointer has moved more than 5 pixels, so a plain click skips straight
				// to the cleanup.
				if(draggingPresetsEnabled)
				{
					if(tree.isDragging())
					{
						TreePath destinationPath = tree.getPathForLocation(e.getX(), e.getY());
						if(destinationPath != null && draggingPath != null)
						{
							// Dropping onto a folder moves the dragged node into it, and does
							// nothing if the folder is already its parent.
							if(destinationPath.getLastPathComponent() instanceof PresetContainer)
							{
								PresetContainer destinationContainer = (PresetContainer)destinationPath.getLastPathComponent();
								if(draggingPath.getLastPathComponent() instanceof Preset)
								{
									Preset draggingPreset = (Preset)draggingPath.getLastPathComponent();
									// The cast assumes the parent of any dragged node is a
									// PresetContainer.
									PresetContainer currentParent = (PresetContainer)draggingPath.getParentPath().getLastPathComponent();
									if(currentParent != destinationContainer)
									{
										PresetManager.getInstance().movePreset(draggingPreset, currentParent, destinationContainer);
										tree.updateUI();
									}
								}
								else if(draggingPath.getLastPathComponent() instanceof PresetContainer)
								{
									
									PresetContainer draggingContainer = (PresetContainer)draggingPath.getLastPathComponent();
									PresetContainer currentParent = (PresetContainer)draggingPath.getParentPath().getLastPathComponent();
									// A folder is moved only if the target is neither its current
									// parent nor the folder itself.
									if(currentParent != destinationContainer && draggingContainer != destinationContainer)
									{
										PresetManager.getInstance().moveContainer(draggingContainer, currentParent, destinationContainer);
										tree.updateUI();
									}
								}
								
								tree.expandPath(destinationPath);
							}
							else if(destinationPath.getLastPathComponent() instanceof Preset)
							{
								// A drop onto a preset is handled only when a preset is dragged.
								// The drop path and its before/after side were stored by
								// mouseDragged through setDropPath.
								if(draggingPath.getLastPathComponent() instanceof Preset)
								{
									Preset draggingPreset = (Preset)draggingPath.getLastPathComponent();
									TreePath dp = tree.getDropPath();
									if(dp == null) return;
									Preset destinationPreset = (Preset)dp.getLastPathComponent();
									PresetContainer draggingParent = (PresetContainer)draggingPath.getParentPath().getLastPathComponent();
									PresetContainer destinationParent = (PresetContainer)destinationPath.getParentPath().getLastPathComponent();
									
									int oldIndex = PresetManager.getInstance().getIndexOfPreset(draggingPreset, draggingParent);
									int dropIndex = PresetManager.getInstance().getIndexOfPreset(destinationPreset, destinationParent);
									
									// adjust the target index depending on drop side and on the position of the dragged preset
									if(draggingParent == destinationParent && draggingPreset != destinationPreset)
									{
										// Within one folder, the index is shifted by the drop side
										// relative to the old slot. From index 1, a drop on the
										// upper half of index 4 gives 3, and the lower half keeps
										// 4. From index 3, a drop on the lower half of index 0
										// gives 1, and the upper half keeps 0.
										if(dropIndex < oldIndex && tree.isBefore() == false) {
											dropIndex++;
										}
										else if(dropIndex > oldIndex && tree.isBefore()) {
											dropIndex--;
										}
										PresetManager.getInstance().movePreset(draggingPreset, draggingParent, destinationParent, dropIndex);

										tree.updateUI();
									}
									else if(draggingParent != destinationParent)
									{
										// Across folders only the side matters. A drop below the
										// preset at index 2 inserts at 3, and a drop above it
										// inserts at 2.
										if(tree.isBefore() == false) {
											dropIndex++;
										}
										PresetManager.getInstance().movePreset(draggingPreset, draggingParent, destinationParent, dropIndex);

										tree.updateUI();
									}
								}
							}
							// After the move, the moved node is found again with getNextMatch,
							// which matches rows by a leading part of the name and searches
							// forward from the drop row. If found, it becomes the selection.
							String name;
							if(draggingPath.getLastPathComponent() instanceof Preset)
							{
								name = ((Preset)draggingPath.getLastPathComponent()).getName();
							}
							else
							{
								name = ((PresetContainer)draggingPath.getLastPathComponent()).getName();
							}

							TreePath path = tree.getNextMatch(name, tree.getRowForPath(destinationPath), Position.Bias.Forward);
							if(path != null)
							{
								tree.setSelectionPath(path);
							}
						}
					}
					// Resets all drag state for any armed press, including the drag points,
					// highlight and cursor, so the next press starts clean.
					tree.setStartDrag(null);
					tree.setEndDrag(null);
					tree.setDragging(false);
					draggingPresetsEnabled = false;
					tree.setHighlightPath(null);
					tree.setCursor(Cursor.getDefaultCursor());
					tree.repaint();
				}
				
				// The popup opens only on a right-button release that the platform reports as a
				// popup trigger. Buttons and menu items are refreshed first so they match the
				// current selection.
				if(e.isPopupTrigger() && e.getButton() == MouseEvent.BUTTON3) {
					
					updateButtons();
					
					treeMenu.show(tree, e.getX(), e.getY());
				} else if (e.getClickCount() == 2){
					// A double click shows the selected preset's summary and also applies it to
					// the active entities.
					updateTreeSelection(tree.getLastSelectedPathComponent(), true);
				}
			}
		});
		tree.addMouseMotionListener(new MouseMotionAdapter(){
			public void mouseDragged(MouseEvent e)
			{
				// The first call of a drag records the start point. Dragging turns on once the
				// pointer is more than 5 pixels from that point on either axis, for example going
				// from (10, 10) to (16, 12). Drop feedback is computed only while dragging is on.
				if(draggingPresetsEnabled)
				{
					if(tree.isDragging())
					{
						boolean allowDrop = false;

						// The drop marker is cleared on every move so an old before/after marker
						// does not remain when the pointer leaves a preset.
						tree.setDropPath(null, false);
						
						TreePath p = tree.getPathForLocation(e.getX(), e.getY());
						if(p != null)
						{
							// Folders always accept a drop, and presets accept only a dragged
							// preset. Any node refuses to be dropped onto itself.
							if(p.getLastPathComponent() instanceof PresetContainer)
							{
								allowDrop = true;
							}

							if(p.getLastPathComponent() instanceof Preset)
							{
								if(draggingPath.getLastPathComponent() instanceof Preset)
								{
									allowDrop = true;
									
									Rectangle r = tree.getPathBounds(p);
									// The upper half of a row means "insert before". For a row at
									// y 40 with height 20, a pointer at y 49 is before and one at
									// y 50 is after.
									if(e.getY() < r.getY() + r.getHeight()/2d)
									{
										tree.setDropPath(p, true);
									}
									else
									{
										tree.setDropPath(p, false);
									}
								}
							}
							
							if(p.getLastPathComponent() == draggingPath.getLastPathComponent())
							{
								allowDrop = false;
							}
						}
						
						// An allowed drop highlights the target row, and a refused drop shows the
						// custom invalid-drop cursor with no highlight.
						if(allowDrop)
						{
							tree.setHighlightPath(p);
							tree.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						}
						else
						{
							tree.setHighlightPath(null);
							tree.setCursor(invalidDrop);
						}
					}
					if(tree.getStartDrag() == null)
					{
						tree.setStartDrag(e.getPoint());
						tree.setEndDrag(e.getPoint());
					}
					else
					{
						tree.setEndDrag(e.getPoint());
					}
					int xDiff = Math.abs(tree.getStartDrag().x - tree.getEndDrag().x);
					int yDiff = Math.abs(tree.getStartDrag().y - tree.getEndDrag().y);
					if(xDiff > 5 || yDiff > 5)
					{
						tree.setDragging(true);
					}
					tree.repaint();
				}
			}
		});
		tree.addKeyListener(new KeyAdapter(){
			public void keyTyped(KeyEvent e)
			{
				if(e.getKeyChar() == KeyEvent.VK_DELETE)
				{
					// The Delete key goes through actionPerformed with deleteButton as the event
					// source, so it runs the same branch as clicking that button.
					actionPerformed(new ActionEvent(deleteButton, 0, PreflightApp$1.A_B_C_D("")));
				}
			}
		});
		
		ToolShadowPanel treePanel = new ToolShadowPanel(3);
		treePanel.setBackground(Color.WHITE);
		treePanel.setLayout(new StackedBorderLayout());
		// The tree scrolls both ways inside a shadowed white panel.
		JScrollPane treeScroller = new JScrollPane(tree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		treeScroller.setBorder(BorderFactory.createEmptyBorder());
		treeScroller.setOpaque(false);
		treePanel.add(treeScroller);
		
		addButton = new JButton(getString(PreflightApp$1.A_B_C_D("")));
		addButton.addActionListener(this);
		addButton.setEnabled(false);
		deleteButton = new JButton(getString(PreflightApp$1.A_B_C_D("")));
		deleteButton.addActionListener(this);
		deleteButton.setEnabled(false);
		applyButton = new JButton(getString(PreflightApp$1.A_B_C_D("")));
		applyButton.addActionListener(this);
		applyButton.setEnabled(false);
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		
		// Glue on both sides keeps the buttons centred in the row.
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(addButton);
		buttonPanel.add(deleteButton);
		buttonPanel.add(applyButton);
		buttonPanel.add(Box.createHorizontalGlue());
		
		JLabel summaryLabel = new JLabel(getString(PreflightApp$1.A_B_C_D("")));
		Font f1 = summaryLabel.getFont();
		summaryLabel.setFont(f1.deriveFont(f1.getStyle() | Font.BOLD, f1.getSize()));
		
		nameLabel = new JLabel(getString(PreflightApp$1.A_B_C_D("")));
		
		JLabel descriptionLabel = new JLabel(getString(PreflightApp$1.A_B_C_D("")));
		
		// This text field is created only to borrow its font, so the description area uses the
		// same font as single-line text fields.
		JTextField f2 = new JTextField();
		descriptionEdit = new JTextArea(2, 20);
		descriptionEdit.setFont(f2.getFont());
		descriptionEdit.setWrapStyleWord(true);
		descriptionEdit.setLineWrap(true);
		// The description is shown read-only and only changes through updateTreeSelection and
		// disableSummaryPanel.
		descriptionEdit.setEditable(false);
		descriptionEdit.setBackground(Color.WHITE);
		descriptionEdit.setBorder(BorderFactory.createEmptyBorder());
		
		ToolShadowPanel descriptionEditPanel = new ToolShadowPanel(3);
		descriptionEditPanel.setBackground(Color.WHITE);
		descriptionEditPanel.setLayout(new StackedBorderLayout());
		JScrollPane descriptionScroller = new JScrollPane(descriptionEdit);
		descriptionScroller.setBorder(BorderFactory.createEmptyBorder());
		descriptionEditPanel.add(descriptionScroller, PreflightApp$1.A_B_C_D(""));
		
		summaryPanel = new JPanel();
		summaryPanel.setBackground(Color.WHITE);
		summaryPanel.setLayout(new StackedBorderLayout());
		// The summary scrolls only vertically, so its content must fit the width. The preferred
		// size sets its starting height in the split.
		JScrollPane summaryScroller = new JScrollPane(summaryPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		summaryScroller.setPreferredSize(new Dimension(100, 150));
		summaryScroller.setBorder(BorderFactory.createEmptyBorder());
		
		ToolShadowPanel summaryScrollHolderPanel = new ToolShadowPanel(3);
		summaryScrollHolderPanel.setLayout(new StackedBorderLayout());
		summaryScrollHolderPanel.add(summaryScroller, PreflightApp$1.A_B_C_D(""));
		summaryScrollHolderPanel.setBackground(Color.white);
		
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		split.setUI(new RaisedSplitPaneUI(split));
		split.setBorder(null);
		// A resize weight of 1 gives all extra height to the top part, which holds the tree, when
		// the split grows.
		split.setResizeWeight(1D);
		
		JPanel treeHolderPanel = new JPanel();
		treeHolderPanel.setOpaque(false);
		treeHolderPanel.setLayout(new StackedBorderLayout());
		treeHolderPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		
		JPanel summaryHolderPanel = new JPanel();
		summaryHolderPanel.setOpaque(false);
		summaryHolderPanel.setLayout(new StackedBorderLayout());
		summaryHolderPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		
		treeHolderPanel.add(treePanel, PreflightApp$1.A_B_C_D(""));
		treeHolderPanel.add(Box.createVerticalStrut(10), PreflightApp$1.A_B_C_D(""));
		treeHolderPanel.add(buttonPanel, PreflightApp$1.A_B_C_D(""));
		treeHolderPanel.add(Box.createVerticalStrut(5), PreflightApp$1.A_B_C_D(""));
		summaryHolderPanel.add(Box.createVerticalStrut(5), PreflightApp$1.A_B_C_D(""));
		summaryHolderPanel.add(summaryLabel, PreflightApp$1.A_B_C_D(""));
		summaryHolderPanel.add(Box.createVerticalStrut(5), PreflightApp$1.A_B_C_D(""));
		summaryHolderPanel.add(nameLabel, PreflightApp$1.A_B_C_D(""));
		summaryHolderPanel.add(descriptionLabel, PreflightApp$1.A_B_C_D(""));
		summaryHolderPanel.add(descriptionEditPanel, PreflightApp$1.A_B_C_D(""));
		summaryHolderPanel.add(Box.createVerticalStrut(5), PreflightApp$1.A_B_C_D(""));
		summaryHolderPanel.add(summaryScrollHolderPanel);
		
		split.setTopComponent(treeHolderPanel);
		split.setBottomComponent(summaryHolderPanel);
		
		splitPaneHolder.add(split);
		
		PresetManager.getInstance().addListener(this);
	}
	
	@Override
	public JComponent getComponent() {
		return this;
	}

	@Override
	public void updateProxy(Object context) {
		
	}

	/**
	 * Looks up localized text under keys scoped to this class.
	 */
	protected String getString(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(PresetUI.class, key);
	}

	/**
	 * Stores the given collections as they are and refreshes buttons, since adding and applying
	 * depend on them.
	 */
	public void setActiveEntities(Collection<ISource> activeSources,
			Collection<ISourcePage> activeSourcePages) 
	{
		this.activeSources = activeSources;
		this.activeSourcePages = activeSourcePages;
        updateButtons();
	}

    /**
     * Only the first selected path decides the kind of selection, so selecting a preset and then a
     * folder counts as "preset selected". Adding requires active entities because the add dialog
     * is built from the first source and the first page. Rename also requires exactly one selected
     * path.
     */
    private void updateButtons()
    {
        boolean activeEntities = false;
        if(activeSources != null && activeSources.isEmpty() == false ||
                activeSourcePages != null && activeSourcePages.isEmpty() == false)
        {
            activeEntities = true;
        }

        boolean oneIsPresetSelected = false;
        boolean oneIsContainerSelected = false;
        boolean rootSelected = false;
        TreePath[] paths = tree.getSelectionPaths();
        if(paths != null && paths.length > 0) {
            Object selected = paths[0].getLastPathComponent();
            oneIsPresetSelected = selected instanceof Preset;
            oneIsContainerSelected = selected instanceof PresetContainer && selected != PresetManager.getInstance().getRootContainer();
            rootSelected = selected instanceof PresetContainer && selected == PresetManager.getInstance().getRootContainer();
        }

        applyButton.setEnabled(activeEntities && oneIsPresetSelected);
        applyPresetMenuItem.setEnabled(activeEntities && oneIsPresetSelected);
        addButton.setEnabled(activeEntities);
        addPresetMenuItem.setEnabled(activeEntities);
        deleteButton.setEnabled(oneIsPresetSelected || oneIsContainerSelected);
        deleteMenuItem.setEnabled(oneIsPresetSelected || oneIsContainerSelected);
        renamePresetMenuItem.setEnabled(oneIsPresetSelected && paths != null && paths.length == 1);
        exportMenuItem.setEnabled(oneIsPresetSelected || oneIsContainerSelected
                || rootSelected);
    }
    
    /**
     * Looks up localized text under keys scoped to PresetImportExportDialog, for the file chooser
     * labels.
     */
    private String getDialogString(String key) {
    	return ResourceProvider.Factory.getInstance().getString(PresetImportExportDialog.class, key);
    }

	/**
	 * Chooses the action from the event source. The folder branch is a separate if, but no other
	 * branch checks its source, so at most one branch runs. updateButtons runs at the end in every
	 * case.
	 */
	public void actionPerformed(ActionEvent e) 
	{
		if(e.getSource().equals(addFolderMenuItem))
		{
			TreePath treePath = tree.getSelectionPath();
			// A new folder goes under the selected folder, under the parent of a selected preset,
			// or under the root when nothing is selected.
			PresetContainer cont = PresetManager.getInstance().getRootContainer();
			if(treePath != null)
			{
				if(treePath.getLastPathComponent() instanceof PresetContainer)
				{
					cont = (PresetContainer)treePath.getLastPathComponent();
				}
				else if(treePath.getLastPathComponent() instanceof Preset)
				{
					cont = (PresetContainer)treePath.getParentPath().getLastPathComponent();
				}
			}
			String folder = JOptionPane.showInputDialog(OnyxApp.getOwningFrame(), getString(PreflightApp$1.A_B_C_D("")), 
					getString(PreflightApp$1.A_B_C_D("")), 
					JOptionPane.QUESTION_MESSAGE);
			// Cancelling the dialog returns null, and an empty name is also ignored.
			if(folder != null && folder.length() > 0)
			{
				PresetManager.getInstance().addContainer(folder, cont);
				tree.updateUI();
			}
		}
		if(e.getSource().equals(addButton) || e.getSource().equals(addPresetMenuItem))
		{
			TreePath treePath = tree.getSelectionPath();
			PresetContainer presetContainer = PresetManager.getInstance().getRootContainer();
			if(treePath != null)
			{
				if(treePath.getLastPathComponent() instanceof PresetContainer)
				{
					presetContainer = (PresetContainer)treePath.getLastPathComponent();
				}
				else if(treePath.getLastPathComponent() instanceof Preset)
				{
					presetContainer = (PresetContainer)treePath.getParentPath().getLastPathComponent();
				}
			}
			// The dialog receives the target folder and the first active source and page. A preset
			// is added only when the dialog reports OK.
			PresetsDialog dialog = new PresetsDialog(presetContainer, activeSources.iterator().next(), activeSourcePages.iterator().next());
			if(dialog.okPressed())
			{
				Preset newPreset = dialog.getPreset();
				PresetManager.getInstance().addPreset(newPreset, presetContainer);
				
				tree.updateUI();
			}
		}
		else if(e.getSource().equals(deleteButton) || e.getSource().equals(deleteMenuItem))
		{
			TreePath[] selections = tree.getSelectionPaths();
			if(selections != null && selections.length > 0) {
				// Selections are handled in order. A folder with content needs confirmation, an
				// empty folder is removed at once, and each preset is confirmed on its own.
				// currentRow ends as the row of the last selection.
				int currentRow = 0;
				for(TreePath selected : selections)
				{
					currentRow = tree.getRowForPath(selected);
					if(selected.getLastPathComponent() instanceof PresetContainer)
					{
						PresetContainer container = (PresetContainer)selected.getLastPathComponent();
						
						boolean doDelete = true;
						
						if(container.getContainers().size() > 0 || container.getPresets().size() > 0)
						{
							ConfirmDialog dialog = new ConfirmDialog(true, getString(PreflightApp$1.A_B_C_D("")), getString(PreflightApp$1.A_B_C_D("")), false);
							dialog.showDialog(true);
							if(!dialog.yesPressed()) doDelete = false;
						}
						if(doDelete) PresetManager.getInstance().removeContainer(container);
					}
					else if(selected.getLastPathComponent() instanceof Preset)
					{
						Preset preset = (Preset)selected.getLastPathComponent();
						String question = String.format(getString(PreflightApp$1.A_B_C_D("")), preset.getName());
						ConfirmDialog dialog = new ConfirmDialog(true, getString(PreflightApp$1.A_B_C_D("")), question, false);
						dialog.showDialog(true);
						if(dialog.yesPressed()) {
							PresetContainer container = (PresetContainer)selected.getParentPath().getLastPathComponent();
							PresetManager.getInstance().removePreset(preset, container, false);
						}
					}
				}
				tree.updateUI();
				// If that row no longer exists after the redraw, the selection moves up one. For
				// example, deleting row 4 of 5 rows selects row 3.
				if(tree.getPathForRow(currentRow) == null) {
					currentRow--;
				}
				tree.setSelectionRow(currentRow);
			}
		}
		else if(e.getSource().equals(applyButton) || e.getSource().equals(applyPresetMenuItem))
		{
			TreePath[] selections = tree.getSelectionPaths();
			// Applies every selected preset in selection order and skips folders.
			for(TreePath selected : selections) {
				if(selected.getLastPathComponent() instanceof Preset)
				{
					Preset preset = (Preset)selected.getLastPathComponent();
					applyPreset(preset);
				}
			}
		}
		else if(e.getSource().equals(renamePresetMenuItem)) {
			TreePath selected = tree.getSelectionPath();
			if(selected.getLastPathComponent() instanceof Preset) {
				TreePath pathToParent = selected.getParentPath();
				if(pathToParent.getLastPathComponent() instanceof PresetContainer) {
					Preset preset = (Preset)selected.getLastPathComponent();
					PresetContainer parent = (PresetContainer)pathToParent.getLastPathComponent();
					// After a confirmed rename, the tree redraws, the summary picks up the new
					// name and the presets are saved.
					if((new RenameDialog(preset, parent)).okPressed()) {
						tree.updateUI();
						updateTreeSelection(tree.getLastSelectedPathComponent(), false);
						PresetManager.getInstance().savePresets();
					}
				}
			}
		}
		else if(e.getSource().equals(importMenuItem)) {
			// The chooser labels are placed in UIManager before the chooser is created, so the
			// chooser built next shows the localized text.
			UIManager.put(PreflightApp$1.A_B_C_D(""), getDialogString(PreflightApp$1.A_B_C_D("")));
			UIManager.put(PreflightApp$1.A_B_C_D(""), getDialogString(PreflightApp$1.A_B_C_D("")));
			UIManager.put(PreflightApp$1.A_B_C_D(""), getDialogString(PreflightApp$1.A_B_C_D("")));
			UIManager.put(PreflightApp$1.A_B_C_D(""), getDialogString(PreflightApp$1.A_B_C_D("")));
			UIManager.put(PreflightApp$1.A_B_C_D(""), getDialogString(PreflightApp$1.A_B_C_D("")));
			UIManager.put(PreflightApp$1.A_B_C_D(""), getDialogString(PreflightApp$1.A_B_C_D("")));
			PresetImportExportDialog chooser = new PresetImportExportDialog();
			int returnVal = chooser.showOpenDialog(OnyxApp.getOwningFrame());
			if(returnVal == JFileChooser.APPROVE_OPTION) {
				File open = chooser.getSelectedFile();
				// The import target is the selected folder or the parent of a selected preset.
				// With no selection, null is passed and the manager decides.
				TreePath selected = tree.getSelectionPath();
				if(selected != null) {
					if(selected.getLastPathComponent() instanceof PresetContainer) {
						PresetContainer container = (PresetContainer)selected.getLastPathComponent();
						PresetManager.getInstance().importPresets(open, container);
					} else {
						TreePath parent = selected.getParentPath();
						PresetContainer parentContainer = (PresetContainer)parent.getLastPathComponent();
						PresetManager.getInstance().importPresets(open, parentContainer);
					}
				} else {
					PresetManager.getInstance().importPresets(open, null);
				}
				tree.updateUI();
			}
		}
		else if(e.getSource().equals(exportMenuItem)) {
			UIManager.put(PreflightApp$1.A_B_C_D(""), getDialogString(PreflightApp$1.A_B_C_D("")));
			UIManager.put(PreflightApp$1.A_B_C_D(""), getDialogString(PreflightApp$1.A_B_C_D("")));
			UIManager.put(PreflightApp$1.A_B_C_D(""), getDialogString(PreflightApp$1.A_B_C_D("")));
			UIManager.put(PreflightApp$1.A_B_C_D(""), getDialogString(PreflightApp$1.A_B_C_D("")));
			UIManager.put(PreflightApp$1.A_B_C_D(""), getDialogString(PreflightApp$1.A_B_C_D("")));
			UIManager.put(PreflightApp$1.A_B_C_D(""), getDialogString(PreflightApp$1.A_B_C_D("")));
			PresetImportExportDialog chooser = new PresetImportExportDialog();
			int returnVal = chooser.showSaveDialog(OnyxApp.getOwningFrame());
			if(returnVal == JFileChooser.APPROVE_OPTION) {
				File save = chooser.getSelectedFile();
				
				// The extension check uses the lowercased name, so any letter case is accepted. A
				// missing extension is appended in the same directory.
				if(!save.getName().toLowerCase().endsWith(PreflightApp$1.A_B_C_D(""))) {
					save = new File(save.getParentFile(), save.getName() + PreflightApp$1.A_B_C_D(""));
				}
				
				TreePath[] selected = tree.getSelectionPaths();
				// Presets are gathered from every selection, and a folder contributes all presets
				// nested under it. Nothing is exported when the selection is empty.
				if(selected != null && selected.length > 0) {
					ArrayList<Preset> presetsToExport = new ArrayList<Preset>();
					for(TreePath path : selected) {
						if(path.getLastPathComponent() instanceof Preset) {
							Preset preset = (Preset)path.getLastPathComponent();
							presetsToExport.add(preset);
						} else if(path.getLastPathComponent() instanceof PresetContainer) {
							PresetContainer container = (PresetContainer)path.getLastPathComponent();
							getPresetsFromContainer(container, presetsToExport);
						}
					}
					PresetManager.getInstance().exportPresets(presetsToExport, save);
				}
			}
		}
	
		updateButtons();
	}
	
	/**
	 * Collects depth first: a folder's own presets come first, then each subfolder in order, all
	 * appended to the given list.
	 */
	private void getPresetsFromContainer(PresetContainer container, ArrayList<Preset> presets) {
		for(Preset p : container.getPresets()) {
			presets.add(p);
		}
		for(PresetContainer c : container.getContainers()) {
			getPresetsFromContainer(c, presets);
		}
	}
	
	/**
	 * Applies the preset's options to the pages first, then to the sources, skipping whichever
	 * collection is null.
	 */
	private void applyPreset(Preset preset) {
		PresetOptions options = preset.getPresetOptions();
		if(activeSourcePages != null) {
			options.applyToSourcePages(activeSourcePages);
		}
		if(activeSources != null) {
			options.applyToSources(activeSources);
		}
	}

	/**
	 * The summary is shown only for a single selection. No selection or a multiple selection
	 * clears it.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		if(e.getSource().equals(tree)) {
			if(tree.getSelectionPaths() != null && tree.getSelectionPaths().length == 1) {
				updateTreeSelection(tree.getLastSelectedPathComponent(), false);
			} else {
				disableSummaryPanel();
			}
		}
	}

	/**
	 * Refreshes the buttons first. For a preset, it shows the name, the description (empty when
	 * null) and the summary component, and applies the preset when asked. A folder or null clears
	 * the summary.
	 */
	private void updateTreeSelection(Object selected, boolean applyPreset) {
		updateButtons();
		if(selected == null) {
			disableSummaryPanel();
		} else if(selected instanceof PresetContainer) {
			disableSummaryPanel();
		} else if(selected instanceof Preset) {
			Preset preset = (Preset)selected;
			
			nameLabel.setText(getString(PreflightApp$1.A_B_C_D("")) + PreflightApp$1.A_B_C_D("") + preset.getName());
			if(preset.getDescription() != null) {
				descriptionEdit.setText(preset.getDescription());
			} else {
				descriptionEdit.setText(PreflightApp$1.A_B_C_D(""));
			}
			// The old summary is removed before the new one is added so only one is shown. The
			// later updateUI calls refresh the layout.
			summaryPanel.removeAll();
			summaryPanel.add(preset.getSummaryUI(), PreflightApp$1.A_B_C_D(""));

			if(applyPreset) {
				applyPreset(preset);
			}
			
			summaryPanel.updateUI();
			this.updateUI();
		}
	}

	/**
	 * Resets the name label, clears the description and removes the summary component.
	 */
	private void disableSummaryPanel() {
		nameLabel.setText(getString(PreflightApp$1.A_B_C_D("")));
		descriptionEdit.setText(PreflightApp$1.A_B_C_D(""));
		summaryPanel.removeAll();
		summaryPanel.updateUI();
	}

	@Override
	public void presetsUpdated() {
		tree.updateUI();
	}
}
