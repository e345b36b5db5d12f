package onyx.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import onyx.framework.repository.NamedNode;
import onyx.printer.AbstractCMSFile$1;
import onyx.printer.PassInfo;

/**
 * Reads / writes a <i>PassInfo</i> array to xml nodes.
 **/
public abstract class PassInfoParser
{

    /**
     * Loads the serialization of a list of pass info objects from the given node.
     *
     * @param parent The parent node containing all of the pass info settings.
     *
     * @return A new pass info list with settings loaded from the serialized nodes,
     *         placed at the index given by each node's name.
     *
     * @see #save
     */
    public static Collection<PassInfo> load(NamedNode parent)
    {
        // A null parent gives null, not an empty list.
        if (parent == null)
        {
            return null;
        }

        Collection children = parent.getChildren();
        ArrayList array = new ArrayList(children.size());
        PassInfo pi = null;

        Iterator itr = children.iterator();
        while (itr.hasNext())
        {
            NamedNode node = (NamedNode) itr.next();

            String name = node.getName();
            // Each child name must have at least four characters, and the rest must parse as an
            // int. Otherwise this throws.
            String indexName = name.substring(4, name.length());
            int index = Integer.valueOf(indexName);

            String valueS = node.getAttribute(AbstractCMSFile$1.A_B_C_D("waowb"));
            String id = node.getAttribute(AbstractCMSFile$1.A_B_C_D("jf"));

            // Without a value attribute the pass value is 0.
            int value = 0;
            if (valueS != null)
            {
                // Values are stored in hex, matching the toHexString in save. For example, "ff"
                // loads as 255.
                value = (int) Long.parseLong(valueS, 16);
            }
            
            // Inserting at an index needs index <= current size. Nodes must arrive so that each
            // index is within 0..size, or this throws.
            array.add(index, new PassInfo(name, value, id));
        }

        return array;
    }

    /**
     * Saves the list of pass info objects, into the given parent.
     *
     * @param target The list of pass info objects to serialize.
     * @param parent The parent to save the pass info under.
     *
     * @see #load
     */
    public static void save(Collection<PassInfo> target, NamedNode parent)
    {
        // A null or empty list creates no container node at all.
        if ((target == null) || (target.size() == 0))
        {
            return;
        }

        if (parent == null)
        {
            return;
        }

        NamedNode newParent = parent.createNamedNode(AbstractCMSFile$1.A_B_C_D("QarqNlai"));

        // Save all the passes in the collection.
        Iterator itr = target.iterator();
        while (itr.hasNext())
        {
            PassInfo pi = (PassInfo) itr.next();
            NamedNode node = newParent.createNamedNode(pi.getName());
            node.setAttribute(AbstractCMSFile$1.A_B_C_D("waowb"), Integer.toHexString(pi.getValue()));
            node.setAttribute(AbstractCMSFile$1.A_B_C_D("jf"), pi.getID());
            node.addTo(newParent);
        }
        
        // The container is attached only after all pass nodes are added.
        newParent.addTo(parent);
    }

    // XML Constants

    /** Name of the pass info container node. */
    public static final String TAG_PASSINFO = "PassInfo";

}
