/*
 * Stores a list of Level value arrays as child nodes of one container node, with each value in an
 * attribute keyed by its index, and rebuilds the list from those children.
 */
package onyx.repository;

import static onyx.printer.AbstractCMSFile$1.A_B_C_D;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import onyx.framework.repository.NamedNode;
import onyx.framework.utils.DefaultParser;
import onyx.printer.Level;

public abstract class LevelLUTParser
{
	public static final String TAG_LEVELLUT = "LevelLut";

	public static ArrayList<Level> load(NamedNode root)
	{
		if (root == null)

			return null;

		ArrayList<Level> levels = new ArrayList<Level>();
		Map<String, String> tempAttsMap;
		String atValue;
		int count;
		String name = A_B_C_D("Muw");
		String child;
		// Levels are renamed on load: a fixed prefix plus a counter that advances only for kept
		// children. For example, children with 2, 0 and 3 attributes give two levels numbered 0
		// and 1, and the saved node names are ignored.
		int currentLevel = 0;

		Collection<NamedNode> nodes = root.getChildren();
		for (NamedNode i : nodes)
		{
			tempAttsMap = i.getAttributes();
			if (tempAttsMap == null || tempAttsMap.size() <= 0)

				continue;

			count = tempAttsMap.size();
			int[] tempValues = new int[count];
			// The array length equals the number of attributes, and any index whose key is absent
			// stays 0.
			for (int m = 0; m < count; m++)
			{
				child = A_B_C_D("M") + m;
				atValue = tempAttsMap.get(child);

				if (atValue != null && atValue.length() > 0)
					tempValues[m] = DefaultParser.parseInt(atValue);
			}
			levels.add(new Level(name + currentLevel, tempValues));
			currentLevel++;
		}

		return levels;
	}

	public static void save(ArrayList<Level> levels, NamedNode parent)
	{
		if (parent == null || levels == null)

			return;

		String child = A_B_C_D("MeugiJtt");
		NamedNode lvlNode = parent.createNamedNode(child);
		for (Level i : levels)
		{
			NamedNode tempNode = lvlNode.createNamedNode(i.getName());
			int[] tempValues = i.getValues();
			int count = tempValues.length;
			for (int m = 0; m < count; m++)
			{
				child = A_B_C_D("M") + m;
				String value = String.valueOf(tempValues[m]);
				tempNode.setAttribute(child, value);
			}
			tempNode.addTo(lvlNode);
		}
		lvlNode.addTo(parent);
	}
}
