/*
 * Reads and writes a single integer channel value kept in a value attribute.
 */
package onyx.repository;

import static onyx.printer.AbstractCMSFile$1.A_B_C_D;

import onyx.framework.repository.NamedNode;

public class LabelChannelParser
{
	public static final String TAG_LABELCHANNEL = "LabelChannel";

	public static int load(NamedNode node)
	{
		if (node == null)
			return 0;

		String str = node.getAttribute(A_B_C_D("waowb"));

		// A missing or non-numeric attribute makes Integer.parseInt throw NumberFormatException.
		return Integer.parseInt(str);
	}

	public static void save(int channel, NamedNode node)
	{
		// Zero is never written, and load also yields 0 for a null node, so zero and absence read
		// back the same.
		if (channel == 0)
			return;

		if (node == null)
			return;

		NamedNode cNode = node.createNamedNode(A_B_C_D("MaagiGogghph"));
		cNode.setAttribute(A_B_C_D("waowb"), String.valueOf(channel));
		cNode.addTo(node);
	}
}
