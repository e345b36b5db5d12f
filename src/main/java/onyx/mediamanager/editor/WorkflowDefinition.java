/*
 * Abstract base for workflow definitions. Subclasses fill the shared features list in their
 * constructors and supply a name and type, and getAsDocumentElement turns those into a DOM
 * element.
 */
package onyx.mediamanager.editor;

import java.util.ArrayList;
import java.util.List;

import onyx.mediamanager.MainMenuButtonInfo;
import onyx.mediamanager.workflow.CustomWorkflow;
import onyx.mediamanager.workflow.CustomWorkflow.WorkflowType;
import onyx.mediamanager.workflow.Feature;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Workflow definitions describe a workflow. They are templates 
 * from which instances of the workflow can be generated.
 */
public abstract class WorkflowDefinition
{
    /**
     * Subclass constructors append here. getFeatures hands out this same list, not a copy.
     */
    protected ArrayList<Feature> features = new ArrayList<Feature> ();
    protected CustomWorkflow workflow;

    public WorkflowDefinition (CustomWorkflow workflow)
    {
        this.workflow = workflow;
    }
    
    public List<Feature> getFeatures ()
    {
        return features;
    }
    
    public abstract String getName ();
    public abstract WorkflowType getType ();
    
    /**
     * Returns null for a null doc. The element is created by doc but not appended to it, so the
     * caller must attach it. Each feature adds one child element, in list order, carrying its
     * description as an attribute, beside the root's name and type attributes.
     */
    public Element getAsDocumentElement (Document doc)
    {
        if (doc == null)
        {
            return null;
        }
        
        Element root = doc.createElement (MainMenuButtonInfo.A_B_C_D ("xoqicjjq"));
        
        root.setAttribute (MainMenuButtonInfo.A_B_C_D ("oapg"),getName ());
        root.setAttribute (MainMenuButtonInfo.A_B_C_D ("uysg"),getType ().getID ());
        
        for (Feature feature: features)
        {
            Element featureElement = doc.createElement (MainMenuButtonInfo.A_B_C_D ("gedxrxd"));
            featureElement.setAttribute (MainMenuButtonInfo.A_B_C_D ("oapg"),feature.getDescription ());
            root.appendChild (featureElement);
        }
        
        return root;
    }
}
