/*
 * Extends a printer mode with a saved wizard state and a legacy ink-restriction flag, and presents
 * it as a Swing tree node. Its children are CMS_Mode views, one for each CMS type that has valid
 * mode data. saveModeWorkflow writes a wizard's state to a file under the mode's repository root,
 * loadModeWorkflow gives it back to a wizard, and getLastWorkflowName reads one attribute from it
 * without a wizard. All three do nothing when there is no repository, and they report failures
 * only by printing stack traces.
 */
package onyx.mediamanager.printer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

import onyx.core.printer.OEMDotPattern;
import onyx.framework.repository.NamedNode;
import onyx.framework.repository.exceptions.InvalidSettingsException;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.media.CMS_Mode;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.printer.CMSType;
import onyx.printer.IDotPattern;
import onyx.printer.IMedia;
import onyx.printer.IModeData;
import onyx.printer.impl.AbstractMode;
import onyx.printer.impl.basic.BasicMode;
import onyx.repository.BasicNamedNode;
import onyx.repository.ModeRepository;
import onyx.repository.exceptions.LockFailureException;

import org.apache.commons.vfs.FileContent;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileType;

public class WorkflowMode extends BasicMode implements TreeNode {
	public static final String WORKFLOW_STATE_FILE = "State.xml";

	/**
	 * Copied by copyFrom, so copies and clones keep the setting.
	 */
	private boolean useLegacy;

	public WorkflowMode (String name, IMedia media) {
		super(name, media);
	}

	public WorkflowMode (WorkflowMode mode) {
		// Builds from the source's name and media first, then copyFrom brings over the rest of the
		// mode state and useLegacy.
		this(((AbstractMode)mode).getName(), ((AbstractMode)mode).getMedia());
		copyFrom(mode);
	}

	public void copyFrom (WorkflowMode mode) {
		// Base state first, then the flag that BasicMode does not hold.
		super.copyFrom(mode);
		useLegacy = mode.useLegacy;
	}

	public void saveModeWorkflow (IWizard wizard) {
		ModeRepository repository = getRepository();
		if (repository != null) {
			try {
				// save workflow with mode
				FileObject modeWorkflowStateFile = repository.getRoot().resolveFile(MainMenuButtonInfo.A_B_C_D("Tvdxb,\u007fke"));
				if (modeWorkflowStateFile != null) {
					// In commons-vfs, IMAGINARY means the file does not exist yet, so it is
					// created before the repository writes into it.
					if (modeWorkflowStateFile.getType() == FileType.IMAGINARY) {
						modeWorkflowStateFile.createFile();
					}

					// save wizard to generic NamedNode
					BasicNamedNode wizNode = new BasicNamedNode(MainMenuButtonInfo.A_B_C_D("Tvdxbw"));
					wizard.saveWizard(wizNode);

					// save node as NamedNode to repo
					repository.saveSettings(wizNode, modeWorkflowStateFile);
				}
			} catch (FileSystemException e) {
				e.printStackTrace();
			} catch (LockFailureException e) {
				e.printStackTrace();
			} catch (InvalidSettingsException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public IStep loadModeWorkflow (IWizard wizard) {
		ModeRepository repository = getRepository();
		if (repository != null) {
			// load workflow state
			FileObject modeWorkflowStateFile = null;
			try {
				// Unlike resolveFile in saveModeWorkflow, getChild yields null for a missing
				// child, so a null or IMAGINARY result means no state was saved.
				modeWorkflowStateFile = repository.getRoot().getChild(MainMenuButtonInfo.A_B_C_D("Tvdxb,\u007fke"));
				if (modeWorkflowStateFile == null || modeWorkflowStateFile.getType() == FileType.IMAGINARY) {
					return null;
				} else {
					if (isFileEmpty(modeWorkflowStateFile)) {
						// can't deal with empty files
						return null;
					} else {
						// The wizard rebuilds itself from the parsed node and returns a step; any
						// exception falls through to the final null.
						NamedNode wizNode = repository.getSettings(modeWorkflowStateFile, true);
						return wizard.loadWizard(wizNode);
					}
				}
			} catch (FileSystemException e) {
				e.printStackTrace();
			} catch (LockFailureException e) {
				e.printStackTrace();
			} catch (InvalidSettingsException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closes the file on every path after the lookup, including the early returns.
				if (modeWorkflowStateFile != null) {
					try {
						modeWorkflowStateFile.close();
					} catch (FileSystemException e) {}
				}
			}
		}

		return null;
	}

	public String getLastWorkflowName () {
		ModeRepository repository = getRepository();
		if (repository != null) {
			// load workflow state
			FileObject modeWorkflowStateFile = null;
			try {
				modeWorkflowStateFile = repository.getRoot().getChild(MainMenuButtonInfo.A_B_C_D("Tvdxb,\u007fke"));
				if (modeWorkflowStateFile == null || modeWorkflowStateFile.getType() == FileType.IMAGINARY) {
					return null;
				} else {
					if (isFileEmpty(modeWorkflowStateFile)) {
						return null;
					} else {
						// Reads with false as the second argument, where loadModeWorkflow passes
						// true.
						NamedNode wizNode = repository.getSettings(modeWorkflowStateFile, false);
						if (wizNode != null) {
							// Returns the named attribute of the named child node, or null when
							// either the node or the child is missing.
							NamedNode startingStepNode = wizNode.getChild(MainMenuButtonInfo.A_B_C_D("`NdqqSjvdpge|"));
							if (startingStepNode != null) {
								return startingStepNode.getAttribute(MainMenuButtonInfo.A_B_C_D("waowb"));
							}
						}
					}
				}
			} catch (FileSystemException e) {
				e.printStackTrace();
			} catch (LockFailureException e) {
				e.printStackTrace();
			} catch (InvalidSettingsException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (modeWorkflowStateFile != null) {
					try {
						modeWorkflowStateFile.close();
					} catch (FileSystemException e) {}
				}
			}
		}

		return null;
	}

	/**
	 * Treats a file of zero or unreadable length as empty: if reading the content fails, len stays
	 * 0, so callers return null and do not parse it.
	 */
	private static boolean isFileEmpty (FileObject fo) {
		FileContent fc = null;
		long len = 0;

		try {
			fc = fo.getContent();
			if (fc != null) {
				len = fc.getSize();
			}
		} catch (FileSystemException e) {
			e.printStackTrace();
	    } finally {
	    	try {
				if (fc != null) {
					fc.close();
				}
			} catch (FileSystemException e) {}
	    }

	    return len <= 0;
	}

	@Override
	public void setDotPattern (IDotPattern dp) {
		// A dot pattern whose name passes the OEM test is replaced by a new OEMDotPattern bound to
		// the printer that owns this mode, reached through media and media group. Other patterns
		// are stored as given.
		if (OEMDotPattern.isOemDpName(dp.getName())) {
			dp = new OEMDotPattern(((AbstractMode)this).getMedia().getMediaGroup().getPrinter(), dp.getName());
		}

		super.setDotPattern(dp);
	}

	public void setLegacyInkRestrictions (boolean set) {
		useLegacy = set;
	}

	public boolean useLegacyInkRestrictions () {
		return useLegacy;
	}

	public Enumeration children () {
		return null;
	}

	public boolean getAllowsChildren () {
		return true;
	}

	public TreeNode getChildAt (int childIndex) {
		// Builds a new CMS_Mode on each call, so the same index gives equal content but a distinct
		// object.
		return new CMS_Mode(this, getChildTypes().get(childIndex));
	}

	public int getChildCount () {
		return getChildTypes().size();
	}

	/**
	 * The child's position among getChildAt's types; non-CMS_Mode nodes and unknown types give 0.
	 */
	public int getIndex (TreeNode node) {
		if (node instanceof CMS_Mode) {
			// Matches by the node's CMS type, not by identity, because getChildAt never returns
			// the same object twice.
			int index = getChildTypes().indexOf(((CMS_Mode)node).type);
			if (index >= 0) {
				return index;
			}
		}

		return 0;
	}

	/**
	 * The CMS types shown as children, in order, as getChildAt, getChildCount and getIndex see
	 * them.
	 */
	private ArrayList<CMSType> getChildTypes () {
		// ICC and ICC2STEP share one slot. The first of them met in getModeData's order that has a
		// valid item of its own type is listed, and the other is then skipped. Every other type is
		// listed once, at its first appearance, if any of its items is valid. With data ICC (none
		// valid), ICC2STEP (valid), T (valid), the result is [ICC2STEP, T].
		Collection<IModeData> allModeData = getModeData();
		ArrayList<CMSType> modeDataTypeList = new ArrayList<CMSType>();

		for (IModeData data : allModeData) {
			if (data.getType().equals(CMSType.ICC) || data.getType().equals(CMSType.ICC2STEP)) {
				if (modeDataTypeList.contains(CMSType.ICC) || modeDataTypeList.contains(CMSType.ICC2STEP)) {
					continue;
				}

				// okay to add
				for (IModeData iccData : getModeData(data.getType())) {
					if (iccData.isValid()) {
						modeDataTypeList.add(data.getType());
						break;
					}
				}

			} else {
				if (!modeDataTypeList.contains(data.getType())) {
					for (IModeData typeData : getModeData(data.getType())) {
						if (typeData.isValid()) {
							modeDataTypeList.add(data.getType());
							break;
						}
					}
				}
			}
		}

		return modeDataTypeList;
	}

	public TreeNode getParent () {
		// The cast assumes the owning media was created as a WorkflowMedia.
		return (WorkflowMedia)getMedia();
	}

	public boolean isLeaf () {
		return getChildCount() == 0;
	}

	@Override
	public WorkflowMode clone () {
		// copyFrom reapplies this mode's state, including useLegacy, onto the object returned by
		// BasicMode's clone.
		WorkflowMode mode = (WorkflowMode)super.clone();
		mode.copyFrom(this);
		return mode;
	}

}
