/*
 * Extends a printer with a list of workflow wizards that it can write to a file under its
 * repository root. Native SPPrinter calls answer its resolution filtering and capability checks.
 * It is also a Swing tree node whose children are its WorkflowMediaGroup media groups, and since
 * getParent returns null it is the root of that tree. Dot patterns with OEM names are wrapped as
 * OEMDotPattern when added, as WorkflowMode.setDotPattern does for modes.
 */
package onyx.mediamanager.printer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import onyx.core.printer.OEMDotPattern;
import onyx.core.printer.SPPrinter;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.XMLUtil;
import onyx.jnit.NativeException;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.wizard.IWizard;
import onyx.printer.IDotPattern;
import onyx.printer.IMediaGroup;
import onyx.printer.PrinterCapabilities;
import onyx.printer.ResData;
import onyx.printer.impl.basic.BasicPrinter;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WorkflowPrinter extends BasicPrinter implements TreeNode {
	public static final String WORKFLOW_DEF_FILE = "Workflow.xml";

	/**
	 * addWorkflow keeps out null and duplicates by equals. The order is the order in which wizards
	 * were added, and saveWorkflows writes them in that order.
	 */
	private ArrayList<IWizard> workflows = new ArrayList<IWizard>();

	public WorkflowPrinter (String name) {
		super(name);
	}

	public Collection<IWizard> getWorkflows () {
		// Returns a copy so callers cannot change this list; the wizards themselves are shared.
		return new ArrayList<IWizard>(workflows);
	}

	public void addWorkflow (IWizard btn) {
		if (btn == null) {
			return;
		}

		if (!workflows.contains(btn)) {
			workflows.add(btn);
		}
	}

	public void removeWorkflow (IWizard btn) {
		if (btn == null) {
			return;
		}

		// Removes only the first entry equal to btn; addWorkflow ensures there is at most one.
		workflows.remove(btn);
	}

	public void saveWorkflows () {
		// Nothing is written when the printer has no repository.
		if (repository != null) {
			try {
				// resolveFile returns a reference even when the file is missing, so the file is
				// created before its content is opened.
				FileObject fo = repository.getRoot().resolveFile(MainMenuButtonInfo.A_B_C_D("Xoqicjjq'rhh"));
				if (!fo.exists()) {
					fo.createFile();
				}

				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				// The root element carries a fixed attribute value, and each wizard then appends
				// its own element; a wizard that returns null is left out of the file.
				Element workflowRoot = doc.createElement(MainMenuButtonInfo.A_B_C_D("xoqicjjq|"));
				workflowRoot.setAttribute(MainMenuButtonInfo.A_B_C_D("weqqnki"), String.valueOf(3));
				doc.appendChild(workflowRoot);

				for (IWizard button : workflows) {
					Element elem = button.getAsDocumentElement(doc);
					if (elem == null) {
						continue;
					} else {
						workflowRoot.appendChild(elem);
					}
				}

				// Writes the whole document through the file's output stream. Parser and
				// file-system errors are only printed, and the file stays in whatever state the
				// failure left it.
				XMLUtil.saveXML(doc, fo.getContent().getOutputStream());
				fo.close();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (FileSystemException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Asks SPPrinter which enabled resolutions are valid for the given image size and maps the
	 * returned names back to ResData. With resolution aliases, each row sent is the resolution
	 * name followed by its aliases, e.g. [R, a, b] for resolution R with aliases a and b. Without
	 * aliases, only plain names are sent and the matching entries are returned unchanged.
	 */
	public Collection<ResData> getEnabledResData (String imageWidth, String imageHeight) {
		Collection<ResData> list = getEnabledResData();
		Collection<ResData> retList = new ArrayList<ResData>();
		String[] names = new String[list.size()];
		String[][] alNames = new String[list.size()][];
		boolean aliasSupported = SPPrinter.useResAlias(this.getName());

		int index = 0;
		for (ResData rd : list) {
			if (aliasSupported) {
				String[] alList = rd.getAliasList();
				if (alList != null) {
					alNames[index] = new String[alList.length + 1];
					alNames[index][0] = rd.getResolution().getName();
					for (int i = 0;  i < alList.length;  ++i) {
						alNames[index][i + 1] = alList[i];
					}
				} else {
					alNames[index] = new String[1];
					alNames[index][0] = rd.getResolution().getName();
				}
			} else {
				names[index] = rd.getResolution().getName();
			}
			++index;
		}

		List<String> retNames;
		if (aliasSupported) {
			retNames = SPPrinter.getValidResListAlias(this.getName(), imageWidth, imageHeight, alNames);
		} else {
			retNames = SPPrinter.getValidResList(this.getName(), imageWidth, imageHeight, names);
		}

		// A null answer from the native call gives an empty list.
		if (retNames != null) {
			for (String name : retNames) {
				if (aliasSupported) {
					// When the name is an alias, its ResData is returned in place of the list
					// entry, after the name is set as its alias. Otherwise the entry with that
					// exact name is marked visible. Only the first matching entry is used for each
					// returned name.
					ResData alRd = findResDataByAlias(name);
					for (ResData rd : list) {
						if (rd.getName().equals(name) || (alRd != null && rd.getName().equals(alRd.getName()))) {
							if (alRd == null) {
								rd.setVisible(true);
								retList.add(rd);
							} else {
								alRd.getResolution().setAlias(name);
								alRd.setVisible(true);
								retList.add(alRd);
							}
							break;
						}
					}
				} else {
					for (ResData rd : list) {
						if (rd.getName().equals(name)) {
							retList.add(rd);
							break;
						}
					}
				}
			}
		}

		return retList;
	}

	protected void copyFrom (WorkflowPrinter printer) {
		super.copyFrom(printer);
		// A new list, so later adds or removes on either printer do not affect the other; the
		// wizard objects are shared.
		workflows = new ArrayList<IWizard>();
		for (IWizard button : printer.workflows) {
			workflows.add(button);
		}
	}

	@Override
	public void addDotPattern (IDotPattern pattern) {
		if (OEMDotPattern.isOemDpName(pattern.getName())) {
			pattern = new OEMDotPattern(this, pattern.getName());
		}

		super.addDotPattern(pattern);
	}

	public boolean hasAbility (PrinterCapabilities cap) {
		// If the native query fails, the error is logged and ab stays 0.
		long ab = 0;
		try {
			ab = SPPrinter.getAbilities(this.getName());
		} catch (NativeException e) {
			ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D("Vpdbia'th*ooyi}cz\u0080x4eh\u0080zm}i<~\u0080xtJVLGX"));
		}
		// Every bit of the mask must be set: with ab 0b0110, a mask of 0b0100 gives true and
		// 0b1100 gives false. A mask of 0 always gives true, even after a failed query.
		return (ab & cap.getMask()) == cap.getMask();
	}

	public Enumeration children () {
		return null;
	}

	public boolean getAllowsChildren () {
		return true;
	}

	public TreeNode getChildAt (int childIndex) {
		// The index runs over workflow groups only, so it agrees with getIndex and getChildCount.
		return (WorkflowMediaGroup)getWorkflowMediaGroups().toArray()[childIndex];
	}

	public int getChildCount () {
		return getWorkflowMediaGroups().size();
	}

	public int getIndex (TreeNode node) {
		// indexOf compares by equals; a node that is not among the groups yields 0.
		int index = getWorkflowMediaGroups().indexOf(node);
		return index < 0 ? 0 : index;
	}

	/** The tree's children: the workflow media groups, in order; ordinary groups are left out. */
	private ArrayList<WorkflowMediaGroup> getWorkflowMediaGroups () {
		ArrayList<WorkflowMediaGroup> groups = new ArrayList<WorkflowMediaGroup>();
		for (IMediaGroup g : getMediaGroups()) {
			if (g instanceof WorkflowMediaGroup) {
				groups.add((WorkflowMediaGroup)g);
			}
		}
		return groups;
	}

	public TreeNode getParent () {
		return null;
	}

	public boolean isLeaf () {
		return getChildCount() == 0;
	}
}
