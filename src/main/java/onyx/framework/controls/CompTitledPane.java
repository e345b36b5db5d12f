/*
 * Draws a titled border whose title is any JComponent instead of text, and provides a content
 * panel for the area inside that border. The pane adds the title component and the content panel
 * as its own children. doLayout asks the nested CompTitledBorder where the title goes and places
 * the content panel inside the border insets plus an extra spacing. The border computes insets
 * from the title's preferred height and the chosen TitledBorder position. When painting, it leaves
 * out the part of the outline behind the title and can fill a background colour. setEnabled pushes
 * the enabled state to the title, to the content panel and, optionally, to a StateTransmitter for
 * deeper children.
 */
package onyx.framework.controls;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import onyx.framework.controls.layout.StackedBorderLayout;
import onyx.framework.ui.LookAndFeelManager;

import unnamed.Listener;

public class CompTitledPane extends TransPanel
{
    protected CompTitledBorder border;
    protected JComponent component;
    protected JPanel panel;
    /**
     * Forwarding to the transmitter in setEnabled happens only while this flag is true and a
     * transmitter is set.
     */
    protected boolean transmittingAllowed;
    protected StateTransmitter transmitter;
    protected Color bgColor;
    /**
     * This is an extra gap between the border insets and the content panel. getPreferredSize and
     * doLayout both use it, so the two stay consistent.
     */
    protected Insets borderSpacing;
    
    public CompTitledPane() {
        this(new JLabel());
    }
    
    public CompTitledPane(final Color bgColor) {
        this(new JLabel(), bgColor);
    }
    
    public CompTitledPane(final JComponent component) {
        this(component, null);
    }
    
    public CompTitledPane(final JComponent component, final Color bgColor) {
        this.bgColor = bgColor;
        this.component = component;
        // The border keeps its own reference to the title component, and setTitleComponent updates
        // both references together.
        this.border = new CompTitledBorder(component);
        if (this.bgColor != null) {
            this.border.setBackgroundColor(this.bgColor);
        }
        this.setBorder(this.border);
        // The content panel uses StackedBorderLayout, so callers add to getContentPane() with that
        // layout's constraints.
        this.panel = new TransPanel(new StackedBorderLayout());
        this.add(this.component);
        this.add(this.panel);
        this.transmittingAllowed = false;
        this.transmitter = null;
        this.borderSpacing = new Insets(0, 0, 0, 0);
    }
    
    public JComponent getTitleComponent() {
        return this.component;
    }
    
    /**
     * The old title is removed as a child before the new one is added, so only one title component
     * is ever laid out. A null title leaves the pane with no title child, and the border then
     * reserves no room for one.
     */
    public void setTitleComponent(final JComponent titleComponent) {
        if (this.component != null) {
            this.remove(this.component);
        }
        if (titleComponent != null) {
            this.add(titleComponent);
        }
        this.border.setTitleComponent(titleComponent);
        this.component = titleComponent;
    }
    
    public void setBorderSpacing(final int top, final int left, final int bottom, final int right) {
        this.borderSpacing = new Insets(top, left, bottom, right);
    }
    
    public void setComponentLocation(final int titleJustification, final int titlePosition) {
        this.border.setTitleJustification(titleJustification);
        this.border.setTitlePosition(titlePosition);
    }
    
    public JPanel getContentPane() {
        return this.panel;
    }
    
    public Dimension getPreferredSize() {
        if (this.component == null) {
            return super.getPreferredSize();
        }
        final Dimension preferredSize = this.panel.getPreferredSize();
        final Insets insets = this.getInsets();
        // Width is the larger of the content's width plus the insets, or the title's width plus
        // the insets, the spacing and 10 (the 5-pixel offset used by getComponentRect). Example:
        // content 100x50, insets 20/6/6/6, no spacing, title width 40: max(112, 62) = 112 wide and
        // 50 + 26 = 76 high.
        final int max = Math.max(preferredSize.width + insets.left + insets.right, this.component.getPreferredSize().width + insets.left + insets.right + this.borderSpacing.left + this.borderSpacing.right + 10);
        final int height = preferredSize.height + insets.top + insets.bottom + this.borderSpacing.top + this.borderSpacing.bottom;
        return new Dimension(max, height);
    }
    
    public void doLayout() {
        final Insets insets = this.getInsets();
        // The bounds are moved to the origin because getComponentRect and the child bounds work in
        // this pane's own coordinates, not the parent's.
        final Rectangle bounds = this.getBounds();
        bounds.x = 0;
        bounds.y = 0;
        final Rectangle componentRect = this.border.getComponentRect(bounds, insets);
        if (this.component != null) {
            this.component.setBounds(componentRect);
        }
        // The content panel gets whatever is left after the border insets, which include the room
        // reserved for the title, and the extra spacing on each side.
        bounds.x += insets.left + this.borderSpacing.left;
        bounds.y += insets.top + this.borderSpacing.top;
        bounds.width -= insets.left + insets.right + this.borderSpacing.left + this.borderSpacing.right;
        bounds.height -= insets.top + insets.bottom + this.borderSpacing.top + this.borderSpacing.bottom;
        this.panel.setBounds(bounds);
    }
    
    public void setTransmittingAllowed(final boolean transmittingAllowed) {
        this.transmittingAllowed = transmittingAllowed;
    }
    
    public boolean getTransmittingAllowed() {
        return this.transmittingAllowed;
    }
    
    public void setTransmitter(final StateTransmitter transmitter) {
        this.transmitter = transmitter;
    }
    
    public StateTransmitter getTransmitter() {
        return this.transmitter;
    }
    
    public void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        if (this.component != null) {
            this.component.setEnabled(enabled);
        }
        // Swing's setEnabled on a container does not reach its children, so the content's own
        // children keep their state unless a transmitter handles them.
        this.panel.setEnabled(enabled);
        if (this.transmittingAllowed && this.transmitter != null) {
            this.transmitter.setChildrenEnabled(enabled);
        }
    }
    
    /**
     * Demo: a pane with a label title and a button in its content area, shown in a 500x500 frame
     * that exits on close.
     */
    public static void main(final String[] array) {
        LookAndFeelManager.setNativeLookAndFeel();
        final CompTitledPane compTitledPane = new CompTitledPane(new JLabel(Listener.A_B_C_D("Uiwpb")));
        final JPanel panel = new JPanel(new StackedBorderLayout());
        compTitledPane.getContentPane().add(new JButton(Listener.A_B_C_D("Cuwxll")), Listener.A_B_C_D("DemxbxIig[\u007fzjznhvv"));
        panel.add(compTitledPane, Listener.A_B_C_D("DemxbxIig[\u007fzjznhvv"));
        final JFrame frame = new JFrame();
        frame.setContentPane(panel);
        frame.setSize(500, 500);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }
    
    /**
     * A TitledBorder that draws no text and instead reserves space for a component. It uses the
     * standard TitledBorder position codes (0 default, 1 above top, 2 top, 3 below top, 4 above
     * bottom, 5 bottom, 6 below bottom) and justification codes (0 default, 1 left, 2 centre, 3
     * right).
     */
    private static class CompTitledBorder extends TitledBorder
    {
        protected JComponent component;
        protected Color bgColor;
        
        public CompTitledBorder(final JComponent component) {
            // Defaults to left justification (1) and the top position (2).
            this(null, component, 1, 2);
        }
        
        public CompTitledBorder(final Border border) {
            this(border, null, 1, 2);
        }
        
        public CompTitledBorder(final Border border, final JComponent component) {
            this(border, component, 1, 2);
        }
        
        public CompTitledBorder(final Border border, final JComponent component, final int titleJustification, final int titlePosition) {
            // The title text is null, so TitledBorder never paints a string, and all title drawing
            // comes from the component.
            super(border, null, titleJustification, titlePosition, null, null);
            this.component = component;
            if (border == null) {
                // TitledBorder.getBorder falls back to the look-and-feel's default titled-border
                // outline when none is given. Storing it here lets paintBorder and getBorderInsets
                // use this.border directly.
                this.border = super.getBorder();
            }
        }
        
        public void setBackgroundColor(final Color bgColor) {
            this.bgColor = bgColor;
        }
        
        public void paintBorder(final Component component, final Graphics graphics, int n, int n2, int width, int n3) {
            // This outline rectangle starts 2 pixels inside the bounds on every side. The switch
            // below then moves its top or bottom edge so the line runs through or past the title.
            final Rectangle rectangle = new Rectangle(n + 2, n2 + 2, width - 4, n3 - 4);
            Insets borderInsets;
            if (this.border != null) {
                borderInsets = this.border.getBorderInsets(component);
            }
            else {
                borderInsets = new Insets(0, 0, 0, 0);
            }
            final Rectangle rectangle2 = new Rectangle(n, n2, width, n3);
            final Insets borderInsets2 = this.getBorderInsets(component);
            final Rectangle componentRect = this.getComponentRect(rectangle2, borderInsets2);
            switch (this.titlePosition) {
                case 2:
                case 0: {
                    // For the top position the line is pulled down to the middle of the title
                    // strip. Example: a 16-pixel title and a 2-pixel inner top inset give
                    // insets.top 20, so the shift is 10 - 2 - 2 = 6.
                    final int n4 = borderInsets2.top / 2 - borderInsets.top - 2;
                    final Rectangle rectangle3 = rectangle;
                    rectangle3.y += n4;
                    final Rectangle rectangle4 = rectangle;
                    rectangle4.height -= n4;
                    break;
                }
                case 1: {
                    // For the above-top position the line starts under the title, moved down by
                    // the title height plus 2. Below-top and above-bottom match no case, so the
                    // outline stays at the edge and the title sits inside it.
                    final int n5 = (componentRect != null) ? componentRect.height + 2 : 0;
                    final Rectangle rectangle5 = rectangle;
                    rectangle5.y += n5;
                    final Rectangle rectangle6 = rectangle;
                    rectangle6.height -= n5;
                    break;
                }
                case 5: {
                    // For the bottom position only the height shrinks, so the bottom edge rises
                    // toward the middle of the bottom title strip.
                    final int n6 = borderInsets2.bottom / 2 - borderInsets.bottom - 2;
                    final Rectangle rectangle7 = rectangle;
                    rectangle7.height -= n6;
                    break;
                }
                case 6: {
                    final int n7 = (componentRect != null) ? componentRect.height + 2 : 0;
                    final Rectangle rectangle8 = rectangle;
                    rectangle8.height -= n7;
                    break;
                }
            }
            Rectangle rectangle9 = null;
            if (componentRect != null) {
                // The area around the title is widened by 3 pixels on the left and top and ends 2
                // pixels past the right and bottom. It is both filled as the title background and
                // cut out of the outline.
                rectangle9 = new Rectangle(componentRect.x - 3, componentRect.y - 3, componentRect.width + 5, componentRect.height + 5);
            }
            final Graphics2D graphics2D = (Graphics2D)graphics;
            if (this.bgColor != null) {
                final Color color = graphics2D.getColor();
                graphics2D.setColor(this.bgColor);
                // The rounded 15-pixel corners behind the title are drawn with antialiasing. The
                // interior fill is set 2 pixels inside the moved outline, so the outline drawn
                // next is not covered.
                graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                if (rectangle9 != null) {
                    final int arcWidth = 15;
                    final int arcHeight = 15;
                    graphics2D.fillRoundRect(rectangle9.x, rectangle9.y, rectangle9.width, rectangle9.height, arcWidth, arcHeight);
                    graphics2D.drawRoundRect(rectangle9.x, rectangle9.y, rectangle9.width, rectangle9.height, arcWidth, arcHeight);
                }
                graphics2D.fill(new Rectangle(rectangle.x + 2, rectangle.y + 2, rectangle.width - 3, rectangle.height - 3));
                graphics2D.setColor(color);
            }
            final Shape clip = graphics.getClip();
            final Area area = new Area(clip);
            if (rectangle9 != null) {
                // Removing the title area from the clip keeps the outline from being drawn through
                // the title. The old clip is put back afterwards, so painting after this border is
                // not affected.
                area.subtract(new Area(rectangle9));
            }
            graphics2D.setClip(area);
            this.border.paintBorder(component, graphics2D, rectangle.x, rectangle.y, rectangle.width, rectangle.height);
            graphics2D.setClip(clip);
        }
        
        public Insets getBorderInsets(final Component component, final Insets insets) {
            Insets borderInsets;
            if (this.border != null) {
                borderInsets = this.border.getBorderInsets(component);
            }
            else {
                borderInsets = new Insets(0, 0, 0, 0);
            }
            // Each side starts at 4 plus the inner border's inset. Without a component or a title,
            // only these base insets are returned.
            insets.top = 4 + borderInsets.top;
            insets.right = 4 + borderInsets.right;
            insets.bottom = 4 + borderInsets.bottom;
            insets.left = 4 + borderInsets.left;
            if (component == null || this.component == null) {
                return insets;
            }
            int preferredHeight = 0;
            if (this.component != null) {
                preferredHeight = this.component.getPreferredSize().height;
            }
            switch (this.titlePosition) {
                case 2:
                case 0: {
                    final Insets insets2 = insets;
                    // For top and default, this works out to top = 4 + max(title height, inner
                    // top). Example: a 16-pixel title with a 2-pixel inner inset gives 20.
                    insets2.top += Math.max(preferredHeight, borderInsets.top) - borderInsets.top;
                    break;
                }
                case 3:
                case 1: {
                    final Insets insets3 = insets;
                    // Above-top and below-top both reserve the full title height plus 2 on top of
                    // the base inset. Example: 16 + 2 added to 6 gives 24.
                    insets3.top += preferredHeight + 2;
                    break;
                }
                case 4: {
                    final Insets insets4 = insets;
                    insets4.bottom += preferredHeight + 2;
                    break;
                }
                case 5: {
                    final Insets insets5 = insets;
                    insets5.bottom += Math.max(preferredHeight, borderInsets.bottom) - borderInsets.bottom;
                    break;
                }
                case 6: {
                    final Insets insets6 = insets;
                    insets6.bottom += preferredHeight + 2;
                    break;
                }
            }
            return insets;
        }
        
        public JComponent getTitleComponent() {
            return this.component;
        }
        
        public void setTitleComponent(final JComponent component) {
            this.component = component;
        }
        
        /**
         * Only the rectangle's width and height are used, and the result is in the same
         * origin-based coordinates. It returns null when there is no title, and both callers check
         * for that.
         */
        public Rectangle getComponentRect(final Rectangle rectangle, final Insets insets) {
            if (this.component == null) {
                return null;
            }
            final Dimension preferredSize = this.component.getPreferredSize();
            final Rectangle rectangle2 = new Rectangle(0, 0, preferredSize.width, preferredSize.height);
            switch (this.titlePosition) {
                case 2:
                case 0: {
                    // Centres the title in the top inset, leaving a 2-pixel margin above and
                    // below. Example: top 20, height 16 gives y = 2 + 0 = 2.
                    rectangle2.y = 2 + (insets.top - 2 - 2 - preferredSize.height) / 2;
                    break;
                }
                case 1: {
                    rectangle2.y = 2;
                    break;
                }
                case 3: {
                    // Below-top aligns the title's bottom 2 pixels above the inner edge of the top
                    // inset.
                    rectangle2.y = insets.top - preferredSize.height - 2;
                    break;
                }
                case 4: {
                    rectangle2.y = rectangle.height - insets.bottom + 2;
                    break;
                }
                case 5: {
                    // Bottom mirrors the top case: the title is centred in the bottom inset, with
                    // 2-pixel margins.
                    rectangle2.y = rectangle.height - insets.bottom + 2 + (insets.bottom - 2 - 2 - preferredSize.height) / 2;
                    break;
                }
                case 6: {
                    rectangle2.y = rectangle.height - preferredSize.height - 2;
                    break;
                }
            }
            switch (this.titleJustification) {
                case 1:
                case 0: {
                    // Default and left justification place the title 5 pixels past the left inset.
                    // Codes 4 and 5 match no case, so x stays 0.
                    rectangle2.x = 5 + insets.left;
                    break;
                }
                case 2: {
                    // Centre justification uses the whole width and ignores the insets, so the
                    // title sits at the true middle of the border.
                    rectangle2.x = (rectangle.width - rectangle2.width) / 2;
                    break;
                }
                case 3: {
                    rectangle2.x = rectangle.width - insets.right - 5 - rectangle2.width;
                    break;
                }
            }
            return rectangle2;
        }
    }
    
    /**
     * A callback that setEnabled uses to enable or disable components nested deeper than the
     * content panel.
     */
    public interface StateTransmitter
    {
        void setChildrenEnabled(final boolean p0);
    }
}
