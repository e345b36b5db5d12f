/*
 * Generic-type workflow definition that adds nothing to the inherited features list. getFeatures
 * therefore returns an empty list, and getAsDocumentElement writes a root element with no feature
 * children.
 */
package onyx.mediamanager.editor;

import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.workflow.CustomWorkflow;
import onyx.mediamanager.workflow.CustomWorkflow.WorkflowType;

/**
 * This definition does not have any features in it.
 */
public class GenericWorkflowDefinition extends WorkflowDefinition
{
    public GenericWorkflowDefinition (CustomWorkflow workflow)
    {
        super (workflow);
    }
    
    @Override
    public String getName ()
    {
        return MainMenuButtonInfo.A_B_C_D ("");
    }
    
    @Override
    public WorkflowType getType ()
    {
        return WorkflowType.GENERIC;
    }
}
