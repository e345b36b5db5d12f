/*
 * Lets the user switch each feature of the workflow being edited on or off and choose per feature
 * whether printing is performed, then saves the active printer's workflows. The one shared
 * instance registers with WorkflowUpdateManager so that processWorkflowChange records the workflow
 * being edited. getUI then rebuilds the panel from the full feature set of a
 * CreateMediaWorkflowDefinition, merged with the settings stored on the workflow. Checkbox
 * listeners write straight into Feature objects that are installed on the workflow, so saveChanges
 * only has to persist and invalidate. A workflow change alone does not rebuild the list; getUI
 * must run after it.
 */
package onyx.mediamanager.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

import net.jcip.annotations.GuardedBy;

import onyx.framework.controls.TransPanel;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.helptopics.EnableWorkflowOptionsTopic;
import onyx.mediamanager.helptopics.FinishWorkflowTopic;
import onyx.mediamanager.printer.WorkflowPrinter;
import onyx.mediamanager.updates.IWorkflowUpdateListener;
import onyx.mediamanager.updates.WorkflowUpdateManager;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.workflow.CustomWorkflow;
import onyx.mediamanager.workflow.Feature;
import onyx.mediamanager.workflow.WorkflowLoader;
import onyx.printer.IPrinter;

/**
 * This step displays the possible features that may be chosen for the current workflow.
 */
@LanguageResourceKey("mediamanager/editor")
public class ChooseFeaturesStep extends BasicStep implements IWorkflowUpdateListener
{
	private CustomWorkflow workflow;			// The workflow definition object
	private boolean initializedUI;				// Has the UI panel been initialized?
	private TransPanel listPanel;

	@GuardedBy("ChooseFeaturesStep.class")
	private static ChooseFeaturesStep instance;

	/**
	 * Return instance.
	 */
	public static synchronized ChooseFeaturesStep getInstance(IWizard wizard)
	{
		// On reuse only the wizard reference is swapped, so the listener and help topics added in
		// the constructor are registered once.
		if(instance == null)
			instance = new ChooseFeaturesStep(wizard);
		else
			instance.wizard = wizard;
			
		return instance;
	}
	

	/**
	 * Constructor.
	 *
	 * @param wizard The wizard to use
	 */
	private ChooseFeaturesStep(IWizard wizard)
	{
		super(wizard, null);
		WorkflowUpdateManager.addListener(this);
		
		topics.add(new EnableWorkflowOptionsTopic());
		topics.add(new FinishWorkflowTopic());
	}
	

	/**
	 * Return the step UI.
	 * The UI is built on demand, i.e. when it is retrieved.
	 */
	public JComponent getUI()
	{
		// A fresh panel replaces stepUI on every call, so nothing from an earlier display survives
		// except what was written into the Feature objects.
		stepUI = new TransPanel();
		
		stepUI.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		stepUI.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		stepUI.setLayout(new BoxLayout(stepUI, BoxLayout.Y_AXIS));
		stepUI.setMaximumSize(new Dimension(400, 200));
		
		listPanel = new TransPanel(new StackedBorderLayout(0,1));
		
		JScrollPane scroll = new JScrollPane(listPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
											 JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.setPreferredSize(new Dimension(300, 200));
				
		stepUI.add(scroll);
	
		initializedUI = true;
		updateUI();
			
		return stepUI;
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
	 * Process workflow change message.
	 */
	public void processWorkflowChange(Object source, CustomWorkflow workflow)
	{
		this.workflow = workflow; 
	}

	
	/**
	 * Rebuild the feature list for the current workflow.
	 */
	private void updateUI()
	{
		// Does nothing until getUI has run and a workflow has been received; in that case the list
		// stays as it was.
		if(workflow == null || !initializedUI)
		{
			return;
		}
		
		TransPanel p = null;
		listPanel.removeAll();
		
		// Create a workflow definition and set this on the workflow object
		CreateMediaWorkflowDefinition cmwd= new CreateMediaWorkflowDefinition(workflow);
		List<Feature> fs = cmwd.getFeatures();
		
		List<Feature> dbFeatures = workflow.getFeatures();
		
		for(Feature f : fs)
		{
			// Find the corresponding feature from database equivalent
			int index = dbFeatures.indexOf(f);
			
			final Feature dbF = index == -1 ? null : dbFeatures.get(index);
			
			// Features are matched by indexOf. An unmatched feature is enabled only when the
			// workflow stores no features at all, so a new workflow with an empty list starts with
			// everything on. A workflow that stores three features leaves an unmatched fourth
			// switched off.
			f.setEnabled(index == -1 ? false || dbFeatures.size() == 0 : dbF.isEnabled());
			// An unmatched feature defaults to performing the print.
			f.setPrintPerformed(dbF == null ? true : dbF.isPrintPerformed());
			
			p = new TransPanel();
			p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
			final JCheckBox cb = new JCheckBox(f.getDescription());
			cb.setAlignmentX(Component.LEFT_ALIGNMENT);
			cb.setFocusPainted(false);
			
			cb.setSelected(f.isEnabled());
			cb.setOpaque(false);
			p.add(cb);
			
			TransPanel p2 = new TransPanel();
			p2.setAlignmentX(Component.LEFT_ALIGNMENT);
			p2.setLayout(new BoxLayout(p2, BoxLayout.X_AXIS));
			p2.add(Box.createHorizontalGlue());
			
			final JCheckBox printCheckBox = new JCheckBox(getString(MainMenuButtonInfo.A_B_C_D("")));
			printCheckBox.setFocusPainted(false);
			printCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
			// The print choice is only editable while its feature is enabled; the listener on cb
			// keeps the two in step after each click.
			printCheckBox.setEnabled(f.isEnabled());
			printCheckBox.setSelected(f.isPrintPerformed());	
			printCheckBox.setOpaque(false);			
			printCheckBox.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e)
				{
					f.setPrintPerformed(printCheckBox.isSelected());
				}
			});
	
			cb.addActionListener(new ActionListener() 
			{
				public void actionPerformed(ActionEvent e)
				{
					f.setEnabled(cb.isSelected());
					printCheckBox.setEnabled(cb.isSelected());
				}
			});
			
			p2.add(printCheckBox);
			p.add(p2);
			
			p.setAlignmentX(Component.LEFT_ALIGNMENT);
			p.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0, 100)));
	
			listPanel.add(p, MainMenuButtonInfo.A_B_C_D(""));
		}
		
		// Installs the freshly built feature objects on the workflow, so later checkbox clicks
		// change the workflow's own features without a separate copy step.
		workflow.setFeatures(fs);			
		
		listPanel.updateUI();
	}
	
	
	/**
	 * Save any editing changes if applicable.
	 */
	public boolean saveChanges()
	{
		IPrinter printer = MediaManagerApp.getActivePrinter();
		
		// Without an active printer nothing is saved and false is returned; otherwise the printer
		// is assumed to be a WorkflowPrinter.
		if(printer == null)
			return false;
		
		// Save the updated workflow settings for this printer.
		((WorkflowPrinter)printer).saveWorkflows();
		
		// Invalidated after the save, as the delete path in the workflow list step does, so
		// loader-held workflows are refreshed.
		WorkflowLoader.invalidate();

		return true;
	}
	
	
	private String getString(String key)
	{
		return ResourceProvider.Factory.getInstance().getString(this.getClass(), key);
	}
}
