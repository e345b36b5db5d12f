/*
 * Draws a rectangular grid of selectable cells, with optional row and column header labels, and
 * turns left-button presses and drags into cell selections under one of five selection modes. The
 * constructors store the cell array and register the panel as its own mouse listener. mousePressed
 * and mouseDragged shift the pointer into grid coordinates with adjustMousePoint, hit-test it
 * against the cell pitch and pass the row and column to selectCell, which applies the mode's rules
 * and notifies GridSelectionListener objects. paint lays out labels and cells with the same sizes
 * and spacings that getPreferredSize adds up. It also records row-label rectangles, which
 * mouseMoved later hit-tests to show header text as a tooltip.
 */
package onyx.framework.controls.gridselector;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.EventListenerList;

import onyx.framework.color.swatch.ISwatch;
import onyx.framework.controls.RoundedLabelToolTip;

import unnamed.Listener;

public class GridSelector extends JPanel implements MouseListener, MouseMotionListener
{
	/**
	 * Selection modes passed to the constructor and checked by selectCell and mouseDragged;
	 * NO_SELECTION leaves cells unchanged but still fires an event.
	 */
	public static final int NO_SELECTION = 0;
	public static final int SINGLE_SELECTION_ROW = 1;
	public static final int SINGLE_SELECTION_COLUMN = 2;
	public static final int MULTIPLE_SELECTION = 3;
	public static final int CAP_SELECTION_ROW = 4;

	/**
	 * Mirrors the state set through setEnabled; every mouse handler returns at once while it is
	 * false, and paint then lays a translucent gray overlay over the grid.
	 */
	private boolean isEnabled; 
	private int selectionMode; 
	/**
	 * Indexed [row][column]; rows is the outer length and columns is read from the first row only,
	 * so every row is expected to be at least that long.
	 */
	private IGridSelectable[][] cells;
	private int rows;
	private int columns;

	/**
	 * Null when that header band is absent; paint indexes these by row and by column, so a
	 * non-null array needs at least rows (or columns) entries.
	 */
	private GridLabelSelectable[] rowLabels;
	private GridLabelSelectable[] columnLabels;

	/**
	 * Row locked by the first drag step that lands on a cell, so one drag selects along a single
	 * row; -1 means no row is locked, and a release or the next press resets it.
	 */
	private int draggingRow = -1;
	
	private int cellWidth = 25;
	private int cellHeight = 25;
	private int rowLabelWidth = 25;
	private int columnLabelHeight = 25;
	private int horizontalSpacing = 2;
	private int verticalSpacing = 2;
	private Color gridBackground = null;
	private boolean drawGridBorder = true;
	private Border gridBorder;

	/**
	 * Set by mouseMoved when the pointer is over a row label; while it is null, getToolTipLocation
	 * leaves placement to Swing.
	 */
	private Point tooltipLocation;
	private String tooltipText;
	/**
	 * Rectangles of the row labels, filled in on the first paint and kept afterwards; mouseMoved
	 * tests the pointer against them.
	 */
	private Rectangle[] tooltipLocations;
	
	private RoundedLabelToolTip tooltip;

	protected EventListenerList listenerList = new EventListenerList();
	/**
	 * Button of the most recent press, so mouseDragged ignores drags that began with any button
	 * other than the left one.
	 */
	private int mouseButton = 0;

	/**
	 * cells must have at least one row, because the column count is read from cells[0]. The panel
	 * handles its own mouse events and is non-opaque, so only paint's explicit fills cover its
	 * area.
	 */
	public GridSelector(IGridSelectable[][] cells, int mode) 
	{
		super();
		
		this.cells = cells;
		isEnabled = true; 
		selectionMode = mode;
		rows = cells.length;
		columns = cells[0].length;

		this.gridBorder = new LineBorder(Color.BLACK, 1);

		this.setToolTipText(Listener.A_B_C_D("ia"));

		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		
		this.setOpaque(false);
	}


	/**
	 * Builds one label per header string: row labels are right-aligned with a 4-pixel right inset,
	 * and column labels are centered at the bottom of their band. Either array may be null to
	 * leave out that band, which also drops its width or height from the layout.
	 */
	public GridSelector(IGridSelectable[][] cells, String[] rowHeaders, String[] columnHeaders, int mode) 
	{
		this(cells, mode);

		if (rowHeaders != null)
		{
			rowLabels = new GridLabelSelectable[rowHeaders.length];
			
			for (int i = 0; i < rowHeaders.length; i++)
			{
				GridLabelSelectable label = new GridLabelSelectable(rowHeaders[i], SwingConstants.RIGHT, SwingConstants.CENTER);
				label.setInsets(0, 0, 0, 4);
				rowLabels[i] = label;
			}
		}

		if (columnHeaders != null)
		{
			columnLabels = new GridLabelSelectable[columnHeaders.length];

			for (int i = 0; i < columnHeaders.length; i++)
			{
				columnLabels[i] = new GridLabelSelectable(columnHeaders[i], SwingConstants.CENTER, SwingConstants.BOTTOM);
			}
		}
	}


	public GridSelector(ISwatch swatch, int selectorIndex)
	{
		// The swatch supplies cells and headers, and selectorIndex is used as the selection mode.
		this(swatch.getGridPatches(), swatch.getRowHeaders(), swatch.getColumnHeaders(), selectorIndex);
	}


	public int getRowCount( )
	{
		return this.rows;
	}
	
	
	public int getColumnCount( )
	{
		return this.columns;
	}
	
	
	/**
	 * Sets the state directly, skipping the mode rules in selectCell, but still notifies
	 * listeners; indices out of range are ignored silently.
	 */
	public void setCellSelected(int i, int j, boolean isSelected)
	{
		if ((i < 0) || (i > rows - 1)) return;
		if ((j < 0) || (j > columns - 1)) return;

		cells[i][j].setSelected(isSelected);
		fireGridSelectionEvent(new GridSelectionEvent(this, cells[i][j], i, j)); 
	}


	public void selectCell(IGridSelectable cell)
	{
		int row = -1;
		int column = -1;

		// Matches by equals; the break leaves only the inner loop, so when equal cells sit in
		// several rows the one in the last such row wins, and with no match nothing happens.
		for (int i = 0; i < this.rows; i++)
		{
			for (int j = 0; j < this.columns; j++)
			{
				if (cells[i][j].equals(cell))
				{
					row = i;
					column = j;
					break;
				}
			}
		}
		
		if ((row != -1) && (column != -1))
		{
			selectCell(row, column);
		}
	}
	
	
	/**
	 * Selects the cell at the specified row and column
	 * @param i - row of the cell.
	 * @param j - column of the cell.
	 */
	public void selectCell(int i, int j)
	{
		// Indices out of range return before any event is fired.
		if ((i < 0) || (i > rows - 1)) return;
		if ((j < 0) || (j > columns - 1)) return;
		
		// Can only select one cell for row and column selection modes.
		switch (selectionMode)
		{
			case (NO_SELECTION):
				break;

			case (SINGLE_SELECTION_ROW):
				// Return if user has selected current cell.
				if (cells[i][j].isSelected()) return;

				// Otherwise, deselect all cells on the row except the one the user selected.
				for (int k = 0; k < columns; k++)
				{
					// Example: j=2 on a four-column row sets columns 0, 1 and 3 to false and
					// column 2 to true.
					cells[i][k].setSelected(k == j);
				}
				break;

			case (SINGLE_SELECTION_COLUMN):
				// Return if user has selected current cell.
				if (cells[i][j].isSelected()) return;

				for (int k = 0; k < rows; k++)
				{
					// Same as the row mode but along column j, so each column keeps at most one
					// selected cell.
					cells[k][j].setSelected(k == i);
				}
				break;

			case (MULTIPLE_SELECTION):
				// Toggles, so pressing a selected cell deselects it; this is the only mode where a
				// press turns a cell off.
				cells[i][j].setSelected(cells[i][j].isSelected() == false);
				break;
		
			case (CAP_SELECTION_ROW):
				// Return if user has selected current cell.
				if (cells[i][j].isSelected()) return;

				for (int k = 0; k < columns; k++)
				{
					cells[i][k].setSelected(k == j);
					// Marks the selected cell and each cell to its left as in cap range; j=2 puts
					// columns 0 to 2 in range and later columns out, with only column 2 selected.
					cells[i][k].setInCapRange(k <= j);
				}
				break;
		}

		// Reached in every mode unless an early return fired, so NO_SELECTION and
		// MULTIPLE_SELECTION notify on each call.
		fireGridSelectionEvent(new GridSelectionEvent(this, cells[i][j], i, j));
	}


	/**
	 * Returns for the specified row the IGridSelectable objects 
	 * that are selected. If no cells are selected, an empty 
	 * array is returned. If row is out of range, null is returned.
	 */
	public IGridSelectable[] getSelectedCells(int row)
	{
		if ((row > rows - 1) || (row < 0)) return null;

		ArrayList selectedCells = new ArrayList();

		for (int i = 0; i < columns; i++)
		{
			if (cells[row][i].isSelected()) selectedCells.add(cells[row][i]);
		}

		// Copies the matches in column order into an array sized exactly to them; a row with none
		// gives a zero-length array.
		IGridSelectable[] cellArray = new IGridSelectable[selectedCells.size()];
		for (int i = 0; i < selectedCells.size(); i++)
		{
			cellArray[i] = (IGridSelectable) selectedCells.get(i);
		}
		return cellArray;
	}


	/**
	 * Deselects every cell without firing any GridSelectionEvent, without clearing cap-range flags
	 * and without repainting.
	 */
	public void clearSelection()
	{
		for (int i = 0; i < rows; i++)
		{
			for (int j = 0; j < columns; j++)
			{
				if (cells[i][j].isSelected()) cells[i][j].setSelected(false);
			}
		}
	}
	

	public void setHeaderForColumn(int columnIndex, String headerText)
	{
		if ((columnIndex > columns - 1) || (columnIndex < 0)) return;

		// The whole label array is created on first use, with placeholder labels for the other
		// columns, before the label at columnIndex is replaced; an index out of range returns
		// before any array exists.
		if (columnLabels == null)
		{
			columnLabels = new GridLabelSelectable[columns];

			for (int i = 0; i < columnLabels.length; i++)
			{
				columnLabels[i] = new GridLabelSelectable(Listener.A_B_C_D(""), SwingConstants.CENTER, SwingConstants.BOTTOM);
			}
		}

		columnLabels[columnIndex] = new GridLabelSelectable(headerText, SwingConstants.CENTER, SwingConstants.BOTTOM);
	}


	public void setHeaderForRow(int rowIndex, String headerText)
	{
		if ((rowIndex > rows - 1) || (rowIndex < 0)) return;

		// Mirrors setHeaderForColumn; each new row label gets the same 4-pixel right inset as the
		// ones the constructor makes.
		if (rowLabels == null)
		{
			rowLabels = new GridLabelSelectable[rows];

			for (int i = 0; i < rowLabels.length; i++)
			{
				rowLabels[i] = new GridLabelSelectable(Listener.A_B_C_D(""), SwingConstants.RIGHT, SwingConstants.CENTER);
				rowLabels[i].setInsets(0, 0, 0, 4);
			}
		}

		rowLabels[rowIndex] = new GridLabelSelectable(headerText, SwingConstants.RIGHT, SwingConstants.CENTER);
		rowLabels[rowIndex].setInsets(0, 0, 0, 4);
	}
	
	
	public String getHeaderForColumn(int columnIndex)
	{
		String headerText = null;
		
		// Null results when no column headers exist or the index is out of range.
		if ((columnLabels != null) && (columnIndex <= columns - 1) && (columnIndex >= 0))
		{
			headerText = columnLabels[columnIndex].getText();
		}
		
		return headerText;
	}
	
	
	public String getHeaderForRow(int rowIndex)
	{
		String headerText = null;
		
		if ((rowLabels != null) && (rowIndex <= rows - 1) && (rowIndex >= 0))
		{
			headerText = rowLabels[rowIndex].getText();
		}
		
		return headerText;
	}


	/**
	 * These layout setters only store values; none of them calls revalidate or repaint.
	 */
	public void setCellSize(int width, int height)
	{
		cellWidth = width;
		cellHeight = height;
	}

	
	public void setHorizontalSpacing(int horizontalSpacing)
	{
		this.horizontalSpacing = horizontalSpacing;
	}

	
	public void setVerticalSpacing(int verticalSpacing)
	{
		this.verticalSpacing = verticalSpacing;
	}

	
	public void setRowLabelWidth(int width)
	{
		rowLabelWidth = width;
	}

	
	public void setColumnLabelHeight(int height)
	{
		columnLabelHeight = height;
	}

	
	public void setGridBackground(Color background)
	{
		gridBackground = background;
	}
	

	public void drawGridBorder(boolean draw)
	{
		drawGridBorder = draw;
	}

	
	public void setGridBorder(Border border)
	{
		gridBorder = border; 
	}
	

	public void addGridSelectionListener(GridSelectionListener listener)
	{
		listenerList.add(GridSelectionListener.class, listener);
	}


	public void removeGridSelectionListener(GridSelectionListener listener)
	{
		listenerList.remove(GridSelectionListener.class, listener);
	}


	private void fireGridSelectionEvent(GridSelectionEvent gse)
	{
		// EventListenerList keeps flat pairs of listener class and listener, so the loop steps by
		// two and casts the second element of each matching pair.
		Object[] listeners = listenerList.getListenerList();

		for (int i = 0; i < listeners.length; i = i + 2)
		{
			if (listeners[i] == GridSelectionListener.class)
			{
				((GridSelectionListener) listeners[i + 1]).gridSelectionPerformed(gse);
			}
		}
	}

	
	/**
	 * Adds cells and gaps, then the header bands, panel insets and grid border insets. With the
	 * defaults and a 1-pixel LineBorder, 3 rows by 4 columns with both headers gives width
	 * 4*25+3*2+25+2 = 133 and height 3*25+2*2+25+2 = 106, before panel insets.
	 */
	public Dimension getPreferredSize()
	{
		int width = 0;
		int height = 0;

		height = (rows * cellHeight) + (verticalSpacing * (rows - 1));
		width = (columns * cellWidth) + (horizontalSpacing * (columns - 1));
		
		if (rowLabels != null) width = width + rowLabelWidth;
		if (columnLabels != null) height = (height + columnLabelHeight);

		Insets insets = this.getInsets();
		if (insets != null)
		{
			width = width + insets.left + insets.right;
			height = height + insets.top + insets.bottom;
		}
		
		if (this.drawGridBorder)
		{
			Insets gridBorderInsets = gridBorder.getBorderInsets(this); 
			width = width + gridBorderInsets.left + gridBorderInsets.right;
			height = height + gridBorderInsets.top + gridBorderInsets.bottom;
		}

		return new Dimension(width, height);
	}
	

	/**
	 * Shifts p in place from component coordinates to coordinates relative to the first cell,
	 * removing the header bands, the grid border's top-left inset and the panel border's top-left
	 * inset.
	 */
	private void adjustMousePoint(Point p)
	{
		if (rowLabels != null) p.x = p.x - rowLabelWidth;
		if (columnLabels != null) p.y = p.y - columnLabelHeight;
		
		if (this.drawGridBorder)
		{
			Insets gridBorderInsets = gridBorder.getBorderInsets(this); 
			p.x = p.x - gridBorderInsets.left;
			p.y = p.y - gridBorderInsets.top;
		}

		Border border = this.getBorder();
		if (border != null)
		{
			Insets borderInsets = border.getBorderInsets(this);
			if (borderInsets != null)
			{
				p.x = p.x - borderInsets.left;
				p.y = p.y - borderInsets.top;
			}
		}
	}
	
	
	/**
	 * Paints in a fixed order: background, grid border, row labels, column labels, cells, then the
	 * disabled overlay, so later layers cover earlier ones.
	 */
	public void paint(Graphics graphics)
	{
		super.paint(graphics);
		
		Insets insets = new Insets(0, 0, 0, 0);
		Insets tempInsets = this.getInsets();
		if (tempInsets != null) insets.set(tempInsets.top, tempInsets.left, tempInsets.bottom, tempInsets.right);

		
		int controlInsetLeft = 0;
		int controlInsetTop = 0;
		Insets gridBorderInsets = gridBorder.getBorderInsets(this);
		if (gridBorderInsets != null)
		{
			controlInsetLeft = gridBorderInsets.left;
			controlInsetTop = gridBorderInsets.top;
		}
		
		// The painted extent is the preferred size minus the panel insets, not the component's
		// actual size.
		Dimension dimension = this.getPreferredSize();
		dimension.width = dimension.width - insets.left - insets.right;
		dimension.height = dimension.height - insets.top - insets.bottom;

		int gridBackgroundInsetLeft = 0;
		int gridBackgroundInsetTop = 0;

		if (rowLabels != null) gridBackgroundInsetLeft = gridBackgroundInsetLeft + rowLabelWidth;
		if (columnLabels != null) gridBackgroundInsetTop = gridBackgroundInsetTop + columnLabelHeight;

		// Kept for the disabled overlay, which covers the same area as the background fill.
		int originalGridBackgroundInsetLeft = gridBackgroundInsetLeft;
		int originalGridBackgroundInsetTop = gridBackgroundInsetTop;


		// Draw the background of the grid
		Color originalColor = graphics.getColor();
		if (gridBackground != null)
		{
			graphics.setColor(gridBackground);
			graphics.fillRect(gridBackgroundInsetLeft, gridBackgroundInsetTop, (dimension.width - gridBackgroundInsetLeft - 1), (dimension.height - gridBackgroundInsetTop - 1));
		}

		graphics.setColor(originalColor);

		if (drawGridBorder)
		{
			gridBorder.paintBorder(this, graphics, gridBackgroundInsetLeft + insets.left, gridBackgroundInsetTop + insets.top, dimension.width - gridBackgroundInsetLeft, dimension.height - gridBackgroundInsetTop);
		}

		graphics.setColor(originalColor);

		int cellXPlacement = insets.left;
		int cellYPlacement = insets.top;

		if (rowLabels != null)
		{
			cellYPlacement = cellYPlacement + controlInsetTop;
			if (columnLabels != null) cellYPlacement = cellYPlacement + columnLabelHeight;

			int index = 0;

			// Created and filled only while null, so the rectangles match the layout at the first
			// paint.
			if (tooltipLocations == null) tooltipLocations = new Rectangle[rowLabels.length];

			for (int i = 0; i < rows; i++)
			{
				// Label i lines up with row i of cells because it uses the same pitch, cellHeight
				// + verticalSpacing.
				int yLoc = cellYPlacement + (i * (cellHeight + verticalSpacing));

				rowLabels[i].paint(graphics, cellXPlacement, yLoc, rowLabelWidth, cellHeight);

				if (tooltipLocations[i] == null) tooltipLocations[i] = new Rectangle(cellXPlacement, yLoc, rowLabelWidth, cellHeight);
			}
		}

		if (columnLabels != null)
		{
			int xLoc;
            xLoc = cellXPlacement + controlInsetLeft;
            if (rowLabels != null) xLoc = xLoc + rowLabelWidth;

			for (int i = 0; i < columns; i++)
			{
				columnLabels[i].paint(graphics, xLoc + (i * (cellWidth + horizontalSpacing)), insets.top, cellWidth, columnLabelHeight);
			}
		}

		cellXPlacement = insets.left;
		cellYPlacement = insets.top;

		if (drawGridBorder)
		{
			Insets gridInsets = gridBorder.getBorderInsets(this);
			cellXPlacement = cellXPlacement + gridInsets.left;
			cellYPlacement = cellYPlacement + gridInsets.top;
		}

		if (rowLabels != null) cellXPlacement = cellXPlacement + rowLabelWidth;
		if (columnLabels != null) cellYPlacement = cellYPlacement + columnLabelHeight;

		for (int i = 0; i < rows; i++)
		{
			for (int j = 0; j < columns; j++)
			{
				// Cell (i, j) sits j*(cellWidth + horizontalSpacing) across and i*(cellHeight +
				// verticalSpacing) down from the origin; with the defaults, cell (1, 2) is 54
				// right and 27 down.
				cells[i][j].paint(graphics, cellXPlacement + (j * cellWidth) + (j * horizontalSpacing), cellYPlacement + (i * cellHeight) + (i * verticalSpacing), cellWidth, cellHeight);
			}
		}

		if (isEnabled == false)
		{
			// Gray with alpha 64 of 255, so the grid stays visible beneath it.
			graphics.setColor(new Color(128, 128, 128, 64));
			graphics.fillRect(originalGridBackgroundInsetLeft, originalGridBackgroundInsetTop, (dimension.width - originalGridBackgroundInsetLeft - 1), (dimension.height - originalGridBackgroundInsetTop - 1));
		}
	}

	
	public void setEnabled(boolean state)
	{
		super.setEnabled(state);
		// Keeps the local flag in step with the component's enabled state.
		this.isEnabled = state;
	}

	public void mouseClicked(MouseEvent e)
	{
		if (isEnabled == false) return;
	}

	public void mousePressed(MouseEvent e)
	{
		if (isEnabled == false) return;

		// Stored before the button check, so a later drag can tell which button started it.
		mouseButton = e.getButton();
		if (e.getButton() != MouseEvent.BUTTON1) return;

		Point mousePoint = e.getPoint();
		this.adjustMousePoint(mousePoint);

		int myRow;
		int myColumn;

		// A point is on a cell only when its offset within one pitch is below cellHeight. With the
		// defaults (pitch 27), y=30 gives row 1 because 27 <= 30 < 52. y=26 gives row 0 but fails
		// 26 < 25, so a press in the gap selects nothing. A negative y truncates to row 0 and
		// fails the first test.
		int cellAreaHeight = cellHeight + verticalSpacing;
		if ((mousePoint.y >= cellAreaHeight * (mousePoint.y / cellAreaHeight)) && (mousePoint.y < cellHeight + (cellAreaHeight * (mousePoint.y / cellAreaHeight))))
		{
			myRow = mousePoint.y / cellAreaHeight;

			// A row locked by a drag takes precedence over the row under the pointer.
			if (draggingRow >= 0) myRow = draggingRow;
			if ((myRow < 0) || (myRow >= rows)) return;
			
			myRow = Math.max(0, myRow);
			myRow = Math.min(rows - 1, myRow);

			int cellAreaWidth = cellWidth + horizontalSpacing;
			// Same gap test across columns, using the pitch cellWidth + horizontalSpacing.
			if ((mousePoint.x >= cellAreaWidth * (mousePoint.x / cellAreaWidth)) && (mousePoint.x < cellWidth + (cellAreaWidth * (mousePoint.x / cellAreaWidth))))
			{
				myColumn = mousePoint.x / cellAreaWidth;
				if ((myColumn < 0) || (myColumn >= columns)) return;
				
				myColumn = Math.max(0, myColumn);
				myColumn = Math.min(columns - 1, myColumn);

				selectCell(myRow, myColumn);
				this.repaint();
			}
		}

		// Unless a bounds check returned early, the locked row is cleared so the next drag picks
		// its row afresh.
		draggingRow = -1;		
	}

	public void mouseReleased(MouseEvent e)
	{
		if (isEnabled == false) return;

		// Ends any drag so the next one locks its own row.
		draggingRow = -1;
	}

	public void mouseEntered(MouseEvent e)
	{
		if (isEnabled == false) return;
	}

	public void mouseExited(MouseEvent e)
	{
		if (isEnabled == false) return;
	}

	public void mouseDragged(MouseEvent e)
	{
		if (isEnabled == false) return;
		if (mouseButton != MouseEvent.BUTTON1) return;
		
		Point mousePoint = e.getPoint();
		this.adjustMousePoint(mousePoint);

		// Dragging selects nothing in multiple-selection mode and keeps no row locked.
		if (selectionMode == MULTIPLE_SELECTION)
		{
			draggingRow = -1;
			return;
		}
		
		int myColumn;

		// determine row to drag across
		if (draggingRow == -1)
		{
			int cellAreaHeight = cellHeight + verticalSpacing;
			if ((mousePoint.y >= cellAreaHeight * (mousePoint.y / cellAreaHeight)) && (mousePoint.y < cellHeight + (cellAreaHeight * (mousePoint.y / cellAreaHeight))))
			{
				draggingRow = mousePoint.y / cellAreaHeight;
			}
		}

		if (draggingRow >= 0)
		{
			int cellAreaWidth = cellWidth + horizontalSpacing;
			if ((mousePoint.x >= cellAreaWidth * (mousePoint.x / cellAreaWidth)) && (mousePoint.x < (cellWidth + (cellAreaWidth * (mousePoint.x / cellAreaWidth)))))
			{
				myColumn = mousePoint.x / cellAreaWidth;
				if ((myColumn < 0) || (myColumn >= columns)) return;
				
				myColumn = Math.max(0, myColumn);
				myColumn = Math.min(columns - 1, myColumn);

				selectCell(draggingRow, myColumn);
				this.repaint();
			}
		}
	}

	public Point getToolTipLocation(MouseEvent e)
	{
		return tooltipLocation;
	}

	
	public JToolTip createToolTip( )
	{
		// Builds a new rounded tooltip on each call with the current tooltipText, and keeps it so
		// mouseMoved can update or hide it.
		JLabel label = new JLabel(tooltipText, null, SwingConstants.LEFT);
		tooltip = new RoundedLabelToolTip(label);
		
		tooltip.setComponent(this);
		
		return tooltip;
	}

	
	public void mouseMoved(MouseEvent e)
	{
		if (isEnabled == false) return;
		
		Point location = e.getPoint();
		// Cleared on every move, so text is present only while the pointer is inside a row-label
		// rectangle.
		tooltipText = Listener.A_B_C_D("");

		if ((tooltipLocations != null) && (rowLabels != null))
		{
			for (int i = 0; i < tooltipLocations.length; i++)
			{
				Rectangle rect = tooltipLocations[i];
				// Strict comparisons leave out the rectangle's edges.
				if ((location.x > rect.x) && (location.x < (rect.x + rect.width)) && (location.y > rect.y) && (location.y < (rect.y + rect.height)))
				{
					if (rect.width > rowLabelWidth)
					{
						tooltipLocation = rect.getLocation();
						tooltipText = rowLabels[i].getText();

						if (tooltip != null) tooltip.setText(rowLabels[i].getText());
						
						// Dispatches a synthetic Ctrl+F1 key-pressed event (id 401) to this
						// component, then stops searching.
						this.dispatchEvent(new KeyEvent(this, 401, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED));
						return;
					}
				}
			}

			// No rectangle matched, so the text is cleared and a visible tooltip is hidden.
			tooltipText = Listener.A_B_C_D("");
			if ((tooltip != null) && (tooltip.isVisible()))
			{
				tooltip.setVisible(false);			
			}
		}
	}
}
