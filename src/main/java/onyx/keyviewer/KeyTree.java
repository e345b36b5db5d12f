/*
 * A Swing tree that shows a hierarchy of KeyItem nodes taken from a KeyModel, hides the root and
 * draws a checked or unchecked icon beside nodes whose value is a Boolean. Each call to
 * refreshTree installs a new inner KeyTreeModel. That model answers every structural query of the
 * JTree from the KeyItem.getKeyItems() lists rather than from stored tree nodes. The renderer
 * keeps the label that DefaultTreeCellRenderer prepares and only changes its icon.
 */
package onyx.keyviewer;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import onyx.framework.utils.ImageUtil;

@SuppressWarnings("serial")
public class KeyTree extends JTree {
	// controls
	private ImageIcon checkedImage =
			ImageUtil.createImageIcon(getClass(), KeyDate.A_B_C_D(""));
	private ImageIcon uncheckedImage =
			ImageUtil.createImageIcon(getClass(), KeyDate.A_B_C_D(""));

	/***************************************************************
	 * Constructor
	 ***************************************************************/
	public KeyTree() {
		super();
		this.setRootVisible(false);
		this.setShowsRootHandles(true);
		this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// The starting model has a null root, so the tree shows nothing until refreshTree supplies
		// a KeyModel.
		this.setModel(new KeyTreeModel(null));
		this.setCellRenderer(new KeyTreeRenderer());
	}

	/***************************************************************
	 * Tree Model
	 ***************************************************************/
	public void refreshTree(KeyModel key_model) {
		// Replacing the model makes JTree drop its expansion state, so the first row has to be
		// expanded again afterwards.
		this.setModel(new KeyTreeModel(key_model));

		// With the root hidden, row 0 is the first top-level item, and that is the item expanded
		// here; the path is null when the model has no rows.
		TreePath root = this.getPathForRow(0);
		if (root != null) this.setExpandedState(root, true);
	}

	/***************************************************************
	 * Tree Model
	 ***************************************************************/
	@SuppressWarnings("serial")
	private class KeyTreeModel extends DefaultTreeModel {
		/**
		 * keyRoot stays null without a KeyModel, and getRoot then returns null, which JTree shows
		 * as an empty tree.
		 */
		private KeyItem keyRoot = null;

		public KeyTreeModel(KeyModel key_model) {
			// The superclass root is passed as null because the overrides below never read it.
			super(null);
			if (key_model != null) keyRoot = key_model.getKeyRoot();
			else keyRoot = null;
		}

		@Override
		public Object getRoot() {
			return keyRoot;
		}

		@Override
		public int getChildCount(Object parent) {
			// The root and any other KeyItem both report the size of their own child list; objects
			// that are not KeyItems have no children.
			if (parent.equals(keyRoot))
				return keyRoot.getKeyItems().size();
			else if (parent instanceof KeyItem)
				return ((KeyItem) parent).getKeyItems().size();

			return 0;
		}

		@Override
		public Object getChild(Object parent, int index) {
			if (parent.equals(keyRoot))
				return keyRoot.getKeyItems().get(index);
			else if (parent instanceof KeyItem)
				return ((KeyItem) parent).getKeyItems().get(index);

			return null;
		}

		@Override
		public int getIndexOfChild(Object parent, Object child) {
			// indexOf gives -1 when the child is not in the parent's list; a parent that is not a
			// KeyItem always reports 0.
			if (parent instanceof KeyItem)
				return ((KeyItem) parent).getKeyItems().indexOf(child);
			else
				return 0;
		}

		@Override
		public boolean isLeaf(Object node) {
			// A KeyItem with an empty child list is a leaf, while any other object counts as a
			// non-leaf.
			if (node instanceof KeyItem) return ((KeyItem) node).getKeyItems().size() == 0;
			return false;
		}
	}

	/***************************************************************
	 * Tree Render
	 ***************************************************************/
	@SuppressWarnings("serial")
	private class KeyTreeRenderer extends DefaultTreeCellRenderer {
		@Override
		public Component getTreeCellRendererComponent(
				JTree tree,
				Object value,
				boolean selected,
				boolean expanded,
				boolean leaf,
				int row,
				boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

			// The cast requires every node to be a KeyItem; any other value throws
			// ClassCastException.
			KeyItem node = (KeyItem) value;
			// The Boolean value selects the checked or unchecked icon, and a null icon for other
			// values also removes the default folder or leaf icon.
			if (node.getValue() instanceof Boolean) {
				if (((Boolean) (node.getValue())).booleanValue())
					setIcon(checkedImage);
				else
					setIcon(uncheckedImage);
			} else
				setIcon(null);

			return this;
		}
	}

}
