/*
 * Serialises a collection of LevelCurve objects into a node tree and back. Each level curve
 * becomes one node with its name in a value attribute. That node holds indexed curve nodes, which
 * in turn hold indexed point nodes with two coordinate attributes. load walks the root's children
 * and hands each indexed curve node to CurveParser.load, while save writes the points directly.
 */
package onyx.repository;

import static onyx.printer.AbstractCMSFile$1.A_B_C_D;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

import onyx.framework.repository.NamedNode;
import onyx.framework.utils.DefaultParser;
import onyx.printer.Curve;
import onyx.printer.LevelCurve;

public abstract class LevelCurveParser
{
	public static final String TAG_LVLCURVES = "LvlCurves";

	public static final String TAG_INK = "Ink";

	public static final String TAG_CURVE = "Curve";

	public static final String TAG_POINT = "Point";

	public static final String TAG_X = "x";

	public static final String TAG_Y = "y";

	public static Collection<LevelCurve> load(NamedNode root)
	{
		if (root == null)

			return null;

		Collection<LevelCurve> levelCurves = new ArrayList<LevelCurve>();
		String name = null;
		String child = null;
		LevelCurve tempCurve = null;
		NamedNode pointNode = null;
		
		Collection<NamedNode> children = root.getChildren();
		for (NamedNode i : children)
		{
			name = i.getAttribute(A_B_C_D("waowb"));

			if (name == null || name.length() == 0)

				continue;

			tempCurve = new LevelCurve(name);
			Collection<NamedNode> pChildren = i.getChildren();
			// A child with no children is dropped entirely, whereas a child whose curve nodes all
			// fail to load is still added, with no curves.
			if(pChildren == null || pChildren.size() == 0)

				continue;

			int count = pChildren.size();
			// Curve nodes are looked up by index from 0 up to the child count, and each curve is
			// added at its lookup index. For example, children keyed 0 and 2 give a count of 2, so
			// the child keyed 2 is never read.
			for (int m = 0; m < count; m++)
			{
				child = A_B_C_D("Duqvb") + m;
				pointNode = i.getChild(child);
				if (pointNode == null)

					continue;

				Curve curve = CurveParser.load(pointNode);
				
				if(curve == null)

					continue;

				tempCurve.addCurve(m, curve);
			}
			levelCurves.add(tempCurve);
		}

		return levelCurves;
	}

	public static void save(Collection<LevelCurve> levelCurves, NamedNode root)
	{
		if (levelCurves == null || levelCurves.size() == 0 || root == null)

			return;

		String child = A_B_C_D("MxoArxqc|");
		NamedNode curves = root.createNamedNode(child);
		int m = 0;
		int n = 0;
		for (LevelCurve lc : levelCurves)
		{
			// n restarts for each level curve and advances only for non-null curves, so saved
			// curve indices are contiguous. A null curve in the middle therefore shifts every
			// later curve down by one position on reload.
			n = 0;
			child = A_B_C_D("Jpj") + m;
			m++;
			NamedNode tempNode = curves.createNamedNode(child);
			tempNode.setAttribute(A_B_C_D("waowb"), lc.getName());
			Vector<Curve> processCurves = lc.getCurves();
			for (Curve currentCurve : processCurves)
			{
				if (currentCurve == null)

					continue;

				child = A_B_C_D("Duqvb") + n;
				n++;
				NamedNode currentNode = tempNode.createNamedNode(child);
				Vector<Point2D.Double> currentPoints = currentCurve.getPoints();
				int pointCount = currentPoints.size();
				for (int p = 0; p < pointCount; p++)
				{
					Point2D.Double currentPoint = currentPoints.get(p);
					if (currentPoint == null)

						continue;

					// Point keys use p directly, so a null point leaves a gap in the point
					// numbering.
					child = A_B_C_D("Qolnq") + p;
					NamedNode pointNode = currentNode.createNamedNode(child);
					pointNode.setAttribute(A_B_C_D("y"), DefaultParser.standardizeFloat(String.valueOf(currentPoint.x)));
					pointNode.setAttribute(A_B_C_D("z"), DefaultParser.standardizeFloat(String.valueOf(currentPoint.y)));
					pointNode.addTo(currentNode);
				}
				currentNode.addTo(tempNode);
			}
			tempNode.addTo(curves);
		}
		curves.addTo(root);
	}
}
