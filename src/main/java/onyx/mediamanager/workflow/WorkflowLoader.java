package onyx.mediamanager.workflow;

import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import onyx.framework.controls.TransPanel;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.ui.BasicDialog;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.FileUtils;
import onyx.framework.utils.XMLUtil;
import onyx.framework.utils.XMLUtil.XMLParsingException;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.printer.WorkflowPrinter;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.StepState;
import onyx.printer.IPrinter;
import onyx.repository.PrinterRepository;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class represents utility methods to load a workflow given its name.
 */
public abstract class WorkflowLoader
{
	private static IPrinter printer;
	private static Document document;
	private static boolean invalid = true;

	/**
	 * Load a workflow.
	 *
	 *  @param printer the IPrinter object
	 * @param type the type of workflow to load
	 * @param name the name of the workflow
	 * @return the workflow
	 */
	public static CustomWorkflow load(WorkflowPrinter printer,
			CustomWorkflow.WorkflowType type, String name)
	{
		CustomWorkflow workflow;

		if (name == null)
		{
			workflow = load(printer, type);
		}
		else
		{
			Document doc = getDocument(printer);
			if (doc == null)
			{
				return null;
			}

			workflow = load(doc, type, name);
			if (workflow != null)
			{
				printer.addWorkflow(workflow);
			}
		}

		return workflow;
	}

	/**
	 * Load a workflow.
	 *
	 * @param printer the IPrinter object
	 * @param type the type of workflow to load
	 * @return the workflow
	 */
	public static CustomWorkflow load(WorkflowPrinter printer,
		CustomWorkflow.WorkflowType type)
	{
		CustomWorkflow workflow;
		Document doc = getDocument(printer);
		if (doc == null)
		{
			return null;
		}

		workflow = load(doc, type);
		if (workflow != null)
		{
			workflow.setTemporary(true);
			printer.addWorkflow(workflow);
		}

		return workflow;
	}

	/**
	 * Load all workflows defined for the printer.
	 *
	 * @param printer the IPrinter object
	 */
	public static void loadAllWorkflows(WorkflowPrinter printer)
	{
		Document doc = getDocument(printer);
		if (doc == null)
		{
			return;
		}

		StringBuilder fullPath = new StringBuilder(MainMenuButtonInfo.A_B_C_D(""));
		NodeList workflowNodes = XMLUtil.getNodes(doc, fullPath.toString());
		int length = workflowNodes.getLength();
		if (length > 1)
		{
			Vector<String> workflowNames = new Vector<String>();
			for (int i = 0; i < length; i++)
			{
				Node node = workflowNodes.item(i);
				if (node != null)
				{
					NamedNodeMap map = node.getAttributes();
					if (map != null)
					{
						Node item = map.getNamedItem(MainMenuButtonInfo.A_B_C_D(""));
						if (item != null)
						{
							workflowNames.add(item.getNodeValue());
						}
					}
				}
			}

			for (String name : workflowNames)
			{
				CustomWorkflow workflow = WorkflowLoader.load(printer,
					CustomWorkflow.WorkflowType.GENERIC, name);
				if (workflow != null)
				{
					printer.addWorkflow(workflow);
				}
			}
		}
	}

	/**
	 * Get the document to use with the specified printer.
	 *
	 * @param printer the IPrinter to use
	 * @return the document to use or null if none could be determined
	 */
	private static Document getDocument(IPrinter printer)
	{
		try
		{
			if ((document == null) || (printer != WorkflowLoader.printer))
			{
				FileObject workflowFile = null;

				invalid = true;

				if (printer == null)
				{
					return null;
				}

				PrinterRepository repository = printer.getRepository();
				if (repository == null)
				{
					return null;
				}

				FileObject root = repository.getRoot();
				if (root == null)
				{
					return null;
				}

				workflowFile = root.getChild(MainMenuButtonInfo.
					A_B_C_D(""));
				if (workflowFile == null)
				{
					if (!copyDefaultWorkflow(root))
					{
						return null;
					}

					workflowFile = root.getChild(MainMenuButtonInfo.
						A_B_C_D(""));
					if (workflowFile == null)
					{
						return null;
					}
				}

				WorkflowLoader.printer = printer;
				try
				{
					document = XMLUtil.loadXML(workflowFile,
						WorkflowLoader.class.getResourceAsStream(MainMenuButtonInfo.
														A_B_C_D("")));
				}
				catch (XMLParsingException ex)
				{
				}

				if (document == null)
				{
					if (copyDefaultWorkflow(root))
					{
						try
						{
							document = XMLUtil.loadXML(workflowFile,
								WorkflowLoader.class.getResourceAsStream(
								MainMenuButtonInfo.
								A_B_C_D("")));
						}
						catch (XMLParsingException ex)
						{
						}

						if (document != null)
						{
							invalid = false;
						}
					}

					if (invalid)
					{
						ErrorLog.getInstance()
							.logError(MainMenuButtonInfo.A_B_C_D(""));
						return null;
					}
				}
				else
				{
					invalid = false;
				}
			}

			if ((document == null) || (invalid == true))
			{
				return null;
			}

			return document;
		}
		catch (FileSystemException ex)
		{
			ErrorLog.getInstance().logError(ex.getMessage());
			return null;
		}
		finally
		{
			WorkflowLoader.printer = printer;
		}
	}

	/**
	 * Load a workflow.
	 *
	 * @param doc the document to load from
	 * @param type the type of workflow to load
	 * @param name the name of the workflow
	 * @return the workflow loaded or null if could not be loaded
	 */
	private static CustomWorkflow load(Document doc, CustomWorkflow.WorkflowType type,
		String name)
	{
		boolean iccWorkflow = true;

		StringBuilder fullPath = new StringBuilder(MainMenuButtonInfo.A_B_C_D(""));
		fullPath.append(name);
		fullPath.append(MainMenuButtonInfo.A_B_C_D(""));
		NodeList workflowNodes = XMLUtil.getNodes(doc, fullPath.toString());
		if (workflowNodes.getLength() == 0)
		{
			return load(doc, type);
		}
		else
		{
			Node item = workflowNodes.item(0);
			NamedNodeMap map = item.getAttributes();

			Node icc = map.getNamedItem(MainMenuButtonInfo.A_B_C_D(""));
			if (icc != null)
			{
				iccWorkflow = Boolean.parseBoolean(icc.getNodeValue());
			}

			fullPath = new StringBuilder(MainMenuButtonInfo.
				A_B_C_D(""));
			fullPath.append(name);
			fullPath.append(MainMenuButtonInfo.A_B_C_D(""));
			workflowNodes = XMLUtil.getNodes(doc, fullPath.toString());

			CustomWorkflow workflow = null;
			switch (type)
			{
				case CREATE_MEDIA:
					workflow = new CustomNewMediaWorkflow(name, workflowNodes);
					break;

				case CREATE_MODE:
					workflow = new CustomNewModeWorkflow(name, workflowNodes);
					break;

				case EDIT_MEDIA:
					workflow = new CustomEditMediaWorkflow(name, workflowNodes);
					break;

				case EDIT_MODE:
					workflow = new CustomEditModeWorkflow(name, workflowNodes);
					break;

				case RECALIBRATE:
					workflow = new CustomRecalibrationWorkflow(name, workflowNodes);
					break;

				case GENERIC:
					workflow = new GenericWorkflow(name, workflowNodes);
					break;

				default:
					break;
			}

			if (workflow == null)
			{
				return null;
			}
			else
			{
				workflow.setICCWorkflow(iccWorkflow);
			}

			ArrayList<IStep> steps = workflow.getSteps();
			if (steps.size() == 0)
			{
				return null;
			}

			for (IStep step : steps)
			{
				step.setVisited(false);
				step.setState(StepState.INCOMPLETE);
			}

			return workflow;
		}
	}

	/**
	 * Load a workflow.
	 *
	 * @param doc the document to load from
	 * @param type the type of workflow to load
	 * @return the workflow loaded or null if could not be loaded
	 */
	protected static CustomWorkflow load(Document doc, CustomWorkflow.WorkflowType type)
	{
		NodeList workflowNodes = XMLUtil.getNodes(doc,
			MainMenuButtonInfo.A_B_C_D(""));

		Node item;
		NamedNodeMap map;
		String workflowName = null;
		int length = workflowNodes.getLength();
		if ((length > 1) && (!type.equals(CustomWorkflow.WorkflowType.RECALIBRATE)))
		{
			Vector<String> workflowNames = new Vector<String>();
			for (int i = 0; i < length; i++)
			{
				Node node = workflowNodes.item(i);
				if (node != null)
				{
					map = node.getAttributes();
					if (map != null)
					{
						item = map.getNamedItem(MainMenuButtonInfo.A_B_C_D(""));
						if (item != null)
						{
							workflowNames.add(item.getNodeValue());
						}
					}
				}
			}

			WorkflowChooser dlg = new WorkflowChooser(workflowNames);
			dlg.showDialog(true);
			if (dlg.acceptPressed())
			{
				workflowName = dlg.getSelection();
			}
			else
			{
				return null;
			}
		}
		else if ((length == 1) || ((length > 1) && (type.equals(CustomWorkflow.WorkflowType.RECALIBRATE))))
		{
			item = workflowNodes.item(0);
			map = item.getAttributes();
			if (map != null)
			{
				Node named = map.getNamedItem(MainMenuButtonInfo.A_B_C_D(""));
				if (named != null)
				{
					workflowName = named.getNodeValue();
				}
			}
		}

		// Without a name the lookup below would fall back here again endlessly.
		if (workflowName == null)
		{
			return null;
		}

		return load(doc, type, workflowName);
	}

	/**
	 * Copy the default workflow XML file to the directory specified.
	 *
	 * @param directory the directory to copy the file to
	 * @return true if successful, false otherwise
	 */
	private static boolean copyDefaultWorkflow(FileObject directory)
	{
		try
		{
			InputStream in = WorkflowLoader.class.getResourceAsStream(
				MainMenuButtonInfo.A_B_C_D(""));
			if (in == null)
			{
				return false;
			}

			FileObject destination = directory.resolveFile(MainMenuButtonInfo.
				A_B_C_D(""));
			destination.createFile();
			OutputStream out = destination.getContent().getOutputStream();
			if (out == null)
			{
				return false;
			}

			if (!FileUtils.write(in, out))
			{
				return false;
			}

			try
			{
				in.close();
				out.close();
			}
			catch (IOException iOE)
			{
			}

			return true;
		}
		catch (FileSystemException fSE)
		{
			return false;
		}
	}

	/**
	 * Invalidate internal references to the workflow document being used.
	 */
	public static void invalidate()
	{
		document = null;
		invalid = true;
	}

	/**
	 * This inner class represents a dialog used to choose a workflow.
	 */
	private static class WorkflowChooser extends BasicDialog implements BasicDialog.DialogListener
	{
		private JComboBox workflowCombo;
		private boolean acceptPressed = false;

		/**
		 * Construct and initialize the dialog.
		 *
		 * @param workflows the list of workflows to choose from
		 */
		WorkflowChooser(Vector<String> workflows)
		{
			super(true);

			TransPanel panel =
				new TransPanel(new StackedBorderLayout(10, 10));
			panel.setPreferredSize(new Dimension(250, 55));
			panel.setBorder(BorderFactory.
				createEmptyBorder(5, 5, 5, 5));

			JLabel label =
				new JLabel(WorkflowUtils.getString(MainMenuButtonInfo.
				A_B_C_D("")));
			label.setAlignmentX(0);
			panel.add(label, MainMenuButtonInfo.A_B_C_D(""));

			workflowCombo = new JComboBox(workflows);
			panel.add(workflowCombo, MainMenuButtonInfo.A_B_C_D(""));

			setTitle(WorkflowUtils.getString(MainMenuButtonInfo.
				A_B_C_D("")));
			setView(panel);
			setAcceptVisible(true);
			setDefaultButton(0);
			setListener(this);
			setIconsOnButtons(false);

			pack();
		}

		/**
		 * Retrieve the currently selected workflow.
		 *
		 * @return the currently selected workflow
		 */
		String getSelection()
		{
			return (String) workflowCombo.getSelectedItem();
		}

		/**
		 * Was the accept button pressed?
		 *
		 * @return true if accept was pressed, false if cancel was pressed
		 */
		boolean acceptPressed()
		{
			return acceptPressed;
		}

		/**
		 * This is part of the DialogListener interface.  It is called when the
		 * accept button is pressed.
		 */
		public void accept()
		{
			acceptPressed = true;
		}

		/**
		 * This is part of the DialogListener interface.  It is called when the
		 * cancel button is pressed.
		 */
		public void cancel()
		{
		}

		/**
		 * This is part of the DialogListener interface.  It is called when the
		 * help button is pressed.
		 */
		public void help()
		{
		}
	}
}
