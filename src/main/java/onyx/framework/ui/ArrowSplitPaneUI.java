/*
 * Gives a split pane a divider that is at least 25 pixels wide and paints it as two dotted columns
 * around a bold text label. The standard divider look is not drawn, because paint does not call
 * the superclass. The divider is created through createDefaultDivider when the UI is installed.
 */
package onyx.framework.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import unnamed.Listener;

public class ArrowSplitPaneUI extends BasicSplitPaneUI {

    public ArrowSplitPaneUI(JSplitPane splitpane) {
        // Installs this UI on the pane during construction. Installation creates the divider
        // through createDefaultDivider, so the pane gets the custom divider right away.
        super.installUI(splitpane);
    }

    /**
     * Returns the divider installed in the pane.
     */
    @Override
    public BasicSplitPaneDivider getDivider() {
        return super.getDivider();
    }

    @Override
    public BasicSplitPaneDivider createDefaultDivider() {
        return new MySplitPaneDivider(this);
    }

    private static class MySplitPaneDivider extends BasicSplitPaneDivider {

        public static final int MINSIZE = 25;

        public MySplitPaneDivider(BasicSplitPaneUI ui) {
            super(ui);
        }

        @Override
        public void setDividerSize(int dividerSize) {
            // Raises any requested size below 25 to 25. For example, a request of 5 yields 25,
            // while a request of 30 is kept.
            if (dividerSize < MINSIZE) {
                super.setDividerSize(MINSIZE);
            } else {
                super.setDividerSize(dividerSize);
            }
        }

        @Override
        public void paint(Graphics g) {
            int width = (int) this.getBounds().getWidth();
            int height = (int) this.getBounds().getHeight();
            int cy;
            Color color = this.getBackground().darker();
            // The first column runs from 20% to 40% of the height in 6-pixel steps. For a height
            // of 200, marks fall at y = 40, 46, ..., 76, which is seven marks. Each mark is a
            // two-pixel horizontal line and a two-pixel vertical line, placed just left of the
            // horizontal centre.
            cy = (int) (height * 0.2);
            int x = width / 2 - 1;
            for (; cy < (int) (height * 0.4); cy += 6) {
                g.setColor(color);
                g.drawLine(x, cy, x + 1, cy);
                g.drawLine(x, cy, x, cy + 1);
            }

            g.setColor(Color.black);
            // The label uses the current font in bold, 4 points larger. It starts at 20% of the
            // width with its baseline at 52% of the height, for example y = 104 for a height of
            // 200. The second column then spans 60% to 80% of the height.
            g.setFont(g.getFont().deriveFont(Font.BOLD, g.getFont().getSize() + 4));
            g.drawString(Listener.A_B_C_D("?@"), (int) (width * 0.2), (int) (height * 0.52));

            for (cy = (int) (height * 0.6); cy < (int) (height * 0.8); cy += 6) {
                g.setColor(color);
                g.drawLine(x, cy, x + 1, cy);
                g.drawLine(x, cy, x, cy + 1);
            }
        }
    }
}
