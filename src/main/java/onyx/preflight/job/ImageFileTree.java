package onyx.preflight.job;

import java.io.File;

import javax.swing.tree.TreePath;

import onyx.framework.controls.trees.FileTree;
import onyx.framework.ui.OnyxApp;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.FileType;
import onyx.preflight.PreflightApp$1;

/**
 * File tree that lists folders and supported image files.
 * 
 */
public class ImageFileTree extends FileTree {

	/**
	 * Instantiates a new file tree.
	 * 
	 * @param showFiles
	 *            the show files
	 * @param showHiddenFiles
	 *            the show hidden files
	 * @param showDirectoriesOnly
	 *            the show directories only
	 */
	public ImageFileTree(boolean showFiles, boolean showHiddenFiles, boolean showDirectoriesOnly) {
		super(showFiles, showHiddenFiles, showDirectoriesOnly);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * onyx.framework.controls.trees.FileTree#hasBeenExpanded(javax.swing.tree.TreePath
	 * )
	 */
	@Override
	public boolean hasBeenExpanded(TreePath path) {
		// every path counts as already expanded
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * onyx.framework.controls.trees.FileTree#addDirectoryToTree(java.io.File,
	 * onyx.framework.controls.trees.FileTree.FileTreeNode)
	 */
	protected void addDirectoryToTree(File prefsFile, FileTreeNode currentNode) {
		try {
			File[] files = this.fsv.getFiles(prefsFile, !this.showHiddenFiles);
			int directoryCount = 0;

			for (File f : files) {
				// discard files
				if ((this.showDirectoriesOnly && !f.isDirectory()) ||
						(f.isFile() && !FileType.isSupported(f.getAbsolutePath())))
					continue;
				FileTreeNode nodeToAdd = new FileTreeNode(f, f);

				if (f.isDirectory()) {
					currentNode.insert(nodeToAdd, directoryCount++);
				} else {
					currentNode.insert(nodeToAdd, currentNode.getChildCount());
				}

				String PROP_TREE_FAST_MODE = OnyxApp.getProperty(PreflightApp$1.A_B_C_D(""));
				// when the property is true, only folders with subfolders get an expand marker

				if (f.isDirectory()) {
					if (PROP_TREE_FAST_MODE == null) {
						// right arrow should be shown
						nodeToAdd.insert(new FileTreeNode(DUMMY_NODE), 0);
					} else {
						if (Boolean.parseBoolean(PROP_TREE_FAST_MODE)) {
							if (containsDirectories(f)) {
								// right arrow should be shown
								nodeToAdd.insert(new FileTreeNode(DUMMY_NODE), 0);
							}
						} else {
							// right arrow should be shown
							nodeToAdd.insert(new FileTreeNode(DUMMY_NODE), 0);
						}
					}
				}
			}
		} catch (Exception e) {
			ErrorLog.getInstance().logError(PreflightApp$1.A_B_C_D("") + prefsFile.getAbsolutePath());
		}
	}
}
