package onyx.framework.controls.trees;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.text.Position;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.ImageUtil;
import onyx.framework.utils.SystemUtils;

import unnamed.Listener;

/**
 * FileTree is an extension of JTree which displays
 * file system contents. It allows for any selections
 * of files and directories.
 */
public class FileTree extends JTree implements TreeWillExpandListener
{

	/**
	 * Evaluated once at class load; pathFromFile adds extra leading nodes on Windows.
	 */
	private static final boolean isWindows = SystemUtils.isWindows();
	protected FileSystemView fsv;	
	/**
	 * Label of the placeholder child; treeWillExpand compares child text to it, so a real file
	 * with the same display string would be mistaken for it.
	 */
	protected static String DUMMY_NODE =  Listener.A_B_C_D("UeptlxhvrHfpj");
	protected boolean showDirectoriesOnly;
	protected boolean showHiddenFiles;
	protected boolean allowMultiSelection;
	
	/**
	 * Creates a file tree showing files and folders, without hidden files,
	 * with multiple selection enabled.
	 */
	public FileTree()
	{
		this(false, false, true);
	}
	
	/**
	 * Creates a FileTree with the parameters indicated.  This controls which
	 * components are displayed, whether hidden files are shown, and whether
	 * multiple selections are allowed.
	 * @param inDirsOnly True if this tree should only display folders.
	 * @param inShowHidden True if hidden files should be shown, false otherwise.
	 * @param inMultiSelect True if multi select should be enabled, false if only single 
	 * selection is allowed.
	 */
	public FileTree(boolean inDirsOnly, boolean inShowHidden, boolean inMultiSelect)
	{
		showDirectoriesOnly = inDirsOnly;
		showHiddenFiles = inShowHidden;
		allowMultiSelection = inMultiSelect;
		
		fsv = FileSystemView.getFileSystemView();
		
		StackedBorderLayout layout = new StackedBorderLayout();		
		setLayout(layout);
		
		initializeTree();
	}
	
	
	private void initializeTree()
	{
		// Hidden root holding every file-system root; setRootVisible(false) keeps it out of view.
		DefaultMutableTreeNode root = new FileTreeNode(Listener.A_B_C_D("UosPbtdl"));
		File [] roots = fsv.getRoots();
		
		for (File fileSysRoot : roots)
		{
			FileTreeNode node = new FileTreeNode(fileSysRoot, fileSysRoot);
			root.insert(node, root.getChildCount());
			
			// Populate the first level of nodes
			addDirectoryToTree(fileSysRoot, node);
		}
		
		DefaultTreeModel treeModel = new DefaultTreeModel(root);
		
		FileTreeRenderer treeRenderer = new FileTreeRenderer();
		
		
		setModel(treeModel);
		setCellRenderer(treeRenderer);
		// The selection mode follows the constructor flag: discontiguous when multi-select is
		// allowed, single otherwise.
		getSelectionModel().setSelectionMode(allowMultiSelection ? 
							TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION : TreeSelectionModel.SINGLE_TREE_SELECTION);
		
		
		addTreeWillExpandListener(this);
		setRootVisible(false);
		setShowsRootHandles(true);
		setExpandsSelectedPaths(true);
		setScrollsOnExpand(true);
		setOpaque(false);
		this.setDragEnabled(true);
		
		addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(MouseEvent e)
			{
				super.mouseReleased(e);
			}
		});
		
		
		if (this.getUI() instanceof BasicTreeUI)
		{
			((BasicTreeUI) this.getUI()).setExpandedIcon(ImageUtil.createImageIcon(FileTree.class, Listener.A_B_C_D("jmdebw*cqzlfiik\\cux[x{y:ix~")));
			((BasicTreeUI) this.getUI()).setCollapsedIcon(ImageUtil.createImageIcon(FileTree.class, Listener.A_B_C_D("jmdebw*ehfgk}\u007fllEdxw^wzz7ju}")));
		}
		
		// With a single file-system root, that root is expanded up front so the user does not face
		// one collapsed node.
		if (root.getChildCount() == 1)
		{
			FileTreeNode firstChild = (FileTreeNode) root.getChildAt(0);
			expandPath(new TreePath(firstChild.getPath()));
		}
		
	}


	/**
	 * Expands the tree down to the given file and selects it.
	 * @param inRoot File to show in the tree.
	 * @param inIsLeaf Not used.
	 */
	public void setTree(File inRoot, boolean inIsLeaf)
	{
		TreePath tp = pathFromFile(inRoot);		
		setTree(tp, inIsLeaf);
	}
	
	
	
	public void setTree(TreePath tp, boolean inIsLeaf)
	{
		if (tp == null) return;
		
		int row = 0;
		TreePath currentTP = null;
		
		// Starts at 1 to skip the hidden root; each component is found by its label text with
		// getNextMatch from the row reached so far, and only a row whose text equals it is taken,
		// so a sibling that merely starts with it or differs in case is passed over.
		for (int i = 1; i < tp.getPathCount(); i++)
		{
			Object pathComp = tp.getPathComponent(i);
			currentTP = getNextMatch(pathComp.toString(), row, Position.Bias.Forward);
			while (currentTP != null && !currentTP.getLastPathComponent().toString().equals(pathComp.toString()))
				currentTP = ++row < getRowCount() ? getNextMatch(pathComp.toString(), row, Position.Bias.Forward) : null;
			expandPath(currentTP);
			row = getRowForPath(currentTP);
			
			// Stops descending once a component cannot be placed in the visible tree.
			if (row < 0)
				break;
		}
		
		// Row 0 is treated as not found as well, so a target at the first row is never selected.
		if (row > 0)
		{
			scrollPathToVisible(currentTP);
			expandPath(currentTP);
			this.setSelectionRow(row);
		}
		
	}	
	
	
	/**
	 * Makes an attempt to obtain the file from the tree
	 * path provided. The path should resolve to the file
	 * system.
	 * @param tp Tree path to the file.
	 * @return The file from the path
	 */
	private File fileFromPath(TreePath tp)
	{
		// Nodes created by pathFromFile or as placeholders carry no file, so this returns null for
		// them.
		FileTreeNode dtmn = (FileTreeNode) tp.getLastPathComponent();
		return dtmn.getFile();
	}
	
	/**
	 * Builds a tree path of nodes, named after each folder, leading
	 * from the root down to the given file.
	 * @param selFile File to build the path for.
	 * @return The tree path to the file.
	 */
	private TreePath pathFromFile(File selFile)
	{
		
		List<Object> nodePath = new ArrayList<Object>();
		String path;
		
		try
		{
			path = selFile.getCanonicalPath();
		}
		catch (IOException e)
		{
			path = selFile.getAbsolutePath();
		}
		
		
		// Special case for a path equal to a single fixed string, which gets a two-node path.
		if (path.equals(Listener.A_B_C_D("0")))
		{
			Object[] strPath = new Object[2];
			strPath[0] = new FileTreeNode(Listener.A_B_C_D("UosPbtdl"));
			strPath[1] = new FileTreeNode(Listener.A_B_C_D("0"));
			return new TreePath(strPath);
		}
		
		nodePath.add(new FileTreeNode(Listener.A_B_C_D("UosPbtdl")));
		
		
		if (isWindows)
		{			
			File userDir = fsv.getHomeDirectory();
			File [] roots = fsv.getRoots();
			String canProot = null;
			
			try
			{
				// On Windows the path is prefixed with the single root or, when several roots
				// exist, the home directory, followed by the display name of the first item under
				// the first root.
				if (roots.length == 1)
					canProot = roots[0].getCanonicalPath();				
				else
					canProot = userDir.getCanonicalPath();
				
			}
			catch (IOException ioEx)
			{
				if (roots.length == 1)
					canProot = roots[0].getAbsolutePath();
				else 
					canProot = userDir.getAbsolutePath();
			}
			

			// Assumes the first root has at least one visible child; an empty result would throw
			// here.
			File [] contents = fsv.getFiles(roots[0], true);
			String dispName = fsv.getSystemDisplayName(contents[0]);
			
			nodePath.add(new FileTreeNode(canProot));
			nodePath.add(new FileTreeNode(dispName));
		}
		
		String cannon = null;
		File targetFile = null;
		
		try
		{
			targetFile = new File(selFile.getCanonicalPath());
		}
		catch (IOException ex)
		{
			targetFile = new File(selFile.getAbsolutePath());
		}
		
		
		List<String> dirs = new ArrayList<String>();
		

		// Collects the file and each parent up to the file-system root, from leaf upward; the loop
		// below reverses this into root-first order.
		while (targetFile != null)
		{
			cannon = targetFile.getAbsolutePath();
			dirs.add(cannon);
			targetFile = targetFile.getParentFile();
		}
		
		
		for (int i = dirs.size() - 1; i >= 0; i--)
		{
			nodePath.add(new FileTreeNode(dirs.get(i)));
		}
		
		Object [] path1 = nodePath.toArray();							
		return new TreePath(path1);
	}
	
	/**
	 * Adds a file directory to the tree starting from the initial node
	 * provided.
	 * @param fileDir File directory to add.
	 * @param parent Entrance directory
	 */
	protected void addDirectoryToTree(File fileDir, FileTreeNode parent)
	{		
		try
		{
			// Hidden files are skipped unless showHiddenFiles is set.
			File[] files = fsv.getFiles(fileDir, !showHiddenFiles);
			
			for (File file : files)
			{
				if (!showDirectoriesOnly || file.isDirectory())
				{
					FileTreeNode node = new FileTreeNode(file, file);
					parent.insert(node, parent.getChildCount());
					
					// Unset property or false: every added node gets a placeholder, so even empty
					// folders and plain files show an expand handle. True: only folders that
					// contain subfolders do, at the cost of listing each one now.
					String property = OnyxApp.getProperty(Listener.A_B_C_D("giogqxdcX}zoT\u007f|nuyawxbzfr}j"));
					
					// A placeholder child lets the node be expanded; its real children are added on expansion
					if (property == null)
					{
						node.insert(new FileTreeNode(DUMMY_NODE), 0);
					}
					else
					{
						if (Boolean.parseBoolean(property))
						{
							if (containsDirectories(file))
							{
								node.insert(new FileTreeNode(DUMMY_NODE), 0);
							}
						}
						else
						{
							node.insert(new FileTreeNode(DUMMY_NODE), 0);
						}
					}
				}	
			}	
		}
		catch (Exception accesEx)
		{
			ErrorLog logger = ErrorLog.getInstance();
			logger.logError(Listener.A_B_C_D("Giog%gjsen+fdz/nv2~dr|tt#:") + fileDir.getAbsolutePath());
		}
	}
	
	/**
	 * Determines whether a particular folder contains directories as children.
	 * If any directory is found, then the containsDirectories method returns
	 * true.
	 * @param dir Folder to query.
	 * @return True if the folder is readable and holds at least one directory.
	 */
	protected boolean containsDirectories(File dir)
	{
		// Unreadable folders count as having no subfolders, so they get no placeholder.
		if (!dir.canRead()) return false;
		
		boolean containsDirectories = false;		
		
		File [] files =	fsv.getFiles(dir, !showHiddenFiles);
		
		for (File file : files)
		{
			if (file.isDirectory())
			{
				containsDirectories = true;
				break;
			}
		}
		
		return containsDirectories;
	}	
	
	
	/**
	 * Obtains a typed collection of all files that are selected within the tree.
	 * @return A list of valid java.io.File objects that are selected.
	 */
	public Collection<File> getSelectedFiles()
	{
		// getSelectionPaths returns null when nothing is selected; an empty list is returned then.
		TreePath [] selected = getSelectionPaths();
		Collection<File> files = new ArrayList<File>();
		
		if (selected != null)
		{
			for (TreePath treePath : selected)
			{
				File currFile = fileFromPath(treePath);
				files.add(currFile);
			}
		}
		
		return files;
	}
	
	
	////////////////////////////////////////////////////////
	// TreeWillExpand Listener Methods
	////////////////////////////////////////////////////////	

	@Override
	public void treeWillExpand(TreeExpansionEvent tees) throws ExpandVetoException
	{
		TreePath path = tees.getPath();
		FileTreeNode treeNode = (FileTreeNode) path.getPathComponent(path.getPathCount() - 1);		
		
		// Only the first expansion replaces the placeholder with real children; later expansions
		// leave the loaded children alone. A node with no children would throw here.
		if (treeNode.getChildAt(0).toString().equals(DUMMY_NODE))
		{
			treeNode.remove(0);
			addDirectoryToTree(fileFromPath(path), treeNode);
		}
	}
	

	@Override
	public void treeWillCollapse(TreeExpansionEvent event)
			throws ExpandVetoException
	{	
	}
	
	/**
	 * Renderer for the file tree which displays each individual node. 
	 *
	 */
	
	private class FileTreeRenderer extends DefaultTreeCellRenderer
	{
		/**
		 * Colours are read from the look and feel once per renderer and may be null.
		 */
		protected Color borderSelectionColor = UIManager.getColor(Listener.A_B_C_D("Uthg+wdlnk\u007fcddMacvxbX{{yk"));
	    protected Color selectionColor = UIManager.getColor(Listener.A_B_C_D("Uthg+wdlnk\u007fcddMot{vb|ayt"));
		
		
		
		public FileTreeRenderer()
		{
		}
		
		
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			
			FileTreeNode node = (FileTreeNode) value;
			File file = node.getFile();
			
			// Icon and text come from the node's file, so a node without a file, such as the
			// hidden root or a placeholder, is passed here as null.
			setIcon(fsv.getSystemIcon(file));
			setText(fsv.getSystemDisplayName(file));
			
			return this;
		}
		
		/**
		 * Paints the cell area beside the icon, draws the selection
		 * background and border when selected, then paints the label.
		 * @param g Graphics to paint with.
		 */
		public void paint(Graphics g)
		{
			Icon icon = getIcon();			
			
			// Fully transparent, so this first fill leaves the background as it is.
			g.setColor(new Color(0, 0, 0, 0));
			
			int iconWidth = 0;
			                   
			// Selection fill starts past the icon and gap, e.g. a 16 pixel icon and 4 pixel gap
			// start it at x 20, leaving the icon area unhighlighted.
			if (icon != null && getText() != null)
			{				
				iconWidth = icon.getIconWidth() + getIconTextGap();
			}
			
			g.fillRect(iconWidth, 0, getWidth() - 1 - iconWidth, getHeight() - 1);
			
			// Draw selection if necessary
			if (selected)
			{
				g.setColor(selectionColor);
				g.fillRect(iconWidth, 0, getWidth() - 1 - iconWidth, getHeight() - 1);
				
				g.setColor(borderSelectionColor);
				g.drawRect(iconWidth, 0, getWidth() - 1 - iconWidth, getHeight() - 1);
			}
			
			// Calls paintComponent directly, so the label's border and children are not painted.
			super.paintComponent(g);
		}
		
	}
	
	/**
	 * Node of the file tree. This class utilizes the getFile method to obtain
	 * the file which corresponds directly to the path within the file system.
	 *
	 */
	protected static class FileTreeNode extends DefaultMutableTreeNode
	{		
		
		/**
		 * Null for nodes built from a label only, such as the hidden root and placeholders.
		 */
		private File userFile;
		
		public FileTreeNode(Object inObj)
		{
			// Label-only node with no backing file.
			this(inObj, null);			
		}
		
		public FileTreeNode(Object inObj, File inFile)
		{ 
			super(inObj);
			userFile = inFile;
		}
		
		public void setFile(File inFile)
		{
			userFile = inFile;
		}
		
		public File getFile()
		{
			return userFile;
		}
	}
	
	
	public interface FileTreeSelectionListener
	{
		public void selectionChanged();
	}
	
	//////////////////////////////////////////////////////////////
	// Test Case
	//////////////////////////////////////////////////////////////
	
	public static void main(String[] args)
	{
		final int w = 300;
		final int h = 600;
		final int cX = 300;
		final int cY = 300;

		JFrame frame = new JFrame(Listener.A_B_C_D("Mefch}Aoem_zji_o\u007fu\u007f4Aqfd"));
		frame.setSize(w, h);
		frame.setLocation(cX, cY);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		LegacyFileTreePanel tree = new LegacyFileTreePanel();
		tree.setTree(new File(Listener.A_B_C_D("F<_kjebc|")), true);
		frame.getContentPane().add(tree);
		frame.setVisible(true);
	}

}
