/*
 * Pairs a prerequisite step with a flag that marks it as required. Equality ignores that flag, so
 * removing an equal entry from a list and adding a new one replaces the flag for that step.
 */
package onyx.mediamanager.wizard;

import onyx.mediamanager.MainMenuButtonInfo;

/**
 * This class is used to specify a step dependency.
 * @see IStep#addDependency(IWizard,IStep,boolean)
 * 
 */
public class StepDependency
{
    private IStep step;
    private boolean required;
    
    public StepDependency(IStep step, boolean required)
    {
        this.step = step;
        this.required = required;
    }

    public IStep getStep()
    {
        return step;
    }

    public boolean isRequired()
    {
        return required;
    }

    @Override
    public boolean equals(Object object)
    {
        if (object == this)
        {
            return true;
        }
        
        if (object instanceof StepDependency)
        {
            // Compares the steps by reference only. Two entries for the same step instance are
            // equal even when their required flags differ.
            return step == ((StepDependency)object).step;
        }
        
        return false;
    }

    @Override
    public int hashCode()
    {
        // Hashes the step alone, which keeps hashing consistent with equals.
        return step.hashCode();
    }

    @Override
    public String toString()
    {
        if (step != null)
        {
            return step.getID()+MainMenuButtonInfo.A_B_C_D("!*")+String.valueOf(required)+MainMenuButtonInfo.A_B_C_D("*");
        }
        return super.toString();
    }
}
