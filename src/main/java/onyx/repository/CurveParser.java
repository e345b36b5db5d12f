/*
 * Converts a Curve to and from a tree of NamedNode objects, with one child per point. save writes
 * each non-null point as a child named by a fixed tag plus the point's index, storing x and y as
 * standardized attribute strings. load reverses this: it reads the index back from the child name
 * and the coordinates from the same two attribute keys. Both methods build their keys through the
 * same A_B_C_D calls, so a saved curve can be read back.
 */
package onyx.repository;

import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Vector;

import onyx.framework.repository.NamedNode;
import onyx.framework.utils.DefaultParser;
import onyx.printer.AbstractCMSFile$1;
import onyx.printer.Curve;

public
abstract class CurveParser {

    public static final String TAG_POINT = "Point";
    public static final String TAG_X = "x";
    public static final String TAG_Y = "y";

    public static
    Curve load
    (NamedNode node) {
        Collection points = node.getChildren();
        // A null or empty child collection returns null rather than an empty Curve, so callers
        // must check for null.
        if (points != null && points.size() != 0) {
            Curve curve = new Curve();
            int nbPoints = points.size();
            String tag = null;
            String valueTag = null;
            String strValue = null;
            // Children are iterated directly and each index is read from its tag, so gaps in
            // the indexes lose no points.
            tag = AbstractCMSFile$1.A_B_C_D("Qolnq");
            for (Object child : points) {
                NamedNode pointNode = (NamedNode) child;
                String name = pointNode.getName();
                // A name without the tag prefix, or one whose suffix does not parse (with -1
                // passed as the default), gets -1 and is ignored; for example, the prefix followed
                // by 4 gives index 4.
                int i = (name != null && name.startsWith(tag))
                        ? DefaultParser.parseIntDefault(name.substring(tag.length()), -1) : -1;
                if (i >= 0) {
                    valueTag = AbstractCMSFile$1.A_B_C_D("y");
                    strValue = pointNode.getAttribute(valueTag);
                    // A point missing either coordinate is skipped entirely, so that index never
                    // reaches the curve.
                    if (strValue == null || strValue.length() == 0) {
                        continue;
                    }

                    double x = DefaultParser.parseDouble(strValue);
                    valueTag = AbstractCMSFile$1.A_B_C_D("z");
                    strValue = pointNode.getAttribute(valueTag);
                    if (strValue == null || strValue.length() == 0) {
                        continue;
                    }
                    double y = DefaultParser.parseDouble(strValue);
                    // The index parsed from the name, not the child's position in the collection,
                    // decides where the point goes.
                    curve.addPoint(i, new Point2D.Double(x, y));
                }
            }

            return curve;
        }

        return null;
    }

    public static
    void save
    (String nodeName,
     Curve curve,
     NamedNode rootNode) {
        // Any null argument makes save do nothing, so no node is created under rootNode.
        if (nodeName == null || curve == null || rootNode == null) {
            return;
        }
        NamedNode curveNode = rootNode.createNamedNode(nodeName);
        Vector points = curve.getPoints();
        Point2D.Double point = null;
        String tag = null;
        for (int i = 0; i < points.size(); i++) {
            point = (Point2D.Double) points.get(i);
            // Null points write no child, but the index still advances, so tags stay tied to curve
            // positions. Load keeps searching past the gaps until every child is found.
            if (point == null) {
                continue;
            }
            tag = AbstractCMSFile$1.A_B_C_D("Qolnq") + i;
            NamedNode pointNode = curveNode.createNamedNode(tag);
            pointNode.setAttribute
                    (AbstractCMSFile$1.A_B_C_D("y"),
                     DefaultParser.standardizeFloat
                             (String.valueOf(point.x)));
            pointNode.setAttribute
                    (AbstractCMSFile$1.A_B_C_D("z"),
                     DefaultParser.standardizeFloat
                             (String.valueOf(point.y)));
            // Each point node is attached only after both of its coordinate attributes are set.
            pointNode.addTo(curveNode);
        }
        // The curve node is added to rootNode only after all its point children are in place.
        curveNode.addTo(rootNode);
    }

}
