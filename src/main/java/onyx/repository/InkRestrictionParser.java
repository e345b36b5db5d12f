/*
 * Reads a node's children into a Vector of InkRestriction, each built from the child's name and a
 * parsed integer value. A child with an index attribute is placed at that position through
 * addRestriction, which grows the vector as needed; a child without one is appended. Placed and
 * appended entries therefore share the same positions.
 */
package onyx.repository;

import static onyx.printer.AbstractCMSFile$1.A_B_C_D;

import java.util.Iterator;
import java.util.Vector;

import onyx.framework.repository.NamedNode;
import onyx.framework.utils.DefaultParser;
import onyx.printer.InkRestriction;

public abstract class InkRestrictionParser
{
  public InkRestrictionParser()
  {
  }
  /**
   * Does nothing when either argument is null or when Vector.contains, which compares with equals,
   * already finds the restriction; otherwise it overwrites the slot at index. Example: on an empty
   * vector, index 2 gives [null, null, restriction].
   */
  private static void addRestriction(
                                   Vector restrictions,
                                   int index,
                                   InkRestriction
                                       restriction)
  {
    if ((restrictions == null) || 
        (restriction == null))
    {
      return;
    }
    // If it already exists just return.
    if (restrictions.contains(restriction)==false)
    {
      if (index >= restrictions.size())
      {
        if (index >= restrictions.capacity())
        {
          restrictions.ensureCapacity(index+1);
        }
        // The size is raised to index+1. Any slots added in between are null, so the returned
        // vector can hold null entries when indexes leave gaps.
        restrictions.setSize(
                          index+1);
      }
      restrictions.set(index,restriction);
    }
  }
  public static Vector<InkRestriction> load(NamedNode restrictions_node)
  {
    Vector restrictions = new Vector();
    if (restrictions_node != null)
    {
      Iterator iter = restrictions_node.getChildren().
                                           iterator();
      while (iter.hasNext() == true)
      {
        NamedNode restriction_node = 
                       (NamedNode)iter.next();
        // First check for an index attribute
        int index = -1;
        String sval =
              restriction_node.getAttribute
                  (A_B_C_D("qorkqmjj"));
        if ((sval != null) && (sval.length() > 0))
        {
          index = DefaultParser.parseInt(sval);
        }
        String value =
     restriction_node.getAttribute(A_B_C_D("waowb"));
        if ((value != null) && (value.length() > 0))
        {
          InkRestriction restriction=new 
     InkRestriction(restriction_node.getName(),
                      DefaultParser.parseInt(value));
          // A negative index, including the -1 default, appends instead. Example: child A without
          // an index lands at 0, then child B with index 0 overwrites A.
          if (index >= 0)
          {
            addRestriction(restrictions,index,
                                     restriction);
          }
          else
          {
            restrictions.add(restriction);
          }
        }
      }
    }
    return restrictions;
  }
}
