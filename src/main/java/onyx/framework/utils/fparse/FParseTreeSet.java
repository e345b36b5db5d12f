package onyx.framework.utils.fparse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * A node of the {@link FParse} grammar tree: a name, its values (numbers as Double and strings,
 * in the order read) and its child nodes. The set holds the children in the order of its
 * comparator; with {@link FParseComparator} (which never reports equality) that is the reverse
 * of the order added, so lookups walk it backwards to follow the file's order.
 * Lookups search this node's descendants depth first for the named node; occurrences count from 0.
 */
public class FParseTreeSet extends TreeSet<Object>
{
	private final String name;
	private final Vector<Object> values = new Vector<Object>();

	public FParseTreeSet(String name, Comparator<Object> comparator)
	{
		super(comparator);
		this.name = name;
	}

	public void add(FParseTreeSet child)
	{
		super.add(child);
	}

	public void addToVector(Double value)
	{
		values.add(value);
	}

	public void addToVector(String value)
	{
		values.add(value);
	}

	/** The child nodes in the order they were added. */
	private ArrayList<FParseTreeSet> getChildren()
	{
		ArrayList<FParseTreeSet> children = new ArrayList<FParseTreeSet>();
		// Elements that are not nodes are skipped.
		for (Iterator<Object> it = descendingIterator(); it.hasNext();)
		{
			Object o = it.next();
			if (o instanceof FParseTreeSet) children.add((FParseTreeSet) o);
		}
		return children;
	}

	/** The first node below this one with the name, or null. */
	public FParseTreeSet findTreeByNodeName(String nodeName)
	{
		return find(nodeName, 0);
	}

	/** The occ-th (from 0) node below this one with the name, depth first, or null. */
	private FParseTreeSet find(String nodeName, int occ)
	{
		ArrayList<FParseTreeSet> found = new ArrayList<FParseTreeSet>();
		collect(nodeName, occ, found);
		return (found.size() > occ) ? found.get(occ) : null;
	}

	/**
	 * Returns true once found holds occ + 1 matches, which ends the whole walk. A node is checked
	 * before its own children, so a match comes before matches nested inside it. Example: occ 1
	 * stops at the second match.
	 */
	private boolean collect(String nodeName, int occ, ArrayList<FParseTreeSet> found)
	{
		for (FParseTreeSet child : getChildren())
		{
			// A null nodeName matches no node.
			if (child.name.equals(nodeName))
			{
				found.add(child);
				if (found.size() > occ) return true;
			}
			if (child.collect(nodeName, occ, found)) return true;
		}
		return false;
	}

	public Object[] getObjects(String nodeName)
	{
		return getObjects(nodeName, 0);
	}

	/** The values of the occ-th node with the name, or null if there is none. */
	public Object[] getObjects(String nodeName, int occ)
	{
		FParseTreeSet node = find(nodeName, occ);
		// Vector.toArray gives a new array, so callers can change it without touching the node.
		return (node == null) ? null : node.values.toArray();
	}

	public double[] getValues(String nodeName)
	{
		return getValues(nodeName, 0);
	}

	/** The number values of the occ-th node with the name, or null if there is none. */
	public double[] getValues(String nodeName, int occ)
	{
		// null means there is no such node; an empty array means the node has no numbers.
		ArrayList<Double> numbers = valuesOf(nodeName, occ, Double.class);
		if (numbers == null) return null;
		double[] result = new double[numbers.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = numbers.get(i);
		return result;
	}

	public Double getValue(String nodeName)
	{
		return getValue(nodeName, 0);
	}

	/** The first number value of the occ-th node with the name, or null. */
	public Double getValue(String nodeName, int occ)
	{
		double[] numbers = getValues(nodeName, occ);
		// Gives null both for a missing node and for a node without numbers.
		return (numbers == null || numbers.length == 0) ? null : Double.valueOf(numbers[0]);
	}

	public String[] getStrings(String nodeName)
	{
		return getStrings(nodeName, 0);
	}

	/** The string values of the occ-th node with the name, or null if there is none. */
	public String[] getStrings(String nodeName, int occ)
	{
		ArrayList<String> strings = valuesOf(nodeName, occ, String.class);
		return (strings == null) ? null : strings.toArray(new String[strings.size()]);
	}

	/** The values of the given type of the occ-th node with the name, or null if there is none. */
	private <T> ArrayList<T> valuesOf(String nodeName, int occ, Class<T> type)
	{
		FParseTreeSet node = find(nodeName, occ);
		if (node == null) return null;
		ArrayList<T> found = new ArrayList<T>();
		// Values of other types are left out, and the rest keep their order. Example: values [1.0,
		// "a", 2.0] give numbers [1.0, 2.0] and strings ["a"]. Null values fail isInstance, so the
		// later unboxing never meets null.
		for (Object o : node.values)
			if (type.isInstance(o)) found.add(type.cast(o));
		return found;
	}

	public String getString(String nodeName)
	{
		return getString(nodeName, 0);
	}

	/** The first string value of the occ-th node with the name, or null. */
	public String getString(String nodeName, int occ)
	{
		String[] strings = getStrings(nodeName, occ);
		return (strings == null || strings.length == 0) ? null : strings[0];
	}
}
