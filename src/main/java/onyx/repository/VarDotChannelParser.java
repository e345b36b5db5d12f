package onyx.repository;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import onyx.framework.repository.NamedNode;
import onyx.printer.AbstractCMSFile$1;
import onyx.printer.Curve;
import onyx.printer.VarDotChannel;

public abstract class VarDotChannelParser
{
	public static final String TAG_CHAN = "Chan";
	public static final String TAG_TRANSITIONS = "Transitions";
	public static final String TAG_COVERAGE = "Coverage";
	public static final String ATTRIBUTE_INK = "";
	public static final String TAG_TRANSITION = "Transition";
	public static final String TAG_POINT = "Point";
	/**
	 * Get the Curve and Point objects for the current namespace
	 * 
	 * @param transitions
	 *            The Vector containing all the Curve objects
	 * @param namespace
	 *            The namespace containing the data to get the Curve or
	 *            Point(s) to create the Curve from
	 */
	private static void getTransitions(Vector<Curve> transitions, NamedNode namespace)
	{
		if ( (transitions == null) || (namespace == null) )
			return;
		
		Curve curve;
		Collection children = namespace.getChildren();
		Iterator iter = children.iterator();
		while (iter.hasNext())
		{
			NamedNode child = (NamedNode) iter.next();
			curve = CurveParser.load(child);
			if (curve != null)
				transitions.add(curve);
		}
	}
	/**
	 * Loads a VarDotChannel from a Configuration namespace
	 * 
	 * @param namespace
	 *            The namespace that contains the VarDotChannel
	 * @return A VarDotChannel object or null if problems occurred while
	 *         stratifying the data
	 */
	public static VarDotChannel load(NamedNode namespace)
	{
		if (namespace == null)
			return null;
		
		Curve coverage = null;
		NamedNode section = namespace.getChild(AbstractCMSFile$1.A_B_C_D(""));
		if (section == null)
			return null;
		coverage = CurveParser.load(section);
		
		Vector transitions = new Vector();
		section = namespace.getChild(AbstractCMSFile$1.A_B_C_D(""));
		if (section == null)
			return null;
		getTransitions(transitions, section);
		
		VarDotChannel varDotChannel = new VarDotChannel(namespace.getAttribute(AbstractCMSFile$1.A_B_C_D("")));
		varDotChannel.setCoverage(coverage);
		varDotChannel.setTransitions(transitions);
		
		return varDotChannel;
	}
	/**
	 * Saves a VarDotChannel to the supplied configuration namespace.
	 * 
	 * @param varDotChannel
	 *            The VarDotChannel to be saved.
	 * @param varDotChannelIndex
	 *            The index for the current VarDotChannel.
	 * @param node
	 *            The configuration namespace that is to be the parent of
	 *            the VarDotChannel configuration namespace.
	 */
	public static void save(VarDotChannel varDotChannel, int varDotChannelIndex, NamedNode node)
	{
		if ( (varDotChannel == null) || (node == null) )
			return;
		NamedNode child = node.createNamedNode(AbstractCMSFile$1.A_B_C_D("") + varDotChannelIndex);
		child.setAttribute(AbstractCMSFile$1.A_B_C_D(""), varDotChannel.getName());
		
		// save the coverage data if it exists
		Curve coverage = varDotChannel.getCoverage();
		if (coverage != null)
			CurveParser.save(AbstractCMSFile$1.A_B_C_D(""), coverage, child);
		
		// save the transition data
		Vector transitions = varDotChannel.getTransitions();
		NamedNode transitionsChild = child.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
		for (int i = 0; i < transitions.size(); i++)
		{
			Curve curve = (Curve) transitions.get(i);
			CurveParser.save(AbstractCMSFile$1.A_B_C_D("") + i, curve, transitionsChild);
		}
		transitionsChild.addTo(child);
		
		child.addTo(node);
	}
}
