/*
 * Wizard over the given components and callback that adds only a title, read from
 * VariableDataTool's resources.
 */
package onyx.core.source.variabledata;

import java.awt.Component;
import java.util.List;

import onyx.core.admin.AboutTab;

public class VariableDataWizard extends BasicWizard
{
    public VariableDataWizard(Component pWizardParent, List<IWizardComponent> pWizardComponents, IWizardComponent.VariableDataWizardResult pCallback)
    {
        super(pWizardParent, pWizardComponents, pCallback);
    }

    private String getString(String key)
    {
        return VariableDataTool.getString(key);
    } 
    
    @Override
    public String getWizardTitle()
    {
        return getString(AboutTab.A_B_C_D("jmsmwrZpniohfdl"));
    }
}
