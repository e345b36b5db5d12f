/*
 * Builds a demo window that stacks four GridSelector panels vertically: a one-row grid of image
 * cells, two 4x20 color-gradient grids (the first with headers, the second without), and a grid
 * backed by a color-space swatch. The frame registers itself as the selection listener on every
 * selector, so a cell picked in any panel reaches gridSelectionPerformed, which prints its row and
 * column. All of the building happens in the constructor, which ends by packing and showing the
 * frame; main only constructs it.
 */
package onyx.framework.controls.gridselector;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.color.ColorSpace;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import onyx.framework.color.colorspace.OnxColorSpace;
import onyx.framework.color.swatch.BasicSwatch;
import onyx.framework.color.swatch.ColorSpaceSwatch;
import onyx.framework.utils.ImageUtil;

import unnamed.Listener;

public class GridSelectorTest extends JFrame implements GridSelectionListener {
    public GridSelectorTest() {
        JPanel mainPane = new JPanel();
        mainPane.setLayout(new BoxLayout(mainPane, BoxLayout.Y_AXIS));
        mainPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Simple number example
        final int numRows = 1;
        final int numCols = 6;
        GridImageSelectable[][] grid = new GridImageSelectable[numRows][numCols];
        // Declared outside the loops so that each branch of the switch below can assign it before
        // the cell is created.
        Image img = null;
        for (int i = 0; i < numRows; i++) {
            for (int j = 0; j < numCols; j++) {
                // Cycles through three images by column: columns 0 and 3 take the default branch,
                // 1 and 4 the first case, and 2 and 5 the second.
                switch(j % 3) {
                    case 1:
                        img = ImageUtil.createImageIcon(getClass(), Listener.A_B_C_D("uerxNihan:9&}dj")).getImage();
                        break;
                    case 2:
                        img = ImageUtil.createImageIcon(getClass(), Listener.A_B_C_D("uerxNihan::&}dj")).getImage();
                        break;
                    default:
                        img = ImageUtil.createImageIcon(getClass(), Listener.A_B_C_D("uerxNihan:<&}dj")).getImage();
                }
                grid[i][j] = new GridImageSelectable(img);
            }
        }
        // Pre-selects the second cell before the grid is handed to the selector, so numCols must
        // be at least 2.
        grid[0][1].setSelected(true);
        // Null row headers, which leaves the selector with only the column labels built below.
        final String[] rowHeaders = null;
        final String[] colHeaders = new String[numCols];
        for (int i = 0; i < numCols; i++) {
            colHeaders[i] = Listener.A_B_C_D("") + i;
        }
        GridSelector gridSelector = new GridSelector(grid, rowHeaders, colHeaders, 1);
        gridSelector.addGridSelectionListener(this);
        gridSelector.setGridBorder(BorderFactory.createLineBorder(Color.RED));
        gridSelector.drawGridBorder(true);
        gridSelector.setCellSize(60, 60);
        gridSelector.setColumnLabelHeight(24);
        mainPane.add(new JLabel(Listener.A_B_C_D("Timeia'Ofino-_ldvsg{||")));
        mainPane.add(gridSelector);

        // Simple color example
        final int redRow = 0;
        final int greenRow = 1;
        final int blueRow = 2;
        final int grayRow = 3;

        final int numRows2 = 4;
        final int numCols2 = 20;
        GridColorSelectable[][] grid2 = new GridColorSelectable[numRows2][numCols2];
        // Carried across both loops; the row switch sets it once per row as the selection color
        // for every cell in that row.
        Color color2 = Color.red;
        for (int i = 0; i < numRows2; i++) {
            switch(i) {
                case redRow:
                    color2 = Color.red;
                    break;
                case greenRow:
                    color2 = Color.green;
                    break;
                case blueRow:
                    color2 = Color.blue;
                    break;
                case grayRow:
                    color2 = Color.white;
                    break;
            }
            for (int j = 0; j < numCols2; j++) {
                // Fades linearly from 255 at the first column to 0 at the last, e.g. j=10 gives
                // 10/19*255 = 134.2, truncated to 134, so tmp = 121.
                int tmp = 255-(int)(((double)j/(double)(numCols2-1))*255);
                Color cellColor = null;
                // Each row varies one channel: the red row runs from white to (0,255,255), the
                // green row to (255,0,255), the blue row to (255,255,0), and the gray row from
                // white to black.
                switch(i ) {
                    case redRow:
                        cellColor = new Color(tmp, 255, 255);
                        break;
                    case greenRow:
                        cellColor = new Color(255, tmp, 255);
                        break;
                    case blueRow:
                        cellColor = new Color(255, 255, tmp);
                        break;
                    case grayRow:
                        cellColor = new Color(tmp, tmp, tmp);
                        break;
                }
                grid2[i][j] = new GridColorSelectable(cellColor);
                grid2[i][j].setSelectionColor(color2);
            }
        }
        final String[] rowHeaders2 = {Listener.A_B_C_D(""), Listener.A_B_C_D(""), Listener.A_B_C_D(""), Listener.A_B_C_D("")};
        final String[] colHeaders2 = new String[numCols2];
        for (int i = 0; i < numCols2; i++) {
            // Labels run 5, 10, ... 100 across the 20 columns.
            colHeaders2[i] = Integer.toString((i + 1) * 5);
        }
        GridSelector cellSelector1 = new GridSelector(grid2, rowHeaders2, colHeaders2, 1);
        cellSelector1.addGridSelectionListener(this);
        cellSelector1.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        cellSelector1.setCellSize(28, 28);
        cellSelector1.setGridBackground(Color.lightGray);
        cellSelector1.setGridBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
        Font font = cellSelector1.getFont();
        // Adds bold to whatever style the selector's font already has and keeps its size.
        font = font.deriveFont(font.getStyle() | Font.BOLD, font.getSize());
        cellSelector1.setFont(font);
        mainPane.add(Box.createVerticalStrut(8));
        mainPane.add(new JLabel(Listener.A_B_C_D("")));
        mainPane.add(cellSelector1);


        // Simple color example with null headers
        GridColorSelectable[][] grid3 = new GridColorSelectable[numRows2][numCols2];
        for (int i = 0; i < numRows2; i++) {
            for (int j = 0; j < numCols2; j++) {
                // Uses the same fade as the grid above, but here the other two channels are
                // varied, so the red row runs from white to pure red (255,0,0).
                int tmp = 255-(int)(((double)j/(double)(numCols2-1))*255);
                switch(i ) {
                    case redRow:
                        color2 = new Color(255, tmp, tmp);
                        break;
                    case greenRow:
                        color2 = new Color(tmp, 255, tmp);
                        break;
                    case blueRow:
                        color2 = new Color(tmp, tmp, 255);
                        break;
                    case grayRow:
                        color2 = new Color(tmp, tmp, tmp);
                        break;
                }
                grid3[i][j] = new GridColorSelectable(color2);
            }
        }
        // Uses the constructor without header arrays; unlike the other selectors, it gets no grid
        // border or background.
        GridSelector cellSelector2 = new GridSelector(grid3, 3);
        cellSelector2.addGridSelectionListener(this);
        cellSelector2.setCellSize(28, 28);
        mainPane.add(Box.createVerticalStrut(8));
        mainPane.add(new JLabel(Listener.A_B_C_D("")));
        mainPane.add(cellSelector2);

        // Simple color * Alpha example
        final int numCols3 = 20;
        String[] rowHeaders3 = new String[numCols3];
        for (int i = 0; i < numCols3; i++) {
            // Spreads labels evenly up to 100: i=0 gives (1*5.0) = 5 and i=19 gives 100.
            int intensity = (int)((i+1)*(100.0/numCols3));
            rowHeaders3[i] =Integer.toString(intensity);
        }
        ColorSpace cs3 = OnxColorSpace.getInstance(3005);
        // The header count doubles as the swatch's size argument, so the two stay equal.
        BasicSwatch swatch = new ColorSpaceSwatch(cs3, rowHeaders3.length, rowHeaders3);
        // A raw list of row indices; only rows 1 and 3 are passed to the swatch as visible.
        ArrayList visibleRows = new ArrayList();
        visibleRows.add(Integer.valueOf(1));
        visibleRows.add(Integer.valueOf(3));
        swatch.setVisibleRows(visibleRows);
        GridSelector gridSelector3 = new GridSelector(swatch, 4);
        gridSelector3.addGridSelectionListener(this);
        gridSelector3.setCellSize(28, 28);
        gridSelector3.setGridBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Color.BLACK),
                                                                       BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        // Pre-selects row 1, column 10 of the swatch grid.
        gridSelector3.selectCell(1, 10);
        mainPane.add(Box.createVerticalStrut(8));
        mainPane.add(new JLabel(Listener.A_B_C_D("")));
        mainPane.add(gridSelector3);

        add(mainPane);
        // pack sizes the frame to the stacked panels' preferred sizes before it is shown.
        pack();
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setVisible(true);
    }

    public static void main(String[] argv) {
        new GridSelectorTest();
    }

    /**
     * Called by each of the four selectors, because the frame registered itself on all of them.
     */
    public void gridSelectionPerformed(GridSelectionEvent e) {
        System.out.println(Listener.A_B_C_D("") + e.getRow() + Listener.A_B_C_D("") + e.getColumn());
    }
}
