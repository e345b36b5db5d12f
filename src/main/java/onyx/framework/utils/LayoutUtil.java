package onyx.framework.utils;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Spring;
import javax.swing.SpringLayout;

import onyx.framework.controls.TransPanel;

import unnamed.Listener;

/**
 * Utility methods for creating grid-style layouts with SpringLayout.
 */
public class LayoutUtil {
    /**
                 * Aligns the first <code>rows</code> * <code>cols</code>
                 * components of <code>parent</code> in
                 * a grid. Each component is as big as the maximum
                 * preferred width and height of the components.
                 * The parent is made just big enough to fit them all.
                 *
                 * @param rows number of rows
                 * @param cols number of columns
                 * @param initialX x location to start the grid at
                 * @param initialY y location to start the grid at
                 * @param xPad x padding between cells
                 * @param yPad y padding between cells
                 */
    public static void makeCompactGrid(Container parent,
                                      int rows, int cols,
                                      int initialX, int initialY,
                                      int xPad, int yPad) {
        SpringLayout layout;
        try {
            layout = (SpringLayout)parent.getLayout();
        } catch (ClassCastException exc) {
            System.err.println(Listener.A_B_C_D(""));
            return;
        }

        //Align all cells in each column and make them the same width.
        Spring x = Spring.constant(initialX);
        for (int c = 0; c < cols; c++) {
            Spring width = Spring.constant(0);
            for (int r = 0; r < rows; r++) {
                width = Spring.max(width,
                                   getConstraintsForCell(r, c, parent, cols).
                                       getWidth());
            }
            for (int r = 0; r < rows; r++) {
                SpringLayout.Constraints constraints =
                        getConstraintsForCell(r, c, parent, cols);
                constraints.setX(x);
                constraints.setWidth(width);
            }
            x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
        }

        //Align all cells in each row and make them the same height.
        Spring y = Spring.constant(initialY);
        for (int r = 0; r < rows; r++) {
            Spring height = Spring.constant(0);
            for (int c = 0; c < cols; c++) {
                height = Spring.max(height,
                                    getConstraintsForCell(r, c, parent, cols).
                                        getHeight());
            }
            for (int c = 0; c < cols; c++) {
                SpringLayout.Constraints constraints =
                        getConstraintsForCell(r, c, parent, cols);
                constraints.setY(y);
                constraints.setHeight(height);
            }
            y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
        }

        //Set the parent's size.
        SpringLayout.Constraints pCons = layout.getConstraints(parent);
        pCons.setConstraint(Listener.A_B_C_D("Toxxm"), y);
        pCons.setConstraint(Listener.A_B_C_D("Farx"), x);
    }

    /* Used by makeCompactGrid. */
    private static SpringLayout.Constraints getConstraintsForCell(int row, int col,
                                                           Container parent,
                                                           int cols) {
        SpringLayout layout = (SpringLayout) parent.getLayout();
        Component c = parent.getComponent(row * cols + col);
        return layout.getConstraints(c);
    }
    
    public static JPanel createCenteredPanel(JComponent comp)
    {
        JPanel panel = new TransPanel();
        
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        if (comp != null) {
            panel.add(Box.createHorizontalGlue());
            panel.add(comp);
            panel.add(Box.createHorizontalGlue());
        }
        
        return panel;
    }    
}
