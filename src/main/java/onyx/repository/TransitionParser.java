package onyx.repository;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import onyx.framework.repository.NamedNode;
import onyx.framework.utils.DefaultParser;
import onyx.printer.AbstractCMSFile$1;
import onyx.printer.Transition;

public abstract class TransitionParser
{
	private static void addTransition(Vector<Transition> transitions, int inkIndex, Transition transition)
	{
		if ( (transitions == null) || (transition == null) )
			return;
		
		// See if Transition is already a part of the list
		if (! transitions.contains(transition) )
		{
			// Validate the index of the Transition
			if (inkIndex >= transitions.size())
			{
				// If the index is larger than the collection of
				// inks, see if the index is larger than the capacity.
				// If so, increase the capacity.
				if (inkIndex >= transitions.capacity())
					transitions.ensureCapacity(inkIndex + 1);

				// Set the size beyond what the index is, so that
				// the Vector can successfully set the Transition.
				// Throwing an IndexOutOfBoundsException, otherwise.
				transitions.setSize(transitions.capacity());
			}
			
			// Set the Transition in the transitions Vector
			transitions.set(inkIndex, transition);
		}
	}
	/**
	 * Loads a Vector of Transition objects from a configuration namespace.
	 * 
	 * @param transitions
	 *            The configuration namespace that contains the Transition
	 *            objects.
	 * @return Returns a Vector of Transition objects.
	 */
	public static Vector<Transition> load(NamedNode transitions)
	{
		Vector<Transition> list = new Vector<Transition>();
		
		if (transitions != null)
		{
			String attr;
			Transition transition;
			Collection children = transitions.getChildren();
			Iterator iter = children.iterator();
			while (iter.hasNext())
			{
				NamedNode node = (NamedNode) iter.next();
				
				int inkIndex = -1;
				attr = node.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
				if ( (attr != null) && (attr.length() > 0) )
					inkIndex = DefaultParser.parseInt(attr);

				attr = node.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
				if ( (attr == null) || (attr.length() <= 0) )
					continue;
				
				transition = new Transition(node.getName(), DefaultParser.parseInt(attr));
				if (inkIndex >= 0)
					addTransition(list, inkIndex, transition);
				else
					list.add(transition);
			}
		}
		return list;
	}
}
