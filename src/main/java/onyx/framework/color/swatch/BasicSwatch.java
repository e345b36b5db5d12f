package onyx.framework.color.swatch;

import java.util.ArrayList;
import java.util.Arrays;

import onyx.framework.controls.gridselector.GridColorSelectable;

/**
 * Grid of color patches with row and column tick labels; an optional visible-row subset filters
 * rows, while columns are always all shown.
 */
public abstract class BasicSwatch implements ISwatch {

  protected GridColorSelectable[][] patches;    // Swatch patches
  // column headers should be numerical values, interpreted as even increments over the range 0-100
  // row headers can be any string
  protected String[] rowHeaders;    // tick labels for swatch rows
  protected String[] columnHeaders; // tick labels for swatch columns
  protected int rows;         // number of rows in the swatch
  protected int columns;      // number of columns in the swatch
  protected ArrayList<Integer> visibleRowList; // which rows in the swatch are visible

  public BasicSwatch() {
  }

  /**
   * With a visible subset, builds a new compacted array in ascending row order; otherwise returns
   * the stored array itself, not a copy.
   */
  public GridColorSelectable[][] getGridPatches() {
    if (visibleRowList != null) {
      GridColorSelectable[][] visiblePatches = new GridColorSelectable[getRowCount()][getColumnCount()];
      int currentRow = 0;
      for (int rw = 0; rw < rows; rw++) {
        // Indices in the visible list that are outside 0..rows-1 are never matched, which would
        // leave trailing rows null in the result.
        if (visibleRowList.contains(rw)) {
          for (int cl = 0; cl < columns; cl++) {
            visiblePatches[currentRow][cl] = patches[rw][cl];
          }
          currentRow++;
        }
      }
      return visiblePatches;
    } else {
      return patches;
    }
  }

  public String[] getRowHeaders() {
    if (visibleRowList != null) {
      // Same compaction as the patches, so header i always lines up with patch row i.
      String[] visibleRowHeaders = new String[getRowCount()];
      int currentRow = 0;
      for (int rw = 0; rw < rows; rw++) {
        if (visibleRowList.contains(rw)) {
          visibleRowHeaders[currentRow++] = rowHeaders[rw];
        }
      }
      return visibleRowHeaders;
    } else {
      return rowHeaders;
    }
  }

  /**
   * Copies the headers; rows must already be set, and only the first rows entries are copied.
   */
  public void setRowHeaders(String[] _rowHeaders) {
    assert _rowHeaders != null;
    assert _rowHeaders.length == rows;
    rowHeaders = new String[rows];
    for (int i = 0; i < rows; i++) {
      rowHeaders[i] = _rowHeaders[i];
    }
  }

  /**
   * Sets the column count and copies the headers; patches are not rebuilt here, so callers rebuild
   * them afterwards.
   */
  public void setColumns(int noColumns, String[] _columnHeaders) {
    assert _columnHeaders != null;
    assert _columnHeaders.length == noColumns;
    this.columns = noColumns;
    columnHeaders = new String[this.columns];
    for (int i = 0; i < noColumns; i++) {
      columnHeaders[i] = _columnHeaders[i];
    }
  }

  public String[] getColumnHeaders() {
    return columnHeaders;
  }

  /**
   * Counts the visible list, duplicates included, so a duplicate index can exceed the number of
   * rows actually filled.
   */
  public int getRowCount() {
    if (visibleRowList == null) {
      return rows;
    }
    return visibleRowList.size();
  }

  public int getColumnCount() {
    return columns;
  }

  /**
   * <code>setVisibleRows</code> Set the rows to be included in the gradient's color range
   *
   * @param _visibleRows an <code>ArrayList</code> of Integers
   */
  public void setVisibleRows(ArrayList<Integer> _visibleRows) {
    // Null or empty input leaves the current selection unchanged, so there is no way to return to
    // "all rows" through this method.
    if ((_visibleRows == null) || (_visibleRows.size() == 0)) {
      return;
    }

    // sorts a copy only; the stored list keeps the caller's order
    Object[] sorted = _visibleRows.toArray();
    Arrays.sort(sorted);
    visibleRowList = new ArrayList<>(_visibleRows);
  }

  /**
   * <code>isRowVisible</code>
   *
   * @param row an <code>int</code> value
   * @return a <code>boolean</code> on whether or not the row is visible. returns true if ALL rows are
   *         visible, i.e. not selected from a subset
   */
  public boolean isRowVisible(int row) {
    // No subset selected means every row counts as visible.
    if (visibleRowList == null) {
      return true;
    }
    return visibleRowList.contains(new Integer(row));
  }

}
