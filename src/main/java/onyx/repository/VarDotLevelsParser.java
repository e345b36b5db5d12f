package onyx.repository;

import java.util.Map;

import onyx.framework.repository.NamedNode;
import onyx.framework.utils.DefaultParser;
import onyx.printer.AbstractCMSFile$1;

public abstract class VarDotLevelsParser {

	//=== Loading ===//

	/**
	 * Loads an array of integers
	 * @param node The repository node holding the array
	 * @return The array of integers
	 */
	public static int[] load(final NamedNode node) {
		if (node == null) return null;
		final Map attributes = node.getAttributes();
		final int count = attributes.size();
		final int[] array = new int[count];
		String temp;
		for (int i = 0; i < count; i++) {
			temp = (String)attributes.get(AbstractCMSFile$1.A_B_C_D("") + i);
			if ((temp != null) && (temp.length() > 0)) array[i] = DefaultParser.parseInt(temp);
		}
		return array;
	}

	//=== Saving ===//

	/** Saves an array of integers
	 * @param array The array of integers
	 * @param node The repository node for holding the array */
	public static void save(final int[] array, final NamedNode node) {
		if ((array == null) || (node == null)) return;
		final NamedNode child = node.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
		for (int i = 0; i < array.length; i++) {
			child.setAttribute(AbstractCMSFile$1.A_B_C_D("") + i, String.valueOf(array[i]));
		}
		child.addTo(node);
	}

}
