/*
 * Lets a media act as a Swing tree node between a WorkflowMediaGroup parent and its editable modes
 * as children. getChildAt puts the modes whose names pass the A_B_C_D prefix-and-suffix test after
 * all the others, and getIndex walks that same order to find a position.
 */
package onyx.mediamanager.printer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

import onyx.mediamanager.MainMenuButtonInfo;
import onyx.printer.IMediaGroup;
import onyx.printer.IMode;
import onyx.printer.impl.basic.BasicMedia;

public class WorkflowMedia extends BasicMedia implements TreeNode {
	public WorkflowMedia (BasicMedia asBasicMode) {
		super(asBasicMode);
	}

	public WorkflowMedia (String name, IMediaGroup mediaGroup) {
		super(name, mediaGroup);
	}

	public Enumeration children () {
		return null;
	}

	public boolean getAllowsChildren () {
		return true;
	}

	/**
	 * Splits the modes into two runs that keep their original order within each run. Names that do
	 * not both start with A_B_C_D("|") and end with A_B_C_D("~") take indexes 0 to
	 * size-nVmCount-1, and matching names take the rest. With modes [A, X, B] where only X
	 * matches, index 0 gives A, 1 gives B and 2 gives X. A mode that is not a WorkflowMode at the
	 * requested slot yields null.
	 */
	public TreeNode getChildAt (int childIndex) {
		ArrayList<IMode> modes = getEditableModes(false);

		// Number of matching modes, which fixes where the second run begins.
		int nVmCount = 0;
		for (IMode m : modes) {
			String name = m.getName();
			if (name.startsWith(MainMenuButtonInfo.A_B_C_D("|")) && name.endsWith(MainMenuButtonInfo.A_B_C_D("~"))) {
				++nVmCount;
			}
		}

		if (childIndex < modes.size() - nVmCount) {
			int nAdjIndex = 0;
			for (int i = 0; i < modes.size(); ++i) {
				String name = modes.get(i).getName();
				if (!name.startsWith(MainMenuButtonInfo.A_B_C_D("|")) || !name.endsWith(MainMenuButtonInfo.A_B_C_D("~")))
				{
					if (nAdjIndex == childIndex) {
						IMode m = modes.get(i);
						if (m instanceof WorkflowMode) {
							return (WorkflowMode)m;
						}
					}
					++nAdjIndex;
				}
			}

			return null;

		} else {
			// The second run starts right after the last non-matching slot, so counting resumes
			// from there.
			int nAdjIndex = modes.size() - nVmCount;
			for (int i = 0; i < modes.size(); ++i) {
				String name = modes.get(i).getName();
				if (name.startsWith(MainMenuButtonInfo.A_B_C_D("|")) && name.endsWith(MainMenuButtonInfo.A_B_C_D("~"))) {
					if (nAdjIndex == childIndex) {
						IMode m = modes.get(i);
						if (m instanceof WorkflowMode) {
							return (WorkflowMode)m;
						}
					}
					++nAdjIndex;
				}
			}

			return null;
		}
	}

	public int getChildCount () {
		// Counts every editable mode, WorkflowMode or not, so an index below this count can still
		// get null from getChildAt.
		return getEditableModes(false).size();
	}

	/**
	 * Positions follow the same order as getChildAt, which counts all modes and reorders them;
	 * an unknown node yields 0, the same as the first child.
	 */
	public int getIndex (TreeNode node) {
		int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			if (node.equals(getChildAt(i))) {
				return i;
			}
		}

		return 0;
	}

	public TreeNode getParent () {
		// Relies on the owning group being a WorkflowMediaGroup, as MediaManagerPrinterFactory
		// creates it; any other group type throws ClassCastException here.
		return (WorkflowMediaGroup)getMediaGroup();
	}

	public boolean isLeaf () {
		return getChildCount() == 0;
	}

}
