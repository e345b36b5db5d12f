package onyx.repository;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import onyx.framework.repository.NamedNode;
import onyx.printer.AbstractCMSFile$1;

public class BasicNamedNode implements NamedNode {
    private String name;
    private HashMap<String, String> attributes;
    private LinkedList<NamedNode> children;
    private NamedNode parent;

    /**
     * Constructor for the BasicNamedNode object
     * 
     * @param name  the node name
     */
    public BasicNamedNode(String name) {
        this.name = name;
        attributes = new HashMap();
        children = new LinkedList();
    }

    /**
     * Constructor for the BasicNamedNode object
     * 
     * @param name        the node name
     * @param attributes  the attribute map used by this node
     */
    public BasicNamedNode(String name, HashMap<String, String> attributes) {
        this(name);
        this.attributes = attributes;
        this.children = new LinkedList();
    }

    /**
     * @see NamedNode#getName()
     */
    public String getName() { return this.name; }

    /**
     * @see NamedNode#getChildren()
     */
    public Collection<NamedNode> getChildren() {
        return new LinkedList(this.children);
    }

    /**
     * @see NamedNode#getChild(java.lang.String)
     */
    public NamedNode getChild(String name) { return this.getChild(name, false); }

    /**
     * @see NamedNode#getChild(java.lang.String, boolean)
     */
    public NamedNode getChild(String name, boolean ignoreCase) {
        for (NamedNode node : this.children) {
            if (ignoreCase) {
                if (node.getName().equalsIgnoreCase(name)) {
                    return node;
                }
            }

            else if (node.getName().equals(name)) { return node; }
        }

        return null;
    }

    /**
     * Gets the attribute attribute of the BasicNamedNode object
     * 
     * @param name  the attribute name
     * @return      The attribute value
     */
    public String getAttribute(String name) { return this.attributes.get(name); }

    /**
     * Gets the attributes attribute of the BasicNamedNode object
     * 
     * @return  The attribute value
     */
    public Map<String, String> getAttributes() { return this.attributes; }

    /**
     * Sets the attribute attribute of the BasicNamedNode object
     * 
     * @param name   the attribute name
     * @param value  the attribute value
     */
    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    /**
     * Sets the name attribute of the BasicNamedNode object
     * 
     * @param name  the node name
     */
    public void setName(String name) { this.name = name; }

    /**
     * @return   The parent value
     */
    public NamedNode getParent() { return this.parent; }

    /**
     * Appends this node to the children of the given parent.
     * 
     * @param parent  the new parent
     */
    public void addTo(NamedNode parent) {
        if (parent == null) { return; }

        if (parent instanceof BasicNamedNode) {
            BasicNamedNode basicNode = (BasicNamedNode) parent;
            this.parent = parent;
            basicNode.children.addLast(this);
            return;
        }

        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    /**
     * Inserts this node as the first child of the given parent.
     * 
     * @param parent  the new parent
     */
    public void insertInto(NamedNode parent) {
        if (parent == null) { return; }

        if (parent instanceof BasicNamedNode) {
            BasicNamedNode basicNode = (BasicNamedNode) parent;
            this.parent = parent;
            basicNode.children.addFirst(this);
            return;
        }

        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    /**
     * Inserts this node into the given parent before the given child,
     * or at the end if that child is not found.
     * 
     * @param parent   the new parent
     * @param addNode  the child to insert before
     */
    public void addBefore(NamedNode parent, NamedNode addNode) {
        if (parent == null) { return; }

        if (parent instanceof BasicNamedNode) {
            BasicNamedNode basicNode = (BasicNamedNode) parent;
            this.parent = parent;
            int index = basicNode.children.indexOf(addNode);
            if (index == -1) { basicNode.children.add(this); }

            else { basicNode.children.add(index, this); }
            return;
        }

        throw new UnsupportedOperationException(AbstractCMSFile$1.A_B_C_D(""));
    }

    /**
     * Removes this node from its parent.
     */
    public void detach() {
        if ((this.parent != null) && (this.parent instanceof BasicNamedNode)) {
            ((BasicNamedNode) this.parent).remove(this);
        }

        this.parent = null;
    }

    /**
     * Removes all children of this node.
     */
    public void clearChildren() {
        this.children.clear();
    }

    public boolean isRoot() {
        return this.parent == null;
    }

    public boolean isLeaf() {
        return this.children.size() == 0;
    }

    public int getChildCount() {
        return this.children.size();
    }

    /**
     * Factory method
     * 
     * @param name  the node name
     * @return      a new node
     */
    public NamedNode createNamedNode(String name) {
        return new BasicNamedNode(name);
    }

    /**
     * Removes the given child from this node.
     * 
     * @param node  the child to remove
     */
    public void remove(BasicNamedNode node) {
        if (node != null) { this.children.remove(node); }
    }

    @Override
    public String toString() {
        return AbstractCMSFile$1.A_B_C_D("") + getName() + AbstractCMSFile$1.A_B_C_D("") + getAttributes()
                + AbstractCMSFile$1.A_B_C_D("");
    }
}
