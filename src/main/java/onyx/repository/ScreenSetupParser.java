/*
 * Reads and writes a ScreenSetup as a NamedNode whose children are the individual screens, each
 * stored as a node named after the screen. load turns each child that has all three required
 * attributes into a ScreenData, fills two optional values with -1 when they are absent, and
 * returns null when no child qualifies. save mirrors this by writing one node per ScreenData and
 * leaving out any optional attribute whose value is -1. As a result, a saved setup loads back with
 * the same -1 defaults.
 */
package onyx.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import onyx.framework.repository.NamedNode;
import onyx.framework.utils.DefaultParser;
import onyx.printer.AbstractCMSFile$1;
import onyx.printer.ScreenData;
import onyx.printer.ScreenSetup;

public abstract class ScreenSetupParser
{
	public static final String TAG_LPI = "";
	public static final String TAG_ANGLE = "";
	public static final String TAG_FUNCTION = "";
	public static final String TAG_PLACEMENT = "";
	public static final String TAG_SHADES = "";
	
	/**
	 * Loads a Screen Setup from a Configuration Namespace
	 * 
	 * @param screenNamespace
	 *            The Configuration Namespace for the Screen Setup
	 * @return The Screen Setup retrieved from the Configuration Namespace
	 *         or null if no screen could be read
	 */
	public static ScreenSetup load(NamedNode screenNamespace)
	{
		ScreenData data;
		ArrayList list = new ArrayList();
		
		String screenName = null;
		double lpi;
		double angle;
		int function;
		int shades = -1;
		int placement = -1;
		String attr = null;
		// screenNamespace is dereferenced here without a check, so load needs a non-null node,
		// unlike save.
		Collection children = screenNamespace.getChildren();
		Iterator iter = children.iterator();
		while (iter.hasNext())
		{
			NamedNode screenDefNamespace = (NamedNode) iter.next();
			// These are reset for each child so that a screen lacking an optional value does not
			// inherit one from the previous screen.
			shades = -1;
			placement = -1;
			
			attr = screenDefNamespace.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
			// A missing or empty value in any of the first three lookups skips only this child,
			// not the whole setup.
			if ( (attr == null) || (attr.length() <= 0) )
				continue;
			lpi = DefaultParser.parseDouble(attr);
			
			attr = screenDefNamespace.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
			if ( (attr == null) || (attr.length() <= 0) )
				continue;
			angle = DefaultParser.parseDouble(attr);
			
			attr = screenDefNamespace.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
			if ( (attr == null) || (attr.length() <= 0) )
				continue;
			function = DefaultParser.parseInt(attr);
			
			attr = screenDefNamespace.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
			if ( (attr != null) && (attr.length() > 0) )
				shades = DefaultParser.parseInt(attr);
			
			attr = screenDefNamespace.getAttribute(AbstractCMSFile$1.A_B_C_D(""));
			if ( (attr != null) && (attr.length() > 0) )
				placement = DefaultParser.parseInt(attr);
			
			screenName = screenDefNamespace.getName();
			
			data = new ScreenData(screenName, lpi, angle, function, shades, placement);
			list.add(data);
		}
		// For example, a namespace whose children all lack a required attribute gives null rather
		// than an empty setup.
		if (list.size() > 0)
			return new ScreenSetup(screenNamespace.getName(), list);
		return null;
	}
	
	/**
	 * Saves a ScreenSetup to a Configuration Namespace
	 * 
	 * @param screenSetup
	 *            The ScreenSetup which want to be saved
	 * @param screenSetupChild
	 *            The Configuration Namespace which is the parent
	 *            Configuration Namespace for the screens
	 */
	public static void save(ScreenSetup screenSetup, NamedNode screenSetupChild)
	{
		// With a null setup or parent, nothing is created, so the tree is left unchanged.
		if ( (screenSetup == null) || (screenSetupChild == null) )
			return;
		
		NamedNode current = screenSetupChild.createNamedNode(screenSetup.getName());
		NamedNode node;
		Collection data = screenSetup.getData();
		if (data != null)
		{
			Iterator iter = data.iterator();
			while (iter.hasNext())
			{
				ScreenData screenData = (ScreenData) iter.next();
				node = current.createNamedNode(screenData.getName());
				node.setAttribute(AbstractCMSFile$1.A_B_C_D(""), DefaultParser.standardizeFloat(String.valueOf(screenData.getLPI())));
				node.setAttribute(AbstractCMSFile$1.A_B_C_D(""), DefaultParser.standardizeFloat(String.valueOf(screenData.getAngle())));
				node.setAttribute(AbstractCMSFile$1.A_B_C_D(""), String.valueOf(screenData.getFunction()));
				int shades = screenData.getShades();
				// -1 marks an absent value, the same default load uses, so the attribute is
				// written only for real values.
				if (shades != -1)
					node.setAttribute(AbstractCMSFile$1.A_B_C_D(""), String.valueOf(shades));
				int placement = screenData.getPlacement();
				if (placement != -1)
					node.setAttribute(AbstractCMSFile$1.A_B_C_D(""), String.valueOf(placement));
				// Each screen node is attached to the setup node after its attributes are set.
				node.addTo(current);
			}
		}
		
		// The setup node is attached last, even when data is null, so a setup without screens
		// still leaves an empty node.
		current.addTo(screenSetupChild);
	}
}
