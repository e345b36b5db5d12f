package onyx.mediamanager.workflow;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import onyx.framework.localization.LanguageResourceKey;
import onyx.framework.ui.BasicDialog;
import onyx.framework.ui.OnyxApp;
import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.updates.MediaUpdateManager;
import onyx.mediamanager.updates.ModeUpdateManager;
import onyx.mediamanager.wizard.AbstractStep;
import onyx.mediamanager.wizard.AbstractWizard;
import onyx.mediamanager.wizard.BasicWizardManager;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.IWizard;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A workflow of the media manager built from the features a workflow file lists: the
 * subclasses set up their fixed steps and add the steps of each enabled feature after
 * them, each new step depending on the steps before it. The workflow runs in its own
 * wizard dialog.
 */
@LanguageResourceKey("mediamanager/workflow")
public abstract class CustomWorkflow extends AbstractWizard
{
    /** The kinds of workflow. */
    public enum WorkflowType
    {
        /**
         * This nested type is distinct from onyx.mediamanager.wizard.WorkflowType; inside this
         * class the bare name means this one.
         */
        GENERIC, CREATE_MEDIA, CREATE_MODE, EDIT_MEDIA, EDIT_MODE, RECALIBRATE;

        /**
         * @return the ID written for this type in a workflow file
         */
        public String getID()
        {
            // The ID is the constant's name, so renaming a constant changes what is written to
            // workflow files.
            return name();
        }
    }

    /** The features of this workflow, in the order the file lists them. */
    protected List<Feature> features = new ArrayList<Feature>();

    /** The dialog the workflow runs in, while it is shown. */
    protected BasicWizardManager dlg;

    /** Set when the workflow finished asking to go back to the home step. */
    protected boolean homeStep = false;

    private String name;
    private final WorkflowType type;
    private boolean iccWorkflow = true;

    /**
     * Creates the workflow and its features.
     *
     * @param name the name of the workflow
     * @param type the kind of workflow
     * @param featureNodes the feature nodes of the workflow file; each names its feature and
     *        tells whether its print was performed
     */
    protected CustomWorkflow(String name, WorkflowType type, NodeList featureNodes)
    {
        super();
        this.name = name;
        this.type = type;
        if (featureNodes != null)
        {
            for (int i = 0; i < featureNodes.getLength(); i++)
            {
                // A feature the factory does not know gives null and is skipped. A feature listed
                // twice (by equals) is kept once, with the print flag of its first entry.
                Feature feature = FeatureFactory.getFeature(getAttribute(featureNodes.item(i), MainMenuButtonInfo.A_B_C_D("oapg")), this);
                if (feature != null && !features.contains(feature))
                {
                    // A missing attribute gives null, which parseBoolean turns into false.
                    feature.setPrintPerformed(Boolean.parseBoolean(getAttribute(featureNodes.item(i), MainMenuButtonInfo.A_B_C_D(""))));
                    features.add(feature);
                }
            }
        }
    }

    private static String getAttribute(Node node, String name)
    {
        // When the node, its attribute map or the attribute is missing, the result is null.
        NamedNodeMap map = (node == null) ? null : node.getAttributes();
        Node attr = (map == null) ? null : map.getNamedItem(name);
        return (attr == null) ? null : attr.getNodeValue();
    }

    /**
     * Sets up the navigation of the dialog for the activated step.
     */
    protected abstract void setupStep(IStep step);

    @Override
    public void stepActivated(IStep step)
    {
        // The subclass sets up the navigation only after the wizard has handled the activation.
        super.stepActivated(step);
        setupStep(step);
    }

    @Override
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public WorkflowType getType()
    {
        return type;
    }

    public List<Feature> getFeatures()
    {
        // This is the live list, so changes made through it change the workflow.
        return features;
    }

    public void setFeatures(List<Feature> features)
    {
        // The workflow keeps its own list, so later changes to the caller's list do not reach it.
        // Null gives an empty list.
        this.features = (features == null) ? new ArrayList<Feature>() : new ArrayList<Feature>(features);
    }

    public boolean isICCWorkflow()
    {
        return iccWorkflow;
    }

    public void setICCWorkflow(boolean iccWorkflow)
    {
        this.iccWorkflow = iccWorkflow;
    }

    /**
     * Called for a workflow loaded for one session only; nothing is kept of it.
     */
    public void setTemporary(boolean temporary)
    {
    }

    /**
     * @return true when the workflow finished asking to go back to the home step
     */
    public boolean returnToHomeStep()
    {
        return homeStep;
    }

    /**
     * Makes <code>dependent</code> depend on <code>prerequisite</code> in this workflow.
     */
    protected void linkSteps(IStep prerequisite, IStep dependent, boolean required)
    {
        if (prerequisite == null || dependent == null)
        {
            return;
        }
        // The link is recorded on both steps and is tied to this workflow.
        dependent.addDependency(this, prerequisite, required);
        prerequisite.addDependentStep(this, dependent);
    }

    /**
     * Adds the steps of an enabled feature to the end of the workflow; each depends on the
     * given steps.
     *
     * @param feature the feature; nothing is added when null or disabled
     * @param prerequisites the steps the feature's steps depend on
     */
    protected void addFeature(Feature feature, IStep... prerequisites)
    {
        if (feature == null || !feature.isEnabled())
        {
            return;
        }
        for (StepInfo info : feature.getSteps())
        {
            IStep step = getStepFromName(info.getStepName(), this);
            // Unknown step IDs are skipped. A step already in the workflow keeps its first
            // position and links and is not linked again.
            if (step == null || steps.contains(step))
            {
                continue;
            }
            for (IStep prerequisite : prerequisites)
            {
                linkSteps(prerequisite, step, true);
            }
            // Every step of the feature carries the feature's print flag.
            step.setPrintPerformed(feature.isPrintPerformed());
            steps.add(step);
        }
    }

    /**
     * Finds a step of the wizard by its ID: among the steps in the wizard, then among the
     * steps created for it that are not added yet.
     *
     * @return the step, or null when no step has that ID
     */
    protected IStep getStepFromName(String stepName, IWizard wizard)
    {
        if (stepName == null)
        {
            return null;
        }
        if (wizard != null)
        {
            // Steps already in the wizard are matched first. With a null wizard only findStep is
            // asked.
            for (IStep step : wizard.getSteps())
            {
                if (stepName.equals(step.getID()))
                {
                    return step;
                }
            }
        }
        return AbstractStep.findStep(stepName, wizard);
    }

    /**
     * Shows the workflow in its wizard dialog and returns when the dialog is closed.
     *
     * @param startStep the step to start on; the first step when null or not in the workflow
     * @param title the title of the dialog; the workflow's name when null
     */
    public void displayUI(IStep startStep, String title)
    {
        // Reset so a home request from an earlier session does not carry over.
        homeStep = false;
        java.awt.Frame frame = OnyxApp.getOwningFrame();
        // The dialog gets the frame as owner only while that frame is showing; otherwise it has no
        // owner.
        dlg = new MediaManagerWizardManager((frame != null && frame.isShowing()) ? frame : null, this);
        setWizardManager(dlg);
        dlg.setResizable(true);
        dlg.setTitle(title == null ? getName() : title);
        // Closing the window takes the same path as the stop button.
        dlg.setWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                stopClicked();
            }
        });
        // With no steps the dialog is made and set as manager, but it is never shown and the call
        // returns at once.
        if (steps.size() == 0)
        {
            return;
        }
        // A start step that is not in this workflow is ignored in favour of the first step.
        dlg.setCurrentStep((startStep != null && steps.contains(startStep)) ? startStep : steps.get(0));
        dlg.setPosition(BasicDialog.WindowPosition.CENTERWINDOW);
        dlg.setVisible(true);

        // The caller goes on only when the workflow is done.
        while (dlg.isVisible())
        {
            try
            {
                Thread.sleep(500);
            }
            catch (InterruptedException e)
            {
                // Restore the interrupt flag for the caller. The wait ends early even though the
                // dialog may still be open.
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    @Override
    public int stopClicked()
    {
        return stopClicked(true);
    }

    /**
     * Stops the workflow, saving the current step first (the dialog stays open if that fails).
     *
     * @param saveChanges true; every caller saves
     * @return -1 when the workflow closed, 0 when it stays open
     */
    public int stopClicked(boolean saveChanges)
    {
        return super.stopClicked();
    }

    /**
     * Forgets the media and mode worked on, so the next session starts afresh.
     */
    protected void clearWorkingSet()
    {
        ModeUpdateManager.setMode(this, null);
        MediaUpdateManager.setMedia(this, null);
    }

    /**
     * Closes the dialog and cleans up the steps.
     */
    protected void dispose()
    {
        if (dlg != null)
        {
            // Listeners are removed before the dialog goes away.
            dlg.cleanupListeners();
            dlg.dispose();
        }
        cleanup();
    }

    /**
     * Writes the workflow as an element of a workflow file: its name, its type, whether it is
     * ICC based and one child per feature with whether its print was performed.
     */
    @Override
    public Element getAsDocumentElement(Document doc)
    {
        if (doc == null)
        {
            // A null document gives null rather than an element.
            return null;
        }
        Element root = doc.createElement(MainMenuButtonInfo.A_B_C_D("xoqicjjq"));
        root.setAttribute(MainMenuButtonInfo.A_B_C_D("oapg"), getName());
        root.setAttribute(MainMenuButtonInfo.A_B_C_D("uysg"), type.getID());
        root.setAttribute(MainMenuButtonInfo.A_B_C_D(""), String.valueOf(iccWorkflow));
        for (Feature feature : features)
        {
            // Disabled features are not written, so reading the file back leaves them out.
            if (!feature.isEnabled())
            {
                continue;
            }
            Element featureElement = doc.createElement(MainMenuButtonInfo.A_B_C_D("gedxrxd"));
            featureElement.setAttribute(MainMenuButtonInfo.A_B_C_D("oapg"), feature.getID());
            featureElement.setAttribute(MainMenuButtonInfo.A_B_C_D(""), String.valueOf(feature.isPrintPerformed()));
            root.appendChild(featureElement);
        }
        return root;
    }
}
