/*
 * Converts an InkType to and from one NamedNode whose node name is the ink type and whose two
 * attributes hold the name and a durability number.
 */
package onyx.repository;

import static onyx.printer.AbstractCMSFile$1.A_B_C_D;

import onyx.framework.repository.NamedNode;
import onyx.framework.utils.DefaultParser;
import onyx.printer.InkType;

public abstract class InkTypeParser
{
  public static final String TAG_DURABILITY=
                                  "durability";
  public InkTypeParser()
  {
  }
  /**
   * Returns null when the node is null or when either attribute is missing or empty; otherwise the
   * durability text goes through DefaultParser.parseDouble.
   */
  public static InkType load(
                         NamedNode intent)
  {
    if (intent == null)
    {
      return null;
    }
    String name =
              intent.getAttribute(A_B_C_D("waowb"));
    if ((name == null) || (name.length() == 0))
    {
      return null;
    }
    String value = intent.getAttribute(A_B_C_D("euqcgmko}q"));
    if ((value == null) || (value.length() == 0))
    {
      return null;
    }
    double durability=DefaultParser.parseDouble(
                                           value);
    InkType inktype = 
                 new InkType(intent.getName(),
                                  name,durability);
    return inktype;
  }
  public static void save(InkType inktype,
                                 NamedNode parent)
  {
    if ((inktype == null) || (parent == null))
    {
      return;
    }
    NamedNode child = parent.createNamedNode(
                            inktype.getType());
    child.setAttribute(A_B_C_D("waowb"),
                        inktype.getName());
    child.setAttribute(A_B_C_D("euqcgmko}q"),
                 DefaultParser.standardizeFloat(String.
               valueOf(inktype.getDurability())));
    child.addTo(parent);
  }
}
