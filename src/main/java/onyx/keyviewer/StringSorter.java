/*
 * Orders strings case-insensitively, for use wherever a Comparator<String> is accepted.
 */
package onyx.keyviewer;

import java.util.Comparator;

public class StringSorter implements Comparator<String>
{
  @Override
  public int compare(String first, String second)
  {
    // Strings that differ only in letter case, such as "Key" and "KEY", compare as equal (zero); a
    // null argument throws NullPointerException.
    return first.compareToIgnoreCase(second);
  }
}
