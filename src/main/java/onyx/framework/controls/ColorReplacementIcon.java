/*
 * Shows two fixed-size colour swatches side by side, one for a "before" colour and one for an
 * "after" colour, with an image label between them, in a horizontal BoxLayout inside a 2-pixel
 * empty border. The setters change a swatch's background later and repaint only that swatch. The
 * whole panel is fixed at its preferred size once all children are added.
 */
package onyx.framework.controls;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

import onyx.framework.utils.ImageUtil;

import unnamed.Listener;

public class ColorReplacementIcon extends JPanel
{
    private JPanel beforePanel;
    private JPanel afterPanel;
    
    /**
     * Both swatches start white, and the chained constructor gives them a 12x12 size.
     */
    public ColorReplacementIcon() {
        this(Color.WHITE, Color.WHITE);
    }
    
    public ColorReplacementIcon(final Color beforeColor, final Color afterColor) {
        this(beforeColor, afterColor, new Dimension(12, 12));
    }
    
    public ColorReplacementIcon(final Color beforeColor, final Color afterColor, final Dimension size) {
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        (this.beforePanel = new JPanel()).setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        this.beforePanel.setBackground(beforeColor);
        // Setting the current, maximum, minimum and preferred sizes to the same value stops
        // BoxLayout from stretching or squeezing the swatch.
        this.beforePanel.setSize(size);
        this.beforePanel.setMaximumSize(size);
        this.beforePanel.setMinimumSize(size);
        this.beforePanel.setPreferredSize(size);
        (this.afterPanel = new JPanel()).setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        this.afterPanel.setBackground(afterColor);
        this.afterPanel.setSize(size);
        this.afterPanel.setMaximumSize(size);
        this.afterPanel.setMinimumSize(size);
        this.afterPanel.setPreferredSize(size);
        // The label's image comes from ImageUtil.createImageIcon, using a resource name returned
        // by Listener.A_B_C_D.
        final JLabel label = new JLabel(ImageUtil.createImageIcon(ColorReplacementIcon.class, Listener.A_B_C_D("jmdebw*vboc\u0080Tm}~\u0080g=d{s")));
        this.add(this.beforePanel);
        this.add(Box.createHorizontalStrut(5));
        this.add(label);
        this.add(Box.createHorizontalStrut(5));
        this.add(this.afterPanel);
        // The preferred size is read only after all five children are added, so it covers both
        // swatches, the two 5-pixel struts, the label and the border; pinning the minimum and
        // maximum to it keeps the icon rigid in any parent layout.
        final Dimension preferredSize = this.getPreferredSize();
        this.setSize(preferredSize);
        this.setMaximumSize(preferredSize);
        this.setMinimumSize(preferredSize);
    }
    
    public void setBeforeColor(final Color background) {
        this.beforePanel.setBackground(background);
        this.beforePanel.repaint();
    }
    
    public void setAfterColor(final Color background) {
        this.afterPanel.setBackground(background);
        this.afterPanel.repaint();
    }
    
    public void setColors(final Color beforeColor, final Color afterColor) {
        this.setBeforeColor(beforeColor);
        this.setAfterColor(afterColor);
    }
}
