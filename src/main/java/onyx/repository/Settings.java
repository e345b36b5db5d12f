package onyx.repository;

import java.util.Collection;
import java.util.Map;

import onyx.framework.repository.NamedNode;

public interface Settings
{
	/**
	 * Get the collection of setting nodes
	 * 
	 * @return Returns the setting nodes
	 */
	public Collection<NamedNode> getSettingNodes();
	/**
	 * Add a setting node
	 * 
	 * @param name The name of the new setting
	 * @param type The type the new setting is associated with
	 * @param attributes The attributes for the new setting
	 * @return The new setting node
	 */
	public NamedNode addSettingNode(String name, String type, Map<String, String> attributes);
	/**
	 * Get the value of an attribute
	 * 
	 * @param attr The name of the attribute
	 * @return Returns the value of the attribute
	 */
	public String getAttribute(String attr);
	/**
	 * Set the value of an attribute
	 * 
	 * @param attr The name of the attribute
	 * @param val The new value of the attribute
	 */
	public void setAttribute(String attr, String val);
	public NamedNode getRoot();
}
