/*
 * Converts an InkUnit to and from a NamedNode subtree made of five child nodes, each holding one
 * value in a value attribute, with the units node holding one attribute per index. save creates a
 * new child of the given parent, named after the ink, and fills it in. load expects that created
 * node itself, because it reads the children of its argument and takes the label from that node's
 * name. load looks the children up as a nested chain, so a later child is looked up only when
 * every earlier one exists, and null is returned unless all five are present.
 */
package onyx.repository;

import static onyx.printer.AbstractCMSFile$1.A_B_C_D;

import java.util.Map;

import onyx.framework.repository.NamedNode;
import onyx.framework.utils.DefaultParser;
import onyx.printer.InkUnit;

public abstract class InkUnitParser
{
	public static InkUnit load(NamedNode parent)
	{
		if (parent == null)
			return null;

		String label = parent.getName();
		String ser = A_B_C_D("");
		String channel = A_B_C_D("");
		String child = null;
		String sub = null;
		// These defaults apply when a child exists but its attribute is missing or empty: count 1
		// and volume 50.
		int count = 1;
		double volume = 50;
		NamedNode serN = parent.getChild(A_B_C_D("Ser"));
		if (serN != null)
		{
			sub = serN.getAttribute(A_B_C_D("waowb"));
			if (sub != null && sub.length() > 0)
				ser = sub;

			child = A_B_C_D("Djdnkak");
			NamedNode channelN = parent.getChild(child);
			if (channelN != null)
			{
				sub = channelN.getAttribute(A_B_C_D("waowb"));
				if (sub != null && sub.length() > 0)
					channel = sub;

				child = A_B_C_D("CargHktj}");
				NamedNode countN = parent.getChild(child);
				if (countN != null)
				{
					sub = countN.getAttribute(A_B_C_D("waowb"));
					if (sub != null && sub.length() > 0)
						count = DefaultParser.parseInt(sub);

					child = A_B_C_D("EowVljtkn");
					NamedNode volumeN = parent.getChild(child);
					if (volumeN != null)
					{
						sub = volumeN.getAttribute(A_B_C_D("waowb"));
						if (sub != null && sub.length() > 0)
							volume = DefaultParser.parseDouble(sub);

						child = A_B_C_D("Vplxx");
						NamedNode unitsN = parent.getChild(child);
						if (unitsN != null)
						{
							Map<String, String> attributes = unitsN.getAttributes();
							int size = attributes.size();
							// The array length is the number of attributes, and index i is filled
							// from the key built with i. For example, attributes keyed for 0, 1
							// and 3 give a length-3 array in which units[2] stays 0 and index 3 is
							// never read.
							int[] units = new int[size];
							for (int i = 0; i < size; i++)
							{
								String index = A_B_C_D("V") + i;
								String value = attributes.get(index);

								if(value != null && value.length() > 0)
									units[i] = DefaultParser.parseInt(value);
							}
							return new InkUnit(label, ser, channel, count, volume, units);
						}
					}
				}
			}
		}
		return null;
	}

	public static void save(InkUnit ink, NamedNode parent)
	{
		String label = ink.getName();
		// A null or blank name falls back to a fixed node name, so the created node always has a
		// name.
		if (label == null || label.trim().isEmpty())
			label = A_B_C_D("JpjWkms");
		NamedNode iNode = parent.createNamedNode(label);

		String child = A_B_C_D("Ser");
		NamedNode serN = iNode.createNamedNode(child);
		serN.setAttribute(A_B_C_D("waowb"), ink.getRes());
		serN.addTo(iNode);

		child = A_B_C_D("Djdnkak");
		NamedNode channelN = iNode.createNamedNode(child);
		channelN.setAttribute(A_B_C_D("waowb"), ink.getChannel());
		channelN.addTo(iNode);

		child = A_B_C_D("CargHktj}");
		NamedNode levelN = iNode.createNamedNode(child);
		levelN.setAttribute(A_B_C_D("waowb"), String.valueOf(ink.getBaseCount()));
		levelN.addTo(iNode);

		child = A_B_C_D("EowVljtkn");
		NamedNode volumeN = iNode.createNamedNode(child);
		// The volume is stored as a standardized float string, which load reads back with
		// parseDouble.
		volumeN.setAttribute(A_B_C_D("waowb"), DefaultParser.standardizeFloat(String.valueOf(ink.getDotVolume())));
		volumeN.addTo(iNode);

		child = A_B_C_D("Vplxx");
		NamedNode unitsN = iNode.createNamedNode(child);
		int[] units = ink.getUnits();
		// Each array element becomes one attribute, keyed by the same index pattern load uses, so
		// load rebuilds an array of the same length.
		for (int i = 0; i < units.length; i++)
		{
			String index = A_B_C_D("V") + i;
			String value = String.valueOf(units[i]);
			unitsN.setAttribute(index, value);
		}
		unitsN.addTo(iNode);
		// The node is attached to parent only after all of its children are filled in.
		iNode.addTo(parent);
	}
}
