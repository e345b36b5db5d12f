/*
 * Declares the contract for a named tree node. Each node holds string attributes and child nodes
 * that can be looked up by id, and it can be attached to, inserted into or detached from a parent.
 * Implementations decide how nodes are stored and ordered.
 */
package onyx.framework.repository;

import java.util.Collection;
import java.util.Map;

public interface NamedNode {
	public String getName();

	public Collection<NamedNode> getChildren();

	public NamedNode getChild(String id);
	
	public NamedNode getChild(String id, boolean create);

	public String getAttribute(String name);

	public Map<String, String> getAttributes();

	public void setAttribute(String name, String value);

	public void setName(String name);

	public NamedNode getParent();

	public void addTo(NamedNode parent);

	public void insertInto(NamedNode parent);
	
	public void addBefore(NamedNode node, NamedNode parent);

	public void detach();

	public void clearChildren();

	public boolean isRoot();

	public boolean isLeaf();

	public int getChildCount();

	public NamedNode createNamedNode(String name);
}
