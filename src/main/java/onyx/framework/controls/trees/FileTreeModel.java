package onyx.framework.controls.trees;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import unnamed.Listener;

public class FileTreeModel implements TreeModel, Comparator<FileTreeNode>, TreeWillExpandListener
{
	private FileTreeNode root;
	
	private EventListenerList listenerList = new EventListenerList();
	
	private Map<FileTreeNode, Vector<FileTreeNode>> childMap;
	
	public FileTreeModel(boolean showFiles, boolean showHidden)
	{
		this(null, showFiles, showHidden);
	}
	
	public FileTreeModel(File root, boolean showFiles, boolean showHidden)
	{
		this(new FileTreeNode(root, showFiles, showHidden));
	}
	
	private FileTreeModel(FileTreeNode node)
	{
		root = node;
		childMap = Collections.synchronizedMap(new HashMap<FileTreeNode, Vector<FileTreeNode>>());
	}

	public Object getChild(Object parent, int index)
	{
		if (!(parent instanceof FileTreeNode))
			throw new IllegalArgumentException(Listener.A_B_C_D("btfwjait)az,cc{0r2U{yqCf~}Uuyy"));
		
		return getChildren((FileTreeNode) parent).get(index);
	}

	public int getChildCount(Object parent)
	{
		if (!(parent instanceof FileTreeNode))
			throw new IllegalArgumentException(Listener.A_B_C_D("btfwjait)az,cc{0r2U{yqCf~}Uuyy"));
		
		return getChildren((FileTreeNode) parent).size();
	}

	public int getIndexOfChild(Object parent, Object child)
	{
		if (!(parent instanceof FileTreeNode))
			throw new IllegalArgumentException(Listener.A_B_C_D("qaqgkr'g{o\u0080gjd{0zc3~|b7w9`txzJm{FpNHB"));
		if (!(child instanceof FileTreeNode))
			throw new IllegalArgumentException(Listener.A_B_C_D("djlpa&hvp}hocz/gd2}}a6x8_qw\u007fIp|{oOGG"));
		
		return getChildren((FileTreeNode) parent).indexOf(child);
	}
	
	/**
	 * Children are read from disk once per node and then reused, so the indices given to the view
	 * stay stable between validations. The map relies on FileTreeNode equals and hashCode for its
	 * lookups.
	 */
	public Vector<FileTreeNode> getChildren(FileTreeNode node)
	{
		Vector<FileTreeNode> list = childMap.get(node);
		if (list == null)
		{
			list = node.getChildren();
			childMap.put(node, list);
		}
		
		return list;
	}

	public Object getRoot()
	{
		return root;
	}

	/**
	 * Also accepts a TreePath and uses its last component; any other type counts as a non-leaf.
	 */
	public boolean isLeaf(Object node)
	{
		FileTreeNode treeNode = null;
		
		if (node instanceof TreePath)
		{
			treeNode = FileTreeNode.nodeFromPath((TreePath)node);
		}
		else if (node instanceof FileTreeNode)
		{
			treeNode = (FileTreeNode) node;
		}
		
		return (treeNode == null ? false : treeNode.isLeaf());
	}

	public void removeTreeModelListener(TreeModelListener l)
	{
		listenerList.remove(TreeModelListener.class, l);
	}

	public void addTreeModelListener(TreeModelListener l)
	{
		listenerList.add(TreeModelListener.class, l);
	}

	public void valueForPathChanged(TreePath path, Object newValue) { }

	/**
	 * Directories sort before files; within each group names compare case-insensitively, so "a"
	 * and "B" give a, B.
	 */
	public int compare(FileTreeNode file1, FileTreeNode file2)
	{
		// directories first, then by name ignoring case
		File f1 = file1.getFile(), f2 = file2.getFile();
		
		if (f1.isDirectory())
			return (f2.isDirectory() ? f1.getName().compareToIgnoreCase(f2.getName()) : -1);
		else
			return (f2.isDirectory() ? 1 : f1.getName().compareToIgnoreCase(f2.getName()));
	}

	/**
	 * Clears the collapsed flag on each child so it can report itself as a non-leaf once its
	 * parent is opened.
	 */
	public void treeWillExpand(TreeExpansionEvent evt) throws ExpandVetoException
	{
		TreePath path = evt.getPath();
		Object o = path.getPathComponent(path.getPathCount() - 1);
		
		FileTreeNode node = null;
		
		if (o instanceof FileTreeNode)
			node = (FileTreeNode) o;
		else if (o instanceof TreePath)
			node = FileTreeNode.nodeFromPath((TreePath) o);
		
		if (node != null)
			for (FileTreeNode n : getChildren(node))
				if (n.isCollapsed()) n.setCollapsed(false);
	}

	public void treeWillCollapse(TreeExpansionEvent arg0) throws ExpandVetoException { }
	
	/**
	 * Runs a validation pass from the root; the returned change flag is ignored.
	 */
	public void update()
	{
		if (validate(root)) { }
	}
	
	/**
	 * Compares the cached children of the given node with its current
	 * children on disk. Cached children that no longer exist are reported
	 * as removed, current children missing from the cache are reported as
	 * inserted. Afterwards each cached child is validated in turn.
	 * @param node The node to validate for.
	 * @return True if the validation of a child reported a change.
	 */
	private boolean validate(FileTreeNode node)
	{
		boolean isModified = false;
		
		// collapsed and leaf nodes are skipped
		if (!node.isCollapsed() && (node.isCollapsed() || !node.isLeaf()))
		{
			// Only nodes whose children were fetched through getChildren are compared; a node
			// never expanded has nothing the view could show as stale.
			Vector<FileTreeNode> children = childMap.get(node); // cached children
			if (children == null)
			{
				// children of this node were never loaded
				return false;
			}
			
			// The null-file root lists the file system roots and is never diffed, though its
			// cached children are still validated below.
			if (node.getFile() != null)
			{
				// get node path
				final Object[] path = FileTreeNode.pathFromFile(node.getFile()).getPath();
				
				// the real children of this node
				Vector<FileTreeNode> realChildren = node.getChildren();
				
				// for collecting removed and added nodes
				Vector<FileTreeNode> removedNodes = new Vector<FileTreeNode>();
				Vector<FileTreeNode> addedNodes = new Vector<FileTreeNode>();
				
				// find the cached children that no longer exist as real children
				for (FileTreeNode c : children)
					if (!realChildren.contains(c))
						removedNodes.add(c);
				
				// report the nodes that don't exist in real children
				if (removedNodes.size() > 0)
				{
					// set up the indices
					final int[] childIndices = new int[removedNodes.size()];
					final FileTreeNode[] removedChildren = new FileTreeNode[removedNodes.size()];
					int jc = 0;
					
					for (int i = 0; i < removedNodes.size(); i++)
					{
						// Indices are taken from the cached list, the one the view was built from,
						// so each removed node is reported at the position listeners last saw.
						childIndices[jc] = children.indexOf(removedNodes.get(i));
						removedChildren[jc] = removedNodes.get(i);
						jc++;
					}
					children.removeAll(removedNodes);
					
					// fire remove event
					if (!SwingUtilities.isEventDispatchThread())
					{
						// Listeners are called on the event dispatch thread; path and the arrays
						// are final so the deferred Runnable can capture them.
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run() { fireTreeNodesRemoved(FileTreeModel.this, path,	childIndices, removedChildren); }
						});
					} else
						fireTreeNodesRemoved(this, path, childIndices, removedChildren);
				}
				
				// find which of these real children are not cached
				// so they can be added
				for (FileTreeNode c : realChildren)
					if (!children.contains(c))
						addedNodes.add(c);
				
				// report the nodes that aren't cached
				if (addedNodes.size() > 0)
				{
					// set up the indices
					final int[] childIndices = new int[addedNodes.size()];
					final FileTreeNode[] addedChildren = new FileTreeNode[addedNodes.size()];
					
					for (int i = 0; i < addedNodes.size(); i++)
					{
						// Inserted indices are the positions the nodes take in the real child list.
						childIndices[i] = realChildren.indexOf(addedNodes.get(i));
						addedChildren[i] = addedNodes.get(i);
						children.add(childIndices[i], addedChildren[i]);
					}
					
					// fire add event
					if (!SwingUtilities.isEventDispatchThread())
					{
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run() { fireTreeNodesInserted(FileTreeModel.this, path, childIndices, addedChildren); }
						});
					} else
						fireTreeNodesInserted(this, path, childIndices, addedChildren);
				}
			}
			
			// validate each of the children
			for (FileTreeNode c : children)
			{
				// Recursion stops at the first child that reports a change; the remaining siblings
				// are not checked in this pass.
				if (validate(c))
				{
					isModified = true;
					break;
				}
			}
		}
		
		return isModified;
	}
	
	/**
	 * Notifies the listeners of inserted nodes. Runs on the current thread.
	 */
	protected void fireTreeNodesInserted(Object source, Object[] path,
										 int[] childIndices,
										 Object[] children) {
	  // Guaranteed to return a non-null array
	  Object[] listeners = listenerList.getListenerList();
	  TreeModelEvent e = null;
	  // Process the listeners last to first, notifying
	  // those that are interested in this event
	  for (int i = listeners.length-2; i>=0; i-=2) {
	      if (listeners[i]==TreeModelListener.class) {
	          // Lazily create the event:
	          if (e == null)
	              e = new TreeModelEvent(source, path,
	                                     childIndices, children);
	          ((TreeModelListener)listeners[i+1]).treeNodesInserted(e);
	      }          
	  }
	}
	
	/**
	 * Notifies the listeners of removed nodes. Runs on the current thread.
	 */
	protected void fireTreeNodesRemoved(Object source, Object[] path,
										 int[] childIndices,
										 Object[] children) {
	  // Guaranteed to return a non-null array
	  Object[] listeners = listenerList.getListenerList();
	  TreeModelEvent e = null;
	  // Process the listeners last to first, notifying
	  // those that are interested in this event
	  for (int i = listeners.length-2; i>=0; i-=2) {
	      if (listeners[i]==TreeModelListener.class) {
	          // Lazily create the event:
	          if (e == null)
	              e = new TreeModelEvent(source, path,
	                                     childIndices, children);
	          ((TreeModelListener)listeners[i+1]).treeNodesRemoved(e);
	      }          
	  }
	}

}
