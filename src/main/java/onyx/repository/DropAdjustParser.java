/*
 * Builds a vector of DropAdjust entries from the children of a NamedNode. Each child gives its
 * name, an integer attribute parsed into drop, and an optional index attribute. Children with an
 * index go to that slot through addDropAdjust, and the rest are appended. Children without the
 * drop attribute are skipped.
 */
package onyx.repository;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import onyx.framework.repository.NamedNode;
import onyx.framework.utils.DefaultParser;
import onyx.printer.AbstractCMSFile$1;
import onyx.printer.DropAdjust;

public
abstract class DropAdjustParser {
    /**
     * Puts da at slot idx, growing the vector first if needed. A null vector or entry, or an entry
     * already contained, leaves the vector unchanged. For example, idx 5 on an empty vector sets
     * the size to 6, with slots 0 to 4 null.
     */
    private static
    void addDropAdjust
    (Vector<DropAdjust> vec,
     int idx,
     DropAdjust da) {
        if (vec == null || da == null) {
            return;
        }
        if (vec.contains(da)) {
            return;
        }
        int vecSize = vec.size();
        // The vector is padded to idx + 1, so slots before idx can stay null.
        if (idx >= vecSize) {
            // Grow the vector so that the index becomes valid
            int vecCap = vec.capacity();
            if (idx >= vecCap) {
                vec.ensureCapacity(idx + 1);
            }

            vec.setSize(idx + 1);
        }

        // If idx was already in range, the entry at that slot is overwritten.
        vec.set(idx, da);
    }

    public static
    Vector<DropAdjust> load
    (NamedNode dropAdjustNode) {
        Vector<DropAdjust> dropAdjusts = new Vector<DropAdjust>();
        // A null node returns an empty vector, never null.
        if (dropAdjustNode == null) {
            return dropAdjusts;
        }
        Collection children = dropAdjustNode.getChildren();
        Iterator it = children.iterator();
        for (; it.hasNext(); ) {
            NamedNode child = (NamedNode) it.next();
            int idx = -1;
            String strValue = child.getAttribute(AbstractCMSFile$1.A_B_C_D("qorkqmjj"));
            if (strValue != null && strValue.length() > 0) {
                idx = DefaultParser.parseInt(strValue);
            }
            strValue = child.getAttribute(AbstractCMSFile$1.A_B_C_D("waowb"));
            if (strValue == null || strValue.length() <= 0) {
                continue;
            }
            int drop = DefaultParser.parseInt(strValue);
            DropAdjust da =
                    new DropAdjust(child.getName(), drop);
            // Appended entries go after any padded slots, so order matters: an indexed child at 2
            // followed by an unindexed one gives size 3, then the second entry lands at 3.
            if (idx >= 0) {
                addDropAdjust(dropAdjusts, idx, da);
            }
            else {
                dropAdjusts.add(da);
            }
        }

        return dropAdjusts;
    }

}
