/*
 * A wizard step, held as one shared instance, where the user chooses whether the workflow is
 * ICC-based and names it. getUI builds the Swing controls and loads the current workflow into
 * them. getState reports the step complete once the name is non-blank, and the state is refreshed
 * on each key release. saveChanges rejects an empty or duplicate name, then either creates and
 * registers a new workflow on the active printer or renames the current one, and stores the ICC
 * choice. Changes made elsewhere arrive through processWorkflowChange, which refreshes the
 * controls.
 */
package onyx.mediamanager.editor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.jcip.annotations.GuardedBy;

import onyx.framework.controls.TransPanel;
import onyx.framework.controls.dialogs.MessageDialog;
import onyx.framework.controls.textfields.FileNameTextField;
import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.localization.ResourceProvider;
import onyx.framework.ui.BasicDialog.WindowPosition;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.helptopics.ICCBasedWorkflowTopic;
import onyx.mediamanager.helptopics.WorkflowNameTopic;
import onyx.mediamanager.printer.WorkflowPrinter;
import onyx.mediamanager.updates.IWorkflowUpdateListener;
import onyx.mediamanager.updates.WorkflowUpdateManager;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.StepState;
import onyx.mediamanager.workflow.CustomWorkflow;
import onyx.mediamanager.workflow.CustomWorkflowFactory;
import onyx.printer.IPrinter;

/**
 * This step in the workflow wizard allows the editor to
 * change the board type and to name the workflow.
 */
@LanguageResourceKey ("mediamanager/editor")
public class WorkflowTypeStep extends BasicStep implements ActionListener,
    IWorkflowUpdateListener
{
    private JRadioButton iccButton;
    private JRadioButton noIccButton;
    private JTextField nameField;
    // Null until saveChanges creates a workflow or processWorkflowChange delivers one.
    private CustomWorkflow workflow;
    // False until getUI has run. updateUI and getState check it because the controls are null
    // before then.
    private boolean initializedUI;
    
    @GuardedBy("WorkflowTypeStep.class")
    private static WorkflowTypeStep instance;
    // Static synchronized, so it holds the class lock that GuardedBy names. The first call creates
    // the step. Later calls reuse it and only swap in the given wizard, so the held workflow
    // persists across calls.
    public synchronized static WorkflowTypeStep getInstance (IWizard wizard)
    {
        if(instance == null)
        {
            instance = new WorkflowTypeStep (wizard);
        }
        else
            instance.wizard = wizard;
        return instance;
    }
    
    // Registers for workflow updates and adds the help topics. This runs once, since the instance
    // is reused.
    private WorkflowTypeStep (IWizard wizard)
    {
        super (wizard,null);
        WorkflowUpdateManager.addListener (this);
        
        this.topics.add (new ICCBasedWorkflowTopic ());
        this.topics.add (new WorkflowNameTopic ());
    }
    
    @Override
    public JComponent getUI ()
    {
        // Each call builds a new panel and new controls, replacing the references held in fields.
        stepUI = new TransPanel ();
        stepUI.setAlignmentX (Component.LEFT_ALIGNMENT);
        stepUI.setBorder (BorderFactory.createEmptyBorder (20,20,20,20));
        stepUI.setLayout (new BoxLayout (stepUI,BoxLayout.Y_AXIS));
        stepUI.setMaximumSize (new Dimension (400,200));
        
        JLabel label = createLabel (getString (MainMenuButtonInfo.A_B_C_D ("xoqicjjqX~t|jSna}\u007f}")));
        stepUI.add (label);
        stepUI.add (Box.createVerticalStrut (20));
        
        TransPanel panel = new TransPanel ();
        panel.setBorder (BorderFactory.createTitledBorder (getString (MainMenuButtonInfo.A_B_C_D ("jcb]gevcm"))));
        panel.setLayout (new BoxLayout (panel,BoxLayout.X_AXIS));
        panel.setAlignmentX (Component.LEFT_ALIGNMENT);
        
        ButtonGroup group = new ButtonGroup ();
        iccButton = createRadioButton (getString (MainMenuButtonInfo.A_B_C_D ("zer")),group);
        noIccButton = createRadioButton (getString (MainMenuButtonInfo.A_B_C_D ("oo")),group);
        // ICC is the default. updateUI below overrides it when a workflow is already set.
        iccButton.setSelected (true);
        
        panel.add (iccButton);
        panel.add (Box.createHorizontalStrut (100));
        panel.add (noIccButton);
        panel.add (Box.createHorizontalGlue ());
        panel.setMaximumSize (panel.getPreferredSize ());
        stepUI.add (panel);
        stepUI.add (Box.createVerticalStrut (20));
        
        JLabel nameLabel = createLabel (getString (MainMenuButtonInfo.A_B_C_D ("xoqicjjqXhlgjSna}\u007f}")));
        stepUI.add (nameLabel);
        
        nameField = new FileNameTextField ();
        // Typed apostrophe characters are consumed and not inserted into the name.
        nameField.addKeyListener (new KeyAdapter ()
        {
            @Override
            public void keyTyped (KeyEvent e)
            {
                if (e.getKeyChar () == '\'')
                    e.consume ();
            }
        });
        nameField.setAlignmentX (Component.LEFT_ALIGNMENT);
        Dimension nameDim = nameField.getPreferredSize ();
        // Only the width is capped. The preferred height is kept, so the vertical BoxLayout cannot
        // stretch the field taller.
        nameDim.width = 300;
        nameField.setMaximumSize (nameDim);
        nameField.addKeyListener (new KeyAdapter ()
        {
            @Override
            public void keyReleased (KeyEvent e)
            {
                // Re-evaluates completeness after each key, so the step flips between complete and
                // incomplete as the name is typed or cleared.
                setState (getState ());
            }
        });
        
        stepUI.add (nameField);
        stepUI.add (Box.createVerticalGlue ());
        
        // Must be set before updateUI, which returns early otherwise.
        initializedUI = true;
        updateUI ();
        return stepUI;
    }
    
    private JRadioButton createRadioButton (String text, ButtonGroup group)
    {
        JRadioButton button = new JRadioButton (text);
        button.setOpaque (false);
        button.setAlignmentX (Component.LEFT_ALIGNMENT);
        button.addActionListener (this);
        button.setFocusPainted (false);
        
        // With a null group the button is not tied to any others.
        if(group != null)
            group.add (button);
        
        return button;
    }
    
    private JLabel createLabel (String text)
    {
        JLabel label = new JLabel (text);
        label.setAlignmentX (Component.LEFT_ALIGNMENT);
        return label;
    }
    
    @Override
    public String getName ()
    {
        return getString (MainMenuButtonInfo.A_B_C_D ("xoqicjjqX~t|jS{ge~x"));
    }
    
    @Override
    public String getHeadline ()
    {
        return getString (MainMenuButtonInfo.A_B_C_D ("xoqicjjqX~t|jSgkrv\u007f{{q"));
    }
    
    public void actionPerformed (ActionEvent e)
    {
        if (e.getSource () == iccButton)
        {
            
        }
        else if (e.getSource () == noIccButton)
        {
            
        }
        else
        {
            
        }
    }
    
    @Override
    public boolean saveChanges ()
    {
        // Trimmed, so a name made only of spaces counts as empty.
        String name = nameField.getText ().trim ();
        
        if (name.length () == 0)
        {
            MessageDialog dialog = new MessageDialog (getString (MainMenuButtonInfo.A_B_C_D ("oo^nfid")),MainMenuButtonInfo.A_B_C_D (""),0,true,false);
            dialog.setPosition (WindowPosition.CENTERWINDOW);
            dialog.showDialog (true);
            return false;
        }
        
        IPrinter printer = MediaManagerApp.getActivePrinter ();
        // With no active printer nothing is saved, and the step fails without a message.
        if (printer == null)
            return false;
        
        for (IWizard workflowToCheck : ((WorkflowPrinter)printer).getWorkflows ())
        {
            // The reference check skips the workflow being edited, so keeping its own name is not
            // a duplicate. Taking another workflow's name shows the message and returns false.
            if (workflowToCheck != workflow && name.equals (workflowToCheck.getName ()))
            {
                new MessageDialog (getString (MainMenuButtonInfo.A_B_C_D ("euspnghtnWekbi")),MainMenuButtonInfo.A_B_C_D (""),0,
                    true,false).showDialog (true);
                return false;
            }
        }
        
        if (workflow == null)
        {
            // A new workflow is added to the printer and announced with this step as the source.
            // processWorkflowChange here then ignores that echo.
            workflow = CustomWorkflowFactory.getWorkflow (name,null);
            if (workflow != null)
            {
                ((WorkflowPrinter)printer).addWorkflow (workflow);
                WorkflowUpdateManager.setWorkflow (this,workflow);
            }
        }
        else
        {
            workflow.setName (name);
        }
        
        // Runs for both new and renamed workflows, once the name is settled.
        workflow.setICCWorkflow (iccButton.isSelected ());
        
        return true;
    }
    
    public void processWorkflowChange (Object source, CustomWorkflow workflow)
    {
        // Skips updates this step sent itself. Others replace the held workflow and refresh the
        // controls.
        if (source == this)
            return;
        
        this.workflow = workflow;
        updateUI ();
    }
    
    private void updateUI ()
    {
        // There is nothing to show without a workflow, and no controls exist before getUI.
        if (workflow == null | !initializedUI)
        {
            return;
        }
        
        if (workflow.isICCWorkflow ())
        {
            iccButton.setSelected (true);
        }
        else
        {
            noIccButton.setSelected (true);
        }
        
        nameField.setText (workflow.getName ());
    }
    
    @Override
    public StepState getState ()
    {
        // Before getUI there is no name field, so the step stays incomplete. After that, "  "
        // trims to length 0 and gives INCOMPLETE, while " A " gives COMPLETED.
        if (!initializedUI)
        {
            return StepState.INCOMPLETE;
        }
        
        return nameField.getText ().trim ().length () > 0 ? StepState.COMPLETED
            : StepState.INCOMPLETE;
    }
    
    private String getString (String key)
    {
        return ResourceProvider.Factory.getInstance ().getString (getClass (),key);
    }
}
