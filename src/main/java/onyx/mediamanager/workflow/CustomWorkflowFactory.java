package onyx.mediamanager.workflow;

import org.w3c.dom.NodeList;

/**
 * The CustomWorkflowFactory class creates workflow objects.
 *
 */
public abstract class CustomWorkflowFactory {

	/**
	 * This method constructs a CustomNewMediaWorkflow object.
	 *
	 * @param name java.lang.String The object name.
	 * @param featuresNodeList org.w3c.dom.NodeList The object features root
	 *            node.
	 * @return onyx.mediamanager.workflow.CustomWorkflow The new workflow.
	 */
	public static CustomWorkflow getWorkflow(String name, NodeList featuresNodeList)
	{
        return new CustomNewMediaWorkflow(name, featuresNodeList);

	}
}
