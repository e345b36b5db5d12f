/*
 * Converts between a collection of ResScaleAdjust objects and a NamedNode tree, with one child
 * node per entry named after that entry and carrying six attributes. load walks the children of
 * the given node and keeps only those whose six attributes are all present and non-empty; a child
 * that fails any check is skipped without ending the load. save writes every entry under a single
 * new child of the root, attaching each entry node to that parent and then the parent to the root.
 * The measured size travels as one attribute holding width and height joined by a separator,
 * written by parseDimensionToString and read back by parseStringToDimension.
 */
package onyx.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import onyx.framework.repository.NamedNode;
import onyx.framework.utils.DefaultParser;
import onyx.framework.utils.Dimension2DDouble;
import onyx.printer.AbstractCMSFile$1;
import onyx.printer.ResScaleAdjust;

public abstract class ResScaleAdjustParser
{
	public static final String TAG_RESSCALEADJUST = "ResScaleAdjust";

	private static final String TAG_SCALEX = "scaleX";
	private static final String TAG_SCALEY = "scaleY";
	private static final String TAG_MEASUREDSIZE = "measuredSize";
	private static final String TAG_PAGESIZE = "pageSize";
	private static final String TAG_WIDTHPRINTED = "widthPrinted";
	private static final String TAG_HEIGHTPRINTED = "heightPrinted";
	
	public static Collection<ResScaleAdjust> load(NamedNode source)
	{
		// A null source gives null, while a source with no usable children gives an empty list, so
		// callers must handle both.
		if(source == null)
			return null;
		Collection<NamedNode> nodes = source.getChildren();
		Collection<ResScaleAdjust> result = new ArrayList<ResScaleAdjust>();
		
		for(NamedNode node : nodes)
		{
			String attr = null;
			Map attrs = node.getAttributes();
			// Nodes with fewer than two attributes are dropped before any lookup; nodes with two
			// to five attributes are caught by the individual checks below.
			if(attrs == null || attrs.size() < 2)
				continue;
			
			double scale_x, scale_y, width, height; 
			boolean widthPrinted, heightPrinted;
			
			attr = (String) attrs.get(AbstractCMSFile$1.A_B_C_D(""));
			if(attr == null || attr.length() == 0)
				continue;	
			scale_x = DefaultParser.parseDouble(attr);
			
			attr = (String) attrs.get(AbstractCMSFile$1.A_B_C_D(""));
			if(attr == null || attr.length() == 0)
				continue;	
			scale_y = DefaultParser.parseDouble(attr);
			
			attr = (String) attrs.get(AbstractCMSFile$1.A_B_C_D(""));
			if(attr == null || attr.length() == 0)
				continue;
			// A measured size that does not split into at least two parts makes this null, and the
			// whole node is skipped.
			Dimension2DDouble dimension = parseStringToDimension(attr);
			if(dimension == null)
				continue;
			width = dimension.getWidth();
			height = dimension.getHeight();
			
			String pageSize = null;
			attr = (String) attrs.get(AbstractCMSFile$1.A_B_C_D(""));
			if(attr == null || attr.length() == 0)
				continue;
			pageSize = attr;
			
			attr = (String) attrs.get(AbstractCMSFile$1.A_B_C_D(""));
			if(attr == null || attr.length() == 0)
				continue;
			// Boolean.parseBoolean yields true only for "true" in any letter case; any other
			// non-empty text, such as "yes", yields false.
			widthPrinted = Boolean.parseBoolean(attr);
			
			attr = (String) attrs.get(AbstractCMSFile$1.A_B_C_D(""));
			if(attr == null || attr.length() == 0)
				continue;
			heightPrinted = Boolean.parseBoolean(attr);
			
			result.add(new ResScaleAdjust(node.getName(), scale_x, scale_y, width, height, pageSize, widthPrinted, heightPrinted));
		}
		return result;
	}
	public static void save(Collection<ResScaleAdjust> data, NamedNode root)
	{
		// Nothing is written for a null or empty collection, so no empty parent node appears under
		// the root.
		if(data == null || data.size() == 0 || root == null)
			return;
		
		NamedNode parent = root.createNamedNode(AbstractCMSFile$1.A_B_C_D(""));
		Iterator<ResScaleAdjust> iter = data.iterator();
		while(iter.hasNext())
		{
			ResScaleAdjust input = iter.next();
			NamedNode node = parent.createNamedNode(input.getName());
			node.setAttribute(AbstractCMSFile$1.A_B_C_D(""), DefaultParser.standardizeFloat(String.valueOf(input.getScaleX())));
			node.setAttribute(AbstractCMSFile$1.A_B_C_D(""), DefaultParser.standardizeFloat(String.valueOf(input.getScaleY())));
			node.setAttribute(AbstractCMSFile$1.A_B_C_D(""), parseDimensionToString(input.getMeasuredWidth(), input.getMeasuredHeight()));
			node.setAttribute(AbstractCMSFile$1.A_B_C_D(""), input.getPageSizeName());
			node.setAttribute(AbstractCMSFile$1.A_B_C_D(""), Boolean.toString(input.getWidthPrinted()));
			node.setAttribute(AbstractCMSFile$1.A_B_C_D(""), Boolean.toString(input.getHeightPrinted()));
			// Each entry node is attached only after all six attributes are set on it.
			node.addTo(parent);
		}
		// The parent is attached only after the loop, once it holds every entry.
		parent.addTo(root);
	}
	private static String parseDimensionToString(double width, double height)
	{
		return new String(DefaultParser.standardizeFloat(String.valueOf(width)) + AbstractCMSFile$1.A_B_C_D("-") + DefaultParser.standardizeFloat(String.valueOf(height)));
	}
	private static Dimension2DDouble parseStringToDimension(String str)
	{
		// Only the first two pieces are used, so any pieces after the second are ignored.
		String[] strSplit = str.split(AbstractCMSFile$1.A_B_C_D("-"));
		if(strSplit.length < 2)
			return null;
		double width = DefaultParser.parseDouble(strSplit[0]);
		double height = DefaultParser.parseDouble(strSplit[1]);
		return new Dimension2DDouble(width, height);
	}
}
