/*
 * An event carrying the grid that fired it, which is also its source, together with the cell and
 * its row and column.
 */
package onyx.framework.controls.gridselector;

import java.util.EventObject;

public class GridSelectionEvent extends EventObject
{
    /**
     * The cell object as passed in, kept alongside its grid position.
     */
    private IGridSelectable cell;
    private int row;
    private int column;
    private GridSelector grid;

    public GridSelectionEvent(GridSelector grid, IGridSelectable cell, int row, int column)
    {
        super(grid);
        this.grid = grid;
        this.cell = cell;
        this.row = row;
        this.column = column;
    }

    public GridSelector getGrid()
    {
        return grid;
    }

    // selected cell
    public IGridSelectable getGridSelectable()
    {
        return cell;
    }

    public int getRow()
    {
        return row;
    }

    public int getColumn()
    {
        return column;
    }
}
