/*
 * Wraps one file, or a null file meaning a virtual root above the file system roots, as a Swing
 * tree node. Children are read again from FileSystemView on every getChildren call, and each child
 * gets this node's showFiles and showHidden flags. isLeaf stays true while the node is collapsed,
 * and otherwise asks containsChildren, which lists the directory once more. pathFromFile builds a
 * TreePath of new nodes from the virtual root down through each ancestor of a file, and equals
 * lets those new nodes match nodes already held elsewhere.
 */
package onyx.framework.controls.trees;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.SystemUtils;

import unnamed.Listener;

public class FileTreeNode implements TreeNode
{
	/**
	 * Only on Windows does pathFromFile put two extra nodes between the virtual root and the drive
	 * path.
	 */
	private static final boolean isWindows = SystemUtils.isWindows();
	
	private final File file;
	private MutableTreeNode parent;
	/**
	 * While true, isLeaf reports a leaf whatever is on disk; setCollapsed(false) is what lets the
	 * node show children.
	 */
	private boolean collapsed;
	private final boolean showFiles, showHidden;
	
	private static final FileSystemView fsv = FileSystemView.getFileSystemView();

	public FileTreeNode(File file)
	{
		this(file, false, true, true);
	}
	
	public FileTreeNode(File file, boolean showFiles, boolean showHidden)
	{
		this(file, false, showFiles, showHidden);
	}

	/**
	 * A null file makes this the virtual root, whose children are FileSystemView's roots.
	 */
	public FileTreeNode(File file, boolean collapsed, boolean showFiles, boolean showHidden)
	{
		this.file = file; this.collapsed = collapsed;
		this.showFiles = showFiles; this.showHidden = showHidden;
	}
	
	public File getFile() { return file; }
	
	public Enumeration<FileTreeNode> children() { return getChildren().elements(); }

	public boolean getAllowsChildren() { return true; }

	/**
	 * Every call lists the directory again, so the index refers to a fresh listing.
	 */
	public TreeNode getChildAt(int index)
	{
		if (getChildren() == null)
			throw new ArrayIndexOutOfBoundsException(Listener.A_B_C_D("oogg%nhu)hf,pfhdudx~"));
		
		return (TreeNode) getChildren().elementAt(index);
	}

	/**
	 * Each count costs a full directory listing.
	 */
	public int getChildCount() { return (getChildren() == null ? 0 : getChildren().size()); }

	public int getIndex(TreeNode node)
	{
		if (node == null)
			throw new IllegalArgumentException(Listener.A_B_C_D("btfwjait)az,cycd"));
		
		// indexOf relies on equals, so a separately created node for the same file is still found.
		return (isNodeChild(node) ? getChildren().indexOf(node) : -1);
	}

	public TreeNode getParent() { return parent; }
	
	public boolean isLeaf()
	{
		if (collapsed) return true; // collapsed nodes must not expand
		// The virtual root (null file) is a leaf only while collapsed.
		if (file != null && !containsChildren(file)) return true;
		return false;
	}
	
	public boolean isNodeChild(TreeNode node)
	{
		// A node with no children can never be a parent, so the child listing is only searched
		// when the child count is above zero.
		return (node == null ? false : (getChildCount() == 0 ? false : getChildren().contains(node)));	
	}

	public void setCollapsed(boolean collapse)
	{
		collapsed = collapse;
	}
	
	public boolean isCollapsed() { return collapsed; }
	
	public Vector<FileTreeNode> getChildren()
	{
		// The property is read again on each call, and the second argument is its default value;
		// when the value parses as false, each new child starts out collapsed.
		boolean expandChildren = Boolean.parseBoolean(
			OnyxApp.getProperty(Listener.A_B_C_D("giogqxdcX}zoT\u007f|nuyawxbzfr}j"), Listener.A_B_C_D("gaoqb")));
	
		Vector<FileTreeNode> children = new Vector<FileTreeNode>();
		
		File[] cf = null;
		// getFiles takes a useFileHiding flag, so hidden entries are dropped unless showHidden is
		// set.
		if (file == null)
			cf = fsv.getRoots();
		else
			cf = fsv.getFiles(file, !showHidden);
		
		for (File other : cf)
		{
			// Directories are always kept, but plain files only when showFiles is set.
			if (showFiles || other.isDirectory())
			{
				children.add(new FileTreeNode(other, !expandChildren, showFiles, showHidden));        
			}
		}
		
		return children;
	}
	
	private boolean containsChildren(File file)
	{
		// unreadable files have no children
		if (!file.canRead()) return false;
		
		boolean yes = false;
		
		for (FileTreeNode child : getChildren())
		{
			File other = child.getFile();
			
			boolean itsHidden = fsv.isHiddenFile(other);
			// By De Morgan, traversable is true when the view reports the file traversable or it
			// is a directory.
			boolean traversable = !((!fsv.isTraversable(other).booleanValue()) && !other.isDirectory());
			
			// This reduces to showFiles, or traversable, or showHidden with a hidden child, so one
			// qualifying child ends the search.
			if ((showHidden && itsHidden) || (showFiles && !traversable) || traversable)
			{
				yes = true;
				break;
			}
		}
		
		return yes;
	}
	
	public TreePath getPath()
	{
		return pathFromFile(file);
	}
	
	public static FileTreeNode nodeFromPath(TreePath path)
	{
		return (FileTreeNode) path.getLastPathComponent();
	}
	
	public static TreePath pathFromFile(File file)
	{
		String canonPath = null;
		
		try
		{
			canonPath = file.getCanonicalPath();
		} catch (IOException e)
		{
			// If the canonical path can't be resolved, the absolute path is used.
			canonPath = file.getAbsolutePath();
		}
		
		// For this one fixed path the result is just the virtual root and a node for that path,
		// with no walk up the parents.
		if (canonPath.equals(Listener.A_B_C_D("0")))
		{
			return new TreePath(new Object[]
			{
				new FileTreeNode(null),
				new FileTreeNode(new File(Listener.A_B_C_D("0")))
			});
		}
		
		List<Object> path = new ArrayList<Object>();
		
		path.add(new FileTreeNode(null));
		
		if (isWindows)
		{
			File home = fsv.getHomeDirectory();
			File[] roots = fsv.getRoots();
			// With exactly one root that root is the second element, and otherwise the home
			// directory is.
			File firstRoot = (roots.length == 1 ? roots[0] : home);
			File[] homePaths = fsv.getFiles(roots[0], true);
			
			path.add(new FileTreeNode(firstRoot));
			path.add(new FileTreeNode(homePaths[0]));
		}
		
		ArrayList<String> paths = new ArrayList<String>();
		File currentPath = null;
		
		// build list of files w/ correct filenames
		try { currentPath = new File(file.getCanonicalPath()); }
		catch (IOException e) { currentPath = new File(file.getAbsolutePath()); }
		
		// Collects the path and then each parent up to the top, so a Unix "/home/a" gives
		// "/home/a", "/home", "/".
		do
		{
			paths.add(currentPath.getAbsolutePath());
			currentPath = currentPath.getParentFile();
		} while (currentPath != null);
		
		// The walk is reversed so nodes run from the top down, giving virtual root, "/", "/home",
		// "/home/a".
		for (int i = paths.size() - 1; i >= 0; i--)
		{
			path.add(new FileTreeNode(new File(paths.get(i))));
		}
		
		Object[] pathArr = path.toArray();
		TreePath treePath = new TreePath(pathArr);
		return treePath;
	}
	
	@Override
	public String toString()
	{
		return (file == null ? Listener.A_B_C_D("UosPbtdl") : file.toString());
	}
	
	@Override
	public boolean equals(Object obj)
	{
		// A match is: full file paths match or system
		// display names match.
        if (!(obj instanceof FileTreeNode)) return false;
        
        File f1 = file;
        File f2 = ((FileTreeNode) obj).file;
        // A virtual root equals only another virtual root.
        if (f1 == null || f2 == null) return f1 == f2;
		if (f1.equals(f2) ||
			fsv.getSystemDisplayName(f1).equals(fsv.getSystemDisplayName(f2)))return true;
		
		return false;
	}
	
	@Override
	public int hashCode()
	{
		// The file is hashed, so separate nodes for the same file hash the same.
		return (file == null ? 0 : file.hashCode());
	}
	
}
