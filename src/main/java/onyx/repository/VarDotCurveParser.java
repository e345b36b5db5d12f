package onyx.repository;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import onyx.framework.repository.NamedNode;
import onyx.printer.AbstractCMSFile$1;
import onyx.printer.Curve;
import onyx.printer.VarDotCurve;

public abstract class VarDotCurveParser
{
	public static final String TAG_COVERAGE = "Coverage";
	public static final String TAG_LOW = "";
	public static final String TAG_MID = "Mid";
	public static final String TAG_HIGH = "";
	public static final String TAG_TRANSITION = "Transition";
	public static final String TAG_POINT = "Point";

	/**
	 * Get the Curve and Point objects for the current namespace
	 * 
	 * @param transitions The Vector containing all the Curve objects
	 * @param namespace The namespace containing the data to get the Curve or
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
	 * Loads a VarDotCurve from a Configuration namespace
	 * 
	 * @param namespace The namespace that contains the VarDotCurve
	 * @return A VarDotCurve object or null if problems occurred while
	 *         stratifying the data
	 */
	public static VarDotCurve load(NamedNode namespace)
	{
		if (namespace == null)
			return null;
		
		Curve coverage = null;
		NamedNode section = namespace.getChild(AbstractCMSFile$1.A_B_C_D(""));
		if (section != null)
			coverage = CurveParser.load(section);
		
		Vector low = new Vector();
		section = namespace.getChild(AbstractCMSFile$1.A_B_C_D(""));
		if (section == null)
			return null;
		getTransitions(low, section);
		
		Vector mid = new Vector();
		section = namespace.getChild(AbstractCMSFile$1.A_B_C_D(""));
		if (section == null)
			return null;
		getTransitions(mid, section);
		
		Vector high = new Vector();
		section = namespace.getChild(AbstractCMSFile$1.A_B_C_D(""));
		if (section == null)
			return null;
		getTransitions(high, section);
		
		VarDotCurve varDotCurve = new VarDotCurve(namespace.getName());
		varDotCurve.setCoverage(coverage);
		varDotCurve.setLow(low);
		varDotCurve.setMid(mid);
		varDotCurve.setHigh(high);
		
		return varDotCurve;
	}
	/**
	 * Saves a VarDotCurve to the supplied configuration namespace
	 * 
	 * @param varDotCurve The VarDotCurve to be saved.
	 * @param node The configuration namespace that is to be the parent of
	 *            the VarDotCurve configuration namespace
	 */
	public static void save(VarDotCurve varDotCurve, NamedNode node)
	{
		if ( (varDotCurve == null) || (node == null) )
			return;
		
		NamedNode child = node.createNamedNode(varDotCurve.getName());
		
		// save the coverage data if it exists
		Curve coverage = varDotCurve.getCoverage();
		if (coverage != null)
			CurveParser.save(AbstractCMSFile$1.A_B_C_D(""), coverage, child);
		
		// save the low transition data
		Vector low = varDotCurve.getLow();
		NamedNode curveChild = child.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
		for (int i = 0; i < low.size(); i++)
		{
			Curve curve = (Curve) low.get(i);
			CurveParser.save(AbstractCMSFile$1.A_B_C_D("") + i, curve, curveChild);
		}
		curveChild.addTo(child);
		
		// save the mid transition data
		Vector mid = varDotCurve.getMid();
		curveChild = child.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
		for (int i = 0; i < mid.size(); i++)
		{
			Curve curve = (Curve) mid.get(i);
			CurveParser.save(AbstractCMSFile$1.A_B_C_D("") + i, curve, curveChild);
		}
		curveChild.addTo(child);
		
		// save the high transition data
		Vector high = varDotCurve.getHigh();
		curveChild = child.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
		for (int i = 0; i < high.size(); i++)
		{
			Curve curve = (Curve) high.get(i);
			CurveParser.save(AbstractCMSFile$1.A_B_C_D("") + i, curve, curveChild);
		}
		curveChild.addTo(child);
		
		child.addTo(node);
	}
}
