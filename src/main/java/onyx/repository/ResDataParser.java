/*
 * Builds a ResData from a NamedNode by reading one attribute from each of a fixed sequence of
 * child nodes, after first setting the resolution to 300 by 300. Every child except the alias one
 * is required: if any required child is absent, load returns null rather than a partly filled
 * object. A required child that is present but has a missing or empty attribute leaves that field
 * as ResData already holds it. Numbers go through DefaultParser, with the two process-option
 * values parsed in base 16, and the result is marked not visible before it is returned.
 */
package onyx.repository;

import java.util.Map;

import onyx.framework.repository.NamedNode;
import onyx.framework.utils.DefaultParser;
import onyx.framework.utils.Resolution;
import onyx.printer.AbstractCMSFile$1;
import onyx.printer.ResData;

public abstract class ResDataParser
{
	public static final String TAG_ALIAS = "Alias";
	public static final String TAG_RESOLUTION = "Resolution";
	public static final String TAG_REPLICATE = "Replicate";
	public static final String TAG_DUPCOUNT = "DupCount";
	public static final String TAG_LINEBYTES = "LineBytes";
	public static final String TAG_DENSITYFLAG = "DensityFlag";
	public static final String TAG_FULLTHRESH = "FullThresh";
	public static final String TAG_PROCOPTVAL = "ProcOptVal";
	public static final String TAG_PROCOPTMASK = "ProcOptMask";
	public static ResData load(NamedNode data)
	{
		// Starting at 300 by 300 means a resolution child with no usable attribute still yields a
		// resolution rather than none.
		ResData resData = new ResData(new Resolution(300.0, 300.0));
		NamedNode node = data.getChild(AbstractCMSFile$1.A_B_C_D(""));
		if (node == null)
			return null;
		
		String attr = node.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
		if ( (attr != null) && (attr.length() > 0) )
			resData.setResolution(new Resolution(attr));
		
		// the alias list is optional
		node = data.getChild(AbstractCMSFile$1.A_B_C_D(""));
		if (node != null)
		{
			Map attrs = node.getAttributes();
			String[] alias = null;
			// Attributes are looked up by a fixed name with the index 0, 1, 2 and so on appended,
			// up to the attribute count. For example, three attributes give three lookups, and a
			// lookup that finds nothing or an empty value leaves that array slot null.
			if ( (attrs != null) && (attrs.size() > 0) )
			{
				alias = new String[attrs.size()];
				String val;
				for (int i = 0; i < alias.length; i++)
				{
					val = (String)attrs.get(AbstractCMSFile$1.A_B_C_D("") + i);
					if ( (val != null) && (val.length() > 0) )
						alias[i] = val;
				}
				if (alias.length > 0)
				{
					resData.setAliasList(alias);
					// A lone alias is also copied onto the resolution itself; with two or more
					// aliases, only the list is set.
					if (alias.length == 1)
						resData.getResolution().setAlias(alias[0]);
				}
			}
		}
		
		// From here on each child is mandatory, so a missing child ends the load with null even
		// after earlier fields were filled.
		node = data.getChild(AbstractCMSFile$1.A_B_C_D("Sespnghtn"));
		if (node == null)
			return null;
		attr = node.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
		if ( (attr != null) && (attr.length() > 0) )
			resData.setReplicate(DefaultParser.parseInt(attr));
		
		node = data.getChild(AbstractCMSFile$1.A_B_C_D("EusAlqit"));
		if (node == null)
			return null;
		attr = node.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
		if ( (attr != null) && (attr.length() > 0) )
			resData.setDupCount(attr);
		
		node = data.getChild(AbstractCMSFile$1.A_B_C_D(""));
		if (node == null)
			return null;
		attr = node.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
		if ( (attr != null) && (attr.length() > 0) )
			resData.setLineBytes(DefaultParser.parseLong(attr));
		
		node = data.getChild(AbstractCMSFile$1.A_B_C_D(""));
		if (node == null)
			return null;
		attr = node.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
		if ( (attr != null) && (attr.length() > 0) )
			resData.setDensityFlag(DefaultParser.parseInt(attr));
		
		node = data.getChild(AbstractCMSFile$1.A_B_C_D(""));
		if (node == null)
			return null;
		attr = node.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
		if ( (attr != null) && (attr.length() > 0) )
			resData.setFullThreshold(DefaultParser.parseInt(attr));
		
		node = data.getChild(AbstractCMSFile$1.A_B_C_D(""));
		if (node == null)
			return null;
		attr = node.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
		if ( (attr != null) && (attr.length() > 0) )
		{
			attr = attr.replace(AbstractCMSFile$1.A_B_C_D(""), AbstractCMSFile$1.A_B_C_D(""));
			// The text left after the replace is parsed in base 16, so a value of 1F becomes 31.
			resData.setProcessOptionsValue(DefaultParser.parseInt(attr, 16));
		}
		
		node = data.getChild(AbstractCMSFile$1.A_B_C_D(""));
		if (node == null)
			return null;
		attr = node.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
		if ( (attr != null) && (attr.length() > 0) )
		{
			attr = attr.replace(AbstractCMSFile$1.A_B_C_D(""), AbstractCMSFile$1.A_B_C_D(""));
			resData.setProcessOptionsMask(DefaultParser.parseInt(attr, 16));
		}
		
		// This is reached only when every required child was found.
		resData.setVisible(false);
		return resData;
	}
}
