/*
 * Read-only view of a color grid: its patches, row and column labels, and the counts that size
 * both.
 */
package onyx.framework.color.swatch;

import onyx.framework.controls.gridselector.GridColorSelectable;

public interface ISwatch {

  public GridColorSelectable[][] getGridPatches();

  public String[] getRowHeaders();

  public String[] getColumnHeaders();

  public int getRowCount();

  public int getColumnCount();

}
