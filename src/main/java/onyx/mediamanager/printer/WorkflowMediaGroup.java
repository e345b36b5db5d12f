/*
 * Presents a media group as a Swing tree node between its WorkflowPrinter parent and its
 * WorkflowMedia children. Each call reads the children again from getEditableMedias(false), so the
 * tree shows the current medias and nothing is cached.
 */
package onyx.mediamanager.printer;

import java.util.Collection;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

import onyx.printer.IMedia;
import onyx.printer.IPrinter;
import onyx.printer.impl.basic.BasicMediaGroup;

public class WorkflowMediaGroup extends BasicMediaGroup implements TreeNode {
	public WorkflowMediaGroup (BasicMediaGroup asBasicMediaGroup) {
		super(asBasicMediaGroup);
	}

	public WorkflowMediaGroup (String name, IPrinter printer) {
		super(name, printer);
	}

	public Enumeration children () {
		return null;
	}

	public boolean getAllowsChildren () {
		return true;
	}

	public TreeNode getChildAt (int childIndex) {
		// Indexes the collection in its iteration order; a media that is not a WorkflowMedia gives
		// null instead of a node.
		IMedia temp = (IMedia)getEditableMedias(false).toArray()[childIndex];
		if (temp instanceof WorkflowMedia) {
			return (WorkflowMedia)temp;
		} else {
			return null;
		}
	}

	public int getChildCount () {
		return getEditableMedias(false).size();
	}

	/**
	 * Counts positions among WorkflowMedia entries only, matched by equals; a node that is not
	 * found yields 0.
	 */
	public int getIndex (TreeNode node) {
		Collection<IMedia> medias = getEditableMedias(false);
		int nAdjIndex = 0;
		for (IMedia m : medias) {
			if (m instanceof WorkflowMedia) {
				if (node.equals(m)) {
					return nAdjIndex;
				} else {
					++nAdjIndex;
				}
			}
		}

		return 0;
	}

	public TreeNode getParent () {
		// The cast assumes the owning printer was created as a WorkflowPrinter.
		return (WorkflowPrinter)getPrinter();
	}

	public boolean isLeaf () {
		return getChildCount() == 0;
	}

}
