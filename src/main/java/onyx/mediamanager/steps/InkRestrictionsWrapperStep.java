/*
 * Hosts the wizard's ink-restriction page and forwards each wizard call to one of three inner
 * steps: a new-style step, or a basic or an advanced legacy step. The choice is made per call.
 * isLegacyInkRestriction picks new or legacy from the current mode, and the useAdvanced flag picks
 * basic or advanced inside the legacy pair. The mode arrives through processModeChange from
 * ModeUpdateManager. When that change flips between legacy and new, the wizard manager is asked to
 * rebuild the workflow, and prepareForDisplay later swaps the matching UI into switchPanel. The
 * tab selection, the saved step status and setCurrentWorkflowType can all rewrite the useAdvanced
 * flag.
 */
package onyx.mediamanager.steps;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.jcip.annotations.GuardedBy;

import onyx.core.printer.OEMDotPattern;
import onyx.core.printer.SPPrinter;
import onyx.framework.controls.TransPanel;
import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.repository.NamedNode;
import onyx.jnit.NativeException;
import onyx.mediamanager.MediaManagerApp;
import onyx.mediamanager.printer.WorkflowMode;
import onyx.mediamanager.updates.IModeUpdateListener;
import onyx.mediamanager.updates.ModeUpdateManager;
import onyx.mediamanager.utils.InkRestrictionUtils;
import onyx.mediamanager.utils.StatusPanelCreator;
import onyx.mediamanager.wizard.AbstractWizard;
import onyx.mediamanager.wizard.BasicStep;
import onyx.mediamanager.wizard.IStep;
import onyx.mediamanager.wizard.ITopic;
import onyx.mediamanager.wizard.IWizard;
import onyx.mediamanager.wizard.IWizardManager;
import onyx.mediamanager.wizard.StatusPanelEntry;
import onyx.mediamanager.wizard.StepState;
import onyx.mediamanager.wizard.WorkflowType;
import onyx.printer.IMode;
import onyx.printer.InkConfig;
import onyx.printer.InkRestriction;
import onyx.printer.MLInfo;

/**
 * A single shared wrapper step that also listens for mode updates, so that its inner step can
 * follow the selected mode.
 */
public class InkRestrictionsWrapperStep extends BasicStep implements IModeUpdateListener
{
    /**
     * Stays null until the first processModeChange; while it is null, isLegacyInkRestriction
     * returns false and isEnabled returns true.
     */
    private IMode mode;
    private InkRestrictionsStep basicInkRestrictionsStep;
    private AdvancedInkRestrictionsStep advancedInkRestrictionsStep;
    private NewInkRestrictionsStep newInkRestrictionsStep;
    /**
     * Selects the advanced legacy step over the basic one; it has no effect while the new-style
     * step is active.
     */
    private boolean useAdvanced = false;
    private JPanel switchPanel;

    private static final String NEW = "new";
    private static final String LEGACY = "legacy";

    @GuardedBy ("InkRestrictionsWrapperStep.class")
    private static InkRestrictionsWrapperStep instance = null;
    /**
     * Created only when the allowed workflow type is neither BASIC nor ADVANCED; in that case
     * index 0 holds the basic UI and index 1 the advanced UI.
     */
    private JTabbedPane tabbedPane;

    /**
     * Builds the step and its UI on the first call. Later calls reuse that instance and only
     * rebind it to the given wizard.
     */
    public static InkRestrictionsWrapperStep getInstance(final IWizard wizard)
    {
        if (instance == null)
        {
            instance = new InkRestrictionsWrapperStep(wizard);
            instance.initUI();
        }
        else
        {
            instance.wizard = wizard;
        }
        return instance;
    }

    /**
     * Runs only once, from getInstance, so the wrapper is added to ModeUpdateManager a single
     * time.
     */
    private InkRestrictionsWrapperStep(final IWizard wizard)
    {
        super(wizard, null);
        setAllowedWorkflowType(WorkflowType.BASIC_AND_ADVANCED);
        ModeUpdateManager.addListener(this);
    }

    /**
     * Copies restrictions edited in one legacy step into the other, so basic and advanced stay in
     * step; a step that matches neither does nothing.
     */
    public void updateInkRestrictions(AbstractInkRestrictionsStep step,
                                      LinkedHashMap<MLInfo.Channel, Vector<InkRestriction>> restrictions)
    {
        if (step.equals(basicInkRestrictionsStep))
            advancedInkRestrictionsStep.updateInkRestrictions(restrictions);
        else if (step.equals(advancedInkRestrictionsStep))
            basicInkRestrictionsStep.updateInkRestrictions(restrictions);
    }

    /**
     * Clears the inherited topics and builds the container hierarchy. The inner steps are fetched
     * with this wrapper as their partner, and which panel goes into switchPanel depends on
     * allowedWorkflowType.
     */
    private void initUI()
    {
        topics.clear();
        stepUI = new TransPanel(new StackedBorderLayout(5, 5));
        stepUI.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));

        switchPanel = new TransPanel(new StackedBorderLayout());
        
        // The basic and advanced steps receive this wrapper so they can call back into
        // updateInkRestrictions.
        basicInkRestrictionsStep = InkRestrictionsStep.getInstance(wizard, this);
        advancedInkRestrictionsStep = AdvancedInkRestrictionsStep.getInstance(wizard, this);
        newInkRestrictionsStep = NewInkRestrictionsStep.getInstance(wizard);
        
        Color IntrmedBackground = onyx.framework.utils.Customizer.getInstance().getColor(onyx.mediamanager.MainMenuButtonInfo.A_B_C_D("tvdnaeudXkfhd\u0080"));
        
        // The new-style UI goes into switchPanel first; prepareForDisplay later clears switchPanel
        // and adds only the UI that applies.
        switchPanel.add(newInkRestrictionsStep.getUI());
        
        //If either Basic or Advanced is selected 
        //remove the other tab. Tabs are only required if 
        //Workflow type is BASIC_AND_ADVANCED
        if (allowedWorkflowType == WorkflowType.BASIC)
        {
            useAdvanced = false;
            switchPanel.add(basicInkRestrictionsStep.getUI());
        }
        else if (allowedWorkflowType == WorkflowType.ADVANCED)
        {
            useAdvanced = true;
            switchPanel.add(advancedInkRestrictionsStep.getUI());
        }
        else
        {
            // The tabbed pane supplies its own framing, so the outer padding set above is dropped
            // here.
            stepUI.setBorder(BorderFactory.createEmptyBorder());
            tabbedPane = new JTabbedPane();
            tabbedPane.setBackground(IntrmedBackground);

            tabbedPane.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    // Index 1 is the advanced tab because it is added second below; reordering the
                    // addTab calls would invert this flag.
                    useAdvanced = (tabbedPane.getSelectedIndex() == 1);
                }
            });
            tabbedPane.addTab(
                getString(onyx.mediamanager.MainMenuButtonInfo.A_B_C_D("carkh")), getTabbedPanel(basicInkRestrictionsStep.getUI()));
            tabbedPane.addTab(
                getString(onyx.mediamanager.MainMenuButtonInfo.A_B_C_D("bfuckgdd")), getTabbedPanel(advancedInkRestrictionsStep.getUI()));
            switchPanel.add(tabbedPane);
                
            stepUI.add(switchPanel);
        }
    }

    /**
     * Wraps an inner step UI in a padded panel with the intermediate background colour, so the tab
     * contents match the tab strip.
     */
    public JPanel getTabbedPanel(JComponent inkRestricitonUI)
    {
        Color IntrmedBackground = onyx.framework.utils.Customizer.getInstance().getColor(onyx.mediamanager.MainMenuButtonInfo.A_B_C_D("tvdnaeudXkfhd\u0080"));
        JPanel panel = new JPanel(new StackedBorderLayout());
        panel.setBackground(IntrmedBackground);
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
        panel.add(inkRestricitonUI, onyx.mediamanager.MainMenuButtonInfo.A_B_C_D("Demxbx"));
        return panel;
    }

    /**
     * Forwards the print flag to all three inner steps, not only the active one, so a later switch
     * of mode or tab sees the same value.
     */
    public void setPrintPerformed(boolean printPerformed)
    {
        super.setPrintPerformed(printPerformed);
        basicInkRestrictionsStep.setPrintPerformed(printPerformed);
        advancedInkRestrictionsStep.setPrintPerformed(printPerformed);
        newInkRestrictionsStep.setPrintPerformed(printPerformed);
    }

    public String getString(String key)
    {
        return StepUtils.getString(key);
    }

    /**
     * Returns the headline - a String that is later used for the headline of the GUI. We take the headline from the
     * resource file for the current locale.
     *
     * @return the headline
     */
    public String getHeadline()
    {
        return getString(onyx.mediamanager.MainMenuButtonInfo.A_B_C_D("serxwmftbgeyT\u007f{kaO{wvr{\u007fw}"));
    }

    /**
     * Returns the name of the wizard step. We take the short part of the name from the resource file for the current
     * locale.
     *
     * @return the name
     */
    public String getName()
    {
        return getString(onyx.mediamanager.MainMenuButtonInfo.A_B_C_D("serxwmftbgeyT\u007f{kaOg{azt"));
    }

    /**
     * Get the array list of status icons for the wizard's status panel.
     *
     * @return ArrayList containing StatusPanelEntry entries.
     */
    public ArrayList<StatusPanelEntry> getStatusPanelEntries()
    {
        return StatusPanelCreator.createStatusPanels(mode);
    }

    public WorkflowType getAllowedWorkflowType()
    {
        return WorkflowType.BASIC_AND_ADVANCED;
    }

    public void setCurrentWorkflowType(final WorkflowType workflowType)
    {
        super.setCurrentWorkflowType(workflowType);
        useAdvanced = (getAllowedWorkflowType() == WorkflowType.ADVANCED);
    }

    /**
     * Legacy sizing follows allowedWorkflowType rather than useAdvanced. With both views allowed,
     * the result is the larger of each dimension: for example basic 400x300 and advanced 350x420
     * give 400x420.
     */
    public Dimension getPreferredSize()
    {
        if (this.isLegacyInkRestriction())
        {
            if(allowedWorkflowType == WorkflowType.BASIC)
                return basicInkRestrictionsStep.getPreferredSize();
            else if(allowedWorkflowType == WorkflowType.ADVANCED)
                return advancedInkRestrictionsStep.getPreferredSize();
            else
            {
                // The dimension from the basic step is widened and heightened in place before
                // being returned.
                Dimension maxSize = basicInkRestrictionsStep.getPreferredSize();
                maxSize.width = Math.max(maxSize.width, advancedInkRestrictionsStep.getPreferredSize().width);
                maxSize.height = Math.max(maxSize.height, advancedInkRestrictionsStep.getPreferredSize().height);
                return maxSize;
            } 
        }
        else
            return newInkRestrictionsStep.getPreferredSize();
    }

    /**
     * Like the methods that follow, this forwards to the new step when the mode is not legacy,
     * otherwise to basic or advanced according to useAdvanced.
     */
    public ArrayList<Component> getFocusableComponents()
    {
        if (this.isLegacyInkRestriction())
        {
            if(!useAdvanced)
                return basicInkRestrictionsStep.getFocusableComponents();
            else
                return advancedInkRestrictionsStep.getFocusableComponents();
        }
        else
            return newInkRestrictionsStep.getFocusableComponents();
    }

    public ArrayList<ITopic> getTopics()
    {
        if (this.isLegacyInkRestriction())
        {
            if(!useAdvanced)
                return basicInkRestrictionsStep.getTopics();
            else
                return advancedInkRestrictionsStep.getTopics();
        }
        else
            return newInkRestrictionsStep.getTopics();
    }

    public ArrayList<IStep> getSteps()
    {
        if (this.isLegacyInkRestriction())
        {
            if(!useAdvanced)
                return basicInkRestrictionsStep.getSteps();
            else
                return advancedInkRestrictionsStep.getSteps();
        }
        else
            return newInkRestrictionsStep.getSteps();
    }

    public StepState getState()
    {
        if (this.isLegacyInkRestriction())
        {
            if(!useAdvanced)
                return basicInkRestrictionsStep.getState();
            else
                return advancedInkRestrictionsStep.getState();
        }
        else
            return newInkRestrictionsStep.getState();
    }

    /**
     * Only the active inner step is asked, so unsaved edits in the inactive legacy step are not
     * reported here.
     */
    public boolean needsSaving()
    {
        if (this.isLegacyInkRestriction())
        {
            if(!useAdvanced)
                return basicInkRestrictionsStep.needsSaving();
            else
                return advancedInkRestrictionsStep.needsSaving();
        }
        else
            return newInkRestrictionsStep.needsSaving();
    }

    public boolean isBusy()
    {
        if (this.isLegacyInkRestriction())
        {
            if(!useAdvanced)
                return basicInkRestrictionsStep.isBusy();
            else
                return advancedInkRestrictionsStep.isBusy();
        }
        else
            return newInkRestrictionsStep.isBusy();
    }

    public boolean saveChanges()
    {
        if (this.isLegacyInkRestriction())
        {
            if(!useAdvanced)
                return basicInkRestrictionsStep.saveChanges();
            else
                return advancedInkRestrictionsStep.saveChanges();
        }
        else
            return newInkRestrictionsStep.saveChanges();
    }

    /**
     * Rebuilds switchPanel from scratch on each display, because the mode may have switched
     * between legacy and new since the last time.
     */
    public void prepareForDisplay()
    {
        switchPanel.removeAll();
        
        if (this.isLegacyInkRestriction())
        {
            // Both legacy steps are prepared even though only one may be shown, so switching tabs
            // shows current data.
            if(basicInkRestrictionsStep != null)
                basicInkRestrictionsStep.prepareForDisplay();
            if(advancedInkRestrictionsStep != null)
                advancedInkRestrictionsStep.prepareForDisplay();
            if(allowedWorkflowType == WorkflowType.BASIC)
                switchPanel.add(basicInkRestrictionsStep.getUI());
            else if(allowedWorkflowType == WorkflowType.ADVANCED)
                switchPanel.add(advancedInkRestrictionsStep.getUI());
            else
            {
                switchPanel.add(tabbedPane);
                // In the tabbed case, the advanced tab is preselected only when the mode's
                // restrictions cannot be expressed in the basic view; selecting it also sets
                // useAdvanced through the change listener.
                if (useAdvanced() && tabbedPane.getTabCount() > 1)
                    tabbedPane.setSelectedIndex(1);
            }
        }
        else
        {
            if(newInkRestrictionsStep != null)
                newInkRestrictionsStep.prepareForDisplay();
            switchPanel.add(newInkRestrictionsStep.getUI());
        }

        // The children of switchPanel have changed, so layout and painting are refreshed
        // explicitly.
        switchPanel.validate();
        switchPanel.repaint();
    }

    /**
     * The advanced view is needed as soon as any restriction of a channel differs from
     * 80 percent of that channel's last restriction.
     */
    public boolean useAdvanced()
    {
        // Each channel maps to a vector of restrictions whose last element serves as the
        // reference; every vector is expected to be non-empty, since lastElement is read.
        LinkedHashMap<MLInfo.Channel, Vector<InkRestriction>> channelsMap
            = AbstractInkRestrictionsStep.getModeRestrictions(mode);
        boolean advanced = false;
        for(MLInfo.Channel channel : channelsMap.keySet())
        {
            Vector<InkRestriction> restrictionsVector = channelsMap.get(channel);
            InkRestriction headInkRestriction = restrictionsVector.lastElement();
            int headInkRestrictionValue = headInkRestriction.getRestriction();
            for(InkRestriction currentInkRestriction : restrictionsVector)
            {
                // Entries equal to the reference are skipped. This uses equals, so an entry that
                // equals the last one is skipped even when it is a different object.
                if (!currentInkRestriction.equals(headInkRestriction))
                {
                    // The scaled value is truncated to an int before comparing: a reference of 50
                    // gives 40, so any other entry in that channel not equal to 40 makes the
                    // advanced view necessary.
                    if ((int)(headInkRestrictionValue * 0.8) != currentInkRestriction.getRestriction())
                        advanced = true;
                }
            }
        }
        return advanced;
    }
    
    /**
     * Only the new-style step is cleaned up, and only while the mode is not legacy.
     */
    public void cleanup()
    {
        if (!this.isLegacyInkRestriction())
        {
            newInkRestrictionsStep.cleanup();
        }
    }

    /**
     * A mode counts as legacy when it is a WorkflowMode that asks for legacy restrictions, or when
     * it does not support the new restrictions. A null mode counts as new.
     */
    private boolean isLegacyInkRestriction()
    {
        if (mode == null) return false;
        
        if(mode instanceof WorkflowMode)
            if(((WorkflowMode)mode).useLegacyInkRestrictions())
                return true;

        if(!InkRestrictionUtils.supportsNewInkRestrictions(mode))
            return true;

        return false;
    }

    /**
     * Asks the wizard manager to rebuild the workflow and, if this step is the current one,
     * reselect it. Nothing happens if the wizard is not an AbstractWizard or has no manager.
     */
    private void updateStepUI()
    {
        if (wizard != null && wizard instanceof AbstractWizard)
        {
            final IWizardManager manager = ((AbstractWizard)wizard).getWizardManager();
            if (manager != null)
            {
                manager.updateWorkflow();
                // Reselecting with the second argument true lets the manager refresh this step's
                // display after the workflow was rebuilt.
                if (manager.getCurrentStep() == this)
                    manager.setCurrentStep(this, true);
            }
        }

    }

    /**
     * Marks the wrapper, the active inner step and every sub-step that the active step reports as
     * visited or unvisited.
     */
    public void setVisited(boolean flag)
    {
        super.setVisited(flag);
       
        ArrayList<IStep> steps = null;
        if (this.isLegacyInkRestriction())
        {
            if(!useAdvanced)
            {
                this.basicInkRestrictionsStep.setVisited(flag);
                steps = basicInkRestrictionsStep.getSteps();
            }
            else
            {
                this.advancedInkRestrictionsStep.setVisited(flag);
                steps = advancedInkRestrictionsStep.getSteps();
            }
        }
        else
        {
            this.newInkRestrictionsStep.setVisited(flag);
            steps = newInkRestrictionsStep.getSteps();
        }
        
        // getSteps may return null, and in that case only the wrapper and the active step are
        // marked.
        if (steps != null)
        {
            for (IStep step : steps)
                step.setVisited(flag);
        }
    }

    /**
     * All three inner steps write their own status under the same parent, whatever the mode. After
     * that, the wrapper's own node records useAdvanced as a string attribute.
     */
    public NamedNode saveStepStatus(NamedNode parentNode)
    {
        if (basicInkRestrictionsStep != null)
            basicInkRestrictionsStep.saveStepStatus(parentNode);
        if (advancedInkRestrictionsStep != null)
            advancedInkRestrictionsStep.saveStepStatus(parentNode);
        if (newInkRestrictionsStep != null)
            newInkRestrictionsStep.saveStepStatus(parentNode);
    
        NamedNode node = super.saveStepStatus(parentNode);
        if (node != null)
            node.setAttribute(onyx.mediamanager.MainMenuButtonInfo.A_B_C_D("bfuckgdd"), String.valueOf(useAdvanced));
        return node;
    }

    /**
     * Merges the load results with OR, so the result is true if any inner step or the base step
     * loaded something.
     */
    public boolean loadStepStatus(NamedNode steps)
    {
        boolean success = false;
        if (basicInkRestrictionsStep != null)
            success |= basicInkRestrictionsStep.loadStepStatus(steps);
        if (advancedInkRestrictionsStep != null)
            success |= advancedInkRestrictionsStep.loadStepStatus(steps);
        if (newInkRestrictionsStep != null)
            success |= newInkRestrictionsStep.loadStepStatus(steps);

        // Restores the stored basic/advanced choice. An absent or empty attribute leaves
        // useAdvanced unchanged, and a stored true also switches the tab pane to the advanced tab.
        if(steps != null)
        {
            final NamedNode node = steps.getChild(getShortName());
            if (node != null)
            {
                final String useAdvancedStr = node.getAttribute(onyx.mediamanager.MainMenuButtonInfo.A_B_C_D("bfuckgdd"));
                if (useAdvancedStr != null && useAdvancedStr.length() > 0)
                {
                    useAdvanced = Boolean.parseBoolean(useAdvancedStr);
                    if (useAdvanced && tabbedPane.getTabCount() > 1)
                        tabbedPane.setSelectedIndex(1);
                }
            }
        }
        
        success |= super.loadStepStatus(steps);
        // The wrapper becomes COMPLETED if, for a legacy mode, either legacy step is completed.
        // Otherwise, including a legacy mode where neither is completed, the new step's state
        // decides.
        if (this.isLegacyInkRestriction() &&
            (this.basicInkRestrictionsStep.getState().equals(StepState.COMPLETED) ||
             this.advancedInkRestrictionsStep.getState().equals(StepState.COMPLETED)))
        {
            this.setState(StepState.COMPLETED);
        }
        else
        {
            if(this.newInkRestrictionsStep.getState().equals(StepState.COMPLETED))
                this.setState(StepState.COMPLETED);
        }
        return success;
    }

    /**
     * If the ink restrictions step is currently enabled for the selected mode.
     *
     * @return if the step is enabled
     */
    public boolean isEnabled()
    {
        // Defaults to enabled, so with no mode the step is always enabled.
        boolean isEnabled = true;
        if (mode != null)
        {
            // The printer may disable the ink restrictions.
            try
            {
                // The printer is asked whether ink restrictions apply to this printer, media and
                // mode combination.
                isEnabled = SPPrinter.enableInkRestrictions(
                    MediaManagerApp.getActivePrinter().getName(),
                    mode.getMedia().getNameWithMediaGroup(),
                    mode.getName());
            }
            catch (final NativeException e)
            {
                // When that query fails, the step is disabled for OEM dot patterns and for contone
                // ink configurations; any other case stays enabled.
                if (mode.getDotPattern() instanceof OEMDotPattern) isEnabled = false;
                InkConfig inkConfig = mode.getInkConfig();
                if(inkConfig != null && inkConfig.isContone())
                    isEnabled = false;
            }
            
            // Even when the printer allows restrictions, the active inner step can still disable
            // the step.
            if(isEnabled)
            {
                if (this.isLegacyInkRestriction())
                {
                    if (!useAdvanced)
                        isEnabled = basicInkRestrictionsStep.isEnabled();
                    else
                        isEnabled = advancedInkRestrictionsStep.isEnabled();
                }
                else
                {
                    isEnabled = newInkRestrictionsStep.isEnabled();
                }
            }
        }
        return isEnabled;
    }
    
    public boolean isVisited()
    {
        boolean visited = false;
        if (this.isLegacyInkRestriction())
        {
            if (!useAdvanced)
                visited = basicInkRestrictionsStep.isVisited();
            else
                visited = advancedInkRestrictionsStep.isVisited();
        }
        else
            visited = newInkRestrictionsStep.isVisited();
        
        return visited;
    }
    
    /**
     * Sets the wrapper's state and copies it to the active inner step only; the inactive steps
     * keep their own states.
     */
    public void setState(StepState state)
    {
        super.setState(state);
        if (this.isLegacyInkRestriction())
        {
            if (!useAdvanced)
            {
                if (basicInkRestrictionsStep != null)
                    basicInkRestrictionsStep.setState(state);
            }
            else
            {
                if (advancedInkRestrictionsStep != null)
                    advancedInkRestrictionsStep.setState(state);
            }
        }
        else
        {
            if (newInkRestrictionsStep != null)
                newInkRestrictionsStep.setState(state);
        }
    }

    /**
     * Remembers the mode that was changed.
     */
    @Override
    public void processModeChange(final Object src, final IMode updatedMode)
    {
        // The same mode object is ignored, so repeated notifications do not trigger rebuilds.
        if (mode == updatedMode)
        {
            return;
        }

        // The legacy decision is taken before and after the mode is replaced; the workflow is
        // rebuilt only when it changes, for example when a mode without new-restriction support
        // replaces one that has it.
        final boolean wasLegacy = isLegacyInkRestriction();
        mode = updatedMode;
        if (wasLegacy != isLegacyInkRestriction())
            updateStepUI();
    }
}
