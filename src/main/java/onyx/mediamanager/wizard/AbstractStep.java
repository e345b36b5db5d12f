package onyx.mediamanager.wizard;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Base of all wizard steps: gives each step a default short name and keeps the
 * flag telling whether a print has been performed on the step. Every step created is
 * remembered (weakly) so that a workflow can find its step from the ID that a feature
 * names (see {@link #findStep(String, IWizard)}).
 */
public abstract class AbstractStep implements IStep
{
    /** All steps created, oldest first. */
    private static final ArrayList<WeakReference<AbstractStep>> createdSteps =
        new ArrayList<WeakReference<AbstractStep>>();

    /** Whether a print has been performed on this step. */
    private boolean printPerformed = false;

    protected AbstractStep()
    {
        // The list is shared by every thread that creates steps, so each access locks it.
        synchronized (createdSteps)
        {
            // A weak reference never keeps a step alive. Cleared entries are removed later, in
            // findStep.
            createdSteps.add(new WeakReference<AbstractStep>(this));
        }
    }

    /**
     * Returns the name identifier of this step; by default the simple name of its class.
     *
     * @return the name identifier.
     */
    public String getShortName()
    {
        // Subclasses may override this to give a different name.
        return getClass().getSimpleName();
    }

    /**
     * Sets whether a print has been performed on this step.
     *
     * @param printPerformed flag indicating whether a print has been performed.
     */
    public void setPrintPerformed(boolean printPerformed)
    {
        this.printPerformed = printPerformed;
    }

    /**
     * @return whether a print has been performed on this step.
     */
    protected boolean isPrintPerformed()
    {
        return printPerformed;
    }

    /**
     * Finds a created step of the given wizard by its ID.
     *
     * @param id the ID of the step
     * @param wizard the wizard the step belongs to
     * @return the step, or null if the wizard has no step with that ID
     */
    public static IStep findStep(String id, IWizard wizard)
    {
        // Null input returns null without a search.
        if (id == null || wizard == null)
        {
            return null;
        }
        synchronized (createdSteps)
        {
            // Only BasicStep instances of this very wizard object count. The search goes oldest
            // first, so with duplicate IDs the oldest step wins.
            Iterator<WeakReference<AbstractStep>> it = createdSteps.iterator();
            while (it.hasNext())
            {
                AbstractStep step = it.next().get();
                if (step == null)
                {
                    // Removing through the iterator is allowed while the lock is held.
                    it.remove();
                }
                else if (step instanceof BasicStep && ((BasicStep) step).getWizard() == wizard
                    && id.equals(step.getID()))
                {
                    return step;
                }
            }
        }
        return null;
    }
}
