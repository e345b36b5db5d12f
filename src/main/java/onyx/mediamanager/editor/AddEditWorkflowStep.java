package onyx.mediamanager.editor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.jcip.annotations.GuardedBy;

import onyx.framework.controls.ButtonPanel;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.FileUtils;
import onyx.framework.utils.XMLUtil;
import onyx.framework.utils.XMLUtil.XMLParsingException;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.helptopics.AddWorkflowTopic;
import onyx.mediamanager.helptopics.DeleteWorkflowTopic;
import onyx.mediamanager.helptopics.EditWorkflowTopic;
import onyx.mediamanager.printer.WorkflowPrinter;
import onyx.mediamanager.updates.IPrinterUpdateListener;
import onyx.mediamanager.updates.IWorkflowUpdateListener;
import onyx.mediamanager.updates.PrinterUpdateManager;
import onyx.mediamanager.updates.WorkflowUpdateManager;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StepState;
import onyx.mediamanager.workflow.CustomWorkflow;
import onyx.mediamanager.workflow.CustomWorkflowFactory;
import onyx.mediamanager.workflow.WorkflowLoader;
import onyx.printer.IPrinter;
import onyx.repository.PrinterRepository;

import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * List of the current workflows.
 */
@LanguageResourceKey("mediamanager/editor")
public class AddEditWorkflowStep extends BasicStep implements ActionListener, IWorkflowUpdateListener, IPrinterUpdateListener
{
	private JButton addButton;
	private JButton editButton;
	private JButton deleteButton;
	private JList workflowList;
	private JScrollPane scrollPane;
	
	private Document document;
	private boolean addClicked;
	private boolean editClicked;
    
    // The list data.
    private ArrayList<WorkflowInfo> workflows;

	@GuardedBy("AddEditWorkflowStep.class")
	private static AddEditWorkflowStep instance;

	/**
	 * Return instance.
	 */
	public static synchronized AddEditWorkflowStep getInstance(IWizard wizard)
	{
		if(instance == null)
			instance = new AddEditWorkflowStep(wizard);
		else
			instance.wizard = wizard;
			
		return instance;
	}
	

	/**
	 * Constructor.
	 */
	private AddEditWorkflowStep(IWizard wizard)
	{
		super(wizard, null);
		
		// Container panel
		stepUI = new TransPanel(new StackedBorderLayout(20, 5));
		stepUI.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
		stepUI.setMaximumSize(new Dimension(400, 200));
		
		JPanel listPanel = new TransPanel();
		listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
		JLabel listLabel = new JLabel(getString(MainMenuButtonInfo.A_B_C_D("")));
		listLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
		listPanel.add(listLabel);
		listPanel.add(Box.createVerticalStrut(3));
		
		workflowList = new JList();
		workflowList.setAlignmentX(Component.LEFT_ALIGNMENT);
		
        workflowList.addMouseListener(new MouseAdapter()
        {
        	public void mousePressed(MouseEvent e)
        	{
    	    	int index = workflowList.locationToIndex(e.getPoint());
    	    	
    	    	if(index < 0)
    	    		return;
    	    	
    	    	Rectangle bounds = workflowList.getCellBounds(index, index);
    	    	
    	    	if (bounds.y + bounds.height < e.getY())
    	    	{
    	    		workflowList.clearSelection();
    	    	}
            }
        	
        	public void mouseClicked(MouseEvent e)
        	{
        		if(e.getClickCount() == 2 && workflowList.getSelectedValue() != null)
        			actionPerformed(new ActionEvent(editButton, 0, null));
        	}
        });
        
        workflowList.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent arg0)
			{
				// Disable the edit and delete buttons if no selection
				boolean selection = workflowList.getSelectedIndex() != -1;
				editButton.setEnabled(selection);
				deleteButton.setEnabled(selection);
			}
        });
        
        scrollPane = new JScrollPane(workflowList);
        scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);

		listPanel.add(scrollPane);
		
		// Buttons
		ButtonPanel buttonPanel = new ButtonPanel(this, 0, 0, 5);
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
		
		addButton = createButton(getString(MainMenuButtonInfo.A_B_C_D("")));
		
		editButton = createButton(getString(MainMenuButtonInfo.A_B_C_D("")));
		editButton.setEnabled(false);
		
		deleteButton = createButton(getString(MainMenuButtonInfo.A_B_C_D("")));
		deleteButton.setEnabled(false);
		
		buttonPanel.addButton(addButton);
		buttonPanel.addButton(editButton);
		buttonPanel.addButton(deleteButton);
		buttonPanel.add(Box.createVerticalGlue());

		// Add in a vertical strut to make the button panel aligned with the other
		// content.
		buttonPanel.add(Box.createVerticalStrut(listLabel.getPreferredSize().height), 0);
		
		Dimension d = buttonPanel.getPreferredSize();
		buttonPanel.setSize(d);
		buttonPanel.setMaximumSize(d);
		buttonPanel.setMinimumSize(d);
		
		stepUI.add(buttonPanel, MainMenuButtonInfo.A_B_C_D(""));
		stepUI.add(listPanel, MainMenuButtonInfo.A_B_C_D(""));
		
		focusableComponents.add(addButton);
		focusableComponents.add(editButton);
		focusableComponents.add(deleteButton);

		WorkflowUpdateManager.addListener(this);
		PrinterUpdateManager.addListener(this);
		
		topics.add(new AddWorkflowTopic());
		topics.add(new EditWorkflowTopic());
		topics.add(new DeleteWorkflowTopic());
	}
	
	
	/**
	 * Create button.
	 */
	private JButton createButton(String text)
	{
		JButton button = new JButton(text);
		button.setOpaque(false);
		return button;
	}
	
	
	/**
	 * Handle action performed.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == addButton)
		{
			addClicked = true;
			editClicked = false;
			wizard.stepActivated(this);
			
			// Let next button code pick up the clicked and handle
			setState(StepState.COMPLETED);
		}
		else if(e.getSource() == editButton)
		{
			addClicked = false;
			editClicked = true;
			WorkflowUpdateManager.setWorkflow(this, ((WorkflowInfo)workflowList.getSelectedValue()).workflow);
			wizard.stepActivated(this);
			
			// Let next button code pick up the clicked and handle
			setState(StepState.COMPLETED);
		}
		else if(e.getSource() == deleteButton)
		{
			int choice = JOptionPane.showConfirmDialog(stepUI, getString(MainMenuButtonInfo.A_B_C_D("")),
									   getString(MainMenuButtonInfo.A_B_C_D("")), JOptionPane.OK_CANCEL_OPTION);
			
			if(choice != JOptionPane.OK_OPTION)
				return;

            WorkflowPrinter wp = (WorkflowPrinter)MediaManagerApp.getActivePrinter();
			
            if(wp != null)
            {                
                WorkflowInfo info = (WorkflowInfo)workflowList.getSelectedValue();

                // Remove from printer.
                if(info != null)
                    wp.removeWorkflow(info.workflow);
                
                // Save updated workflow settings for this printer
                wp.saveWorkflows();

			    // remove from the list shown in the wizard
                if(workflows != null)
                    workflows.remove(info);
                
                // Invalidate the loaded workflows so they are up to date.
                WorkflowLoader.invalidate();

				workflowList.setSelectedIndex(-1);
				updateList();
			}
		}
	}

	
	/**
	 * Return name.
	 */
	public String getName()
	{
		return getString(MainMenuButtonInfo.A_B_C_D(""));
	}
	

	/**
	 * Return title.
	 */
	public String getHeadline()
	{
		return getString(MainMenuButtonInfo.A_B_C_D(""));
	}
	
	/**
	 * Refresh the list with the current workflows.
	 */
	private void updateList()
	{
		workflowList.removeAll();
		
		if(workflows != null)
			workflowList.setListData(workflows.toArray());
		
		workflowList.updateUI();
	}
	
	/**
	 * Load up the list with current workflows available.
	 *
	 */
	private void loadList()
	{
		WorkflowPrinter p = (WorkflowPrinter)MediaManagerApp.getActivePrinter();
		if(p == null)
			return;
		
        // Remove all workflows from the printer and reload them.
        Collection coll = p.getWorkflows();
        if(coll != null)
        {
        	for(Iterator it = coll.iterator(); it.hasNext();)
        	{
        		p.removeWorkflow((IWizard)it.next());
        	}
        }
       
		workflows = getWorkflows(p);

		updateList();
	}
	
	
    /**
     * Get the list of workflows from the printer repository.
     * 
	 * @param printer The printer to load from
     * @return An arraylist of WorkflowInfo objects representing the workflows
     */
    private ArrayList<WorkflowInfo> getWorkflows(IPrinter printer)
    {
        if (printer == null)
            return null;
        
        PrinterRepository rep = printer.getRepository();
        
        if (rep == null)
            return null;

        boolean defStatus = true;
        
		document = null;
		
        Collection<IWizard> list = ((WorkflowPrinter)printer).getWorkflows();

		// See if printer workflow list is empty.
		// If so, bring the workflows held by the loader back into the printer object.
		if(list.size() == 0 && printer instanceof WorkflowPrinter)
		{
			WorkflowLoader.loadAllWorkflows((WorkflowPrinter)printer);
			list = ((WorkflowPrinter)printer).getWorkflows();
		}
		
		ArrayList<WorkflowInfo> aList = new ArrayList<WorkflowInfo>();
		
		// See if this has been pre-loaded so don't have to go through the hassle of looking for it
		if(list != null && list.size() > 0)
		{
			WorkflowInfo info;
			
			for(IWizard w : list)
			{
				info = new WorkflowInfo();
				info.name = w.getName();
				
				if(w instanceof CustomWorkflow)
					info.workflow =(CustomWorkflow)w;

				aList.add(info);
			}
			
			return aList;
		}
		
		// Need to do all the digging to get the workflow information.
		
		// Load up the XML file containing all of the workflow information
		try
		{
			FileObject root = rep.getRoot();
			FileObject fileObj = root.getChild(MainMenuButtonInfo.A_B_C_D(""));
			
			if(fileObj == null)
			{
				// Copy over default XML file.
				if(!copyDefaultWorkflow(root))
					return null;
			}
			
			try
			{
				document = XMLUtil.loadXML(fileObj, 
					onyx.mediamanager.workflow.WorkflowLoader.class.getResourceAsStream(MainMenuButtonInfo.A_B_C_D("")));
			}
			catch(XMLParsingException e)
			{
			}
			
			if(document != null)
				defStatus = false;
			else
			{
				// Try to get a new copy of the file.
				if(copyDefaultWorkflow(root))
				{
					try
					{
						document = XMLUtil.loadXML(fileObj, 
							onyx.mediamanager.workflow.WorkflowLoader.class.getResourceAsStream(MainMenuButtonInfo.A_B_C_D("")));
					}
					catch(XMLParsingException ex)
					{
					}
					
					if(document != null)
						defStatus = false;
				}
				
				// Didn't work.
				if(defStatus)
				{
        	        ErrorLog.getInstance().logError(MainMenuButtonInfo.A_B_C_D(""));
					return null;
				}			
			}
		}
		catch(FileSystemException e)
		{
			e.printStackTrace();
			return null;
		}

		// Now read the workflow names into the list for display on the wizard.
		if(document != null && defStatus == false)
		{
			NodeList nl = document.getElementsByTagName(MainMenuButtonInfo.A_B_C_D(""));
			
			// Get the number of workflows in the file.
			int size = nl == null ? 0 : nl.getLength();
			
			if(size > 0)
			{
				// Go through each workflow and set the list options to match that
				// found for the XML description.
				for(int i = 0; nl != null && i < size; i++)
				{
					Node n = nl.item(i);
					
					// Retrieve all of the nodes for this workflow.
					NamedNodeMap nnm = n.getAttributes();
					
					Node nameNode = nnm.getNamedItem(MainMenuButtonInfo.A_B_C_D(""));
					
					// Must have valid name.
					if(nameNode == null)
						continue;
					
					Node command = null;
					
					// Defaults to being an ICC workflow.
					boolean iccWorkflow = true;
					
					// Check to see if ICC attribute is available.
					if((command = nnm.getNamedItem(MainMenuButtonInfo.A_B_C_D(""))) != null)
						iccWorkflow = Boolean.parseBoolean(command.getNodeValue());
					
					WorkflowInfo info = new WorkflowInfo();
					info.name = nameNode.getNodeValue();
					
					aList.add(info);
					
					// Now retrieve the actual workflow from the XML file.
					NodeList nodeList = XMLUtil.getNodes(document, 
							MainMenuButtonInfo.A_B_C_D("") + info.name + MainMenuButtonInfo.A_B_C_D(""));
					
					if(nodeList != null)
					{
                        // Build the workflow from its XML nodes.
						info.workflow = CustomWorkflowFactory.getWorkflow(info.name, nodeList);

						// Set whether this is an ICC workflow or not.
						if(info.workflow != null)
							info.workflow.setICCWorkflow(iccWorkflow);
						
						((WorkflowPrinter)printer).addWorkflow(info.workflow);
					}
				}
			}
		}
    
        return aList;
    }
    
    
	/**
	 * Copy the default workflow file to the repository root.
	 * 
	 * @param fo The folder to write to.
	 * @return True when successful, false otherwise.
	 */
	private static boolean copyDefaultWorkflow(FileObject fo)
	{
		try
		{
			InputStream inStream = onyx.mediamanager.workflow.WorkflowLoader.class.getResourceAsStream(MainMenuButtonInfo.A_B_C_D(""));
			
			// Resource not found.
			if(inStream == null)
				return false;
			
			FileObject fileObj = fo.resolveFile(MainMenuButtonInfo.A_B_C_D(""));
			fileObj.createFile();
				
			// Copy the XML file over from the jar resource.
			OutputStream outStream = fileObj.getContent().getOutputStream();
			
			// Failed to get stream to write to.
			if(outStream == null)
				return false;
				
			if(!FileUtils.write(inStream, outStream))
				return false;
			
			try
			{
				inStream.close();
				outStream.close();
			}
			catch(IOException e)
			{
			}
		}
		catch(FileSystemException e)
		{
			return false;
		}
				
		return true;
	}
	
	
	/**
	 * Save any editing changes if applicable.
	 */
	public boolean saveChanges()
	{
		WorkflowInfo wi = (WorkflowInfo)workflowList.getSelectedValue();
		
		// check to see if an existing workflow is being edited
		// or if a new one is being added, if so clear the 
		// workflow object
		if(wi == null || addClicked)
			WorkflowUpdateManager.setWorkflow(this, null);
		else
			WorkflowUpdateManager.setWorkflow(this, wi.workflow);
		
		return true;
	}
	
	
	/**
	 * The next button has been clicked.
	 * @return true if next button click should get further processing or not.
	 */
	public boolean nextClickHandled()
	{
		if(workflowList.getSelectedIndex() != -1)
			actionPerformed(new ActionEvent(editButton, 0, null));
		else
			actionPerformed(new ActionEvent(addButton, 0, null));

		return true;
	}
	
	
	/**
	 * If the add new button was clicked.
	 */
	public boolean addClicked()
	{
		return addClicked;
	}
	
	
	/**
	 * If the edit button was clicked.
	 */
	public boolean editClicked()
	{
		return editClicked;
	}
	
	
	/**
	 * Reset intermediate values.
	 */
	public void reset()
	{
		addClicked = false;
		editClicked = false;
	}
	
	
	/**
	 * Prepare to display this list.
	 */
	public void prepareForDisplay()
	{
		loadList();
	}
	

	/**
	 * Process workflow change message.
	 */
	public void processWorkflowChange(Object source, CustomWorkflow workflow)
	{
		// Don't want any changes coming from the workflow editor itself, and
		// ignore messages from own steps.
		if (source != this && (!(source instanceof WorkflowWizard) || 
			(((WorkflowWizard)source).getWizardManager().getCurrentStep() != this)))
		{
			// check the list of items to see if it has been 
			// added to the list already.
			boolean found = false;
			
			if(workflows != null)
			{
				for(WorkflowInfo info : workflows)
				{
					if(info.workflow == workflow)
					{
						found = true; 
						break;
					}
				}
			}
			
			if (!found)
			{
				WorkflowInfo info = new WorkflowInfo();
				info.workflow = workflow;
				
				workflows.add(info);
				
				updateList();
			}
		}
	}

	
	/**
	 * Process a printer change.
	 */
	public void processPrinterChange(Object from, IPrinter printer)
	{
		if(workflows != null)
			workflows.clear();
		
		loadList();
	}
	
	
	private String getString(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(this.getClass(), key);
	}
	
	
	/**
	 * Class for holding workflow information (name, workflow).
	 */
	private static class WorkflowInfo
	{
		String name;			// The name of the workflow
        CustomWorkflow workflow;
		
		public String toString()
		{
			return name == null ? (workflow == null ? MainMenuButtonInfo.A_B_C_D("") : workflow.getName()) : name;
		}
	}
}
